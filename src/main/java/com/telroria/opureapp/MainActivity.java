/*
 * Runs the main control screen for the devices a phone account may use, each held as an AuthData
 * in AL_listviewData, with index marking the one on screen. On start it fetches the authorization
 * list through Plug_Sate_Json and JsonCallback, merges it into the local Authorize table, requests
 * every device's state strings through plug_multistate, stores them, and rebuilds the list and
 * screen from the tables in getAllFile; without a connection it goes straight to getAllFile. Each
 * device's state comes as three fixed-position strings, parsed by setNatureStatus,
 * setControlStatus and setFilterStatus, and fields such as fanSpeed, wetIndex, degree, isDegreeC,
 * haveWater and filterStatus keep what was last parsed or sent. Taps on toggles and buttons send
 * command strings through InsertCommend, whose reply updates the stored strings and redraws part
 * of the screen. The static outletID carries the selection from onStop to the next getAllFile, and
 * all layout sizes are set in code from r.
 */
package com.telroria.opureapp;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import cn.jpush.android.api.JPushInterface;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingActivity;
import com.telroria.opureapp.contact.Authorize;
import com.telroria.opureapp.contact.Plug_Status;
import com.telroria.opureapp.db.DB;
import com.telroria.opureapp.getjsondata.SetJsonData;
import com.telroria.opureapp.jsonclass.GetMultistate_OutletID;
import com.telroria.opureapp.jsonclass.Getplugauth_Phone;
import com.telroria.opureapp.tool.ScreenUtility;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The main screen as a SlidingActivity, with the page content in front and a left slide-out menu
 * behind it. The fields hold the views, and setUISize sets their sizes in code from design values
 * scaled by r.
 */
public class MainActivity extends SlidingActivity {
	/**
	 * Opened in onCreate on the "count" file. A stored count of 0, which is also the default when
	 * the key is missing, makes onCreate start LoginActivity and finish this screen.
	 */
	SharedPreferences preferences;
	private View menu;
	private SlidingMenu slidingMenu;
	/**
	 * Stays null until the first getAllFile call, which replaces it with a new list on every run.
	 * JsonCallback does not fill it; it only fills the tables that getAllFile then reads. Each
	 * entry is the live copy of one device's state between reloads, because InsertCommend and the
	 * single-outlet state callback write into it in place.
	 */
	private ArrayList<AuthData> AL_listviewData;

	RelativeLayout bar,
	controlLayout,
	dataLayout,
	dataSubLayout3,
	dataSubLayout4,
	lockLayout,
	addLayout,
	filterState1,
	filterState2,
	filterState3,
	filterState4,
	launchImage;
	
	ImageButton buttonAdd,
	buttonSlide,
	buttonPrev,
	buttonNext,
	buttonAdd2,
	buttonReset,
	buttonMsg,
	buttonWet,
	buttonService,
	buttonControlUp,
	buttonControlDown,
	buttonFan,
	buttonCart;
	
	Button buttonWetNum;
		
	LinearLayout buttonLayout,
	buttonLayout2,
	dataLayout2;
	
	ImageView imageFrame,
	imagePhoto,
	imageWet,
	imageTimer,
	imageSleep,
	imageIon,
	imagePMOne,
	imagePMTen,
	imagePMHungred,
	imageDegree,
	imageWetHungred,
	imageWetTen,
	imageWetOne,
	imageDegreeHungred,
	imageDegreeTen,
	imageDegreeOne,
	imageTio2,
	imageFilterPoint1,
	imageFilterPoint2,
	imageFilterPoint3,
	imageFilterPoint4,
	imagePanel,
	imageAuto,
	imageTurbo,
	imageLogo;
	
	TextView textName,
	textHour,
	textLock,
	textFilter,
	textContract,
	textService,
	textInfo,
	textWetPersion,
	textDegree,
	textPM1,
	textContractInfo,
	textFilter1,
	textFilter2,
	textFilter3,
	textFilter4,
	textAir1,
	textAir2,
	textVOC1,
	textVOC2,
	textDevice,
	textTimer,
	textOffline;
	
	ToggleButton toggleTio2,
	togglePower,
	toggleAuto,
	toggleSleep,
	toggleTurbo,
	toggleLock,
	toggleIon;
	
	/**
	 * Created in onCreate by Tools.loadinfProcess before any request can show it. It is shown by
	 * getLaunchImage, Plug_Sate_Json, plug_multistateByOutletID, InsertCommend and the photo tap,
	 * and cancelled by the state callbacks, the InsertCommend reply, getAllFile and onStop.
	 */
	Dialog loadingProgress;
	/**
	 * Set from the water bit of the control frame in setControlStatus. When it is false,
	 * setTypeValue adds App.TYPE_HASWATER, so every type command sent afterwards carries the water
	 * state last read from the device.
	 */
	boolean haveWater;
	boolean saveDegree;
	
	/**
	 * Temperature as last parsed from the nature frame, then converted in place by degreeChange
	 * whenever the frame's unit bit or a user tap disagrees with isDegreeC. It therefore always
	 * holds the value in the unit the screen currently shows, not necessarily the unit the device
	 * reported.
	 */
	int degree;
	
	float y1 ;
    float y2 ;
    
    /**
     * Restores the selection. onStop copies the shown entry's ID here, and getAllFile searches the
     * rebuilt list for it to set index. onCreate resets it to an empty string, and getAllFile then
     * falls back to entry 0.
     */
    static String outletID;
    AQuery aq;	
    /**
     * Copied once in onCreate from ScreenUtility.ratio, right after ScreenUtility.init. As a field
     * it starts at 0, so any sizing method or dialog builder run before that assignment would
     * produce 0-pixel sizes.
     */
    float r;
    /**
     * The four filter hour counters are parsed by setFilterStatus(int, String) and read only when
     * setFilterText builds the filter dialog. setOfflineStatus does not touch them, so an offline
     * device keeps the hours from its last online frame.
     */
    int CarbonHour;
    int HEPAHour;
	int TIO2Hour;
	int VOCHour;
	
	  /**
	   * Country code joined to phone number, built once in onCreate. The refresh handler, the
	   * broadcast receiver and the authorization confirmation dialog all pass it to
	   * Plug_Sate_Json; onStart builds its own local copy the same way.
	   */
	  String phone;              
    /**
     * Passed with the permission request in requestPermission, so a permission result can be
     * matched to it.
     */
    private final int REQUEST_CODE_ASK_PERMISSIONS = 123;
    /**
     * Local mirror of the fan speed, 1 to 6. The sleep, turbo, auto, up and down handlers change
     * it before sending, and setControlStatus overwrites it from every control frame, so it
     * follows the device after each redraw.
     */
    int fanSpeed=1;
    /**
     * Timer hours shown in imageTimer. 0 means off and is what the timer dialog's Cancel sends;
     * timerDialog also uses this value to choose the preselected item.
     */
    int hour=0;
    /**
     * True while the screen shows Celsius. switchDegreeType flips it, setControlStatus compares it
     * with the frame's unit bit, and setTypeValue adds App.TYPE_DEGREETYPE when it is false, so
     * the unit choice travels with every type command.
     */
    boolean isDegreeC=true;
    
    /**
     * Set by the buttonReset handler just before it is shown. The reset and image buttons inside
     * the dialog cancel this field, and filterImageDialog's back button shows this same instance
     * again, so the hour texts stay as they were at the reset tap.
     */
    AlertDialog filterDialog;
    
    /**
     * One flag per filter, set true when the matching bit of the control frame's filter byte is 1.
     * Index 0 is TiO2, 1 VOC, 2 HEPA and 3 carbon, the numbering setFilterText uses to pick the
     * red remaining-hours style.
     */
    boolean[] filterStatus={false,false,false,false};
    
    /**
     * -1 whenever the list is empty, set by both JsonCallback and getAllFile. onStop and the
     * UPDATEPLUGIMAGE branch test for -1 before reading the list; the click handlers and callbacks
     * read AL_listviewData.get(index) directly.
     */
    int index=-1;
    boolean degreeChange=false;
	/**
	 * Registered in onCreate for UPDATEPLUGLIST and UPDATEPLUGIMAGE and unregistered in onDestroy.
	 * It is created with the activity, so it can reach the activity's fields and methods.
	 */
	public  Main_BroadcastReceiver Receiver = new Main_BroadcastReceiver();
	RefreshableView refreshableView ;
	/**
	 * Created on the main thread, so messages are handled there and can touch views. Message 1
	 * reloads the device data: from the server when Tools.checkInternet returns true, otherwise
	 * from the local tables through getAllFile. Any other code goes only to the superclass.
	 */
	Handler handle = new Handler (){
		@Override
		public void handleMessage(Message msg) {
			if ( msg.what == 1 ){
				Tools.gzlog("MainActivity", "Refresh", Tools.logStart);
				if ( Tools.checkInternet(MainActivity.this)){
					Plug_Sate_Json(aq,MainActivity.this,phone);
				}
				else
				{
					getAllFile();				
				}
				Tools.gzlog("MainActivity", "Refresh", Tools.logEnd);
			}
			super.handleMessage(msg);
		}
		
	};

    /**
     * Starts the launch-image request. The reply goes to launchImageCallback, which AQuery finds
     * by name on this activity. loadingProgress is shown here, and the later state callbacks or
     * getAllFile cancel it; nothing in the launch-image path does.
     */
    public void getLaunchImage()
	{
		loadingProgress.show();
		
		// The country code and phone number are joined exactly as in onCreate. Only that joined
		// string feeds Tools.getHashKeyUrl, whose suffix is appended to the query.
		String countryCode = Tools.GetValueShare(aq.getContext(),"COUNTRY_CODE");
		String phoneNumber = Tools.GetValueShare(aq.getContext(),"PHONE");
		String countryPhone = countryCode+phoneNumber;
		String key = Tools.getHashKeyUrl(countryPhone);
		String url= "https://app.example/iserver/api/api_sec.php?gettype=getlaunchimage&height=1280&devicetype=TISC03&lang=cht"+key;
		
		ProgressDialog progressDialog = new ProgressDialog(this);
		progressDialog.setIndeterminate(true);
		progressDialog.setCancelable(true);
		progressDialog.setInverseBackgroundForced(false);
		progressDialog.setCanceledOnTouchOutside(false);
		
		Log.e("Dana", "Plug_Sate_Json"+url);
		
		if ( aq == null ){
			aq = new AQuery(this);
		}
		
		// The callback name is looked up by reflection. launchImageCallback must therefore stay
		// public, keep this exact name, and keep the (String, JSONObject, AjaxStatus) parameter
		// order.
		aq.ajax(url, JSONObject.class, this,"launchImageCallback");
	}
	
	/**
	 * Reads server, path, stamp and the first entry of img from the reply's data object. If the
	 * stamp matches the stored one, the file already on storage is shown and hidden after 3
	 * seconds. A new stamp starts a background download instead. A null reply or any missing key
	 * hides the cover at once.
	 */
	public void launchImageCallback(String url , JSONObject json , AjaxStatus status)
	{
		if ( json != null )
		{
			try {
				String server = json.getJSONObject("data").getString("server");
				String path = json.getJSONObject("data").getString("path");
				String stamp = json.getJSONObject("data").getString("stamp");
				String img = json.getJSONObject("data").getJSONArray("img").getString(0);
				
				// If stamp not change, set saved image
				if ( Tools.GetValueShare(this,"stamp").equals(stamp) )
				{
					// The stamp is stored only after a completed download, so a matching stamp
					// means this file was written for it. The bitmap is decoded on the main
					// thread.
					Bitmap bitmap = BitmapFactory.decodeFile("/sdcard/OpureApp/launchImage.jpg");
					BitmapDrawable drawable = new BitmapDrawable(bitmap);
					launchImage.setBackground(drawable);
					handler.postDelayed(hideLaunchImage, 3000);
				}
				else
				{
					// The server, path and image name are joined with no separator added, so any
					// slashes must come from the values themselves.
					final String imageUrl = "http://"+server+path+img;
					// Android does not allow network I/O on the main thread, so the download runs
					// on its own thread. It reports back only by posting runnables to handler.
					Thread thread = new Thread(new Runnable(){
						   @Override
						   public void run(){
						     downloadLaunchImage(imageUrl,stamp);
						   }

						  });
					thread.start();
				}
			} catch (JSONException e)
			{
				handler.post(hideLaunchImage);
			}
		}
		else
		{
			handler.post(hideLaunchImage);
		}
	}
    
    /**
     * Runs on a worker thread. It copies the response into the fixed launch image file, stores the
     * new stamp, and posts showSavedLaunchImage. After the copy attempt, including after a caught
     * I/O error, it starts a timer that hides the cover about 3 seconds later.
     */
    private void downloadLaunchImage( String imageURL ,String stamp )
	{
    	Tools.gzlog("MainActivity", "downloadLaunchImage" , Tools.logStart);
    	Tools.gzlog("MainActivity", imageURL , 0);
    	Tools.gzlog("MainActivity", stamp , 0);
    	InputStream input = null ;
		URL url;
		try {
			url = new URL(imageURL);
			Log.i("MES","IN1");
			URLConnection connection = url.openConnection();
			Log.i("MES","IN2");
			connection.connect();
			input = connection.getInputStream();
			File file = null;
			connection.getContentLength();
			
			if (input != null)
			{
				file = new File("/sdcard/OpureApp/");
				// mkdir creates only the last directory level, so the storage root above it must
				// already exist. If the directory cannot be created, the FileOutputStream below
				// throws FileNotFoundException, which the catch further down logs.
				if(!file.exists()){//create directory
	                file.mkdir();
	            }
				file = new File("/sdcard/OpureApp/launchImage.jpg");
				FileOutputStream output = new FileOutputStream(file);
				byte buffer[] = new byte[1024];
				int length=0;
				// read returns -1 at the end of the stream. Each pass writes only the bytes
				// actually read, so a final short read of 300 bytes writes 300, not 1024.
				while ((length = input.read(buffer)) != -1)
				{
					output.write(buffer, 0, length);
				}
				output.close();
				
			}
			else
			{
				throw new RuntimeException("stream is null");
			}
			
			
			// Reached only after the stream was copied without an exception. An interrupted
			// download therefore keeps the old stamp, and the next launch downloads again.
			Tools.SetValueShare(this, "stamp", stamp);
			handler.post(showSavedLaunchImage);
 
		} catch (MalformedURLException e) {
			Log.e("Dana", "DownLoad File Error" + e.toString());
			e.printStackTrace();
		}catch (FileNotFoundException e) {
			Log.e("Dana", "DownLoad File Error" + e.toString());
			e.printStackTrace();
		} catch (IOException e) {
			Log.e("Dana", "DownLoad File Error" + e.toString());
			e.printStackTrace();
		}
		
		try {  
            input.close();  
        } catch (Exception e) {  
            Log.e("tag",  
                    "error: " + e.getMessage(), e);  
        }  
		
		// The 3-second sleep runs on a separate thread so the worker can finish. The hide is
		// posted to the main thread, so the new image stays on screen for about that long after
		// showSavedLaunchImage.
		new Thread(new Runnable(){

		   public void run()
		   {
			   try
			   {
				   Thread.sleep(3000);
			   }
			   catch ( InterruptedException e )
			   {
				   e.printStackTrace();
			   }
		       handler.post(hideLaunchImage); 
		   }
		   }).start();
		
		Tools.gzlog("MainActivity", "downloadLaunchImage" , Tools.logEnd);
	}
	
	/**
	 * The no-argument Handler binds to the looper of the thread that creates it. As a field
	 * initializer that thread is the one constructing the activity, so runnables posted from the
	 * download threads run on the main thread.
	 */
	Handler handler = new Handler();
	/**
	 * Sets the cover to GONE, which also removes it from layout. It is posted from the callback's
	 * error paths, the stamp-match path and the download timer, and a tap on the cover does the
	 * same directly.
	 */
	Runnable hideLaunchImage = new Runnable() {

		@Override
		public void run() {
			Tools.gzlog("MainActivity", "launchImage close" , Tools.logStart);
			launchImage.setVisibility(RelativeLayout.GONE);
			Tools.gzlog("MainActivity", "launchImage close" , Tools.logEnd);
		}
	};
	
	/**
	 * Decodes the file downloadLaunchImage has just written and sets it as the cover background.
	 * It is posted rather than called because it changes a view from the download thread.
	 */
	Runnable showSavedLaunchImage = new Runnable() {

		@Override
		public void run() {
			Tools.gzlog("MainActivity", "launchImage close" , Tools.logStart);
			Bitmap bitmap = BitmapFactory.decodeFile("/sdcard/OpureApp/launchImage.jpg");
			BitmapDrawable  drawable= new BitmapDrawable(bitmap);
			launchImage.setBackground(drawable);
			Tools.gzlog("MainActivity", "launchImage close" , Tools.logEnd);
		}
	};

	/**
	 * Index into wetNumArray for the humidity setting. setNatureStatus sets it from each frame and
	 * the wet dialog sets it on every tap; it is then sent as the last digit of the humidity
	 * command and read by setPowerStatus and the InsertCommend reply.
	 */
	int wetIndex=0;
	/**
	 * The dialog lists all six labels. The button never shows the one at index 5: the dialog's
	 * confirm path sets "NO" there, while setNatureStatus and the InsertCommend reply leave the
	 * text empty.
	 */
	final String[] wetNumArray={"OFF","40","50","60","70","CONTITUE"};

	// Digit drawables 0-9 per color
	int[] white={R.drawable.number_0_white,R.drawable.number_1_white,R.drawable.number_2_white,
			R.drawable.number_3_white,R.drawable.number_4_white,R.drawable.number_5_white,
			R.drawable.number_6_white,R.drawable.number_7_white,R.drawable.number_8_white,
			R.drawable.number_9_white};
	/**
	 * As with white, position i holds the drawable for digit i, so setNumberImage can index these
	 * arrays with the digit value itself. Green, orange, red and purple mark the PM value bands in
	 * setNatureStatus.
	 */
	int[] green={R.drawable.number_0_green,R.drawable.number_1_green,R.drawable.number_2_green,
			R.drawable.number_3_green,R.drawable.number_4_green,R.drawable.number_5_green,
			R.drawable.number_6_green,R.drawable.number_7_green,R.drawable.number_8_green,
			R.drawable.number_9_green};
	int[] blue={R.drawable.number_0_blue,R.drawable.number_1_blue,R.drawable.number_2_blue,
			R.drawable.number_3_blue,R.drawable.number_4_blue,R.drawable.number_5_blue,
			R.drawable.number_6_blue,R.drawable.number_7_blue,R.drawable.number_8_blue,
			R.drawable.number_9_blue};
	int[] orange={R.drawable.number_0_orange,R.drawable.number_1_orange,R.drawable.number_2_orange,
			R.drawable.number_3_orange,R.drawable.number_4_orange,R.drawable.number_5_orange,
			R.drawable.number_6_orange,R.drawable.number_7_orange,R.drawable.number_8_orange,
			R.drawable.number_9_orange};
	int[] red={R.drawable.number_0_red,R.drawable.number_1_red,R.drawable.number_2_red,
			R.drawable.number_3_red,R.drawable.number_4_red,R.drawable.number_5_red,
			R.drawable.number_6_red,R.drawable.number_7_red,R.drawable.number_8_red,
			R.drawable.number_9_red};
	int[] purple={R.drawable.number_0_purple,R.drawable.number_1_purple,R.drawable.number_2_purple,
			R.drawable.number_3_purple,R.drawable.number_4_purple,R.drawable.number_5_purple,
			R.drawable.number_6_purple,R.drawable.number_7_purple,R.drawable.number_8_purple,
			R.drawable.number_9_purple};

	/**
	 * Counts the shared ("U") outlets in the last authorization reply that were not yet in the
	 * Authorize table, since each one gets a confirmation dialog from Comparison_Authorize_DB.
	 * clickcount counts the answers to those dialogs; when the two match, both return to 0.
	 */
	int Admin_Flag_Count=0;
	/**
	 * Incremented by both OK and Cancel in the authorization dialog. Only an OK that brings it
	 * level with Admin_Flag_Count also reloads the authorization list.
	 */
	int clickcount=0;

	/**
	 * The order of the steps matters. The layouts are attached before setUI and setSlidingMenu
	 * look views up, r is set before setUISize and setSlideSize, loadingProgress exists before any
	 * request can show it, and aq is created before Get_Server_Info and getLaunchImage use it.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		Tools.gzlog("MainActivity", "onCreate" , Tools.logEnd);
		super.onCreate(savedInstanceState);
		// JPush is initialized before its registration ID is read. An empty ID is only logged, and
		// onStart initializes and reads it again.
		JPushInterface.init(getApplicationContext());
		Tools.gzlog("MainActivity", "activity isSurval - "+App.isSurval , 0);
		String rid = JPushInterface.getRegistrationID(getApplicationContext());
        if (!rid.isEmpty()) {
            Log.d("JPush", "JPushInterface="+rid);
        } else {
            Log.d("JPush", "Get registration fail, JPush init failed!");
        }
        
		// App.isSurval marks a live MainActivity. The instance that sets it also adds itself to
		// C.activityList, which onDestroy checks so that only that instance clears the flag.
		if ( App.isSurval )
		{
			Tools.gzlog("MainActivity", "activity is exist" , 0);
			finish();
		}
		else
		{
			Tools.gzlog("MainActivity", "activity is not exist" , 0);
			C.activityList.add(this); 
			App.isSurval=true;
		}
		
		// Clearing the saved selection here makes the first getAllFile after creation show entry
		// 0, whatever was selected in an earlier instance.
		outletID = "";
		// Created before getLaunchImage and the requests that show it. The field starts as null,
		// so nothing that shows it may run before this line.
		loadingProgress = Tools.loadinfProcess(this);

		// ScreenUtility.init has to run before ratio is read, because r copies the value once and
		// is never refreshed.
		ScreenUtility.init(this);
		r = ScreenUtility.ratio;
		
		fanSpeed=1;
		hour = 0;


		// One receiver object handles both actions. onDestroy unregisters it with a single call.
		registerReceiver(Receiver, new IntentFilter("UPDATEPLUGLIST") );
		registerReceiver(Receiver, new IntentFilter("UPDATEPLUGIMAGE") );
		
		menu = getLayoutInflater().inflate(R.layout.slidingmenu, null);
		setContentView(R.layout.layout_control);
		setBehindContentView(R.layout.slidingmenu);
		getSlidingMenu().setSecondaryMenu(menu);
		slidingMenu = getSlidingMenu();
		
		// setUI binds the page views, setSlidingMenu binds the menu views, and only then do
		// setUISize, setSlideSize and setOnClick read those fields. Moving any of these calls
		// earlier would leave a field null when it is read.
		setUI();
		
		setSlidingMenu();
		
		setUISize();
		
		setSlideSize();
		
		setOnClick();
		
		preferences = this.getSharedPreferences("count", 
				 MODE_PRIVATE); 
		
		
		// getInt falls back to 0 when the key has never been stored, so a first run goes to
		// LoginActivity.
		if (preferences.getInt("count", 0) ==0){
			startActivity(new Intent(MainActivity.this,LoginActivity.class));
			MainActivity.this.finish();
		}
		aq = new AQuery(this);
		 
		// Three fixed phone values switch Tools.save on, and every other value switches it off, so
		// the flag is set anew on each creation.
		phone = Tools.GetValueShare(this,"COUNTRY_CODE")+Tools.GetValueShare(this,"PHONE");
		if ( phone.equals("886900000001") || phone.equals("886900000002") || phone.equals("886900000003") )
		{
			Tools.save = true;
		}
		else
		{
			Tools.save = false;
		}
		
		// Server info and the update prompt are checked once per creation. onStart does not repeat
		// this request.
		Get_Server_Info(aq);
		
		getLaunchImage();
		
		requestPermission();
		
		Tools.gzlog("MainActivity", "onCreate" , Tools.logEnd);
	}

	/**
	 * JPush's resume calls are paired with onPause's pause call, so push handling follows the
	 * screen's foreground state.
	 */
	@Override
	public void onResume() {
		Tools.gzlog("MainActivity", "onResume" , Tools.logStart);
	    super.onResume();
	    JPushInterface.onResume(this);
	    JPushInterface.resumePush(getApplicationContext());
	    Tools.gzlog("MainActivity", "onResume" , Tools.logEnd);

	}
	
	@Override
	protected void onPause() {  
		Tools.gzlog("MainActivity", "onPause" , Tools.logStart);
        super.onPause();  
        JPushInterface.onPause(this);
        Tools.gzlog("MainActivity", "onPause" , Tools.logStart);
    } 
	/**
	 * Runs on every return to the screen. It reloads C.USERTOKEN from the shared values, hands the
	 * push registration ID and phone to SetJsonData.UpdataApID, and reloads the device data, from
	 * the server when Tools.checkInternet returns true and from the local tables otherwise.
	 */
	@Override
	public void onStart() {
		Tools.gzlog("MainActivity", "onStart" , Tools.logStart);
	    super.onStart();
	    JPushInterface.init(getApplicationContext());
	    JPushInterface.getRegistrationID(getApplicationContext());
	    String phone = Tools.GetValueShare(this,"COUNTRY_CODE")+Tools.GetValueShare(this,"PHONE");
	    C.USERTOKEN = Tools.GetValueShare(this, "USERTOKEN"); 
	    
	    Tools.gzlog("JPush","JPush"+JPushInterface.getRegistrationID(this) , 0);
	    
	    // This local aq shadows the field only inside onStart. Plug_Sate_Json still reports to
	    // JsonCallback on this activity, and that callback uses the field aq for its follow-up
	    // request.
	    AQuery aq = new AQuery(this);
	    SetJsonData.UpdataApID(aq, JPushInterface.getRegistrationID(this),phone);
	    
	    if ( Tools.checkInternet(this))
	    {
	    	Plug_Sate_Json(aq,this,phone);
	    }
	    else
	    {
	    	getAllFile();
	    }

	    Tools.gzlog("MainActivity", "onStart" , Tools.logEnd);
	}	
	
	/**
	 * Cancelling the progress here keeps it from staying up while the screen is hidden. Saving the
	 * shown outlet ID lets the next getAllFile, run from onStart, select the same device again.
	 */
	@Override
	public void onStop() {
		Tools.gzlog("MainActivity", "onStop" , Tools.logStart);
	    super.onStop();
	    loadingProgress.cancel();
		// index -1 means no device is shown. In that case outletID keeps whatever value it had.
		if ( index > -1 )
		{
			outletID = AL_listviewData.get(index).getOutlet_ID();
		}
		Tools.gzlog("MainActivity", "onStop" , Tools.logEnd);
	}
	
	@Override
	public void onDestroy() {
		Tools.gzlog("MainActivity", "onDestroy" , Tools.logStart);
		// The receiver is unregistered before the activity-list cleanup and before the superclass
		// teardown.
		unregisterReceiver(Receiver);
		Tools.gzlog("MainActivity", "activity clear" , Tools.logStart);
		// only the instance that set it: a duplicate finishes while the first one lives
		if (C.activityList.remove(this)) {
			App.isSurval=false;
		}
		Tools.gzlog("MainActivity", "activity isSurval - "+App.isSurval , 0);
		Tools.gzlog("MainActivity", "activity clear" , Tools.logEnd);
		
		super.onDestroy();
		Tools.gzlog("MainActivity", "onDestroy" , Tools.logEnd);
	}

	/**
	 * Binds the page views by id, so setContentView must already have run. The side menu views are
	 * bound later, in setSlidingMenu.
	 */
	public void setUI(){
		Tools.gzlog("MainActivity", "setUI" , Tools.logStart);
		
		launchImage=(RelativeLayout)findViewById(R.id.launchImage);
		bar=(RelativeLayout)findViewById(R.id.bar);
		buttonAdd=(ImageButton)findViewById(R.id.buttonAdd);
		buttonSlide=(ImageButton)findViewById(R.id.buttonSlide);
		refreshableView = (RefreshableView) findViewById(R.id.RefreshableView_listView_remider);
		controlLayout=(RelativeLayout)findViewById(R.id.controlLayout);
		dataLayout=(RelativeLayout)findViewById(R.id.dataLayout);
		buttonPrev=(ImageButton)findViewById(R.id.buttonPrev);
		buttonNext=(ImageButton)findViewById(R.id.buttonNext);
		imagePhoto=(ImageView)findViewById(R.id.imagePhoto);
		imageFrame=(ImageView)findViewById(R.id.imageFrame);
		textName=(TextView)findViewById(R.id.textName);
		imageWet=(ImageView)findViewById(R.id.imageWet);
		imageDegree=(ImageView)findViewById(R.id.imageDegree);
		imageWetHungred=(ImageView)findViewById(R.id.imageWetHungred);
		imageWetTen=(ImageView)findViewById(R.id.imageWetTen);
		imageWetOne=(ImageView)findViewById(R.id.imageWetOne);
		imageDegreeHungred=(ImageView)findViewById(R.id.imageDegreeHungred);
		imageDegreeTen=(ImageView)findViewById(R.id.imageDegreeTen);
		imageDegreeOne=(ImageView)findViewById(R.id.imageDegreeOne);
		textWetPersion=(TextView)findViewById(R.id.textWetPersion);
		textDegree=(TextView)findViewById(R.id.textDegree);
		dataLayout2=(LinearLayout)findViewById(R.id.dataLayout2);
		imageTimer=(ImageView)findViewById(R.id.imageTimer);
		imagePMOne=(ImageView)findViewById(R.id.imagePMOne);
		imagePMTen=(ImageView)findViewById(R.id.imagePMTen);
		imagePMHungred=(ImageView)findViewById(R.id.imagePMHungred);
		textHour=(TextView)findViewById(R.id.textHour);
		textPM1=(TextView)findViewById(R.id.textPM1);
		textAir1=(TextView)findViewById(R.id.textAir1);
		textAir2=(TextView)findViewById(R.id.textAir2);
		textVOC1=(TextView)findViewById(R.id.textVOC1);
		textVOC2=(TextView)findViewById(R.id.textVOC2);
		dataSubLayout3=(RelativeLayout)findViewById(R.id.dataSubLayout3);
		dataSubLayout4=(RelativeLayout)findViewById(R.id.dataSubLayout4);
		buttonLayout=(LinearLayout)findViewById(R.id.buttonLayout);
		buttonWet=(ImageButton)findViewById(R.id.buttonWet);
		buttonMsg=(ImageButton)findViewById(R.id.buttonMsg);
		buttonWetNum = (Button)findViewById(R.id.buttonWetNum);
		toggleTio2=(ToggleButton)findViewById(R.id.toggleTio2);
		toggleSleep=(ToggleButton)findViewById(R.id.toggleSleep);
		toggleAuto=(ToggleButton)findViewById(R.id.toggleAuto);
		toggleTurbo=(ToggleButton)findViewById(R.id.toggleTurbo);
		toggleIon=(ToggleButton)findViewById(R.id.toggleIon);
		imagePanel=(ImageView)findViewById(R.id.imagePanel);
		buttonControlDown=(ImageButton)findViewById(R.id.buttonControlDown);
		buttonControlUp=(ImageButton)findViewById(R.id.buttonControlUp);
		buttonFan=(ImageButton)findViewById(R.id.buttonFan);
		togglePower=(ToggleButton)findViewById(R.id.togglePower);
		textOffline=(TextView)findViewById(R.id.textOffline);
		addLayout=(RelativeLayout)findViewById(R.id.addLayout);
		buttonAdd2=(ImageButton)findViewById(R.id.buttonAdd2);
		textDevice=(TextView)findViewById(R.id.textDevice);
		imageLogo=(ImageView)findViewById(R.id.imageLogo);
		imageSleep=(ImageView)findViewById(R.id.imageSleep);
		imageAuto=(ImageView)findViewById(R.id.imageAuto);
		imageTurbo=(ImageView)findViewById(R.id.imageTurbo);
		imageTio2=(ImageView)findViewById(R.id.imageTio2);
		imageIon=(ImageView)findViewById(R.id.imageIon);
		Tools.gzlog("MainActivity", "setUI" , Tools.logEnd);
	}

    //設定目前畫面上的UI大小
  	public void setUISize() {
  		// Works on the view fields as they stand, so every one of them and r must be assigned
  		// before this runs. Any null field throws NullPointerException. Each cast to
  		// RelativeLayout.LayoutParams also needs that view's parent to be a RelativeLayout, or it
  		// throws ClassCastException.
  		Tools.gzlog("MainActivity", "setUISize", Tools.logStart);
  		
  		((RelativeLayout.LayoutParams) bar.getLayoutParams()).height = (int)(112 * this.r);
  		
  		// Every size here is a design value times r, cut down to whole pixels by the int cast.
  		// With r = 1.5 the 58 becomes 87 px, and with r = 0.75 it becomes 43 px, not 44. If r is
  		// 0, every size collapses to 0 px.
  		this.buttonAdd.getLayoutParams().width = (int)(58 * this.r);
  		this.buttonAdd.getLayoutParams().height = (int)(58 * this.r);
  		((RelativeLayout.LayoutParams) this.buttonAdd.getLayoutParams()).rightMargin = (int)(20 * this.r);
  		
  		this.buttonSlide.getLayoutParams().width = (int)(58 * this.r);
  		this.buttonSlide.getLayoutParams().height = (int)(58 * this.r);
  		((RelativeLayout.LayoutParams) this.buttonSlide.getLayoutParams()).leftMargin = (int)(20 * this.r);
  		
  		((RelativeLayout.LayoutParams) dataLayout.getLayoutParams()).height = (int)(250 * this.r);
  		
  		((RelativeLayout.LayoutParams) this.buttonPrev.getLayoutParams()).width = (int)(50 * this.r);
  		((RelativeLayout.LayoutParams) this.buttonNext.getLayoutParams()).width = (int)(50 * this.r);
  		
  		this.imagePhoto.getLayoutParams().width = (int)(179 * this.r);
  		this.imagePhoto.getLayoutParams().height = (int)(179 * this.r);
  		((RelativeLayout.LayoutParams) this.imagePhoto.getLayoutParams()).leftMargin = (int)(25 * this.r);
  		((RelativeLayout.LayoutParams) this.imagePhoto.getLayoutParams()).topMargin = (int)(25 * this.r);

  		((RelativeLayout.LayoutParams) this.textName.getLayoutParams()).topMargin = (int)(10 * this.r);
  		// Text sizes go in as raw pixels, so they follow r only and ignore the system font scale.
  		// The int cast drops the fraction, so 30 * 0.9 gives 27 px.
  		this.textName.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)(30 * this.r));
  		
  		this.imageWet.getLayoutParams().width = (int)(80 * this.r);
  		this.imageWet.getLayoutParams().height = (int)(80 * this.r);
  		((RelativeLayout.LayoutParams) this.imageWet.getLayoutParams()).topMargin = (int)(20 * this.r);
  		((RelativeLayout.LayoutParams) this.imageWet.getLayoutParams()).leftMargin = (int)(70 * this.r);
  		
  		((RelativeLayout.LayoutParams) this.imageDegree.getLayoutParams()).width = (int)(80 * this.r);
  		this.imageDegree.getLayoutParams().height = (int)(80 * this.r);

  		// The hundreds, tens and ones images share one 47 by 78 size. A change to one digit size
  		// should be made to all three, and to the temperature digits below, or the rows will no
  		// longer match.
  		this.imageWetHungred.getLayoutParams().width = (int)(47 * this.r);
  		this.imageWetHungred.getLayoutParams().height = (int)(78 * this.r);
  		((RelativeLayout.LayoutParams) this.imageWetHungred.getLayoutParams()).leftMargin = (int)(30 * this.r);

  		this.imageWetTen.getLayoutParams().width = (int)(47 * this.r);
  		this.imageWetTen.getLayoutParams().height = (int)(78 * this.r);
  		((RelativeLayout.LayoutParams) this.imageWetTen.getLayoutParams()).leftMargin = (int)(30 * this.r);

  		this.imageWetOne.getLayoutParams().width = (int)(47 * this.r);
  		this.imageWetOne.getLayoutParams().height = (int)(78 * this.r);
  		((RelativeLayout.LayoutParams) this.imageWetOne.getLayoutParams()).leftMargin = (int)(10 * this.r);

  		((RelativeLayout.LayoutParams) this.imageDegreeHungred.getLayoutParams()).width = (int)(47 * this.r);
  		this.imageDegreeHungred.getLayoutParams().height = (int)(78 * this.r);

  		((RelativeLayout.LayoutParams) this.imageDegreeTen.getLayoutParams()).width = (int)(47 * this.r);
  		this.imageDegreeTen.getLayoutParams().height = (int)(78 * this.r);

  		((RelativeLayout.LayoutParams) this.imageDegreeOne.getLayoutParams()).width = (int)(47 * this.r);
  		this.imageDegreeOne.getLayoutParams().height = (int)(78 * this.r);

  		((RelativeLayout.LayoutParams) this.textWetPersion.getLayoutParams()).leftMargin = (int)(90 * this.r);
  		// Humidity and temperature text use 78*r, the same height as the digit images, so at r =
  		// 1.5 both the text and the digits are 117 px.
  		this.textWetPersion.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)(78 * this.r));
  		this.textDegree.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)(78 * this.r));
    	
  		((RelativeLayout.LayoutParams) this.dataLayout2.getLayoutParams()).height = (int)(140 * this.r);
  		
  		this.imageTimer.getLayoutParams().width = (int)(47 * this.r);
  		this.imageTimer.getLayoutParams().height = (int)(78 * this.r);
  		((RelativeLayout.LayoutParams) this.imageTimer.getLayoutParams()).leftMargin = (int)(10 * this.r);
  		
  		((RelativeLayout.LayoutParams) this.textHour.getLayoutParams()).leftMargin = (int)(10 * this.r);
  		this.textHour.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)(30 * this.r));
  		
  		// The PM digits use a smaller 26 by 44 cell. At r = 1.5 that is 39 by 66 px, against 70 by
  		// 117 px for the humidity digits.
  		this.imagePMOne.getLayoutParams().width = (int)(26 * this.r);
  		this.imagePMOne.getLayoutParams().height = (int)(44 * this.r);
  		((RelativeLayout.LayoutParams) this.imagePMOne.getLayoutParams()).leftMargin = (int)(10 * this.r);
  		
  		this.imagePMTen.getLayoutParams().width = (int)(26 * this.r);
  		this.imagePMTen.getLayoutParams().height = (int)(44 * this.r);
  		((RelativeLayout.LayoutParams) this.imagePMTen.getLayoutParams()).topMargin = (int)(10 * this.r);
  		
  		this.imagePMHungred.getLayoutParams().width = (int)(26 * this.r);
  		this.imagePMHungred.getLayoutParams().height = (int)(44 * this.r);
  		((RelativeLayout.LayoutParams) this.imagePMHungred.getLayoutParams()).rightMargin = (int)(10 * this.r);
  		
  		((RelativeLayout.LayoutParams) this.textPM1.getLayoutParams()).topMargin = (int)(20 * this.r);
  		this.textPM1.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)(30 * this.r));

  		((RelativeLayout.LayoutParams) this.textAir1.getLayoutParams()).topMargin = (int)(20 * this.r);
  		this.textAir1.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)(30 * this.r));

  		((RelativeLayout.LayoutParams) this.textAir2.getLayoutParams()).topMargin = (int)(20 * this.r);
  		this.textAir2.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)(30 * this.r));

  		((RelativeLayout.LayoutParams) this.textVOC1.getLayoutParams()).topMargin = (int)(20 * this.r);
  		this.textVOC1.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)(30 * this.r));

  		((RelativeLayout.LayoutParams) this.textVOC2.getLayoutParams()).topMargin = (int)(20 * this.r);
  		this.textVOC2.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)(30 * this.r));

  		
  		((RelativeLayout.LayoutParams) this.buttonLayout.getLayoutParams()).height = (int)(300 * this.r);
  		
  		((RelativeLayout.LayoutParams) this.buttonWetNum.getLayoutParams()).width = (int)(150 * this.r);
  		this.buttonWetNum.getLayoutParams().height = (int)(150 * this.r);
  		this.buttonWetNum.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)(50 * this.r));

  		((RelativeLayout.LayoutParams) this.buttonWet.getLayoutParams()).width = (int)(150 * this.r);
  		this.buttonWet.getLayoutParams().height = (int)(150 * this.r);

  		((RelativeLayout.LayoutParams) this.buttonMsg.getLayoutParams()).width = (int)(150 * this.r);
  		this.buttonMsg.getLayoutParams().height = (int)(150 * this.r);

  		((RelativeLayout.LayoutParams) this.toggleTio2.getLayoutParams()).width = (int)(150 * this.r);
  		this.toggleTio2.getLayoutParams().height = (int)(150 * this.r);
		
  		((RelativeLayout.LayoutParams) this.toggleSleep.getLayoutParams()).width = (int)(150 * this.r);
  		this.toggleSleep.getLayoutParams().height = (int)(150 * this.r);

  		((RelativeLayout.LayoutParams) this.toggleAuto.getLayoutParams()).width = (int)(150 * this.r);
  		this.toggleAuto.getLayoutParams().height = (int)(150 * this.r);

  		((RelativeLayout.LayoutParams) this.toggleTurbo.getLayoutParams()).width = (int)(150 * this.r);
  		this.toggleTurbo.getLayoutParams().height = (int)(150 * this.r);

  		((RelativeLayout.LayoutParams) this.toggleIon.getLayoutParams()).width = (int)(150 * this.r);
  		this.toggleIon.getLayoutParams().height = (int)(150 * this.r);

		// The mode images are 130*r against 150*r for the toggles, so each image is 20*r smaller
		// than its button. At r = 2 that is 260 against 300 px.
		this.imageSleep.getLayoutParams().width = (int)(130 * this.r);
  		this.imageSleep.getLayoutParams().height = (int)(130 * this.r);
		this.imageAuto.getLayoutParams().width = (int)(130 * this.r);
  		this.imageAuto.getLayoutParams().height = (int)(130 * this.r);
		this.imageTurbo.getLayoutParams().width = (int)(130 * this.r);
  		this.imageTurbo.getLayoutParams().height = (int)(130 * this.r);
  		this.imageIon.getLayoutParams().width = (int)(130 * this.r);
  		this.imageIon.getLayoutParams().height = (int)(130 * this.r);
		this.imageTio2.getLayoutParams().width = (int)(130 * this.r);
  		this.imageTio2.getLayoutParams().height = (int)(130 * this.r);

    	((RelativeLayout.LayoutParams) this.imagePanel.getLayoutParams()).width = (int)(355 * this.r);
    	// The panel is not square. At r = 1.5 it is 532 by 435 px, because 355 * 1.5 = 532.5 is
    	// cut to 532.
    	this.imagePanel.getLayoutParams().height = (int)(290 * this.r);
    	
  		// The power toggle is 110 wide and 120 high before scaling, so at r = 2 it is 220 by 240
  		// px.
  		this.togglePower.getLayoutParams().width = (int)(110 * this.r);
  		this.togglePower.getLayoutParams().height = (int)(120 * this.r);

  		((RelativeLayout.LayoutParams) this.togglePower.getLayoutParams()).topMargin = (int)(40 * this.r);
  		
  		this.buttonFan.getLayoutParams().width = (int)(55 * this.r);
  		this.buttonFan.getLayoutParams().height = (int)(55 * this.r);
  		
  		((RelativeLayout.LayoutParams) this.buttonFan.getLayoutParams()).bottomMargin = (int)(40 * this.r);

  		this.buttonControlUp.getLayoutParams().width = (int)(60 * this.r);
  		this.buttonControlUp.getLayoutParams().height = (int)(60 * this.r);

  		((RelativeLayout.LayoutParams) this.buttonControlUp.getLayoutParams()).bottomMargin = (int)(40 * this.r);
  		// Only a ratio strictly above 1.75 moves the up and down buttons to 180*r from the bottom.
  		// For example 1.78 gets the raised margin, while exactly 1.75 keeps 40*r. Both buttons
  		// test the same value, so they always stay level.
  		if(ScreenUtility.width_height_ratio > 1.75){
  			((RelativeLayout.LayoutParams) this.buttonControlUp.getLayoutParams()).bottomMargin = (int)(180 * this.r);
  		}else{
  			((RelativeLayout.LayoutParams) this.buttonControlUp.getLayoutParams()).bottomMargin = (int)(40 * this.r);
  		}
  		((RelativeLayout.LayoutParams) this.buttonControlUp.getLayoutParams()).rightMargin = (int)(40 * this.r);
  		
  		this.buttonControlDown.getLayoutParams().width = (int)(60 * this.r);
  		this.buttonControlDown.getLayoutParams().height = (int)(60 * this.r);

  		if(ScreenUtility.width_height_ratio > 1.75){
  			((RelativeLayout.LayoutParams) this.buttonControlDown.getLayoutParams()).bottomMargin = (int)(180 * this.r);
  		}else{
  			((RelativeLayout.LayoutParams) this.buttonControlDown.getLayoutParams()).bottomMargin = (int)(40 * this.r);
  		}
  		((RelativeLayout.LayoutParams) this.buttonControlDown.getLayoutParams()).leftMargin = (int)(40 * this.r);
  		
  		((RelativeLayout.LayoutParams) this.textOffline.getLayoutParams()).bottomMargin = (int)(40 * this.r);
  		this.textOffline.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)(40 * this.r));
  		
  		((RelativeLayout.LayoutParams) this.buttonAdd2.getLayoutParams()).width = (int)(80 * this.r);
  		this.buttonAdd2.getLayoutParams().height = (int)(80 * this.r);
  		((RelativeLayout.LayoutParams) this.textDevice.getLayoutParams()).topMargin = (int)(80 * this.r);
  		this.textDevice.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)(70 * this.r));

  		// At r = 0.5 the logo is 242 by 185 px: 485 * 0.5 = 242.5 is cut down, while 370 * 0.5
  		// comes out even.
  		this.imageLogo.getLayoutParams().width = (int)(485 * this.r);
  		this.imageLogo.getLayoutParams().height = (int)(370 * this.r);
  		((RelativeLayout.LayoutParams) this.imageLogo.getLayoutParams()).topMargin = (int)(40 * this.r);
  		
  		Tools.gzlog("MainActivity", "setUISize", Tools.logEnd);
  	}

  	//設定滑動式選單
	public void setSlidingMenu() {
		// slidingMenu must already be assigned, since it is called here with no null check. The
		// behind offset is half the screen width in whole pixels, so on a 1080 px screen 540 px of
		// the page stays visible while the menu is open. A 1081 px screen also gives 540.
		// TOUCHMODE_MARGIN on both sides means only a swipe starting at the edge opens or closes
		// the menu, and the rest of the page keeps its own touches.
		Tools.gzlog("MainActivity", "setSlidingMenu", Tools.logStart);
		
		//設定選單模式(置左方)
		slidingMenu.setMode(SlidingMenu.LEFT);
		//設定陰影範圍
		slidingMenu.setShadowWidth(10);
		//設定選單顯示範圍
		slidingMenu.setBehindOffset(ScreenUtility.widthPixels / 2);
		//設定漸層幅度
		slidingMenu.setFadeDegree((float)0.35);
		//可滑動出選單之區域
		slidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
		//可滑入頁面之區域
		slidingMenu.setTouchModeBehind(SlidingMenu.TOUCHMODE_MARGIN);
		
		// findViewById returns null when an id is not in the view hierarchy the activity searches.
		// The menu and page layouts must therefore be attached before this call. A null here shows
		// up later as a NullPointerException wherever the field is used.
		this.buttonService = (ImageButton) findViewById(R.id.buttonService);
		this.buttonReset = (ImageButton) findViewById(R.id.buttonReset);
		this.toggleLock = (ToggleButton) findViewById(R.id.toggleLock);
		
		this.filterState1 = (RelativeLayout) findViewById(R.id.filterState1);
		this.filterState2 = (RelativeLayout) findViewById(R.id.filterState2);
		this.filterState3 = (RelativeLayout) findViewById(R.id.filterState3);
		this.filterState4 = (RelativeLayout) findViewById(R.id.filterState4);
		this.imageFilterPoint1 = (ImageView) findViewById(R.id.imageFilterPoint1);
		this.imageFilterPoint2 = (ImageView) findViewById(R.id.imageFilterPoint2);
		this.imageFilterPoint3 = (ImageView) findViewById(R.id.imageFilterPoint3);
		this.imageFilterPoint4 = (ImageView) findViewById(R.id.imageFilterPoint4);
		this.textFilter = (TextView) findViewById(R.id.textFilter);
		this.textFilter1 = (TextView) findViewById(R.id.textFilter1);
		this.textFilter2 = (TextView) findViewById(R.id.textFilter2);
		this.textFilter3 = (TextView) findViewById(R.id.textFilter3);
		this.textFilter4 = (TextView) findViewById(R.id.textFilter4);
		 
		this.buttonLayout2 = (LinearLayout) findViewById(R.id.buttonLayout2);
		
		this.buttonReset = (ImageButton) findViewById(R.id.buttonReset);
		this.buttonCart = (ImageButton) findViewById(R.id.buttonCart);
		this.textLock = (TextView) findViewById(R.id.textLock);
		this.lockLayout = (RelativeLayout) findViewById(R.id.lockLayout);
		this.textService = (TextView) findViewById(R.id.textService);
		this.textInfo = (TextView) findViewById(R.id.textInfo);
		this.textContract = (TextView) findViewById(R.id.textContract);
		this.textContractInfo = (TextView) findViewById(R.id.textContractInfo);
		
		Tools.gzlog("MainActivity", "setSlidingMenu", Tools.logEnd);
	}

	/*
	 * Screen whose side menu views are sized in code from the scale factor r rather than by fixed
	 * layout dimensions.
	 */

    /**
     * Scales the menu views by r. For example, r = 1.5 gives 90 px rows from 60 and 60 px text
     * from 40. The (int) cast truncates, so 60 * 1.33 = 79.8 becomes 79. All fields must already
     * be bound to views.
     */
    public void setSlideSize() {
        Tools.gzlog("MainActivity", "setSlideSize", Tools.logStart);

        // Parameters are edited in place without requestLayout, so they only show if a layout pass
        // follows this call.
        filterState1.getLayoutParams().height = (int)(r * 60);
        filterState2.getLayoutParams().height = (int)(r * 60);
        filterState3.getLayoutParams().height = (int)(r * 60);
        filterState4.getLayoutParams().height = (int)(r * 60);

        LinearLayout.LayoutParams llparams = (LinearLayout.LayoutParams)textFilter.getLayoutParams();
        textFilter.setPadding((int)(r * 20), 0, 0, 0);
        // COMPLEX_UNIT_PX skips density and the user's font scale, so text size follows r alone.
        textFilter.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)(r * 40));

        // This cast requires the parent to be a RelativeLayout; any other parent throws
        // ClassCastException.
        RelativeLayout.LayoutParams rlparams = (RelativeLayout.LayoutParams)textFilter1.getLayoutParams();
        rlparams.leftMargin = (int)(r * 20);
        textFilter1.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)(r * 40));

        rlparams = (RelativeLayout.LayoutParams)textFilter2.getLayoutParams();
        rlparams.leftMargin = (int)(r * 20);
        textFilter2.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)(r * 40));

        rlparams = (RelativeLayout.LayoutParams)textFilter3.getLayoutParams();
        rlparams.leftMargin = (int)(r * 20);
        textFilter3.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)(r * 40));

        rlparams = (RelativeLayout.LayoutParams)textFilter4.getLayoutParams();
        rlparams.leftMargin = (int)(r * 20);
        textFilter4.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)(r * 40));

        rlparams = (RelativeLayout.LayoutParams)imageFilterPoint1.getLayoutParams();
        rlparams.leftMargin = (int)(r * 20);
        rlparams.width = (int)(r * 20);
        rlparams.height = (int)(r * 20);

        rlparams = (RelativeLayout.LayoutParams)imageFilterPoint2.getLayoutParams();
        rlparams.leftMargin = (int)(r * 20);
        rlparams.width = (int)(r * 20);
        rlparams.height = (int)(r * 20);

        rlparams = (RelativeLayout.LayoutParams)imageFilterPoint3.getLayoutParams();
        rlparams.leftMargin = (int)(r * 20);
        rlparams.width = (int)(r * 20);
        rlparams.height = (int)(r * 20);

        rlparams = (RelativeLayout.LayoutParams)imageFilterPoint4.getLayoutParams();
        rlparams.leftMargin = (int)(r * 20);
        rlparams.width = (int)(r * 20);
        rlparams.height = (int)(r * 20);


        buttonLayout2.getLayoutParams().height = (int)(r * 120);

        buttonReset.getLayoutParams().width  = (int)(r * 98);
        buttonReset.getLayoutParams().height = (int)(r * 98);

        buttonCart.getLayoutParams().width  = (int)(r * 98);
        ViewGroup.LayoutParams cartParams = buttonCart.getLayoutParams();
        cartParams.height = (int)(r * 98);

        textLock.setPadding((int)(r * 20), 0, 0, 0);
        textLock.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)(r * 40));

        lockLayout.getLayoutParams().height = (int)(r * 120);

        toggleLock.getLayoutParams().width  = (int)(r * 98);
        toggleLock.getLayoutParams().height = (int)(r * 98);

        textService.setPadding((int)(r * 20), 0, 0, 0);
        textService.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)(r * 40));

        rlparams = (RelativeLayout.LayoutParams)textInfo.getLayoutParams();
        rlparams.leftMargin = (int)(r * 20);
        rlparams.topMargin    = (int)(r * 20);
        textInfo.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)(r * 40));

        rlparams = (RelativeLayout.LayoutParams)buttonService.getLayoutParams();
        rlparams.rightMargin = (int)(r * 20);
        rlparams.bottomMargin = (int)(r * 100);
        // When ScreenUtility.width_height_ratio exceeds 1.75, the button sits 180 units up instead
        // of 100.
        if (ScreenUtility.width_height_ratio > 1.75)
            rlparams.bottomMargin = (int)(r * 180);
        else
            rlparams.bottomMargin = (int)(r * 100);
        // The service button is 98 * r square, the same size as the reset, cart and lock buttons,
        // so at r = 1.5 all four are 147 px.
        rlparams.height = (int)(r * 98);
        rlparams.width  = (int)(r * 98);

        rlparams = (RelativeLayout.LayoutParams)textContract.getLayoutParams();
        rlparams.rightMargin = (int)(r * 20);
        textContract.setTextSize(TypedValue.COMPLEX_UNIT_PX,(int)(r * 40));

        // Contract info uses 30 * r, smaller than the 40 * r of the other menu text. At r = 1.5
        // that is 45 px against 60 px.
        textContractInfo.setTextSize(TypedValue.COMPLEX_UNIT_PX,(int)(r * 30));

        Tools.gzlog("MainActivity", "setSlideSize", Tools.logEnd);
    }

  	// Registers the click and refresh listeners of the main screen's views.
  	public void setOnClick() {
  		// Every handler below reads AL_listviewData.get(index) when it is clicked, not when it is
  		// registered. The list must therefore be non-empty and index in range before the user can
  		// tap anything, and aq, handle and loadingProgress must already be set.
  		Tools.gzlog("MainActivity", "setOnClick", Tools.logStart);
  		
  		launchImage.setOnClickListener(new Button.OnClickListener() {
  			
  			@Override
  			public void onClick(View v) {
  				// Tapping the launch image sets it to GONE, which removes it from the layout
  				// rather than just hiding it.
  				launchImage.setVisibility(View.GONE);
  			}
  		});
  		
  		refreshableView.setOnRefreshListener(new RefreshableView.PullToRefreshListener() {
  			@SuppressWarnings("deprecation")
  			@Override
  			public void onRefresh() {
  				Tools.gzlog("MainActivity", "refreshableView onRefresh", Tools.logStart);
  				try {
  			
  					// The handler waits one second before ending the refresh animation. Only then
  					// does it post the refresh message.
  					Thread.sleep(1000);
  				} catch (InterruptedException e) {
  					e.printStackTrace();
  				}
  				refreshableView.finishRefreshing(); 
  				
  				Message message = new Message();
  				message.what = 1;
  				// Message what=1 goes to handle only when a connection is available. Without a
  				// connection, the pull simply ends.
  				if (Tools.checkInternetConnection(MainActivity.this)) {
  					handle.sendMessage(message);
  				}
  				
  				Tools.gzlog("MainActivity", "refreshableView onRefresh", Tools.logEnd);
  			}
  		}, 10);
  		
  		// JsonCallback and getAllFile disable this button whenever the device list is empty and
  		// also set both touch modes to none, so the menu can then be opened neither by tap nor by
  		// swipe.
  		buttonSlide.setOnClickListener(new Button.OnClickListener() {
  			@Override
  			public void onClick(View v) {
  				Tools.gzlog("MainActivity", "buttonSlide onClick", Tools.logStart);
  				slidingMenu.toggle();
  				
  				Tools.gzlog("MainActivity", "buttonSlide onClick", Tools.logEnd);
  			}
  		});
  		
  		buttonAdd2.setOnClickListener(new Button.OnClickListener() {
  			@Override
  			public void onClick(View v) {
  				Tools.gzlog("MainActivity", "buttonAdd2 onClick", Tools.logStart);
  				
  				Intent intent = new Intent();
  	            intent.setClass(MainActivity.this, AddMachineActivity.class);// 第1個參數是現在的Activity，第2個參數是要啟動的Activity
  	            startActivity(intent);
  				
  				Tools.gzlog("MainActivity", "buttonAdd2 onClick", Tools.logEnd);
  			}
  		});
  		
  		buttonService.setOnClickListener(new Button.OnClickListener() {
  			@Override
  			public void onClick(View v) {
  				Tools.gzlog("MainActivity", "buttonService onClick", Tools.logStart);
  				
  				Intent intent;
  				intent = new Intent();
  				intent.setClass(MainActivity.this, ServiceActivity.class);
  				Bundle bundle = new Bundle();
  				// The service screen receives the outlet ID of the device currently shown, not the
  				// static outletID field.
  				bundle.putString("outletID", AL_listviewData.get(index).getOutlet_ID());
  				intent.putExtras(bundle);
  				startActivity(intent); 
  				
  				Tools.gzlog("MainActivity", "buttonService onClick", Tools.logEnd);
  			}
  		});
  		
		buttonReset.setOnClickListener(new Button.OnClickListener() {
  			@Override
  			public void onClick(View v) {
  				Tools.gzlog("MainActivity", "buttonReset onClick", Tools.logStart);
  				
  				// A device whose online flag is "0" gets the offline dialog instead of the reset
  				// dialog. The early return also skips the closing log line.
  				if (
						AL_listviewData.get(index).getIsOnline().equals("0")	
  				) {
  					offlineDialog().show();
  					return;
				} else {
					
					 filterDialog = filterDialog();
           	      filterDialog.show();
				}
  				
  				Tools.gzlog("MainActivity", "buttonReset onClick", Tools.logEnd);
  			}
  		});
		
		imagePhoto.setOnClickListener(new Button.OnClickListener() {
  			@Override
  			public void onClick(View v) {
  				Tools.gzlog("MainActivity", "buttonReset onClick", Tools.logStart);
  				
  				// The loading dialog is shown before OptionActivity starts. Nothing in this
  				// handler dismisses it.
  				loadingProgress.show();
  				
  				Intent intent;
  				intent = new Intent();
  				intent.setClass(MainActivity.this, OptionActivity.class);
  				Bundle bundle = new Bundle();
  				bundle.putString("outletID", AL_listviewData.get(index).getOutlet_ID());
  				bundle.putString("userName", AL_listviewData.get(index).getPhone());
  				bundle.putString("friend", AL_listviewData.get(index).getFriend());
  				bundle.putString("adminFlag", AL_listviewData.get(index).getAdminflag());
  				// All five extras come from the currently selected device,
  				// AL_listviewData.get(index).
  				bundle.putString("deviceName", AL_listviewData.get(index).getPlugName());
  				intent.putExtras(bundle);
  				startActivity(intent); 
  				
  				Tools.gzlog("MainActivity", "imagePhoto onClick", Tools.logEnd);
  			}
  		});
  		
  		// The humidity icon, its text and all three digit images open the same chart, so a tap
  		// anywhere on the humidity readout works. The temperature views below all share
  		// switchDegreeType in the same way.
  		imageWet.setOnClickListener(new Button.OnClickListener() {
  			@Override
  			public void onClick(View v) {
  				Tools.gzlog("MainActivity", "imageWet onClick", Tools.logStart);
  				
  				openWetChart();
  				
  				Tools.gzlog("MainActivity", "imageWet onClick", Tools.logEnd);
  			}
  		});
  		
		textWetPersion.setOnClickListener(new Button.OnClickListener() {
  			@Override
  			public void onClick(View v) {
  				Tools.gzlog("MainActivity", "textWetPersion onClick", Tools.logStart);
  				
  				openWetChart();
  				
  				Tools.gzlog("MainActivity", "textWetPersion onClick", Tools.logEnd);
  			}
  		});
		
		imageWetHungred.setOnClickListener(new Button.OnClickListener() {
  			@Override
  			public void onClick(View v) {
  				Tools.gzlog("MainActivity", "imageWetHungred onClick", Tools.logStart);
  				
  				openWetChart();
  				
  				Tools.gzlog("MainActivity", "imageWetHungred onClick", Tools.logEnd);
  			}
  		});
		
		imageWetTen.setOnClickListener(new Button.OnClickListener() {
  			@Override
  			public void onClick(View v) {
  				Tools.gzlog("MainActivity", "imageWetTen onClick", Tools.logStart);
  				
  				openWetChart();
  				
  				Tools.gzlog("MainActivity", "imageWetTen onClick", Tools.logEnd);
  			}
  		});
		
		imageWetOne.setOnClickListener(new Button.OnClickListener() {
  			@Override
  			public void onClick(View v) {
  				Tools.gzlog("MainActivity", "imageWetOne onClick", Tools.logStart);
  				
  				openWetChart();
  				
  				Tools.gzlog("MainActivity", "imageWetOne onClick", Tools.logEnd);
  			}
  		});
		
		imageDegree.setOnClickListener(new Button.OnClickListener() {
  			@Override
  			public void onClick(View v) {
  				Tools.gzlog("MainActivity", "imageDegree onClick", Tools.logStart);
  				
  				switchDegreeType();
  				
  				Tools.gzlog("MainActivity", "imageDegree onClick", Tools.logEnd);
  			}
  		});
		
		textDegree.setOnClickListener(new Button.OnClickListener() {
  			@Override
  			public void onClick(View v) {
  				Tools.gzlog("MainActivity", "textDegree onClick", Tools.logStart);
  				
  				switchDegreeType();
  				
  				Tools.gzlog("MainActivity", "textDegree onClick", Tools.logEnd);
  			}
  		});
		
		imageDegreeHungred.setOnClickListener(new Button.OnClickListener() {
  			@Override
  			public void onClick(View v) {
  				Tools.gzlog("MainActivity", "imageDegreeHungred onClick", Tools.logStart);
  				
  				switchDegreeType();
  				
  				Tools.gzlog("MainActivity", "imageDegreeHungred onClick", Tools.logEnd);
  			}
  		});
		
		imageDegreeTen.setOnClickListener(new Button.OnClickListener() {
  			@Override
  			public void onClick(View v) {
  				Tools.gzlog("MainActivity", "imageDegreeTen onClick", Tools.logStart);
  				
  				switchDegreeType();
  				
  				Tools.gzlog("MainActivity", "imageDegreeTen onClick", Tools.logEnd);
  			}
  		});
		
		imageDegreeOne.setOnClickListener(new Button.OnClickListener() {
  			@Override
  			public void onClick(View v) {
  				Tools.gzlog("MainActivity", "imageDegreeOne onClick", Tools.logStart);
  				
  				switchDegreeType();
  				
  				Tools.gzlog("MainActivity", "imageDegreeOne onClick", Tools.logEnd);
  			}
  		});
		
		dataSubLayout3.setOnClickListener(new Button.OnClickListener() {
  			@Override
  			public void onClick(View v) {
  				Tools.gzlog("MainActivity", "textPM2 onClick", Tools.logStart);
  				
  				openPMChart();
  				
  				Tools.gzlog("MainActivity", "textPM2 onClick", Tools.logEnd);
  			}
  		});

 /*
* 开关button事件
* */
  		togglePower.setOnClickListener(new ToggleButton.OnClickListener() {

  			@Override
  			public void onClick(View v) {
  				Tools.gzlog("MainActivity", "togglePower onClick", Tools.logStart);
  				Tools.gzlog("MainActivity", "togglePower - " + togglePower.isChecked(), 0);
  				// A ToggleButton flips its checked state before its click listener runs. So
  				// isChecked() here is the state the user just chose, and false means power was
  				// just turned off.
  				if (togglePower.isChecked() == false) {
  					
  					// Power off also shows fan speed 1 through setFanSpeed(). The fanSpeed field
  					// itself is left unchanged here.
  					InsertCommend(aq, AL_listviewData.get(index).getOutlet_ID(),"FF011300");
  					setFanSpeed(1);
  					
  					buttonControlDown.setImageResource(R.drawable.control_down_disable);
  					buttonControlUp.setImageResource(R.drawable.control_up_disable);
  					// setChecked() does not call the other toggles' OnClickListeners. Clearing
  					// them here changes only the UI and sends no extra commands, so the single
  					// power command has to cover them all.
  					toggleIon.setChecked(false);
  					toggleTio2.setChecked(false);
  					toggleAuto.setChecked(false);
  					toggleLock.setChecked(false);
  					toggleSleep.setChecked(false);
  					toggleTurbo.setChecked(false);
  					
  					setPowerStatus(false);
  				}else{
  					InsertCommend(aq, AL_listviewData.get(index).getOutlet_ID(),"FF01130D");
  					
  					buttonControlDown.setImageResource(R.drawable.control_down);
  					buttonControlUp.setImageResource(R.drawable.control_up);
  					// As with power off, these setChecked(true) calls only update the UI. Ion and
  					// Tio2 show as on without a command of their own.
  					toggleIon.setChecked(true);
  					toggleTio2.setChecked(true);
  					imageSleep.setVisibility(View.GONE);
  					imageTurbo.setVisibility(View.GONE);
  					
  					// setPowerStatus(true) ends with setFanSpeed(fanSpeed), so after power on the
  					// panel shows the last local speed until a reply or a state reload redraws it.
  					setPowerStatus(true);
  				}
  				
  				Tools.gzlog("MainActivity", "togglePower onClick", Tools.logEnd);
  			}
  		});
  		
  		toggleSleep.setOnClickListener(new ToggleButton.OnClickListener() {
  			@Override
  			public void onClick(View v) {
  				Tools.gzlog("MainActivity", "toggleSleep onClick", Tools.logStart);
  				
  				Tools.gzlog("MainActivity", "toggleSleep - " + toggleSleep.isChecked(), 0);
  				
  				if (togglePower.isChecked() == false || toggleAuto.isChecked()) {
					// This undoes the flip the click just made. Sleep cannot be turned on while
					// power is off or Auto is on, and no command is sent in that case.
					toggleSleep.setChecked(false);
				}else {
					if (toggleSleep.isChecked()) {
						fanSpeed = 1;
						// The fan speed is appended as one digit. For example, fanSpeed 1 gives
						// "FF011101" and 2 gives "FF011102". A speed of 10 or more would produce a
						// longer string.
						InsertCommend(aq, AL_listviewData.get(index).getOutlet_ID(), "FF01110" + fanSpeed);
						setFanSpeed(fanSpeed);
					}else {
						fanSpeed = 2;
						InsertCommend(aq, AL_listviewData.get(index).getOutlet_ID(), "FF01110" + fanSpeed);
						setFanSpeed(fanSpeed);
					}
					
					Tools.gzlog("MainActivity", "toggleSleep onClick", Tools.logEnd);
				}
  				
  				
  			}
  		});
  		
  		dataSubLayout4.setOnClickListener(new Button.OnClickListener() {
  			@Override
  			public void onClick(View v) {
  				Tools.gzlog("MainActivity", "dataSubLayout4 onClick", Tools.logStart);
  				
  				// The timer dialog is only offered while power is on. When power is off, a tap
  				// does nothing.
  				if (togglePower.isChecked() == false) {
  					return;
  				}
  				
  				// A new dialog is built on every tap, so its preselected item follows the current
  				// hour field.
  				AlertDialog dialog = timerDialog();
  				dialog.show();
  				
  				Tools.gzlog("MainActivity", "dataSubLayout4 onClick", Tools.logEnd);
  			}
  		});
  		
  		/*
		 * 波米切換按鈕 切換轉數
		 */
  		buttonControlDown.setOnClickListener(new Button.OnClickListener() {
  			

  			@Override
  			public void onClick(View v) {
  				Tools.gzlog("MainActivity", "buttonControlDown onClick", Tools.logStart);
  				
  				Tools.gzlog("MainActivity", "fanSpeed - " + fanSpeed, 0);
  				
  				// Down only runs from speed 2 or above, so the lowest speed this handler reaches
  				// is 1. It also does nothing while power is off or Auto is on.
  				if(togglePower.isChecked() && fanSpeed >= 2 && toggleAuto.isChecked() == false){
  					// fanSpeed and the panel change even when InsertCommend returns early for no
  					// connection or an offline device, because setFanSpeed runs after it either
  					// way. For example, from 3 this sends "FF01110" followed by 2, and the panel
  					// shows speed 2.
  					fanSpeed --;
  					Tools.gzlog("MainActivity", "fanSpeed - " + fanSpeed, 0);
  					InsertCommend(aq, AL_listviewData.get(index).getOutlet_ID(), "FF01110" + fanSpeed);
  					setFanSpeed(fanSpeed);
  					
  					Tools.gzlog("MainActivity", "buttonControlDown onClick", Tools.logEnd);
  				}
  			}
  		});
  		
  		buttonControlUp.setOnClickListener(new Button.OnClickListener() {


  			@Override
  			public void onClick(View v) {
  				Tools.gzlog("MainActivity", "buttonControlUp onClick", Tools.logStart);
  				
  				Tools.gzlog("MainActivity", "fanSpeed - " + fanSpeed, 0);
  				
  				// Up only runs from speed 5 or below, so the highest speed this handler reaches is
  				// 6, the same value Turbo sets.
  				if(togglePower.isChecked() && fanSpeed <= 5 && toggleAuto.isChecked() == false){
  					// From 5 this gives 6 and sends "FF01110" followed by 6. setFanSpeed then
  					// checks Turbo and greys the up arrow, matching a Turbo tap.
  					fanSpeed++;
  					Tools.gzlog("MainActivity", "fanSpeed - " + fanSpeed, 0);
  					InsertCommend(aq, AL_listviewData.get(index).getOutlet_ID(), "FF01110" + fanSpeed);
  					setFanSpeed(fanSpeed);
  					
  					Tools.gzlog("MainActivity", "buttonControlUp onClick", Tools.logEnd);
  				}
  			}
  		});
  		
  		buttonWetNum.setOnClickListener(new Button.OnClickListener() {
  			@Override
  			public void onClick(View v) {
  				Tools.gzlog("MainActivity", "buttonWetNum onClick", Tools.logStart);
  				
  				// The same power-on rule applies to the wet number dialog.
  				if (togglePower.isChecked() == false) {
  					return;
  				}
  				
  				// Built fresh on each tap, so the dialog opens on the current wetIndex, which the
  				// last frame may have changed.
  				AlertDialog dialog = wetNumDialog();
  				dialog.show();
  				
  				Tools.gzlog("MainActivity", "buttonWetNum onClick", Tools.logEnd);
  			}
  		});
  		
  		
  		buttonAdd.setOnClickListener(new Button.OnClickListener() {
  			@Override
  			public void onClick(View v) {
  				Tools.gzlog("MainActivity", "buttonAdd onClick", Tools.logStart);
  				
  				Intent intent = new Intent();
  	            intent.setClass(MainActivity.this, AddMachineActivity.class);// 第1個參數是現在的Activity，第2個參數是要啟動的Activity
  	            startActivity(intent);
  				
  				Tools.gzlog("MainActivity", "buttonAdd onClick", Tools.logEnd);
  			}
  		});
  		
		buttonMsg.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				Tools.gzlog("MainActivity", "buttonMsg onClick", Tools.logStart);
				
				Intent intent = new Intent();
				intent.setClass(MainActivity.this, MessageListActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("outletID", AL_listviewData.get(index).getOutlet_ID());
				intent.putExtras(bundle);
				startActivity(intent);
				
				Tools.gzlog("MainActivity", "buttonMsg onClick", Tools.logStart);
			}
		});
  		
  		toggleTio2.setOnClickListener(new ToggleButton.OnClickListener() {

  			@Override
  			public void onClick(View v) {
  				Tools.gzlog("MainActivity", "toggleTio2 onClick", Tools.logStart);
  				
  				Tools.gzlog("MainActivity", "toggleTio2 - " + toggleTio2.isChecked(), 0);
  				
  				if(togglePower.isChecked()){
  					// Ion, Tio2, Auto and Lock all send the "FF0113" prefix. Only the suffix from
  					// setTypeValue() differs, and it is read after this click has already flipped
  					// the toggle.
  					InsertCommend(aq, AL_listviewData.get(index).getOutlet_ID(), App.MCU_COMMAND_TYPE + setTypeValue());
  					
  					Tools.gzlog("MainActivity", "toggleTio2 onClick", Tools.logEnd);
  				}else{
  					toggleTio2.setChecked(false);
  				}
  				
  			}
  		});
  		
  		toggleTurbo.setOnClickListener(new ToggleButton.OnClickListener() {

  			@Override
  			public void onClick(View v) {
  				Tools.gzlog("MainActivity", "toggleTurbo onClick", Tools.logStart);
  				
  				Tools.gzlog("MainActivity", "toggleTurbo - " + toggleTurbo.isChecked(), 0);
  				
  				if(togglePower.isChecked() && toggleAuto.isChecked() == false){
  					
  					if (toggleTurbo.isChecked()) {
						// Turbo on sends speed 6. Turbo off falls back to speed 2, the same value
						// used when Sleep is turned off.
						fanSpeed = 6;
						InsertCommend(aq, AL_listviewData.get(index).getOutlet_ID(), App.MCU_COMMAND_FAN + App.FAN_SPEED_6);
					} else {
						fanSpeed = 2;
						InsertCommend(aq, AL_listviewData.get(index).getOutlet_ID(), App.MCU_COMMAND_FAN + App.FAN_SPEED_2);
					}
  					setFanSpeed(fanSpeed);
  					
  					Tools.gzlog("MainActivity", "toggleTurbo onClick", Tools.logEnd);
  					
  				}else{
  					// This reverts the click when power is off or Auto is on, the same rule Sleep
  					// uses.
  					toggleTurbo.setChecked(false);
  				}
  			}
  		});
  		
  		toggleIon.setOnClickListener(new ToggleButton.OnClickListener() {
  			@Override
  			public void onClick(View v) {
  				Tools.gzlog("MainActivity", "toggleIon onClick", Tools.logStart);
  				
  				Tools.gzlog("MainActivity", "toggleIon - " + toggleIon.isChecked(), 0);
  				
  				if(togglePower.isChecked()){
  					InsertCommend(aq, AL_listviewData.get(index).getOutlet_ID(), App.MCU_COMMAND_TYPE + setTypeValue());
  					
  					Tools.gzlog("MainActivity", "toggleIon onClick", Tools.logEnd);
  				}else{
  					toggleIon.setChecked(false);
  				}
  			}
  		});
  		
  		toggleAuto.setOnClickListener(new ToggleButton.OnClickListener() {

  			@Override
  			public void onClick(View v) {
  				Tools.gzlog("MainActivity", "toggleAuto onClick", Tools.logStart);
  				
  				Tools.gzlog("MainActivity", "toggleAuto - " + toggleAuto.isChecked(), 0);
  				
  				if(togglePower.isChecked()){
  					InsertCommend(aq, AL_listviewData.get(index).getOutlet_ID(), App.MCU_COMMAND_TYPE + setTypeValue());
  					// When Auto is on, the arrows are drawn as disabled. The up and down handlers
  					// also refuse to act while toggleAuto is checked, so the image is not the only
  					// guard.
  					if (toggleAuto.isChecked()) {
  						buttonControlUp.setImageResource(R.drawable.control_up_disable);
						buttonControlDown.setImageResource(R.drawable.control_down_disable);
						imageSleep.setVisibility(View.VISIBLE);
						imageTurbo.setVisibility(View.VISIBLE);
						toggleSleep.setChecked(false);
						toggleTurbo.setChecked(false);
						// Auto resets the local speed to 2 and clears Sleep and Turbo. It sends no
						// separate fan-speed command; only the type command above goes out.
						fanSpeed = 2;
						setFanSpeed(fanSpeed);
					} else {
						buttonControlUp.setImageResource(R.drawable.control_up);
						buttonControlDown.setImageResource(R.drawable.control_down);
						imageSleep.setVisibility(View.GONE);
						imageTurbo.setVisibility(View.GONE);
					}
  					
  					Tools.gzlog("MainActivity", "toggleAuto onClick", Tools.logEnd);
  				}else{
  					toggleAuto.setChecked(false);
  				}
  			}
  		});
  		
  		toggleLock.setOnClickListener(new ToggleButton.OnClickListener() {

  			@Override
  			public void onClick(View v) {
  				Tools.gzlog("MainActivity", "toggleAuto onClick", Tools.logStart);
  				
  				Tools.gzlog("MainActivity", "toggleAuto - " + toggleAuto.isChecked(), 0);
  				
  				if(togglePower.isChecked()){
  					InsertCommend(aq, AL_listviewData.get(index).getOutlet_ID(), App.MCU_COMMAND_TYPE + setTypeValue());
  					
  					Tools.gzlog("MainActivity", "toggleAuto onClick", Tools.logStart);
  				}else{
  					toggleLock.setChecked(false);
  				}
  			}
  		});
  		
  		buttonPrev.setOnClickListener(new Button.OnClickListener() {
  		    /*
  		     * 顯示前一個型號
  		     */
  			@Override
  			public void onClick(View v) {
  				Tools.gzlog("MainActivity", "buttonPrev onClick", Tools.logStart);
  				
  				// Switching needs at least two devices. With one device there is nothing to move
  				// to, and with none the modulo would divide by zero.
  				if(AL_listviewData.size()>1){
					// This steps back one device and wraps around. Adding size() first keeps the
					// left operand non-negative, because Java's % keeps the sign of the dividend.
					// With size 3: index 0 becomes (0+3-1)%3 = 2, and index 2 becomes 1.
					index = (index + AL_listviewData.size() - 1) % AL_listviewData.size();
					
					// outletID is static, so the current outlet ID is shared by every MainActivity
					// instance, not kept per screen.
					outletID = AL_listviewData.get(index).getOutlet_ID();
					// setFrameState draws the name and photo straight away, so they change even
					// while the state request for the new device is still pending.
					setFrameState(index);
					
					// With a connection, fresh state is fetched for the newly selected outlet.
					// Without one, the values already stored in AL_listviewData are shown.
					if (Tools.checkInternetConnection(MainActivity.this)) {
						// The reply goes to plug_multistate_jsonCallbackByOutletID, which reads
						// index when the reply arrives and writes the returned state into that
						// entry.
						plug_multistateByOutletID(aq, AL_listviewData.get(index).getOutlet_ID());
					} else {
						// On the cached path, only "1" counts as online. Any other value shows the
						// offline state.
						if (AL_listviewData.get(index).getIsOnline().equals("1")) {
							imageFrame.setImageResource(R.drawable.item_online);
							buttonFan.setVisibility(View.VISIBLE);
							textOffline.setVisibility(View.GONE);
							Tools.gzlog("click", index + " - " + AL_listviewData.get(index).getNatureValue(), Tools.logEnd);
							setNatureStatus(index, AL_listviewData.get(index).getNatureValue());
							setControlStatus(index, AL_listviewData.get(index).getControlValue());
							setFilterStatus(index, AL_listviewData.get(index).getFilterValue());
						}else {
							setOfflineStatus();
						}
					}
					
  				}
  				
  				Tools.gzlog("MainActivity", "buttonPrev onClick", Tools.logEnd);
  			}
  		});
  		
  		buttonNext.setOnClickListener(new Button.OnClickListener() {
  			/*
  		     * 顯示下一個型號
  		     */
  			@Override
  			public void onClick(View v) {
  				Tools.gzlog("MainActivity", "buttonPrev onClick", Tools.logStart);
  				if(AL_listviewData.size()>1){
  					
  					// This steps forward one device and wraps around. With size 3: index 2 becomes
  					// (2+3+1)%3 = 0. The added size() has no effect here and only mirrors the
  					// previous-device formula.
  					index = (index + AL_listviewData.size() + 1) % AL_listviewData.size();
  					
  					outletID = AL_listviewData.get(index).getOutlet_ID();
  					setFrameState(index);
  					
  					if (Tools.checkInternetConnection(MainActivity.this)) {
						plug_multistateByOutletID(aq, AL_listviewData.get(index).getOutlet_ID());
					} else {
						if (AL_listviewData.get(index).getIsOnline().equals("1")) {
							imageFrame.setImageResource(R.drawable.item_online);
							buttonFan.setVisibility(View.VISIBLE);
							textOffline.setVisibility(View.GONE);
							Tools.gzlog("click", index + " - " + AL_listviewData.get(index).getNatureValue(), Tools.logEnd);
							setNatureStatus(index, AL_listviewData.get(index).getNatureValue());
							setControlStatus(index, AL_listviewData.get(index).getControlValue());
							setFilterStatus(index, AL_listviewData.get(index).getFilterValue());
						}else {
							setOfflineStatus();
						}
					}
  					
  					Tools.gzlog("MainActivity", "buttonPrev onClick", Tools.logEnd);
  				}
  			}
  		});

  		// Opens an external shop page through ACTION_VIEW. It reads no device data, so it works
  		// even when the device list is empty.
  		buttonCart.setOnClickListener(new Button.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent viewIntent = new Intent(Intent.ACTION_VIEW,
						Uri.parse("http://www.vendor-shop.example"));
				startActivity(viewIntent);
			}
		});
  		
  		Tools.gzlog("MainActivity", "setOnClick", Tools.logEnd);
  	}

	/* Set Wet to Chart Action */
	public void openWetChart() {
		Tools.gzlog("MainActivity", "openWetChart", 0);
		Intent i = new Intent(MainActivity.this, WetChartActivity.class);

		Bundle bundle = new Bundle();
		// Opens the chart for the device at index, which must be a valid position in
		// AL_listviewData.
		bundle.putString("outletID", AL_listviewData.get(index).getOutlet_ID());
		bundle.putString("plugName", AL_listviewData.get(index).getPlugName());
		i.putExtras(bundle);

		MainActivity.this.startActivity(i);
	}

	/**
	 * Flips the unit and converts the stored degree before redrawing. Only the tens and ones
	 * digits are shown, so 104 would appear as "04".
	 */
	public void switchDegreeType() {
		degreeChange = true;

		isDegreeC = !isDegreeC;
		// The label changes first, then degree is converted in the new direction. Switching to
		// Celsius turns 77 into (77 - 32) * 5 / 9 = 25, and switching back gives 25 * 9 / 5 + 32 =
		// 77.
		switchDegree(isDegreeC);
		if (isDegreeC)
			degree = degreeChange(1, degree);
		else
			degree = degreeChange(2, degree);

		setNumberImage(((degree / 10) % 10), imageDegreeTen, white);
		setNumberImage((degree % 10), imageDegreeOne, white);

	}
	
	public void openPMChart() {
		Tools.gzlog("MainActivity", "openPMChart", 0);
		Intent i = new Intent(MainActivity.this, PMChartActivity.class);

		Bundle bundle = new Bundle();
		bundle.putString("outletID", AL_listviewData.get(index).getOutlet_ID());
		bundle.putString("plugName", AL_listviewData.get(index).getPlugName());
		i.putExtras(bundle);

		MainActivity.this.startActivity(i);
	}

	// Items 1~9 set the timer in hours (command FF01120 + hours); the last item opens the schedule screen
	public AlertDialog timerDialog() {
		// hour 0 (timer off) preselects item "1". Otherwise item hour-1 is preselected, so hour 3
		// checks the third entry.
		int chkItem = hour>0?hour-1:hour;
		class ClickListener implements DialogInterface.OnClickListener {
			/**
			 * This field shadows MainActivity.index. It holds the last tapped item, while
			 * MainActivity.this.index picks the outlet.
			 */
			int index = 0;

			public ClickListener(int ix) {
				this.index = ix;
			}

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// DialogInterface.BUTTON_POSITIVE is -1 and list taps pass positions 0 to 9. One
				// listener can therefore record each list tap and leave the last choice in place
				// for OK.
				if (which != DialogInterface.BUTTON_POSITIVE) {
					index = which;
				}
				// The schedule entry acts as soon as it is tapped, without waiting for OK.
				if (which==9) {
					Intent i = new Intent(MainActivity.this, Schedule.class);

					Bundle bundle = new Bundle();
					bundle.putString("outletID", AL_listviewData.get(MainActivity.this.index).getOutlet_ID());
					i.putExtras(bundle);
					MainActivity.this.startActivity(i);
				} else if (which == DialogInterface.BUTTON_POSITIVE && index != 9) {
					// Position 0 is the item "1", so hour = index + 1. Tapping "4" (position 3)
					// and then OK sets hour to 4 and sends "FF01120" followed by 4.
					hour = index + 1;
					InsertCommend(aq, AL_listviewData.get(MainActivity.this.index).getOutlet_ID(),"FF01120"+hour);
					setNumberImage(hour, imageTimer, white);
				}
			}

		}
		// The listener starts at the preselected position, so pressing OK without tapping confirms
		// that item. With hour 0 that is position 0, which sends 1 hour.
		ClickListener click = new ClickListener(chkItem);

		String[] stringArray = { "1", "2", "3", "4", "5", "6", "7", "8", "9",
				getResources().getString(R.string.setTimer),
		};
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.selectHour);
		builder.setSingleChoiceItems(stringArray, chkItem, click);
		// The same object handles both list taps and OK; the which argument tells them apart.
		builder.setPositiveButton(R.string.OK, click);
		builder.setNegativeButton(R.string.cancel,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int i) {
						// Cancel turns the timer off by sending hour 0 ("FF011200").
						hour = 0;
						InsertCommend(aq, AL_listviewData.get(index).getOutlet_ID(),"FF01120"+hour);
						setNumberImage(hour, imageTimer, white);
					}
				});

		return builder.create();
	}
	
	public AlertDialog wetNumDialog() {

				// setSingleChoiceItems opens the list with the current wetIndex checked. That
				// index may come from the device frame rather than the user's last choice.
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle(R.string.selectWet);
				builder.setSingleChoiceItems(wetNumArray, wetIndex,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int i) {
								// wetIndex changes on every tap, so it keeps the new value even
								// when the dialog is then cancelled.
								wetIndex = i;
							}
						});
				builder.setPositiveButton(R.string.option,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int i) {
								// Sends the index as its last digit, e.g. index 2 gives
								// "FF011502". Index 5 shows "NO" instead of a number.
								InsertCommend(aq, AL_listviewData.get(index).getOutlet_ID(),"FF01150"+wetIndex);
								if(wetIndex!=5)
									buttonWetNum.setText(wetNumArray[wetIndex]);
								else
									buttonWetNum.setText("NO");
							}
						});
				builder.setNegativeButton(R.string.cancel,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int i) {
							}
						});
				return builder.create();
	}

	/**
	 * Speed 1 is sleep and 6 is turbo. Speeds 0 and 1 share the off panel, and values outside 0 to
	 * 6 leave the panel unchanged.
	 */
	public void setFanSpeed(int speed) {
		Tools.gzlog("MainActivity", "setFanSpeed", Tools.logStart);
		Tools.gzlog("MainActivity", "setFanSpeed - "+speed, 0);
		switch (speed) {
		case 0:
			imagePanel.setImageResource(R.drawable.panel_off);
			break;
		case 1:
			imagePanel.setImageResource(R.drawable.panel_off);
			break;
		case 2:
			imagePanel.setImageResource(R.drawable.panel_1);
			break;
		case 3:
			imagePanel.setImageResource(R.drawable.panel_2);
			break;
		case 4:
			imagePanel.setImageResource(R.drawable.panel_3);
			break;
		case 5:
			imagePanel.setImageResource(R.drawable.panel_4);
			break;
		case 6:
			imagePanel.setImageResource(R.drawable.panel_turbo);
			break;
		}

		// Speed 6 greys the up arrow and checks Turbo; speed 1 greys the down arrow and checks
		// Sleep. Any other speed clears both, so speed 3 leaves both arrows active and both
		// toggles off, unless the auto check below greys them.
		if (speed == 6) {
			buttonControlUp.setImageResource(R.drawable.control_up_disable);
			toggleTurbo.setChecked(true);
		} else {
			buttonControlUp.setImageResource(R.drawable.control_up);
			toggleTurbo.setChecked(false);
		}

		if (speed == 1) {
			buttonControlDown.setImageResource(R.drawable.control_down_disable);
			toggleSleep.setChecked(true);
		} else {
			buttonControlDown.setImageResource(R.drawable.control_down);
			toggleSleep.setChecked(false);
		}

		// Runs after the speed checks so auto mode always disables both arrows, whatever the
		// speed.
		if (toggleAuto.isChecked()) {
			buttonControlUp.setImageResource(R.drawable.control_up_disable);
			buttonControlDown.setImageResource(R.drawable.control_down_disable);
		}
		Tools.gzlog("MainActivity", "setFanSpeed", Tools.logEnd);
	}


	/**
	 * Changes only the unit label. The caller converts degree and redraws the digits itself.
	 */
	public void switchDegree(boolean isChecked) {
		Tools.gzlog("MainActivity", "switchDegree", Tools.logStart);
		if (isChecked) {
			textDegree.setText(R.string.degreeC);
			Tools.gzlog("MainActivity", "switchDegree degreeC", 0);
		} else {
			textDegree.setText(R.string.degreeF);
			Tools.gzlog("MainActivity", "switchDegree degreeF", 0);
		}
		Tools.gzlog("MainActivity", "switchDegree", Tools.logEnd);
	}

	/**
	 * num is used directly as an index into target. It must lie within the array, and a negative
	 * degree would give a negative digit here.
	 */
	public void setNumberImage(int num, ImageView iv, int[] target) {
		Tools.gzlog("MainActivity", "setNumberImage", Tools.logEnd);
		Tools.gzlog("MainActivity", "setNumberImage - "+num, 0);
		iv.setImageResource(target[num]);
		Tools.gzlog("MainActivity", "setNumberImage", Tools.logEnd);
	}

	/**
	 * Parses value as hex and writes its bits as a 4-digit string, high bit first. For "A": 10
	 * gives "1010", so points 4 and 2 show bad, 3 and 1 good. A value that is not hex throws
	 * NumberFormatException.
	 */
	public void setFilterStatus(String value) {
		String tmpA = Integer.toString(Integer.parseInt(value, 16), 2);
		// The binary digits are read back as a decimal number only so %04d can zero-pad them. For
		// "3": "11" becomes 11, then "0011".
		String tmpB = String.format("%04d", Integer.valueOf(tmpA));
		String[] tmpC = tmpB.split("");
		// Only the part before the first dot is parsed. "8.1" becomes 8 and sets the offset to 1,
		// while "14" parses as 14 and leaves the offset at 0.
		String version = Build.VERSION.RELEASE;
		if (version.indexOf(".") != -1) {
			version = version.substring(0, version.indexOf("."));
		}
		// Before Android 10, split("") yields a leading empty string
		int offset = Float.valueOf(version) < 10 ? 1 :0 ;

		// The highest bit drives imageFilterPoint4 and filterStatus[0], so point numbers run
		// opposite to array indexes.
		if (tmpC[0+offset].equals("1")) {
			imageFilterPoint4.setImageResource(R.drawable.filterstatus_bad);
			filterStatus[0] = true;
		} else {
			imageFilterPoint4.setImageResource(R.drawable.filterstatus_good);
			filterStatus[0] = false;
		}
		if (tmpC[1+offset].equals("1")) {
			imageFilterPoint3.setImageResource(R.drawable.filterstatus_bad);
			filterStatus[1] = true;
		} else {
			imageFilterPoint3.setImageResource(R.drawable.filterstatus_good);
			filterStatus[1] = false;
		}
		if (tmpC[2+offset].equals("1")) {
			imageFilterPoint2.setImageResource(R.drawable.filterstatus_bad);
			filterStatus[2] = true;
		} else {
			imageFilterPoint2.setImageResource(R.drawable.filterstatus_good);
			filterStatus[2] = false;
		}
		if (tmpC[3+offset].equals("1")) {
			imageFilterPoint1.setImageResource(R.drawable.filterstatus_bad);
			filterStatus[3] = true;
		} else {
			imageFilterPoint1.setImageResource(R.drawable.filterstatus_good);
			filterStatus[3] = false;
		}
	}

	public void Get_Server_Info(AQuery aq) {
		Tools.gzlog("MainActivity", "Get_Server_Info", Tools.logStart);
		// The query is built from App.backurlApi and App.tiscType, followed by the key suffix from
		// the stored country code and phone. The reply is handled by an inline AjaxCallback rather
		// than a method looked up by name.
		String url = App.backurlApi
				+ "gettype=" + "getserverinfo"
				+ "&devicetype=" + App.tiscType + Tools.getHashKeyUrl(
				(Tools.GetValueShare(aq.getContext(), "COUNTRY_CODE")
                    + Tools.GetValueShare(aq.getContext(), "PHONE")));

         Log.i("Jordan","Get_Server_Info="+url);


		aq.ajax(url, JSONObject.class, new AjaxCallback<JSONObject>(){
				@Override
				public void callback(String url, JSONObject json, AjaxStatus status)
			{
                // A null reply, such as after a failed request, leaves every stored value as it
                // was and shows no prompt.
                if (json != null) {
                    try {
                        // All five fields are read before anything is saved. A missing key throws
                        // JSONException and skips all the storing below.
                        String serve_prort = json.getJSONObject("data").get("port").toString();
                        String app_android_ver = json.getJSONObject("data").get("app_android_ver").toString();
                        float jsonVersion = Float.parseFloat(app_android_ver);
                        String server = json.getJSONObject("data").get("server")	.toString();
                        String report_time = json.getJSONObject("data").get("report_time").toString();
                        String time_stamp = json.getJSONObject("data").get("time_stamp").toString();

						Tools.gzlog("MainActivity", "server - "+server, Tools.logStart);
						Tools.gzlog("MainActivity", "report_time - "+report_time, Tools.logStart);
						Tools.gzlog("MainActivity", "time_stamp - "+time_stamp, Tools.logStart);
						// These three values are stored before the installed version is read, so
						// they are kept even if the later steps stop.
						Tools.SetValueShare(getApplicationContext(),
								"TIME_STAMP", time_stamp);
						Tools.SetValueShare(getApplicationContext(),
								"REPORT_TIME", report_time);
						Tools.SetValueShare(getApplicationContext(), "SERVER",
								server);
						Log.i("Jordan", "report_time=" + report_time	+ "time_stamp=" + time_stamp);

                        float system_Verson = 0;
                        PackageInfo info;
                        String versionName = null;
                        try {

                            info = getPackageManager().getPackageInfo(
                                    getPackageName(), 0);
                            versionName = info.versionName;

                        } catch (PackageManager.NameNotFoundException e) {
                            e.printStackTrace();
                        }
                        // Both versions are compared as decimal numbers. versionName must parse as
                        // a float, and this call sits outside the JSONException catch.
                        system_Verson = Float.parseFloat(versionName);
                        Log.i("Jordan", "jsonVersion=" + jsonVersion + "system_Verson=" + system_Verson );
                        // The port is stored only after the installed versionName has been parsed.
                        Tools.SetValueShare(getApplicationContext(), "SERVE_PRORT", serve_prort);
                        Log.i("Jordan", "SERVE_PRORT="+serve_prort+"app_android_ver="+app_android_ver);
                        Log.i("Jordan","Jason:2.Get_Server_Info");
                        Log.i("Jordan",json.toString());

                        TextView tv = new TextView(getApplicationContext());
                        tv.setText(getResources().getString( R.string.newversion ) );
                        tv.setGravity(Gravity.CENTER_HORIZONTAL);
                        // Text size and padding scale with r so the title matches the rest of the
                        // layout.
                        tv.setTextSize(ScreenUtility.px2dip(getApplicationContext(), 40) * r);
                        tv.setTextColor(Color.BLACK);
                        tv.setPadding((int)(10*r), (int)(20*r), (int)(10*r), 0);
                        // Only a server version strictly greater than the installed one shows the
                        // update prompt.
                        if (jsonVersion > system_Verson) {
                            // A newer version is available: offer to open the store page
                            new AlertDialog.Builder( new ContextThemeWrapper( MainActivity.this,
                                    android.R.style.Theme_Holo_Light) )
                                    .setCustomTitle( tv )
                                    .setPositiveButton( getResources().getString(R.string.OK),
                                            new DialogInterface.OnClickListener() {

                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    // OK opens the store listing through ACTION_VIEW.
                                                    // The dialog has no other button.
                                                    Uri uri=Uri.parse("https://play.google.com/store/apps/details?id=com.telroria.opureapp&hl=zh-TW");
                                                    Intent intent = new Intent(Intent.ACTION_VIEW,uri);
                                                    startActivity(intent);

                                                }
                                            } )
                                    .show();

                        }
                        Tools.gzlog("MainActivity", "Get_Server_Info", Tools.logStart);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
				}

         }
});

	}


	/**
	 * Packs the switch states into one byte: power 1, auto 2, TiO2 4, ion 8, lock 16, Fahrenheit
	 * 32, no water 64, sleep 128.
	 */
	public String setTypeValue() {
		int Type_value = 0;
		if (togglePower.isChecked())
			Type_value += App.TYPE_POWER;

		if (toggleAuto.isChecked())
			Type_value += App.TYPE_AUTO;

		if (toggleTio2.isChecked())
			Type_value += App.TYPE_TIO2;

		if (toggleIon.isChecked())
			Type_value += App.TYPE_ION;

		if (toggleLock.isChecked())
			Type_value += App.TYPE_LOCK;

		if (!haveWater)
			Type_value += App.TYPE_HASWATER;
		if (!isDegreeC)
			Type_value += App.TYPE_DEGREETYPE;

		if (toggleSleep.isChecked())
			Type_value += App.TYPE_SLEEP;

		// Values up to 15 get a leading zero so the result is always at least two hex digits.
		// Power alone gives "01", power plus lock gives "11".
		if (Type_value > 15) {
					// Integer.toHexString adds no leading zeros, so only sums above 15 already
					// have two digits. For example 12 gives "0c" through the else branch, while 20
					// gives "14" here.
					return Integer.toHexString(Type_value);
		} else {
			return "0" + Integer.toHexString(Type_value);
		}
	}

	/**
	 * Returns early without the loading dialog when there is no connection or the device is marked
	 * offline ("0"). In that case no request is sent.
	 */
	public void InsertCommend(AQuery aq, String outletID, final String shareValue) {

		if (!Tools.checkInternet(this)) {
			noInternetDialog().show();
			return;
		}
		// The offline check reads the entry at index, not the outletID argument. Every caller
		// passes that same entry's ID, so the check and the request refer to one device.
		if (AL_listviewData.get(index).getIsOnline().equals("0")) {
			offlineDialog().show();
			setOfflineStatus();
			return;
		}
		// Shown before the request and cancelled in the callback, whether or not JSON came back.
		loadingProgress.show();
		// The command string goes into targetpara as is. The key suffix is built from the stored
		// country code and phone, like every other request in this class.
		String url = App.backurlApi
				+ "gettype=" + "setstatepara"
				+ "&outletid=" + outletID
				+ "&targetpara=" + shareValue
				+ Tools.getHashKeyUrl((Tools.GetValueShare(aq.getContext(),
				"COUNTRY_CODE") + Tools.GetValueShare(
				aq.getContext(), "PHONE")));
		Tools.gzlog("InsertCommend url", "Get_Server_Info="+url, Tools.logEnd);

		aq.ajax(url, JSONObject.class, new AjaxCallback<JSONObject>() {
			@Override
			public void callback(String url, JSONObject json, AjaxStatus status) {
				Tools.gzlog("status", "status"+status.getCode(), 0);
				if (json != null) {
					try {
						String statepara = json.getJSONObject("data").getString("statepara");
						String[] appStatus = statepara.split(",");
						Tools.gzlog("statepara", "statepara - "+statepara, Tools.logEnd);
						// statepara is "nature,control,filter". Stored values are replaced only
						// when at least three fields arrive, but the screen is redrawn from the
						// stored values either way.
						if (appStatus.length > 2) {
							AL_listviewData.get(index).setNatureValue(
									appStatus[0]);
							AL_listviewData.get(index).setControlValue(
									appStatus[1]);
							AL_listviewData.get(index).setFilterValue(
									appStatus[2]);
						}
						// The reply redraws the nature and filter frames and the filter flag byte
						// only. setControlStatus is not called, so the toggles keep the state the
						// tap left them in.
						setNatureStatus(
								index,
								AL_listviewData.get(index)
										.getNatureValue());
						setFilterStatus(
								index,
								AL_listviewData.get(index)
										.getFilterValue());
						setFilterStatus(AL_listviewData.get(index).getControlValue().substring(9, 11));
						// wetIndex 5 is continuous humidifying: no number, and a separate
						// background while power is on.
						if (wetIndex != 5) {
							if (togglePower.isChecked())
								buttonWetNum
										.setBackgroundResource(R.drawable.humid_adjust);
							else
								buttonWetNum
										.setBackgroundResource(R.drawable.humid_disable);
							buttonWetNum.setText(wetNumArray[wetIndex]);
						} else {
							if (togglePower.isChecked())
								buttonWetNum
										.setBackgroundResource(R.drawable.humid_continue);
							else
								buttonWetNum
										.setBackgroundResource(R.drawable.humid_disable);
							buttonWetNum.setText("");
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				loadingProgress.cancel();
			}
		});

	}

	/**
	 * Draws the environment frame: the VOC band text, the PM digits and their colour band, the
	 * overall air text, humidity, temperature and the humidity setting button. It also sets degree
	 * and wetIndex, so later unit changes and humidity commands start from this frame.
	 */
	public void setNatureStatus(int index, String natureValue) {

		Tools.gzlog("setNatureStatus", "setNatureStatus Value - " + natureValue, Tools.logEnd);
		// Fixed-position frame: chars 3-4 VOC level, 5-6 humidity, 7-8 humidity control state,
		// 9-12 temperature, 14 onward air value; char 13 is skipped. A shorter string or non-digit
		// field throws here or at the parses below.
		String subStr = natureValue.substring(3, 5);
		String subStr2 = natureValue.substring(5, 7);
		String subStr3 = natureValue.substring(7, 9);
		String subStr4 = natureValue.substring(9, 13);
		String subStr5 = natureValue.substring(14);

		// With getAllFile's fallback frame "2A_00000000000000", every field parses to 0. VOC then
		// matches no case, the PM digits draw a green 000, the overall text shows the best band,
		// and the humidity button shows OFF.
		int vocValue = Integer.valueOf(subStr);
		int airValue = Integer.valueOf(subStr5);

		Tools.gzlog("setNatureStatus", "subStr5 - " + subStr5, Tools.logEnd);
		Tools.gzlog("setNatureStatus", "setNatureStatus airValue - " + airValue, Tools.logEnd);
		// Splits the air value into display digits, e.g. 237 gives 2, 3 and 7.
		int airValue100 = airValue / 100;
		Tools.gzlog("setNatureStatus", "setNatureStatus airValue 100 - " + airValue100, Tools.logEnd);
		int airValue10 = (airValue / 10) % 10;
		Tools.gzlog("setNatureStatus", "setNatureStatus airValue 10 - " + airValue10, Tools.logEnd);
		int airValue1 = airValue % 10;
		Tools.gzlog("setNatureStatus", "setNatureStatus airValue 1 - " + airValue1, Tools.logEnd);
		int wetValue = Integer.valueOf(subStr2);
		// degree is taken from the frame unconverted. setControlStatus may convert it right after
		// this, which is why getAllFile and the single-outlet callback call setNatureStatus before
		// setControlStatus.
		degree = Integer.valueOf(subStr4);
		int wetSetting = Integer.valueOf(subStr3);
		// wetIndex follows the device here, so the wet dialog and the InsertCommend reply start
		// from the device's own setting.
		wetIndex = wetSetting;
		int vocCount = vocValue;
		// Levels 1 and 2 share the lowest band; any other level leaves textVOC2 unchanged but
		// still feeds the overall level below.
		switch (vocValue) {
		case 1:
		case 2:
			vocCount = 2;
			textVOC2.setTextColor(0xFF00FF5A);
			textVOC2.setText(R.string.tooLow);
			break;
		case 3:
			vocCount = 3;
			textVOC2.setTextColor(0xFFFFC000);
			textVOC2.setText(R.string.low);
			break;
		case 4:
			vocCount = 4;
			textVOC2.setTextColor(0xFFFF0000);
			textVOC2.setText(R.string.high);
			break;
		case 5:
			vocCount = 5;
			textVOC2.setTextColor(0xFFC644FC);
			textVOC2.setText(R.string.hazardous);
			break;
		}

		// Digit colour bands (50, 100, 300) differ from the overall-level bands below (49, 99,
		// 149); changing one does not move the other.
		if (airValue < 51) {
			setNumberImage(airValue100, imagePMHungred, green);
			setNumberImage(airValue10, imagePMTen, green);
			setNumberImage(airValue1, imagePMOne, green);
		} else if (airValue < 101) {
			setNumberImage(airValue100, imagePMHungred, orange);
			setNumberImage(airValue10, imagePMTen, orange);
			setNumberImage(airValue1, imagePMOne, orange);
		} else if (airValue < 301) {
			setNumberImage(airValue100, imagePMHungred, red);
			setNumberImage(airValue10, imagePMTen, red);
			setNumberImage(airValue1, imagePMOne, red);
		} else {
			setNumberImage(airValue100, imagePMHungred, purple);
			setNumberImage(airValue10, imagePMTen, purple);
			setNumberImage(airValue1, imagePMOne, purple);
		}

		int airCount = 2;

		if (airValue > 149) {
			airCount = 5;
		} else if (airValue > 99) {
			airCount = 4;
		} else if (airValue > 49) {
			airCount = 3;
		} else {
			airCount = 2;
		}
		// The overall rating is the worse of the VOC level and the air level. A VOC level above 5
		// wins here and matches no case, leaving textAir2 unchanged.
		if (vocCount > airCount) {
			airCount = vocCount;
		}

		switch (airCount) {
		case 2:
			textAir2.setTextColor(0xFF00FF5A);
			textAir2.setText(R.string.excellent2);
			break;
		case 3:
			textAir2.setTextColor(0xFFFFC000);
			textAir2.setText(R.string.good2);
			break;
		case 4:
			textAir2.setTextColor(0xFFFF0000);
			textAir2.setText(R.string.bad2);
			break;
		case 5:
			textAir2.setTextColor(0xFFC644FC);
			textAir2.setText(R.string.tooBad2);
			break;
		}

		// 湿度
		setNumberImage(wetValue / 10, imageWetTen, white);
		// Humidity 65 draws 6 and then 5. imageWetHungred is not set by this method.
		setNumberImage(wetValue % 10, imageWetOne, white);

		// 温度
		try {
			// The field holds four digits, but only the tens and ones are drawn, e.g. 0025 shows 2
			// and 5.
			setNumberImage((degree / 10) % 10, imageDegreeTen, white);
		} catch (Exception e) {
			setNumberImage(0, imageDegreeTen, white);
		}
		try {
			setNumberImage(degree % 10, imageDegreeOne, white);
		} catch (Exception e) {
			setNumberImage((degree % 10) % 10, imageDegreeOne,
					white);
		}

		// The background depends on the power toggle, so power must be applied before this frame
		// to show the right state. Values outside 0-5 leave the button unchanged.
		switch (wetSetting) { // 湿度控制状态
		case 1: // 40
			if (!togglePower.isChecked()) {
				buttonWetNum.setBackgroundResource(R.drawable.humid_disable);
			} else {
				buttonWetNum.setBackgroundResource(R.drawable.humid_adjust);

			}
			buttonWetNum.setText("40");
			break;

		case 2: // 50
			if (!togglePower.isChecked()) {
				buttonWetNum.setBackgroundResource(R.drawable.humid_disable);
			} else {
				buttonWetNum.setBackgroundResource(R.drawable.humid_adjust);

			}
			buttonWetNum.setText("50");
			break;

		case 3: // 60
			if (!togglePower.isChecked()) {
				buttonWetNum.setBackgroundResource(R.drawable.humid_disable);
			} else {
				buttonWetNum.setBackgroundResource(R.drawable.humid_adjust);

			}
			buttonWetNum.setText("60");
			break;

		case 4: // 70
			if (!togglePower.isChecked()) {
				buttonWetNum.setBackgroundResource(R.drawable.humid_disable);
			} else {
				buttonWetNum.setBackgroundResource(R.drawable.humid_adjust);

			}
			buttonWetNum.setText("70");
			break;

		// Continuous mode shows an image with no number.
		case 5: // 持续
			if (!togglePower.isChecked()) {
				buttonWetNum.setBackgroundResource(R.drawable.humid_disable);
			} else {
				buttonWetNum.setBackgroundResource(R.drawable.humid_continue);

			}
			buttonWetNum.setText("");
			break;

		case 0: // OFF
			if (!togglePower.isChecked()) {
				buttonWetNum.setBackgroundResource(R.drawable.humid_disable);
			} else {
				buttonWetNum.setBackgroundResource(R.drawable.humid_adjust);

			}
			buttonWetNum.setText("OFF");
			break;

		}
	}

	public void setControlStatus(int index, String controlValue) {
		Tools.gzlog("setControlStatus", "setControlStatus sub  - " + controlValue, Tools.logEnd);
		Tools.gzlog("setControlStatus", "setControlStatus sub 16 - " + controlValue, Tools.logEnd);
		// Fixed positions: characters 3 and 4 hold the flag byte in hex, 5 and 6 the fan speed, 7
		// and 8 the timer hours, and 9 and 10 the filter flag byte.
		String subStr3 = controlValue.substring(3, 5);
		String subStr4 = controlValue.substring(5, 7);
		String subStr5 = controlValue.substring(7, 9);
		String subStr6 = controlValue.substring(9, 11);
		// The flag byte is two hex chars turned into an 8-digit bit string, e.g. "A5" gives 165
		// and "10100101", and "05" gives "00000101" after zero padding.
		int valueInt = Integer.parseInt(subStr3, 16);
		String booleanValue = Integer.toString(valueInt, 2);
		booleanValue = String.format("%08d", Integer.valueOf(booleanValue));
		String[] temp = booleanValue.split("");
		Tools.gzlog("setControlStatus", "setControlStatus booleanValue - "
				+ booleanValue, Tools.logEnd);
		Tools.gzlog("setControlStatus", "setControlStatus length - " + temp.length, Tools.logEnd);

		// split("") yields a leading empty element before Android 10
		String releaseVersion = Build.VERSION.RELEASE;
		int offset = 0;
		if (releaseVersion.indexOf(".") != -1) {
			releaseVersion = releaseVersion.substring(0,
					releaseVersion.indexOf("."));
		}
		// Only the major part of the release is parsed, e.g. "9.0" becomes 9 and sets the offset
		// to 1.
		if (Float.valueOf(releaseVersion) < 10) {
			offset = 1;
		}

		// Bits are read from the most significant one; the lowest bit is never read. A 0 here
		// means water is present.
		if (temp[offset + 1].equals("0")) { // 是否有水
			Tools.gzlog("setControlStatus", "setControlStatus wet on - " + temp[2], Tools.logEnd);
			haveWater = true;
			buttonWet.setImageResource(R.drawable.water_status_full);
		} else {
			Tools.gzlog("setControlStatus", "setControlStatus wet off - " + temp[2],
					Tools.logEnd);
			haveWater = false;
			buttonWet.setImageResource(R.drawable.water_status_out);
		}

		// The digits are redrawn only when the unit bit disagrees with isDegreeC.
		if (temp[offset + 2].equals("0")) { // 摄氏和华氏转换
			Tools.gzlog("setControlStatus", "setControlStatus degree c - " + temp[3],
					Tools.logEnd);
			if (!isDegreeC) {
				// The frame reports Celsius while the screen shows Fahrenheit, so degree is
				// converted to match. A frame value of 25 shows as 77.
				degree = degreeChange(2, degree);
				setNumberImage((degree / 10) % 10, imageDegreeTen, white);
				setNumberImage(degree % 10, imageDegreeOne, white);
			}
		} else {
			Tools.gzlog("setControlStatus", "setControlStatus degree f - " + temp[3],
					Tools.logEnd);
			if (isDegreeC == true) {
				// The frame reports Fahrenheit while the screen shows Celsius, so 77 becomes (77 -
				// 32) * 5 / 9 = 25 before drawing.
				degree = degreeChange(1, degree);
				setNumberImage((degree / 10) % 10, imageDegreeTen, white);
				setNumberImage(degree % 10, imageDegreeOne, white);
			}
		}

		if (temp[offset + 3].equals("0")) { // 锁屏
			Tools.gzlog("setControlStatus",
					"setControlStatus lock off - " + temp[4], Tools.logEnd);
			toggleLock.setChecked(false);
		} else {
			Tools.gzlog("setControlStatus", "setControlStatus lock on - " + temp[4], Tools.logEnd);
			toggleLock.setChecked(true);
		}

		if (temp[offset + 4].equals("0")) { // ION
			Tools.gzlog("setControlStatus", "setControlStatus ion off - " + temp[5],
					Tools.logEnd);
			toggleIon.setChecked(false);
		} else {
			Tools.gzlog("setControlStatus", "setControlStatus ion on - " + temp[5], Tools.logEnd);
			toggleIon.setChecked(true);
		}

		if (temp[offset + 5].equals("0")) { // TIO2
			Tools.gzlog("setControlStatus",
					"setControlStatus tio2 off - " + temp[6], Tools.logEnd);
			toggleTio2.setChecked(false);
		} else {
			Tools.gzlog("setControlStatus", "setControlStatus tio2 on - " + temp[6],
					Tools.logEnd);
			toggleTio2.setChecked(true);
		}

		// In auto mode the sleep and turbo images are shown and both toggles cleared, since those
		// modes only apply to manual speed.
		if (temp[offset + 6].equals("0")) { // AUTO
			Tools.gzlog("setControlStatus",
					"setControlStatus auto off - " + temp[7], Tools.logEnd);
			toggleAuto.setChecked(false);
			imageSleep.setVisibility(View.GONE);
			imageTurbo.setVisibility(View.GONE);
		} else {
			Tools.gzlog("setControlStatus", "setControlStatus auto on - " + temp[7],
					Tools.logEnd);
			toggleAuto.setChecked(true);
			imageSleep.setVisibility(View.VISIBLE);
			imageTurbo.setVisibility(View.VISIBLE);
			toggleSleep.setChecked(false);
			toggleTurbo.setChecked(false);
		}

		// When power is off, setPowerStatus(false) clears the lock, ion, TiO2 and auto toggles
		// just set from the bits above.
		if (temp[offset + 7].equals("0")) { // POWER
			togglePower.setChecked(false);
			buttonControlDown.setImageResource(R.drawable.control_down_disable);
			buttonControlUp.setImageResource(R.drawable.control_up_disable);
			setPowerStatus(false);
		} else {
			togglePower.setChecked(true);
			buttonControlDown.setImageResource(R.drawable.control_down);
			buttonControlUp.setImageResource(R.drawable.control_up);
			setPowerStatus(true);
		}

		// setPowerStatus(true) above has already run setFanSpeed with the previous fanSpeed; this
		// read overrides it with the value from this frame.
		fanSpeed = Integer.valueOf(subStr4);
		if (togglePower.isChecked()) {
			setFanSpeed(fanSpeed);
		} else {
			setFanSpeed(1);
		}

		// Speed 6 counts as turbo and speed 1 as sleep, but only in manual mode with power on.
		if (fanSpeed == 6 && toggleAuto.isChecked() == false
				&& togglePower.isChecked()) {
			toggleTurbo.setChecked(true);
		} else {
			toggleTurbo.setChecked(false);
		}
		if (fanSpeed == 1 && toggleAuto.isChecked() == false
				&& togglePower.isChecked()) {
			toggleSleep.setChecked(true);
		} else {
			toggleSleep.setChecked(false);
		}
		// The timer pair indexes the digit arrays directly, so it must be 0 to 9. "03" draws 3.
		setNumberImage(Integer.valueOf(subStr5), imageTimer, white);
		setFilterStatus(subStr6);
	}

	public void setFilterStatus(int index, String filterValue) {
		// Four 4-digit hour counters, with the TiO2 counter taking everything from char 15 on.
		String subStr3 = filterValue.substring(3, 7);
		String subStr4 = filterValue.substring(7, 11);
		String subStr5 = filterValue.substring(11, 15);
		String subStr6 = filterValue.substring(15);

		// For "2C_0120034005600078" the counters are VOC 120, HEPA 340, carbon 560 and TiO2 78.
		// Leading zeros vanish in Integer.valueOf.
		VOCHour = Integer.valueOf(subStr3);
		HEPAHour = Integer.valueOf(subStr4);
		CarbonHour = Integer.valueOf(subStr5);
		TIO2Hour = Integer.valueOf(subStr6);
	}

	/**
	 * Blanks every digit and ends with the power-off state so no toggle stays checked while
	 * offline.
	 */
	public void setOfflineStatus() {
		imageFrame.setImageResource(R.drawable.item_offline);
		imageWetTen.setImageResource(R.drawable.n_white);
		imageWetOne.setImageResource(R.drawable.n_white);
		imageDegreeTen.setImageResource(R.drawable.n_white);
		imageDegreeOne.setImageResource(R.drawable.n_white);
		imageTimer.setImageResource(R.drawable.n_white);
		imagePMHungred.setImageResource(R.drawable.n_white);
		imagePMTen.setImageResource(R.drawable.n_white);
		imagePMOne.setImageResource(R.drawable.n_white);
		buttonWetNum.setText("--");
		buttonFan.setVisibility(View.GONE);
		textOffline.setVisibility(View.VISIBLE);
		imagePanel.setImageResource(R.drawable.panel_offline);

		togglePower.setChecked(false);
		toggleLock.setChecked(false);
		buttonWet.setImageResource(R.drawable.water_status_offline);
		toggleTio2.setChecked(false);
		toggleSleep.setChecked(false);
		toggleAuto.setChecked(false);
		toggleTurbo.setChecked(false);
		toggleIon.setChecked(false);
		setPowerStatus(false);
	}

	/**
	 * Power off shows the mode images over the toggles and clears them all. Power on hides the
	 * images and restores the humidity and fan display.
	 */
	public void setPowerStatus(boolean status) {

		if (status == false) {
			imageTio2.setVisibility(View.VISIBLE);
			imageIon.setVisibility(View.VISIBLE);
			imageSleep.setVisibility(View.VISIBLE);
			imageAuto.setVisibility(View.VISIBLE);
			imageTurbo.setVisibility(View.VISIBLE);
			toggleIon.setChecked(false);
			toggleTio2.setChecked(false);
			toggleAuto.setChecked(false);
			toggleLock.setChecked(false);
			toggleSleep.setChecked(false);
			toggleTurbo.setChecked(false);
			buttonWetNum.setBackgroundResource(R.drawable.humid_disable);
		} else {
			imageTio2.setVisibility(View.GONE);
			imageIon.setVisibility(View.GONE);
			// in auto mode sleep and turbo stay covered
			imageSleep.setVisibility(toggleAuto.isChecked() ? View.VISIBLE : View.GONE);
			imageAuto.setVisibility(View.GONE);
			imageTurbo.setVisibility(toggleAuto.isChecked() ? View.VISIBLE : View.GONE);
			// wetIndex 5 is the continuous humidity state, the same code as case 5 in
			// setNatureStatus.
			if (wetIndex != 5) {
				buttonWetNum.setBackgroundResource(R.drawable.humid_adjust);
			} else {
				buttonWetNum.setBackgroundResource(R.drawable.humid_continue);
			}
			setFanSpeed(fanSpeed);
		}
	}

	/*
	 * Activity with a sliding menu. It shows each filter's used and remaining hours and sends
	 * filter-reset commands for the outlet selected by index in AL_listviewData.
	 */

	/**
	 * Builds the four-row filter dialog. The result must be stored in the filterDialog field
	 * before any button is tapped, because every click handler here cancels that field.
	 */
	public AlertDialog filterDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		LayoutInflater inflater = LayoutInflater.from(this);
		// The layout is inflated anew on each call, so each reset tap builds fresh rows from the
		// current hour fields and filterStatus.
		View mView = inflater.inflate(R.layout.layout_filter, null);
		// These locals hide the fields of the same names, so the fields are never set here.
		TextView textFilter1 = (TextView) mView.findViewById(R.id.textFilter1);
		TextView textFilter2 = (TextView) mView.findViewById(R.id.textFilter2);
		TextView textFilter3 = (TextView) mView.findViewById(R.id.textFilter3);
		TextView textFilter4 = (TextView) mView.findViewById(R.id.textFilter4);
		// Unit 0 is TypedValue.COMPLEX_UNIT_PX, so the size is in raw pixels already scaled by r.
		textFilter1.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (35 * r));
		textFilter2.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (35 * r));
		textFilter3.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (35 * r));
		textFilter4.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (35 * r));
		RelativeLayout filterLayout1 = (RelativeLayout) mView
				.findViewById(R.id.filterLayout1);
		RelativeLayout filterLayout2 = (RelativeLayout) mView
				.findViewById(R.id.filterLayout2);
		RelativeLayout filterLayout3 = (RelativeLayout) mView
				.findViewById(R.id.filterLayout3);
		RelativeLayout filterLayout4 = (RelativeLayout) mView
				.findViewById(R.id.filterLayout4);
		// Layout params are changed in place before the view is shown, so no extra layout request
		// is needed.
		filterLayout1.getLayoutParams().height = (int) (150 * r);
		filterLayout2.getLayoutParams().height = (int) (150 * r);
		filterLayout3.getLayoutParams().height = (int) (150 * r);
		filterLayout4.getLayoutParams().height = (int) (150 * r);
		ImageButton buttonReset1 = (ImageButton) mView
				.findViewById(R.id.buttonReset1);
		ImageButton buttonReset2 = (ImageButton) mView
				.findViewById(R.id.buttonReset2);
		ImageButton buttonReset3 = (ImageButton) mView
				.findViewById(R.id.buttonReset3);
		ImageButton buttonReset4 = (ImageButton) mView
				.findViewById(R.id.buttonReset4);
		RelativeLayout.LayoutParams buttonReset1Params = (RelativeLayout.LayoutParams) buttonReset1
				.getLayoutParams();
		buttonReset1Params.rightMargin = (int) (20 * r);
		buttonReset1Params.width = (int) (72 * r);
		buttonReset1Params.height = (int) (72 * r);
		RelativeLayout.LayoutParams buttonReset2Params = (RelativeLayout.LayoutParams) buttonReset2
				.getLayoutParams();
		buttonReset2Params.rightMargin = (int) (20 * r);
		buttonReset2Params.width = (int) (72 * r);
		buttonReset2Params.height = (int) (72 * r);
		RelativeLayout.LayoutParams buttonReset3Params = (RelativeLayout.LayoutParams) buttonReset3
				.getLayoutParams();
		buttonReset3Params.rightMargin = (int) (20 * r);
		buttonReset3Params.width = (int) (72 * r);
		buttonReset3Params.height = (int) (72 * r);
		RelativeLayout.LayoutParams buttonReset4Params = (RelativeLayout.LayoutParams) buttonReset4
				.getLayoutParams();
		buttonReset4Params.rightMargin = (int) (20 * r);
		buttonReset4Params.width = (int) (72 * r);
		buttonReset4Params.height = (int) (72 * r);
		TextView textFilterHour11 = (TextView) mView
				.findViewById(R.id.textFilterHour11);
		TextView textFilterHour12 = (TextView) mView
				.findViewById(R.id.textFilterHour12);
		TextView textFilterHour21 = (TextView) mView
				.findViewById(R.id.textFilterHour21);
		TextView textFilterHour22 = (TextView) mView
				.findViewById(R.id.textFilterHour22);
		TextView textFilterHour31 = (TextView) mView
				.findViewById(R.id.textFilterHour31);
		TextView textFilterHour32 = (TextView) mView
				.findViewById(R.id.textFilterHour32);
		TextView textFilterHour41 = (TextView) mView
				.findViewById(R.id.textFilterHour41);
		TextView textFilterHour42 = (TextView) mView
				.findViewById(R.id.textFilterHour42);
		textFilterHour11.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (35 * r));
		textFilterHour12.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (35 * r));
		textFilterHour21.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (35 * r));
		textFilterHour22.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (35 * r));
		textFilterHour31.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (35 * r));
		textFilterHour32.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (35 * r));
		textFilterHour41.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (35 * r));
		textFilterHour42.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (35 * r));
		RelativeLayout.LayoutParams textFilterHour11Params = (RelativeLayout.LayoutParams) textFilterHour11
				.getLayoutParams();
		textFilterHour11Params.leftMargin = (int) (20 * r);
		textFilterHour11Params.topMargin = (int) (20 * r);
		RelativeLayout.LayoutParams textFilterHour12Params = (RelativeLayout.LayoutParams) textFilterHour12
				.getLayoutParams();
		textFilterHour12Params.topMargin = (int) (20 * r);
		textFilterHour12Params.leftMargin = (int) (20 * r);
		RelativeLayout.LayoutParams textFilterHour21Params = (RelativeLayout.LayoutParams) textFilterHour21
				.getLayoutParams();
		textFilterHour21Params.leftMargin = (int) (20 * r);
		textFilterHour21Params.topMargin = (int) (20 * r);
		RelativeLayout.LayoutParams textFilterHour22Params = (RelativeLayout.LayoutParams) textFilterHour22
				.getLayoutParams();
		textFilterHour22Params.topMargin = (int) (20 * r);
		textFilterHour22Params.leftMargin = (int) (20 * r);
		RelativeLayout.LayoutParams textFilterHour31Params = (RelativeLayout.LayoutParams) textFilterHour31
				.getLayoutParams();
		textFilterHour31Params.leftMargin = (int) (20 * r);
		textFilterHour31Params.topMargin = (int) (20 * r);
		RelativeLayout.LayoutParams textFilterHour32Params = (RelativeLayout.LayoutParams) textFilterHour32
				.getLayoutParams();
		textFilterHour32Params.topMargin = (int) (20 * r);
		textFilterHour32Params.leftMargin = (int) (20 * r);
		RelativeLayout.LayoutParams textFilterHour41Params = (RelativeLayout.LayoutParams) textFilterHour41
				.getLayoutParams();
		textFilterHour41Params.leftMargin = (int) (20 * r);
		textFilterHour41Params.topMargin = (int) (20 * r);
		RelativeLayout.LayoutParams textFilterHour42Params = (RelativeLayout.LayoutParams) textFilterHour42
				.getLayoutParams();
		textFilterHour42Params.topMargin = (int) (20 * r);
		textFilterHour42Params.leftMargin = (int) (20 * r);
		// Rows and filters are not in index order: row 1 is carbon (3), row 2 is HEPA (2), row 3
		// is VOC (1) and row 4 is TiO2 (0). The reset and image buttons below follow the same row
		// order.
		setFilterText(0, textFilterHour41, textFilterHour42);
		setFilterText(3, textFilterHour11, textFilterHour12);
		setFilterText(1, textFilterHour31, textFilterHour32);
		setFilterText(2, textFilterHour21, textFilterHour22);
		RelativeLayout titleLayout1 = (RelativeLayout) mView
				.findViewById(R.id.titleLayout1);
		RelativeLayout titleLayout2 = (RelativeLayout) mView
				.findViewById(R.id.titleLayout2);
		RelativeLayout titleLayout3 = (RelativeLayout) mView
				.findViewById(R.id.titleLayout3);
		RelativeLayout titleLayout4 = (RelativeLayout) mView
				.findViewById(R.id.titleLayout4);
		titleLayout1.getLayoutParams().height = (int) (60 * r);
		titleLayout2.getLayoutParams().height = (int) (60 * r);
		titleLayout3.getLayoutParams().height = (int) (60 * r);
		titleLayout4.getLayoutParams().height = (int) (60 * r);
		ImageButton imageButton1 = (ImageButton) mView
				.findViewById(R.id.imageButton1);
		ImageButton imageButton2 = (ImageButton) mView
				.findViewById(R.id.imageButton2);
		ImageButton imageButton3 = (ImageButton) mView
				.findViewById(R.id.imageButton3);
		ImageButton imageButton4 = (ImageButton) mView
				.findViewById(R.id.imageButton4);
		RelativeLayout.LayoutParams imageButton1Params = (RelativeLayout.LayoutParams) imageButton1
				.getLayoutParams();
		imageButton1Params.leftMargin = (int) (20 * r);
		imageButton1Params.width = (int) (40 * r);
		imageButton1Params.height = (int) (40 * r);
		RelativeLayout.LayoutParams imageButton2Params = (RelativeLayout.LayoutParams) imageButton2
				.getLayoutParams();
		imageButton2Params.leftMargin = (int) (20 * r);
		imageButton2Params.width = (int) (40 * r);
		imageButton2Params.height = (int) (40 * r);
		RelativeLayout.LayoutParams imageButton3Params = (RelativeLayout.LayoutParams) imageButton3
				.getLayoutParams();
		imageButton3Params.leftMargin = (int) (20 * r);
		imageButton3Params.width = (int) (40 * r);
		imageButton3Params.height = (int) (40 * r);
		RelativeLayout.LayoutParams imageButton4Params = (RelativeLayout.LayoutParams) imageButton4
				.getLayoutParams();
		imageButton4Params.leftMargin = (int) (20 * r);
		imageButton4Params.width = (int) (40 * r);
		imageButton4Params.height = (int) (40 * r);
		TextView textInfo = (TextView) mView.findViewById(R.id.textInfo);
		textInfo.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (35 * r));
		RelativeLayout.LayoutParams textInfoParams = (RelativeLayout.LayoutParams) textInfo
				.getLayoutParams();
		textInfoParams.leftMargin = (int) (20 * r);
		textInfoParams.rightMargin = (int) (20 * r);
		textInfoParams.topMargin = (int) (20 * r);
		// Each reset button passes its own command string. The string must stay paired with the
		// filter title shown in the confirmation.
		buttonReset1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The list dialog is cancelled first so only one dialog is on screen.
				// filterImageDialog's back button shows it again, but a reset confirmation does
				// not.
				filterDialog.cancel();
				filterCheckDialog(getResources().getString(R.string.carbonFilter),
						App.MCU_COMMAND_FILTER + App.FILTER_CARBON).show();
			}
		});
		buttonReset2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				filterDialog.cancel();
				filterCheckDialog(getResources().getString(R.string.hepaFilter),
						App.MCU_COMMAND_FILTER + App.FILTER_HEPA).show();
			}
		});
		buttonReset3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				filterDialog.cancel();
				filterCheckDialog(getResources().getString(R.string.vocFilter),
						App.MCU_COMMAND_FILTER + App.FILTER_VOC).show();
			}
		});
		buttonReset4.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				filterDialog.cancel();
				filterCheckDialog(getResources().getString(R.string.tio2Filter),
						App.MCU_COMMAND_FILTER + App.FILTER_TIO2).show();
			}
		});
		imageButton1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				filterDialog.cancel();
				filterImageDialog(R.string.carbonFilter, R.drawable.carbon_filter).show();
			}
		});
		imageButton2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				filterDialog.cancel();
				filterImageDialog(R.string.hepaFilter, R.drawable.hepa_filter).show();
			}
		});
		imageButton3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				filterDialog.cancel();
				filterImageDialog(R.string.vocFilter, R.drawable.voc_filter).show();
			}
		});
		imageButton4.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				filterDialog.cancel();
				filterImageDialog(R.string.tio2Filter, R.drawable.tio2_filter).show();
			}
		});
		builder.setView(mView);
		// Back only closes the list. No command is sent.
		builder.setPositiveButton(R.string.back,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
					}
				});
		return builder.create();
	}

	/**
	 * Asks for confirmation before a reset. The command goes out only when OK is pressed, and
	 * Cancel just dismisses.
	 */
	public AlertDialog filterCheckDialog(final String title,
										 final String commend) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(title
				+ getResources().getString(R.string.filterResetCheck));
		builder.setPositiveButton(R.string.OK,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// AL_listviewData must be non-null and index must be within its range when
						// OK is pressed. Otherwise get throws.
						InsertCommend(
								aq,
								AL_listviewData.get(index).getOutlet_ID(),commend);
					}
				});
		builder.setNegativeButton(R.string.cancel,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

					}
				});
		return builder.create();
	}

	/**
	 * title and image are resource ids, not text or bitmaps.
	 */
	public AlertDialog filterImageDialog(int title, int image) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		LayoutInflater inflater = LayoutInflater.from(this);
		View mView = inflater.inflate(R.layout.layout_filter_image, null);
		RelativeLayout titleLayout1 = (RelativeLayout) mView
				.findViewById(R.id.titleLayout);
		titleLayout1.getLayoutParams().height = (int) (60 * r);
		TextView textFilter = (TextView) mView.findViewById(R.id.textFilter);
		textFilter.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (35 * r));
		textFilter.setText(title);
		ImageView imageView = (ImageView) mView.findViewById(R.id.imageView);
		RelativeLayout.LayoutParams imageViewParams = (RelativeLayout.LayoutParams) imageView
				.getLayoutParams();
		imageViewParams.width = (int) (450 * r);
		imageViewParams.height = (int) (450 * r);
		imageView.setImageResource(image);
		builder.setView(mView);
		builder.setPositiveButton(R.string.back,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						// Shows the same filterDialog instance again, so its hour texts are not
						// rebuilt here.
						filterDialog.show();
					}
				});
		return builder.create();
	}

	// index: 0 = TiO2, 1 = VOC, 2 = HEPA, 3 = carbon filter
	public void setFilterText(int index, TextView filterHour,
							  TextView filterTime) {
		// The index picks both the counter and the limit. An index outside 0 to 3 leaves both
		// texts unchanged.
		switch (index) {
			case 0:
				filterHour.setText(getResources().getString(R.string.usedHour)
						+ TIO2Hour + getResources().getString(R.string.hour));
				// A flagged filter shows its remaining hours in red through Html.fromHtml and
				// never below 0. An unflagged one prints 3000 - TIO2Hour as plain text.
				if (filterStatus[index]) {
					// Limit is 3000 hours. With TIO2Hour = 1200 the text shows 1800.
					if (3000 - TIO2Hour > 0) {
						filterTime.setText(Html.fromHtml(getResources().getString(
								R.string.haveHour)
								+ "<font color=\"#ff0000\">"
								+ (3000 - TIO2Hour)
								+ "</font><font color=\"#000000\">"
								+ getResources().getString(R.string.hour) + "</font>"));
					} else {
						filterTime.setText(Html.fromHtml(getResources().getString(
								R.string.haveHour)
								+ "<font color=\"#ff0000\">"
								+ 0
								+ "</font><font color=\"#000000\">"
								+ getResources().getString(R.string.hour) + "</font>"));
					}
				} else {
					filterTime.setText(getResources().getString(R.string.haveHour)
							+ (3000 - TIO2Hour)
							+ getResources().getString(R.string.hour));
				}
				break;
			case 1:
				filterHour.setText(getResources().getString(R.string.usedHour)
						+ VOCHour + getResources().getString(R.string.hour));
				if (filterStatus[index]) {
					if (3000 - VOCHour > 0) {
						filterTime.setText(Html.fromHtml(getResources().getString(
								R.string.haveHour)
								+ "<font color=\"#ff0000\">"
								+ (3000 - VOCHour)
								+ "</font><font color=\"#000000\">"
								+ getResources().getString(R.string.hour) + "</font>"));
					} else {
						filterTime.setText(Html.fromHtml(getResources().getString(
								R.string.haveHour)
								+ "<font color=\"#ff0000\">"
								+ 0
								+ "</font><font color=\"#000000\">"
								+ getResources().getString(R.string.hour) + "</font>"));
					}
				} else {
					filterTime.setText(getResources().getString(R.string.haveHour)
							+ (3000 - VOCHour)
							+ getResources().getString(R.string.hour));
				}
				break;
			case 2:
				filterHour.setText(getResources().getString(R.string.usedHour)
						+ HEPAHour + getResources().getString(R.string.hour));
				if (filterStatus[index]) {
					if (3000 - HEPAHour > 0) {
						filterTime.setText(Html.fromHtml(getResources().getString(
								R.string.haveHour)
								+ "<font color=\"#ff0000\">"
								+ (3000 - HEPAHour)
								+ "</font><font color=\"#000000\">"
								+ getResources().getString(R.string.hour) + "</font>"));
					} else {
						filterTime.setText(Html.fromHtml(getResources().getString(
								R.string.haveHour)
								+ "<font color=\"#ff0000\">"
								+ 0
								+ "</font><font color=\"#000000\">"
								+ getResources().getString(R.string.hour) + "</font>"));
					}
				} else {
					filterTime.setText(getResources().getString(R.string.haveHour)
							+ (3000 - HEPAHour)
							+ getResources().getString(R.string.hour));
				}
				break;
			case 3:
				filterHour.setText(getResources().getString(R.string.usedHour)
						+ CarbonHour + getResources().getString(R.string.hour));
				if (filterStatus[index]) {
					// The carbon filter uses a limit of 750 hours, unlike the 3000 used by the
					// other three. With CarbonHour = 500 the text shows 250.
					if (750 - CarbonHour > 0) {
						filterTime.setText(Html.fromHtml(getResources().getString(
								R.string.haveHour)
								+ "<font color=\"#ff0000\">"
								+ (750 - CarbonHour)
								+ "</font><font color=\"#000000\">"
								+ getResources().getString(R.string.hour) + "</font>"));
					} else {
						filterTime.setText(Html.fromHtml(getResources().getString(
								R.string.haveHour)
								+ "<font color=\"#ff0000\">"
								+ 0
								+ "</font><font color=\"#000000\">"
								+ getResources().getString(R.string.hour) + "</font>"));
					}
				} else {
					filterTime.setText(getResources().getString(R.string.haveHour)
							+ (750 - CarbonHour)
							+ getResources().getString(R.string.hour));
				}
				break;
		}
	}

	/**
	 * Requests the plug state for phone. loadingProgress must already exist, since it is shown
	 * before anything else.
	 */
	public void Plug_Sate_Json(AQuery aq, Context context, String phone) {
		loadingProgress.show();
		String typegetplugauth = "getplugauth_3";
		String devicetype = App.tiscType;
		String strUrl = "https://backend.example/iserver/api/api_sec.php?gettype="
				+ typegetplugauth + "&devicetype=" + devicetype + "&phone="
				+ phone;
		String urlWithoutKey = strUrl;
		// The hash key is appended after the query string is built, so urlWithoutKey stays free of
		// it.
		String s = Tools.getHashKeyUrl(phone);
		strUrl = strUrl + s;
		ProgressDialog progress = new ProgressDialog(context);
		progress.setIndeterminate(true);
		progress.setCancelable(true);
		progress.setInverseBackgroundForced(false);
		progress.setCanceledOnTouchOutside(false);
		// the hash key part of the URL is left out of the log
		Log.e("Ryan", "Plug_Sate_Json" + urlWithoutKey);
		// Only the parameter is replaced. The aq field is left unchanged when a null is passed.
		if (aq == null) {
			aq = new AQuery(context);
		}
		// AQuery finds the callback by its name on this activity through reflection. Renaming
		// JsonCallback without changing this string makes the response go unhandled without any
		// compile error.
		aq.ajax(strUrl, JSONObject.class, this, "JsonCallback");
	}

	/**
	 * Handles the authorization list. An empty list shows the add screen and locks the menu,
	 * otherwise entry 0 is selected. Each entry is copied into C.authorizelist, local rows for
	 * outlets missing from the reply are reported and deleted, and each listed outlet is merged by
	 * Comparison_Authorize_DB. States for all IDs are then requested through plug_multistate. A
	 * null reply or a JSON error falls back to getAllFile.
	 */
	public void JsonCallback(String url, JSONObject object, AjaxStatus status) {
		if (object != null) {
			try {
				// data must be an array. A missing key in any entry throws JSONException, which
				// clears C.authorizelist and falls back to the local tables.
				int x = object.getJSONArray("data").length();
				if (x > 0) {

					index = 0;
					addLayout.setVisibility(View.GONE);
					controlLayout.setVisibility(View.VISIBLE);
					buttonSlide.setEnabled(true);
					slidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
					slidingMenu.setTouchModeBehind(SlidingMenu.TOUCHMODE_MARGIN);
				} else {
					index = -1;
					addLayout.setVisibility(View.VISIBLE);
					controlLayout.setVisibility(View.GONE);
					buttonSlide.setEnabled(false);
					slidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
					slidingMenu.setTouchModeBehind(SlidingMenu.TOUCHMODE_NONE);
				}

				for (int i = 0; i < x; i++) {
					Getplugauth_Phone gt = new Getplugauth_Phone();
					gt.setUserName(object.getJSONArray("data").getJSONObject(i).get("userName").toString());
					gt.setAdminFlag(object.getJSONArray("data").getJSONObject(i).get("adminFlag").toString());
					gt.setOutletID(object.getJSONArray("data").getJSONObject(i).get("outletID").toString());
					gt.setFriend(object.getJSONArray("data").getJSONObject(i).get("friend").toString());
					gt.setFname(object.getJSONArray("data").getJSONObject(i).get("fname").toString());
					gt.setDevice(object.getJSONArray("data").getJSONObject(i).get("device").toString());
					gt.setAucode(object.getJSONArray("data").getJSONObject(i).get("aucode").toString());
					gt.setRecTime(object.getJSONArray("data").getJSONObject(i).get("recTime").toString());
					gt.setWifissid(object.getJSONArray("data").getJSONObject(i).get("wifissid").toString());
					// pic is the value later handed to Comparison_Authorize_DB as its REC_Time
					// argument.
					gt.setPic(object.getJSONArray("data").getJSONObject(i).get("pic").toString());
					gt.setDataUpdate(object.getJSONArray("data").getJSONObject(i).get("dataUpdate").toString());
					C.authorizelist.add(gt);
				}
				Log.i("AppLog", object.toString());
				Log.i("AppLog", "cyReceiver Count");
				// one ? per outlet ID, bound to ids
				String[] ids = new String[C.authorizelist.size()];
				for (int i = 0; i < ids.length; i++) {
					ids[i] = C.authorizelist.get(i).getOutletID();
				}
				// Three IDs give "?,?,?". The placeholders are bound to the ids array, so the
				// outlet IDs are never spliced into the SQL text.
				String Outlet_ID_List = TextUtils.join(",", Collections.nCopies(ids.length, "?"));
				Log.e("AppLog", Tools.ComString(C.authorizelist));

				// Finds shared ("U") rows whose outlet is no longer in the reply, so each removed
				// share gets its own message before the deletes below remove the rows.
				String SQL = "SELECT User_Name,PlugName FROM Authorize WHERE Outlet_ID NOT IN (" + Outlet_ID_List + ") and Admin_Flag='U'";
				List<Authorize> Scanlist = DB.get_Cancle_Authorize(SQL, ids);

				for (int i = 0; i < Scanlist.size(); i++) {
					String User_Name = Scanlist.get(i).getUser_Name();
					String Device = Scanlist.get(i).getDevice();
					// One alert is shown for each vanished share, built from that row's user name
					// and device.
					String MESSAGE = getResources().getString(R.string.pleasewait) + "\n" + User_Name
							+ getResources().getString(R.string.pleasewait) + "\n" + Device;
					Aler_Cancle_Authorize(MESSAGE);
				}

				// Both tables drop every outlet not in the reply, using the same placeholders and
				// ids. Once both statements run, the local tables hold only listed outlets.
				DB.Delete_SQL("DELETE FROM Authorize WHERE Outlet_ID NOT IN (" + Outlet_ID_List + ")", (Object[]) ids);
				DB.Delete_SQL("DELETE FROM PLUGSTATUS WHERE OutletID NOT IN (" + Outlet_ID_List + ")", (Object[]) ids);

				// the shared outlets not yet stored, each of which asks below
				for (int i = 0; i < C.authorizelist.size(); i++) {
					String id = C.authorizelist.get(i).getOutletID();
					// The count is taken before Comparison_Authorize_DB inserts the new rows;
					// after the merge, every listed outlet would already be in the table.
					if (C.authorizelist.get(i).getAdminFlag().equals("U")
							&& !id.equals(DB.Query_Single("SELECT Outlet_ID FROM Authorize WHERE Outlet_ID=?", id))) {
						Admin_Flag_Count++;
					}
				}
				String SID = "";
				for (int i = 0; i < C.authorizelist.size(); i++) {
					String reg_user = C.authorizelist.get(i).getUserName();
					String oid = C.authorizelist.get(i).getOutletID();
					String adminflag = C.authorizelist.get(i).getAdminFlag();
					String device = C.authorizelist.get(i).getDevice();
					String friend = C.authorizelist.get(i).getFriend();
					String fname = C.authorizelist.get(i).getFname();
					Comparison_Authorize_DB(reg_user, adminflag, oid, friend, fname, device, C.authorizelist.get(i).getPic());

					// The IDs are joined with commas and no trailing comma, so three outlets give
					// "id1,id2,id3".
					if (i < C.authorizelist.size() - 1) {
						SID = SID + C.authorizelist.get(i).getOutletID() + ",";
					} else {
						SID = SID + C.authorizelist.get(i).getOutletID();
					}
				}
				// SID is empty when the list is empty. The request still goes out, and its
				// callback rebuilds the screen through getAllFile.
				plug_multistate(aq, SID);

				Log.i("AppLog", "GETAUTH ++");
				Tools.SendBroadCast(MainActivity.this, "JSON", "GETAUTH", null);
				Log.i("AppLog", "GETAUTH --");
				// Cleared because this method only appends to the list, so the next reply has to
				// start from an empty list.
				C.authorizelist.clear();
			} catch (JSONException e) {
				Log.e("AppLog", "Fragment_Main Plug_Sate_Json Error" + e.toString());
				e.printStackTrace();
				C.authorizelist.clear();
				getAllFile();
			}
		} else {
			getAllFile();
		}
	}

	// ==================================.MultisateParameter.==================================
	public void plug_multistate(AQuery aq, String outletIDs) {
		// Requests the state rows for a comma-separated list of IDs. The key suffix is added after
		// the URL is logged, so the logged URL leaves it out.
		Tools.gzlog("plug_multistate", "plug_multistate", Tools.logStart);
		String url = "https://server.example/iserver/api/api_sec.php?gettype=getmultistatepara&outletid=" + outletIDs;
		String Code = Tools.GetValueShare(aq.getContext(), "COUNTRY_CODE") + Tools.GetValueShare(aq.getContext(), "PHONE");
		Tools.gzlog("plug_multistate", "url" + url, 0);
		Log.e("AppLog", "plug_multistate" + url);
		url = url + Tools.getHashKeyUrl(Code);
		aq.ajax(url, JSONObject.class, this, "plug_multistate_jsonCallback");
		Tools.gzlog("plug_multistate", "plug_multistate", Tools.logEnd);
	}

	/**
	 * Each data item is one comma string: outlet ID, nature frame, control frame, filter frame and
	 * online flag. The rows are saved through CreateDB_Mult and C.statuslist is emptied.
	 * getAllFile then rebuilds the list and screen from the tables, also when the reply is null.
	 */
	public void plug_multistate_jsonCallback(String url, JSONObject json, AjaxStatus status) {
		Tools.gzlog("plug_multistate_jsonCallback", String.valueOf(json), Tools.logStart);
		if (json != null) {
			Tools.gzlog("plug_multistate_jsonCallback", json.toString(), 0);
			try {
				int x = json.getJSONArray("data").length();
				for (int i = 0; i < x; i++) {
					GetMultistate_OutletID gm = new GetMultistate_OutletID();
					String tmp = json.getJSONArray("data").get(i).toString();
					String[] po;
					// split(",") on "id,nature,control,filter,1" gives five parts in that order,
					// so po[0] to po[4] map straight onto the setters.
					po = tmp.split(",");
					gm.setOUTLET_ID(po[0]);
					gm.setNatureValue(po[1]);
					gm.setControlValue(po[2]);
					gm.setFilterValue(po[3]);
					gm.setONLINE(po[4]);
					C.statuslist.add(gm);
				}

				for (int i = 0; i < C.statuslist.size(); i++) {
					String outletID = C.statuslist.get(i).getOUTLET_ID();
					String natureValue = C.statuslist.get(i).getNatureValue();
					String controlValue = C.statuslist.get(i).getControlValue();
					String filterValue = C.statuslist.get(i).getFilterValue();
					String online = C.statuslist.get(i).getONLINE();
					CreateDB_Mult(outletID, natureValue, controlValue, filterValue, online);
				}
				C.statuslist.clear();

			} catch (JSONException e) {
				Log.e("AppLog", "Fragment_Main plug_multistate Error" + e.toString());
			}
		}

		// The screen is rebuilt from the tables rather than from the reply, so the drawn state is
		// whatever the tables now hold.
		getAllFile();
		loadingProgress.cancel();

		Tools.gzlog("plug_multistate_jsonCallback", String.valueOf(json), Tools.logStart);
	}
	
  
	// ==================================MultisateParameterByOutletID==================================
	public void plug_multistateByOutletID(AQuery aq, String outletID) {
		// Same request as plug_multistate, for one ID. The reply updates the shown entry in memory
		// as well as the state table.
		Tools.gzlog("plug_multistate", "plug_multistate", Tools.logStart);
		loadingProgress.show();
		String url = "https://server.example/iserver/api/api_sec.php?gettype=getmultistatepara&outletid=" + outletID;
		String Code = Tools.GetValueShare(aq.getContext(), "COUNTRY_CODE") + Tools.GetValueShare(aq.getContext(), "PHONE");
		Tools.gzlog("plug_multistate", "url" + url, 0);
		Log.e("AppLog", "plug_multistate" + url);
		url = url + Tools.getHashKeyUrl(Code);
		aq.ajax(url, JSONObject.class, this, "plug_multistate_jsonCallbackByOutletID");
		Tools.gzlog("plug_multistate", "plug_multistate", Tools.logEnd);
	}

	/**
	 * Every returned row is written into the entry at index, so with one ID requested the single
	 * row lands on the shown device. An online flag of "1" redraws all three frames; any other
	 * value shows the offline state. Unlike the bulk callback, it does not call getAllFile.
	 */
	public void plug_multistate_jsonCallbackByOutletID(String url, JSONObject json, AjaxStatus status) {
		if (json != null) {
			Tools.gzlog("plug_multistate_jsonCallback", json.toString(), 0);
			try {
				int x = json.getJSONArray("data").length();
				for (int i = 0; i < x; i++) {
					GetMultistate_OutletID gm = new GetMultistate_OutletID();
					String tmp = json.getJSONArray("data").get(i).toString();
					String[] po;
					po = tmp.split(",");
					gm.setOUTLET_ID(po[0]);
					gm.setNatureValue(po[1]);
					gm.setControlValue(po[2]);
					gm.setFilterValue(po[3]);
					gm.setONLINE(po[4]);
					C.statuslist.add(gm);
				}

				for (int i = 0; i < C.statuslist.size(); i++) {
					String outletID = C.statuslist.get(i).getOUTLET_ID();
					String natureValue = C.statuslist.get(i).getNatureValue();
					String controlValue = C.statuslist.get(i).getControlValue();
					String filterValue = C.statuslist.get(i).getFilterValue();
					String online = C.statuslist.get(i).getONLINE();

					// The entry is updated in memory as well as in the table, so later taps and
					// InsertCommend's offline check see the new online flag without a reload.
					AL_listviewData.get(index).setNatureValue(natureValue);
					AL_listviewData.get(index).setControlValue(controlValue);
					AL_listviewData.get(index).setFilterValue(filterValue);
					AL_listviewData.get(index).setIsOnline(online);

					CreateDB_Mult(outletID, natureValue, controlValue, filterValue, online);

				}

				if (AL_listviewData.get(index).getIsOnline().equals("1")) {
					imageFrame.setImageResource(R.drawable.item_online);
					buttonFan.setVisibility(View.VISIBLE);
					textOffline.setVisibility(View.GONE);

					setFrameState(index);
					// Spaces are removed first because the frame parsers read fixed character
					// positions and use Integer.valueOf, so a space would shift fields or fail a
					// parse.
					setNatureStatus(index, AL_listviewData.get(index).getNatureValue().replace(" ", ""));
					setControlStatus(index, AL_listviewData.get(index).getControlValue().replace(" ", ""));
					setFilterStatus(index, AL_listviewData.get(index).getFilterValue().replace(" ", ""));
				} else {
					setFrameState(index);
					setOfflineStatus();
				}
				C.statuslist.clear();

			} catch (JSONException e) {
				Log.e("AppLog", "Fragment_Main plug_multistate Error" + e.toString());
			}
		}
		
		// Cancelled after the redraw, whether or not JSON came back.
		loadingProgress.cancel();

		Tools.gzlog("plug_multistate_jsonCallback", String.valueOf(json), Tools.logStart);
	}

	/**
	 * Replaces the state row for one outlet. The DELETE for this OutletID runs before the INSERT,
	 * so saving the same outlet again does not add a second row through this method.
	 */
	public void CreateDB_Mult(String ID, String Na, String Co, String Fi, String Is) {
		String tmpr2 = "INSERT INTO PLUGSTATUS (OutletID,NatureValue,ControlValue,FilterValue,IsOnline) "
				+ " VALUES (?,?,?,?,?);";
		Tools.gzlog("SQL", tmpr2, Tools.logEnd);

		DB.Delete_SQL("DELETE FROM PLUGSTATUS WHERE OutletID=?", ID);
		DB.ADD_SQL(tmpr2, ID, Na, Co, Fi, Is);
	}

	/**
	 * Merges one authorization from the server into the Authorize table. REC_Time is the pic value
	 * from the reply. An existing row only gets Device and Rec_Time updated. A new owner row ("A")
	 * is inserted at once. A new shared row ("U") is inserted and then confirmed in a dialog,
	 * where Cancel deletes the row and passes it to SetJsonData.Json_DEL_Plug.
	 */
	public void Comparison_Authorize_DB(String user_name, String Admin_Flag, String Outlet_ID, String Friend, String FName, String Device,
			String REC_Time) {

		String SQL1 = "SELECT Rec_Time FROM Authorize WHERE Outlet_ID=?";
		String Scan1 = DB.Query_Single(SQL1, Outlet_ID);
		if (!REC_Time.equals(Scan1)) {
			if (REC_Time.equals("0")) {
				DB.UpData_SQL("UPDATE Authorize set IS_Authed=? WHERE Outlet_ID=?;", "2", Outlet_ID);
			} else {
				DB.UpData_SQL("UPDATE Authorize set IS_Authed=? WHERE Outlet_ID=?;", "1", Outlet_ID);
			}
		}
		Log.d("AppLog", "PIC======================" + REC_Time);
		String tmpString = "INSERT INTO Authorize (User_Name,PlugName,Outlet_ID,Admin_Flag,Friend,FName,Device,IS_Authed,Rec_Time) "
				+ " VALUES (?  ,?,?,?,?,?,?,?,?);";
		// Device fills both PlugName and Device. A new row starts with IS_Authed "2" when REC_Time
		// is "0" and "0" otherwise.
		Object[] values = { user_name, Device, Outlet_ID, Admin_Flag, Friend, FName, Device,
				REC_Time.equals("0") ? "2" : "0", REC_Time };

		String s = "SELECT  Outlet_ID FROM Authorize WHERE Outlet_ID=?;";
		String u = "UPDATE Authorize set Device=?,Rec_Time=? WHERE Outlet_ID=?;";
		String check = DB.Query_Single(s, Outlet_ID);
		DB.Query_Single(s, Outlet_ID);

		if (check.equals(Outlet_ID)) {
			DB.UpData_SQL(u, Device, REC_Time, Outlet_ID);
		} else {
			Log.i("AppLog", "else");
			if (Admin_Flag.equals("A")) {
				Log.i("AppLog", "A");
				DB.ADD_SQL(tmpString, values);
				C.ADDPLUG_STATUS = true;

			} else if (Admin_Flag.equals("U")) {

				String WS = "SELECT Outlet_ID FROM Authorize WHERE Outlet_ID=?";
				String Outlet_ID_DB = DB.Query_Single(WS, Outlet_ID);
				if (!Outlet_ID_DB.equals(Outlet_ID)) {
					DB.ADD_SQL(tmpString, values);
					if (REC_Time.equals("0")) {
						DB.UpData_SQL("UPDATE Authorize set IS_Authed=? WHERE Outlet_ID=?;", "2", Outlet_ID);
					} else {
						DB.UpData_SQL("UPDATE Authorize set IS_Authed=? WHERE Outlet_ID=?;", "1", Outlet_ID);
					}
					AlertDialog.Builder builder = new  AlertDialog.Builder(new ContextThemeWrapper( this, android.R.style.Theme_Holo_Light ));

					builder.setTitle(getResources().getString(R.string.makesure))
							.setMessage(user_name + " " + getResources().getString(R.string.newauth) + Device)
							.setPositiveButton(getResources().getString(R.string.OK), new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int id) {

									if (REC_Time.equals("0")) {
										DB.UpData_SQL("UPDATE Authorize set IS_Authed=? WHERE Outlet_ID=?;", "2", Outlet_ID);
									} else {
										DB.UpData_SQL("UPDATE Authorize set IS_Authed=? WHERE Outlet_ID=?;", "1", Outlet_ID);
									}
									// Each answer, OK or Cancel, counts once. When the count
									// reaches Admin_Flag_Count both reset to 0, and only an OK
									// that reaches it reloads the authorization list.
									clickcount++;
									if (Admin_Flag_Count == clickcount) {
										Plug_Sate_Json(aq, MainActivity.this, phone);
										Admin_Flag_Count = 0;
										clickcount = 0;
									}

								}
							}).setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog, int id) {
									String dd = "DELETE FROM Authorize WHERE Outlet_ID=?";
									DB.Delete_SQL(dd, Outlet_ID);
									String Admin_Flag = "U";
									SetJsonData.Json_DEL_Plug(aq, user_name, Outlet_ID, MainActivity.this, Friend, Admin_Flag);
									clickcount++;
									if (Admin_Flag_Count == clickcount) {
										Admin_Flag_Count = 0;
										clickcount = 0;
									}
								}
							});
					// No show() call is made here. The builder itself is handed to
					// Tools.ChangeDialogStyle along with r and two sizes of 40.
					new Tools().ChangeDialogStyle(builder, r, 40, 40, MainActivity.this);
				}
			}
		}

	}

	/**
	 * Shows a notice with one button. Its title is a TextView scaled by r, and OK only cancels the
	 * dialog.
	 */
	public void Aler_Cancle_Authorize(final String MESSAGE) {

		AlertDialog.Builder builder = new  AlertDialog.Builder(new ContextThemeWrapper( this, android.R.style.Theme_Holo_Light ));

		TextView v = new TextView(this);
		v.setText(MESSAGE);
		v.setGravity(Gravity.CENTER_HORIZONTAL);
		v.setTextSize(ScreenUtility.px2dip(this, 30) * r);
		v.setTextColor(Color.BLACK);
		v.setPadding((int) (r * 10), (int) (r * 20), (int) (r * 10), 0);
		builder.setCustomTitle(v).setPositiveButton(getResources().getString(R.string.OK), new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int id) {
				dialog.cancel();
			}

		}).show();

	}
	
  
	// ---------------------------------------------------.Switch.Function.------------------------------------------------------
	public void setFrameState(int index) {
		// Shows the entry's name and photo. Names over 9 characters keep their first and last 4
		// with "..." between, so "LivingRoomPurifier" becomes "Livi...fier". IS_Authed "2" shows
		// the default image; otherwise a thread downloads the outlet's PNG, any file already saved
		// is shown now, and the download's broadcast later redraws the photo.
		Tools.gzlog("setFrameState", "start", 0);

		if (AL_listviewData.get(index).getPlugName().length() > 9) {
			textName.setText(AL_listviewData.get(index).getPlugName().substring(0, 4) + "..."
					+ AL_listviewData.get(index).getPlugName().substring(AL_listviewData.get(index).getPlugName().length() - 4));
		} else {
			textName.setText(AL_listviewData.get(index).getPlugName());
		}
		String check_authed;
		String sql0 = "SELECT IS_Authed FROM Authorize WHERE Outlet_ID=?";
		check_authed = DB.Query_Single(sql0, AL_listviewData.get(index).getOutlet_ID());

		// ------------------------------------------------------------下載圖片--------------------------------------------------------------

		File imageload = new File("/sdcard/OpureApp/" + AL_listviewData.get(index).getOutlet_ID() + ".png");
		// IS_Authed is read from the local Authorize row for this outlet. Only "2" skips the
		// download.
		if (check_authed.equals("2")) {
			imagePhoto.setImageResource(R.drawable.defaultimage);
		} else {

			// The download runs on its own thread, and it uses the index argument captured when
			// the thread was created, not the field.
			Thread t = new Thread(new Runnable() {
				@Override
				public void run() {
					if (AL_listviewData.get(index).getOutlet_ID() != null) {
						String url = "https://server.example/iserver/images/upload/" + AL_listviewData.get(index).getOutlet_ID() + ".png";
						down_file(url, "/sdcard/OpureApp/");
						String sql3 = String.format("UPDATE Authorize set IS_Authed='%s' WHERE Outlet_ID='%s';", "0",
								AL_listviewData.get(index).getOutlet_ID());
					}
				}
			});
			t.start();

			if (imageload.exists()) {
				Bitmap bitmap = BitmapFactory.decodeFile(imageload.getAbsolutePath());
				imagePhoto.setImageBitmap(bitmap);
			} else {
				imagePhoto.setImageResource(R.drawable.defaultimage);
			}
		}
		Tools.gzlog("setFrameState", "start", 0);
	}

	/**
	 * UPDATEPLUGLIST reloads the authorizations. UPDATEPLUGIMAGE redraws the shown entry's photo
	 * from storage and sets its IS_Authed to 0. Two further actions only log, and DEL_PLUG_SUCCESS
	 * also shows addLayout.
	 */
	public class Main_BroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("UPDATEPLUGLIST")) {
				Tools.gzlog("MainActivity", "Receiver - UPDATEPLUGLIST", Tools.logStart);
				Plug_Sate_Json(aq, MainActivity.this, phone);
				Tools.gzlog("MainActivity", "Receiver - UPDATEPLUGLIST", Tools.logEnd);
			}
			else if (intent.getAction().equals("UPDATEPLUGIMAGE")) {
				Tools.gzlog("MainActivity", "Receiver - UPDATEPLUGIMAGE", Tools.logStart);
				// index -1 means no entry is shown, so the photo and the table are left alone.
				if(index > -1)
				{
					File file = new File("/sdcard/OpureApp/" + AL_listviewData.get(index).getOutlet_ID() + ".png");
					if (file.exists()) {
						Bitmap bm = BitmapFactory.decodeFile(file.getAbsolutePath());
						imagePhoto.setImageBitmap(bm);
					} else {
						imagePhoto.setImageResource(R.drawable.defaultimage);
					}
					DB.UpData_SQL("UPDATE Authorize set IS_Authed=? WHERE Outlet_ID=?;",
									"0",
									AL_listviewData.get(index)
											.getOutlet_ID());
				}
				Tools.gzlog("MainActivity", "Receiver - UPDATEPLUGIMAGE", Tools.logEnd);
			}
			if(intent.getAction().equals("DEL_PLUG_Fail"))
			{
				Tools.gzlog("DEL_PLUG_Fail", "DEL_PLUG_Fail", Tools.logEnd);
			}
			if(intent.getAction().equals("DEL_PLUG_SUCCESS"))
			{
				Tools.gzlog("DEL_PLUG_SUCCESS", "DEL_PLUG_SUCCESS", Tools.logEnd);

				addLayout.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Rebuilds AL_listviewData from the Authorize and PLUGSTATUS tables, then picks index and
	 * draws. When the two tables differ in row count, an outlet with no state row gets fallback
	 * frames marked offline. The selection returns to the saved outletID if that ID is still
	 * present, otherwise to entry 0. An empty list shows the add screen with index -1 and the menu
	 * locked.
	 */
	public void getAllFile() {
		Tools.gzlog("getAllFile", "getAllFile", 0);
		List<Authorize> listData = DB
				.getAllAuthorize("SELECT * FROM AUTHORIZE order by Admin_Flag ASC");
		List<Plug_Status> listPlugData = DB
				.getAllPlug_Status("SELECT * FROM PLUGSTATUS");
		AuthData mDate;
		AL_listviewData = new ArrayList<>();
		if (listData.size() == listPlugData.size()) {
			Log.e("Morgan", "BEO IN");
			for (int i = 0; i < listData.size(); i++) {
				String Phone = listData.get(i).getUser_Name();
				String outletID = listData.get(i).getOutlet_ID();
				String device = listData.get(i).getDevice();
				String friend = listData.get(i).getFriend();
				String adminFlag = listData.get(i).getAdmin_Flag();

				String selectSQL = "SELECT * FROM PLUGSTATUS  Where OutletID='"
						+ outletID + "'";
				List<Plug_Status> fata = DB.getAllPlug_Status(selectSQL);

				String natureValue = fata.get(0).getNatureValue();
				String controlValue = fata.get(0).getControlValue();
				String ONLINE = fata.get(0).getISONLINE();
				String FilterValue = fata.get(0).getFilterValue();
				Tools.gzlog("onLine 1", "onLine - " + i + " - " + ONLINE, Tools.logEnd);
				mDate = new AuthData(outletID, Phone, natureValue,
						controlValue, FilterValue, device, adminFlag, friend,
						ONLINE);
				AL_listviewData.add(mDate);
				Log.e("Morgan", "BEO OUT");
			}
		} else {
			if (listData.size() != listPlugData.size()) {
				for (int i = 0; i < listData.size(); i++) {
					String Phone = listData.get(i).getUser_Name();
					String outletID = listData.get(i).getOutlet_ID();
					String device = listData.get(i).getDevice();

					String adminFlag = listData.get(i).getAdmin_Flag();
					String friend = listData.get(i).getFriend();
					String natureValue, controlValue, ONLINE, FilterValue;
					try {
						String selectSQL = "SELECT * FROM PLUGSTATUS  Where OutletID='"
								+ outletID + "'";
						List<Plug_Status> fata = DB.getAllPlug_Status(selectSQL);
						natureValue = fata.get(0).getNatureValue();
						controlValue = fata.get(0).getControlValue();
						ONLINE = fata.get(0).getISONLINE();
						FilterValue = fata.get(0).getFilterValue();
						Tools.gzlog("FilterValue 1", "FilterValue - " + i + " - " + FilterValue, Tools.logEnd);
					} catch (Exception e) {
						// The fallback frames are long enough for every fixed position the parsers
						// read, and ONLINE "0" sends the entry to setOfflineStatus instead of the
						// parsers.
						natureValue = "2A_00000000000000";
						controlValue = "2B_0000000000";
						FilterValue = "2C_0000000000000000";
						ONLINE = "0";
					}
					Tools.gzlog("onLine 2", "onLine - " + i + " - " + ONLINE, Tools.logEnd);
					mDate = new AuthData(outletID, Phone, natureValue,
							controlValue, FilterValue, device, adminFlag,
							friend, ONLINE);
					AL_listviewData.add(mDate);
				}
			}
		}
		if (AL_listviewData.size() > 0) {
			if (outletID.length() > 0) {
				// the first one when the saved outlet is no longer in the list
				index = 0;
				// The loop has no break, so if an ID appeared twice the last match would win.
				for (int i = 0; i < AL_listviewData.size(); i++) {
					if (outletID.equals(AL_listviewData.get(i).getOutlet_ID())) {
						index = i;
					}
				}
			} else {
				index = 0;
			}
			addLayout.setVisibility(View.GONE);
			controlLayout.setVisibility(View.VISIBLE);
			buttonSlide.setEnabled(true);
			slidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
			slidingMenu.setTouchModeBehind(SlidingMenu.TOUCHMODE_MARGIN);
			Tools.gzlog("getIsOnline", "getIsOnline - " + AL_listviewData.get(index).getIsOnline(), Tools.logEnd);
			// setFrameState runs in both branches, so the name and photo update even for an
			// offline device.
			if (AL_listviewData.get(index).getIsOnline().equals("1")) {
				setFrameState(index);
				imageFrame.setImageResource(R.drawable.item_online);
				buttonFan.setVisibility(View.VISIBLE);
				textOffline.setVisibility(View.GONE);
				setNatureStatus(index,
						AL_listviewData.get(index).getNatureValue().replace(" ", ""));
				setControlStatus(index,
						AL_listviewData.get(index).getControlValue().replace(" ", ""));
				setFilterStatus(index,
						AL_listviewData.get(index).getFilterValue().replace(" ", ""));
			} else {
				setFrameState(index);
				setOfflineStatus();
			}
		} else {
			Tools.gzlog("insivible", "insivible", 0);
			index = -1;
			addLayout.setVisibility(View.VISIBLE);
			controlLayout.setVisibility(View.GONE);
			buttonSlide.setEnabled(false);
			slidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
			slidingMenu.setTouchModeBehind(SlidingMenu.TOUCHMODE_NONE );
		}
		// Cancelled here because both the bulk state callback and the offline paths end in this
		// method.
		loadingProgress.cancel();
	}

	/**
	 * Saves the URL's last path segment under savePath. It runs on the setFrameState thread. After
	 * the copy, including after a caught I/O error, it broadcasts UPDATEPLUGIMAGE and returns the
	 * target path, even if nothing was written.
	 */
	public String down_file(String strUrl, String savePath) {
		Tools.gzlog("down_file", strUrl, 0);
		Tools.gzlog("down_file", savePath, 0);
		URL url = null;
		// lastIndexOf returns -1 when there is no slash, and -1 + 1 = 0, so the whole string
		// becomes the file name.
		String fileName = strUrl.substring(strUrl.lastIndexOf("/") + 1);
		InputStream inStream=null;
		try {
			url = new URL(strUrl);
			Log.i("MES","IN1");
			URLConnection con = url.openConnection();
			Log.i("MES","IN2");
			con.connect();

			inStream = con.getInputStream();
			con.getContentLength();

			if (inStream == null) {
				throw new RuntimeException("stream is null");
			}
			// The directory created here is a fixed path, not savePath. The two are the same for
			// the call in setFrameState.
			File file1 = new File("/sdcard/OpureApp/");
			if (!file1.exists()) {
				file1.mkdir();
			}
			FileOutputStream fs = new FileOutputStream(savePath + fileName);
			byte[] buffer = new byte[1024];
			int len;
			while ((len = inStream.read(buffer)) != -1) {
				fs.write(buffer, 0, len);
			}
			fs.close();

		} catch (MalformedURLException e) {
			Log.e("Morgan", "DownLoad File Error" + e.toString());
		} catch (FileNotFoundException e) {
			Log.e("Morgan", "DownLoad File Error" + e.toString());
		} catch (IOException e) {
			Log.e("Morgan", "DownLoad File Error" + e.toString());
		}
		try {
			inStream.close();
		} catch (Exception ex) {
			Log.e("tag", "error: " + ex.getMessage(), ex);
		}
		// The broadcast reaches this activity's receiver, which redraws the photo from the file
		// and sets IS_Authed to 0.
		Tools.SendBroadCast(MainActivity.this,
				"UPDATEPLUGIMAGE", null, null);
		Tools.gzlog("down_file", strUrl, Tools.logStart);
		return savePath + fileName;
	}

	/**
	 * A new dialog is built on every call. OK only closes it.
	 */
	public AlertDialog offlineDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.error);
		builder.setMessage(R.string.offlineMsg);
		builder.setPositiveButton(R.string.OK, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		return builder.create();
	}

	/**
	 * A null OK listener still closes the dialog, as AlertDialog buttons dismiss by default.
	 */
	public AlertDialog noInternetDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.error);
		builder.setMessage(R.string.internetError);
		builder.setPositiveButton(R.string.OK, null);
		return builder.create();
	}
	/**
	 * One device as the screen uses it. The three frame strings are replaced in place by
	 * InsertCommend and the single-outlet callback, and isOnline is compared only with "0" and
	 * "1". As an inner class, each instance keeps a reference to its MainActivity.
	 */
	public class AuthData {
		String outletID;
		String phone;
		String natureValue;
		String controlValue;
		String filterValue;
		String plugName;
		String adminflag;
		String friend;
		String isOnline;
		public AuthData() {

		}

		/**
		 * getAllFile passes the Authorize User_Name as phone and the Device column as plugName.
		 * The arguments are stored in the order they are given.
		 */
		public AuthData(String outletID, String phone, String natureValue,
						String controlValue, String filterValue, String plugName,
						String adminflag, String friend, String isOnline) {
			this.outletID = outletID;
			this.phone = phone;
			this.natureValue = natureValue;
			this.controlValue = controlValue;
			this.filterValue = filterValue;
			this.plugName = plugName;
			this.adminflag = adminflag;
			this.friend = friend;
			this.isOnline = isOnline;
		}

		public String getOutlet_ID() {
			return this.outletID;
		}

		public void setOutlet_ID(String outletID) {
			this.outletID = outletID;
		}

		public String getPhone() {
			return this.phone;
		}

		public void setPhone(String phone) {
			this.phone = phone;
		}

		public String getNatureValue() {
			return this.natureValue;
		}

		public void setNatureValue(String natureValue) {
			Tools.gzlog("setNatureValue", "setNatureValue - " + natureValue, Tools.logEnd);
			this.natureValue = natureValue;
		}

		public String getControlValue() {
			return this.controlValue;
		}

		public void setControlValue(String controlValue) {
			this.controlValue = controlValue;
		}

		public String getFilterValue() {
			return this.filterValue;
		}

		public void setFilterValue(String filterValue) {
			this.filterValue = filterValue;
		}

		public String getPlugName() {
			return this.plugName;
		}

		public void setPlugName(String plugName) {
			this.plugName = plugName;
		}

		public String getAdminflag() {
			return this.adminflag;
		}

		public void setAdminflag(String adminflag) {
			this.adminflag = adminflag;
		}

		public String getFriend() {
			return this.friend;
		}

		public void setFriend(String friend) {
			this.friend = friend;
		}

		public String getIsOnline() {
			return this.isOnline;
		}

		public void setIsOnline(String isOnline) {
			this.isOnline = isOnline;
		}
	}

	// type 1: Fahrenheit to Celsius, type 2: Celsius to Fahrenheit
	public int degreeChange(int type, int targetTemperature) {
		Tools.gzlog("degreeChange", "type - " + type + " degree - " + degree, 0);
		// Integer math truncates at each step. 25 C gives 25 * 9 / 5 + 32 = 77, but 26 C gives 46
		// + 32 = 78 and 78 F gives 46 * 5 / 9 = 25 C. Any type other than 1 or 2 returns the input
		// unchanged.
		int newDegree = targetTemperature;
		switch (type) {
			case 1:
				newDegree = newDegree - 32;
				newDegree = newDegree * 5 / 9;
				break;
			case 2:
				newDegree = newDegree * 9 / 5;
				newDegree = newDegree + 32;
				break;
		}
		return newDegree;
	}

	/**
	 * Asks for all seven permissions in one request. The if branch runs when any of them is not
	 * granted, and the else branch makes the same request. The system returns permissions already
	 * granted as granted without a prompt.
	 */
	private void requestPermission() {
		if ((ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager
				.PERMISSION_GRANTED) ||
				(ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager
						.PERMISSION_GRANTED)
				|| (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager
				.PERMISSION_GRANTED)
				|| (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) ||
				(ContextCompat.checkSelfPermission(this, Manifest.permission.GET_ACCOUNTS) != PackageManager.PERMISSION_GRANTED)||
				(ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED)||
				(ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)
				) {
			ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA,
					Manifest.permission.READ_EXTERNAL_STORAGE,
					Manifest.permission.WRITE_EXTERNAL_STORAGE,
					Manifest.permission.READ_CONTACTS,
					Manifest.permission.GET_ACCOUNTS,
					Manifest.permission.ACCESS_FINE_LOCATION,
					Manifest.permission.ACCESS_COARSE_LOCATION}, REQUEST_CODE_ASK_PERMISSIONS);
		} else {
			ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA,
					Manifest.permission.READ_EXTERNAL_STORAGE,
					Manifest.permission.WRITE_EXTERNAL_STORAGE,
					Manifest.permission.READ_CONTACTS,
					Manifest.permission.GET_ACCOUNTS,
					Manifest.permission.ACCESS_FINE_LOCATION,
					Manifest.permission.ACCESS_COARSE_LOCATION}, REQUEST_CODE_ASK_PERMISSIONS);
		}

	}
}
