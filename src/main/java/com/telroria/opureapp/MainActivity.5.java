package com.telroria.opureapp;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingActivity;
import com.telroria.opureapp.tool.ScreenUtility;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends SlidingActivity {

	private ArrayList<AuthData> AL_listviewData;
  
	AQuery aq;

	ImageView imagePanel;

	ToggleButton togglePower;
	ToggleButton toggleIon;
	ToggleButton toggleTio2;
	ToggleButton toggleLock;
	ToggleButton toggleAuto;

	ImageView imageDegreeTen;
	ImageView imageDegreeOne;
	TextView textDegree;

	ImageButton buttonControlUp;
	ImageButton buttonControlDown;
	ToggleButton toggleSleep;
	ToggleButton toggleTurbo;

	Button buttonWetNum;
	ImageView imageTimer;

	Dialog loadingProgress;

	boolean haveWater;
	boolean[] filterStatus;
	boolean isDegreeC;
	int degree;
	boolean degreeChange;
	int wetIndex;
	int hour;
	int index;
	final String[] wetNumArray;

	float r;
	
	int[] white;
	
	ImageView imageFilterPoint1;
	ImageView imageFilterPoint2;
	ImageView imageFilterPoint3;
	ImageView imageFilterPoint4;

	
	
	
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
					hour = index + 1;
					InsertCommend(aq, AL_listviewData.get(MainActivity.this.index).getOutlet_ID(),"FF01120"+hour);
					setNumberImage(hour, imageTimer, white);
				}
			}

		}
		ClickListener click = new ClickListener(chkItem);

		String[] stringArray = { "1", "2", "3", "4", "5", "6", "7", "8", "9",
				getResources().getString(R.string.setTimer),
		};
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.selectHour);
		builder.setSingleChoiceItems(stringArray, chkItem, click);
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
		Tools.gzlog("MainActivity", "setFanSpeed", 1);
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
		Tools.gzlog("MainActivity", "setFanSpeed", 2);
	}


	public void switchDegree(boolean isChecked) {
		Tools.gzlog("MainActivity", "switchDegree", 1);
		if (isChecked) {
			textDegree.setText(R.string.degreeC);
			Tools.gzlog("MainActivity", "switchDegree degreeC", 0);
		} else {
			textDegree.setText(R.string.degreeF);
			Tools.gzlog("MainActivity", "switchDegree degreeF", 0);
		}
		Tools.gzlog("MainActivity", "switchDegree", 2);
	}

	/**
	 * num is used directly as an index into target. It must lie within the array, and a negative
	 * degree would give a negative digit here.
	 */
	public void setNumberImage(int num, ImageView iv, int[] target) {
		Tools.gzlog("MainActivity", "setNumberImage", 2);
		Tools.gzlog("MainActivity", "setNumberImage - "+num, 0);
		iv.setImageResource(target[num]);
		Tools.gzlog("MainActivity", "setNumberImage", 2);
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
		String version = Build.VERSION.RELEASE;
		if (version.indexOf(".") != -1) {
			version = version.substring(0, version.indexOf("."));
		}
		// Before Android 10, split("") yields a leading empty string
		int piu = Float.valueOf(version) < 10 ? 1 :0 ;

		// The highest bit drives imageFilterPoint4 and filterStatus[0], so point numbers run
		// opposite to array indexes.
		if (tmpC[0+piu].equals("1")) {
			imageFilterPoint4.setImageResource(R.drawable.filterstatus_bad);
			filterStatus[0] = true;
		} else {
			imageFilterPoint4.setImageResource(R.drawable.filterstatus_good);
			filterStatus[0] = false;
		}
		if (tmpC[1+piu].equals("1")) {
			imageFilterPoint3.setImageResource(R.drawable.filterstatus_bad);
			filterStatus[1] = true;
		} else {
			imageFilterPoint3.setImageResource(R.drawable.filterstatus_good);
			filterStatus[1] = false;
		}
		if (tmpC[2+piu].equals("1")) {
			imageFilterPoint2.setImageResource(R.drawable.filterstatus_bad);
			filterStatus[2] = true;
		} else {
			imageFilterPoint2.setImageResource(R.drawable.filterstatus_good);
			filterStatus[2] = false;
		}
		if (tmpC[3+piu].equals("1")) {
			imageFilterPoint1.setImageResource(R.drawable.filterstatus_bad);
			filterStatus[3] = true;
		} else {
			imageFilterPoint1.setImageResource(R.drawable.filterstatus_good);
			filterStatus[3] = false;
		}
	}

	public void Get_Server_Info(AQuery ac) {
		Tools.gzlog("MainActivity", "Get_Server_Info", 1);
		String url = "https://api.example/iserver/api/api_sec.php?"
				+ "gettype=" + "getserverinfo"
				+ "&devicetype=" + "TISC03" + Tools.getHashKeyUrl(
				(Tools.GetValueShare(ac.getContext(), "COUNTRY_CODE")
                    + Tools.GetValueShare(ac.getContext(), "PHONE")));

         Log.i("Jordan","Get_Server_Info="+url);


		ac.ajax(url, JSONObject.class, new AjaxCallback<JSONObject>(){
				@Override
				public void callback(String url, JSONObject json, AjaxStatus status)
			{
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

						Tools.gzlog("MainActivity", "server - "+server, 1);
						Tools.gzlog("MainActivity", "report_time - "+report_time, 1);
						Tools.gzlog("MainActivity", "time_stamp - "+time_stamp, 1);
						Tools.SetValueShare(getApplicationContext(),
								"TIME_STAMP", time_stamp);
						Tools.SetValueShare(getApplicationContext(),
								"REPORT_TIME", report_time);
						Tools.SetValueShare(getApplicationContext(), "SERVER",
								server);
						Log.i("Jordan", "report_time=" + report_time	+ "time_stamp=" + time_stamp);

                        float system_Verson = 0;
                        PackageInfo info;
                        String str = null;
                        try {

                            info = getPackageManager().getPackageInfo(
                                    getPackageName(), 0);
                            str = info.versionName;

                        } catch (PackageManager.NameNotFoundException e) {
                            e.printStackTrace();
                        }
                        // Both versions are compared as decimal numbers. versionName must parse as
                        // a float, and this call sits outside the JSONException catch.
                        system_Verson = Float.parseFloat(str);
                        Log.i("Jordan", "jsonVersion=" + jsonVersion + "system_Verson=" + system_Verson );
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
                                                    Uri uri=Uri.parse("https://play.google.com/store/apps/details?id=com.telroria.opureapp&hl=zh-TW");
                                                    Intent intent = new Intent(Intent.ACTION_VIEW,uri);
                                                    startActivity(intent);

                                                }
                                            } )
                                    .show();

                        }
                        Tools.gzlog("MainActivity", "Get_Server_Info", 1);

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
			Type_value += 1;

		if (toggleAuto.isChecked())
			Type_value += 2;

		if (toggleTio2.isChecked())
			Type_value += 4;

		if (toggleIon.isChecked())
			Type_value += 8;

		if (toggleLock.isChecked())
			Type_value += 16;

		if (!haveWater)
			Type_value += 64;
		if (!isDegreeC)
			Type_value += 32;

		if (toggleSleep.isChecked())
			Type_value += 128;

		// Values up to 15 get a leading zero so the result is always at least two hex digits.
		// Power alone gives "01", power plus lock gives "11".
		if (Type_value > 15) {
					return Integer.toHexString(Type_value);
		} else {
			return "0" + Integer.toHexString(Type_value);
		}
	}

	/**
	 * Returns early without the loading dialog when there is no connection or the device is marked
	 * offline ("0"). In that case no request is sent.
	 */
	public void InsertCommend(AQuery ac, String outletID, final String shareValue) {

		if (!Tools.checkInternet(this)) {
			noInternetDialog().show();
			return;
		}
		if (AL_listviewData.get(index).getIsOnline().equals("0")) {
			offlineDialog().show();
			setOfflineStatus();
			return;
		}
		// Shown before the request and cancelled in the callback, whether or not JSON came back.
		loadingProgress.show();
		String url = "https://api.example/iserver/api/api_sec.php?"
				+ "gettype=" + "setstatepara"
				+ "&outletid=" + outletID
				+ "&targetpara=" + shareValue
				+ Tools.getHashKeyUrl((Tools.GetValueShare(ac.getContext(),
				"COUNTRY_CODE") + Tools.GetValueShare(
				ac.getContext(), "PHONE")));
		Tools.gzlog("InsertCommend url", "Get_Server_Info="+url, 2);

		ac.ajax(url, JSONObject.class, new AjaxCallback<JSONObject>() {
			@Override
			public void callback(String url, JSONObject json, AjaxStatus status) {
				Tools.gzlog("status", "status"+status.getCode(), 0);
				if (json != null) {
					try {
						String statepara = json.getJSONObject("data").getString("statepara");
						String[] appStatus = statepara.split(",");
						Tools.gzlog("statepara", "statepara - "+statepara, 2);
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
						setNatureStatus(
								index,
								AL_listviewData.get(index)
										.getNatureValue());
						setFilterStatus(
								index,
								AL_listviewData.get(index)
										.getFilterValue());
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


}
