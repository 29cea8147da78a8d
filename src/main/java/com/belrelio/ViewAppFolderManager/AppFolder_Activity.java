/*
 * Shows one home-screen widget's folder and launches whatever entry the user taps. setFolderOption
 * loads the folder name and skin index, creating a default row on first open. The adapter's
 * constructor then copies the widget's registered rows into the inherited Temp* arrays that the
 * click handler reads. An entry is launched as a component, opened as a URL, or called or dialed
 * as a number, depending on its kind. Leaving by back or by a touch outside the folder updates the
 * widget, returns RESULT_OK with the widget id and finishes, while the settings button opens
 * AppFolderLoad_Activity instead.
 */
package com.belrelio.ViewAppFolderManager;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.ByteArrayInputStream;
import java.util.List;

public class AppFolder_Activity extends AppFolder_Util {

	List<ResolveInfo> pkgAppsList = null;

	int skinIndex = 0;
	int textColotIndex = 0;
	int textBackColotIndex = 0; 
	/**
	 * Replaced in setFolderOption either by the stored name or by "newFolder".
	 */
	String FolderName = "새폴더";
    
	GridView appFolderGrid;
	
	TextView SetText_Folder;
	
	Button Set_Btn;
	
	LinearLayout TotalLayout;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.appfolder_activity);
		appFolderGrid = (GridView)findViewById(R.id.appFolderGrid);

		// Must run before setFolderOption and the adapter, because both query by mAppWidgetId.
		getWidgetID();
		setResource();
		setFolderOption();	
		setAppGrid();
		
	}

	@Override
	public boolean onKeyDown (int keyCode, KeyEvent event) {
	    if(keyCode==KeyEvent.KEYCODE_BACK){
			widgetUpdate(true);
	    }
	    // Returns true for every key; only back closes the folder.
	    return true;
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event){
		LinearLayout TopLayout = (LinearLayout)findViewById(R.id.TopLayout);
		// The folder counts as spanning from TopLayout's height to that height plus TotalLayout's
		// height; with heights 100 and 400, touches at y < 100 or y > 500 close it.
		if(event.getY()<TopLayout.getHeight() || event.getY()>(TopLayout.getHeight()+TotalLayout.getHeight()) )
			 widgetUpdate(true);
	 
	    return false;

	}
	
	public void widgetUpdate(boolean check) {
		// With false, the activity finishes without a widget update or a result.
		if(check){
			AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(this);
			
			AppFolder_Widget.updateAppWidget(this, appWidgetManager, mAppWidgetId);
			Intent resultValue = new Intent();
			resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, mAppWidgetId);
			setResult(RESULT_OK, resultValue);
		}
	    finish();
	   }

	private void setResource() {
		Set_Btn = (Button)findViewById(R.id.Set_Btn);
		SetText_Folder = (TextView)findViewById(R.id.SetText_Folder);
		TotalLayout = (LinearLayout)findViewById(R.id.TotalLayout);
		
		Set_Btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) { 
				vibe();
				Intent intent = new Intent(AppFolder_Activity.this, AppFolderLoad_Activity.class);
				intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, mAppWidgetId);
				// CLEAR_TOP plus finish, so this folder screen is not left under the load screen.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				finish();
			}
		});
	}
	
	private void setFolderOption(){
		DBConnect();
		DBOpen();
		
		/*
		 * 폴더가 한번도 존재하지 않다면 newFolder라는 이름으로 등록
		 */
		mCursor = mDbHelper.FOLDER_TABLE_SELECT(mAppWidgetId);
		// When no row exists, one is inserted with the name "newFolder" and 0 for the skin and
		// both text color indexes; the two color fields then keep their default 0.
		mCursor.moveToFirst();
		if(mCursor.getCount()==0) {
			mDbHelper.FOLDER_TABLE_INSERT("newFolder",mAppWidgetId, 0, 0, 0);
			FolderName = "newFolder";
			skinIndex = 0;
		}else{
			// Columns 2 to 5 hold the name, skin, text color and text background color; only the
			// name and skin are applied on this screen.
			FolderName = mCursor.getString(2);
			skinIndex = mCursor.getInt(3);
			textColotIndex = mCursor.getInt(4);
			textBackColotIndex = mCursor.getInt(5);
		}
		
		if(mCursor!=null){
			mCursor.close();
			mCursor = null;
		} 
		DBClose();
		
		setSkinBack();
		setFolderName();
	}
	
    public void Toast()
    {
            Toast.makeText(this, getResources().getString(R.string.del_info), Toast.LENGTH_LONG).show();
    }
	
	private void setAppGrid(){
		 appFolderGrid.setAdapter(new AppAdapter(this,R.layout.listitem));

		 appFolderGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

		       @Override
		       public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
	
		       	 	vibe();

		       	 	// Grid positions map straight to slot indexes, so only slots 0 to appCount - 1
		       	 	// can be tapped.
		       	 	if(TempAppKind[position] == REGKIND_APP){//어플리케이션
		       	 		try{
		       	 			Intent launchIntent = new Intent(Intent.ACTION_MAIN);
		       	 			ComponentName launchComponent = new ComponentName(TempAppPackage[position],TempAppInfoName[position]);
		        			launchIntent.setComponent(launchComponent);
		        			startActivity(launchIntent);
		        			finish();
		       	 		}catch(Exception e){
		       	 			// Any failure to start the component, such as an uninstalled package,
		       	 			// shows the del_info toast and keeps the folder open.
		       	 			Toast();
		       	 		}
		       	 	}else if(TempAppKind[position] == REGKIND_BOOK){//즐겨찾기
			 			Intent i = new Intent(android.content.Intent.ACTION_VIEW);
			 			// For bookmarks, the package field holds the URL to open.
			 			Uri u = Uri.parse(TempAppPackage[position]);
			 			i.setData(u);
			 			startActivity(i);
			 			finish();
		       	 	}else if(TempAppKind[position] == REGKIND_CALL1){//전화번호
		       	 		 try
						 {
		       	 			 // CALL places the call directly while DIAL below only opens the
		       	 			 // dialer with the number; on failure the trace is printed and, unlike
		       	 			 // apps and bookmarks, the folder is not finished.
		       	 			 startActivity(new Intent("android.intent.action.CALL", Uri.parse("tel:"+TempAppPackage[position])));
						 }
						 catch(Exception e)
						 {
							    e.printStackTrace();
						 }
		       	 		
		       	 	}else if(TempAppKind[position] == REGKIND_CALL2){//전화번호
		       	 		 try
						 {
		       	 			 startActivity(new Intent("android.intent.action.DIAL", Uri.parse("tel:"+TempAppPackage[position])));
						 }
						 catch(Exception e)
						 {
							    e.printStackTrace();
						 }
		       	 		
		       	 	}
	
		       }    
		       
				public boolean isIntentAvailable(String packageurl) {
				    // Returns true at the first installed package whose name equals the given
				    // string, and false after checking all of them.
				    final PackageManager packageManager = getPackageManager();
				    List<ApplicationInfo> mInstalledPkgList = packageManager.getInstalledApplications(PackageManager.GET_UNINSTALLED_PACKAGES);
				    for (ApplicationInfo appInfo : mInstalledPkgList) {
				        if (appInfo.packageName.equals(packageurl)) {
				            return true;
				        }
				    }
				    return false;
				}

		    });    	
		}
	
	private void setSkinBack(){
		switch(skinIndex){
		case 0:
			TotalLayout.setBackgroundResource(R.drawable.folder_bg0);
			break;
		case 1:
			TotalLayout.setBackgroundResource(R.drawable.folder_bg1);
			break;
		case 2:
			TotalLayout.setBackgroundResource(R.drawable.folder_bg2);
			break;
		case 3:
			TotalLayout.setBackgroundResource(R.drawable.folder_bg3);
			break;
		case 4:
			TotalLayout.setBackgroundResource(R.drawable.folder_bg4);
			break;
		case 5:
			TotalLayout.setBackgroundResource(R.drawable.folder_bg5);
			break;
		case 6:
			TotalLayout.setBackgroundResource(R.drawable.folder_bg6);
			break;
		case 7:
			TotalLayout.setBackgroundResource(R.drawable.folder_bg7);
			break;			
		case 8:
			TotalLayout.setBackgroundResource(R.drawable.folder_bg8);
			break;	
		case 9:
			TotalLayout.setBackgroundResource(R.drawable.folder_bg9);
			break;	
		}
	}
	
	private void setFolderName(){
		SetText_Folder.setText(FolderName);
	}

	
    /*
	 *  어플리케이션 아이콘을 Grid안에 넣는 ArrayAdpater를 상속받는 클래스 
	 */
    public class AppAdapter extends ArrayAdapter<ResolveInfo> {
    	
    	int appCount = 0;
    	
  		public AppAdapter(Context context, int textViewResourceId) {
  		    super(context, textViewResourceId);
  		    // The count restarts at 0 and is rebuilt from the database in getRegAppDBAdaper.
  		    appCount = 0;
  		    getRegAppDBAdaper();
  		}
  		
  		@Override
  		 public int getCount() {
  		       return appCount;
  		 }
  		  
  		@Override
  		public View getView(int position, View convertView, ViewGroup parent){	
  			if (convertView == null) {
  				LayoutInflater vi= (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
  				convertView= vi.inflate(R.layout.listitem,null);
  			}

  			ImageView icon=(ImageView)convertView.findViewById(R.id.ivIcon);   
  			TextView name=(TextView)convertView.findViewById(R.id.tvName);	
  			name.setText(TempAppLabel[position]);  			
  			// The label is always black, whatever text color index setFolderOption read.
  			name.setTextColor(Color.rgb(0x00, 0x00, 0x00));//글씨 색상 검정
  			
  			byte[] byteIconImg = Base64.decode(TempAppIcon[position], Base64.DEFAULT);
  			 
  			ByteArrayInputStream inStream = new ByteArrayInputStream(byteIconImg);
  			Bitmap bm = BitmapFactory.decodeStream(inStream); 
  			
  			icon.setImageBitmap(bm);

  			return convertView;
    	}
  		
  		private void getRegAppDBAdaper(){
  			DBConnect();
  			DBOpen();
  			
  			// Each row goes into the slot matching its cursor position, using columns 2 to 6 for
  			// label, package, icon, class name and kind. Only rows with a non-null package are
  			// counted, so 27 rows with 5 packages set give an appCount of 5.
  			mCursor = mDbHelper.REGI_APP_SELECT(mAppWidgetId);
  	        
  			if(mCursor.moveToFirst()){
  	        	do{
  	        		TempAppLabel[mCursor.getPosition()] = mCursor.getString(2);
  	        		TempAppPackage[mCursor.getPosition()] =mCursor.getString(3);
  	        		TempAppIcon[mCursor.getPosition()] =mCursor.getString(4);
  	        		TempAppInfoName[mCursor.getPosition()] = mCursor.getString(5);
  	        		TempAppKind[mCursor.getPosition()] = mCursor.getInt(6);
  	         		if(TempAppPackage[mCursor.getPosition()]!=null)
  	        			appCount++; 	  	        		
  	        	}while(mCursor.moveToNext());
  	        }
			if(mCursor!=null){
				mCursor.close();
				mCursor = null;
			} 
  			DBClose();
  		}
    }
}
