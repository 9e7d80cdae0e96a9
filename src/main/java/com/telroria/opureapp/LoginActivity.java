/*
 * Runs a four-panel phone sign-up: a welcome panel, a country-code and phone entry panel, an
 * agreement panel with a checkbox, and a code-entry panel with a resend countdown. onCreate finds
 * the views, scales their margins and text by the screen ratio, attaches the click handlers and
 * asks for runtime permissions. Panels change only by toggling visibility inside the shared frame.
 * Confirming the number asks the server for a code, which is kept in SMScode_Server; the typed
 * code must equal it before Add_user and Get_Server_Info run. Add_user's reply stores the user id
 * and token through Tools and opens MainActivity, while Get_Server_Info stores port and timing
 * values.
 */
package com.telroria.opureapp;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.telroria.opureapp.tool.ScreenUtility;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The views are held in package-private fields so the anonymous listeners, the dialogs and the
 * inner TimerTask can all reach them. setUI fills every view field, so the listeners rely on
 * onCreate having run it first.
 */
public class LoginActivity extends Activity {
	/**
	 * Assigned only inside the textComplete listener, just before it is used to write the "count"
	 * preference.
	 */
	SharedPreferences preferences;
	RelativeLayout frame;
	RelativeLayout login1;
	RelativeLayout login2;
	/**
	 * Scale factor read once in onCreate and used by setUISize and sendDialog to turn design-unit
	 * sizes into pixels.
	 */
	float ratio;
	TextView textInfo1;
	TextView textCheck1;
	TextView textInput1;
	TextView textCut;
	TextView textCountry;
	TextView textPhone;
	TextView textNext;
	EditText editCountry;
	EditText editPhone;
	RelativeLayout login3;
	TextView textUserInfo1;
	TextView textUserInfo2;
	TextView textAgree;
	ScrollView scrollInfo;
	CheckBox checkInfo;
	RelativeLayout login4;
	TextView textInsert;
	EditText editCheck;
	TextView textComplete;
	TextView textSendInfo;
	TextView textTimer;
	TextView textResend;
	/**
	 * Country digits plus the local number, rebuilt by sendDialog and by the resend listener
	 * before each code request.
	 */
	String phone;
	/**
	 * Empty until a code request succeeds. Its callback stores the server's code here, and the
	 * finish button compares the typed code against it.
	 */
	public String SMScode_Server = "";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Tools.gzlog brackets each setup method with its start and end markers.
		Tools.gzlog("LoginActivity", "onCreate", Tools.logStart);
		
		super.onCreate(savedInstanceState);
		
		// init must run before getRatio, so the ratio is read from an initialised ScreenUtility.
		ScreenUtility.init(this);
		ratio = ScreenUtility.getRatio();
		// Must come before setUI, because findViewById searches only the inflated content view.
		setContentView(R.layout.layout_login);
		// setUISize and setOnClick dereference the fields assigned here, so this call has to stay
		// first of the three.
		setUI();
		setUISize();
		setOnClick();
        // Runs on every creation of the screen, independently of the sign-up steps.
        requestPermission();
        Tools.gzlog("LoginActivity", "onCreate", Tools.logEnd);
	}
		
	public void setUI(){
		Tools.gzlog("LoginActivity", "setUI", Tools.logStart);
		
		frame = (RelativeLayout) findViewById(R.id.frame);
		login1 = (RelativeLayout) findViewById(R.id.login1);
		login2 = (RelativeLayout) findViewById(R.id.login2);
		login3 = (RelativeLayout) findViewById(R.id.login3);
		login4 = (RelativeLayout) findViewById(R.id.login4);
		textInfo1 = (TextView) findViewById(R.id.textInfo1);
		textCheck1 = (TextView) findViewById(R.id.textCheck1);
		textInput1 = (TextView) findViewById(R.id.textInput1);
		textCountry = (TextView) findViewById(R.id.textCountry);
		textCut = (TextView) findViewById(R.id.textCut);
		textPhone = (TextView) findViewById(R.id.textPhone);
		textNext = (TextView) findViewById(R.id.textNext);
		editCountry = (EditText) findViewById(R.id.editCountry);
		editPhone = (EditText) findViewById(R.id.editPhone);
		textUserInfo1 = (TextView) findViewById(R.id.textUserInfo1);
		textUserInfo2 = (TextView) findViewById(R.id.textUserInfo2);
		textAgree = (TextView) findViewById(R.id.textAgree);
		scrollInfo = (ScrollView) findViewById(R.id.scrollInfo);
		checkInfo = (CheckBox) findViewById(R.id.checkInfo);
		textInsert = (TextView) findViewById(R.id.textInsert);
		textComplete = (TextView) findViewById(R.id.textComplete);
		textSendInfo = (TextView) findViewById(R.id.textSendInfo);
		textTimer = (TextView) findViewById(R.id.textTimer);
		textResend = (TextView) findViewById(R.id.textResend);
		editCheck = (EditText) findViewById(R.id.editCheck);
		
		Tools.gzlog("LoginActivity", "setUI", Tools.logEnd);
	}
	
	public void setUISize(){
		Tools.gzlog("LoginActivity", "setUISize", Tools.logStart);
				
		// Each LayoutParams object is changed in place and never passed back through
		// setLayoutParams. This works because the method runs from onCreate, before the views are
		// first laid out.
		RelativeLayout.LayoutParams textInfo1Params = (RelativeLayout.LayoutParams) textInfo1.getLayoutParams();
		// Margins are design values times ratio, truncated to int. With ratio 0.5 this gives
		// (int)(330 * 0.5) = 165 px.
		textInfo1Params.bottomMargin = (int)(330 * ratio);
		// Text size is ScreenUtility.px2dip's result times ratio. It is passed to the one-argument
		// setTextSize, which interprets the value in scaled pixels.
		textInfo1.setTextSize(ScreenUtility.px2dip(getApplicationContext(), 50) * ratio);
		RelativeLayout.LayoutParams textLogin1Params = (RelativeLayout.LayoutParams) textCheck1.getLayoutParams();
		textLogin1Params.topMargin = (int)(250 * ratio);
		textCheck1.setTextSize(ScreenUtility.px2dip(getApplicationContext(), 50) * ratio);
		
		RelativeLayout.LayoutParams textInput1Params = (RelativeLayout.LayoutParams) textInput1.getLayoutParams();
		textInput1Params.topMargin = (int)(80 * ratio);
		textInput1.setTextSize(ScreenUtility.px2dip(getApplicationContext(), 50) * ratio);
		RelativeLayout.LayoutParams textCutParams = (RelativeLayout.LayoutParams) textCut.getLayoutParams();
		textCutParams.leftMargin = (int)(20 * ratio);
		textCut.setTextSize(ScreenUtility.px2dip(getApplicationContext(), 30) * ratio);
		RelativeLayout.LayoutParams textCountryParams = (RelativeLayout.LayoutParams) textCountry.getLayoutParams();
		textCountryParams.topMargin = (int) (20 * ratio);
		textCountry.setTextSize(ScreenUtility.px2dip(getApplicationContext(), 35) * ratio);
		RelativeLayout.LayoutParams textPhoneParams = (RelativeLayout.LayoutParams) textPhone.getLayoutParams();
		textPhoneParams.topMargin = (int) (20 * ratio);
		textPhone.setTextSize(ScreenUtility.px2dip(getApplicationContext(), 35) * ratio);
		RelativeLayout.LayoutParams textNextParams = (RelativeLayout.LayoutParams) textNext.getLayoutParams();
		textNextParams.topMargin = (int)(80 * ratio);
		textNext.setTextSize(ScreenUtility.px2dip(getApplicationContext(), 50) * ratio);
		RelativeLayout.LayoutParams editCountryParams = (RelativeLayout.LayoutParams) editCountry.getLayoutParams();
		editCountryParams.leftMargin = (int)(20 * ratio);
		editCountryParams.topMargin = (int)(80 * ratio);
		editCountry.setTextSize(ScreenUtility.px2dip(getApplicationContext(), 40) * ratio);
		RelativeLayout.LayoutParams editPhoneParams = (RelativeLayout.LayoutParams) editPhone.getLayoutParams();
		editPhoneParams.leftMargin = (int)(20 * ratio);
		editPhone.setTextSize(ScreenUtility.px2dip(getApplicationContext(), 40) * ratio);
		
		RelativeLayout.LayoutParams textUserInfo1Params = (RelativeLayout.LayoutParams) textUserInfo1.getLayoutParams();
		textUserInfo1Params.topMargin = (int)(40 * ratio);
		textUserInfo1.setTextSize(ScreenUtility.px2dip(getApplicationContext(), 50) * ratio);
		textUserInfo2.setTextSize(ScreenUtility.px2dip(getApplicationContext(), 30) * ratio);

		RelativeLayout.LayoutParams textAgreeParams = (RelativeLayout.LayoutParams) textAgree.getLayoutParams();
		textAgreeParams.topMargin = (int)(40 * ratio);
		textAgree.setTextSize(ScreenUtility.px2dip(getApplicationContext(), 50) * ratio);
		RelativeLayout.LayoutParams checkInfoParams = (RelativeLayout.LayoutParams) checkInfo.getLayoutParams();
		checkInfoParams.topMargin = (int)(40 * ratio);
		checkInfo.setTextSize(ScreenUtility.px2dip(getApplicationContext(), 40) * ratio);
		RelativeLayout.LayoutParams scrollInfoParams = (RelativeLayout.LayoutParams) scrollInfo.getLayoutParams();
		scrollInfoParams.topMargin = (int)(40 * ratio);
		scrollInfoParams.leftMargin = (int)(20 * ratio);
		scrollInfoParams.rightMargin = (int)(20 * ratio);
		// Fixed scroll height for the agreement text, so the checkbox and button below it stay in
		// view however long the text is.
		scrollInfoParams.height = (int)(700 * ratio);
				
		RelativeLayout.LayoutParams textInsertParams = (RelativeLayout.LayoutParams) textInsert.getLayoutParams();
		textInsertParams.topMargin = (int)(40 * ratio);
		textInsert.setTextSize(ScreenUtility.px2dip(getApplicationContext(), 50) * ratio);
		RelativeLayout.LayoutParams editCheckParams = (RelativeLayout.LayoutParams) editCheck.getLayoutParams();
		editCheckParams.topMargin = (int)(20 * ratio);
		editCheck.setTextSize(ScreenUtility.px2dip(getApplicationContext(), 50) * ratio);
		RelativeLayout.LayoutParams textCompleteParams = (RelativeLayout.LayoutParams) textComplete.getLayoutParams();
		textCompleteParams.topMargin = (int)(20 * ratio);
		textComplete.setTextSize(ScreenUtility.px2dip(getApplicationContext(), 50) * ratio);
		RelativeLayout.LayoutParams textSendInfoParams = (RelativeLayout.LayoutParams) textSendInfo.getLayoutParams();
		textSendInfoParams.topMargin = (int)(20 * ratio);
		textSendInfo.setTextSize(ScreenUtility.px2dip(getApplicationContext(), 50) * ratio);
		RelativeLayout.LayoutParams textTimerParams = (RelativeLayout.LayoutParams) textTimer.getLayoutParams();
		textTimerParams.topMargin = (int)(10 * ratio);
		// Unlike the other texts, the countdown size is set in raw pixels. With ratio 0.5 that is
		// (int)(150 * 0.5) = 75 px.
		textTimer.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)(150 * ratio));
		RelativeLayout.LayoutParams textResendParams = (RelativeLayout.LayoutParams) textResend.getLayoutParams();
		textResendParams.topMargin = (int)(10 * ratio);
		textResend.setTextSize(ScreenUtility.px2dip(getApplicationContext(), 50) * ratio);
		
		Tools.gzlog("LoginActivity", "setUISize", Tools.logEnd);
	}
	
	public void setOnClick(){
		Tools.gzlog("LoginActivity", "setOnClick", Tools.logStart);
		
		// Step 1: swap to the entry panel and prefill the country field with "+" and the dialling
		// code found by GetCountryZipCode. If no code matches, only "+" appears.
		textCheck1.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				Tools.gzlog("LoginActivity", "to step1", 0);
				frame.setBackgroundResource(R.drawable.app_regbg2);
				login1.setVisibility(View.GONE);
				login2.setVisibility(View.VISIBLE);
				editCountry.setText("+" + GetCountryZipCode());
			}
		});
		
		textNext.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				Tools.gzlog("LoginActivity", "to step2", 0);
				
				// Both fields must be non-empty to reach the agreement panel. Any other text
				// passes this check; the content itself is not validated.
				if(!editCountry.getText().toString().equals("") && !editPhone.getText().toString().equals("")){
					login2.setVisibility(View.GONE);
					login3.setVisibility(View.VISIBLE);
					frame.setBackgroundResource(R.drawable.app_regbg);
					// Hides the soft keyboard opened by the entry fields before the agreement
					// panel shows.
					InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE); 
					manager.hideSoftInputFromWindow(editCountry.getWindowToken(), 0);
					manager.hideSoftInputFromWindow(editCountry.getWindowToken(), 0);
				}
				else{
					// A new dialog is built on each failed attempt, and the panel stays as it is.
					noPhoneDialog().show();
				}
			}
		});
		
		textAgree.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				Tools.gzlog("LoginActivity", "to step3", 0);
				// With the box unchecked, the tap does nothing and gives no message.
				if(!checkInfo.isChecked())
					return;
				else
					sendDialog().show();
			}
		});
		
		textResend.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				AQuery aq = new AQuery(LoginActivity.this);
				
				// Drops one leading trunk "0" and the "+" so the number is all digits. For
				// example, "+1" and "0555" become "1555".
				if(editPhone.getText().toString().startsWith("0")) 
					phone = editCountry.getText().toString().replace("+", "") + editPhone.getText().toString().substring(1);
				else
					phone = editCountry.getText().toString().replace("+", "") + editPhone.getText().toString();

				// A successful reply restarts TimerTask, which disables this button again for the
				// next countdown.
				GetJson_Login_SMS(aq, phone, LoginActivity.this);
			}
			
		});
		
		textComplete.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {			
				// The typed code must match the stored server code exactly, as a string. Before
				// any code has arrived, SMScode_Server is empty, so only an empty entry matches.
				if(!editCheck.getText().toString().equals(SMScode_Server)) {
					codeDialog().show();
					return;
				}
				// Checked after the code, so a wrong code is reported even when offline.
				if(!Tools.checkInternet(LoginActivity.this)) {
					noInternetDialog().show();
					return;
				}
				
				Tools.gzlog("LoginActivity", "finish", 0);

				// The "count" file gets count = 1. commit writes it synchronously before the
				// network calls start.
				preferences = getSharedPreferences("count", Context.MODE_PRIVATE);
				SharedPreferences.Editor edit = preferences.edit();
				edit.putInt("count", 1);
				edit.commit();

				String APID = Tools.GetValueShare(getApplicationContext(), "APID");
				AQuery aq = new AQuery(LoginActivity.this);
			
				String CountryCode = editCountry.getText().toString().replace("+", "");
				// strip the leading trunk "0", as elsewhere in this screen
				String TelephoneNo = editPhone.getText().toString();
				if(TelephoneNo.startsWith("0"))
					TelephoneNo = TelephoneNo.substring(1);
				// These must be saved before Get_Server_Info, which reads COUNTRY_CODE and PHONE
				// back from Tools to build its hash parameter.
				Tools.SetValueShare(LoginActivity.this, "COUNTRY_CODE", CountryCode);
				Tools.SetValueShare(LoginActivity.this, "PHONE", TelephoneNo);
	            // Country and local digits joined without a separator serve as both username and
	            // phone in Add_user.
	            Add_user(aq, CountryCode + TelephoneNo, LoginActivity.this, APID);
	            Get_Server_Info(aq);
			}
		});
		
		Tools.gzlog("LoginActivity", "setOnClick", Tools.logEnd);
	}
	
	/**
	 * Shown when either entry field is empty. Its OK button has a null listener, so it only
	 * closes.
	 */
	public AlertDialog noPhoneDialog(){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.phonrError);
		builder.setMessage(R.string.noInsertPhone);
		builder.setPositiveButton(R.string.OK, null);
		return builder.create();
	}
	
	public AlertDialog noInternetDialog(){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.error);
		builder.setMessage(R.string.internetError);
		builder.setPositiveButton(R.string.OK, null);
		return builder.create();
	}
	
	/**
	 * Shown when the typed code does not equal SMScode_Server.
	 */
	public AlertDialog codeDialog(){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.codeErrorTitle);
		builder.setMessage(R.string.codeErrorMseeage);
		builder.setPositiveButton(R.string.OK, null);
		return builder.create();
	}
	
	/**
	 * Builds the code-request URL from the phone digits, a fixed device type and a language tag,
	 * then issues an AQuery JSON request. On success it moves to the code panel and starts the
	 * countdown.
	 */
	public void GetJson_Login_SMS(final AQuery aq, final String phone, final Context context){
		String SMS_CODE_URL = "https://api.service.example/iserver/api/api_sec.php?gettype=getsmscode";
		Locale lang = Locale.getDefault();
		String SMS_CODE_api = SMS_CODE_URL + "&phone=" + phone + "&istest=0&devicetype=TISC03";

		// The language tag comes from the default locale's country. For example, country "TW" adds
		// "&lang=cht", and any country not listed falls back to "&lang=eng".
		if (lang.getCountry().equals("CN"))
			SMS_CODE_api = SMS_CODE_api + "&lang=chs";
		else if (lang.getCountry().equals("TW"))
			SMS_CODE_api = SMS_CODE_api + "&lang=cht";
		else if (lang.getCountry().equals("JP"))
			SMS_CODE_api = SMS_CODE_api + "&lang=jap";
		else if (lang.getCountry().equals("KR"))
			SMS_CODE_api = SMS_CODE_api + "&lang=kor";
		else
			SMS_CODE_api = SMS_CODE_api + "&lang=eng";
        // The result of Tools.getHashKeyUrl for the same phone string is appended after the
        // language tag.
        SMS_CODE_api = SMS_CODE_api + Tools.getHashKeyUrl(phone);

		ProgressDialog progressDialog;
		
		progressDialog = new ProgressDialog(new ContextThemeWrapper(this, android.R.style.Theme_Holo_Light));
		Log.d("LoginDebug",SMS_CODE_api);
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(true);
        progressDialog.setInverseBackgroundForced(false);
        progressDialog.setCanceledOnTouchOutside(true);
        progressDialog.setMessage(getResources().getString(R.string.pleasewait));

		// The object from Tools.loadinfProcess is handed to AQuery as the progress indicator for
		// this request.
		aq.progress(Tools.loadinfProcess(this)).ajax(SMS_CODE_api, JSONObject.class, new AjaxCallback<JSONObject>() {

			@Override
			public void callback(String url, JSONObject json, AjaxStatus status) {
				// A null reply leaves the user on the agreement panel without any message. A reply
				// without data.smscode is caught as a JSONException and only logged.
				if (json != null) {
					try {
						SMScode_Server = json.getJSONObject("data").get("smscode").toString();
						Tools.gzlog("sms code", "sms code received", Tools.logEnd);
						
						login3.setVisibility(View.GONE);
						login4.setVisibility(View.VISIBLE);
						frame.setBackgroundResource(R.drawable.app_regbg2);
						
						// A fresh TimerTask is created for each success, since an AsyncTask
						// instance can be executed only once.
						new TimerTask().execute(0);
						
					} catch (JSONException e) {
						Log.e("LoginDebug", "Jason:" + e.toString());						
						Tools.gzlog("error", "Jason:" + e.toString(), Tools.logEnd);
					}
				}
			}
		});
	}

	/**
	 * Registers the user with the device token, the phone digits, URL-encoded device brand and
	 * model joined by "_", and the OS release. On a good reply it saves the credentials and hands
	 * over to MainActivity.
	 */
	public void Add_user(final AQuery aq, final String phone, final Context context, String APID) {		
		String ADDUSER_URL = "https://api.service.example/iserver/api/api_sec.php?gettype=adduser";
		String API_ADDUSER_URL = "";
		
		try {
            // The brand, model and OS release are passed through URLEncoder, because they can
            // contain spaces or other reserved characters. APID and phone are inserted as they
            // are.
            API_ADDUSER_URL = ADDUSER_URL + "&devicetoken=" + APID + "&username=" + phone
                            + "&phone=" + phone + "&devicetype=TISC03&ostype=2&phonetype=" + URLEncoder.encode(Build.BRAND , "UTF-8") + URLEncoder.encode("_" , "UTF-8") + URLEncoder.encode(Build.MODEL , "UTF-8")
                            + "&osversion=" + URLEncoder.encode(Build.VERSION.RELEASE, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			API_ADDUSER_URL = null;
		}
		// Here the hash parameter is appended before the language tag, the reverse of the order in
		// GetJson_Login_SMS.
		API_ADDUSER_URL = API_ADDUSER_URL + Tools.getHashKeyUrl(phone);

		Locale lang = Locale.getDefault();
		if (lang.getCountry().equals("CN"))
			API_ADDUSER_URL = API_ADDUSER_URL + "&lang=chs";
		else if (lang.getCountry().equals("TW"))
			API_ADDUSER_URL = API_ADDUSER_URL + "&lang=cht";
		else if (lang.getCountry().equals("JP"))
			API_ADDUSER_URL = API_ADDUSER_URL + "&lang=jap";
		else if (lang.getCountry().equals("KR"))
			API_ADDUSER_URL = API_ADDUSER_URL + "&lang=kor";
		else
			API_ADDUSER_URL = API_ADDUSER_URL + "&lang=eng";

		ProgressDialog progressDialog;

		progressDialog = new ProgressDialog(new ContextThemeWrapper(context, android.R.style.Theme_Holo_Light));
		Log.e("adduser", API_ADDUSER_URL);
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(true);
        progressDialog.setInverseBackgroundForced(false);
        progressDialog.setCanceledOnTouchOutside(true);
        progressDialog.setMessage(getResources().getString(R.string.pleasewait));

		// Uses the progress indicator from Tools.loadinfProcess, like the code request.
		aq.progress(Tools.loadinfProcess(LoginActivity.this)).ajax(API_ADDUSER_URL, JSONObject.class, new AjaxCallback<JSONObject>() {

			@Override
			public void callback(String url, JSONObject json, AjaxStatus status) {
				if (json != null) {
					try {
						// Both data.userid and data.usertoken must be present, or the
						// JSONException skips the saving and the navigation.
						String user_id = json.getJSONObject("data").get("userid").toString();

						String user_token = json.getJSONObject("data").get("usertoken").toString();
						
						Tools.SetValueShare(LoginActivity.this, "USERTOKEN", user_token);
						Tools.SetValueShare(LoginActivity.this, "USERID", user_id);
						// Rewrites COUNTRY_CODE and PHONE from the current fields, using the same
						// "+" and leading "0" stripping as the finish listener.
						Tools.SetValueShare(LoginActivity.this, "COUNTRY_CODE", editCountry.getText().toString().replace("+", ""));
						if(editPhone.getText().toString().startsWith("0")) 
							Tools.SetValueShare(LoginActivity.this, "PHONE", editPhone.getText().toString().substring(1));
						else
							Tools.SetValueShare(LoginActivity.this, "PHONE", editPhone.getText().toString());
						
						Log.e("LoginDebug", "Jason:1.UserID=" + user_id);
						Log.e("LoginDebug", "UserToken received");

						// finish removes the sign-up screen, so going back from MainActivity does
						// not return here.
						startActivity(new Intent(LoginActivity.this, MainActivity.class));
			            finish();

					} catch (JSONException e) {
						Log.e("LoginDebug", "Jason:" + e.toString());
					}
				}
			}
		});
	}

	/**
	 * Fetches server settings without a progress indicator. It signs the request with the hash of
	 * the stored COUNTRY_CODE and PHONE, so those values must be saved before this is called.
	 */
	public void Get_Server_Info(final AQuery aq) {
		Tools.gzlog("Get_Server_Info", "Get_Server_Info_start", Tools.logStart);
        
	    String SERVER_INFO_URL = "https://api.service.example/iserver/api/api_sec.php?gettype=getserverinfo";
	    // The country code and phone are read from Tools and joined with no separator, matching
	    // the string passed to Add_user.
	    String SERVER_INFO_api = SERVER_INFO_URL + Tools.getHashKeyUrl(Tools.GetValueShare(aq.getContext(), "COUNTRY_CODE") + Tools.GetValueShare(aq.getContext(),"PHONE"));

		aq.ajax(SERVER_INFO_api, JSONObject.class, new AjaxCallback<JSONObject>() {

			@Override
			public void callback(String url, JSONObject json, AjaxStatus status) {
				if (json != null) {
					try {
						// All three of data.port, data.time_stamp and data.REPORT_TIME are read in
						// order. A missing one throws, so the values after it are not saved.
						String serve_port = json.getJSONObject("data").get("port").toString();
						// The key is stored exactly as written here; any code that reads the port
						// must use this same spelling.
						Tools.SetValueShare(getApplicationContext(), "SERVE_PRORT", serve_port);

						String time_stamp = json.getJSONObject("data").get("time_stamp").toString();
						Tools.SetValueShare(getApplicationContext(), "TIME_STAMP", time_stamp);

						String report_time = json.getJSONObject("data").get("REPORT_TIME").toString();
						Tools.SetValueShare(getApplicationContext(), "REPORT_TIME", report_time);
						
						Log.i("LoginDebug", "SERVE_PRORT=" + serve_port);
						Log.i("LoginDebug", "Jason:2.Get_Server_Info");
						Log.i("LoginDebug", json.toString());

					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		});
		
		Tools.gzlog("Get_Server_Info", "Get_Server_Info_end", Tools.logEnd);
	}
	
	/**
	 * Maps the current country to a dialling code using the CountryCodes array resource. Each
	 * entry is read as "code,ISO-country", and the first entry whose country matches is used.
	 */
	public String GetCountryZipCode(){
       String CountryID = "";
       String CountryZipCode = "";

       // The SIM country is read first, but the next assignment always replaces it with the
       // configuration locale's country.
       TelephonyManager manager = (TelephonyManager)this.getSystemService(Context.TELEPHONY_SERVICE);
       //取得目前使用者的國別
       CountryID= manager.getSimCountryIso().toUpperCase();
    
       //系統的設定取得目前使用者的國別分
       CountryID = getApplicationContext().getResources().getConfiguration().locale.getCountry().toUpperCase();

       String[] rl = this.getResources().getStringArray(R.array.CountryCodes);
       for(int i = 0; i < rl.length; i++){
          String[] g = rl[i].split(",");
          // Both sides are trimmed, and the locale value is upper-cased, so "us" and " US" both
          // match an entry ending in "US".
          if(g[1].trim().equals(CountryID.trim())){
             CountryZipCode = g[0];
             break;
          }
       }

       // Returns the empty string when no entry matches.
       return CountryZipCode;
	}
	
	/**
	 * Drives the 120-second resend countdown. The count is kept in a field so that onPreExecute,
	 * doInBackground and onProgressUpdate share it.
	 */
	public class TimerTask extends AsyncTask<Integer, Integer, Integer>{  
		int timer = 0;
		
		@Override
		protected void onProgressUpdate(Integer... values) { 
			// Runs on the UI thread for each publishProgress, showing the remaining seconds as
			// plain text.
			textTimer.setText("" + values[0]);
		}

		@Override
		protected Integer doInBackground(Integer... params) { 
			// Sleeps one second per tick and then publishes the new count. Starting from 120, it
			// shows 119 down to 0 over about two minutes. An interrupted sleep still counts as a
			// tick.
			while(timer > 0) {
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				timer--;
				this.publishProgress(timer);
			}
			
			return null;
		}


		@Override
		protected void onPostExecute(Integer result) {	
			// Re-enables resend only after the countdown reaches zero, with the enabled text
			// color.
			textResend.setEnabled(true);
			textResend.setTextColor(0xFF00FFFF);
		}


		@Override
		protected void onPreExecute() {
			// Set on the UI thread before doInBackground starts, so the loop always begins at 120.
			timer = 120;
			
			// Resend stays disabled and shown in the greyed color for the whole countdown.
			textResend.setEnabled(false);
			textResend.setTextColor(0xFFAAAAAA);
		} 
	}  

	/**
	 * Builds the confirmation dialog that shows the normalised number. OK requests a code when
	 * online, and Cancel returns to the entry panel.
	 */
	public AlertDialog sendDialog(){
		// Stores the normalised number in the phone field, which the OK handler reads when it
		// requests the code.
		if(editPhone.getText().toString().startsWith("0"))
			phone = editCountry.getText().toString().replace("+", "") + editPhone.getText().toString().substring(1);
		else
			phone = editCountry.getText().toString().replace("+", "") + editPhone.getText().toString();
		
		View v = LayoutInflater.from(LoginActivity.this).inflate(R.layout.layout_mail_dialog, null);
		// This local frame hides the activity's field within this method and refers to the dialog
		// layout's own root.
		RelativeLayout frame = (RelativeLayout) v.findViewById(R.id.frame);
		frame.getLayoutParams().height = (int) (400 * ratio);
		ImageView sendImage = (ImageView) v.findViewById(R.id.imageSMS);
		RelativeLayout.LayoutParams imageParams = (RelativeLayout.LayoutParams) sendImage.getLayoutParams();
		imageParams.width = (int) (160 * ratio);
		imageParams.height = (int) (120 * ratio);
		imageParams.topMargin = (int) (20 * ratio);
		TextView textPhone = (TextView) v.findViewById(R.id.textPhone);
		RelativeLayout.LayoutParams textPhoneParams = (RelativeLayout.LayoutParams) textPhone.getLayoutParams();
		textPhoneParams.topMargin = (int) (20 * ratio);
		textPhone.setTextSize(ScreenUtility.px2dip(getApplicationContext(), 40) * ratio);
		textPhone.setText(phone);
		
		TextView textInfo = (TextView) v.findViewById(R.id.textInfo);
		RelativeLayout.LayoutParams textInfoParams = (RelativeLayout.LayoutParams) textInfo.getLayoutParams();
		textInfoParams.topMargin = (int) (20 * ratio);
		textInfo.setTextSize(ScreenUtility.px2dip(getApplicationContext(), 40) * ratio);
	
		AlertDialog.Builder builder = new AlertDialog.Builder(LoginActivity.this);
		builder.setView(v);
		builder.setPositiveButton(R.string.OK, new DialogInterface.OnClickListener() {			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Offline, it shows the network error instead and sends nothing; the agreement
				// panel stays visible.
				if(!Tools.checkInternet(LoginActivity.this)){
					noInternetDialog().show();
					return;
				}
				else {
					AQuery aq = new AQuery(LoginActivity.this);
					GetJson_Login_SMS(aq,phone, LoginActivity.this);
				}
			}
		});	
		builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Cancel goes back one step, so the user can correct the number and agree again.
				login3.setVisibility(View.GONE);
				login2.setVisibility(View.VISIBLE);
			}
		});	
		
		return builder.create();
	}
	/**
	 * Sent with the permission request and matched in onRequestPermissionsResult to tell this
	 * request apart from others.
	 */
	private final int REQUEST_CODE_ASK_PERMISSIONS = 123;
	/**
	 * Asks for the same seven permissions for camera, storage, contacts, accounts and location in
	 * one batch. The result arrives in onRequestPermissionsResult under
	 * REQUEST_CODE_ASK_PERMISSIONS.
	 */
	private void requestPermission() {
		if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED
				|| ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
				|| ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
				|| ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED
				|| ContextCompat.checkSelfPermission(this, Manifest.permission.GET_ACCOUNTS) != PackageManager.PERMISSION_GRANTED
				|| ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
				|| ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED
		) {
			//需要向使用者要求權限
			ActivityCompat.requestPermissions(this,
					new String[]{
							Manifest.permission.CAMERA,
							Manifest.permission.READ_EXTERNAL_STORAGE,
							Manifest.permission.WRITE_EXTERNAL_STORAGE,
							Manifest.permission.READ_CONTACTS,
							Manifest.permission.GET_ACCOUNTS,
							Manifest.permission.ACCESS_FINE_LOCATION,
							Manifest.permission.ACCESS_COARSE_LOCATION
					},
					REQUEST_CODE_ASK_PERMISSIONS);
		} else {
			//表示該權限已經被賦予，或者API版本低於23
			ActivityCompat.requestPermissions(this,
					new String[]{
							Manifest.permission.CAMERA,
							Manifest.permission.READ_EXTERNAL_STORAGE,
							Manifest.permission.WRITE_EXTERNAL_STORAGE,
							Manifest.permission.READ_CONTACTS,
							Manifest.permission.GET_ACCOUNTS,
							Manifest.permission.ACCESS_FINE_LOCATION,
							Manifest.permission.ACCESS_COARSE_LOCATION
					},
					REQUEST_CODE_ASK_PERMISSIONS);
		}
	}

	//請求權限回呼函數，我們在使用者點選允許或拒絕後，可以知道使用者的選擇
	@Override
	public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
		switch (requestCode) {
			case REQUEST_CODE_ASK_PERMISSIONS:
			{
				// Counts the denied entries. An empty grantResults array, as for a cancelled
				// request, leaves the count at 0, so no dialog appears.
				int Permissioncount = 0;
				for (int i : grantResults) {
					if (i != PackageManager.PERMISSION_GRANTED) {
						Permissioncount++;
					}
				}
				if (Permissioncount > 0) {
					// One notice is shown no matter how many permissions were denied. Its OK
					// handler is empty, so the dialog only closes.
					new androidx.appcompat.app.AlertDialog.Builder(LoginActivity.this)
							.setMessage(getResources().getString(R.string.permissions))
							.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
								}
							})
							.show();
				}
				break;
			}
			default:
				// Request codes other than this one go to the default handling.
				super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}
}
