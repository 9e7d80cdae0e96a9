package com.telroria.opureapp;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.androidquery.AQuery;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingActivity;
import com.telroria.opureapp.contact.Authorize;
import com.telroria.opureapp.contact.Plug_Status;
import com.telroria.opureapp.db.DB;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

public class MainActivity extends SlidingActivity {
	private SlidingMenu slidingMenu;
	AQuery aq;
	int degree;
	boolean degreeChange;
	int index;
	String phone;
	ImageView imagePhoto;
	ImageView imageFrame;
	TextView textOffline;
	RelativeLayout addLayout;
	RelativeLayout controlLayout;
	ImageButton buttonSlide;
	ImageButton buttonFan;
	Dialog loadingProgress;
	static String outletID;
	private ArrayList<AuthData> AL_listviewData;
	public class Main_BroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("UPDATEPLUGLIST")) {
				Tools.gzlog("MainActivity", "Receiver - UPDATEPLUGLIST", 1);
				Plug_Sate_Json(aq, MainActivity.this, phone);
				Tools.gzlog("MainActivity", "Receiver - UPDATEPLUGLIST", 2);
			}
			else if (intent.getAction().equals("UPDATEPLUGIMAGE")) {
				Tools.gzlog("MainActivity", "Receiver - UPDATEPLUGIMAGE", 1);
				if(index > -1)
				{
					File file = new File("/sdcard/OpureApp/" + AL_listviewData.get(index).getOutlet_ID() + ".png");
					if (file.exists()) {
						Bitmap bm = BitmapFactory.decodeFile(file.getAbsolutePath());
						imagePhoto.setImageBitmap(bm);
					} else {
						imagePhoto.setImageResource(R.drawable.defaultimage);
					}
					DB.UpData_SQL(String
							.format("UPDATE Authorize set IS_Authed='%S' WHERE Outlet_ID='%S';",
									"0",
									AL_listviewData.get(index)
											.getOutlet_ID()));
				}
				Tools.gzlog("MainActivity", "Receiver - UPDATEPLUGIMAGE", 2);
			}
			if(intent.getAction().equals("DEL_PLUG_Fail"))
			{
				Tools.gzlog("DEL_PLUG_Fail", "DEL_PLUG_Fail", 2);
			}
			if(intent.getAction().equals("DEL_PLUG_SUCCESS"))
			{
				Tools.gzlog("DEL_PLUG_SUCCESS", "DEL_PLUG_SUCCESS", 2);

				addLayout.setVisibility(View.VISIBLE);
			}
		}
	}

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
				Tools.gzlog("onLine 1", "onLine - " + i + " - " + ONLINE, 2);
				mDate = new AuthData(outletID, Phone, natureValue,
						controlValue, FilterValue, device, adminFlag, friend,
						ONLINE);
				AL_listviewData.add(mDate);
				Log.e("Morgan", "BEO OUT");
			}
		} else {
			if (listData.size() > listPlugData.size()) {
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
						Tools.gzlog("FilterValue 1", "FilterValue - " + i + " - " + FilterValue, 2);
					} catch (Exception e) {
						natureValue = "2A_00000000000000";
						controlValue = "2B_0000000000";
						FilterValue = "2C_0000000000000000";
						ONLINE = "0";
					}
					Tools.gzlog("onLine 2", "onLine - " + i + " - " + ONLINE, 2);
					mDate = new AuthData(outletID, Phone, natureValue,
							controlValue, FilterValue, device, adminFlag,
							friend, ONLINE);
					AL_listviewData.add(mDate);
				}
			}
		}
		if (AL_listviewData.size() > 0) {
			if (outletID.length() > 0) {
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
			Tools.gzlog("getIsOnline", "getIsOnline - " + AL_listviewData.get(index).getIsOnline(), 2);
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
		loadingProgress.cancel();
	}

	public String down_file(String strUrl, String savePath) {
		Tools.gzlog("down_file", strUrl, 0);
		Tools.gzlog("down_file", savePath, 0);
		URL url = null;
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
		Tools.SendBroadCast(MainActivity.this,
				"UPDATEPLUGIMAGE", null, null);
		Tools.gzlog("down_file", strUrl, 1);
		return savePath + fileName;
	}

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

	public AlertDialog noInternetDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.error);
		builder.setMessage(R.string.internetError);
		builder.setPositiveButton(R.string.OK, null);
		return builder.create();
	}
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
			Tools.gzlog("setNatureValue", "setNatureValue - " + natureValue, 2);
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
					Manifest.permission.ACCESS_COARSE_LOCATION}, 123);
		} else {
			ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA,
					Manifest.permission.READ_EXTERNAL_STORAGE,
					Manifest.permission.WRITE_EXTERNAL_STORAGE,
					Manifest.permission.READ_CONTACTS,
					Manifest.permission.GET_ACCOUNTS,
					Manifest.permission.ACCESS_FINE_LOCATION,
					Manifest.permission.ACCESS_COARSE_LOCATION}, 123);
		}

	}
}
