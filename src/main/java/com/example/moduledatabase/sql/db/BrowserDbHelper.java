/*
 * Opens and creates the app's SQLite database and hands callers one shared helper. getInstance
 * keeps a single static helper tied to a context and builds a new one when a different context
 * arrives. db() is the usual entry: it asks getInstance with a null context and returns the
 * writable database, which SQLiteOpenHelper opens once and keeps. onCreate lays out all the tables
 * on first open.
 */
package com.example.moduledatabase.sql.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.norvanex.modulebase.globalvariable.BaseApplication;

/**
 * The one database of the app ("browser.db"), holding every table of the ProviderWrappers and of
 * BrowserDao. Column names are upper case, and each table has an _id key.
 */
public class BrowserDbHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "browser.db";
    /**
     * onCreate runs only when browser.db does not yet exist, so a table or column added there
     * reaches existing databases only through onUpgrade after raising this number.
     */
    private static final int DATABASE_VERSION = 1;

    public static final String TABLE_ACCOUNT = "ACCOUNT";
    public static final String TABLE_HISTORY = "HISTORY";
    public static final String TABLE_NEWBOOKMARKS = "NEWBOOKMARKS";
    public static final String TABLE_DOWNLOAD = "DOWNLOAD";
    public static final String TABLE_LAUNCHER = "LAUNCHER";
    public static final String TABLE_HOMEPOS = "HOMEPOS";
    public static final String TABLE_MINIPROG = "MINIPROG";
    public static final String TABLE_MYSPT = "MYSPT";
    public static final String TABLE_PLAYERHISTORY = "PLAYERHISTORY";
    public static final String TABLE_TRANSLATE = "TRANSLATE";
    public static final String TABLE_UACUSTOM = "UACUSTOM";
    public static final String TABLE_DINGYUE = "DINGYUE";
    public static final String TABLE_WHITE = "WHITE";
    public static final String TABLE_SEARCH = "SEARCH";

    /**
     * Shared by all callers, and read and replaced only inside the synchronized getInstance.
     */
    private static BrowserDbHelper sInstance;

    private BrowserDbHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * One helper per application context. A null context means the application's own.
     */
    public static synchronized BrowserDbHelper getInstance(Context context) {
        // Taking the application context keeps the helper from holding an Activity. If that gives
        // null, the passed context is used, and a null argument takes BaseApplication's context.
        Context app = context == null ? BaseApplication.getAppContext() : context.getApplicationContext();
        if (app == null) {
            app = context;
        }
        // This is a reference comparison, so a different context replaces the stored helper; with
        // one application context the helper is built once.
        if (sInstance == null || sInstance.mContext != app) {
            sInstance = new BrowserDbHelper(app);
            sInstance.mContext = app;
        }
        return sInstance;
    }

    /**
     * Each call goes through the synchronized getInstance. After the first call, which may create
     * the tables, getWritableDatabase returns the already-open database.
     */
    public static SQLiteDatabase db() {
        return getInstance(null).getWritableDatabase();
    }

    /**
     * Set right after construction in getInstance and used only there, to tell whether the stored
     * helper belongs to the context asked for.
     */
    private Context mContext;

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE_ACCOUNT + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, DETAIL TEXT, HOST TEXT, EXTRA TEXT, DATA TEXT, MD5 TEXT)");
        db.execSQL("CREATE TABLE " + TABLE_HISTORY + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, TITLE TEXT, URL TEXT, ORIGINALURL TEXT, DATE INTEGER, VISITS INTEGER DEFAULT 1)");
        db.execSQL("CREATE TABLE " + TABLE_NEWBOOKMARKS + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, TITLE TEXT, URL TEXT, PARENTID TEXT, POSITION INTEGER, DATEADDED INTEGER, DATEGROUPMODIFIED INTEGER, FAVICON TEXT, YUNID TEXT)");
        db.execSQL("CREATE TABLE " + TABLE_DOWNLOAD + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, SPEED TEXT, PERCENT TEXT, DATE INTEGER, URL TEXT, UA TEXT, LENGTH TEXT, PATH TEXT, STATUS TEXT, NAME TEXT, EXTRA TEXT, WEBURL TEXT, TASKID TEXT)");
        db.execSQL("CREATE TABLE " + TABLE_LAUNCHER + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, URL TEXT, TITLE TEXT)");
        db.execSQL("CREATE TABLE " + TABLE_HOMEPOS + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, URL TEXT, POSITION INTEGER)");
        db.execSQL("CREATE TABLE " + TABLE_MINIPROG + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, PLACE INTEGER, DETAIL TEXT)");
        db.execSQL("CREATE TABLE " + TABLE_MYSPT + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, UID INTEGER, DETAIL TEXT, MD5 TEXT, EXTRA TEXT, DETA TEXT)");
        db.execSQL("CREATE TABLE " + TABLE_PLAYERHISTORY + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, TITLE TEXT, URL TEXT, ORIGINURL TEXT, DATE INTEGER, FAVICON TEXT, POS INTEGER DEFAULT 0, DURING INTEGER DEFAULT 0)");
        db.execSQL("CREATE TABLE " + TABLE_TRANSLATE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, TITLE TEXT, RESULT TEXT, COLLECT TEXT)");
        db.execSQL("CREATE TABLE " + TABLE_UACUSTOM + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, NAME TEXT, UA TEXT)");
        db.execSQL("CREATE TABLE " + TABLE_DINGYUE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, CT TEXT, DETAIL TEXT)");
        // WhiteProviderWrapper relies on this UNIQUE HOST with CONFLICT_IGNORE. SEARCH has no such
        // constraint, so BrowserDao removes an old row by name before inserting.
        db.execSQL("CREATE TABLE " + TABLE_WHITE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, HOST TEXT UNIQUE)");
        db.execSQL("CREATE TABLE " + TABLE_SEARCH + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, NAME TEXT, TIME INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
