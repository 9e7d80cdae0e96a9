/*
 * Shows an outlet's humidity chart: today's and yesterday's readings as two line series across the
 * day, plus at most one of four sample series chosen with the bottom buttons. When the chart
 * surface is created, the screen either fetches fresh rows from the web API, replaces the outlet's
 * rows in the local WETCHART table and reloads them, or, when offline, reloads straight from the
 * database. Both paths end in getAllData and drawCanvas(0). The three series lists are the state
 * shared between loading and drawing, and each button tap repaints the whole chart from them.
 * Every size is a design value multiplied by the screen ratio r, with the chart area fixed at 675
 * by 750 of those units.
 */
package com.telroria.opureapp;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.telroria.opureapp.db.DB;
import com.telroria.opureapp.tool.ScreenUtility;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Must be started with "outletID" and "plugName" extras. The title shows plugName, and outletID
 * selects both the web data and the database rows.
 */
public class WetChartActivity extends Activity {

	RelativeLayout bar;
	ImageButton buttonBack;
	TextView textTitle;
	SurfaceView surfaceView;
	TextView textChart,textYesterday,textToday,
	texth0,texth6,texth12,texth18,texth24,
	textp100,textp80,textp60,textp40,textp20,textp0;
	LinearLayout buttomLayout;
	RelativeLayout buttomSubLayout1,buttomSubLayout2,buttomSubLayout3,buttomSubLayout4;
	ImageView image1,image2,image3,image4;
	TextView text1,text2,text3,text4;
	WebView webView;
	/**
	 * Screen scale factor read once in onCreate. Each layout size and chart coordinate below is a
	 * design value times r, so 675 becomes 675*r pixels.
	 */
	float r;
	String outletID,plugName;
	
	/**
	 * Day maps are read by "hour" and "wet". Sample maps are read by "hour" and one of "food",
	 * "3c", "body" or "skin". Values are percentages. They stay empty until getAllData fills them.
	 */
	ArrayList<HashMap<String,Integer>> 
	todayArray = new ArrayList<HashMap<String,Integer>>(),
	yesturdayArray = new ArrayList<HashMap<String,Integer>>(),
	sampleArray = new ArrayList<HashMap<String,Integer>>();
	
	private Canvas canvas;
	/**
	 * Set in onCreate from surfaceView. drawCanvas locks and posts every frame through it, so it
	 * must be assigned before any draw.
	 */
	private SurfaceHolder surfaceHolder;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		Tools.gzlog("WetChartActivity", "onCreate", Tools.logStart);
		super.onCreate(savedInstanceState);
		// ScreenUtility.init must run before ratio is read, and r must hold its value before
		// setUISize and drawCanvas use it.
		ScreenUtility.init(this);
		r = ScreenUtility.ratio;
		// getExtras() is not checked for null, so starting this activity without extras fails
		// here.
		outletID = getIntent().getExtras().getString("outletID");
		plugName = getIntent().getExtras().getString("plugName");
		// The layout must be inflated before setUI looks up views. setUISize and setOnClick use
		// the fields that setUI fills, so these three calls must keep this order.
		setContentView(R.layout.layout_wetchart);
		setUI();
		setUISize();
		setOnClick();
		Tools.gzlog("WetChartActivity", "onCreate", Tools.logEnd);
		// Drawing needs an existing surface, so loading starts from surfaceCreated rather than
		// directly here. That callback runs again whenever the surface is recreated, which reloads
		// the data each time.
		surfaceHolder  = surfaceView.getHolder();  
		surfaceHolder.addCallback(new SurfaceHolder.Callback(){

			@Override
			public void surfaceChanged(SurfaceHolder arg0, int arg1,
					int arg2, int arg3) {

			}

			@Override
			public void surfaceCreated(SurfaceHolder arg0) {

				// Online, getData stores fresh rows and then calls getAllData itself. Offline, the
				// chart uses whatever rows the database already holds.
				if(Tools.checkInternet(WetChartActivity.this))
				{
					AQuery aq = new AQuery(WetChartActivity.this);
					getData(aq, outletID, WetChartActivity.this);
				}
				else
				{
					getAllData(outletID);
				}
			}

			@Override
			public void surfaceDestroyed(SurfaceHolder arg0) {

			}
		});

		textTitle.setText(plugName);
	}
	
	/**
	 * Looks up each view once from the inflated layout. The IDs must exist in layout_wetchart, or
	 * later calls on these fields throw.
	 */
	public void setUI()
	{
		Tools.gzlog("WetChartActivity", "setUI", Tools.logStart);
		bar = (RelativeLayout)findViewById(R.id.bar);
		buttonBack = (ImageButton)findViewById(R.id.buttonBack);
		textTitle = (TextView)findViewById(R.id.textTitle);
		surfaceView = (SurfaceView)findViewById(R.id.surfaceView);
		textChart = (TextView)findViewById(R.id.textChart);
		textYesterday = (TextView)findViewById(R.id.textYesterday);
		textToday = (TextView)findViewById(R.id.textToday);
		texth0 = (TextView)findViewById(R.id.texth0);
		texth6 = (TextView)findViewById(R.id.texth6);
		texth12 = (TextView)findViewById(R.id.texth12);
		texth18 = (TextView)findViewById(R.id.texth18);
		texth24 = (TextView)findViewById(R.id.texth24);
		textp100 = (TextView)findViewById(R.id.textp100);
		textp80 = (TextView)findViewById(R.id.textp80);
		textp60 = (TextView)findViewById(R.id.textp60);
		textp40 = (TextView)findViewById(R.id.textp40);
		textp20 = (TextView)findViewById(R.id.textp20);
		textp0 = (TextView)findViewById(R.id.textp0);
		buttomLayout = (LinearLayout)findViewById(R.id.buttomLayout);
		buttomSubLayout1 = (RelativeLayout)findViewById(R.id.buttomSubLayout1);
		buttomSubLayout2 = (RelativeLayout)findViewById(R.id.buttomSubLayout2);
		buttomSubLayout3 = (RelativeLayout)findViewById(R.id.buttomSubLayout3);
		buttomSubLayout4 = (RelativeLayout)findViewById(R.id.buttomSubLayout4);
		image1 = (ImageView)findViewById(R.id.image1);
		image2 = (ImageView)findViewById(R.id.image2);
		image3 = (ImageView)findViewById(R.id.image3);
		image4 = (ImageView)findViewById(R.id.image4);
		text1 = (TextView)findViewById(R.id.text1);
		text2 = (TextView)findViewById(R.id.text2);
		text3 = (TextView)findViewById(R.id.text3);
		text4 = (TextView)findViewById(R.id.text4);
		Tools.gzlog("WetChartActivity", "setUI", Tools.logEnd);
	}
	
	/**
	 * Text sizes use COMPLEX_UNIT_PX, so the scaled values are already pixels. The surface gets
	 * 675 by 750, the same box that drawCanvas scales the background into and plots against, so
	 * changing one needs the matching change in the other.
	 */
	public void setUISize()
	{
		Tools.gzlog("WetChartActivity", "setUISize", Tools.logStart);
		((RelativeLayout.LayoutParams)bar.getLayoutParams()).height = (int)(112*r);
		((RelativeLayout.LayoutParams)buttonBack.getLayoutParams()).width = (int)(84*r);
		((RelativeLayout.LayoutParams)buttonBack.getLayoutParams()).height = (int)(58*r);
		((RelativeLayout.LayoutParams)buttonBack.getLayoutParams()).rightMargin = (int)(20*r);
		textTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)(50*r));
		((RelativeLayout.LayoutParams)surfaceView.getLayoutParams()).width = (int)(675*r);
		((RelativeLayout.LayoutParams)surfaceView.getLayoutParams()).height = (int)(750*r);
		((RelativeLayout.LayoutParams)surfaceView.getLayoutParams()).topMargin = (int)(80*r);
		((RelativeLayout.LayoutParams)textChart.getLayoutParams()).topMargin = (int)(30*r);
		textChart.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)(30*r));
		textYesterday.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)(30*r));
		((RelativeLayout.LayoutParams)textToday.getLayoutParams()).rightMargin = (int)(30*r);
		textToday.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)(30*r));
		((RelativeLayout.LayoutParams)texth0.getLayoutParams()).topMargin = (int)(0*r);
		texth0.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)(30*r));
		((RelativeLayout.LayoutParams)texth6.getLayoutParams()).leftMargin = (int)(140*r);
		texth6.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)(30*r));
		((RelativeLayout.LayoutParams)texth12.getLayoutParams()).leftMargin = (int)(140*r);
		texth12.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)(30*r));
		((RelativeLayout.LayoutParams)texth18.getLayoutParams()).leftMargin = (int)(140*r);
		texth18.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)(30*r));
		texth24.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)(30*r));
		textp100.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)(30*r));
		((RelativeLayout.LayoutParams)textp80.getLayoutParams()).topMargin = (int)(100*r);
		textp80.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)(30*r));
		((RelativeLayout.LayoutParams)textp60.getLayoutParams()).topMargin = (int)(100*r);
		textp60.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)(30*r));
		((RelativeLayout.LayoutParams)textp40.getLayoutParams()).topMargin = (int)(100*r);
		textp40.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)(30*r));
		((RelativeLayout.LayoutParams)textp20.getLayoutParams()).topMargin = (int)(100*r);
		textp20.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)(30*r));
		textp0.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)(30*r));
		// The bottom bar holds the four sample buttons, each with a 120 by 120 icon.
		buttomLayout.getLayoutParams().height = (int)(200*r);
		image1.getLayoutParams().height = (int)(120*r);
		image1.getLayoutParams().width = (int)(120*r);
		image2.getLayoutParams().height = (int)(120*r);
		image2.getLayoutParams().width = (int)(120*r);
		image3.getLayoutParams().height = (int)(120*r);
		image3.getLayoutParams().width = (int)(120*r);
		image4.getLayoutParams().height = (int)(120*r);
		image4.getLayoutParams().width = (int)(120*r);
		text1.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)(30*r));
		text2.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)(30*r));
		text3.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)(30*r));
		text4.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)(30*r));
		Tools.gzlog("WetChartActivity", "setUISize", Tools.logEnd);
	}
	
	/**
	 * Each sample handler shows its own icon as enabled and the other three as disabled, then
	 * repaints with index 1 to 4. drawCanvas maps these indexes to food, 3c, body and skin.
	 */
	public void setOnClick()
	{
		Tools.gzlog("WetChartActivity", "setOnClick", Tools.logStart);
		buttonBack.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View arg0) {
				// Closes this screen and returns to the previous one.
				finish();
			}});
		
		buttomSubLayout1.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View arg0) {
				image1.setImageResource(R.drawable.chart_rc01_enable);
				image2.setImageResource(R.drawable.chart_rc02_disable);
				image3.setImageResource(R.drawable.chart_rc03_disable);
				image4.setImageResource(R.drawable.chart_rc04_disable);
				drawCanvas(1);
			}});
		
		buttomSubLayout2.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View arg0) {
				image1.setImageResource(R.drawable.chart_rc01_disable);
				image2.setImageResource(R.drawable.chart_rc02_enable);
				image3.setImageResource(R.drawable.chart_rc03_disable);
				image4.setImageResource(R.drawable.chart_rc04_disable);
				drawCanvas(2);
			}});
		
		buttomSubLayout3.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View arg0) {
				image1.setImageResource(R.drawable.chart_rc01_disable);
				image2.setImageResource(R.drawable.chart_rc02_disable);
				image3.setImageResource(R.drawable.chart_rc03_enable);
				image4.setImageResource(R.drawable.chart_rc04_disable);
				drawCanvas(3);
			}});
		
		buttomSubLayout4.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View arg0) {
				image1.setImageResource(R.drawable.chart_rc01_disable);
				image2.setImageResource(R.drawable.chart_rc02_disable);
				image3.setImageResource(R.drawable.chart_rc03_disable);
				image4.setImageResource(R.drawable.chart_rc04_enable);
				drawCanvas(4);
			}});
		
		Tools.gzlog("WetChartActivity", "setOnClick", Tools.logEnd);
	}
	
	/**
	 * Registers a second surface callback whose three methods do nothing.
	 */
	public void setSurfaceHolder()
	{
		Tools.gzlog("WetChartActivity", "setSurfaceHolder", Tools.logStart);
		surfaceView.getHolder().addCallback(new SurfaceHolder.Callback(){

			@Override
			public void surfaceChanged(SurfaceHolder arg0, int arg1,
					int arg2, int arg3) {
				
			}

			@Override
			public void surfaceCreated(SurfaceHolder arg0) {
				
			}

			@Override
			public void surfaceDestroyed(SurfaceHolder arg0) {
				
			}
		});
		Tools.gzlog("WetChartActivity", "setSurfaceHolder", Tools.logEnd);
	}
	
	/**
	 * Reloads both day series and the sample series from the database, then draws without a sample
	 * series. Tapping a button before this has run draws the empty lists.
	 */
	public void getAllData(String id)
	{
		 // Each call replaces the list references rather than filling the old lists, so the latest
		 // rows from the database always take effect.
		 todayArray = DB.getDayWet(id, "T");
		 yesturdayArray = DB.getDayWet(id, "Y");
		 sampleArray = DB.getSampleWet(id);
		 drawCanvas(0);
	}

	/**
	 * Repaints the whole chart: background, yesterday, today and, if idx is 1 to 4, one sample
	 * series. It draws nothing while the surface does not exist. Any idx above 4 leaves type empty,
	 * and the sample lookups then fail.
	 */
	public void drawCanvas(int idx)
	{
		Tools.gzlog("WetChartActivity", "drawCanvas", Tools.logStart);
		// A canvas obtained here must be released by unlockCanvasAndPost at the end. A return or
		// exception between the two leaves the surface locked.
		Canvas canvas = surfaceHolder.lockCanvas();
		if(canvas==null) return;
		Paint paintToday = new Paint();  
		paintToday.setTextSize(30*r);
	    paintToday.setColor(0xFF4298D1);  
	    // Stroke width is a raw 5 pixels and is not scaled by r, unlike the text size and the
	    // circle radius.
	    paintToday.setStrokeWidth(5);  
	    
		Paint paintYesturday = new Paint();  
		paintYesturday.setTextSize(30*r);
		paintYesturday.setColor(0xFFFFFFFF);
		paintYesturday.setStrokeWidth(5);  
			    
		String type = "";
		// The background is decoded and scaled on every draw and fills the whole box. It is
		// painted first and covers the previous frame, so choosing another sample replaces the old
		// sample line instead of adding to it.
		Bitmap bitmap = BitmapFactory.decodeResource( getResources(), R.drawable.chart_bg01);
		
        // Example: a 450 by 500 bitmap at r = 1.5 gives factors of 1012.5/450 = 2.25 and 1125/500
        // = 2.25, so the result is 1012 by 1125 pixels.
        float scaleWidth = (675*r) / bitmap.getWidth();
        float scaleHeight = (750*r) / bitmap.getHeight();
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);
        Bitmap resizedBitmap = Bitmap.createBitmap(bitmap, 0, 0,
                bitmap.getWidth(), bitmap.getHeight(), matrix, true);
		
		canvas.drawBitmap(resizedBitmap, 0, 0, paintToday);

		// The yesterday series is drawn with the white paint (0xFFFFFFFF) and today's series with
		// the other paint.
		for (int i = 0; i < yesturdayArray.size(); i++) {
			// x comes from the hour slot, one eighth of the width each: hour 15 gives slot 5, at
			// 5/8 of 675r. y counts down from the bottom: wet 40 gives 750r - 300r = 450r. Points
			// at slots 0 and 8 move 5r to the right, but the connecting lines still use the
			// unshifted x.
			if(hourValue(yesturdayArray.get(i).get("hour"))==0){
				canvas.drawCircle((0/8f)*(675*r)+(5*r), (750*r)-((750*r)*(yesturdayArray.get(i).get("wet")/100f)), 10*r, paintYesturday);
			}else if(hourValue(yesturdayArray.get(i).get("hour"))==8){
				canvas.drawCircle((8/8f)*(675*r)+(5*r), (750*r)-((750*r)*(yesturdayArray.get(i).get("wet")/100f)), 10*r, paintYesturday);	
			}else{
				canvas.drawCircle((hourValue(yesturdayArray.get(i).get("hour"))/8f)*(675*r), (750*r)-((750*r)*(yesturdayArray.get(i).get("wet")/100f)), 10*r, paintYesturday);
			}
			// The first point has no predecessor. Every later point is joined to the one before it
			// in list order, so the order of the list, not the hour, decides the path.
			if (i == 0);
			else
				canvas.drawLine(((hourValue(yesturdayArray.get(i - 1).get("hour"))/8f)*(675*r)), 
						(750*r)-((750*r)*(yesturdayArray.get(i - 1).get("wet")/100f)),
						(((hourValue(yesturdayArray.get(i).get("hour"))/8f)*(675*r))),
						(750*r)-((750*r)*(yesturdayArray.get(i).get("wet")/100f)), 
						paintYesturday);
		}
		// Uses the same mapping as the yesterday loop. It is drawn second, so today's line lies on
		// top where the two lines cross.
		for (int i = 0; i < todayArray.size(); i++) {
			if(hourValue(todayArray.get(i).get("hour"))==0){
				canvas.drawCircle((0/8f)*(675*r)+(5*r), (750*r)-((750*r)*(todayArray.get(i).get("wet")/100f)), 10*r, paintToday);
			}else if(hourValue(todayArray.get(i).get("hour"))==8){
			canvas.drawCircle((8/8f)*(675*r)+(5*r), (750*r)-((750*r)*(todayArray.get(i).get("wet")/100f)), 10*r, paintToday);	
			}else{
			canvas.drawCircle((hourValue(todayArray.get(i).get("hour"))/8f)*(675*r), (750*r)-((750*r)*(todayArray.get(i).get("wet")/100f)), 10*r, paintToday);
			}
			if (i == 0);
			else
				canvas.drawLine(
						((hourValue(todayArray.get(i-1).get("hour"))/8f)*(675*r)), 
						(750*r)-((750*r)*(todayArray.get(i-1).get("wet")/100f)),
						(((hourValue(todayArray.get(i).get("hour"))/8f)*(675*r))), 
						(750*r)-((750*r)*(todayArray.get(i).get("wet")/100f)), 
						paintToday);
		}

		// Index 0 draws only the two day series, which is what the loading path requests.
		if(idx==0);
		else
		{
			Paint paintSample = new Paint();  
			paintSample.setTextSize(30*r);
			paintSample.setColor(0xffffff00);  
			paintSample.setStrokeWidth(5);  
			 
			// Chooses the key read from each sample map for both the points and the lines.
			switch(idx)
			{
				case 1:
					type = "food";
					break;
				case 2:
					type = "3c";
					break;
				case 3:
					type = "body";
					break;
				case 4:
					type = "skin";
					break;
				default:;
					break;
			}
			
		// Unlike the day series, sample points get no 5r shift at slots 0 and 8.
		for (int i = 0; i < sampleArray.size(); i++) {
			canvas.drawCircle((hourValue(sampleArray.get(i).get("hour"))/8f)*(675*r), (750*r)-((750*r)*(sampleArray.get(i).get(type)/100f)), 10*r, paintSample);
			if (i==0);
			else
				canvas.drawLine(
						((hourValue(sampleArray.get(i-1).get("hour"))/8f)*(675*r)), 
						(750*r)-((750*r)*(sampleArray.get(i-1).get(type)/100f)),
						(((hourValue(sampleArray.get(i).get("hour"))/8f)*(675*r))), 
						(750*r)-((750*r)*(sampleArray.get(i).get(type)/100f)), 
						paintSample);
			}
		}
		// Posts the finished frame to the screen. The canvas must not be used after this call.
		surfaceHolder.unlockCanvasAndPost(canvas);// 同時將介面展示online
		Tools.gzlog("WetChartActivity", "drawCanvas", Tools.logStart);
	}

	/**
	 * Requests the outlet's humidity history. The URL carries the outlet id and a hash query part
	 * built from the saved COUNTRY_CODE and PHONE values. The progress dialog is handed to AQuery,
	 * which shows it while the request runs; the back key can cancel it, but touching outside
	 * cannot.
	 */
	public void getData(final AQuery aq,final String id,final Context c) {
		
		String url = "https://data.example/iserver/api/api_sec.php?gettype=getairhumidity&outletid="+id;
		
		url += Tools.getHashKeyUrl(Tools.GetValueShare(aq.getContext(), "COUNTRY_CODE")+Tools.GetValueShare(aq.getContext(), "PHONE"));
		
		ProgressDialog pg= new ProgressDialog(new ContextThemeWrapper( c, android.R.style.Theme_Holo_Light));
		pg.setIndeterminate(true);
		pg.setCancelable(true);
		pg.setInverseBackgroundForced(false);
		pg.setCanceledOnTouchOutside(false);
		pg.setMessage(c.getResources().getString(R.string.pleasewait));
		Tools.gzlog("WetChartActivity", "url", Tools.logEnd);
		 aq.progress(pg).ajax(url, JSONObject.class, new AjaxCallback<JSONObject>() {

			 @Override
			 public void callback(String url, JSONObject jo, AjaxStatus status) {
				 // A null reply skips the database update. getAllData below still runs, so the
				 // chart falls back to the rows stored earlier.
				 if(jo != null){
					 try{
						 // If "data" is missing, getJSONArray throws here before the delete runs,
						 // so the old rows are kept. After the delete, a JSONException partway
						 // through the loop leaves only the rows inserted so far.
						 int length = jo.getJSONArray("data").length();
						 Tools.gzlog("ADD_SQL","length - "+jo.getJSONArray("data").length(),Tools.logEnd);
						 // Removes this outlet's old rows first, so a repeated fetch does not add
						 // a second copy of each hour.
						 DB.Delete_SQL("DELETE FROM WETCHART WHERE OutletID='"+escapeSql(id)+"'");
						 for(int i=0;i<length;i++)
						 {
							 // Each value is stored as given, so OutletID matches the delete above
							 // and the later lookups. escapeSql doubles single quotes so a value
							 // cannot end the literal early.
							 String sql = String.format("INSERT INTO WETCHART (OutletID,Date,Hour,Wet,WetFood,Wet3C,WetBody,WetSkin) "
									 +" VALUES ('%s','%s','%s','%s','%s','%s','%s','%s');",
									 escapeSql(id),
									 escapeSql(jo.getJSONArray("data").getJSONObject(i).getString("HIST_TYPE")),
									 escapeSql(jo.getJSONArray("data").getJSONObject(i).getString("H_")),
									 escapeSql(jo.getJSONArray("data").getJSONObject(i).getString("HUMIDITY")),
									 escapeSql(jo.getJSONArray("data").getJSONObject(i).getString("H_FOOD")),
									 escapeSql(jo.getJSONArray("data").getJSONObject(i).getString("H_3C")),
									 escapeSql(jo.getJSONArray("data").getJSONObject(i).getString("H_BODY")),
									 escapeSql(jo.getJSONArray("data").getJSONObject(i).getString("H_SKIN")));
							 // Logs every full insert statement, including the escaped values.
							 Tools.gzlog("ADD_SQL", sql, Tools.logEnd);
							 DB.ADD_SQL(sql);
						 }

					 } catch (JSONException e) {
						 e.printStackTrace();
					 }
				 }

				 // Runs after every reply, whether the update succeeded or not, to reload the
				 // lists and draw them.
				 getAllData(id);
				 
			 }// end of callback
		 });// end of ajax
	}//end of getdata

	// Doubles single quotes so a value can sit inside an SQL string literal
	private static String escapeSql(String value)
	{
		// A null value is returned as null. Example: it's becomes it''s, which the SQL literal
		// reads back as it's.
		return value == null ? null : value.replace("'", "''");
	}

	public int hourValue(int hour)
	{
		// Integer division puts three hours in each slot: hours 0 to 2 give 0, hours 21 to 23 give
		// 7, and only hour 24 gives 8, the right edge of the chart.
		return hour/3;
	}
}
