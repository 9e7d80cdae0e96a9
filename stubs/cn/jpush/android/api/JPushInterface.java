/*
 * Stand-in for the JPush push SDK, not the SDK: it reaches no push service and delivers no
 * messages. It gives the app a registration id that stays the same for this install.
 */
package cn.jpush.android.api;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.UUID;

public class JPushInterface {

	private static final String PREFS = "push_registration";
	private static boolean debugMode;

	public static void setDebugMode(boolean debug) {
		debugMode = debug;
	}

	public static void init(Context context) {
		log("init " + getRegistrationID(context));
	}

	/** Made once from a random UUID and kept in the app's preferences; never null. */
	public static String getRegistrationID(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		String id = prefs.getString("registrationID", null);
		if (id == null) {
			id = UUID.randomUUID().toString().replace("-", "");
			prefs.edit().putString("registrationID", id).commit();
		}
		return id;
	}

	public static void onResume(Context context) {
		log("onResume");
	}

	public static void onPause(Context context) {
		log("onPause");
	}

	public static void resumePush(Context context) {
		log("resumePush");
	}

	private static void log(String msg) {
		if (debugMode)
			Log.d("JPush", msg);
	}
}
