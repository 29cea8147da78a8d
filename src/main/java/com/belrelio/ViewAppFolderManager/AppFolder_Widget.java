/*
 * Home-screen widget provider that draws each folder from the database. For every widget id it
 * builds RemoteViews whose button opens AppFolder_Activity for that widget. setFolderOption then
 * fills in the name, colours, skin and up to nine icons. Labels and icons pass through static
 * arrays and the static regAppCount, so setFolderOption must fill them before registerAppGrid
 * reads them in the same update. The editing activity also calls updateAppWidget after a save.
 */
package com.belrelio.ViewAppFolderManager;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.util.Base64;
import android.util.Log;
import android.widget.RemoteViews;

import java.io.ByteArrayInputStream;

/**
 * Home screen widget showing a folder's name, skin and its first nine app icons.
 */
public class AppFolder_Widget extends AppWidgetProvider {
	/**
	 * Filled by row position during setFolderOption and shared by every widget. Entries past this
	 * widget's rows may hold another folder's values, but only the first regAppCount icons are
	 * read.
	 */
	static String[] TempAppLabel 	= new String[27];
	static String[] TempAppIcon 	= new String[27];
	/**
	 * Reset to zero at the start of each setFolderOption, then counts the rows with a non-null
	 * label.
	 */
	static int regAppCount = 0;
	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager,
			int[] appWidgetIds) {
		super.onUpdate(context, appWidgetManager, appWidgetIds);
		final int N = appWidgetIds.length;
		// Each id is redrawn in turn through the same static path that regfinish uses.
		for (int i = 0; i < N; i++) {
			int appWidgetId = appWidgetIds[i];
			Log.d("W", "appWidgetId"+appWidgetId);
			updateAppWidget(context, appWidgetManager, appWidgetId);
		}
	}
	@Override
	public void onReceive(Context context, Intent intent){
		// Only delegates, so the base class still routes update broadcasts to onUpdate.
		super.onReceive(context, intent);
	}

	static void updateAppWidget(Context context, AppWidgetManager appWidgetManager,
			int appWidgetId) {
		RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget);
		
		Intent intent = new Intent(context, AppFolder_Activity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
		// Adding the id to the data makes each widget's intent distinct. Without it, getActivity
		// with request code 0 would hand back one shared pending intent carrying the first
		// widget's extras.
		intent.setData(ContentUris.withAppendedId(Uri.EMPTY, appWidgetId));
		PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, 0);
		
		views.setOnClickPendingIntent(R.id.Button01, pendingIntent);
		
		setFolderOption(context, appWidgetId, views);
		
		appWidgetManager.updateAppWidget(appWidgetId, views);
	}
	static void setFolderOption(Context context, int mAppWidgetId, RemoteViews views){
		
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
		
		regAppCount = 0;
		
		AppFolder_DBAdapter mDbHelper;
		Cursor mCursor;
		Cursor appCursor;
		
		mDbHelper = new AppFolder_DBAdapter(context);
		mDbHelper.open();
		// Folder row columns 2 to 5 hold the name, skin, text colour and text background indexes;
		// item rows give the label in column 2 and the icon in column 4.
		mCursor = mDbHelper.FOLDER_TABLE_SELECT(mAppWidgetId);
		appCursor = mDbHelper.REGI_APP_SELECT(mAppWidgetId);
		mCursor.moveToFirst();
		appCursor.moveToFirst();
		
		if(appCursor.getCount() > 0) {
			if(appCursor.moveToFirst()) {
				do {
					TempAppLabel[appCursor.getPosition()] = appCursor.getString(2); 
					TempAppIcon[appCursor.getPosition()] = appCursor.getString(4); 
					
					// Saved rows are compacted, so the counted labels sit in positions 0 to
					// regAppCount-1.
					if(TempAppLabel[appCursor.getPosition()] != null) regAppCount++;
					
				} while (appCursor.moveToNext());
			}
		}
		
		String FolderName = null;
		int skinIndex = 0;
		int textColotIndex = 0;
		int textBackColotIndex = 0;
		
		// With no folder row, a default row is inserted and all indexes stay 0. That gives white
		// text, textbg0 and widgetbg_up0, under the shown name "New Folder".
		if(mCursor.getCount() == 0){
			mDbHelper.FOLDER_TABLE_INSERT("NewFolder", mAppWidgetId, skinIndex, textColotIndex, textBackColotIndex);	
			FolderName = "New Folder";
		}else{
			FolderName = mCursor.getString(2);
			skinIndex = mCursor.getInt(3);
			textColotIndex = mCursor.getInt(4);
			textBackColotIndex = mCursor.getInt(5);
		}
		
		views.setTextViewText(R.id.FolderName, FolderName);
		// Colour and background indexes must lie in 0 to 10.
		views.setTextColor(R.id.FolderName, textColor[textColotIndex]);
		views.setImageViewResource(R.id.FolderNameBack, textBackImg[textBackColotIndex]);
		
		// A skin outside 0 to 9 leaves the layout's own image.
		switch(skinIndex){
			case 0 : views.setImageViewResource(R.id.WidgetView, R.drawable.widgetbg_up0); break;
			case 1 : views.setImageViewResource(R.id.WidgetView, R.drawable.widgetbg_up1); break;
			case 2 : views.setImageViewResource(R.id.WidgetView, R.drawable.widgetbg_up2); break;
			case 3 : views.setImageViewResource(R.id.WidgetView, R.drawable.widgetbg_up3); break;
			case 4 : views.setImageViewResource(R.id.WidgetView, R.drawable.widgetbg_up4); break;
			case 5 : views.setImageViewResource(R.id.WidgetView, R.drawable.widgetbg_up5); break;
			case 6 : views.setImageViewResource(R.id.WidgetView, R.drawable.widgetbg_up6); break;
			case 7 : views.setImageViewResource(R.id.WidgetView, R.drawable.widgetbg_up7); break;
			case 8 : views.setImageViewResource(R.id.WidgetView, R.drawable.widgetbg_up8); break;
			case 9 : views.setImageViewResource(R.id.WidgetView, R.drawable.widgetbg_up9); break;
		}
		
		// With no labelled rows, the icon views keep whatever the layout or an earlier update set.
		if(regAppCount > 0 ){
			registerAppGrid(context, 0, views);
		}
		
		if( mCursor != null )
			mCursor.close();
		
		if( appCursor != null )
			appCursor.close();
		
		mDbHelper.close();
	}
	
	/**
	 * Only the first nine items are drawn. Example: with regAppCount 4, icons 0 to 3 are decoded
	 * from Base64 and views 5 to 9 get a blank 30×30 ARGB_4444 bitmap, whose pixels start
	 * transparent.
	 */
	private static void registerAppGrid(Context ctx, int position, RemoteViews views){
		
		Bitmap[] iconBT = new Bitmap[9];
		
		for(int i = 0; i < 9; i++){
			if( i < regAppCount ){
				byte[] byteIconImg = Base64.decode(TempAppIcon[i], Base64.DEFAULT);
				ByteArrayInputStream inStream = new ByteArrayInputStream(byteIconImg);
				iconBT[i] = BitmapFactory.decodeStream(inStream);
			}else{
				iconBT[i] = Bitmap.createBitmap(30, 30, Bitmap.Config.ARGB_4444);
			}
		}
		
		views.setImageViewBitmap(R.id.WidgetAppImg01, iconBT[0]);
		views.setImageViewBitmap(R.id.WidgetAppImg02, iconBT[1]);
		views.setImageViewBitmap(R.id.WidgetAppImg03, iconBT[2]);
		views.setImageViewBitmap(R.id.WidgetAppImg04, iconBT[3]);
		views.setImageViewBitmap(R.id.WidgetAppImg05, iconBT[4]);
		views.setImageViewBitmap(R.id.WidgetAppImg06, iconBT[5]);
		views.setImageViewBitmap(R.id.WidgetAppImg07, iconBT[6]);
		views.setImageViewBitmap(R.id.WidgetAppImg08, iconBT[7]);
		views.setImageViewBitmap(R.id.WidgetAppImg09, iconBT[8]);
	}
	
}
