package com.telroria.opureapp;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import cn.jpush.android.api.JPushInterface;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingActivity;
import com.telroria.opureapp.getjsondata.SetJsonData;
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

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends SlidingActivity {
	SharedPreferences preferences;
	private View menu;
	private SlidingMenu slidingMenu;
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
	
	Dialog loadingProgress;
	boolean haveWater;
	boolean saveDegree;
	
	int degree;
	
	float y1 ;
    float y2 ;
    
    static String outletID;
    AQuery aq;	
    float r;
    int CarbonHour;
    int HEPAHour;
	int TIO2Hour;
	int VOCHour;
	
	  String phone;              
    private final int REQUEST_CODE_ASK_PERMISSIONS = 123;
    int fanSpeed=1;
    int hour=0;
    boolean isDegreeC=true;
    
    AlertDialog filterDialog;
    
    boolean[] filterStatus={false,false,false,false};
    
    int index=-1;
    boolean degreeChange=false;
	public  Main_BroadcastReceiver Receiver = new Main_BroadcastReceiver();
	RefreshableView refreshableView ;
	Handler handle = new Handler (){
		@Override
		public void handleMessage(Message msg) {
			if ( msg.what == 1 ){
				Tools.gzlog("MainActivity", "Refresh", 1);
				if ( Tools.checkInternet(MainActivity.this)){
					Plug_Sate_Json(aq,MainActivity.this,phone);
				}
				else
				{
					getAllFile();				
				}
				Tools.gzlog("MainActivity", "Refresh", 2);
			}
			super.handleMessage(msg);
		}
		
	};

    public void getLaunchImage()
	{
		loadingProgress.show();
		
		String cc = Tools.GetValueShare(aq.getContext(),"COUNTRY_CODE");
		String ph = Tools.GetValueShare(aq.getContext(),"PHONE");
		String cp = cc+ph;
		String key = Tools.getHashKeyUrl(cp);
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
		
		aq.ajax(url, JSONObject.class, this,"launchImageCallback");
	}
	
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
					Bitmap bitmap = BitmapFactory.decodeFile("/sdcard/OpureApp/launchImage.jpg");
					BitmapDrawable drawable = new BitmapDrawable(bitmap);
					launchImage.setBackground(drawable);
				}
				else
				{
					final String imageUrl = "http://"+server+path+img;
					final String stamp2 = stamp;
					Thread thread = new Thread(new Runnable(){
						   @Override
						   public void run(){
						     downloadLaunchImage(imageUrl,stamp2);
						   }

						  });
					thread.start();
				}
			} catch (JSONException e)
			{
				
			}
		}
	}
    
    private void downloadLaunchImage( String imageURL ,String stamp )
	{
    	Tools.gzlog("MainActivity", "downloadLaunchImage" , 1);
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
				if(!file.exists()){//create directory
	                file.mkdir();
	            }
				file = new File("/sdcard/OpureApp/launchImage.jpg");
				FileOutputStream output = new FileOutputStream(file);
				byte buffer[] = new byte[1024];
				int length=0;
				while ((length = input.read(buffer)) != -1)
				{
					output.write(buffer, 0, length);
				}				
				
			}
			else
			{
				throw new RuntimeException("stream is null");
			}
			
			
			Tools.SetValueShare(this, "stamp", stamp);
			handler.post(runnable2);
 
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
		       handler.post(runnable); 
		   }
		   }).start();
		
		Tools.gzlog("MainActivity", "downloadLaunchImage" , 2);
	}
	
	Handler handler = new Handler();
	Runnable runnable = new Runnable() {

		@Override
		public void run() {
			Tools.gzlog("MainActivity", "launchImage close" , 1);
			launchImage.setVisibility(RelativeLayout.GONE);
			Tools.gzlog("MainActivity", "launchImage close" , 2);
		}
	};
	
	Runnable runnable2 = new Runnable() {

		@Override
		public void run() {
			Tools.gzlog("MainActivity", "launchImage close" , 1);
			Bitmap bitmap = BitmapFactory.decodeFile("/sdcard/OpureApp/launchImage.jpg");
			BitmapDrawable  drawable= new BitmapDrawable(bitmap);
			launchImage.setBackground(drawable);
			Tools.gzlog("MainActivity", "launchImage close" , 2);
		}
	};

	int wetIndex=0;
	final String[] wetNumArray={"OFF","40","50","60","70","CONTITUE"};

	// Digit drawables 0-9 per color
	int[] white={R.drawable.number_0_white,R.drawable.number_1_white,R.drawable.number_2_white,
			R.drawable.number_3_white,R.drawable.number_4_white,R.drawable.number_5_white,
			R.drawable.number_6_white,R.drawable.number_7_white,R.drawable.number_8_white,
			R.drawable.number_9_white};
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

	int Admin_Flag_Count=0;
	int clickcount=0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Tools.gzlog("MainActivity", "onCreate" , 2);
		super.onCreate(savedInstanceState);
		JPushInterface.init(getApplicationContext());
		Tools.gzlog("MainActivity", "activity isSurval - "+App.isSurval , 0);
		String rid = JPushInterface.getRegistrationID(getApplicationContext());
        if (!rid.isEmpty()) {
            Log.d("JPush", "JPushInterface="+rid);
        } else {
            Log.d("JPush", "Get registration fail, JPush init failed!");
        }
        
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
		
		outletID = "";
		loadingProgress = Tools.loadinfProcess(this);

		ScreenUtility.init(this);
		r = ScreenUtility.ratio;
		
		fanSpeed=1;
		hour = 0;


		registerReceiver(Receiver, new IntentFilter("UPDATEPLUGLIST") );
		registerReceiver(Receiver, new IntentFilter("UPDATEPLUGIMAGE") );
		
		menu = getLayoutInflater().inflate(R.layout.slidingmenu, null);
		setContentView(R.layout.layout_control);
		setBehindContentView(R.layout.slidingmenu);
		getSlidingMenu().setSecondaryMenu(menu);
		slidingMenu = getSlidingMenu();
		
		setUI();
		
		setSlidingMenu();
		
		setUISize();
		
		setSlideSize();
		
		setOnClick();
		
		preferences = this.getSharedPreferences("count", 
				 MODE_PRIVATE); 
		
		
		if (preferences.getInt("count", 0) ==0){
			startActivity(new Intent(MainActivity.this,LoginActivity.class));
			MainActivity.this.finish();
		}
		aq = new AQuery(this);
		 
		phone = Tools.GetValueShare(this,"COUNTRY_CODE")+Tools.GetValueShare(this,"PHONE");
		if ( phone.equals("886900000001") || phone.equals("886900000002") || phone.equals("886900000003") )
		{
			Tools.save = true;
		}
		else
		{
			Tools.save = false;
		}
		
		Get_Server_Info(aq);
		
		getLaunchImage();
		
		requestPermission();
		
		Tools.gzlog("MainActivity", "onCreate" , 2);
	}

	@Override
	public void onResume() {
		Tools.gzlog("MainActivity", "onResume" , 1);
	    super.onResume();
	    JPushInterface.onResume(this);
	    JPushInterface.resumePush(getApplicationContext());
	    Tools.gzlog("MainActivity", "onResume" , 2);

	}
	
	@Override
	protected void onPause() {  
		Tools.gzlog("MainActivity", "onPause" , 1);
        super.onPause();  
        JPushInterface.onPause(this);
        Tools.gzlog("MainActivity", "onPause" , 1);
    } 
	@Override
	public void onStart() {
		Tools.gzlog("MainActivity", "onStart" , 1);
	    super.onStart();
	    JPushInterface.init(getApplicationContext());
	    JPushInterface.getRegistrationID(getApplicationContext());
	    String phone = Tools.GetValueShare(this,"COUNTRY_CODE")+Tools.GetValueShare(this,"PHONE");
	    C.USERTOKEN = Tools.GetValueShare(this, "USERTOKEN"); 
	    
	    Tools.gzlog("JPush","JPush"+JPushInterface.getRegistrationID(this) , 0);
	    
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

	    Tools.gzlog("MainActivity", "onStart" , 2);
	}	
	
	@Override
	public void onStop() {
		Tools.gzlog("MainActivity", "onStop" , 1);
	    super.onStop();
	    loadingProgress.cancel();
		if ( index > -1 )
		{
			outletID = AL_listviewData.get(index).getOutlet_ID();
		}
		Tools.gzlog("MainActivity", "onStop" , 2);
	}
	
	@Override
	public void onDestroy() {
		Tools.gzlog("MainActivity", "onDestroy" , 1);
		unregisterReceiver(Receiver);
		Tools.gzlog("MainActivity", "activity clear" , 1);
		App.isSurval=false;
		Tools.gzlog("MainActivity", "activity isSurval - "+App.isSurval , 0);
		Tools.gzlog("MainActivity", "activity clear" , 2);
		
		super.onDestroy();
		Tools.gzlog("MainActivity", "onDestroy" , 2);
	}

	public void setUI(){
		Tools.gzlog("MainActivity", "setUI" , 1);
		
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
		Tools.gzlog("MainActivity", "setUI" , 2);
	}
}
