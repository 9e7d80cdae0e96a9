/*
 * Broadcast receiver that reads each incoming intent's action and does nothing further with it.
 */
package com.telroria.opureapp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class IntentReceiver extends BroadcastReceiver {
	Context context;
	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
	}
	private static String[] ACTIVITY_ACTIONS = new String[0];

}
