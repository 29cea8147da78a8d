/*
 * On a first launch, when the stored flag is still true, this activity lists every launcher
 * activity and shows a horizontal progress dialog. Creating that dialog starts a background
 * thread, which empties the installed-app table and stores each app's label, package, activity
 * name and a Base64 PNG icon inside one transaction. After the thread commits, callSetFoler clears
 * the flag and opens AppFolderSet_Activity for the same widget id, then finishes. On later
 * launches onCreate skips the loading and goes straight to callSetFoler.
 */
package com.belrelio.ViewAppFolderManager;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.Window;

import java.io.ByteArrayOutputStream;
import java.util.List;

//AppFolderLoad_Activity
//runTime : insert installed Apps in Table
public class AppFolderLoad_Activity extends Activity {
	
	public Cursor mCursor;
	
	//FOR CALLING SHARED PREFERENCE VALUE
	//PREFS_INSTALL_CHECK : whether the installed applications still have to be loaded
    private static final String PREFS_INSTALL_CHECK = "com.belrelio.ViewAppFolderManager.PREFS_INSTALL_CHECK";
	
    // TABLE CONNECTION CLASS
    AppFolder_DBAdapter mDbHelper; 
    
    // TARGET WIDGET ID
    int mAppWidgetId;
    
    // INFORMATION TABLE
	// APPLICATION INFO IN MANIFEST.XML
    List<ResolveInfo> pkgAppsList = null;
	String[] InsAppLabel = null;
	String[] InsAppPackage = null;
	String[] InsAppInfoName = null;
	String[] InsAppIcon = null;
    
    // PROGRESSBAR FOR INSTALL APPLICATION INFORMATION
    ProgressThread progressThread;
    ProgressDialog progressDialog;

    /**
     * The thread fills this with the list size when it starts, and it is the loop's upper bound.
     */
    int INSAPPTOTALCOUNT = 0;
    
    public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

    	// Request for no Title in view
	   	requestWindowFeature(Window.FEATURE_NO_TITLE);

	   	// Widget ID Call
	   	getWidgetID();
	   
	   	// FOR PREFERENCE VALUE ---------
		SharedPreferences settings = this.getSharedPreferences(PREFS_INSTALL_CHECK, MODE_PRIVATE);
	       
       	// The default of true makes a fresh install, which has no stored value, take the loading
       	// branch; callSetFoler writes false, so later launches skip it.
       	boolean notifybBoolean = settings.getBoolean(PREFS_INSTALL_CHECK, true);
       	// FOR PREFERENCE VALUE ---------
        	
       	if(notifybBoolean){
        	Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
            mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            
            // Each ResolveInfo is one launcher activity, so an app with two launcher entries
            // yields two rows.
            pkgAppsList = getPackageManager().queryIntentActivities(mainIntent, 0);

            // showDialog(0) leads to onCreateDialog, which reads pkgAppsList.size() for the
            // progress maximum, so the list must be filled before this call.
            showDialog(0);
            
        }else{
        	callSetFoler();
        }
	}
    
    //not working in the BACK KEY at loading view
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes every key, Back included, so the user cannot leave while the
        // table is being rebuilt.
        return true;
	}
    
	//FOR WIDGET_ID Ini Function
	private void getWidgetID(){
		Intent intent = getIntent();
		Bundle extras = intent.getExtras();
	   	
	   	//use Default Value 0
		if(extras != null){
			// Without extras the field keeps its default 0, which equals INVALID_APPWIDGET_ID, so
			// the check below also catches that case.
			mAppWidgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
		}
		
		if (mAppWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
			finish();
	    }
	}
	
	//Progress DIALOG EVENT HANDLER
	public Dialog onCreateDialog(int id) {
		// The id is not examined, so every dialog this activity requests is the loading progress
		// dialog.
		String load_info = getResources().getString(R.string.load_info);
		
		progressDialog = new ProgressDialog(this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setMessage(load_info);
        progressDialog.setMax(pkgAppsList.size());
        progressDialog.setCancelable(false);
        // The loader starts as soon as the dialog is built, so loading begins with the dialog's
        // first display.
        progressThread = new ProgressThread();
        progressThread.start();
        return progressDialog;
    }
	
	//FOR THREAD OF BRING A PACKAGE INFORMATION
	private class ProgressThread extends Thread{
	    // Class constants defining state of the thread
	    final static int STATE_DONE = 0;
	    final static int STATE_RUNNING = 1;
	    int loadCount = 0;

	    // Member data
	    int mState;
	    
    	public void run() {

            mState = STATE_RUNNING; 
            INSAPPTOTALCOUNT = pkgAppsList.size();

            // Rebuild the installed application table,
            // updating the progress bar as loading proceeds

            loadCount = 0;
            DBConnect();
            DBOpen();
            // The delete and all inserts share one transaction and take effect together at
            // commitTran.
            mDbHelper.beginTran();
            mDbHelper.INS_APP_DELETE();
            // Each pass stores one app; when loadCount reaches the total, the state becomes done
            // and the loop exits. With an empty list the first pass ends it, which leaves the
            // table emptied.
            while (mState == STATE_RUNNING) {

                try {
                    Thread.sleep(0);
                } catch (InterruptedException e) {
                }

                if(loadCount<INSAPPTOTALCOUNT){
                	String InsAppLabel = pkgAppsList.get(loadCount).loadLabel(getPackageManager()).toString();
                	String InsAppPackage = pkgAppsList.get(loadCount).activityInfo.applicationInfo.packageName;
                	String InsAppInfoName = pkgAppsList.get(loadCount).activityInfo.name;
                	
        	        ByteArrayOutputStream stream = new ByteArrayOutputStream();
		            Drawable drawable = pkgAppsList.get(loadCount).loadIcon(getPackageManager());
		            // Every icon is drawn into a fixed 60x60 ARGB_4444 bitmap, whatever its source
		            // size, then PNG-encoded and Base64-encoded so it can be passed as a string.
		            Bitmap bitmap = Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_4444);
		            Canvas canvas = new Canvas(bitmap);
		            drawable.setBounds(0, 0, 60, 60);
		            drawable.draw(canvas);
		            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
		            byte[] image=stream.toByteArray();
		            String InsAppIcon = Base64.encodeToString(image,Base64.DEFAULT); 
                	
		            setInstallAppDB(InsAppLabel, InsAppPackage, InsAppIcon, InsAppInfoName);
		            
		            // The progress is set before the increment, so with 10 apps the last value
		            // shown is 9 of a maximum of 10.
		            progressDialog.setProgress(loadCount);
		            loadCount++; 
                }else{
                    // Set the state to done  
                    mState = STATE_DONE; 
                }
            }
            // Commit comes before close. The dialog is dismissed before moving on, because
            // callSetFoler finishes this activity.
            mDbHelper.commitTran();
            DBClose();
            dismissDialog(0);
            callSetFoler();
    	}
    	
    	private void setInstallAppDB(String InsAppLabel, String InsAppPackage, String InsAppIcon, String InsAppInfoName){
	   		mDbHelper.INS_APP_INSERT(InsAppLabel, InsAppPackage, InsAppIcon, InsAppInfoName);
	   	}
    }
    
	//CALL AppFolderSet_Activity
    private void callSetFoler(){
    	SharedPreferences.Editor mEditor;
    	SharedPreferences mSharedPreferences = getSharedPreferences(PREFS_INSTALL_CHECK, MODE_PRIVATE);
        mEditor = mSharedPreferences.edit();
        // Writing false here, on both paths, is what makes later launches skip the loading step;
        // commit writes synchronously.
        mEditor.putBoolean(PREFS_INSTALL_CHECK, false);
        mEditor.commit();

        Intent intent = new Intent(this, AppFolderSet_Activity.class);
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, mAppWidgetId);
        
   		intent.putExtra("FIRSTLOADCHECK", true);
	    // CLEAR_TOP removes any activities above an existing AppFolderSet_Activity in the task.
	    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }
    
    private void DBConnect()
 	{
 		// A new adapter is made on each connect, and DBOpen must follow before any query.
 		mDbHelper = new AppFolder_DBAdapter(this);    	
 	}
    
    private void DBOpen()
 	{
 		mDbHelper.open();
 	}
 	
    private void DBClose()
 	{
    	mDbHelper.close();
 	}
}
