package com.telroria.opureapp;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.androidquery.AQuery;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingActivity;
import java.util.ArrayList;

public class MainActivity extends SlidingActivity {
	
	static String outletID;
    int index = 0;
    
    AlertDialog filterDialog;
    
    private ArrayList<AuthData>  AL_listviewData;
    
    int fanSpeed;
    AQuery aq ;
    
    private SlidingMenu slidingMenu;
    
    TextView textOffline,
            textWetPersion,
            textDegree;
    
    ToggleButton    togglePower,
                    toggleTurbo,
                    toggleSleep,
                    toggleIon,
                    toggleTio2,
                    toggleAuto,
                    toggleLock;
    
    ImageButton  	buttonAdd,
            		buttonMsg,
            		buttonSlide, 
            		buttonAdd2, 
            		buttonPrev, 
            		buttonNext, 
            		buttonControlUp, 
            		buttonControlDown,
                    buttonFan,
                    buttonService,
                    buttonReset,
                    buttonCart;
    
    ImageView       imageWet, 
            		imageDegreeHungred, imageDegreeTen, imageDegreeOne,
                    imageWetHungred, imageWetTen, imageWetOne,
                    imageFrame,imageSleep,imageTurbo,
                    imageDegree, imagePhoto;
    
    RelativeLayout  dataSubLayout3, dataSubLayout4,
            		launchImage;
    
    Button buttonWetNum;
    
    RefreshableView refreshableView;
    Handler handle;
    
    Dialog loadingProgress;
    
  	// Registers the click and refresh listeners of the main screen's views.
  	public void setOnClick() {
  		// Every handler below reads AL_listviewData.get(index) when it is clicked, not when it is
  		// registered. The list must therefore be non-empty and index in range before the user can
  		// tap anything, and aq, handle and loadingProgress must already be set.
  		Tools.gzlog("MainActivity", "setOnClick", 1);
  		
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
  				Tools.gzlog("MainActivity", "refreshableView onRefresh", 1);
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
  				
  				Tools.gzlog("MainActivity", "refreshableView onRefresh", 2);
  			}
  		}, 10);
  		
  		buttonSlide.setOnClickListener(new Button.OnClickListener() {
  			@Override
  			public void onClick(View v) {
  				Tools.gzlog("MainActivity", "buttonSlide onClick", 1);
  				slidingMenu.toggle();
  				
  				Tools.gzlog("MainActivity", "buttonSlide onClick", 2);
  			}
  		});
  		
  		buttonAdd2.setOnClickListener(new Button.OnClickListener() {
  			@Override
  			public void onClick(View v) {
  				Tools.gzlog("MainActivity", "buttonAdd2 onClick", 1);
  				
  				Intent intent = new Intent();
  	            intent.setClass(MainActivity.this, AddMachineActivity.class);// 第1個參數是現在的Activity，第2個參數是要啟動的Activity
  	            startActivity(intent);
  				
  				Tools.gzlog("MainActivity", "buttonAdd2 onClick", 2);
  			}
  		});
  		
  		buttonService.setOnClickListener(new Button.OnClickListener() {
  			@Override
  			public void onClick(View v) {
  				Tools.gzlog("MainActivity", "buttonService onClick", 1);
  				
  				Intent intent;
  				intent = new Intent();
  				intent.setClass(MainActivity.this, ServiceActivity.class);
  				Bundle bundle = new Bundle();
  				// The service screen receives the outlet ID of the device currently shown, not the
  				// static outletID field.
  				bundle.putString("outletID", AL_listviewData.get(index).getOutlet_ID());
  				intent.putExtras(bundle);
  				startActivity(intent); 
  				
  				Tools.gzlog("MainActivity", "buttonService onClick", 2);
  			}
  		});
  		
		buttonReset.setOnClickListener(new Button.OnClickListener() {
  			@Override
  			public void onClick(View v) {
  				Tools.gzlog("MainActivity", "buttonReset onClick", 1);
  				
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
  				
  				Tools.gzlog("MainActivity", "buttonReset onClick", 2);
  			}
  		});
		
		imagePhoto.setOnClickListener(new Button.OnClickListener() {
  			@Override
  			public void onClick(View v) {
  				Tools.gzlog("MainActivity", "buttonReset onClick", 1);
  				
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
  				
  				Tools.gzlog("MainActivity", "imagePhoto onClick", 2);
  			}
  		});
  		
  		imageWet.setOnClickListener(new Button.OnClickListener() {
  			@Override
  			public void onClick(View v) {
  				Tools.gzlog("MainActivity", "imageWet onClick", 1);
  				
  				openWetChart();
  				
  				Tools.gzlog("MainActivity", "imageWet onClick", 2);
  			}
  		});
  		
		textWetPersion.setOnClickListener(new Button.OnClickListener() {
  			@Override
  			public void onClick(View v) {
  				Tools.gzlog("MainActivity", "textWetPersion onClick", 1);
  				
  				openWetChart();
  				
  				Tools.gzlog("MainActivity", "textWetPersion onClick", 2);
  			}
  		});
		
		imageWetHungred.setOnClickListener(new Button.OnClickListener() {
  			@Override
  			public void onClick(View v) {
  				Tools.gzlog("MainActivity", "imageWetHungred onClick", 1);
  				
  				openWetChart();
  				
  				Tools.gzlog("MainActivity", "imageWetHungred onClick", 2);
  			}
  		});
		
		imageWetTen.setOnClickListener(new Button.OnClickListener() {
  			@Override
  			public void onClick(View v) {
  				Tools.gzlog("MainActivity", "imageWetTen onClick", 1);
  				
  				openWetChart();
  				
  				Tools.gzlog("MainActivity", "imageWetTen onClick", 2);
  			}
  		});
		
		imageWetOne.setOnClickListener(new Button.OnClickListener() {
  			@Override
  			public void onClick(View v) {
  				Tools.gzlog("MainActivity", "imageWetOne onClick", 1);
  				
  				openWetChart();
  				
  				Tools.gzlog("MainActivity", "imageWetOne onClick", 2);
  			}
  		});
		
		imageDegree.setOnClickListener(new Button.OnClickListener() {
  			@Override
  			public void onClick(View v) {
  				Tools.gzlog("MainActivity", "imageDegree onClick", 1);
  				
  				switchDegreeType();
  				
  				Tools.gzlog("MainActivity", "imageDegree onClick", 2);
  			}
  		});
		
		textDegree.setOnClickListener(new Button.OnClickListener() {
  			@Override
  			public void onClick(View v) {
  				Tools.gzlog("MainActivity", "textDegree onClick", 1);
  				
  				switchDegreeType();
  				
  				Tools.gzlog("MainActivity", "textDegree onClick", 2);
  			}
  		});
		
		imageDegreeHungred.setOnClickListener(new Button.OnClickListener() {
  			@Override
  			public void onClick(View v) {
  				Tools.gzlog("MainActivity", "imageDegreeHungred onClick", 1);
  				
  				switchDegreeType();
  				
  				Tools.gzlog("MainActivity", "imageDegreeHungred onClick", 2);
  			}
  		});
		
		imageDegreeTen.setOnClickListener(new Button.OnClickListener() {
  			@Override
  			public void onClick(View v) {
  				Tools.gzlog("MainActivity", "imageDegreeTen onClick", 1);
  				
  				switchDegreeType();
  				
  				Tools.gzlog("MainActivity", "imageDegreeTen onClick", 2);
  			}
  		});
		
		imageDegreeOne.setOnClickListener(new Button.OnClickListener() {
  			@Override
  			public void onClick(View v) {
  				Tools.gzlog("MainActivity", "imageDegreeOne onClick", 1);
  				
  				switchDegreeType();
  				
  				Tools.gzlog("MainActivity", "imageDegreeOne onClick", 2);
  			}
  		});
		
		dataSubLayout3.setOnClickListener(new Button.OnClickListener() {
  			@Override
  			public void onClick(View v) {
  				Tools.gzlog("MainActivity", "textPM2 onClick", 1);
  				
  				openPMChart();
  				
  				Tools.gzlog("MainActivity", "textPM2 onClick", 2);
  			}
  		});

 /*
* 开关button事件
* */
  		togglePower.setOnClickListener(new ToggleButton.OnClickListener() {

  			@Override
  			public void onClick(View v) {
  				Tools.gzlog("MainActivity", "togglePower onClick", 1);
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
  					
  					setPowerStatus(true);
  				}
  				
  				Tools.gzlog("MainActivity", "togglePower onClick", 2);
  			}
  		});
  		
  		toggleSleep.setOnClickListener(new ToggleButton.OnClickListener() {
  			@Override
  			public void onClick(View v) {
  				Tools.gzlog("MainActivity", "toggleSleep onClick", 1);
  				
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
					
					Tools.gzlog("MainActivity", "toggleSleep onClick", 2);
				}
  				
  				
  			}
  		});
  		
  		dataSubLayout4.setOnClickListener(new Button.OnClickListener() {
  			@Override
  			public void onClick(View v) {
  				Tools.gzlog("MainActivity", "dataSubLayout4 onClick", 1);
  				
  				// The timer dialog is only offered while power is on. When power is off, a tap
  				// does nothing.
  				if (togglePower.isChecked() == false) {
  					return;
  				}
  				
  				AlertDialog dialog = timerDialog();
  				dialog.show();
  				
  				Tools.gzlog("MainActivity", "dataSubLayout4 onClick", 2);
  			}
  		});
  		
  		/*
		 * 波米切換按鈕 切換轉數
		 */
  		buttonControlDown.setOnClickListener(new Button.OnClickListener() {
  			

  			@Override
  			public void onClick(View v) {
  				Tools.gzlog("MainActivity", "buttonControlDown onClick", 1);
  				
  				Tools.gzlog("MainActivity", "fanSpeed - " + fanSpeed, 0);
  				
  				// Down only runs from speed 2 or above, so the lowest speed this handler reaches
  				// is 1. It also does nothing while power is off or Auto is on.
  				if(togglePower.isChecked() && fanSpeed >= 2 && toggleAuto.isChecked() == false){
  					fanSpeed --;
  					Tools.gzlog("MainActivity", "fanSpeed - " + fanSpeed, 0);
  					InsertCommend(aq, AL_listviewData.get(index).getOutlet_ID(), "FF01110" + fanSpeed);
  					setFanSpeed(fanSpeed);
  					
  					Tools.gzlog("MainActivity", "buttonControlDown onClick", 2);
  				}
  			}
  		});
  		
  		buttonControlUp.setOnClickListener(new Button.OnClickListener() {


  			@Override
  			public void onClick(View v) {
  				Tools.gzlog("MainActivity", "buttonControlUp onClick", 1);
  				
  				Tools.gzlog("MainActivity", "fanSpeed - " + fanSpeed, 0);
  				
  				// Up only runs from speed 5 or below, so the highest speed this handler reaches is
  				// 6, the same value Turbo sets.
  				if(togglePower.isChecked() && fanSpeed <= 5 && toggleAuto.isChecked() == false){
  					fanSpeed++;
  					Tools.gzlog("MainActivity", "fanSpeed - " + fanSpeed, 0);
  					InsertCommend(aq, AL_listviewData.get(index).getOutlet_ID(), "FF01110" + fanSpeed);
  					setFanSpeed(fanSpeed);
  					
  					Tools.gzlog("MainActivity", "buttonControlUp onClick", 2);
  				}
  			}
  		});
  		
  		buttonWetNum.setOnClickListener(new Button.OnClickListener() {
  			@Override
  			public void onClick(View v) {
  				Tools.gzlog("MainActivity", "buttonWetNum onClick", 1);
  				
  				// The same power-on rule applies to the wet number dialog.
  				if (togglePower.isChecked() == false) {
  					return;
  				}
  				
  				AlertDialog dialog = wetNumDialog();
  				dialog.show();
  				
  				Tools.gzlog("MainActivity", "buttonWetNum onClick", 2);
  			}
  		});
  		
  		
  		buttonAdd.setOnClickListener(new Button.OnClickListener() {
  			@Override
  			public void onClick(View v) {
  				Tools.gzlog("MainActivity", "buttonAdd onClick", 1);
  				
  				Intent intent = new Intent();
  	            intent.setClass(MainActivity.this, AddMachineActivity.class);// 第1個參數是現在的Activity，第2個參數是要啟動的Activity
  	            startActivity(intent);
  				
  				Tools.gzlog("MainActivity", "buttonAdd onClick", 2);
  			}
  		});
  		
		buttonMsg.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				Tools.gzlog("MainActivity", "buttonMsg onClick", 1);
				
				Intent intent = new Intent();
				intent.setClass(MainActivity.this, MessageListActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("outletID", AL_listviewData.get(index).getOutlet_ID());
				intent.putExtras(bundle);
				startActivity(intent);
				
				Tools.gzlog("MainActivity", "buttonMsg onClick", 1);
			}
		});
  		
  		toggleTio2.setOnClickListener(new ToggleButton.OnClickListener() {

  			@Override
  			public void onClick(View v) {
  				Tools.gzlog("MainActivity", "toggleTio2 onClick", 1);
  				
  				Tools.gzlog("MainActivity", "toggleTio2 - " + toggleTio2.isChecked(), 0);
  				
  				if(togglePower.isChecked()){
  					// Ion, Tio2, Auto and Lock all send the "FF0113" prefix. Only the suffix from
  					// setTypeValue() differs, and it is read after this click has already flipped
  					// the toggle.
  					InsertCommend(aq, AL_listviewData.get(index).getOutlet_ID(), "FF0113" + setTypeValue());
  					
  					Tools.gzlog("MainActivity", "toggleTio2 onClick", 2);
  				}else{
  					toggleTio2.setChecked(false);
  				}
  				
  			}
  		});
  		
  		toggleTurbo.setOnClickListener(new ToggleButton.OnClickListener() {

  			@Override
  			public void onClick(View v) {
  				Tools.gzlog("MainActivity", "toggleTurbo onClick", 1);
  				
  				Tools.gzlog("MainActivity", "toggleTurbo - " + toggleTurbo.isChecked(), 0);
  				
  				if(togglePower.isChecked() && toggleAuto.isChecked() == false){
  					
  					if (toggleTurbo.isChecked()) {
						// Turbo on sends speed 6. Turbo off falls back to speed 2, the same value
						// used when Sleep is turned off.
						fanSpeed = 6;
						InsertCommend(aq, AL_listviewData.get(index).getOutlet_ID(), "FF011106");
					} else {
						fanSpeed = 2;
						InsertCommend(aq, AL_listviewData.get(index).getOutlet_ID(), "FF011102");
					}
  					setFanSpeed(fanSpeed);
  					
  					Tools.gzlog("MainActivity", "toggleTurbo onClick", 2);
  					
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
  				Tools.gzlog("MainActivity", "toggleIon onClick", 1);
  				
  				Tools.gzlog("MainActivity", "toggleIon - " + toggleIon.isChecked(), 0);
  				
  				if(togglePower.isChecked()){
  					InsertCommend(aq, AL_listviewData.get(index).getOutlet_ID(), "FF0113" + setTypeValue());
  					
  					Tools.gzlog("MainActivity", "toggleIon onClick", 2);
  				}else{
  					toggleIon.setChecked(false);
  				}
  			}
  		});
  		
  		toggleAuto.setOnClickListener(new ToggleButton.OnClickListener() {

  			@Override
  			public void onClick(View v) {
  				Tools.gzlog("MainActivity", "toggleAuto onClick", 1);
  				
  				Tools.gzlog("MainActivity", "toggleAuto - " + toggleAuto.isChecked(), 0);
  				
  				if(togglePower.isChecked()){
  					InsertCommend(aq, AL_listviewData.get(index).getOutlet_ID(), "FF0113" + setTypeValue());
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
  					
  					Tools.gzlog("MainActivity", "toggleAuto onClick", 2);
  				}else{
  					toggleAuto.setChecked(false);
  				}
  			}
  		});
  		
  		toggleLock.setOnClickListener(new ToggleButton.OnClickListener() {

  			@Override
  			public void onClick(View v) {
  				Tools.gzlog("MainActivity", "toggleAuto onClick", 1);
  				
  				Tools.gzlog("MainActivity", "toggleAuto - " + toggleAuto.isChecked(), 0);
  				
  				if(togglePower.isChecked()){
  					InsertCommend(aq, AL_listviewData.get(index).getOutlet_ID(), "FF0113" + setTypeValue());
  					
  					Tools.gzlog("MainActivity", "toggleAuto onClick", 1);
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
  				Tools.gzlog("MainActivity", "buttonPrev onClick", 1);
  				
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
					setFrameState(index);
					
					// With a connection, fresh state is fetched for the newly selected outlet.
					// Without one, the values already stored in AL_listviewData are shown.
					if (Tools.checkInternetConnection(MainActivity.this)) {
						plug_multistateByOutletID(aq, AL_listviewData.get(index).getOutlet_ID());
					} else {
						// On the cached path, only "1" counts as online. Any other value shows the
						// offline state.
						if (AL_listviewData.get(index).getIsOnline().equals("1")) {
							imageFrame.setImageResource(R.drawable.item_online);
							buttonFan.setVisibility(View.VISIBLE);
							textOffline.setVisibility(View.GONE);
							Tools.gzlog("click", index + " - " + AL_listviewData.get(index).getNatureValue(), 2);
							setNatureStatus(index, AL_listviewData.get(index).getNatureValue());
							setControlStatus(index, AL_listviewData.get(index).getControlValue());
							setFilterStatus(index, AL_listviewData.get(index).getFilterValue());
						}else {
							setOfflineStatus();
						}
					}
					
  				}
  				
  				Tools.gzlog("MainActivity", "buttonPrev onClick", 2);
  			}
  		});
  		
  		buttonNext.setOnClickListener(new Button.OnClickListener() {
  			/*
  		     * 顯示下一個型號
  		     */
  			@Override
  			public void onClick(View v) {
  				Tools.gzlog("MainActivity", "buttonPrev onClick", 1);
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
							Tools.gzlog("click", index + " - " + AL_listviewData.get(index).getNatureValue(), 2);
							setNatureStatus(index, AL_listviewData.get(index).getNatureValue());
							setControlStatus(index, AL_listviewData.get(index).getControlValue());
							setFilterStatus(index, AL_listviewData.get(index).getFilterValue());
						}else {
							setOfflineStatus();
						}
					}
  					
  					Tools.gzlog("MainActivity", "buttonPrev onClick", 2);
  				}
  			}
  		});

  		buttonCart.setOnClickListener(new Button.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent viewIntent = new Intent("android.intent.action.VIEW",
						Uri.parse("http://www.vendor-shop.example"));
				startActivity(viewIntent);
			}
		});
  		
  		Tools.gzlog("MainActivity", "setOnClick", 2);
  	}
}
