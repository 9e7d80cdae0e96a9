/*
 * Shows air-quality levels for one outlet as a chart drawn on a SurfaceView, with a "Y" list
 * plotted in white and a "T" list in blue. onCreate reads the outlet and plug name from the
 * intent, sizes every view by a screen ratio, and waits for the surface to exist before loading.
 * When Tools.checkInternet passes, getData fetches the server's rows and replaces the outlet's
 * AIRCHART rows; otherwise the rows already stored are used. Either way getAllData fills the two
 * lists from the database and drawCanvas plots them on a 675 by 500 design grid.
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
import android.view.SurfaceHolder.Callback;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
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

public class PMChartActivity extends Activity{
	
	RelativeLayout bar;
	ImageButton buttonBack;
	TextView textTitle;
	
	SurfaceView surfaceView;
	
	TextView textChart;
	TextView textYesterday;
	TextView textToday;
	
	TextView texth0;
	TextView texth6;
	TextView texth12;
	TextView texth18;
	TextView texth24;
	
	TextView textTooBad;
	TextView textBad;
	TextView textGood;
	TextView textExc;
	
	
	ImageView imageSlide1;
	ImageView imageSlide2;
	ImageView imageSlide3;
	ImageView imageSlide4;
	
	ImageView imageBottom1;
	TextView textBottom1;
	
	ImageView imageBottom2;
	TextView textBottom2;
	
	ImageView imageBottom3;
	TextView textBottom3;
	
	ImageView imageBottom4;
	TextView textBottom4;
	
	
	/**
	 * Multiplier taken from ScreenUtility after init; every design-pixel size in setUISize and
	 * every coordinate in drawCanvas is multiplied by it, so it must be set before either runs.
	 */
	float ratio;
	
	String outletID;
	String plugName;
	
	/**
	 * Filled by getAllData from DB.getDayPM. Each map must hold "hour" and "pm", because
	 * drawCanvas unboxes both and a missing key throws NullPointerException. Points are plotted
	 * and joined in list order.
	 */
	ArrayList<HashMap<String, Integer>> yesturdayArray;
	ArrayList<HashMap<String, Integer>> todayArray;
	
	/**
	 * Assigned in onCreate before the callback is added; drawCanvas locks and posts through it, so
	 * it must be set before any draw.
	 */
	private SurfaceHolder surfaceHolder;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		Tools.gzlog("PMChartActivity", "onCreate",Tools.logStart);
		
		super.onCreate(savedInstanceState);
		// getExtras() is used without a null check, so the starting intent must carry extras; a
		// missing key leaves the field null.
		outletID = getIntent().getExtras().getString("outletID");
		plugName = getIntent().getExtras().getString("plugName");
		
        // init has to run first, since ratio is copied from ScreenUtility on the next statement.
        ScreenUtility.init(this); 	 		
         
        ratio = ScreenUtility.ratio;
        
        setContentView(R.layout.layout_airchart);
        
		// setUI must come first: setUISize and setOnClick dereference the view fields it assigns.
		setUI();
		setUISize();
		setOnClick();
		
        surfaceHolder = surfaceView.getHolder();
        
        // Loading waits for surfaceCreated because lockCanvas returns null before the surface
        // exists, and drawCanvas would then draw nothing. The callback fires again whenever the
        // surface is recreated, so the data is loaded and redrawn each time.
        surfaceHolder.addCallback(new Callback() {
			
			@Override
			public void surfaceDestroyed(SurfaceHolder arg0) {

			}
			
			@Override
			public void surfaceCreated(SurfaceHolder arg0) {
				
				
				// The online path refreshes the stored rows from the server before drawing; the
				// offline path draws whatever rows are already stored for the outlet.
				if(Tools.checkInternet(PMChartActivity.this))
				{

					AQuery query = new AQuery(PMChartActivity.this);
					getData(query,outletID,PMChartActivity.this);

				}
				else
				{
					getAllData(outletID);
					
				}
				
			}
			
			@Override
			public void surfaceChanged(SurfaceHolder arg0, int arg1, int arg2,
					int arg3) {
				
			}
		});
        
        textTitle.setText(plugName);

		Tools.gzlog("PMChartActivity", "onCreate",Tools.logEnd); 
		
	}

	/**
	 * Binds every view field from layout_airchart; it must follow setContentView, or findViewById
	 * returns null.
	 */
	public void setUI(){ 
		Tools.gzlog("PMChartActivity", "setUI",Tools.logStart); 
		
		bar = (RelativeLayout)findViewById(R.id.bar);
		
		buttonBack = (ImageButton)findViewById(R.id.buttonBack);
		
		textTitle = (TextView)findViewById(R.id.textTitle);
		
		surfaceView = (SurfaceView)findViewById(R.id.surfaceView);
		
		textChart = (TextView)findViewById(R.id.textChart);
		textYesterday = (TextView)findViewById(R.id.textYesterday);
		textToday = (TextView)findViewById(R.id.textToday);
		
		texth0 = (TextView)findViewById(R.id.text0);
		texth6 = (TextView)findViewById(R.id.text6);
		texth12 = (TextView)findViewById(R.id.text12);
		texth18 = (TextView)findViewById(R.id.text18);
		texth24 = (TextView)findViewById(R.id.text24);
		

		textTooBad = (TextView)findViewById(R.id.textTooBad);
		textBad = (TextView)findViewById(R.id.textBad);
		textGood = (TextView)findViewById(R.id.textGood);
		textExc = (TextView)findViewById(R.id.textExc);
		
		
		imageSlide1 = (ImageView)findViewById(R.id.imageSlide1);
		imageSlide2 = (ImageView)findViewById(R.id.imageSlide2);
		imageSlide3 = (ImageView)findViewById(R.id.imageSlide3);
		imageSlide4 = (ImageView)findViewById(R.id.imageSlide4);
		
		imageBottom1 = (ImageView)findViewById(R.id.imageBottom1);
		imageBottom2 = (ImageView)findViewById(R.id.imageBottom2);
		imageBottom3 = (ImageView)findViewById(R.id.imageBottom3);
		imageBottom4 = (ImageView)findViewById(R.id.imageBottom4);

		textBottom1 = (TextView)findViewById(R.id.textBottom1);
		textBottom2 = (TextView)findViewById(R.id.textBottom2);
		textBottom3 = (TextView)findViewById(R.id.textBottom3);
		textBottom4 = (TextView)findViewById(R.id.textBottom4);

		Tools.gzlog("PMChartActivity", "setUI",Tools.logEnd); 
	}
	
	/**
	 * Each size is a design-pixel value times ratio, and text sizes use COMPLEX_UNIT_PX so density
	 * does not scale them a second time. The existing LayoutParams are changed before the first
	 * layout pass, so no requestLayout is needed.
	 */
	public void setUISize(){
		Tools.gzlog("PMChartActivity", "setUISize",Tools.logStart);
		
		//背景
		LayoutParams groupBarP = (LayoutParams) bar.getLayoutParams();
		groupBarP.height = (int)(112f * ratio);

		LayoutParams buttonBackP = (LayoutParams) buttonBack.getLayoutParams();
		buttonBackP.width = (int)(84f * ratio);
		buttonBackP.height = (int)(58f * ratio);
		buttonBackP.rightMargin=(int)(20f * ratio);
		
		textTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)(50f * ratio));
		
		
		//畫布
		LayoutParams groupSurfaceViewP = (LayoutParams) surfaceView.getLayoutParams();
		// These 675 by 500 values must stay equal to the constants in drawCanvas, which stretches
		// the background and places points on the same grid.
		groupSurfaceViewP.width = (int)(675f * ratio);
		groupSurfaceViewP.height = (int)(500f * ratio);
		groupSurfaceViewP.topMargin = (int)(80f * ratio);
		
		
		//濃度
		LayoutParams textChartP = (LayoutParams) textChart.getLayoutParams();
		textChartP.topMargin = (int)(30f * ratio);
		textChart.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)(30f * ratio));
		
		//昨天、今天
		textYesterday.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)(30f * ratio));
		
		LayoutParams textTodayP = (LayoutParams) textToday.getLayoutParams();
		textTodayP.rightMargin = (int)(30f * ratio);	
		textToday.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)(30f * ratio));
		
		
		//座標 h
		LayoutParams texth0P = (LayoutParams) texth0.getLayoutParams();
		texth0P.topMargin = (int)(0f * ratio);
		texth0.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)(30f * ratio));
		
		LayoutParams texth6P = (LayoutParams) texth6.getLayoutParams();
		texth6P.leftMargin = (int)(140f * ratio);
		texth6.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)(30f * ratio));
		
		LayoutParams texth12P = (LayoutParams) texth12.getLayoutParams();
		texth12P.leftMargin = (int)(140f * ratio);
		texth12.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)(30f * ratio));
		
		LayoutParams texth18P = (LayoutParams) texth18.getLayoutParams();
		texth18P.leftMargin = (int)(140f * ratio);
		texth18.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)(30f * ratio));
	
		texth24.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)(30f * ratio));
		
		
		//空品等級
		LayoutParams textTooBadP = (LayoutParams) textTooBad.getLayoutParams();
		textTooBadP.topMargin = (int)(30f * ratio);
		textTooBad.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)(30f * ratio));
		
		LayoutParams textBadP = (LayoutParams) textBad.getLayoutParams();
		textBadP.topMargin = (int)(90f * ratio);
		textBad.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)(30f * ratio));
		
		LayoutParams textGoodP = (LayoutParams) textGood.getLayoutParams();
		textGoodP.topMargin = (int)(90f * ratio);
		textGood.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)(30f * ratio));
		
		LayoutParams textExcP = (LayoutParams) textExc.getLayoutParams();
		textExcP.topMargin = (int)(90f * ratio);
		textExc.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)(30f * ratio));	
		
		//slide
		LayoutParams imageSlide1P = (LayoutParams) imageSlide1.getLayoutParams();
		imageSlide1P.topMargin = (int)(40f * ratio);	
		imageSlide1P.width = (int)(30f * ratio);
		imageSlide1P.height = (int)(30f * ratio);
		
		LayoutParams imageSlide2P = (LayoutParams) imageSlide2.getLayoutParams();
		imageSlide2P.topMargin = (int)(100f * ratio);
		imageSlide2P.width = (int)(30f * ratio);
		imageSlide2P.height = (int)(30f * ratio);
		
		LayoutParams imageSlide3P = (LayoutParams) imageSlide3.getLayoutParams();
		imageSlide3P.topMargin = (int)(100f * ratio);	
		imageSlide3P.width = (int)(30f * ratio);
		imageSlide3P.height = (int)(30f * ratio);
		
		LayoutParams imageSlide4P = (LayoutParams) imageSlide4.getLayoutParams();
		imageSlide4P.topMargin = (int)(100f * ratio);	
		imageSlide4P.width = (int)(30f * ratio);
		imageSlide4P.height = (int)(30f * ratio);
		
		
		//圖示
		LayoutParams imageBottom1P = (LayoutParams) imageBottom1.getLayoutParams();
		imageBottom1P.topMargin = (int)(80f * ratio);
		imageBottom1P.leftMargin = (int)(100f * ratio);
		imageBottom1P.width = (int)(30f * ratio);
		imageBottom1P.height = (int)(30f * ratio);
		
		LayoutParams imageBottom2P = (LayoutParams) imageBottom2.getLayoutParams();
		imageBottom2P.topMargin = (int)(40f * ratio);
		imageBottom2P.width = (int)(30f * ratio);
		imageBottom2P.height = (int)(30f * ratio);
		
		LayoutParams imageBottom3P = (LayoutParams) imageBottom3.getLayoutParams();
		imageBottom3P.topMargin = (int)(40f * ratio);	
		imageBottom3P.width = (int)(30f * ratio);
		imageBottom3P.height = (int)(30f * ratio);
		
		LayoutParams imageBottom4P = (LayoutParams) imageBottom4.getLayoutParams();
		imageBottom4P.topMargin = (int)(40f * ratio);	
		imageBottom4P.width = (int)(30f * ratio);
		imageBottom4P.height = (int)(30f * ratio);
		
		//說明文字	
		LayoutParams textBottom1P = (LayoutParams) textBottom1.getLayoutParams();
		textBottom1P.leftMargin = (int)(30f * ratio);
		textBottom1P.topMargin = (int)(70f * ratio);
		
		LayoutParams textBottom2P = (LayoutParams) textBottom2.getLayoutParams();
		textBottom2P.topMargin = (int)(15f * ratio);
		
		LayoutParams textBottom3P = (LayoutParams) textBottom3.getLayoutParams();
		textBottom3P.topMargin = (int)(15f * ratio);
		
		LayoutParams textBottom4P = (LayoutParams) textBottom4.getLayoutParams();
		textBottom4P.topMargin = (int)(15f * ratio);

		textBottom1.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)(40f * ratio));
		textBottom2.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)(40f * ratio));
		textBottom3.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)(40f * ratio));
		textBottom4.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)(40f * ratio));
	
		
		Tools.gzlog("PMChartActivity", "setUISize",Tools.logEnd);
	}
	
	
	public void setOnClick(){
		Tools.gzlog("PMChartActivity", "setOnClick",Tools.logStart);
		
		buttonBack.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Closes the activity without setting a result.
				finish();
			}
		});
	

		Tools.gzlog("PMChartActivity", "setOnClick",Tools.logEnd);
		
	}
	
	// Doubles single quotes so a value cannot break out of its SQL string literal
	private static String escapeSql(String value)
	{
		// A null value passes through, and String.format then writes it as the text null inside
		// the quotes.
		return value == null ? null : value.replace("'", "''");
	}
	
	public void getData(final AQuery aq, final String outletID, final Context context)
	{
		String url = "https://airchart.example/iserver/api/api_sec.php?gettype=getairquality&outletid="+outletID;

		// Appends the text Tools.getHashKeyUrl builds from the stored COUNTRY_CODE and PHONE
		// values joined with no separator.
		url = url + Tools.getHashKeyUrl(Tools.GetValueShare(aq.getContext(), "COUNTRY_CODE")+Tools.GetValueShare(aq.getContext(), "PHONE"));
		
		// The ContextThemeWrapper gives the dialog the Holo Light theme whatever the activity's
		// own theme is.
		ProgressDialog dialog = new ProgressDialog(new ContextThemeWrapper(context, android.R.style.Theme_Holo_Light));
		dialog.setIndeterminate(true);
    	// Back cancels the dialog, but a touch outside it does not.
    	dialog.setCancelable(true);
    	dialog.setInverseBackgroundForced(false);
    	dialog.setCanceledOnTouchOutside(false);			            	
    	dialog.setMessage(context.getResources().getString(R.string.pleasewait));
    	
		Tools.gzlog("WetChartActivity", "url", Tools.logEnd);
		

		// AQuery shows the dialog while the request runs and passes the parsed JSON, or null on
		// failure, to callback.
		aq.progress(dialog).ajax(url, JSONObject.class, new AjaxCallback<JSONObject>() {
			public void callback(String url, JSONObject json, AjaxStatus status) {
					  
				// A null json skips the database update entirely, leaving the outlet's stored rows
				// for getAllData.
				if(json!=null){
					try {
						
						// If "data" is absent or not an array, getJSONArray throws here, before
						// the delete, so the old rows survive.
						int length= json.getJSONArray("data").length();
						
						String value_sql;
						
						Tools.gzlog("ADD_SQL", "length - "+json.getJSONArray("data").length(), Tools.logEnd);

						// The outlet's old rows are removed first so the inserts replace them
						// rather than add to them; an empty "data" array leaves the outlet with no
						// rows.
						value_sql = "DELETE FROM AIRCHART WHERE OutletID='"+escapeSql(outletID)+"'";
						
						DB.Delete_SQL(value_sql);
						

						
						// One INSERT per element. A JSONException at element i stops the loop
						// after the delete and i earlier inserts, so only those rows remain.
						for(int i =0;i<length;i++){
							
							// Each value goes into the statement as given, so OutletID matches the
							// delete above. HIST_TYPE is stored in Date, H_ in Hour and QUALITY in PM.
							value_sql = String.format("INSERT INTO AIRCHART (OutletID,Date,Hour,PM)  VALUES ('%s','%s','%s','%s');",escapeSql(outletID),escapeSql(json.getJSONArray("data").getJSONObject(i).getString("HIST_TYPE")),escapeSql(json.getJSONArray("data").getJSONObject(i).getString("H_")),escapeSql(json.getJSONArray("data").getJSONObject(i).getString("QUALITY")));
							
							
							Tools.gzlog("ADD_SQL", value_sql, Tools.logEnd);
							
							DB.ADD_SQL(value_sql);
						}
					 					        
         	
         	
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				
				// Runs whether or not the request or the parse succeeded, so the chart is drawn
				// from whatever the table now holds.
				getAllData(outletID);
				
			}
		});
	}
	
	public void getAllData(String outletID)
	{

		// drawCanvas plots the "T" list in blue and the "Y" list in white.
		todayArray = DB.getDayPM(outletID, "T");
		yesturdayArray = DB.getDayPM(outletID, "Y");
		
		drawCanvas();

	}
	
	
	/**
	 * Draws nothing while the surface does not exist. The canvas is never cleared, so the
	 * background drawn over the full surface is what hides the previous frame.
	 */
	public void drawCanvas()
	{
		Tools.gzlog("WetChartActivity", "drawCanvas",Tools.logStart);
        Canvas canvas = surfaceHolder.lockCanvas();
        if(canvas==null) return;
        
        // Blue paint for the "T" points and line; its 5-pixel stroke width is not scaled by ratio.
        Paint paint = new Paint();
        paint.setTextSize(30f * ratio);
        paint.setColor(0xFF4298D1);
        paint.setStrokeWidth(5f);
        
        // White paint for the "Y" points and line, which are drawn first, so the blue series lies
        // on top where they overlap.
        Paint paint2 = new Paint();
        paint2.setTextSize(30f * ratio);
        paint2.setColor(0xFFFFFFFF);
        paint2.setStrokeWidth(5f);
        
        
        //背景
        
        Bitmap map = BitmapFactory.decodeResource(getResources(),R.drawable.chart_bg02);
        
        // Stretches the background to the 675 by 500 design size; for example, a 1350-pixel-wide
        // bitmap at ratio 1 gives scaleWidth 0.5. Width and height scale separately, so the aspect
        // ratio is not kept.
        float scaleWidth = (675f * ratio) / map.getWidth();   
        float scaleHeight = (500f * ratio) / map.getHeight();  
       
        Matrix matrix = new Matrix(); 
        matrix.postScale(scaleWidth, scaleHeight);
        
        // Passing true filters the scaled image; the bitmap is decoded and scaled again on every
        // draw.
        Bitmap resizeBmp = Bitmap.createBitmap(map,0,0,map.getWidth(),map.getHeight(),matrix,true);
        
        canvas.drawBitmap(resizeBmp, 0.0f, 0.0f, paint);

        
        
        
        //昨天線
        for(int i=0;i<yesturdayArray.size();i++){
        	// x comes from hourValue, giving nine slots spaced 675/8 apart, with slots 0 and 8 on
        	// the left and right edges, so their circles are pulled 5*ratio inward. y places pm
        	// levels 1 to 4 in four bands 125 high, 62 above each band's bottom: at ratio 1, pm 1
        	// gives y 438 and pm 4 gives 63.
        	if(hourValue(yesturdayArray.get(i).get("hour"))==0){        		
                canvas.drawCircle((675f*ratio/8f*0f)+(5f*ratio), 500f*ratio-((yesturdayArray.get(i).get("pm")-1)*(125f*ratio))-(62f*ratio), 10f*ratio, paint2);
        	}else if(hourValue(yesturdayArray.get(i).get("hour"))==8){     		
                canvas.drawCircle((675f*ratio/8f*8f)-(5f*ratio), 500f*ratio-((yesturdayArray.get(i).get("pm")-1)*(125f*ratio))-(62f*ratio), 10f*ratio, paint2);
        		
        	}else{
                // Example: hour 13 gives slot 4, so x is 337.5*ratio, the middle of the surface.
                canvas.drawCircle((675f*ratio/8f*hourValue(yesturdayArray.get(i).get("hour"))), 500f*ratio-((yesturdayArray.get(i).get("pm")-1)*(125f*ratio))-(62f*ratio), 10f*ratio, paint2);

        	}
 
        	if(i!=0){
                // Joins the previous point to this one using each slot's unshifted x, so a line
                // ends on the edge even where its circle was pulled inward. Only consecutive list
                // entries are joined.
                canvas.drawLine((675f*ratio/8f*hourValue(yesturdayArray.get(i-1).get("hour"))), 500f*ratio-((yesturdayArray.get(i-1).get("pm")-1)*(125f*ratio))-(62f*ratio), (675f*ratio/8f*hourValue(yesturdayArray.get(i).get("hour"))), 500f*ratio-((yesturdayArray.get(i).get("pm")-1)*(125f*ratio))-(62f*ratio), paint2);
				
			}
                
        }
        
        
        //今天線
        for(int i=0;i<todayArray.size();i++){
        	// Same placement rules as the "Y" loop, drawn with the blue paint.
        	if(hourValue(todayArray.get(i).get("hour"))==0){        		
                canvas.drawCircle((675f*ratio/8f*0f)+(5f*ratio), 500f*ratio-((todayArray.get(i).get("pm")-1)*(125f*ratio))-(62f*ratio), 10f*ratio, paint);
        	}else if(hourValue(todayArray.get(i).get("hour"))==8){     		
                canvas.drawCircle((675f*ratio/8f*8f)-(5f*ratio), 500f*ratio-((todayArray.get(i).get("pm")-1)*(125f*ratio))-(62f*ratio), 10f*ratio, paint);
        		
        	}else{
                canvas.drawCircle((675f*ratio/8f*hourValue(todayArray.get(i).get("hour"))), 500f*ratio-((todayArray.get(i).get("pm")-1)*(125f*ratio))-(62f*ratio), 10f*ratio, paint);
            	
        	}
 
        	if(i!=0){
                canvas.drawLine((675f*ratio/8f*hourValue(todayArray.get(i-1).get("hour"))), 500f*ratio-((todayArray.get(i-1).get("pm")-1)*(125f*ratio))-(62f*ratio), (675f*ratio/8f*hourValue(todayArray.get(i).get("hour"))), 500f*ratio-((todayArray.get(i).get("pm")-1)*(125f*ratio))-(62f*ratio), paint);
            
			}
        	
            
        }
        
        // Posts the frame. It must pair with the successful lockCanvas above, or the surface stays
        // locked.
        surfaceHolder.unlockCanvasAndPost(canvas);   
        
		Tools.gzlog("WetChartActivity", "drawCanvas",Tools.logStart);

	}
	
	/**
	 * Integer division maps hours to slots: 0 to 2 give 0, 3 to 5 give 1, and 24 gives 8, the
	 * right edge. Hours of 27 or more, or -3 or less, land outside the surface.
	 */
	public int hourValue(int hour){
		return hour/3;
	}

}
