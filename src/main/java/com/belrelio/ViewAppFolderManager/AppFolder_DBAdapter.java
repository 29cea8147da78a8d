/*
 * Wraps the app's SQLite database, which has three tables: folder settings and registered entries,
 * both keyed by widget id, plus a table of installed-app entries with no widget key. A caller
 * creates the adapter, calls open() to get a writable database, runs the select, insert and delete
 * methods, then calls close(). Every query method reads mDb, so each needs open() first. beginTran
 * and commitTran wrap several writes in one transaction. The nested helper creates the tables on a
 * fresh database and upgrades older ones step by step.
 */
package com.belrelio.ViewAppFolderManager;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class AppFolder_DBAdapter 
{
    /**
     * Column names, public so callers can look up columns in the returned cursors.
     */
    public static final String KEY_ROWID = "_id";
    public static final String KEY_WIDGETID = "WIDGETID";
    public static final String KEY_LABEL = "APPLABEL";
    public static final String KEY_PACKAGE = "APPPACKAGE";
    public static final String KEY_ICON = "APPICON";
    public static final String KEY_INFONAME = "APPINFONAME";
    public static final String KEY_KINDINDEX = "APPKINDINDEX";
    public static final String KEY_FOLDERNAME = "FOLDERNAME";
    public static final String KEY_FOLDERSKININDEX = "FOLDERSKININDEX";
    public static final String KEY_TEXTCOLORNDEX = "TEXTCOLORINDEX"; 
    public static final String KEY_TEXTBACKINDEX = "TEXTBACKINDEX";
    
    public static final String KEY_INSAPP_LABEL = "INSAPPLABEL";
    public static final String KEY_INSAPP_PACKAGE = "INSAPPPACKAGE";
    public static final String KEY_INSAPP_ICON = "INSAPPICON";
    public static final String KEY_INSAPP_INFONAME = "INSAPPINFONAME";

    
    private static final String DATABASE_NAME = "PREW_APPFOLDE_DB";
    
    private static final String DATABASE_REGI_TABLE = "REGI_TABLE";
    /**
     * Nothing makes WIDGETID unique, so one widget can own many entry rows; REGI_APP_DELETE
     * removes them all at once.
     */
    private static final String DATABASE_REGI_TABLE_CREATE = 
            "create table " + DATABASE_REGI_TABLE + " (_id integer primary key autoincrement, " 
                +  KEY_WIDGETID + " int not null, "
                +  KEY_LABEL + " text not null, "
                +  KEY_PACKAGE + " text not null, "
                +  KEY_ICON + " text not null, "                
                +  KEY_KINDINDEX + " int not null, "
                +  KEY_INFONAME + " text not null);";
    
    /**
     * WIDGETID is not unique here either; inserting twice for one widget leaves two rows, and
     * FOLDER_TABLE_SELECT returns both.
     */
    private static final String DATABASE_FOLDER_TABLE = "FOLDER_TABLE";
    private static final String DATABASE_FOLDER_TABLE_CREATE = 
            "create table " + DATABASE_FOLDER_TABLE + " (_id integer primary key autoincrement, " 
    			+  KEY_WIDGETID + " int not null, "
                +  KEY_FOLDERSKININDEX + " int not null, "
                +  KEY_TEXTCOLORNDEX + " int not null, "
                +  KEY_TEXTBACKINDEX + " int not null, "
                +  KEY_FOLDERNAME + " text not null);";
    
    private static final String DATABASE_INSAPP_TABLE = "INSAPP_TABLE";
    private static final String DATABASE_INSAPP_TABLE_CREATE = 
    		"create table " + DATABASE_INSAPP_TABLE + " (_id integer primary key autoincrement, " 
                +  KEY_INSAPP_LABEL + " text not null, "
                +  KEY_INSAPP_PACKAGE + " text not null, "
                +  KEY_INSAPP_ICON + " text not null, "
                +  KEY_INSAPP_INFONAME + " text not null);";                
    
    /**
     * Opening a database stored with a lower number runs onUpgrade, with the stored number passed
     * as oldVersion.
     */
    private static final int DATABASE_VERSION = 6;

    private final Context mCtx;
    private SQLiteDatabase mDb;
    private DatabaseHelper mDbHelper;
    
    /**
     * Calls must be paired: commitTran marks the transaction successful and ends it, so the writes
     * in between are committed together.
     */
    public void beginTran(){
    	mDb.beginTransaction();
    }
    public void commitTran(){
    	mDb.setTransactionSuccessful();
    	mDb.endTransaction();
    }
    public AppFolder_DBAdapter(Context ctx) {
        this.mCtx = ctx;
    }
    
    /**
     * getWritableDatabase creates or upgrades the file through DatabaseHelper when needed. Returns
     * this so open can be chained after the constructor.
     */
    public AppFolder_DBAdapter open() throws SQLException {
        mDbHelper = new DatabaseHelper(mCtx);
        mDb = mDbHelper.getWritableDatabase();
        return this;
    }
    
    /**
     * Closes through the helper; mDb keeps its old reference, so open() must run again before any
     * further query.
     */
    public void close() {
        mDbHelper.close();
    }  
    
    /**
     * The widget id is appended as an int, so only digits and a sign can reach the SQL. The cursor
     * is moved to its first row; with no match it is empty, so callers should check getCount
     * before reading.
     */
    public Cursor FOLDER_TABLE_SELECT(int WidgetId) throws SQLException {
        Cursor mCursor =
            mDb.query(true, DATABASE_FOLDER_TABLE, new String[] {KEY_ROWID,
                    KEY_WIDGETID, KEY_FOLDERNAME, KEY_FOLDERSKININDEX, KEY_TEXTCOLORNDEX, KEY_TEXTBACKINDEX}, KEY_WIDGETID+
                    "="+WidgetId, null, null, null, null, null);
        if (mCursor != null) {
            mCursor.moveToFirst();
        }
        return mCursor;
    }
    
    /**
     * Returns the new row id, or -1 if the insert fails, for example when folderName is null and
     * hits the NOT NULL column.
     */
    public long FOLDER_TABLE_INSERT(String folderName, int WidgetId, int SkinIndex, int TextIndex, int TextBackIndex) {
        ContentValues initialValues = new ContentValues();
        
        initialValues.put(KEY_WIDGETID, WidgetId);
        initialValues.put(KEY_FOLDERNAME, folderName);
        initialValues.put(KEY_FOLDERSKININDEX, SkinIndex);
        initialValues.put(KEY_TEXTCOLORNDEX, TextIndex);
        initialValues.put(KEY_TEXTBACKINDEX, TextBackIndex);
        return mDb.insert(DATABASE_FOLDER_TABLE, null, initialValues);
    }
    
    /**
     * True only if at least one row for that widget was removed.
     */
    public boolean FOLDER_TABLE_DELETE(int WidgetId) {
        return mDb.delete(DATABASE_FOLDER_TABLE, KEY_WIDGETID + "=" + WidgetId, null) > 0;
    }
    
    /**
     * Same pattern as FOLDER_TABLE_SELECT; no sort order is given, so rows come back in no stated
     * order.
     */
    public Cursor REGI_APP_SELECT(int WidgetId) throws SQLException {
        Cursor mCursor =
            mDb.query(true, DATABASE_REGI_TABLE, new String[] {KEY_ROWID,
                    KEY_WIDGETID, KEY_LABEL, KEY_PACKAGE, KEY_ICON, KEY_INFONAME, KEY_KINDINDEX}, KEY_WIDGETID+
                    "="+WidgetId, null, null, null, null, null);
        if (mCursor != null) {
            mCursor.moveToFirst();
        }
        return mCursor;
    }
    
    public long REGI_APP_INSERT(int WidgetId, String Label, String Package, String iconImg, String InfoName, int kindIndex) {
        ContentValues initialValues = new ContentValues();
        
        initialValues.put(KEY_WIDGETID, WidgetId);
        initialValues.put(KEY_LABEL, Label);
        initialValues.put(KEY_PACKAGE, Package);
        initialValues.put(KEY_ICON, iconImg);
        initialValues.put(KEY_INFONAME, InfoName);
        initialValues.put(KEY_KINDINDEX, kindIndex);

        return mDb.insert(DATABASE_REGI_TABLE, null, initialValues);
    }
    
    public boolean REGI_APP_DELETE(int WidgetId) {
        return mDb.delete(DATABASE_REGI_TABLE, KEY_WIDGETID + "=" + WidgetId, null) > 0;
    }
    
    /**
     * Reads every row sorted by label; the other positional arguments set no filter, grouping or
     * limit.
     */
    public Cursor INS_APP_SELECT() throws SQLException {
        Cursor mCursor =
            mDb.query(true, DATABASE_INSAPP_TABLE, new String[] {KEY_ROWID,                   		
                    KEY_INSAPP_LABEL, KEY_INSAPP_PACKAGE, KEY_INSAPP_ICON, KEY_INSAPP_INFONAME}, null, null, null, null, KEY_INSAPP_LABEL, null);
        if (mCursor != null) {
            mCursor.moveToFirst();
        }
        return mCursor;
    }
    
    public long INS_APP_INSERT(String Label, String Package, String iconImg, String InfoName) {
        ContentValues initialValues = new ContentValues();
       
        initialValues.put(KEY_INSAPP_LABEL, Label);
        initialValues.put(KEY_INSAPP_PACKAGE, Package);
        initialValues.put(KEY_INSAPP_ICON, iconImg);
        initialValues.put(KEY_INSAPP_INFONAME, InfoName);

        return mDb.insert(DATABASE_INSAPP_TABLE, null, initialValues);
    }
    
    /**
     * A null where clause deletes every row; returns false when the table was already empty.
     */
    public boolean INS_APP_DELETE() {
        return mDb.delete(DATABASE_INSAPP_TABLE,null, null) > 0;
    }
    
     private static class DatabaseHelper extends SQLiteOpenHelper {

        DatabaseHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        /**
         * A fresh database gets all tables at the current schema, so onUpgrade never runs for it.
         */
        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL(DATABASE_FOLDER_TABLE_CREATE);
            db.execSQL(DATABASE_REGI_TABLE_CREATE);
            db.execSQL(DATABASE_INSAPP_TABLE_CREATE);
        }

        /**
         * Steps are cumulative: from version 4 both run, from 5 only the table creation, from 6
         * nothing. The added column lacks NOT NULL, so rows from before version 5 hold NULL there,
         * unlike rows in tables made by onCreate.
         */
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {           
            if(oldVersion < 5){
    			db.execSQL("ALTER TABLE FOLDER_TABLE ADD "+ KEY_TEXTBACKINDEX + " INT");
    		}
    		if(oldVersion < 6){   			     
    			db.execSQL(DATABASE_INSAPP_TABLE_CREATE);	            
    		}
        }
    }
}
