/*
 * Edits one widget's folder settings: its name, skin image, text color and text background. It
 * reads the folder row for the widget id, or inserts a default row when none exists, and then
 * fills a preview, a skin grid and two color pickers from the stored indexes. Saving deletes the
 * row and inserts a new one. On success a message dialog appears, and its button returns
 * RESULT_OK. The DB helper, cursor, widget id, image and color arrays, vibe and the DB open and
 * close helpers are not declared here and come from the superclass.
 */
package com.belrelio.ViewAppFolderManager;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

//AppFolderPro_Activity
//runTime : configuration the Skin,Text Color, Text Background Color
//EXTEND APPFOLDER_UTIL
public class AppFolderPro_Activity extends AppFolder_Util {
	/**
	 * Ids 0 to 3 are message dialogs and ids 4 and 5 are color list dialogs; onCreateDialog relies
	 * on every message id being below 4.
	 */
	final int DIALOG_ID_VALUE_EXCEPTION0 = 0;
	final int DIALOG_ID_VALUE_EXCEPTION1 = 1;
	final int DIALOG_ID_VALUE_EXCEPTION2 = 2;
	final int DIALOG_ID_VALUE_EXCEPTION3 = 3;
	final int DIALOG_ID_VALUE_EXCEPTION4 = 4;
	final int DIALOG_ID_VALUE_EXCEPTION5 = 5;
	
	// FOR SCREEN VIEW CONTROL
	ImageView configPreviewImage;
	ImageView configPreviewTextBackImage;
	TextView configpreviewFolderName;
	
	GridView folerSelGridView;
	
	Button FolderSkinSetBtn;
	
	Button TextColorSet_btn;
	Button TextBackColorSet_btn;
	
	EditText FolderNameEditText;
	TextView FolderColorText;
	TextView FolderBackColorText;
	
	/**
	 * This is both the grid position and the index into widgetImg.
	 */
	int skinIndex = 0;
	
	// FOR FOLDER NAME
	String FolderName = "";
	
	// SCREEN TOUCH POSITION
	float xAtDown;
	float xAtUp;
	
	// FOR COLOR CONTROL INDEX
	int tColorIndex = 0;
	int tBackColorIndex = 0;
	
	// FOR COLOR LIST CALL
	String[] tColorList;
	String[] tBackColorList;
	
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

	   	// NO TITLE FOR ACTIVITY
	   	requestWindowFeature(Window.FEATURE_NO_TITLE);
	   	
	   	setContentView(R.layout.appfolderpro_activity);

	   	//FOR COLOR CONTROL ARRAY LIST
	   	tColorList = getResources().getStringArray(R.array.text_color_list);
	   	tBackColorList = getResources().getStringArray(R.array.textback_color_list);

	   	// getWidgetID must come before getFolderOption, which queries by mAppWidgetId. The grid,
	   	// preview and buttons are set up only after the stored indexes are loaded, because they
	   	// read them.
	   	getWidgetID();
	   	getFolderOption();
	   	getWidgetID();
	   	setGridView();
	   	setPreview();
	   	setButton();
	   	folderDBCheck();
	}
	
	//FOLDER INFORMATION CALL
	private void getFolderOption()
	{
		DBConnect();
		DBOpen();
		
		// The columns read are 2 for the name, 3 for the skin, 4 for the text color and 5 for the
		// background color.
		mCursor = mDbHelper.FOLDER_TABLE_SELECT(mAppWidgetId);
		if(mCursor.getCount()==0){
			// The default row has the name "NewFolder" and all three indexes at 0; the color
			// indexes keep their field value of 0.
			mDbHelper.FOLDER_TABLE_INSERT("NewFolder", mAppWidgetId, 0, 0, 0);
			FolderName = "NewFolder";
			skinIndex = 0;
		}else{
			FolderName = mCursor.getString(2);
			skinIndex = mCursor.getInt(3);
			tColorIndex= mCursor.getInt(4);
			tBackColorIndex = mCursor.getInt(5);
		}
		// The values are read, so the cursor is closed before the adapter.
		mCursor.close();
		DBClose();
		
	}
	
	// DATABASE FOR FOLDER
	private void folderDBCheck()
	{
		DBConnect();
		DBOpen();
		
		mCursor = mDbHelper.FOLDER_TABLE_SELECT(mAppWidgetId);
		// This makes sure a row exists for the widget, so the delete-then-insert in
		// setFolderOptionDBAdapter has a row to remove.
		if(mCursor.getCount()==0){
			mDbHelper.FOLDER_TABLE_INSERT("NewFolder", mAppWidgetId, 0, 0, 0);
		}
		mCursor.close();
		DBClose();
	}
	
	// PREVIEW CONTROL FOR FOLDER SKIN IMAGE
	private void setPreview()
	{
		configPreviewImage = (ImageView)findViewById(R.id.config_preview_image);
		configPreviewTextBackImage = (ImageView)findViewById(R.id.config_preview_FolderNameBack);
		configpreviewFolderName = (TextView)findViewById(R.id.config_preview_FolderName);
		
		// Stored indexes go straight into widgetImg, textColor and textBackImg, so they must stay
		// below those arrays' lengths.
		configPreviewImage.setBackgroundResource(widgetImg[skinIndex]);
		configpreviewFolderName.setTextColor(textColor[tColorIndex]);
		configPreviewTextBackImage.setBackgroundResource(textBackImg[tBackColorIndex]);
	}
	
	//SKIN GRID CONTROL
	private void setGridView()
	{
		folerSelGridView = (GridView) findViewById(R.id.folerSelGridView);
        folerSelGridView.setAdapter(new AppsAdapter(this));
        folerSelGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View v, int position,
                    long id) {
            	vibe();
            	// The adapter lists widgetImg in order, so the grid position is the skin index
            	// itself.
            	skinIndex = position;
            	configPreviewImage.setBackgroundResource(widgetImg[skinIndex]);
            }
        });
	}
	
	//BUTTON CONTROL
	private void setButton()
	{
		FolderSkinSetBtn = (Button)findViewById(R.id.FolderSkinSetBtn);
		
		TextColorSet_btn = (Button)findViewById(R.id.text_color_btn);
		TextBackColorSet_btn = (Button)findViewById(R.id.textback_color_btn);
		
		FolderNameEditText = (EditText)findViewById(R.id.FolderEditText);
		FolderColorText = (TextView)findViewById(R.id.text_color_text);
		FolderBackColorText = (TextView)findViewById(R.id.textback_color_text);
		
		// Folder names are capped at 15 characters as they are typed.
		FolderNameEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(15)});
		
		FolderNameEditText.setText(FolderName);
		// The label arrays run parallel to textColor and textBackImg, so one index selects both
		// the label and the applied value.
		FolderColorText.setText(tColorList[tColorIndex]);
		FolderBackColorText.setText(tBackColorList[tBackColorIndex]);
		
		FolderSkinSetBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				vibe();
				
				// setFolderOption returns -1 when the delete fails; otherwise it returns the
				// insert's result. A value above -1 shows the success message (id 0), and anything
				// else shows id 3.
				if (setFolderOption() > -1) {
					showDialog(DIALOG_ID_VALUE_EXCEPTION0);
				}else{
					showDialog(DIALOG_ID_VALUE_EXCEPTION3);
				}
			}
		});
		
		TextColorSet_btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				vibe();
				showDialog(DIALOG_ID_VALUE_EXCEPTION4);
			}
		});
		
		TextBackColorSet_btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				vibe();
				showDialog(DIALOG_ID_VALUE_EXCEPTION5);
			}
		});
	}
	
	// DIALOG CONTROL
	//ERROR, TEXT CONTROL HANDLER
	@Override
	protected Dialog onCreateDialog(int id) {
	   	String dialMessage = "";

	   	// Each message id maps to the string one number higher, for example id 0 shows exception1
	   	// and id 3 shows exception4.
	   	switch (id){
	   		case DIALOG_ID_VALUE_EXCEPTION0:
	   			dialMessage = getResources().getString(R.string.exception1);
	   			break;
	   		case DIALOG_ID_VALUE_EXCEPTION1:
	   			dialMessage = getResources().getString(R.string.exception2);
	   			break;
	   		case DIALOG_ID_VALUE_EXCEPTION2:
	   			dialMessage = getResources().getString(R.string.exception3);
	   			break;
	   		case DIALOG_ID_VALUE_EXCEPTION3:
	   			dialMessage = getResources().getString(R.string.exception4);
	   			break;
		    case DIALOG_ID_VALUE_EXCEPTION4:
		    {
		    	// showDialog builds each id's dialog once and reuses it, so this list and listener
		    	// are created only on the first open.
		    	DialogInterface.OnClickListener mTextListClickListener = new DialogInterface.OnClickListener() {
		    		public void onClick(DialogInterface dialog, int which) {
		    			// which is the tapped row in tColorList, and the same index drives the
		    			// label and the preview color.
		    			tColorIndex = which;
		    			FolderColorText.setText(tColorList[tColorIndex]);
		    			configpreviewFolderName.setTextColor(textColor[tColorIndex]);
		            }
		    	};
		    	
		    	
			    return new AlertDialog.Builder(this).setTitle(R.string.textcolor_set)
			   	.setItems(tColorList,mTextListClickListener).create();
			   		
		    }
		     case DIALOG_ID_VALUE_EXCEPTION5:
		    {
		    	DialogInterface.OnClickListener mTextBackListClickListener = new DialogInterface.OnClickListener() {
		    		public void onClick(DialogInterface dialog, int which) {
		    			tBackColorIndex = which;
		    			FolderBackColorText.setText(tBackColorList[tBackColorIndex]);
		    			configPreviewTextBackImage.setBackgroundResource(textBackImg[tBackColorIndex]);
		            }
		    	};
		    	
		    	
			    return new AlertDialog.Builder(this).setTitle(R.string.textbackcolor_set)
			   	.setItems(tBackColorList,mTextBackListClickListener).create();
		    }
		   }
	   	// Only the message ids 0 to 3 reach this point, because ids 4 and 5 have already returned
	   	// their list dialogs.
	   	if(id < DIALOG_ID_VALUE_EXCEPTION4){
	   		return new AlertDialog.Builder(this)
	            .setMessage(dialMessage)
	            .setPositiveButton(getResources().getString(R.string.save_folder),
	            		new DialogInterface.OnClickListener() {
	                public void onClick(DialogInterface dialog, int whichButton) {
	                	
	                	// Only ids 0 and 1 close the activity with RESULT_OK; for ids 2 and 3 the
	                	// button just closes the dialog.
	                	if(id == DIALOG_ID_VALUE_EXCEPTION0 || id == DIALOG_ID_VALUE_EXCEPTION1){
	                		Intent intent = new Intent();
	                	 	setResult(RESULT_OK, intent);
	                	    finish();
	                	}
	                }
	            })
	   		 	.show();
	   	}
	   	else{
	   		return null;
	   	}
	   }

	//SAVED FOLDER CONTROL INFORMATION IN TABLE
	private long setFolderOption(){
		DBConnect();
		DBOpen();

		long t = setFolderOptionDBAdapter();
		
		DBClose();
		
		return t;
	}
	
	private long setFolderOptionDBAdapter(){
		// The widget's row is replaced by a delete followed by an insert. If the delete reports
		// false, nothing is inserted and -1 signals failure.
		if(mDbHelper.FOLDER_TABLE_DELETE(mAppWidgetId))
		{
			// The name comes from the edit box at save time, not from the FolderName field loaded
			// at start.
			return mDbHelper.FOLDER_TABLE_INSERT(FolderNameEditText.getText().toString(),
					mAppWidgetId,
					skinIndex,
					tColorIndex,
					tBackColorIndex);
		}else{
			return -1;
		}
	}

	// WIDGET SKIN CONTROL BY GRID
    public class AppsAdapter extends BaseAdapter {
        public AppsAdapter(Context c) {
            mContext = c;
        }

        /**
         * There is one grid cell per skin image.
         */
        public final int getCount() {
            return widgetImg.length;
        }

        public final Object getItem(int position) {
            return null;
        }

        public final long getItemId(int position) {
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            ImageView i;

            // An existing cell view is reused when the grid offers one, so only its image is
            // reset.
            if (convertView == null) {
                i = new ImageView(AppFolderPro_Activity.this);
                i.setScaleType(ImageView.ScaleType.FIT_CENTER);
                i.setLayoutParams(new AbsListView.LayoutParams(
                        ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
            } else {
                i = (ImageView) convertView;
            }

            i.setImageResource(widgetImg[position]);
            return i;
        }

        private Context mContext;
    }
}
