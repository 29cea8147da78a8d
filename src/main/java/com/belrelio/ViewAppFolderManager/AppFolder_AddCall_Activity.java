/*
 * Lets the user pick phone contacts and place each one into the first slot whose label equals
 * EMPTY_VALUE. Setup binds the slot views and a contact list, then queries the contacts provider
 * for phone rows whose display name contains the search text. AppAdapter draws each row straight
 * from that cursor. Tapping one of a row's two call buttons records the call kind in
 * callOptionIndex and, if the inherited check accepts the name and number, registerAppGrid copies
 * the row into a Temp* slot with an encoded icon. The list cursor is shared by the adapter, the
 * click handlers and registerAppGrid, and each repositions it before reading.
 */
package com.belrelio.ViewAppFolderManager;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;

public class AppFolder_AddCall_Activity extends AppFolder_Util{
	 /**
	  * Cursor over the current contact query; setAppGrid closes and replaces it on every call, and
	  * AppAdapter reads the same object through its own reference.
	  */
	 Cursor phoneNumberCur = null;    
     ListView phoneNumberGrid = null;
     Button searchBtn = null;
     EditText searchText = null;
     
     int iconIndex = 0;
     /**
      * Call kind of the last tapped row button; registerAppGrid reads it to pick the slot icon and
      * the stored kind, so it must be set before that call.
      */
     int callOptionIndex = 0;
     
     /**
      * Column positions in phoneNumberCur, looked up again after each query; both stay 0 until
      * setAppGrid first runs.
      */
     int CURSORNUMBERCOL = 0;
 	 int CURSORNAMERCOL = 0;
 	 
     /**
      * Order matters: setResource binds phoneNumberGrid and the slot views that setAppGrid and
      * registerAppGrid use, so calling setAppGrid first would hit a null list view. The first
      * query uses an empty filter, which lists every contact.
      */
     public void onCreate(Bundle savedInstanceState) {
          super.onCreate(savedInstanceState);           
          this.requestWindowFeature(Window.FEATURE_NO_TITLE);
          setContentView(R.layout.appfolder_addcall_activity);          
          adMob();
          setResource();
          getParam();
          setAppGrid("");
          setEmpty();
     }
     
     @Override
 	public void onResume() {
 		super.onResume();
 		if(ADClickBoolean){
 			setAppGrid("");
 			ADClickBoolean = false;
 		}
 	}
     
     public void onPause() {
 		 super.onPause();
 		 ADClickBoolean = true;
 	}

 	public void onStop() {
 		 super.onStop();
 		 ADClickBoolean = true;
 	}
    
     /**
      * The three exception ids go to the inherited handler; any other id is taken as a contact row
      * position. For example, showDialog(5) builds the color list, and picking an entry stores its
      * index in iconIndex and then registers row 5.
      */
     public Dialog onCreateDialog(final int id) {
     	Dialog dialog = null;
     	
 		switch(id) {
 		case	DIALOG_ID_VALUE_EXCEPTION0	:
 		case	DIALOG_ID_VALUE_EXCEPTION1	:
 		case	DIALOG_ID_VALUE_EXCEPTION2	:
 			dialog = DialogExceptionCheck(id);
 			break;			
 		default	:
 			String[] callIconList = getResources().getStringArray(R.array.book_icon_color);			
 			dialog = new AlertDialog.Builder(AppFolder_AddCall_Activity.this)
 		             .setTitle(R.string.config_iconcolor)			             
 		             .setItems(callIconList, new DialogInterface.OnClickListener() {
 		                 public void onClick(DialogInterface dialog, int which) {
 		                	 iconIndex = which;
 		                	 registerAppGrid(id);
 		                 }
 		             })
 		             .create();
 			break;
 		}             
         return dialog;
     }
     
     /**
      * Returns true for every key, so all key events are consumed. Only Back does anything: it
      * sets clickBtnIndex to 4 and shows the third exception dialog instead of finishing the
      * activity directly.
      */
     public boolean onKeyDown(int keyCode, KeyEvent event)
 	{		
 		if(keyCode == KeyEvent.KEYCODE_BACK){ 			
 			clickBtnIndex = 4;
 			showDialog(DIALOG_ID_VALUE_EXCEPTION2);
 		}
 		return true;
 	}
     
     /**
      * Fills only the first slot whose label equals EMPTY_VALUE, then breaks. If every slot is
      * taken, nothing is stored, though setEmpty still runs. position must be a valid row of
      * phoneNumberCur, because the cursor is moved there before reading.
      */
     private void registerAppGrid(int position)
     {
         for(int i = 0 ;i < REGAPPMAXCOUNT; i++){
             if(EMPTY_VALUE.equals(TempAppLabel[i])){
            	 regAppImg[i].setBackgroundResource(0);
                 
            	 switch(callOptionIndex)
            	 {
            	 case REGKIND_CALL1:
            		 regAppImg[i].setImageResource(R.drawable.callicon0); 
            		 break;
            	 case REGKIND_CALL2:
            		 regAppImg[i].setImageResource(R.drawable.callicon1); 
            		 break;
            	 default:
            		 regAppImg[i].setImageResource(R.drawable.callicon0); 
            		 break;
            	 }            	                  
                 // Moves the shared cursor because scrolling or other clicks may have left it on
                 // another row.
                 phoneNumberCur.moveToPosition(position);
                 
                 // The display name fills both the label and the info name, and the phone number
                 // goes into the package slot.
                 TempAppLabel[i] = phoneNumberCur.getString(CURSORNAMERCOL);
                 TempAppPackage[i] = phoneNumberCur.getString(CURSORNUMBERCOL);
                 TempAppInfoName[i] = phoneNumberCur.getString(CURSORNAMERCOL);
                 TempAppKind[i] = callOptionIndex; 
              
                 ByteArrayOutputStream stream = new ByteArrayOutputStream();

                 Bitmap bitmap = null;
                 
                 // Decodes the same icon the slot view shows so it can be kept as a Base64 string
                 // in TempAppIcon alongside the other Temp* values.
                 switch(callOptionIndex)
            	 {
            	 case REGKIND_CALL1:
            		  bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.callicon0); 
            		  break;
            	 case REGKIND_CALL2:
            		  bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.callicon1); 
            		  break;
            	 default:
            		  bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.callicon0);                 
            		  break;
            	 }                 

                 // PNG is lossless, so the quality value 100 has no effect. Base64.DEFAULT
                 // inserts line breaks into the stored string.
                 bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
                 byte[]byte_arr = stream.toByteArray();
                 String str_image = Base64.encodeToString(byte_arr, Base64.DEFAULT);
                 	                
                 TempAppIcon[i] = str_image;                
                 
                 break;
             }
         }            
         setEmpty();
     }
     
     /**
      * Closes the old cursor before replacing it; the new adapter receives the new cursor, so the
      * old one is no longer read by the list. Column indices are read again because each query
      * returns a fresh cursor.
      */
     private void setAppGrid(String seacher)
     {
    	 if(phoneNumberCur != null) phoneNumberCur.close();
    	 phoneNumberCur = getPhoneNumberCursor(seacher);    	
    	 
    	 CURSORNAMERCOL = phoneNumberCur.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME);
    	 CURSORNUMBERCOL = phoneNumberCur.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);     	 
    	 
    	 phoneNumberGrid.setAdapter(new AppAdapter(AppFolder_AddCall_Activity.this,
                 R.layout.listitem_call, phoneNumberCur));    	 
     }
     
     /**
      * Returns phone-number data rows sorted by display name. The filter is wrapped in %, so "an"
      * becomes "%an%" and matches any name containing it; an empty filter becomes "%%" and matches
      * every row with a non-null name. A % or _ typed by the user still acts as a LIKE wildcard.
      */
     private Cursor getPhoneNumberCursor(String seacher){
    	 Uri phoneUri = ContactsContract.CommonDataKinds.Phone.CONTENT_URI; 
     	 String strPro = ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME;
     	 String[] projection1 = new String[] { 
     								ContactsContract.CommonDataKinds.Phone._ID,	       
     								ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
     	 							ContactsContract.CommonDataKinds.Phone.NUMBER};
     	 // Search text is passed as a bound argument, not spliced into the SQL
     	 String selection1 = "mimetype="+"'"+ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE+"'"+" AND "+ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME+" like ?";
     	 String[] selectionArgs1 = new String[] { "%"+seacher+"%" };
     	 
     	 return getContentResolver().query(phoneUri, projection1, selection1, selectionArgs1, strPro); 
     }

     /**
      * Binds 27 slot images and 27 delete buttons by position. The loop below runs to
      * REGAPPMAXCOUNT and dereferences each entry, so that count must not exceed the views bound
      * here.
      */
     private void setResource()
     {
    	 phoneNumberGrid = (ListView) findViewById(R.id.PhoneNumberGrid);  
    	 
    	 setBtnResource(1);
    	 
         regAppImg[0] = (ImageView) findViewById(R.id.phoneNumberImg01);
         regAppImg[1] = (ImageView) findViewById(R.id.phoneNumberImg02);
         regAppImg[2] = (ImageView) findViewById(R.id.phoneNumberImg03);
         regAppImg[3] = (ImageView) findViewById(R.id.phoneNumberImg04);
         regAppImg[4] = (ImageView) findViewById(R.id.phoneNumberImg05);
         regAppImg[5] = (ImageView) findViewById(R.id.phoneNumberImg06);
         regAppImg[6] = (ImageView) findViewById(R.id.phoneNumberImg07);
         regAppImg[7] = (ImageView) findViewById(R.id.phoneNumberImg08);
         regAppImg[8] = (ImageView) findViewById(R.id.phoneNumberImg09);
         regAppImg[9] = (ImageView) findViewById(R.id.phoneNumberImg10);
         regAppImg[10] = (ImageView) findViewById(R.id.phoneNumberImg11);
         regAppImg[11] = (ImageView) findViewById(R.id.phoneNumberImg12);
         regAppImg[12] = (ImageView) findViewById(R.id.phoneNumberImg13);
         regAppImg[13] = (ImageView) findViewById(R.id.phoneNumberImg14);
         regAppImg[14] = (ImageView) findViewById(R.id.phoneNumberImg15);
         regAppImg[15] = (ImageView) findViewById(R.id.phoneNumberImg16);
         regAppImg[16] = (ImageView) findViewById(R.id.phoneNumberImg17);
         regAppImg[17] = (ImageView) findViewById(R.id.phoneNumberImg18);
         regAppImg[18] = (ImageView) findViewById(R.id.phoneNumberImg19);
         regAppImg[19] = (ImageView) findViewById(R.id.phoneNumberImg20);
         regAppImg[20] = (ImageView) findViewById(R.id.phoneNumberImg21);
         regAppImg[21] = (ImageView) findViewById(R.id.phoneNumberImg22);
         regAppImg[22] = (ImageView) findViewById(R.id.phoneNumberImg23);
         regAppImg[23] = (ImageView) findViewById(R.id.phoneNumberImg24);
         regAppImg[24] = (ImageView) findViewById(R.id.phoneNumberImg25);
         regAppImg[25] = (ImageView) findViewById(R.id.phoneNumberImg26);
         regAppImg[26] = (ImageView) findViewById(R.id.phoneNumberImg27);
         
         regAppBtn[0] = (Button) findViewById(R.id.phoneNumberBtn01);
         regAppBtn[1] = (Button) findViewById(R.id.phoneNumberBtn02);
         regAppBtn[2] = (Button) findViewById(R.id.phoneNumberBtn03);
         regAppBtn[3] = (Button) findViewById(R.id.phoneNumberBtn04);
         regAppBtn[4] = (Button) findViewById(R.id.phoneNumberBtn05);
         regAppBtn[5] = (Button) findViewById(R.id.phoneNumberBtn06);
         regAppBtn[6] = (Button) findViewById(R.id.phoneNumberBtn07);
         regAppBtn[7] = (Button) findViewById(R.id.phoneNumberBtn08);
         regAppBtn[8] = (Button) findViewById(R.id.phoneNumberBtn09);
         regAppBtn[9] = (Button) findViewById(R.id.phoneNumberBtn10);
         regAppBtn[10] = (Button) findViewById(R.id.phoneNumberBtn11);
         regAppBtn[11] = (Button) findViewById(R.id.phoneNumberBtn12);
         regAppBtn[12] = (Button) findViewById(R.id.phoneNumberBtn13);
         regAppBtn[13] = (Button) findViewById(R.id.phoneNumberBtn14);
         regAppBtn[14] = (Button) findViewById(R.id.phoneNumberBtn15);
         regAppBtn[15] = (Button) findViewById(R.id.phoneNumberBtn16);
         regAppBtn[16] = (Button) findViewById(R.id.phoneNumberBtn17);
         regAppBtn[17] = (Button) findViewById(R.id.phoneNumberBtn18);
         regAppBtn[18] = (Button) findViewById(R.id.phoneNumberBtn19);
         regAppBtn[19] = (Button) findViewById(R.id.phoneNumberBtn20);
         regAppBtn[20] = (Button) findViewById(R.id.phoneNumberBtn21);
         regAppBtn[21] = (Button) findViewById(R.id.phoneNumberBtn22);
         regAppBtn[22] = (Button) findViewById(R.id.phoneNumberBtn23);
         regAppBtn[23] = (Button) findViewById(R.id.phoneNumberBtn24);
         regAppBtn[24] = (Button) findViewById(R.id.phoneNumberBtn25);
         regAppBtn[25] = (Button) findViewById(R.id.phoneNumberBtn26);
         regAppBtn[26] = (Button) findViewById(R.id.phoneNumberBtn27);     
         
         searchBtn = (Button) findViewById(R.id.searchBtn);
         searchText = (EditText) findViewById(R.id.searchText);
         
    	 for(int i=0;i<REGAPPMAXCOUNT;i++)
         {
        	 // A final copy of i is needed because the anonymous listener captures it; each button
        	 // then deletes its own slot.
        	 final int index = i;
        	 regAppBtn[i].setOnClickListener(new OnClickListener(){
		            public void onClick(View v) {
		            	vibe();
		            	deleteAppGrid(index);             	
		            }   
	         });    	        	 
    	 	// Every slot view starts with the empty image and no background.
    	 	regAppImg[i].setBackgroundResource(0);
            regAppImg[i].setImageResource(R.drawable.empty1);
         }
    	 
    	 // Requeries with the typed text, which replaces the adapter and closes the previous
    	 // cursor.
    	 searchBtn.setOnClickListener(new OnClickListener(){
	            public void onClick(View v) {
	            	vibe();
	            	setAppGrid(searchText.getText().toString());
	            }   
        });
     }
     
     /**
      * Feeds the list from a cursor instead of the ArrayAdapter's own items, which stay empty.
      * getCount returns the cursor's row count taken at construction, so each query needs a new
      * adapter, as setAppGrid provides.
      */
     public class AppAdapter extends ArrayAdapter<ResolveInfo> {
    	 Cursor mCur = null;
    	 int appCount = 0;
    	 
         public AppAdapter(Context context, int textViewResourceId, Cursor cursor) {
             super(context, textViewResourceId);
             mCur = cursor;
             appCount = mCur.getCount();
         }

         public int getCount() {
        	 return appCount;
         }
         
         /**
          * Reuses convertView when given, and moves the cursor to this row before reading.
          * Listeners are set again on every bind so a recycled row's buttons refer to its current
          * position.
          */
         public View getView(final int position, View convertView, ViewGroup parent) {
        	 if(convertView == null){
        		 LayoutInflater vi = (LayoutInflater)AppFolder_AddCall_Activity.this.getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        		 convertView = vi.inflate(R.layout.listitem_call, null);
        	 }        	 
        	 
        	 TextView callName = (TextView) convertView.findViewById(R.id.callName);
        	 TextView callNumber = (TextView) convertView.findViewById(R.id.callNumber);
        	 Button calloptionBtn1 = (Button) convertView.findViewById(R.id.calloptionBtn1);
        	 Button calloptionBtn2 = (Button) convertView.findViewById(R.id.calloptionBtn2);
        	 
        	 mCur.moveToPosition(position); 
        	    	 
        	 callName.setText(mCur.getString(CURSORNAMERCOL));
        	 callNumber.setText(mCur.getString(CURSORNUMBERCOL));
        	 
        	 // The kind is stored first because registerAppGrid reads callOptionIndex. The cursor
        	 // is moved back to position because getView for other rows moves it while the list
        	 // scrolls.
        	 calloptionBtn1.setOnClickListener(new OnClickListener(){
 	            public void onClick(View v) {
 	            	vibe();
 	            	callOptionIndex = REGKIND_CALL1;
 	            	mCur.moveToPosition(position);
 	            	if(AppFolder_AddCall_Activity.this.registerAppExceptionCheck(mCur.getString(CURSORNAMERCOL), mCur.getString(CURSORNUMBERCOL)))
 	            	{
 	            		registerAppGrid(position);
 	            	}
 	            }   
        	 });
        	 // Same as the first button but with the second call kind, which gives the slot the
        	 // other icon.
        	 calloptionBtn2.setOnClickListener(new OnClickListener(){
     	            public void onClick(View v) {
     	            	vibe();
     	            	callOptionIndex = REGKIND_CALL2;
     	            	mCur.moveToPosition(position);
     	            	if(AppFolder_AddCall_Activity.this.registerAppExceptionCheck(mCur.getString(CURSORNAMERCOL), mCur.getString(CURSORNUMBERCOL)))
     	            	{
     	            		registerAppGrid(position);
     	            	}
     	            }   
            });        	 
        	return convertView;        	
         }
    }
}
