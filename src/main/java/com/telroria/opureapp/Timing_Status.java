/*
 * Shows one timer entry for an outlet, read entirely from the launching intent's extras, and lets
 * the user leave or edit it. onCreate inflates the layout and then runs init once. init scales the
 * title bar, both buttons and every label by the ratio from ScreenUtility, fills the labels from
 * the extras and wires the two buttons. Edit parses the start and end times and opens Timing for a
 * result under request code FINISH. When Timing answers with the FINISH marker, onActivityResult
 * closes this screen as well.
 */
package com.telroria.opureapp;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telroria.opureapp.tool.ScreenUtility;

public class Timing_Status extends Activity{
	Button Exit;
	Button Edit;
	TextView Name;
	TextView IsON;
	TextView InterVal;
	TextView InterValName;
	TextView TheDate;
	String outletID;
	/**
	 * Request code for the Timing launch; onActivityResult matches on it, so both places must keep
	 * using this same constant.
	 */
	private static final int FINISH = 1;
	/**
	 * Screen scale factor from ScreenUtility; every pixel size and text size set in init is
	 * multiplied by it.
	 */
	float ratio;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.timing_status_layout);
		init();
	}
	public void init()
	{
		// The launching intent must carry extras, and STATUS, DAY, STARTTIME and ENDTIME must be
		// present: each is dereferenced later, and a missing key gives null and a
		// NullPointerException.
		final Bundle extras = this.getIntent().getExtras();
		outletID = this.getIntent().getExtras().getString("outletID");
		Tools.gzlog("Timing", "outletID"+outletID, 0);
		String EDITERNAME = extras.getString("EDITERNAME");
		final String STATUS = extras.getString("STATUS");
		final String DAY =  extras.getString("DAY");
		final String STARTTIME =  extras.getString("STARTTIME");
		final String ENDTIME =  extras.getString("ENDTIME");
		final String PLUGTITLE =  extras.getString("PLUGTITLE");
		ratio = ScreenUtility.getRatio();
		RelativeLayout bar =  (RelativeLayout)findViewById(R.id.TimingStatus_bar);
		LayoutParams parmss =  bar.getLayoutParams();
		// Bar height scales with the screen, for example a ratio of 1.5 gives 120 × 1.5 = 180 px.
		parmss.height = (int) (120 * ratio);
		Exit = (Button)findViewById(R.id.TimingStatus_back);
		// The base size of 40 px is converted to dip and then scaled, and the same formula is used
		// for every label below so all text stays in proportion.
		Exit.setTextSize(ScreenUtility.px2dip(getApplicationContext(),40)*ratio);
        Exit.setPadding((int)(20 * ratio), 0, 0, 0);
        
		Edit = (Button)findViewById(R.id.TimingStatus_edit);
		Edit.setTextSize(ScreenUtility.px2dip(getApplicationContext(),40)*ratio);
		Edit.setPadding(0, 0, (int)(20 * ratio), 0);
        
        // T1 to T5 only get sizing here; their text comes from the layout.
        TextView T1 = (TextView)findViewById(R.id.T1);
        T1.setPadding((int)(20 * ratio), (int)(40 * ratio), (int)(20 * ratio), (int)(20 * ratio));
        T1.setTextSize(ScreenUtility.px2dip(getApplicationContext(),40)*ratio);
        
        TextView T2 = (TextView)findViewById(R.id.T2);
        T2.setPadding((int)(20 * ratio), (int)(40 * ratio), (int)(20 * ratio), (int)(20 * ratio));
        T2.setTextSize(ScreenUtility.px2dip(getApplicationContext(),40)*ratio);
        
        TextView T3 = (TextView)findViewById(R.id.T3);
        T3.setPadding((int)(20 * ratio), (int)(40 * ratio), (int)(20 * ratio), (int)(20 * ratio));
        T3.setTextSize(ScreenUtility.px2dip(getApplicationContext(),40)*ratio);
        
        TextView T4 = (TextView)findViewById(R.id.T4);
        T4.setPadding((int)(20 * ratio), (int)(40 * ratio), (int)(20 * ratio), (int)(20 * ratio));
        T4.setTextSize(ScreenUtility.px2dip(getApplicationContext(),40)*ratio);
        TextView T5 = (TextView)findViewById(R.id.T5);
        T5.setPadding((int)(20 * ratio), (int)(40 * ratio), (int)(20 * ratio), (int)(20 * ratio));
        T5.setTextSize(ScreenUtility.px2dip(getApplicationContext(),40)*ratio);
        Name = (TextView)findViewById(R.id.TimingStatus_name);
        Name.setPadding((int)(20 * ratio), (int)(40 * ratio), (int)(20 * ratio), (int)(20 * ratio));
        Name.setTextSize(ScreenUtility.px2dip(getApplicationContext(),40)*ratio);
        Name.setText(EDITERNAME);
        InterValName = (TextView)findViewById(R.id.TimingStatus_IntervalName);
        InterValName.setPadding((int)(20 * ratio), (int)(40 * ratio), (int)(20 * ratio), (int)(20 * ratio));
        InterValName.setTextSize(ScreenUtility.px2dip(getApplicationContext(),40)*ratio);
        IsON = (TextView)findViewById(R.id.TimingStatus_IsON);
        IsON.setPadding((int)(20 * ratio), (int)(40 * ratio), (int)(20 * ratio), (int)(20 * ratio));
        IsON.setTextSize(ScreenUtility.px2dip(getApplicationContext(),40)*ratio);
        // PLUGTITLE is shown in either case; only the status label differs, staying blank when
        // STATUS is exactly "1" and reading "OFF" for any other value.
        if(STATUS.equals("1")){
        	InterValName.setText(PLUGTITLE);
        	IsON.setText("");
        }else{
        	InterValName.setText(PLUGTITLE);
        	IsON.setText("OFF");
        }
        
        InterVal = (TextView)findViewById(R.id.TimingStatus_Interval);
        InterVal.setPadding((int)(20 * ratio), (int)(40 * ratio), (int)(20 * ratio), (int)(20 * ratio));
        InterVal.setTextSize(ScreenUtility.px2dip(getApplicationContext(),40)*ratio);
        InterVal.setText("From"+STARTTIME+""+ENDTIME);
        TheDate = (TextView)findViewById(R.id.TimingStatus_Date);
        TheDate.setPadding((int)(20 * ratio), (int)(40 * ratio), (int)(20 * ratio), (int)(20 * ratio));
        TheDate.setTextSize(ScreenUtility.px2dip(getApplicationContext(),40)*ratio);
        // The day code is turned into a localized weekday name; unknown codes leave the label
        // empty.
        TheDate.setText(GetTheDay(DAY));
        Exit.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
        Edit.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The edit request passes the times as separate hour and minute ints, so the
				// strings are parsed here rather than in Timing.
				Intent i = new Intent(getApplicationContext(),Timing.class);
	        	Bundle b = new Bundle();
	        	b.putString("outletID", outletID);
	        	// STARTTIME and ENDTIME must look like "H:M" after trimming, for example " 08:30 "
	        	// gives h0 = 8 and m0 = 30; a value without a colon or with non-digits throws
	        	// inside the click handler.
	        	String[] startParts = STARTTIME.trim().split(":");
	        	int   h0 = Integer.parseInt(startParts[0]);
	        	int   m0 = Integer.parseInt(startParts[1]);
	        	String[] endParts = ENDTIME.trim().split(":");
	        	int   h1 = Integer.parseInt(endParts[0]);
	        	int   m1 = Integer.parseInt(endParts[1]);
	        	b.putInt("ListPostition", C.STARTTIME);
	        	b.putInt("ISEDIT", 1);
	        	// The title comes from the label, which init set to PLUGTITLE, so it is the same
	        	// value that arrived in the extras.
	        	b.putString("PLUGTITLE", InterValName.getText().toString());
	        	b.putInt("STH", h0);
	        	b.putInt("STM", m0);
	        	b.putInt("ETH", h1);
	        	b.putInt("ETM", m1);
	        	i.putExtras(b);
	        	// Started for a result so that a finished edit can also close this screen through
	        	// onActivityResult.
	        	startActivityForResult(i, FINISH);
			}
		});
	}
	/**
	 * Maps the codes "0" to "6" onto the string resources day00 to day06; any other value yields
	 * "", and a null day throws.
	 */
	public String GetTheDay(String day)
	{
		String Day = "";
		if(day.equals("0")){
			Day = getResources().getString(R.string.day00);
		}else if(day.equals("1")){
			Day = getResources().getString(R.string.day01);
		}else if(day.equals("2")){
			Day = getResources().getString(R.string.day02);
		}else if(day.equals("3")){
			Day = getResources().getString(R.string.day03);
		}else if(day.equals("4")){
			Day = getResources().getString(R.string.day04);
		}else if(day.equals("5")){
			Day = getResources().getString(R.string.day05);
		}else if(day.equals("6")){
			Day = getResources().getString(R.string.day06);
		}
		
		return Day;
		
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode == FINISH)
    	{
    		// Only a successful FINISH request is handled; the returned intent must carry a
    		// "FINISH" extra, because a null intent or a missing key throws here.
    		if(FINISH == requestCode && RESULT_OK == resultCode )
    		{
    			Bundle b = data.getExtras();
    			String finish = b.getString("FINISH");
    			Log.i("Dana", "FINISH"+finish);
    			// Closing on the marker means that after a completed edit, back navigation skips
    			// this now out-of-date screen.
    			if(finish.equals("FINISH")){
    				finish();
    			}
    		}
    	}
	}
}
