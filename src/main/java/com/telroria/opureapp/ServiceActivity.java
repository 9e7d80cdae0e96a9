/*
 * Shows a service request form: it scales its views from a screen ratio and prefills the phone
 * field from a shared value. It also prefills the info field with an auth type built from the
 * incoming outletID and the app's version name. On Send, if there is a connection and all four
 * text fields are filled, it fires an asynchronous GET carrying the form fields, may start a
 * background thread that posts a day's log file as a hand-built multipart body, then opens an
 * email chooser and finishes. onCreate must call setUI before setUISize and setOnClick, since both
 * read the view fields it assigns.
 */
package com.telroria.opureapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.telroria.opureapp.tool.ScreenUtility;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

public class ServiceActivity extends Activity {
	
	//UI
	RelativeLayout bar;
	ImageButton buttonBack;
	Button buttonSend;
	TextView textTitle;
	CheckBox checkBox1,checkBox2;
	TableRow tableRow1,tableRow2,tableRow3;
	TextView textMember,textPhone,textAddress,textInfo;
	EditText editMember,editPhone,editAddress,editInfo;
	Button buttonInvisible;
	/**
	 * Scale factor copied from ScreenUtility; each size in setUISize is a design pixel value
	 * multiplied by it and truncated, so a ratio of 1.5 turns the bar's 112 into 168 px.
	 */
	float ratio;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_service);
        // init has to run first because the next line reads the static ratio it computes.
        ScreenUtility.init(this);
        this.ratio = ScreenUtility.ratio;
        setUI();
        setUISize();
        setOnClick();
        
        //Get AuthType
        Bundle bundle = getIntent().getExtras();
        // The caller must pass an outletID extra at least 20 characters long, because
        // substring(14,20) below takes the characters at indices 14 through 19.
        String outletID = bundle.getString("outletID");
        PackageManager pm = getPackageManager();
        PackageInfo pInfo = null;
		try {
			// Flags of 0 ask only for basic package data; versionName is read from it below.
			pInfo = pm.getPackageInfo(this.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// The stored phone value is shown with a "0" put in front of it.
		editPhone.setText("0"+Tools.GetValueShare(ServiceActivity.this, "PHONE"));
		// Builds two lines: the authType label, "OpureA8_" and six outletID characters, then the
		// appVersion label and versionName; an outletID of "ABCDEFGHIJKLMNOPQRST" yields
		// "OpureA8_OPQRST".
		editInfo.setText(getResources().getString(R.string.authType) + "OpureA8_" + outletID.substring(14,20) + "\n"+
        		getResources().getString(R.string.appVersion) + pInfo.versionName);
	}
	
	/**
	 * Must run after setContentView, otherwise every findViewById here returns null.
	 */
	public void setUI(){
		bar = (RelativeLayout)findViewById(R.id.bar);
		buttonBack = (ImageButton)findViewById(R.id.buttonBack);
		buttonSend = (Button)findViewById(R.id.buttonSend);
		textTitle = (TextView)findViewById(R.id.textTitle);
		checkBox1 = (CheckBox)findViewById(R.id.checkBox1);
		checkBox2 = (CheckBox)findViewById(R.id.checkBox2);
		tableRow1 = (TableRow)findViewById(R.id.tableRow1);
		tableRow2 = (TableRow)findViewById(R.id.tableRow2);
		tableRow3 = (TableRow)findViewById(R.id.tableRow3);
		textMember = (TextView)findViewById(R.id.textMember);
		editMember = (EditText)findViewById(R.id.editMember);
		textPhone = (TextView)findViewById(R.id.textPhone);
		editPhone = (EditText)findViewById(R.id.editPhone);
		textAddress = (TextView)findViewById(R.id.textAddress);
		editAddress = (EditText)findViewById(R.id.editAddress);
		textInfo = (TextView)findViewById(R.id.textInfo);
		editInfo = (EditText)findViewById(R.id.editInfo);
		buttonInvisible = (Button)findViewById(R.id.buttonInvisible);
		
	}
	
	/**
	 * Each cast must match the parent layout type declared in layout_service, or a
	 * ClassCastException is thrown. The LayoutParams are edited in place without requestLayout,
	 * which works because onCreate calls this before the first layout pass.
	 */
	public void setUISize(){
		((RelativeLayout.LayoutParams)bar.getLayoutParams()).height = (int)(112*ratio);
		((RelativeLayout.LayoutParams)buttonSend.getLayoutParams()).height = (int)(58*ratio);
		((RelativeLayout.LayoutParams)buttonSend.getLayoutParams()).rightMargin = (int)(20*ratio);
		// Text sizes are given in raw pixels (COMPLEX_UNIT_PX) because they are already scaled by
		// ratio; 40 at a ratio of 0.75 gives 30 px.
		buttonSend.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)(40*ratio));
		((RelativeLayout.LayoutParams)buttonBack.getLayoutParams()).width = (int)(84*ratio);
		((RelativeLayout.LayoutParams)buttonBack.getLayoutParams()).height = (int)(58*ratio);
		((RelativeLayout.LayoutParams)buttonBack.getLayoutParams()).leftMargin = (int)(20*ratio);
		textTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)(50*ratio));
		checkBox1.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)(40*ratio));
		checkBox2.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)(40*ratio));
		((RelativeLayout.LayoutParams)checkBox1.getLayoutParams()).topMargin = (int)(20*ratio);
		((RelativeLayout.LayoutParams)checkBox2.getLayoutParams()).topMargin = (int)(20*ratio);
		textMember.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)(40*ratio));
		editMember.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)(40*ratio));
		textPhone.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)(40*ratio));
		editPhone.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)(40*ratio));
		textAddress.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)(40*ratio));
		editAddress.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)(40*ratio));
		textInfo.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)(40*ratio));
		editInfo.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)(40*ratio));
		((TableLayout.LayoutParams)tableRow1.getLayoutParams()).rightMargin = (int)(20*ratio);
		((TableLayout.LayoutParams)tableRow2.getLayoutParams()).rightMargin = (int)(20*ratio);
		((TableLayout.LayoutParams)tableRow3.getLayoutParams()).rightMargin = (int)(20*ratio);
		
		((TableRow.LayoutParams)textMember.getLayoutParams()).leftMargin = (int)(20*ratio);
		((TableRow.LayoutParams)textMember.getLayoutParams()).topMargin = (int)(20*ratio);
		
		((TableRow.LayoutParams)editMember.getLayoutParams()).leftMargin = (int)(20*ratio);
		((TableRow.LayoutParams)editMember.getLayoutParams()).rightMargin = (int)(20*ratio);
		((TableRow.LayoutParams)editMember.getLayoutParams()).topMargin = (int)(20*ratio);
		
		((TableRow.LayoutParams)textPhone.getLayoutParams()).leftMargin = (int)(20*ratio);
		((TableRow.LayoutParams)textPhone.getLayoutParams()).topMargin = (int)(20*ratio);
		
		((TableRow.LayoutParams)editPhone.getLayoutParams()).leftMargin = (int)(20*ratio);
		((TableRow.LayoutParams)editPhone.getLayoutParams()).rightMargin = (int)(20*ratio);
		((TableRow.LayoutParams)editPhone.getLayoutParams()).topMargin = (int)(20*ratio);
		
		((TableRow.LayoutParams)textAddress.getLayoutParams()).leftMargin = (int)(20*ratio);
		((TableRow.LayoutParams)textAddress.getLayoutParams()).topMargin = (int)(20*ratio);
		
		((TableRow.LayoutParams)editAddress.getLayoutParams()).leftMargin = (int)(20*ratio);
		((TableRow.LayoutParams)editAddress.getLayoutParams()).rightMargin = (int)(20*ratio);
		((TableRow.LayoutParams)editAddress.getLayoutParams()).topMargin = (int)(20*ratio);
		
		((LinearLayout.LayoutParams)textInfo.getLayoutParams()).topMargin = (int)(20*ratio);
		((LinearLayout.LayoutParams)textInfo.getLayoutParams()).leftMargin = (int)(20*ratio);
		
		((LinearLayout.LayoutParams)editInfo.getLayoutParams()).topMargin = (int)(20*ratio);
		((LinearLayout.LayoutParams)editInfo.getLayoutParams()).rightMargin = (int)(20*ratio);
		((LinearLayout.LayoutParams)editInfo.getLayoutParams()).bottomMargin = (int)(20*ratio);
		((LinearLayout.LayoutParams)editInfo.getLayoutParams()).leftMargin = (int)(20*ratio);
	}
	
	/**
	 * All listeners are attached here; buttonSend drives the whole submit flow, and the rest only
	 * manage the soft keyboard.
	 */
	public void setOnClick(){
		buttonBack.setOnClickListener(new Button.OnClickListener(){
			public void onClick(View view) {
				ServiceActivity.this.finish();
			}
		});
		buttonSend.setOnClickListener(new Button.OnClickListener(){
			public void onClick(View view) {
				// Without a connection only the error dialog is shown, and nothing is sent or
				// mailed.
				if(Tools.checkInternetConnection(ServiceActivity.this)){
					AQuery aq = new AQuery(ServiceActivity.this);
					// Any empty field blocks sending; the test is an exact match with "", so text
					// of only spaces counts as filled.
					if(editAddress.getText().toString().equals("")||editPhone.getText().toString().equals("")||
							editMember.getText().toString().equals("")||editInfo.getText().toString().equals("")){
						dataNotCompleteDialog().show();
					}else{
						// The request is only queued here and answers later; its callback also
						// calls finish, but finish is called again below right after the chooser
						// starts.
						send_Server_service(aq);
						// ACTION_SENDTO with a mailto Uri limits the handlers to email apps; the
						// body is the info text, a blank line, then member, address and phone, one
						// per line.
						Intent intent = new Intent(Intent.ACTION_SENDTO,Uri.fromParts("mailto", "support@service.example", null));
						intent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.useQuestion));
						intent.putExtra(Intent.EXTRA_TEXT, editInfo.getText().toString() + "\n\n"+
								editMember.getText().toString() + "\n" + editAddress.getText().toString() + "\n" + editPhone.getText().toString());
						
						// One Date feeds both formats, so the local file read is
						// gzlog_OpureApp_<yyyyMMdd>.txt for that day and it is uploaded as
						// gzlog_OpureApp_<yyyyMMddHHmmss>_<phone>.log for the same instant.
						final Date date = new Date();
						
						final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");  
						final SimpleDateFormat shortDateFormat = new SimpleDateFormat("yyyyMMdd"); 
						
						// The log upload happens only when Tools.save is set; the email and the
						// server request do not depend on it.
						if(Tools.save == true){
							// The upload runs on its own thread because HttpURLConnection I/O on
							// the main thread throws NetworkOnMainThreadException.
							Thread t = new Thread(new Runnable() {
							    public void run() {
							    	uploadFile2("/mnt/sdcard/gzlog_OpureApp_" + shortDateFormat.format(date) + ".txt", "gzlog_OpureApp_" + dateFormat.format(date) + "_" + editPhone.getText().toString() + ".log");
							    }
							 });
							 t.start();
						}
						// The thread started above keeps running after finish, since it does not
						// depend on the activity staying open.
						startActivity(Intent.createChooser(intent, "Send email..."));
						ServiceActivity.this.finish();
					}
				}else{
					noInternetDialog().show();
				}
			}
		});
		// Acts only on ACTION_DOWN so one Enter press hides the keyboard once, and returns false
		// so the EditText still gets its default Enter handling.
		editAddress.setOnKeyListener(new View.OnKeyListener() {
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if(event.getAction() == KeyEvent.ACTION_DOWN){
					switch(keyCode){
					case KeyEvent.KEYCODE_ENTER:
						InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
					    imm.hideSoftInputFromWindow(editAddress.getWindowToken(), 0);
					    break;
					}
				}
				return false;
			}
		});
		
		editMember.setOnKeyListener(new View.OnKeyListener() {
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if(event.getAction() == KeyEvent.ACTION_DOWN){
					switch(keyCode){
					case KeyEvent.KEYCODE_ENTER:
						InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
					    imm.hideSoftInputFromWindow(editMember.getWindowToken(), 0);
					    break;
					}
				}
				return false;
			}
		});
		
		editPhone.setOnKeyListener(new View.OnKeyListener() {
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if(event.getAction() == KeyEvent.ACTION_DOWN){
					switch(keyCode){
					case KeyEvent.KEYCODE_ENTER:
						InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
					    imm.hideSoftInputFromWindow(editPhone.getWindowToken(), 0);
					    break;
					}
				}
				return false;
			}
		});
		
		// The info field has no Enter handler, so this button is shown only while it has focus,
		// giving the user a way to dismiss the keyboard.
		editInfo.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus){
					buttonInvisible.setVisibility(View.VISIBLE);
				}else{
					buttonInvisible.setVisibility(View.GONE);
				}
			}
		});
		
		// Hides the keyboard and the button; focus stays on editInfo, so the button comes back
		// only after focus leaves the field and returns.
		buttonInvisible.setOnClickListener(new Button.OnClickListener(){
			public void onClick(View view) {
				InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
			    imm.hideSoftInputFromWindow(editInfo.getWindowToken(), 0);
			    buttonInvisible.setVisibility(View.GONE);
			}
		});
	}
	
	/**
	 * Returns an unshown dialog for the caller to show; the null listener means OK just dismisses
	 * it.
	 */
	public AlertDialog noInternetDialog(){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.error);
		builder.setMessage(R.string.internetError);
		builder.setPositiveButton(R.string.OK, null);
		return builder.create();
	}
	
	/**
	 * Built the same way as noInternetDialog; it is shown when any of the four fields is empty.
	 */
	public AlertDialog dataNotCompleteDialog(){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.error);
		builder.setMessage(R.string.dataNotComplete);
		builder.setPositiveButton(R.string.OK, null);
		return builder.create();
	}
	
	// Encodes a user-entered value for use as a URL query parameter
	private static String encodeParam(String value){
		try {
			// Form encoding turns spaces into "+" and reserved characters into %XX, so "a b&c"
			// becomes "a+b%26c" and cannot split the query.
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			// UTF-8 is always supported on the Java platform, so this raw-value fallback is not
			// reached in practice.
			return value;
		}
	}
	
	public void send_Server_service(final AQuery aq){
		Tools.gzlog("Get_Server_Info", "Get_Server_Info_start", Tools.logStart);
		// Both boxes give 2, only the first gives 0, and only the second gives 1; with neither
		// checked the value stays 0, the same as first only.
		int serviceType = 0;
		if(checkBox1.isChecked()&&(checkBox2.isChecked())){
			serviceType = 2;
		}else if(checkBox1.isChecked()&&(!checkBox2.isChecked())){
			serviceType = 0;
		}else if((!checkBox1.isChecked())&&(checkBox2.isChecked())){
			serviceType = 1;
		}
		// Every user field goes through encodeParam. AQuery parses the response as a JSONObject,
		// and json is null when the request fails or the body is not JSON, in which case the
		// callback does nothing.
		aq.ajax("https://api.service.example/iserver/api/api_sec.php?gettype=addservice&servicetype="+serviceType+"&phone="+encodeParam(editPhone.getText().toString())+"&address="+encodeParam(editAddress.getText().toString())+"&username="+encodeParam(editMember.getText().toString())+"&servicedetail="+encodeParam(editInfo.getText().toString()), JSONObject.class, new AjaxCallback<JSONObject>() {
			public void callback(String url, JSONObject json, AjaxStatus status) {
				if (json != null){	
					ServiceActivity.this.finish();
				}
			}
		});
		// This end log runs right after the request is queued, not after the response, because
		// ajax returns before the callback fires.
		Tools.gzlog("Get_Server_Info", "Get_Server_Info_end", Tools.logEnd);
	}
	
	/**
	 * Sends a multipart/form-data POST by hand: a boundary line, a Content-Disposition line with
	 * part name fileToUpload and the given filename, a Content-Type line, a blank line, the file
	 * bytes, a CRLF and the closing boundary. It returns 0 on every path, and failures are only
	 * printed.
	 */
	public int uploadFile2(String filePath,String filename){

		// The thread policy covers only the calling thread and logs violations. The VM policy is
		// process-wide and kills the process if a leaked SQLite object is detected.
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().detectDiskReads().detectDiskWrites().detectNetwork()   // or detectAll() for all detectable problems
		        .penaltyLog().build();
		StrictMode.setThreadPolicy(policy);
		StrictMode.VmPolicy vmPolicy = new StrictMode.VmPolicy.Builder().detectLeakedSqlLiteObjects().penaltyLog().penaltyDeath().build();
		        StrictMode.setVmPolicy(vmPolicy);
		
		File file = null;
		file = new File(filePath);
		// If the file is missing, FileInputStream throws FileNotFoundException before any
		// connection opens; it is caught below, so nothing is sent.
		Tools.gzlog("file", "file - " + file.exists(), 0);
		
    	DataOutputStream output = null;
		final String lineEnd = "\r\n";
		// Body delimiter lines are "--" plus this value, and the last one adds a trailing "--"; it
		// must match the boundary named in the Content-Type header.
		final String boundary = "*****";
		String url = "https://api.service.example/iserver/api/api_upload.php";
		String tagName = "fileToUpload";
		int bytesRead, bytesAvailable, bufferSize;
		FileInputStream fileInputStream = null;
		try {
			fileInputStream = new FileInputStream(file);
			URL oURL = new URL(url);
			HttpURLConnection httpconnection = (HttpURLConnection) oURL.openConnection();
			httpconnection.setDoInput(true);
			httpconnection.setDoOutput(true);
			httpconnection.setUseCaches(false);
			httpconnection.setRequestMethod("POST");
			httpconnection.setRequestProperty("Connection", "Keep-Alive");
			httpconnection.setRequestProperty("Content-Type","multipart/form-data; boundary=" + boundary);
			httpconnection.setRequestProperty(tagName, filePath);
			output = new DataOutputStream(httpconnection.getOutputStream());
			output.writeBytes("--" + boundary + lineEnd);
			output.writeBytes("Content-Disposition: form-data; name=\""+ tagName +"\";filename=\"" + filename + "\"" + lineEnd);
			Tools.gzlog("checl", "Content-Disposition: form-data; name=\""+ tagName +"\";filename=\"" + filename +"\"" + lineEnd, 0);
			output.writeBytes("Content-Type: image/png" + lineEnd);
			output.writeBytes(lineEnd);
			// Each read copies at most one byte, and the loop ends when available() reports 0,
			// making the read return 0. A 3-byte file takes three one-byte writes, then the fourth
			// read has length 0 and ends the loop. An empty file skips the loop and sends an empty
			// part.
			bytesAvailable = fileInputStream.available();
			bufferSize = Math.min(bytesAvailable, 1);
			byte[] buffer = new byte[bufferSize];
			bytesRead = fileInputStream.read(buffer, 0, bufferSize);
			while (bytesRead > 0){
				output.write(buffer, 0, bufferSize);
				bytesAvailable = fileInputStream.available();
				bufferSize = Math.min(bytesAvailable, 1);
				bytesRead = fileInputStream.read(buffer, 0, bufferSize);
			}
			output.writeBytes(lineEnd);
			output.writeBytes("--" + boundary + "--" + lineEnd);
			fileInputStream.close();
			// The body must be complete and the stream closed before getResponseCode, which blocks
			// until the server answers.
			output.flush();
			output.close();
			
			Tools.gzlog("checl", "Complete",0);
			int serverResponseCode = httpconnection.getResponseCode();
			httpconnection.getResponseMessage();
			Tools.gzlog("checl", "Complete - " + serverResponseCode,0);
			
		    InputStream is = (InputStream) httpconnection.getContent();
		    InputStreamReader in = new InputStreamReader(is);
		    BufferedReader reader = new BufferedReader(in);
		    String line = null;
		    // Every response line is logged; the last pass also logs "null" because logging comes
		    // before the end-of-stream check.
		    do {
		     line = reader.readLine();
		     Tools.gzlog("upload", line + "\n", 0);
		     if(line!=null){
		    	 line.indexOf(".png");
		     }
		    } while(line != null);
		    reader.close();
		    httpconnection.disconnect();
		    
		}catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (final Exception e) {
			e.printStackTrace();
		} finally {
			// A failed connect or write skips the close above, so the log file is closed here.
			try { if(fileInputStream != null) fileInputStream.close(); } catch (Exception e) { }
		}
		// Callers cannot tell success from failure by this value; only the logs record the
		// response code.
		return 0;
	}
}
