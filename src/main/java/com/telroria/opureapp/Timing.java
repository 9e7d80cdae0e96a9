/*
 * Lets the user pick a start time, an end time, an all-day switch and an on/off target for a plug
 * outlet timer on one chosen day, then sends the timer to the timer server. onCreate calls init
 * first, which sizes the views by the screen ratio and wires the finish and exit buttons. onCreate
 * then reads the intent extras and, in edit mode, fills the pickers and replaces the finish
 * handler. Picker times become second counts through timeDefFromSunday, which uses the shared
 * C.CHOICE_DATE. New timers go through SetJsonData and the screen closes at once, while edits and
 * deletes go through this class's Set_Timer and Del_Timer and close when a reply arrives.
 */
package com.telroria.opureapp;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.telroria.opureapp.getjsondata.SetJsonData;
import com.telroria.opureapp.tool.ScreenUtility;

import org.json.JSONException;
import org.json.JSONObject;

public class Timing extends Activity 
{  
	/**
	 * Start picker, whose hour and minute give the trigger time; timePicker2 gives the end time.
	 */
	private TimePicker timePicker=null;
	private TimePicker timePicker2=null;
	private Button finish;
	EditText TimerName;
	private Button exit;
	
	/**
	 * Outlet ID from the "outletID" extra, sent in every add and delete request.
	 */
	String outletID;
	/**
	 * Screen scale set by init(); every size and padding here is a design pixel value multiplied
	 * by it, so init() must run before any sizing in onCreate.
	 */
	float ratio;
	CheckBox toggle;
	CheckBox allDay_SW;
	AQuery aq;
	/**
	 * Index from the "ListPostition" extra; with no edit data the start picker opens at hour
	 * position-1 and the end picker at hour position, one hour apart.
	 */
	int position;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.timing_setting_layout);
		init();	
		 Intent intent=this.getIntent();  
         Bundle bundle=intent.getExtras();  

         outletID = getIntent().getExtras().getString("outletID");
         Tools.gzlog("Timing", "outletID"+outletID, 0);
         // The cast unboxes the extra, so a missing "ListPostition" throws a NullPointerException
         // here.
         position = (Integer) bundle.get("ListPostition");
		 timePicker.setIs24HourView(true);
		 timePicker2.setIs24HourView(true);
		 // Overrides the 240*ratio height that init() gave both pickers.
		 timePicker.getLayoutParams().height=(int)(280*ratio);         
	     timePicker.setCurrentHour(position-1); 
	     timePicker.setCurrentMinute(0); 

	     timePicker2.setCurrentHour(position); 
	     timePicker2.setCurrentMinute(0); 
		 timePicker2.getLayoutParams().height=(int)(280*ratio);
		// Blocking descendant focus keeps the inner fields of each picker from taking focus.
		timePicker.setDescendantFocusability(TimePicker.FOCUS_BLOCK_DESCENDANTS);
		timePicker2.setDescendantFocusability(TimePicker.FOCUS_BLOCK_DESCENDANTS);
		Log.e("TimerDev","CHOICE_DATE="+C.CHOICE_DATE+ "position="+position);
		// Created after init() has attached the finish handlers, which is fine because those
		// handlers only read aq when clicked.
		aq=new AQuery(this);		
		final LinearLayout linear=(LinearLayout)findViewById(R.id.Dellinear);
		LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
		params.setMargins(0, (int)(40*ratio), 0, 0);
		linear.setLayoutParams(params);
		
		TextView DelSchedule=(TextView)findViewById(R.id.DelSchedule);
		DelSchedule.setTextSize(ScreenUtility.px2dip(getApplicationContext(), (int)(40*ratio)));
		DelSchedule.setPadding((int)(30*ratio),(int)(30*ratio),(int)(30*ratio),(int)(30*ratio));
        bundle=getIntent().getExtras();
         // ISEDIT 0, also the value when the extra is missing, means a new timer; any other value
         // means editing, with STH/STM and ETH/ETM as the saved start and end hour and minute.
         int ISEDIT = bundle.getInt("ISEDIT");
         String PLUGTITLE = bundle.getString("PLUGTITLE");
         TimerName.setText(PLUGTITLE);
         int  STH = bundle.getInt("STH");
         int  STM = bundle.getInt("STM");
         int  ETH = bundle.getInt("ETH");
         int  ETM = bundle.getInt("ETM");
		
        // INVISIBLE rather than GONE, so the hidden delete row still keeps its 40*ratio margin and
        // its space in the layout.
        if(ISEDIT==0) linear.setVisibility(View.INVISIBLE);
        else 
        {
			
        	linear.setVisibility(View.VISIBLE);
			timePicker.setCurrentHour(STH);
			timePicker.setCurrentMinute(STM);
			timePicker2.setCurrentHour(ETH); 
		    timePicker2.setCurrentMinute(ETM);
	        // This replaces the finish listener set in init(), because init() ran earlier. When
	        // editing, this class's Set_Timer re-adds the timer, deletes the old timer C.TIMERID
	        // once the server has added it, and closes the screen once a reply arrives.
	        finish.setOnClickListener(new View.OnClickListener()
	         {
				@Override
				public void onClick(View v) 
				{
					int ETH=timePicker2.getCurrentHour();
					int STH=timePicker.getCurrentHour();
					System.out.println(timePicker2.getCurrentHour()+"\n"+timePicker.getCurrentHour());
					int ETM=timePicker2.getCurrentMinute();
					int STM=timePicker.getCurrentMinute();
					String UserID= Tools.GetValueShare(getApplicationContext(), "USERID"); 
					int ST,ET;
					if(allDay_SW.isChecked()==true)
					{
						// All day ignores the pickers: it starts at 00:00 of the chosen day and
						// ends exactly 86400 seconds later.
						ST=timeDefFromSunday(0, 0);
						Log.i("TimerDev", "Start="+ST);
						ET=timeDefFromSunday(0, 0)+(86400);
						Log.i("TimerDev", "END="+ET);
					}
					else
					{
						ST=timeDefFromSunday(timePicker.getCurrentHour(), timePicker.getCurrentMinute());
						ET=timeDefFromSunday(timePicker2.getCurrentHour(), timePicker2.getCurrentMinute());
					}
					String ToggleStatus="";
					String Title="";
					
					// The target sent to the server is "1" when the toggle is on and "0" when it
					// is off; the title is read the same way in both cases.
					if(toggle.isChecked()==true)
					{
						ToggleStatus="1";
						Title=TimerName.getText().toString();
					}
					else
					{
						ToggleStatus="0";
						Title=TimerName.getText().toString();						
					}
				
					
					String PHONE= Tools.GetValueShare(getApplicationContext(), "PHONE"); 
					// Refuses an end at or before the start, except an end of 00:00, which is
					// treated as midnight below. Example with C.CHOICE_DATE 0 and time zone 8:
					// 22:00 to 06:00 gives ST 79200 and ET 21600, so the toast shows; 22:00 to
					// 00:00 passes, and ET becomes 86400.
					if(ET-ST<=0&&!(timePicker2.getCurrentHour()==0&&timePicker2.getCurrentMinute()==0	))
					{
						Log.i("TimerDev", "ST="+ST+"ET="+ET);
						Toast.makeText(getApplicationContext(), Timing.this.getResources().getString(R.string.timersettingerror), 
								Toast.LENGTH_SHORT).show();
					}
					else 
					{
						// Both branches send the same request; only ET differs, moved to the end
						// of the day.
						if(timePicker2.getCurrentHour()==0&&timePicker2.getCurrentMinute()==0) 	
						{
							ET=timeDefFromSunday(24, 0);
							Set_Timer(aq, outletID,ST,ET,ToggleStatus,PHONE,UserID,Title);
						}
						else 
							Set_Timer(aq, outletID,ST,ET,ToggleStatus,PHONE,UserID,Title);
					}
						
						
					
				}
		    });
        }
		// Deletes the timer in C.TIMERID, the shared ID of the timer being edited; the screen
		// closes once the server replies.
		linear.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v) 
			{
				String Gateway =  Tools.GetValueShare(getApplicationContext(), "ScheduleOutletID"); 
				Del_Timer(aq, outletID,C.TIMERID);
			}
		});
		
}
	
	
	public void init()
	{
	    // Must come first, because every size below is scaled by ratio.
	    ratio=ScreenUtility.getRatio();
		
	    RelativeLayout Relative= (RelativeLayout)findViewById(R.id.Editor_bar); 
		Relative.getLayoutParams().height=(int)(120*ratio);
		TextView Editor=(TextView)findViewById(R.id.Editor_textTitle);		
		Editor.setTextSize(ScreenUtility.px2dip(getApplicationContext(), (int)(40*ratio)));
		TextView TitleName=(TextView)findViewById(R.id.TitleName);
        TitleName.setTextSize(ScreenUtility.px2dip(getApplicationContext(), (int)(40*ratio)));  
		TitleName.setPadding((int)(30*ratio),(int)(30*ratio),(int)(30*ratio),(int)(30*ratio));
		TimerName=(EditText)findViewById(R.id.TimerName);
		TimerName.setTextSize(ScreenUtility.px2dip(getApplicationContext(), (int)(40*ratio)));
		TimerName.setPadding((int)(30*ratio),(int)(30*ratio),(int)(30*ratio),(int)(30*ratio));
		
		TextView PlugIS_ON_OFF=(TextView)findViewById(R.id.PlugIS_ON_OFF);
		PlugIS_ON_OFF.setTextSize(ScreenUtility.px2dip(getApplicationContext(), (int)(40*ratio)));
		PlugIS_ON_OFF.setPadding((int)(20*ratio),(int)(20*ratio),(int)(20*ratio),(int)(20*ratio));	
		
		TextView TimerStart=(TextView)findViewById(R.id.TimerStart);
		TimerStart.setTextSize(ScreenUtility.px2dip(getApplicationContext(), (int)(40*ratio)));	
		TimerStart.setPadding((int)(20*ratio),(int)(20*ratio),(int)(20*ratio),(int)(20*ratio));			
		
		TextView TimerStop=(TextView)findViewById(R.id.EndTimer_Title);
		TimerStop.setTextSize(ScreenUtility.px2dip(getApplicationContext(), (int)(40*ratio)));	
		TimerStop.setPadding((int)(20*ratio),(int)(20*ratio),(int)(20*ratio),(int)(20*ratio));			
		
		TextView End=(TextView)findViewById(R.id.TimerEnd);
		End.setTextSize(ScreenUtility.px2dip(getApplicationContext(), (int)(40*ratio)));
		
		TextView all_Day=(TextView)findViewById(R.id.all_DayTitle);
		all_Day.setTextSize(ScreenUtility.px2dip(getApplicationContext(), (int)(40*ratio)));	
		all_Day.setPadding((int)(20*ratio),(int)(20*ratio),(int)(20*ratio),(int)(20*ratio));			

		timePicker=(TimePicker)super.findViewById(R.id.timePicker1);
		timePicker.getLayoutParams().height=(int)(240*ratio);	
		
		timePicker2=(TimePicker)super.findViewById(R.id.timePicker2);
		timePicker2.getLayoutParams().height=(int)(240*ratio);
	
		
		finish=(Button)findViewById(R.id.Editor_button_finish);
		finish.setTextSize(ScreenUtility.px2dip(getApplicationContext(), (int)(40*ratio)));
		finish.setPadding(0, 0, (int)(20*ratio), 0);
		
		exit=(Button)findViewById(R.id.Editor_button_exit);
		exit.setTextSize(ScreenUtility.px2dip(getApplicationContext(), (int)(40*ratio)));
		exit.setPadding((int)(20*ratio), 0, 0, 0);
		
		allDay_SW=(CheckBox)findViewById(R.id.allDay_SW);
		allDay_SW.getLayoutParams().height=(int)(100*ratio);
		allDay_SW.getLayoutParams().width=(int)(137*ratio);
		// Set before the listener is attached, so the off background is applied by hand here; the
		// toggle below does the same with the on background.
		allDay_SW.setChecked(false);
		allDay_SW.setBackgroundResource(R.drawable.off);
		allDay_SW.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
		{
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) 
			{
					// Hiding the pickers only changes the view; the finish handlers check
					// allDay_SW themselves and then skip the picker values.
					if(allDay_SW.isChecked()==true) 
					{
						timePicker.setVisibility(View.INVISIBLE);
						timePicker2.setVisibility(View.INVISIBLE);
						allDay_SW.setBackgroundResource(R.drawable.on);
					}
					else
					{
						timePicker.setVisibility(View.VISIBLE);
						timePicker2.setVisibility(View.VISIBLE);
						allDay_SW.setBackgroundResource(R.drawable.off);
					}
					
			}
		});
		///////Toggle_setting
		toggle=(CheckBox)findViewById(R.id.ToggleID);
		toggle.getLayoutParams().height=(int)(100*ratio);
		toggle.getLayoutParams().width=(int)(137*ratio);
		toggle.setBackgroundResource(R.drawable.on);
		toggle.setChecked(true);
		toggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
		{
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) 
			{
					if(toggle.isChecked()==true) toggle.setBackgroundResource(R.drawable.on);
					else toggle.setBackgroundResource(R.drawable.off);
					
			}
		});
		
		// Handler for adding a new timer; onCreate replaces it in edit mode.
		finish.setOnClickListener(new View.OnClickListener() 
		{
			 
			@Override
			public void onClick(View v) 
			{
				int ETH=timePicker2.getCurrentHour();
				int STH=timePicker.getCurrentHour();
				System.out.println(timePicker2.getCurrentHour()+"\n"+timePicker.getCurrentHour());
				int ETM=timePicker2.getCurrentMinute();
				int STM=timePicker.getCurrentMinute();
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				Timing.this.setResult(RESULT_OK, intent);
				int ST;
				int ET;
				    
				String UserID= Tools.GetValueShare(getApplicationContext(), "USERID"); 
				if(allDay_SW.isChecked()==true)
				{
					ST=timeDefFromSunday(0, 0);
					ET=timeDefFromSunday(0, 0)+(86400);
				}
				else
				{
					ST=timeDefFromSunday(timePicker.getCurrentHour(), timePicker.getCurrentMinute());
					ET=timeDefFromSunday(timePicker2.getCurrentHour(), timePicker2.getCurrentMinute());
				}
				
				String ToggleStatus="";
				String Title="";
				
				if(toggle.isChecked()==true)
				{
					ToggleStatus="1";
					Title=TimerName.getText().toString();
				}
				else
				{
					ToggleStatus="0";
					Title=TimerName.getText().toString();						
				}
				
				String PHONE= Tools.GetValueShare(getApplicationContext(), "PHONE"); 
				// Same rule as the edit handler: an end at or before the start is refused unless
				// the end is 00:00.
				if(ET-ST<=0&&!(timePicker2.getCurrentHour()==0&&timePicker2.getCurrentMinute()==0	))
				{
					Toast.makeText(getApplicationContext(), Timing.this.getResources().getString(R.string.timersettingerror), 
							Toast.LENGTH_SHORT).show();
				}
				else 						
				{
				Log.d("TimerDev", "ST"+ST+"///////"+"ET"+ET);
				
				// Removes each $ % & - : " + ^ * / space ! and backslash from the title, so "Lamp:
				// on!" becomes "Lampon"; the edit handler sends the title as typed.
				String regEx="[\\$\\%\\&\\-:\"+^*/\\ \\!\\\\]*" ;
				Title=Title.replaceAll(regEx, "");
				// an end time of 00:00 means midnight at the end of the day
				if((timePicker2.getCurrentHour()==0&&timePicker2.getCurrentMinute()==0)) ET=timeDefFromSunday(24, 0);
				// Sent through SetJsonData, and the screen closes right after without waiting for
				// a reply, unlike the edit path.
				SetJsonData.Set_Timer(aq, Timing.this.outletID, ST, ET,ToggleStatus,PHONE,UserID,Title);
				
				Timing.this.finish();
				
				}
			
			
			}
		});
		// Leaves without sending anything and reports RESULT_CANCELED.
		exit.setOnClickListener(new View.OnClickListener() 
		{
			 
			@Override
			
			public void onClick(View v) 
			{
				Intent intent = new Intent();
				Timing.this.setResult(RESULT_CANCELED, intent);
				Timing.this.finish();
			}
		});	
		
	}
	
	/**
	 * Converts a time on day C.CHOICE_DATE into seconds at 86400 per day, then subtracts
	 * (getTimeZone()-8) hours. Example: C.CHOICE_DATE 2, 09:30, time zone 8 gives 172800+34200 =
	 * 207000; time zone 0 gives 207000+28800 = 235800. Hour 24 is accepted and equals hour 0 of
	 * the next day.
	 */
	public int timeDefFromSunday(int Hour,int Minute)
	{
		int diff=0;
		Tools tools = new Tools();
		diff=(C.CHOICE_DATE)*24*3600+Hour*3600+Minute*60-((tools.getTimeZone()-8)*3600);
		Log.e("CHOICE_DATE", "C.CHOICE_DATE"+C.CHOICE_DATE+"hour"+Hour+"mingetTimeZone"+tools.getTimeZone());
		Log.d("TimerCalc", diff+"");
		return diff;
	}
	
	/**
	 * Adds a timer for the outlet, with trigger and end seconds from timeDefFromSunday and target
	 * "1" or "0"; the edit handler calls it.
	 */
	public void Set_Timer(final AQuery aq2,final String outletID,int STime,int ETime,String PlugIS_ON_OFF,
			String PHONE,String UserID,String Title)
	{
		
		// The title is encoded as the user typed it. The hash key from the country code and phone
		// is appended after the user token.
		final String URL = String.format(("https://timer-api.example/iserver/api/api_sec.php?gettype=addiplugtimer&outletid=%s&trigertime=%s&endtime=%s&target=%s&phone=%s&userid=%s&title=%s&disabled=0&usertoken=%s")
				,outletID,STime,ETime,PlugIS_ON_OFF,PHONE,UserID,Uri.encode(Title),C.USERTOKEN);
		
		String hashKey = Tools.getHashKeyUrl(Tools.GetValueShare(aq2.getContext(), "COUNTRY_CODE") +Tools.GetValueShare(aq2.getContext(), "PHONE") );
		
		Log.e("TimerDev", "Set_Timer "+URL+hashKey);
		
		AjaxCallback<JSONObject> cb = new AjaxCallback<JSONObject>()
		{
			
			@Override
			public void callback(String url, JSONObject json, AjaxStatus status) 
			{
				// A null reply leaves the screen open and shows no message.
				if(json!=null)
				{
					try 
					{
						json.toString();
						// get() throws when "status" is absent, which skips the finish. Any status
						// value closes the screen; only "1", the server's success, deletes the old
						// timer.
						json.get("status");
						if(json.getString("status").equals("1")) SetJsonData.Del_Timer(aq2, outletID, C.TIMERID);
                 	   
					    Intent intent = new Intent();  
					    Bundle bundle = new Bundle();   
					    // The returned intent carries "FINISH" under the key "FINISH" along with
					    // RESULT_OK.
					    bundle.putString("FINISH", "FINISH");
					    intent.putExtras(bundle);				    
					    Timing.this.setResult(RESULT_OK, intent);
					    Timing.this.finish();
					  
					} 
					catch (JSONException e)
					{
						Log.e("TimerDev", e.toString());
					} 								
						
				}			
			
			}
			
		
		};
		// The request runs asynchronously; the callback above runs later, so this method returns
		// before the screen closes.
		aq2.ajax(URL+hashKey, JSONObject.class,cb);
	
	}
	
	/**
	 * Deletes timer ID from the outlet; any JSON reply holding a "status" key, whatever its value,
	 * closes the screen with RESULT_OK.
	 */
	public void Del_Timer(final AQuery aq2,final String outletID,String ID)
	{
		
		
		final String URL = "https://timer-api.example/iserver/api/api_sec.php?gettype=deliplugtimer&outletid="+outletID+"&id="+ID+"&usertoken="+C.USERTOKEN;

		String hashKey = Tools.getHashKeyUrl(Tools.GetValueShare(aq2.getContext(), "COUNTRY_CODE") +Tools.GetValueShare(aq2.getContext(), "PHONE") );
		
		
		Log.d("TimerDev", "DEL_Timer "+URL+hashKey);
		
		AjaxCallback<JSONObject> cb = new AjaxCallback<JSONObject>()
		{
			
			@Override
			public void callback(String url, JSONObject json, AjaxStatus status) 
			{
				if(json!=null)
				{
					try 
					{
						json.toString();
						// Throws when "status" is absent, which skips the finish below and keeps
						// the screen open.
						json.get("status");
                 	   
					    	Intent intent = new Intent();
					    	Timing.this.setResult(RESULT_OK, intent);
					    	Bundle bundle = new Bundle(); 	    	
					    	bundle.putString("FINISH", "FINISH");				    	
                            intent.putExtras(bundle);  
                            Timing.this.finish();
					  
					} 
					catch (JSONException e)
					{
						Log.e("TimerDev", e.toString());
					} 								
						
				}			
			
			}
			
		
		};
		// As in Set_Timer, the request is asynchronous and a null reply leaves the screen open.
		aq2.ajax(URL+hashKey, JSONObject.class,cb);
	
	}
	
}
