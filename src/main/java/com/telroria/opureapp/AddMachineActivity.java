/*
 * Reads an outlet ID and an optional name, and only when there is a connection and the trimmed ID
 * is not blank sends an addplugauth request built from the stored country code and phone. A status
 * of "1" sends the UPDATEPLUGLIST broadcast and closes the screen. Any other status shows it with
 * the server's message in an error dialog. onCreate sets r and aq before setUISize and the click
 * handlers read them.
 */
package com.telroria.opureapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.telroria.opureapp.tool.ScreenUtility;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Adds a purifier by the ID written on it: the server makes this phone its owner (admin type A),
 * then MainActivity reloads its list on the UPDATEPLUGLIST broadcast.
 */
public class AddMachineActivity extends Activity {

	/**
	 * The order matters: ScreenUtility.init fills ratio before it is copied into r, and setUI
	 * finds the views that setUISize and setOnClick then use.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Tools.gzlog("AddMachineActivity", "onCreate", Tools.logStart);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_machine);

		ScreenUtility.init(this);
		r = ScreenUtility.ratio;
		aq = new AQuery(this);

		setUI();
		setUISize();
		setOnClick();
		Tools.gzlog("AddMachineActivity", "onCreate", Tools.logEnd);
	}

	public void setUI() {
		bar = (RelativeLayout) findViewById(R.id.bar);
		buttonBack = (ImageButton) findViewById(R.id.buttonBack);
		textTitle = (TextView) findViewById(R.id.textTitle);
		editID = (EditText) findViewById(R.id.editID);
		editName = (EditText) findViewById(R.id.editName);
		buttonSend = (Button) findViewById(R.id.buttonSend);
	}

	public void setUISize() {
		// Sizes are design units times r; on a screen 1080 pixels wide r is 1.44, so the bar is
		// 161 pixels high.
		bar.getLayoutParams().height = (int) (r * 112);
		((RelativeLayout.LayoutParams) buttonBack.getLayoutParams()).width = (int) (r * 84);
		((RelativeLayout.LayoutParams) buttonBack.getLayoutParams()).height = (int) (r * 58);
		((RelativeLayout.LayoutParams) buttonBack.getLayoutParams()).leftMargin = (int) (r * 20);
		textTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (r * 50));
		editID.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (r * 40));
		editName.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (r * 40));
		buttonSend.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (r * 40));
	}

	public void setOnClick() {
		buttonBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		buttonSend.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!Tools.checkInternet(AddMachineActivity.this)) {
					messageDialog(getResources().getString(R.string.internetError)).show();
				} else if (editID.getText().toString().trim().equals("")) {
					messageDialog(getResources().getString(R.string.addMachineNoID)).show();
				} else {
					Add_Plug(aq, editID.getText().toString().trim(), editName.getText().toString());
				}
			}
		});
	}

	public void Add_Plug(AQuery aq, String outletID, String devicename) {
		// The country code and number are joined with nothing between them, e.g. "886" and
		// "912345678" give "886912345678".
		String phone = Tools.GetValueShare(this, "COUNTRY_CODE") + Tools.GetValueShare(this, "PHONE");
		String url = null;
		try {
			// Only the device name is URL-encoded; the phone and outlet ID go in as they are, and
			// the hash key for the same phone string is appended last.
			url = "https://plugserver.example/iserver/api/api_sec.php?gettype=addplugauth&uid=1&phone=" + phone + "&outletid=" + outletID
					+ "&devicename=" + URLEncoder.encode(devicename, "UTF-8") + "&admintype=A" + Tools.getHashKeyUrl(phone);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		Tools.gzlog("AddMachineActivity", "addplugauth url=" + url, 0);

		Tools tool = new Tools();
		// AQuery shows the please-wait dialog while the request runs and calls back on completion.
		aq.progress(tool.CreateDialog(this, getResources().getString(R.string.pleasewait))).ajax(url, JSONObject.class, new AjaxCallback<JSONObject>() {
			@Override
			public void callback(String url, JSONObject json, AjaxStatus status) {
				// A null reply leaves the screen open and shows nothing.
				if (json != null) {
					try {
						// "1" is a success, as in the app's other plug-auth replies
						String getStatus = json.getString("status");
						if (getStatus.equals("1")) {
							Tools.SendBroadCast(AddMachineActivity.this, "UPDATEPLUGLIST", null, null);
							finish();
						} else {
							// optString gives "" when the reply has no message, so the dialog then
							// shows only the fail text and the status.
							messageDialog(getResources().getString(R.string.addMachineFail) + " (" + getStatus + ") "
									+ json.optString("message")).show();
						}
					} catch (JSONException e) {
						// A reply without a status is only logged, and the screen stays open.
						Log.e("AddMachineActivity", e.toString());
					}
				}
			}
		});
	}

	/**
	 * Returns the dialog without showing it; each caller calls show().
	 */
	public AlertDialog messageDialog(String message) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.error);
		builder.setMessage(message);
		builder.setPositiveButton(R.string.OK, null);
		return builder.create();
	}

	// initalize variable
	RelativeLayout bar;
	ImageButton buttonBack;
	TextView textTitle;
	EditText editID;
	EditText editName;
	Button buttonSend;
	AQuery aq;
	/**
	 * Pixels per design unit, copied from ScreenUtility.ratio in onCreate.
	 */
	float r;
}
