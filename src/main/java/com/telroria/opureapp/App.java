/*
 * Application subclass that, when the process starts, copies the bundled database file from assets
 * into a private folder if it is missing, then starts the JPush client with debug output on. It
 * also holds app-wide constants that other classes read statically: server endpoints, file
 * locations, device status bit flags, reply codes, command strings and font sizes.
 */
package com.telroria.opureapp;

import android.app.Application;

import cn.jpush.android.api.JPushInterface;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class App extends Application {

	// App環境--------------------------------------------
	public final static String backurlApi = "https://api.example/iserver/api/api_sec.php?";

	public final static String uploadApi = "https://api.example/iserver/api/api_upload.php";
	// App環境--------------------------------------------
	@Override
	public void onCreate() {
		super.onCreate();
		// Runs before JPush starts, so the database file is in place before the rest of onCreate
		// runs.
		initDB();
		
		  JPushInterface.setDebugMode(true);
		  JPushInterface.init(this);
		 
	}

	// Copies the bundled database from assets on first run
	private void initDB() {

		// Copies only when the file is missing. An existing file is never overwritten, even if the
		// asset bundled with the app has changed.
		if (!(new File(root + dbName).exists())) {
			File dir = new File(root);
			// mkdir creates only the last folder level and its result is ignored. If the folder
			// cannot be made, the FileOutputStream below throws and the catch handles it.
			if (!dir.exists())
				dir.mkdir();
			// try-with-resources closes both streams, the output first, even when the copy throws.
			try (InputStream is = getBaseContext().getAssets().open(dbName);
					OutputStream os = new FileOutputStream(root + dbName)) {
				byte[] buffer = new byte[1024];
				int length;
				// read returns -1 at end of stream, which ends the loop. A 2500-byte asset is
				// written as chunks of 1024, 1024 and 452 bytes.
				while ((length = is.read(buffer)) > 0) {
					os.write(buffer, 0, length);
				}

				os.flush();
			} catch (IOException e) {
				// An IOException is printed and a partly written file removed, so the next start
				// copies again.
				e.printStackTrace();
				new File(root + dbName).delete();
			}
		}
	}

	//本機根目錄設定#####################################################################
	public static final String packageName = "com.telroria.opureapp";
	/**
	 * Resolves to "/data/data/com.telroria.opureapp/database/". dbName is appended with no
	 * separator, so this must end with a slash.
	 */
	public static final String root = "/data/data/" + packageName + "/database/";
	public static final String forder = "/OpureApp/";

	//DB#####################################################################
	public static final String dbName = "opera_app.db";
	static boolean isSurval;

	//TISC_TYPE
	public final static String tiscType = "TISC03";
	//TCP API Command/////////////////////////////////////////////////////////////////////////
	public final static int TYPE_POWER           = 0b1;
	public final static int TYPE_AUTO            = 0b10;
	public final static int TYPE_DEGREETYPE      = 0b100000;
	public final static int TYPE_ION             = 0b1000;
	public final static int TYPE_LOCK            = 0b10000;
	public final static int TYPE_HASWATER        = 0b1000000;
	public final static int TYPE_SLEEP           = 0b10000000;
	public final static int TYPE_TIO2            = 0b100;

	public final static String GET_OK    		= "AA";
	public final static String GET_NG    		= "BB";

	//SOCKET/////////////////////////////////////////////////////////////////////////
	public final static String CONTROL_VALUE_TIMER 				= "7_9";
	public final static String CONTROL_VALUE_FILTER    			= "9_11";
	public final static String CONTROL_VALUE_BUTTON				= "3_5";
	public final static String CONTROL_VALUE_FAN       			= "5_7";
	public final static String NATURE_VALUE_PM      			= "3_5";
	public final static String NATURE_VALUE_HUMI    			= "5_7";
	public final static String NATURE_VALUE_HUMISETTING 		= "7_9";
	public final static String NATURE_VALUE_DEGREE    			= "9_13";
	public final static String NATURE_VALUE_AIR    				= "14_";
	/**
	 * The four filter codes are hex strings, each with a different single bit set: 1, 2, 4 and 8.
	 */
	public final static String FILTER_VOC    					= "01";
	public final static String FILTER_HEPA    					= "02";
	public final static String FILTER_CARBON    				= "04";
	public final static String FILTER_TIO2    					= "08";
	public final static String FILTER_VALUE_VOC    				= "3_7";
	public final static String FILTER_VALUE_HEPA  				= "7_11";
	public final static String FILTER_VALUE_CARBON 				= "11_15";
	public final static String FILTER_VALUE_TIO2    			= "15_";
	public final static String WET_60    						= "03";
	public final static String WET_70    						= "04";
	public final static String WET_COMBO						= "05";
	public final static String WET_40 							= "01";
	public final static String WET_50 							= "02";
	public final static String WET_CLOSE 						= "00";
	public final static String FAN_SPEED_1 						= "01";
	public final static String FAN_SPEED_2 						= "02";
	public final static String FAN_SPEED_3 		 				= "03";
	public final static String FAN_SPEED_4 		 				= "04";
	public final static String FAN_SPEED_5 		 				= "05";
	public final static String FAN_SPEED_6 		 				= "06";

	/**
	 * All MCU commands share the prefix "FF01" and differ only in their last two hex digits.
	 */
	public final static String MCU_COMMAND_FAN 	 		 	= "FF0111";
	public final static String MCU_COMMAND_TIMER 	 		= "FF0112";
	public final static String MCU_COMMAND_TYPE 	 		= "FF0113";
	public final static String MCU_COMMAND_FILTER 	 		= "FF0114";
	public final static String MCU_COMMAND_WET 	 	 		= "FF0115";
	public final static String MCU_COMMAND_ERROR 	 		= "FF011F";


	//字體#####################################################################
	public final static int FONTSIZE_1 = 30;
	public final static int FONTSIZE_2 = 35;
	public final static int FONTSIZE_3 = 40;
	public final static int FONTSIZE_4 = 45;
	public final static int FONTSIZE_5 = 50;
}
