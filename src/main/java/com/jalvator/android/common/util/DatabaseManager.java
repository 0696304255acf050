package com.jalvator.android.common.util;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 기본적으로 data directory (.gbs)를 생성하고<br/>
 * db file을 관리하기 위한 기능을 포함한다. <br/>
 * 추가로 SQLiteDatabase instance를 static으로 관리할지 여부를 설정할 수 있다.
 *
 */
public class DatabaseManager {


	static final String DB_EXT_NAME = "sqlite";
	/**
	 * Relative to the files directory, with slashes on both sides so the file name can be appended
	 * directly.
	 */
	static final String DB_FILE_PATH = "/.gbs/";
	/**
	 * Set by the init methods; getDatabase in non-shared mode relies on an init having run first.
	 */
	static String DB_FILE_NAME ;

	/** 싱글톤으로 관리할지 여부 */
	static boolean shared = true;

	/** DB instance( 싱글턴으로 관리) */
	static SQLiteDatabase db;

	/**
	 * Set this before calling init; only a shared init opens the static instance.
	 */
	public static void setShared(boolean shared) {
		DatabaseManager.shared = shared;
	}

	public static boolean getShared(){
		return shared;
	}

	/**
	 * Asset으로 부터 db파일을 복사하여 instance 객체를 생성한다.
	 * @param fileName asset에 존재하는 db파일명
	 */
	public static void initDatabaseFromAsset(String fileName) throws Exception{
		Context ctx = ContextUtil.getContext();
		DB_FILE_NAME = fileName;
		String basePath = ctx.getFilesDir().getAbsolutePath() + DB_FILE_PATH;

		File baseFile = new File(basePath);
		if(!baseFile.exists()) {
			baseFile.mkdirs();
		}

		String dbPath = basePath+DB_FILE_NAME;
		File dbFile = new File(dbPath);

		// An existing database file is never replaced, so a newer asset is ignored until that file
		// is deleted.
		if(!dbFile.exists()) {

			InputStream is = ctx.getResources().getAssets().open(DB_FILE_NAME);

			FileOutputStream fos = null;
			try {
				fos = new FileOutputStream(dbFile);
				byte[] data = new byte[1024*4];
		    	int len = 0;
		        len = is.read(data, 0, data.length);

		        // A read of 0 or -1 ends the copy.
		        while(len > 0){
		        	fos.write(data, 0, len);
		            len = is.read(data, 0, data.length);
		        }
			    // data flush
			    fos.flush();

			    Log.d("gbs", "Database file copy completed.");
			} catch (Exception e) {
				// A partial copy is removed, so the next init copies the file again.
				dbFile.delete();
				throw e;
			} finally {
				// close
				if(null != fos) try{fos.close();}catch(IOException ie){ie.printStackTrace();}
				if(null != is) try{is.close();}catch(IOException ie){ie.printStackTrace();}
			}
		}

		// In shared mode one read-write instance is opened now and handed out by getDatabase.
		if(shared) {
			String dir = ctx.getFilesDir().getAbsolutePath();
			File f = new File(dir+DB_FILE_PATH+DB_FILE_NAME);
			db = SQLiteDatabase.openDatabase(f.getAbsolutePath(), null, SQLiteDatabase.OPEN_READWRITE);
			Log.d("gbs", "Database instance created.");
		}
	}

	/**
	 * Raw resource로 부터 db파일을 복사하여 instance 객체를 생성한다.
	 * @param resid raw resource id
	 */
	public static void initDatabaseFromRawResource(int resid) throws Exception{
		Context ctx = ContextUtil.getContext();
		String resName = ctx.getResources().getResourceEntryName(resid);
		// The file name is the resource entry name plus ".sqlite", e.g. an entry named "app" gives
		// "app.sqlite".
		DB_FILE_NAME = resName + "." + DB_EXT_NAME;
		String basePath = ctx.getFilesDir().getAbsolutePath() + DB_FILE_PATH;

		File baseFile = new File(basePath);
		if(!baseFile.exists()) {
			baseFile.mkdirs();
		}

		String dbPath = basePath+DB_FILE_NAME;
		File dbFile = new File(dbPath);

		// Same copy-once rule as the asset version.
		if(!dbFile.exists()) {

			InputStream is = ctx.getResources().openRawResource(resid);
			FileOutputStream fos = null;
			try {
				fos = new FileOutputStream(dbFile);
				byte[] data = new byte[1024*4];
		    	int len = 0;
		        len = is.read(data, 0, data.length);

		        while(len > 0){
		        	fos.write(data, 0, len);
		            len = is.read(data, 0, data.length);
		        }
			    // data flush
			    fos.flush();

			    Log.d("gbs", "Database file copy completed.");
			} catch (Exception e) {
				// A partial copy is removed, so the next init copies the file again.
				dbFile.delete();
				throw e;
			} finally {
				// close
				if(null != fos) try{fos.close();}catch(IOException ie){ie.printStackTrace();}
				if(null != is) try{is.close();}catch(IOException ie){ie.printStackTrace();}
			}
		}

		if(shared) {
			String dir = ctx.getFilesDir().getAbsolutePath();
			File f = new File(dir+DB_FILE_PATH+DB_FILE_NAME);
			db = SQLiteDatabase.openDatabase(f.getAbsolutePath(), null, SQLiteDatabase.OPEN_READWRITE);
			Log.d("gbs", "Database instance created.");
		}
	}

	/**
	 * SQLiteDatabase instance를 반환한다.
	 * @return Database instance
	 */
	public static SQLiteDatabase getDatabase() {
		SQLiteDatabase db;
		// Shared mode returns the same instance each time, null if init was not run. Otherwise a
		// new connection is opened per call, and the caller must close it.
		if(shared) {
			db = DatabaseManager.db;
		} else {
			Context ctx = ContextUtil.getContext();
			String dir = ctx.getFilesDir().getAbsolutePath();
			File f = new File(dir+DB_FILE_PATH+DB_FILE_NAME);
			db = SQLiteDatabase.openDatabase(f.getAbsolutePath(), null, SQLiteDatabase.OPEN_READWRITE);
			Log.d("gbs", "Database instance created.");
		}
		return db;
	}

	/**
	 * Cursor를 close한다.
	 * @param cursor
	 */
	public static void close(Cursor cursor) {
	    closeCursor(cursor);
	}

	/**
	 * db instance를 close한다.
	 * @param db
	 */
	public static void close(SQLiteDatabase db) {
		closeDatabase(db);
	}

	public static void closeCursor(Cursor cursor) {
		// Null is allowed and close errors are swallowed, so this can be used freely in cleanup
		// code.
		if(null != cursor) try{cursor.close();}catch(Exception e){}
	}

	/**
	 * db instance를 close한다.
	 * @param db
	 */
	public static void closeDatabase(SQLiteDatabase db) {
		if(null != db) try{db.close();}catch(Exception e){}
	}

	/**
	 * 공유 db instance를 close한다.
	 */
	public static void closeDatabase() {
		// The static field is not cleared afterwards, so getDatabase in shared mode still returns
		// the closed instance.
		try{if(null != db) db.close();}catch(Exception e){}
	}

	/**
	 * Cursor의 현재 데이터를 Map타입으로 반환한다.
	 * @param c
	 * @return
	 */
	public static Map toMap(Cursor c) {
		// Reads only the next row and advances the cursor; with no rows left it returns an empty
		// map.
		Map m = new HashMap();
		if(c.moveToNext()) {
			String[] cols = c.getColumnNames();
			for(int i = 0 ; i < cols.length ; i++) {
				// Every column is read as a string, regardless of its stored type.
				m.put(cols[i], c.getString(c.getColumnIndex(cols[i])));
			}
		}
		return m;
	}

	/**
	 * 반환되는 Cursor를 List타입으로 반환한다. Map타입의 데이터로 구성된다.
	 * @param c
	 * @return
	 */
	public static List toList(Cursor c){
		List list = new ArrayList();

		// Drains the cursor from its current position; rows already passed are not included.
		while(c.moveToNext()) {
			Map m = new HashMap();
			String[] cols = c.getColumnNames();
			for(int i = 0 ; i < cols.length ; i++) {
				m.put(cols[i], c.getString(c.getColumnIndex(cols[i])));
			}
			list.add(m);
		}

		return list;
	}
}
