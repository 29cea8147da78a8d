/*
 * Shows the device browser's bookmarks in a list and lets the user pin them into a fixed set of
 * image slots. onCreate binds the slot views, queries the bookmarks into bookCur and hands that
 * cursor to AppAdapter. A tap that passes registerAppExceptionCheck opens a color dialog whose id
 * is the tapped position. The chosen color sets iconIndex and calls registerAppGrid. That method
 * reads the row bookCur was moved to on the tap and writes it into the first empty slot of the
 * inherited Temp* arrays. Slot buttons call deleteAppGrid, and ADClickBoolean forces a requery
 * after the activity was paused or stopped.
 */
package com.belrelio.ViewAppFolderManager;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;

public class AppFolder_AddBook_Activity extends AppFolder_Util {
	ListView 	bookMarkGrid 	= null;
	/**
	 * Shared by the list adapter and the click handler; both move it with moveToPosition, so its
	 * current row is whichever was set last.
	 */
	Cursor 		bookCur  		= null;
	
	/**
	 * Color choice from the dialog; read by registerAppGrid, where 0 to 7 pick bookicon0 to
	 * bookicon7 and anything else falls back to bookicon0.
	 */
	int iconIndex = 0;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.appfolder_addbook_activity);
		
		// setResource must run before setAppGrid, since setAppGrid uses bookMarkGrid, which is
		// null until setResource binds it.
		adMob();
		setResource();
		getParam();
		setAppGrid();
		setEmpty();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		// onPause and onStop set the flag, so returning to this screen requeries the bookmarks
		// once and clears the flag again.
		if(ADClickBoolean == true) {
			setAppGrid();
			ADClickBoolean = false;
		}
	}
	
	@Override
	public void onPause() {
		super.onPause();
		
		ADClickBoolean = true;
	}
	
	@Override
	public void onStop(){
		super.onStop();
		
		ADClickBoolean = true;
	}

	@Override
	public Dialog onCreateDialog(final int id) {
		Dialog dialog = null;
		
		switch(id) {
			case DIALOG_ID_VALUE_EXCEPTION0:
			case DIALOG_ID_VALUE_EXCEPTION1:
			case DIALOG_ID_VALUE_EXCEPTION2:
				dialog = DialogExceptionCheck(id);
				break;
			default :
				// any other id is a bookmark position: ask for the icon color
				final String[] bookIconList = getResources().getStringArray(R.array.book_icon_color);
				
				dialog = new AlertDialog.Builder(AppFolder_AddBook_Activity.this).setTitle(R.string.config_iconcolor)
					.setItems(bookIconList, 
						new DialogInterface.OnClickListener(){
					        public void onClick(DialogInterface dialog, int which) {
						    	iconIndex = which;
						    	registerAppGrid(id);
					        }
					    }).create();
				break;
		}
		
		return dialog;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event){

		if( keyCode == KeyEvent.KEYCODE_BACK ){
			clickBtnIndex = KeyEvent.KEYCODE_BACK;
			showDialog(DIALOG_ID_VALUE_EXCEPTION2);
		}
		
		return true;
	}
	 
	private void setAppGrid() {
		ContentResolver cor = getContentResolver();
		// Column order matters: index 0 is the title and index 1 the URL everywhere the cursor is
		// read.
		String[] proj = new String[] { "title", "url", "date" };
		Uri uriCustom = Uri.parse("content://com.sec.android.app.sbrowser.browser/bookmarks");
		String sel = "bookmark = 1";
		// Closes the previous cursor before each requery, so only one stays open.
		if(bookCur != null) bookCur.close();
		bookCur = cor.query(uriCustom, proj, sel, null, null);
		// A new adapter is built on every query because AppAdapter captures the row count once in
		// its constructor.
		bookMarkGrid.setAdapter(new AppAdapter(this, R.layout.listitem, bookCur));
		
		bookMarkGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, final int position, long id) {
				vibe();
				// Positions the shared cursor on the tapped row; registerAppGrid later reads this
				// row when the color is picked.
				bookCur.moveToPosition(position);
				
				if(registerAppExceptionCheck(bookCur.getString(0), bookCur.getString(1)) == true) {
					showDialog(position);
				}
			}
		});
	}
	
	private void setResource() {
		bookMarkGrid	= (ListView) findViewById(R.id.BookMarkGrid);
		setBtnResource(2);
		
		regAppImg[0]	= (ImageView) findViewById(R.id.regBookImg01);
		regAppImg[1]	= (ImageView) findViewById(R.id.regBookImg02);
		regAppImg[2]	= (ImageView) findViewById(R.id.regBookImg03);
		regAppImg[3]	= (ImageView) findViewById(R.id.regBookImg04);
		regAppImg[4]	= (ImageView) findViewById(R.id.regBookImg05);
		regAppImg[5]	= (ImageView) findViewById(R.id.regBookImg06);
		regAppImg[6]	= (ImageView) findViewById(R.id.regBookImg07);
		regAppImg[7]	= (ImageView) findViewById(R.id.regBookImg08);
		regAppImg[8]	= (ImageView) findViewById(R.id.regBookImg09);
		regAppImg[9]	= (ImageView) findViewById(R.id.regBookImg10);
		regAppImg[10]	= (ImageView) findViewById(R.id.regBookImg11);
		regAppImg[11]	= (ImageView) findViewById(R.id.regBookImg12);
		regAppImg[12]	= (ImageView) findViewById(R.id.regBookImg13);
		regAppImg[13]	= (ImageView) findViewById(R.id.regBookImg14);
		regAppImg[14]	= (ImageView) findViewById(R.id.regBookImg15);
		regAppImg[15]	= (ImageView) findViewById(R.id.regBookImg16);
		regAppImg[16]	= (ImageView) findViewById(R.id.regBookImg17);
		regAppImg[17]	= (ImageView) findViewById(R.id.regBookImg18);
		regAppImg[18]	= (ImageView) findViewById(R.id.regBookImg19);
		regAppImg[19]	= (ImageView) findViewById(R.id.regBookImg20);
		regAppImg[20]	= (ImageView) findViewById(R.id.regBookImg21);
		regAppImg[21]	= (ImageView) findViewById(R.id.regBookImg22);
		regAppImg[22]	= (ImageView) findViewById(R.id.regBookImg23);
		regAppImg[23]	= (ImageView) findViewById(R.id.regBookImg24);
		regAppImg[24]	= (ImageView) findViewById(R.id.regBookImg25);
		regAppImg[25]	= (ImageView) findViewById(R.id.regBookImg26);
		regAppImg[26]	= (ImageView) findViewById(R.id.regBookImg27);
		
		regAppBtn[0]	= (Button) findViewById(R.id.regBookBtn01);
		regAppBtn[1]	= (Button) findViewById(R.id.regBookBtn02);
		regAppBtn[2]	= (Button) findViewById(R.id.regBookBtn03);
		regAppBtn[3]	= (Button) findViewById(R.id.regBookBtn04);
		regAppBtn[4]	= (Button) findViewById(R.id.regBookBtn05);
		regAppBtn[5]	= (Button) findViewById(R.id.regBookBtn06);
		regAppBtn[6]	= (Button) findViewById(R.id.regBookBtn07);
		regAppBtn[7]	= (Button) findViewById(R.id.regBookBtn08);
		regAppBtn[8]	= (Button) findViewById(R.id.regBookBtn09);
		regAppBtn[9]	= (Button) findViewById(R.id.regBookBtn10);
		regAppBtn[10]	= (Button) findViewById(R.id.regBookBtn11);
		regAppBtn[11]	= (Button) findViewById(R.id.regBookBtn12);
		regAppBtn[12]	= (Button) findViewById(R.id.regBookBtn13);
		regAppBtn[13]	= (Button) findViewById(R.id.regBookBtn14);
		regAppBtn[14]	= (Button) findViewById(R.id.regBookBtn15);
		regAppBtn[15]	= (Button) findViewById(R.id.regBookBtn16);
		regAppBtn[16]	= (Button) findViewById(R.id.regBookBtn17);
		regAppBtn[17]	= (Button) findViewById(R.id.regBookBtn18);
		regAppBtn[18]	= (Button) findViewById(R.id.regBookBtn19);
		regAppBtn[19]	= (Button) findViewById(R.id.regBookBtn20);
		regAppBtn[20]	= (Button) findViewById(R.id.regBookBtn21);
		regAppBtn[21]	= (Button) findViewById(R.id.regBookBtn22);
		regAppBtn[22]	= (Button) findViewById(R.id.regBookBtn23);
		regAppBtn[23]	= (Button) findViewById(R.id.regBookBtn24);
		regAppBtn[24]	= (Button) findViewById(R.id.regBookBtn25);
		regAppBtn[25]	= (Button) findViewById(R.id.regBookBtn26);
		regAppBtn[26]	= (Button) findViewById(R.id.regBookBtn27);
		
		// The loop indexes regAppBtn and regAppImg, and only entries 0 to 26 are bound above, so
		// REGAPPMAXCOUNT must not exceed 27.
		for(int i=0; i<REGAPPMAXCOUNT; i++) {
			final int index = i;
			
			regAppBtn[i].setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					vibe();
					deleteAppGrid(index);
				}
			});
			
			// Clears any background and shows the empty placeholder until setEmpty runs from
			// onCreate.
			regAppImg[i].setBackgroundResource(0);
			regAppImg[i].setImageResource(R.drawable.empty1);
		}
	}
	
	/**
	 * position is not read here; the data comes from bookCur's current row. The first slot whose
	 * label equals EMPTY_VALUE is filled, then the loop breaks, so one tap fills one slot. If no
	 * slot is empty, nothing is stored, but setEmpty still runs.
	 */
	private void registerAppGrid(int position) {
		for(int i=0; i<REGAPPMAXCOUNT; i++) {
			if(EMPTY_VALUE.equals(TempAppLabel[i])) {
				regAppImg[i].setBackgroundResource(0);
				
				switch(iconIndex) {
			 		case 0:
			 			regAppImg[i].setImageResource(R.drawable.bookicon0); break;
					case 1:
						regAppImg[i].setImageResource(R.drawable.bookicon1); break;
					case 2:
						regAppImg[i].setImageResource(R.drawable.bookicon2); break;
					case 3:
						regAppImg[i].setImageResource(R.drawable.bookicon3); break;
					case 4:
						regAppImg[i].setImageResource(R.drawable.bookicon4); break;
					case 5:
						regAppImg[i].setImageResource(R.drawable.bookicon5); break;
					case 6:
						regAppImg[i].setImageResource(R.drawable.bookicon6); break;
					case 7:
						regAppImg[i].setImageResource(R.drawable.bookicon7); break;
					default:
						regAppImg[i].setImageResource(R.drawable.bookicon0); break;
				}
				
				// The title fills both label and info name, and the URL goes into the package
				// array.
				TempAppLabel[i] 	= bookCur.getString(0);
				TempAppPackage[i] 	= bookCur.getString(1);
				TempAppInfoName[i]  = bookCur.getString(0);
				TempAppKind[i]    	= REGKIND_BOOK;
				
				ByteArrayOutputStream stream = new ByteArrayOutputStream();
				Bitmap appBitmap = null;
				byte[] image;
				String base64;
				
				// Decodes the same drawable shown in the slot, so the stored icon matches the
				// displayed one; for example, iconIndex 3 shows and stores bookicon3.
				switch(iconIndex) {
					case 0:
						appBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.bookicon0);
						break;
					case 1:
						appBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.bookicon1);
						break;
					case 2:
						appBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.bookicon2);
						break;
					case 3:
						appBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.bookicon3);
						break;
					case 4:
						appBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.bookicon4);
						break;
					case 5:
						appBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.bookicon5);
						break;
					case 6:
						appBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.bookicon6);
						break;
					case 7:
						appBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.bookicon7);
						break;
					default:
						appBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.bookicon0);
						break;
				}
				
				String[] templabel = TempAppPackage[i].split("\\.");
				
				if(templabel[1].length() > 2) {
					templabel[0] = templabel[1].substring(0, 3);
				} else {
					templabel[0] = templabel[1].substring(0, templabel[1].length());
				}
				
				// PNG is lossless, so the quality value 100 has no effect. Base64.DEFAULT wraps
				// its output with line breaks every 76 characters.
				appBitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
				image 	 = stream.toByteArray();
				base64 	 = Base64.encodeToString(image, Base64.DEFAULT);
				TempAppIcon[i] = base64;

				break;
			}
		}
		
		setEmpty();
	}
	
	/**
	 * Used only as a view factory over the cursor: no items are added to the ArrayAdapter, so
	 * getCount and getView are overridden to read rows straight from mCur.
	 */
	public class AppAdapter extends ArrayAdapter<ResolveInfo> {
		Cursor mCur = null;
		int REGAPPMAXCOUNT 	= 16;
		int appCount		= 0;
		
		public AppAdapter(Context context, int textViewResourceId, Cursor cursor) {
			super(context, textViewResourceId);
			mCur = cursor;
			// The count is fixed here; later changes to the cursor are not reflected until
			// setAppGrid builds a new adapter.
			appCount = mCur.getCount();
		}
		
		@Override
		public int getCount() {
			return appCount;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
			if(convertView == null) {
				LayoutInflater inflater = (LayoutInflater) getApplicationContext().getSystemService(LAYOUT_INFLATER_SERVICE);
				convertView = inflater.inflate(R.layout.listitem_book, null);
			}
			
			TextView bookName = (TextView) convertView.findViewById(R.id.bookName);
			TextView bookUrl  = (TextView) convertView.findViewById(R.id.bookUrl);
			
			// Moves the same cursor the click handler uses, so scrolling changes its current row.
			mCur.moveToPosition(position);
			
			bookName.setText(mCur.getString(0));
			bookUrl.setText(mCur.getString(1));
			
			return convertView;
		}
	}
}
