/*
 * Keeps one static SQLiteDatabase field, dbrw, for a database file at databaseFilename that
 * copyDataBase or openDatabase2 fills from a bundled asset. Each query and write helper opens a
 * fresh handle into dbrw, runs the caller's SQL, and maps result columns by position into
 * Plug_Notify, Authorize or Plug_Status objects or into integer maps. It then closes the cursor
 * and that handle. Callers must therefore write each SELECT with its columns in exactly the order
 * the matching helper reads them.
 */
package com.telroria.opureapp.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.util.Log;

import com.telroria.opureapp.App;
import com.telroria.opureapp.Tools;
import com.telroria.opureapp.contact.Authorize;
import com.telroria.opureapp.contact.Plug_Notify;
import com.telroria.opureapp.contact.Plug_Status;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DB {
	public static String DATABASE_PATH = Environment
			.getExternalStorageDirectory().toString();
	public static String DATABASE_FILENAME = "plug.db";
	
	public static String tablename = "Authorize";
	/**
	 * The helpers reassign this handle and close it themselves. If the seeded file is missing,
	 * openOrCreateDatabase creates an empty database and queries on its tables throw, so a copy
	 * method has to run first.
	 */
	public static SQLiteDatabase dbrw;

	/**
	 * Computed once, when the class is initialized, from App.root and App.dbName, so it names the
	 * same file as DB_PATH + DB_NAME.
	 */
	public static String databaseFilename = App.root + App.dbName;
	
	private static String DB_PATH = App.root;
	 
    /**
     * 在SQLiteDataBase中用這個值作為資料庫的文件名
     */
    private static String DB_NAME = App.dbName;
    
    /**
     * Unlike openDatabase2, this always overwrites the file with the asset, so rows written since
     * the last copy are replaced. An IOException from the copy reaches the caller.
     */
    public static void copyDataBase(Context context) throws IOException {
        InputStream myInput = context.getAssets().open(App.dbName);
        String outFileName = DB_PATH + DB_NAME;
        OutputStream myOutput = new FileOutputStream(outFileName);
 
        byte[] buffer = new byte[1024];
        int length;
        // The loop copies 1024-byte chunks until read returns -1 at the end of the asset.
        while ((length = myInput.read(buffer)) > 0) {
            myOutput.write(buffer, 0, length);
        }
        myOutput.flush();
        myOutput.close();
        myInput.close();
        // The file is opened only after the output stream is flushed and closed, so SQLite sees
        // the complete copy.
        dbrw = SQLiteDatabase.openOrCreateDatabase(outFileName, null);
    }
    
	/**
	 * Copies opera_app.db from assets only when databaseFilename does not exist yet, so an
	 * existing database keeps its rows; a copy that fails partway is removed. It then opens dbrw
	 * on the file and returns it, or null if the copy or the open throws.
	 */
	public static SQLiteDatabase openDatabase2(Context context) {
		try {
			String databaseFilename =
					App.root + App.dbName;
			
			// mkdir creates only the last directory level, so the parent of DB_PATH must already
			// exist.
			File dir = new File(DB_PATH);
			if (!dir.exists())
				dir.mkdir();
			
			if (!(new File(databaseFilename)).exists()) {
				try (InputStream is = context.getAssets().open(App.dbName);
						FileOutputStream fos = new FileOutputStream(databaseFilename)) {
					byte[] buffer = new byte[8192];
					int count = 0;
					while ((count = is.read(buffer)) > 0) {
						fos.write(buffer, 0, count);
					}
					Log.d("Marlow", "Create DB");
				} catch (IOException e) {
					new File(databaseFilename).delete();
					throw e;
				}
			}
			
			dbrw = SQLiteDatabase.openOrCreateDatabase(databaseFilename, null);
			return dbrw;
		} catch (Exception e) {
			Log.e("Marlow", e.toString());
			return null;
		}
	}
	
	// ===================== Share用SQL ======================================
	public static String Query_Single(String query_SQL, String... args) {
		String ReturnData = "";
		dbrw = SQLiteDatabase
				.openOrCreateDatabase(databaseFilename, null);
		
		Tools.gzlog("Query_Single", query_SQL, Tools.logEnd);

		Cursor c = dbrw.rawQuery(query_SQL, args);
		Tools.gzlog("Query_Single", "c.getColumnCount() - " + c.getColumnCount(), Tools.logEnd);
		// Any SELECT reports at least one column even when it matches zero rows. In that case
		// moveToFirst fails, getString throws, the empty catch swallows it, and ReturnData stays
		// "".
		if (c.getColumnCount() > 0) {
			c.moveToFirst();
			try {
				ReturnData = c.getString(0);
				Tools.gzlog("Query_Single", "ReturnData - " + ReturnData, Tools.logEnd);
			} catch (Exception e) {

			}
			// Advancing the cursor here does not affect the result, which is always taken from the
			// first row only.
			c.moveToNext();
		}
		c.close();
		dbrw.close();
		return ReturnData;
	}

	// ===================== Notify用SQL ======================================
	public static List<Plug_Notify> getAllPsh_Notify(String search_SQL) {
		dbrw = SQLiteDatabase
				.openOrCreateDatabase(databaseFilename, null);

		List<Plug_Notify> PlugList = new ArrayList<Plug_Notify>();

		Log.d("Marlow", search_SQL);
		Cursor c = dbrw.rawQuery(search_SQL, null);
		// 若有符合則取true
		if (c.moveToFirst()) {
			do {
				Plug_Notify plug = new Plug_Notify();
				plug.setOutletID(c.getString(0));
				plug.setPlugName(c.getString(1));
				plug.setMsgType(c.getString(2));
				plug.setMsgContent(c.getString(3));
				plug.setMsgTo(c.getString(4));
				plug.setRecTime(c.getString(5));
				plug.setPushID(c.getString(6));
				PlugList.add(plug);
			} while (c.moveToNext());
		}
		c.close();
		dbrw.close();
		return PlugList;
	}

	// ===================== Authorize用SQL ======================================
	public static List<Authorize> get_Cancle_Authorize(String search_SQL, String... args) {
		dbrw = SQLiteDatabase
				.openOrCreateDatabase(databaseFilename, null);

		List<Authorize> PlugList = new ArrayList<Authorize>();

		Log.d("Marlow", search_SQL);
		Cursor c = dbrw.rawQuery(search_SQL, args);
		// 若有符合則取true
		if (c.moveToFirst()) {
			do {
				Authorize plug = new Authorize();
				plug.setUser_Name(c.getString(0));
				plug.setDevice(c.getString(1));
				PlugList.add(plug);
			} while (c.moveToNext());
		}
		c.close();
		dbrw.close();
		return PlugList;
	}

	/**
	 * search_SQL must select seven columns in order: user name, plug name, outlet ID, admin flag,
	 * friend, FName and device.
	 */
	public static List<Authorize> getAllAuthorize(String search_SQL) {
		dbrw = SQLiteDatabase
				.openOrCreateDatabase(databaseFilename, null);

		List<Authorize> PlugList = new ArrayList<Authorize>();

		Log.d("Marlow", search_SQL);
		Cursor c = dbrw.rawQuery(search_SQL, null);
		// 若有符合則取true
		if (c.moveToFirst()) {
			do {
				Authorize plug = new Authorize();
				plug.setUser_Name(c.getString(0));
				plug.setPlugName(c.getString(1));
				plug.setOutlet_ID(c.getString(2));
				plug.setAdmin_Flag(c.getString(3));
				plug.setFriend(c.getString(4));
				plug.setFName(c.getString(5));
				plug.setDevice(c.getString(6));
				PlugList.add(plug);
			} while (c.moveToNext());
		}
		c.close();
		dbrw.close();
		return PlugList;
	}

	// 取得插座ID
	public static List<Authorize> getOutletAuthorize(String search_SQL) {
		dbrw = SQLiteDatabase
				.openOrCreateDatabase(databaseFilename, null);

		List<Authorize> PlugList = new ArrayList<Authorize>();

		Log.d("Marlow", search_SQL);
		Cursor c = dbrw.rawQuery(search_SQL, null);
		// 若有符合則取true
		if (c.moveToFirst()) {
			do {
				Authorize plug = new Authorize();
				plug.setOutlet_ID(c.getString(0));
				PlugList.add(plug);
			} while (c.moveToNext());
		}
		c.close();
		dbrw.close();
		return PlugList;
	}

	// 基本信息結合
	public static List<Authorize> getAuthorize(String search_SQL) {
		dbrw = SQLiteDatabase
				.openOrCreateDatabase(databaseFilename, null);

		List<Authorize> PlugList = new ArrayList<Authorize>();

		Log.d("Marlow", search_SQL);
		Cursor c = dbrw.rawQuery(search_SQL, null);
		// 若有符合則取true
		if (c.moveToFirst()) {
			do {
				Authorize plug = new Authorize();
				plug.setOutlet_ID(c.getString(0));
				plug.setUser_Name(c.getString(1));
				plug.setDevice(c.getString(2));
				PlugList.add(plug);
			} while (c.moveToNext());
		}
		c.close();
		dbrw.close();
		return PlugList;
	}

	/**
	 * Expects three columns in order: user name, admin flag and device.
	 */
	public static List<Authorize> getAuthorize_adminFlag_U(String search_SQL) {
		dbrw = SQLiteDatabase
				.openOrCreateDatabase(databaseFilename, null);

		List<Authorize> PlugList = new ArrayList<Authorize>();

		Log.d("Marlow", search_SQL);
		Cursor c = dbrw.rawQuery(search_SQL, null);
		// 若有符合則取true
		if (c.moveToFirst()) {
			do {
				Authorize plug = new Authorize();
				plug.setUser_Name(c.getString(0));
				plug.setAdmin_Flag(c.getString(1));
				plug.setDevice(c.getString(2));
				PlugList.add(plug);
			} while (c.moveToNext());
		}
		c.close();
		dbrw.close();
		return PlugList;
	}

	// ===================== plugstatus用SQL ======================================
	public static List<Plug_Status> getAllPlug_Status(String search_SQL) {
		dbrw = SQLiteDatabase
				.openOrCreateDatabase(databaseFilename, null);

		List<Plug_Status> PlugList = new ArrayList<Plug_Status>();

		Log.d("Marlow", search_SQL);
		Cursor c = dbrw.rawQuery(search_SQL, null);
		// 若有符合則取true
		if (c.moveToFirst()) {
			do {
				Plug_Status plug = new Plug_Status();
				plug.setOutletID(c.getString(0));
				plug.setNatureValue(c.getString(1));
				plug.setControlValue(c.getString(2));
				plug.setFilterValue(c.getString(3));
				plug.setISONLINE(c.getString(4));
				PlugList.add(plug);
			} while (c.moveToNext());
		}
		c.close();
		dbrw.close();
		return PlugList;
	}

	// ===================== Chart用SQL ======================================
	public static ArrayList<HashMap<String, Integer>> getSampleWet(String outletID) {
		dbrw = SQLiteDatabase
				.openOrCreateDatabase(databaseFilename, null);

		String[] from = new String[] { "WetFood", "Wet3C", "WetBody", "WetSkin", "Hour" };// 要取值的欄位
		String where = "OutletId=? AND Date='T'";// 條件式
		String[] selectionArgs = new String[] { String.valueOf(outletID) };// 條件引數陣列
		String groupBy = null;// 省略
		String having = null;// 省略
		String orderBy = "Hour ASC";// 排序設定
		Cursor c = dbrw.query("WETCHART", from, where, selectionArgs, groupBy,
				having, orderBy);// 查詢
		ArrayList<HashMap<String, Integer>> TimeList = new ArrayList<HashMap<String, Integer>>();
		// The loop visits the rows by index with moveToPosition. With zero rows nothing is added
		// and an empty list is returned.
		if (c.getCount() > 0)
			for (int i = 0; i < c.getCount(); i++) {
				c.moveToPosition(i);
				HashMap<String, Integer> item = new HashMap<String, Integer>();
				item.put("food", c.getInt(0));
				item.put("3c", c.getInt(1));
				item.put("body", c.getInt(2));
				item.put("skin", c.getInt(3));
				item.put("hour", c.getInt(4));
				TimeList.add(item);
			}
		c.close();
		dbrw.close();
		return TimeList;
	}

	/**
	 * Matches rows on both the outlet and the exact Date text E_Date. For example, rows (Hour 3,
	 * Wet 40) and (Hour 1, Wet 55) come back as [{wet=55, hour=1}, {wet=40, hour=3}] because of
	 * the Hour ASC ordering.
	 */
	public static ArrayList<HashMap<String, Integer>> getDayWet(String outletID, String E_Date) {
		Tools.gzlog("getDayWet - " + E_Date, outletID, Tools.logStart);
		dbrw = SQLiteDatabase
				.openOrCreateDatabase(databaseFilename, null);

		String[] from = new String[] { "Wet", "Hour" };// 要取值的欄位
		String where = "OutletId=? AND Date=?";// 條件式
		String[] selectionArgs = new String[] { String.valueOf(outletID), String.valueOf(E_Date) };// 條件引數陣列
		String groupBy = null;// 省略
		String having = null;// 省略
		String orderBy = "Hour ASC";// 排序設定
		Cursor c = dbrw.query("WETCHART", from, where, selectionArgs, groupBy,
				having, orderBy);// 查詢
		ArrayList<HashMap<String, Integer>> TimeList = new ArrayList<HashMap<String, Integer>>();
		if (c.getCount() > 0)
			for (int i = 0; i < c.getCount(); i++) {
				c.moveToPosition(i);
				// Logs the Wet column both as stored text and as the integer put into the map.
				Tools.gzlog("getDayWet - " + E_Date, c.getString(0) + " - " + c.getInt(0), Tools.logEnd);
				HashMap<String, Integer> item = new HashMap<String, Integer>();
				item.put("wet", c.getInt(0));
				item.put("hour", c.getInt(1));
				TimeList.add(item);
			}
		c.close();
		dbrw.close();
		Tools.gzlog("getDayWet - " + E_Date, outletID, Tools.logEnd);
		return TimeList;
	}

	/**
	 * The same shape as getDayWet, but it reads PM from AIRCHART and maps it under the key pm.
	 */
	public static ArrayList<HashMap<String, Integer>> getDayPM(String outletID, String E_Date) {
		dbrw = SQLiteDatabase
				.openOrCreateDatabase(databaseFilename, null);

		String[] from = new String[] { "PM", "Hour" };// 要取值的欄位
		String where = "OutletId=? AND Date=?";// 條件式
		String[] selectionArgs = new String[] { String.valueOf(outletID), String.valueOf(E_Date) };// 條件引數陣列
		String groupBy = null;// 省略
		String having = null;// 省略
		String orderBy = "Hour ASC";// 排序設定
		Cursor c = dbrw.query("AIRCHART", from, where, selectionArgs, groupBy,
				having, orderBy);// 查詢
		ArrayList<HashMap<String, Integer>> TimeList = new ArrayList<HashMap<String, Integer>>();
		if (c.getCount() > 0)
			for (int i = 0; i < c.getCount(); i++) {
				c.moveToPosition(i);
				// The log pairs column 1 (Hour, as text) with column 0 (PM, as an integer).
				Tools.gzlog("getDayPM - " + E_Date, c.getString(1) + " - " + c.getInt(0), Tools.logEnd);
				HashMap<String, Integer> item = new HashMap<String, Integer>();
				item.put("pm", c.getInt(0));
				item.put("hour", c.getInt(1));
				TimeList.add(item);
			}
		c.close();
		dbrw.close();
		return TimeList;
	}

	// ===================== 通用SQL ======================================
	public static void UpData_SQL(String update_SQL, Object... args) {
		dbrw = SQLiteDatabase
				.openOrCreateDatabase(databaseFilename, null);
		
		Tools.gzlog("UpData_SQL", update_SQL, Tools.logEnd);
		dbrw.execSQL(update_SQL, args);
		
		dbrw.close();
	}

	/**
	 * This method runs its statement exactly as UpData_SQL and ADD_SQL do; only the log label
	 * differs, so any single non-SELECT statement works here.
	 */
	public static void Delete_SQL(String Delete_Data, Object... args) {
		dbrw = SQLiteDatabase
				.openOrCreateDatabase(databaseFilename, null);

		Tools.gzlog("Delete_SQL", Delete_Data, Tools.logEnd);
		dbrw.execSQL(Delete_Data, args);

		dbrw.close();
	}

	/**
	 * The statement runs on a freshly opened handle that is closed before returning, so nothing
	 * stays open between calls.
	 */
	public static void ADD_SQL(String ADD_Data, Object... args) {
		dbrw = SQLiteDatabase
				.openOrCreateDatabase(databaseFilename, null);

		Tools.gzlog("ADD_SQL", ADD_Data, Tools.logEnd);
		dbrw.execSQL(ADD_Data, args);

		dbrw.close();
	}
	
}
