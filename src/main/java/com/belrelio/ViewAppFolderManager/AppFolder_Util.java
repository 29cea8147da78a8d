/*
 * Base activity for the folder-editing screens. It keeps up to 27 registered items in parallel
 * slot arrays, with one ImageView per slot, and moves them between the database, the screen and
 * the next screen. A subclass first calls getWidgetID or getParam; getParam takes the arrays from
 * the intent extras or from the database, and loadAppGrid draws each filled slot. setBtnResource
 * wires the bottom buttons to moveActivity, which hands every array to the next screen. The end
 * button's Save runs reSetAppGrid, rewrites the widget's rows and redraws the home-screen widget.
 */
package com.belrelio.ViewAppFolderManager;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.appwidget.AppWidgetManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Vibrator;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.io.ByteArrayInputStream;

public class AppFolder_Util extends Activity {

	boolean ADClickBoolean = false;
	
	/**
	 * Slot count: every array and loop in this class is sized by it, and AppFolder_Widget keeps
	 * matching 27-entry arrays.
	 */
	int REGAPPMAXCOUNT = 27;
	/**
	 * Elements start out null; the screen must assign each view before loadAppGrid, deleteAppGrid,
	 * setEmpty or registerAppExceptionCheck reach that slot.
	 */
	ImageView[] regAppImg = new ImageView[REGAPPMAXCOUNT];
	Button[] regAppBtn = new Button[REGAPPMAXCOUNT];
	/**
	 * Index i of each Temp array describes the same slot. A null package marks an unfilled slot,
	 * and the label EMPTY_VALUE marks the placeholder slot drawn with empty2.
	 */
	String[] TempAppLabel = new String[REGAPPMAXCOUNT];
	String[] TempAppPackage = new String[REGAPPMAXCOUNT];
	String[] TempAppInfoName = new String[REGAPPMAXCOUNT];
	String[] TempAppIcon = new String[REGAPPMAXCOUNT];
	/**
	 * -1 marks a cleared slot.
	 */
	int[] TempAppKind = new int[REGAPPMAXCOUNT];
	/**
	 * Assigned only in getRegAppDBAdaper, which closes it before returning.
	 */
	public Cursor  mCursor;
	
	AppFolder_DBAdapter mDbHelper;
	
	Button AppBtn = null;
	Button CallBtn = null;
	Button BookBtn = null;
	Button EndBtn = null;
	Button FolderSetBtn = null;
	
	protected static final String EMPTY_VALUE = "EMPTY";
	
	/**
	 * Ids handled by DialogExceptionCheck: 0 is shown for a duplicate item, 1 when no slot is
	 * free, and 2 is the save prompt from the end button.
	 */
	protected static final int DIALOG_ID_VALUE_EXCEPTION0 	= 10001;
	protected static final int DIALOG_ID_VALUE_EXCEPTION1 	= 10002;
	protected static final int DIALOG_ID_VALUE_EXCEPTION2 	= 10003;
	
	final int REGKIND_APP 	= 0;
	final int REGKIND_BOOK	= 1;
	final int REGKIND_CALL1 = 2;
	final int REGKIND_CALL2 = 3;
	
	/**
	 * activityIndex is the current screen (0 app, 1 call, 2 book), whose own button is ignored.
	 * clickBtnIndex is the last target chosen: 0 to 3 are screens and 4 means end.
	 */
	int activityIndex 		=  0;
	int clickBtnIndex 		=  0;
	/**
	 * Read in getParam: false means the slot arrays arrive in the extras rather than from the
	 * database.
	 */
	boolean FIRSTLOADCHECK	= true;
	
	/**
	 * Skin, text colour and text background tables, matching those in AppFolder_Widget. Stored
	 * indexes must stay within 10 skins, 11 colours and 11 backgrounds.
	 */
	int[] widgetImg = { 
			  R.drawable.widgetbg_up0
			, R.drawable.widgetbg_up1
			, R.drawable.widgetbg_up2
			, R.drawable.widgetbg_up3
			, R.drawable.widgetbg_up4
			, R.drawable.widgetbg_up5
			, R.drawable.widgetbg_up6
			, R.drawable.widgetbg_up7
			, R.drawable.widgetbg_up8
			, R.drawable.widgetbg_up9
		};
	
	int[] textColor = { 
			  Color.rgb(255, 255, 255)
			, Color.rgb(103, 197, 91)
			, Color.rgb(255, 190, 92)
			, Color.rgb(252, 238, 137)
			, Color.rgb(95, 216, 216)
			, Color.rgb(88, 133, 201)
			, Color.rgb(161, 128, 194)
			, Color.rgb(0, 0, 0)
			, Color.rgb(255, 134, 205)
			, Color.rgb(219, 79, 79)
			, Color.rgb(252, 215, 250)
	};
	
	int[] textBackImg = { 
			  R.drawable.textbg0  
			, R.drawable.textbg1  
			, R.drawable.textbg2  
			, R.drawable.textbg3  
			, R.drawable.textbg4  
			, R.drawable.textbg5  
			, R.drawable.textbg6  
			, R.drawable.textbg7  
			, R.drawable.textbg8  
			, R.drawable.textbg9  
			, R.drawable.textbg11  
		};
	
	// 애드몹 추가
	public AdView adView;
	
	// 위젯
	int mAppWidgetId = 0;
	
	// 진동
	Vibrator vibe = null;
	
	/**
	 * Used when opened by the widget itself, whose pending intent carries the standard widget id
	 * extra. finish() only schedules closing, so the vibrator is still fetched after it.
	 */
	public void getWidgetID() {
		Intent intent = getIntent();
		Bundle extras = intent.getExtras();
		if (extras != null) {
			mAppWidgetId = extras.getInt(
					AppWidgetManager.EXTRA_APPWIDGET_ID,
					AppWidgetManager.INVALID_APPWIDGET_ID);
		}
		if (mAppWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
			finish();
		}
		
		// 진동
		vibe = (Vibrator)getSystemService(VIBRATOR_SERVICE);
	}
	
	/**
	 * Reads the "appWidgetId" key that moveActivity writes, not the standard extra.
	 */
	public void getParam() {
		Intent intent = getIntent();
		Bundle extras = intent.getExtras();
		if (extras != null) {
			mAppWidgetId = extras.getInt("appWidgetId",
					AppWidgetManager.INVALID_APPWIDGET_ID);
			FIRSTLOADCHECK  = extras.getBoolean("FIRSTLOADCHECK");
			if(!FIRSTLOADCHECK){
				// The bundle's arrays replace the fields, so their length comes from the sender;
				// moveActivity sends 27.
				TempAppPackage 		= extras.getStringArray("TempAppPackage");
				TempAppLabel 		= extras.getStringArray("TempAppLabel");
				TempAppInfoName 	= extras.getStringArray("TempAppInfoName");
				TempAppIcon 		= extras.getStringArray("TempAppIcon");
				TempAppKind 		= extras.getIntArray("TempAppKind");
				
				for(int i=0; i<REGAPPMAXCOUNT; i++){
					if(TempAppPackage[i] != null){
						loadAppGrid(i);
					}
				}
			}else{
				// First load: the slots come from the stored rows.
				getRegAppDBAdaper();
			}
		}
		if (mAppWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
			finish();
		}
		
		// 진동
		vibe = (Vibrator)getSystemService(VIBRATOR_SERVICE);
	}
	
	//DB connect
	 public void DBConnect(){
		 mDbHelper = new AppFolder_DBAdapter(this);
	}
	 
	 //DB open
	 public void DBOpen(){
		 mDbHelper.open();
	}

	 //DB close
	 public void DBClose(){
		 mDbHelper.close();
	}
	 
	 //레지스터창에서 수정 불러와 그리드적용
	 public void getRegAppDBAdaper(){
		DBConnect();
		DBOpen();
		
		mCursor = mDbHelper.REGI_APP_SELECT(mAppWidgetId);
		
		// The cursor position is used as the slot index, so row n fills slot n; the select must
		// return at most 27 rows, in the order setDBAdapter inserted them.
		if(mCursor.moveToFirst()) {
			do {
				TempAppLabel[mCursor.getPosition()] 	= mCursor.getString(2); 
				TempAppPackage[mCursor.getPosition()] 	= mCursor.getString(3);  
				TempAppIcon[mCursor.getPosition()] 		= mCursor.getString(4);
				TempAppInfoName[mCursor.getPosition()]	= mCursor.getString(5);
				TempAppKind[mCursor.getPosition()]		= mCursor.getInt(6);
				
				// Rows with a null package keep their values in the arrays but draw nothing.
				if(TempAppPackage[mCursor.getPosition()] != null)
					loadAppGrid(mCursor.getPosition());
			} while (mCursor.moveToNext());			
		}
		// The rows now live in the slot arrays, so the cursor is closed before the adapter.
		mCursor.close();
		
		DBClose();
	}
	 
	//앱그리드 추가
	public void loadAppGrid(int index) {
		// 아이콘 가져오기
		byte[] byteIconImg = Base64.decode(TempAppIcon[index], Base64.DEFAULT);
		// The icon column holds Base64 text of an encoded image, which is decoded back into a
		// Bitmap.
		ByteArrayInputStream inStream = new ByteArrayInputStream(byteIconImg);
		Bitmap bm = BitmapFactory.decodeStream(inStream);
		
		// Clearing the background resource leaves only the icon bitmap visible.
		regAppImg[index].setBackgroundResource(0);
		regAppImg[index].setImageBitmap(bm);
		
	}
	
	//앱그리드 삭제
	public void deleteAppGrid(int index) {
		// 다른 그리드중에 EMPTY인 칸이 있으면 그안의 리소스 제거
		for(int i=0; i<REGAPPMAXCOUNT; i++){
			// Any earlier placeholder is first turned back into a plain null slot showing empty1,
			// so at most one slot holds EMPTY_VALUE. Example: deleting slot 3 and then slot 5
			// reverts slot 3 to empty1 and makes slot 5 the placeholder.
			if(EMPTY_VALUE.equals(TempAppLabel[i])) {
				TempAppLabel[i] 		= null;
 
				TempAppPackage[i] 		= null;  
				TempAppInfoName[i]		= null;
				TempAppIcon[i] 			= null;
				TempAppKind[i]			= -1;

				regAppImg[i].setBackgroundResource(0);
				regAppImg[i].setImageResource(R.drawable.empty1);
			}
		}

		// The package becomes null, so reSetAppGrid drops this slot on save, and
		// registerAppExceptionCheck still counts its label as a free place.
		TempAppLabel[index] = EMPTY_VALUE;

		TempAppPackage[index] 	= null;  
		TempAppInfoName[index]	= null;
		TempAppIcon[index] 		= null;
		TempAppKind[index]		= -1;
		
		regAppImg[index].setBackgroundResource(0);
		regAppImg[index].setImageResource(R.drawable.empty2);
		
		
	}
	
	// Empty 넣기
	public void setEmpty(){
		// Only the first slot with a null package becomes the placeholder. Example: with slots 0
		// to 4 filled, slot 5 gets empty2. With all 27 filled, nothing changes.
		for(int i=0; i<REGAPPMAXCOUNT; i++){
			if(TempAppPackage[i] == null ){
				regAppImg[i].setBackgroundResource(0);
				regAppImg[i].setImageResource(R.drawable.empty2);
				
				TempAppLabel[i] 		= EMPTY_VALUE;
		 
				TempAppPackage[i] 		= null;  
				TempAppInfoName[i]		= null;
				TempAppIcon[i] 			= null;
				TempAppKind[i]			= -1;
				break;
			}
		}
	}
	
	
	//앱그리드 정보 Exception START
	public boolean registerAppExceptionCheck(String regName, String regUrl){
		// The scan keeps going after a view with no drawable is found, so a duplicate later in the
		// array still returns false with dialog 0. If every view has a drawable, an EMPTY_VALUE
		// label still counts as room. regName and regUrl must be non-null because equals is called
		// on them.
		boolean regCountBoolean = false;
		for(int i=0; i<REGAPPMAXCOUNT; i++){
			
			if(regName.equals(TempAppInfoName[i]) && regUrl.equals(TempAppPackage[i]) ){
				showDialog(DIALOG_ID_VALUE_EXCEPTION0);
				return false;
			}else if(!regCountBoolean && regAppImg[i].getDrawable() == null){
				regCountBoolean = true;
			}
		}
		
		if(!regCountBoolean) {
			for(int i=0; i<REGAPPMAXCOUNT; i++){
				if(EMPTY_VALUE.equals(TempAppLabel[i])) {
	  				return true;
				}
			}
			if(!regCountBoolean){
				showDialog(DIALOG_ID_VALUE_EXCEPTION1);
				return false;
			}
		}
		return true;
	}
	
	/**
	 * show() is called here, and the shown dialog is returned. Id 2 gets Save and Cancel; ids 0
	 * and 1 get a single button that only dismisses the dialog.
	 */
	public Dialog DialogExceptionCheck(int id){
		
		String dialMessage = "";
		switch(id){
			case DIALOG_ID_VALUE_EXCEPTION0: dialMessage = getResources().getString(R.string.exception5); break;
			case DIALOG_ID_VALUE_EXCEPTION1: dialMessage = getResources().getString(R.string.exception6); break;
			case DIALOG_ID_VALUE_EXCEPTION2: dialMessage = getResources().getString(R.string.exception7); break;
		}
		
		if( id != DIALOG_ID_VALUE_EXCEPTION0 && id != DIALOG_ID_VALUE_EXCEPTION1){
			return new AlertDialog.Builder(this)
			.setMessage(dialMessage)
			.setPositiveButton(getResources().getString(R.string.save_folder), new DialogInterface.OnClickListener() {
		        public void onClick(DialogInterface dialog, int whichButton) {
		        	// Save opens a fresh adapter around setDBAdapter. moveActivity then sees
		        	// clickBtnIndex 4, set by the end button, and runs regfinish so the widget
		        	// redraws from the new rows.
		        	DBConnect();
					DBOpen();
					setDBAdapter();
					DBClose();
					
					Intent resultValue = new Intent();
					setResult(RESULT_OK, resultValue);
					
					moveActivity();
				}
			})
			.setNegativeButton(getResources().getString(R.string.cancel_folder), new DialogInterface.OnClickListener() {
		        public void onClick(DialogInterface dialog, int whichButton) {
		        	moveActivity();
		        }
		    
			}).show();
		}else{
			return new AlertDialog.Builder(this)
			.setMessage(dialMessage)
			.setPositiveButton(getResources().getString(R.string.save_folder), new DialogInterface.OnClickListener() {
		        public void onClick(DialogInterface dialog, int whichButton) {
				}
			}).show();
		}
	}
		
	/**
	 * Compaction runs first, so the filled items occupy rows 0 to n-1. That is the layout
	 * AppFolder_Widget relies on when it counts labels and reads the first icons. All 27 slots,
	 * null ones included, are inserted after the delete, and the first insert returning 0 or less
	 * stops the loop and is returned.
	 */
	private long setDBAdapter(){
		
		reSetAppGrid();
		long result = 0;
		
		mDbHelper.REGI_APP_DELETE(mAppWidgetId);
		
		for(int i=0; i<REGAPPMAXCOUNT; i++){
			result = mDbHelper.REGI_APP_INSERT(mAppWidgetId, TempAppLabel[i], TempAppPackage[i], TempAppIcon[i], TempAppInfoName[i], TempAppKind[i]);
			if(result <= 0) break;
		}
		
		return result;
	}
	
	//Empty 값 체크해서 자리 나눠주기
	public void reSetAppGrid(){
		
		// Stable compaction of the arrays only; the image views are not redrawn. Example: packages
		// in slots 0, 2 and 5 move to 0, 1 and 2, and slots 3 to 26 become null with kind -1. The
		// placeholder has a null package, so it is dropped.
		String[] TempPackage 	= new String[REGAPPMAXCOUNT];
		String[] TempLabel 		= new String[REGAPPMAXCOUNT];
		String[] TempInfoName 	= new String[REGAPPMAXCOUNT];
		String[] TempIcon 		= new String[REGAPPMAXCOUNT];
		int[] TempKind 			= new int[REGAPPMAXCOUNT];
		
		int regIndex = 0;
		for(int i=0; i<REGAPPMAXCOUNT; i++){
			TempPackage[i] 		= null;
			TempLabel[i] 		= null;
			TempInfoName[i] 	= null;
			TempIcon[i] 		= null;
			TempKind[i]			= -1;
		}
		
		for(int i=0; i<REGAPPMAXCOUNT; i++){
			if(TempAppPackage[i] != null){
				TempPackage[regIndex] 	= TempAppPackage[i];
				TempLabel[regIndex] 	= TempAppLabel[i];
				TempInfoName[regIndex] 	= TempAppInfoName[i];
				TempIcon[regIndex] 		= TempAppIcon[i];
				TempKind[regIndex] 		= TempAppKind[i];
				
				regIndex++;
			}
		}
		for(int i=0; i<REGAPPMAXCOUNT; i++){
			TempAppPackage[i] 	= TempPackage[i];
			TempAppLabel[i] 	= TempLabel[i];
			TempAppInfoName[i] 	= TempInfoName[i];
			TempAppIcon[i] 		= TempIcon[i];
			TempAppKind[i] 		= TempKind[i];
		}
		
	}
	// 공통 버튼 리소스
	protected void setBtnResource(int CheckIndex){
		// Buttons 0 to 2 open the app, call and book screens unless already on that screen. Folder
		// settings (3) always moves, and End (4) shows the save prompt instead of moving.
		activityIndex = CheckIndex;
		
		AppBtn 		= (Button)findViewById(R.id.appBtn);
        CallBtn 	= (Button)findViewById(R.id.callBtn);
        BookBtn 	= (Button)findViewById(R.id.bookBtn);
        EndBtn 		= (Button)findViewById(R.id.endBtn);
        
        FolderSetBtn= (Button)findViewById(R.id.folderSetBtn);
        
        AppBtn.setOnClickListener(new Button.OnClickListener() {
        	public void onClick(View v){
        		if(activityIndex != 0){
            		clickBtnIndex = 0;
            		moveActivity();
        		}
        	}
        });
        
        CallBtn.setOnClickListener(new Button.OnClickListener() {
        	public void onClick(View v){
        		if(activityIndex != 1){
	        		clickBtnIndex = 1;
	        		moveActivity();
        		}
        	}
        });
        
        BookBtn.setOnClickListener(new Button.OnClickListener() {
        	public void onClick(View v){
        		if(activityIndex != 2){
	        		clickBtnIndex = 2;
	        		moveActivity();
        		}
        	}
        });
        
        FolderSetBtn.setOnClickListener(new Button.OnClickListener() {
        	public void onClick(View v){
        		clickBtnIndex = 3;
        		moveActivity();
        	}
        });
        
        EndBtn.setOnClickListener(new Button.OnClickListener() {
        	public void onClick(View v){
        		
        		clickBtnIndex = 4;
        		showDialog(DIALOG_ID_VALUE_EXCEPTION2);
        	}
        });
        
	}
	
	// 런처로 이동
	private void moveActivity(){
		
		Intent intent = null;
			vibe();
			// For indexes 0 to 3, the target gets FIRSTLOADCHECK false and every slot array, so
			// its getParam skips the database and keeps unsaved edits.
			if(clickBtnIndex < 4){
				switch(clickBtnIndex){
				case 0 : 
					intent = new Intent(this, AppFolderSet_Activity.class);
					break;
				case 1 : 
					intent = new Intent(this, AppFolder_AddCall_Activity.class);
					break;
				case 2 : 
					intent = new Intent(this, AppFolder_AddBook_Activity.class);
					break;
				case 3 : 
					intent = new Intent(this, AppFolderPro_Activity.class);
					break;
				default: 
					finish();
				}
				intent.putExtra("appWidgetId", mAppWidgetId);
				intent.putExtra("FIRSTLOADCHECK", false);
				intent.putExtra("TempAppPackage", TempAppPackage);
				intent.putExtra("TempAppLabel", TempAppLabel);
				intent.putExtra("TempAppInfoName", TempAppInfoName);
				intent.putExtra("TempAppIcon", TempAppIcon);
				intent.putExtra("TempAppKind", TempAppKind);
				
				startActivity(intent);
			}else{
				regfinish();
			}
			// Index 3 leaves this activity open beneath the folder settings screen; every other
			// index finishes it.
			if(clickBtnIndex != 3)
				finish();
	}
	/**
	 * Redraws this widget at once through the static updateAppWidget and returns RESULT_OK with
	 * the widget id to the starter.
	 */
	public void regfinish(){
		AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(this);
		AppFolder_Widget.updateAppWidget(this, appWidgetManager, mAppWidgetId);

		Intent resultValue = new Intent();
		resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, mAppWidgetId);
		setResult(RESULT_OK, resultValue);
	}
	
	// 진동
	protected void vibe(){
		// A 30 ms pulse; vibe is null until getWidgetID or getParam has run.
		vibe.vibrate(30);
	}
	/**
	 * The layout must contain admobLayout, which receives the banner before the request is loaded.
	 */
	public void adMob(){
	    adView = new AdView(this);
	    adView.setAdSize(AdSize.SMART_BANNER);
	    adView.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
		
		// Add the AdView to your view hierarchy.
		LinearLayout layout = (LinearLayout)findViewById(R.id.admobLayout);
		layout.addView(adView);
		
		// Initiate a generic request to load it with an ad.
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);
	}
	
}
