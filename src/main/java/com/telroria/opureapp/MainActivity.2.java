package com.telroria.opureapp;
import android.util.TypedValue;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingActivity;
import com.telroria.opureapp.tool.ScreenUtility;

/**
 * The main screen as a SlidingActivity, with the page content in front and a left slide-out menu
 * behind it. The fields hold the views, and setUISize sets their sizes in code from design values
 * scaled by r.
 */
public class MainActivity extends SlidingActivity {

	//宣告layout群組
    RelativeLayout bar;  //標題列
    ImageButton buttonAdd, buttonAdd2;  //裝置新增按鈕
    ImageButton buttonSlide;  //滑動選單按鈕
    RelativeLayout dataLayout;  //資料layout
    ImageButton buttonPrev;  //上一部裝置按鈕
    ImageButton buttonNext;  //下一部裝置按鈕
    ImageView imagePhoto;  //裝置照片
    TextView textName;  //裝置名稱
    ImageView imageWet;  //濕度圖示
    ImageView imageDegree;  //溫度圖示
    ImageView imageWetHungred;  //濕度百位數圖示
    ImageView imageWetTen;  //濕度十位數圖示
    ImageView imageWetOne;  //濕度個位數圖示
    ImageView imageDegreeHungred;  //溫度百位數圖示
    ImageView imageDegreeTen;  //溫度十位數圖示
    ImageView imageDegreeOne;  //溫度個位數圖示
    TextView textWetPersion;  //濕度%
    TextView textDegree;  //溫度度
    LinearLayout dataLayout2;  //資料layout2
    ImageView imageTimer;  //運轉時數圖示
    TextView textHour;  //運轉時數
    ImageView imagePMHungred;  //PM百位數圖示
    ImageView imagePMTen;  //PM十位數圖示
    ImageView imagePMOne;  //PM個位數圖示
    TextView textPM1;  //PM2.5狀態
    TextView textAir1;  //新鮮度狀態
    TextView textAir2;  //舒適度狀態
    TextView textVOC1;  //CO2狀態
    TextView textVOC2;  //TVOC狀態
    LinearLayout buttonLayout;  //按鈕layout
    Button buttonWetNum;  //加濕次數按鈕
    ImageButton buttonWet;  //加濕按鈕
    ImageButton buttonMsg;  //回報按鈕
    ToggleButton toggleTio2;  //Tio2按鈕
    ToggleButton toggleSleep;  //Sleep按鈕
    ToggleButton toggleAuto;  //Auto按鈕
    ToggleButton toggleTurbo;  //Turbo按鈕
    ImageView imageIon;  //Ion圖示
    ToggleButton toggleIon;  //Ion按鈕
    ImageView imageLogo;
    ImageButton buttonFan;  //風速按鈕
    ToggleButton togglePower;  //電源按鈕
    ImageButton buttonControlUp;  //上按鈕
    ImageButton buttonControlDown;  //下按鈕
    ToggleButton toggleLock;  //鎖定按鈕
    TextView textLock;
    LinearLayout buttonLayout2;  //按鈕layout2
    RelativeLayout lockLayout;  //鎖定layout
    
    RelativeLayout filterState1, filterState2, filterState3, filterState4;
    ImageView imageFilterPoint1,imageFilterPoint2,imageFilterPoint3,imageFilterPoint4;
    TextView textFilter1,textFilter2,textFilter3,textFilter4;
    TextView textOffline;  //未連線
    TextView textFilter;
    
    ImageView imagePanel;
    ImageView imageSleep, imageAuto, imageTurbo, imageTio2;
    
    TextView textService;  //服務文字
    TextView textInfo;  //資訊文字
    TextView textContract;  //技術客服文字
    TextView textContractInfo;  //技術客服資訊文字
    TextView textDevice;  //裝置文字
    
    ImageButton buttonReset, buttonCart;  //重置裝置按鈕, 線上購買按鈕
    ImageButton buttonService;  //客服按鈕
    
    //側邊選單
    private SlidingMenu slidingMenu;
    
    //UI尺寸縮放比例
    float r;
    
    //設定目前畫面上的UI大小
  	public void setUISize() {
  		// Works on the view fields as they stand, so every one of them and r must be assigned
  		// before this runs. Any null field throws NullPointerException. Each cast to
  		// RelativeLayout.LayoutParams also needs that view's parent to be a RelativeLayout, or it
  		// throws ClassCastException.
  		Tools.gzlog("MainActivity", "setUISize", 1);
  		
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
    	this.imagePanel.getLayoutParams().height = (int)(290 * this.r);
    	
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

  		this.imageLogo.getLayoutParams().width = (int)(485 * this.r);
  		this.imageLogo.getLayoutParams().height = (int)(370 * this.r);
  		((RelativeLayout.LayoutParams) this.imageLogo.getLayoutParams()).topMargin = (int)(40 * this.r);
  		
  		Tools.gzlog("MainActivity", "setUISize", 2);
  	}

  	//設定滑動式選單
	public void setSlidingMenu() {
		// slidingMenu must already be assigned, since it is called here with no null check. The
		// behind offset is half the screen width in whole pixels, so on a 1080 px screen 540 px of
		// the page stays visible while the menu is open. A 1081 px screen also gives 540.
		// TOUCHMODE_MARGIN on both sides means only a swipe starting at the edge opens or closes
		// the menu, and the rest of the page keeps its own touches.
		Tools.gzlog("MainActivity", "setSlidingMenu", 1);
		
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
		
		Tools.gzlog("MainActivity", "setSlidingMenu", 2);
	}
}
