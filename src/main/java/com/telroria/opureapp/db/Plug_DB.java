package com.telroria.opureapp.db;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.telroria.opureapp.Tools;

import java.util.ArrayList;
import java.util.List;

/**
 * Writes rows of the Authorize table in the database at DB.databaseFilename. Each call opens the
 * database, writes and closes it again, like DB.
 */
public class Plug_DB {

	/** Outlet IDs to compare with a server list; GetJsonData clears it after all comparisons. */
	public static List<String> GetOutletIDlS = new ArrayList<String>();

	/**
	 * Sets the user, admin flag, friend, FName and device of the rows that match where, a
	 * WHERE clause written by the caller (e.g. Outlet_ID='...').
	 */
	public static void updata(String where, String userName, String adminFlag, String friend, String fname, String device) {
		Tools.gzlog("Plug_DB", "updata " + where, 0);
		DB.dbrw = SQLiteDatabase.openOrCreateDatabase(DB.databaseFilename, null);
		DB.dbrw.update("Authorize", values(userName, adminFlag, friend, fname, device), where, null);
		DB.dbrw.close();
	}

	/**
	 * Updates the row of outletID, or inserts it when the table has none. phone is the account
	 * whose list is synced; the table has no column for it.
	 */
	public static void updateAuthorize(String phone, String userName, String adminFlag, String outletID, String friend, String fname, String device) {
		Tools.gzlog("Plug_DB", "updateAuthorize " + phone + " " + outletID, 0);
		DB.dbrw = SQLiteDatabase.openOrCreateDatabase(DB.databaseFilename, null);
		ContentValues value = values(userName, adminFlag, friend, fname, device);
		if (DB.dbrw.update("Authorize", value, "Outlet_ID=?", new String[] { outletID }) == 0) {
			// A new row, filled like the other inserts: PlugName is the device name, IS_Authed
			// and Rec_Time empty.
			value.put("PlugName", device);
			value.put("Outlet_ID", outletID);
			value.put("IS_Authed", "");
			value.put("Rec_Time", "");
			DB.dbrw.insert("Authorize", null, value);
		}
		DB.dbrw.close();
	}

	private static ContentValues values(String userName, String adminFlag, String friend, String fname, String device) {
		ContentValues value = new ContentValues();
		value.put("User_Name", userName);
		value.put("Admin_Flag", adminFlag);
		value.put("Friend", friend);
		value.put("FName", fname);
		value.put("Device", device);
		return value;
	}
}
