/*
 * Shows the text from the "showMsg" intent extra in a dialog that cannot be cancelled, titled with
 * the app name. Tapping OK finishes the activity, and so does the back key.
 */
package com.telroria.opureapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;

public class AlertActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.alert);


		Tools.gzlog("ALERT", "ALERT SHOW 2", 0);
		// If the extra is absent this is null, and the dialog shows only its title, icon and OK
		// button.
		String message = this.getIntent().getStringExtra("showMsg");
		new AlertDialog.Builder(this)
				.setTitle(R.string.appname)
				.setMessage(message)
				.setIcon(R.drawable.icon)
				.setPositiveButton(android.R.string.ok,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								finish();
							}
						}).setCancelable(false).show();
	}
	
	@Override
	public void onBackPressed(){
		finish();
	}
}
