/*
 * Lets the user fill the fixed slots of one widget folder by picking from a grid of stored
 * applications. onCreate binds the slot images and their delete buttons, calls getParam, and then
 * builds the grid from the cursor that mDbHelper.INS_APP_SELECT returns. Tapping a grid item
 * copies that row into the first slot whose label equals EMPTY_VALUE and shows its decoded icon.
 * The inherited Temp* arrays hold the slot state shared by the add path, the delete buttons and
 * setDBAdapter, which rewrites the widget's registered rows from them. The grid is rebuilt on
 * resume only after a pause or stop has set ADClickBoolean.
 */
package com.belrelio.ViewAppFolderManager;

import android.app.Dialog;
import android.content.Context;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.ByteArrayInputStream;

public class AppFolderSet_Activity extends AppFolder_Util{
	
	GridView appGrid;
	/**
	 * Kept as a field so the click listener reads the same rows the adapter shows, and so setGrid
	 * can close the previous cursor before it replaces it.
	 */
	Cursor appInfoCur = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.appfolderset_activity);
		adMob();
		setResource();
		getParam();
		setGrid();
		setEmpty();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// onPause and onStop both set the flag, so each return to the foreground reloads the grid
		// once and then clears the flag.
		if(ADClickBoolean){
			setGrid();
			ADClickBoolean = false;
		}
		
	}
	
	@Override
	public void onPause() {
		super.onPause();
		ADClickBoolean = true;
	}
	
	@Override
	public void onStop() {
		super.onStop();
		ADClickBoolean = true;
	}
	
	@Override
	public Dialog onCreateDialog(int id) {
		return DialogExceptionCheck(id);	
	}
	
	public void setGrid() {
		
		DBConnect();
		DBOpen();
		
		// Null on the first call, so only later rebuilds close a cursor; it is unmanaged first so
		// the activity no longer tracks a cursor that is already closed.
		if(appInfoCur != null){
			stopManagingCursor(appInfoCur);
			appInfoCur.close();
		}
		appInfoCur = mDbHelper.INS_APP_SELECT();

		appGrid.setAdapter(new AppAdapter(this,R.layout.listitem,appInfoCur));		
		appGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				vibe();
				// The cursor columns used are 1 label, 2 package, 3 Base64 icon and 4 class name;
				// the slot is filled only when registerAppExceptionCheck, given the class name and
				// package, returns true.
				appInfoCur.moveToPosition(position);
				if(registerAppExceptionCheck(appInfoCur.getString(4),appInfoCur.getString(2))){	
					registerAppGrid(position);
				}
			}	 
        });
		/* DB Closed */
		startManagingCursor(appInfoCur);
		// The cursor stays open after this, because the adapter and the click listener keep
		// reading it.
		DBClose();
	}
	
	@Override
	public boolean onKeyDown (int keyCode, KeyEvent event) {
	    if(keyCode==KeyEvent.KEYCODE_BACK) // 뒤로버튼 클릭시 
	    {
	    	// Every key, back or not, returns true, so default key handling never runs on this
	    	// screen.
	    	clickBtnIndex = KeyEvent.KEYCODE_BACK;
	    	showDialog(DIALOG_ID_VALUE_EXCEPTION2);
	    }
	    return true;
	}	
	
	private void setResource() {
		appGrid = (GridView)findViewById(R.id.appGrid);
		 
		// 27 image views and 27 buttons are bound below, so the loop at the end expects
		// REGAPPMAXCOUNT to be at most 27.
		setBtnResource(0);
		regAppImg[0] = (ImageView)findViewById(R.id.regAppImg01);
	    regAppImg[1] = (ImageView)findViewById(R.id.regAppImg02);
	    regAppImg[2] = (ImageView)findViewById(R.id.regAppImg03);
	    regAppImg[3] = (ImageView)findViewById(R.id.regAppImg04);
	    regAppImg[4] = (ImageView)findViewById(R.id.regAppImg05);
	    regAppImg[5] = (ImageView)findViewById(R.id.regAppImg06);
	    regAppImg[6] = (ImageView)findViewById(R.id.regAppImg07);
	    regAppImg[7] = (ImageView)findViewById(R.id.regAppImg08);
	    regAppImg[8] = (ImageView)findViewById(R.id.regAppImg09);
	    regAppImg[9] = (ImageView)findViewById(R.id.regAppImg10);
	    regAppImg[10] = (ImageView)findViewById(R.id.regAppImg11);
	    regAppImg[11] = (ImageView)findViewById(R.id.regAppImg12);
	    regAppImg[12] = (ImageView)findViewById(R.id.regAppImg13);
	    regAppImg[13] = (ImageView)findViewById(R.id.regAppImg14);
	    regAppImg[14] = (ImageView)findViewById(R.id.regAppImg15);
	    regAppImg[15] = (ImageView)findViewById(R.id.regAppImg16);
	    regAppImg[16] = (ImageView)findViewById(R.id.regAppImg17);
	    regAppImg[17] = (ImageView)findViewById(R.id.regAppImg18);
	    regAppImg[18] = (ImageView)findViewById(R.id.regAppImg19);
	    regAppImg[19] = (ImageView)findViewById(R.id.regAppImg20);
	    regAppImg[20] = (ImageView)findViewById(R.id.regAppImg21);
	    regAppImg[21] = (ImageView)findViewById(R.id.regAppImg22);
	    regAppImg[22] = (ImageView)findViewById(R.id.regAppImg23);  
	    regAppImg[23] = (ImageView)findViewById(R.id.regAppImg24);
	    regAppImg[24] = (ImageView)findViewById(R.id.regAppImg25);
	    regAppImg[25] = (ImageView)findViewById(R.id.regAppImg26);
	    regAppImg[26] = (ImageView)findViewById(R.id.regAppImg27);
	    
	    regAppBtn[0] = (Button)findViewById(R.id.regAppBtn01);
	    regAppBtn[1] = (Button)findViewById(R.id.regAppBtn02);
	    regAppBtn[2] = (Button)findViewById(R.id.regAppBtn03);
	    regAppBtn[3] = (Button)findViewById(R.id.regAppBtn04);
	    regAppBtn[4] = (Button)findViewById(R.id.regAppBtn05);
	    regAppBtn[5] = (Button)findViewById(R.id.regAppBtn06);
	    regAppBtn[6] = (Button)findViewById(R.id.regAppBtn07);
	    regAppBtn[7] = (Button)findViewById(R.id.regAppBtn08);
	    regAppBtn[8] = (Button)findViewById(R.id.regAppBtn09);
	    regAppBtn[9] = (Button)findViewById(R.id.regAppBtn10);
	    regAppBtn[10] = (Button)findViewById(R.id.regAppBtn11);
	    regAppBtn[11] = (Button)findViewById(R.id.regAppBtn12);
	    regAppBtn[12] = (Button)findViewById(R.id.regAppBtn13);
	    regAppBtn[13] = (Button)findViewById(R.id.regAppBtn14);
	    regAppBtn[14] = (Button)findViewById(R.id.regAppBtn15);
	    regAppBtn[15] = (Button)findViewById(R.id.regAppBtn16);
	    regAppBtn[16] = (Button)findViewById(R.id.regAppBtn17);
	    regAppBtn[17] = (Button)findViewById(R.id.regAppBtn18);
	    regAppBtn[18] = (Button)findViewById(R.id.regAppBtn19);
	    regAppBtn[19] = (Button)findViewById(R.id.regAppBtn20);
	    regAppBtn[20] = (Button)findViewById(R.id.regAppBtn21);
	    regAppBtn[21] = (Button)findViewById(R.id.regAppBtn22);
	    regAppBtn[22] = (Button)findViewById(R.id.regAppBtn23);
	    regAppBtn[23] = (Button)findViewById(R.id.regAppBtn24);
	    regAppBtn[24] = (Button)findViewById(R.id.regAppBtn25);
	    regAppBtn[25] = (Button)findViewById(R.id.regAppBtn26);
	    regAppBtn[26] = (Button)findViewById(R.id.regAppBtn27);
	    
	    for(int i=0;i<REGAPPMAXCOUNT;i++)
	    {
		// A final copy per iteration, so each button deletes its own slot, for example the button
		// at i = 3 calls deleteAppGrid(3).
		final int index = i;

		regAppBtn[i].setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			    vibe();
				deleteAppGrid(index);			
			}
		});
		 
		// Each slot starts as the empty1 placeholder with no background until an app is placed in
		// it.
		regAppImg[i].setBackgroundResource(0);
		regAppImg[i].setImageResource(R.drawable.empty1);	
	    }
	}		

	/*
	 *등록된 어플리케이션 목록을 DB에 저장하는 함수
	 */
	private long setDBAdapter(){
		// Deletes every registered row of this widget, then inserts one row per slot, empty slots
		// included, stopping at the first insert that returns 0 or less. The last result is
		// returned, so a value of 0 or less means rows already inserted stay in place.
		long result = 0;
		mDbHelper.REGI_APP_DELETE(mAppWidgetId);
		for(int i=0;i<REGAPPMAXCOUNT;i++){ 
			result = mDbHelper.REGI_APP_INSERT(mAppWidgetId,TempAppLabel[i],TempAppPackage[i],TempAppIcon[i],TempAppInfoName[i],TempAppKind[i]);	
			if(result <= 0) break;
		}
		return result;
	}
	/*
	 *  선택한 어플리케이션을 첫 번째 빈 칸에 등록하는 함수
	 */
	private void registerAppGrid(int position){
		// Scans from slot 0; with slots 0 and 1 filled and slot 2 empty, the pick lands in slot 2.
		// When no slot is empty nothing changes, but setEmpty still runs.
		for(int i=0;i<REGAPPMAXCOUNT;i++) {
			if(EMPTY_VALUE.equals(TempAppLabel[i])){//등록
				regAppImg[i].setBackgroundResource(0);
				
				// The icon column is Base64 text; if the decoded bytes are not an image,
				// BitmapFactory returns null and the slot shows no icon.
				byte[] byteIconImg = Base64.decode(appInfoCur.getString(3), Base64.DEFAULT);
				ByteArrayInputStream inStream = new ByteArrayInputStream(byteIconImg);
				Bitmap bm = BitmapFactory.decodeStream(inStream); 
				
				regAppImg[i].setImageBitmap(bm);
				
				TempAppLabel[i] = appInfoCur.getString(1);
				TempAppPackage[i] =appInfoCur.getString(2);
				TempAppInfoName[i] = appInfoCur.getString(4);
				// The Base64 string itself is kept rather than the bitmap, so it can be written
				// back to the database unchanged.
				TempAppIcon[i] =appInfoCur.getString(3);
				// AppFolder_Activity reads this kind when the folder item is tapped and launches
				// the stored component.
				TempAppKind[i] = REGKIND_APP;
				break;			
			}
		}
		setEmpty();
	}
	
	/*
	 *  어플리케이션 아이콘을 Grid안에 넣는 ArrayAdpater를 상속받는 클래스 
	 */	
    public class AppAdapter extends ArrayAdapter<ResolveInfo> {
    	/**
    	 * The count is fixed when the adapter is built and ArrayAdapter's own list stays empty;
    	 * getView reads straight from the cursor, which is why setGrid builds a new adapter each
    	 * time.
    	 */
    	Cursor mCur = null;
    	int appCount = 0;
  		public AppAdapter(Context context, int textViewResourceId,Cursor cursor) {
  		    super(context, textViewResourceId);
  		    mCur = cursor;
  		    appCount = mCur.getCount();  		    
  		}
  		
  		@Override
  		 public int getCount() {
  		       return appCount;
  		 }
  		  
  		@Override
  		public View getView(int position, View convertView, ViewGroup parent){	
  			if (convertView == null) {
  				LayoutInflater vi= (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
  				// Views are inflated only when no recycled view is given; a recycled view is
  				// refilled below.
  				convertView= vi.inflate(R.layout.listitem,null);
  			}

  			ImageView icon=(ImageView)convertView.findViewById(R.id.ivIcon);   
  			TextView name=(TextView)convertView.findViewById(R.id.tvName);	
  			// The click listener moves this same cursor, so each read first positions it on the
  			// requested row.
  			mCur.moveToPosition(position);
  			name.setText(mCur.getString(1));
  			
  			byte[] byteIconImg = Base64.decode(mCur.getString(3), Base64.DEFAULT);
  			 
  			ByteArrayInputStream inStream = new ByteArrayInputStream(byteIconImg);
  			Bitmap bm = BitmapFactory.decodeStream(inStream); 
  			
  			icon.setImageBitmap(bm);

  			return convertView;
    	}
    }
}
