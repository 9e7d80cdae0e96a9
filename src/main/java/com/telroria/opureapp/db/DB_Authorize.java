/*
 * Manages the Authorize table through its own static dbrw, which is separate from DB.dbrw, on a
 * plug.db file under external storage. openDatabase2 must run before any other method, because
 * they use dbrw without opening it. AddPlug_Authorize and Delete_Authorizes close dbrw after their
 * statement, so openDatabase2 has to be called again before the next use. The phone and SMS
 * methods leave it open.
 */
package com.telroria.opureapp.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.util.Log;

import com.telroria.opureapp.App;
import com.telroria.opureapp.contact.Authorize;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class DB_Authorize {
	public static String DATABASE_PATH = Environment
			.getExternalStorageDirectory().toString();
	public static String DATABASE_FILENAME = "plug.db";
	public static String tablename = "Authorize";
	public static SQLiteDatabase dbrw;

	/**
	 * Copies nine fields from plug into same-named columns and inserts one row. insert returns -1
	 * on failure, and that result is ignored here.
	 */
	public static void AddPlug_Authorize(Authorize plug) {
		ContentValues Value = new ContentValues();
		Value.put("User_Name", plug.getUser_Name());
		Value.put("PlugName", plug.getPlugName());
		Value.put("Outlet_ID", plug.getOutlet_ID());
		Value.put("Admin_Flag", plug.getAdmin_Flag());
		Value.put("Friend", plug.getFriend());
		Value.put("FName", plug.getFName());
		Value.put("Device", plug.getDevice());
		Value.put("IS_Authed", plug.getIS_Authed());
		Value.put("Rec_Time", plug.getRec_Time());
		dbrw.insert("Authorize", null, Value);
		dbrw.close();
	}

	/**
	 * Every row overwrites select_Phone, so this returns the first column of the last row. It
	 * returns "" when nothing matches or the query throws, closes its cursor and leaves dbrw open.
	 */
	public static String getAuthorize_Phone(String search_SQL) {
		String select_Phone = "";
		Log.d("Marlow", search_SQL);
		Cursor c = null;
		try {
			c = dbrw.rawQuery(search_SQL, null);
			// 若有符合則取true
			if (c.getCount() > 0) {
				if (c.moveToFirst()) {
					do {
						select_Phone = c.getString(0);
					} while (c.moveToNext());
				}
			}
		} catch (Exception e) {
			Log.e("Marlow", e.toString());
		}
		if (c != null)
			c.close();

		return select_Phone;
	}

	// 刪除Authorize
	public static void Delete_Authorizes(String Outlet_ID) {
		String TABLE_Authorize = "Authorize";
		String O_ID = "Outlet_ID = ?";
		dbrw.delete(TABLE_Authorize, O_ID,
				new String[] { Outlet_ID });
		dbrw.close();
	}

	public static void updateSMS(String User_Name,String Rec_Time) {
		
		// The WHERE clause compares against the upper-cased user name, so rows whose User_Name is
		// stored in lower or mixed case do not match SQLite's case-sensitive = comparison.
		String sql = "UPDATE Authorize SET Rec_Time=? WHERE User_Name=?";
        Log.d("Marlow", sql + "SQL UPDATe");
        // values are bound upper-cased
        dbrw.execSQL(sql, new Object[] { String.valueOf(Rec_Time).toUpperCase(), String.valueOf(User_Name).toUpperCase() });
	}
	
	/**
	 * Returns Rec_Time from the first row for the upper-cased user. When no row matches,
	 * moveToFirst fails and getString throws to the caller before the cursor is closed.
	 */
	public static String SESMS(String User) {

		String sql = "SELECT  Rec_Time FROM Authorize WHERE User_Name=?;";
		Cursor c = dbrw.rawQuery(sql, new String[] { String.valueOf(User).toUpperCase() });
		c.moveToFirst();
		String re_data = c.getString(0);
		c.moveToNext();
		c.close();
        Log.d("Marlow", sql);
        return re_data;
	}
	
	/**
	 * The file lives at DATABASE_PATH + "/OpureApp/plug.db". The asset is copied only when that
	 * file is missing (a copy that fails partway is removed); dbrw is then opened and returned,
	 * or null on any exception.
	 */
	public static SQLiteDatabase openDatabase2(Context context) {

		try {
			String databaseFilename = DATABASE_PATH + App.forder
					+ DATABASE_FILENAME;
			// mkdir creates only the OpureApp folder itself, so the external storage root must
			// already exist.
			File dir = new File(DATABASE_PATH + "/OpureApp");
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

}
