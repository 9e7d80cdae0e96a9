package com.telroria.opureapp;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingActivity;
import com.telroria.opureapp.contact.Authorize;
import com.telroria.opureapp.db.DB;
import com.telroria.opureapp.getjsondata.SetJsonData;
import com.telroria.opureapp.jsonclass.GetMultistate_OutletID;
import com.telroria.opureapp.jsonclass.Getplugauth_Phone;
import com.telroria.opureapp.tool.ScreenUtility;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends SlidingActivity {

	ImageButton buttonSlide;
	ImageButton buttonFan;

	RelativeLayout addLayout;
	RelativeLayout controlLayout; // 控制畫面
	TextView textOffline;
	TextView textName;
	ImageView imageFrame;
	ImageView imagePhoto;

	private SlidingMenu slidingMenu;

	private ArrayList<AuthData> AL_listviewData;


	Dialog loadingProgress;
	String phone;
	AQuery aq;
	int index = 0;

	
	static String outletID;
	int Admin_Flag_Count;
	int clickcount;

    float r;
    
	public void JsonCallback(String url, JSONObject object, AjaxStatus status) {
		if (object != null) {
			try {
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
					gt.setPic(object.getJSONArray("data").getJSONObject(i).get("pic").toString());
					gt.setDataUpdate(object.getJSONArray("data").getJSONObject(i).get("dataUpdate").toString());
					C.authorizelist.add(gt);
				}
				Log.i("AppLog", object.toString());
				Log.i("AppLog", "cyReceiver Count");
				String Outlet_ID_List = Tools.ComString(C.authorizelist);
				Log.e("AppLog", Tools.ComString(C.authorizelist));

				String SQL = "SELECT User_Name,PlugName FROM Authorize WHERE Outlet_ID NOT IN (" + Outlet_ID_List + ") and Admin_Flag='U'";
				List<Authorize> Scanlist = DB.get_Cancle_Authorize(SQL);

				for (int i = 0; i < Scanlist.size(); i++) {
					String User_Name = Scanlist.get(i).getUser_Name();
					String Device = Scanlist.get(i).getDevice();
					String MESSAGE = getResources().getString(R.string.pleasewait) + "\n" + User_Name
							+ getResources().getString(R.string.pleasewait) + "\n" + Device;
					Aler_Cancle_Authorize(MESSAGE);
				}

				DB.Delete_SQL("DELETE FROM Authorize WHERE Outlet_ID NOT IN (" + Outlet_ID_List + ")");
				DB.Delete_SQL("DELETE FROM PLUGSTATUS WHERE OutletID NOT IN (" + Outlet_ID_List + ")");

				for (int i = 0; i < C.authorizelist.size(); i++) {
					if (C.authorizelist.get(i).getAdminFlag().equals("U")) {
						Admin_Flag_Count++;
					}
				}
				String SID = "";
				for (int i = 0; i < C.authorizelist.size(); i++) {
					String reg_user = C.authorizelist.get(i).getUserName();
					String ph = C.authorizelist.get(i).getUserName();
					String oid = C.authorizelist.get(i).getOutletID();
					String adminflag = C.authorizelist.get(i).getAdminFlag();
					String device = C.authorizelist.get(i).getDevice();
					String friend = C.authorizelist.get(i).getFriend();
					String fname = C.authorizelist.get(i).getFname();
					Comparison_Authorize_DB(reg_user, adminflag, oid, friend, fname, device, C.authorizelist.get(i).getPic());

					if (i < C.authorizelist.size() - 1) {
						SID = SID + C.authorizelist.get(i).getOutletID() + ",";
					} else {
						SID = SID + C.authorizelist.get(i).getOutletID();
					}
				}
				plug_multistate(aq, SID);

				Log.i("AppLog", "GETAUTH ++");
				Tools.SendBroadCast(MainActivity.this, "JSON", "GETAUTH", null);
				Log.i("AppLog", "GETAUTH --");
				C.authorizelist.clear();
			} catch (JSONException e) {
				Log.e("AppLog", "Fragment_Main Plug_Sate_Json Error" + e.toString());
				e.printStackTrace();
			}
		}
	}

	// ==================================.MultisateParameter.==================================
	public void plug_multistate(AQuery aq, String y) {
		Tools.gzlog("plug_multistate", "plug_multistate", 1);
		String url = "https://server.example/iserver/api/api_sec.php?gettype=getmultistatepara&outletid=" + y;
		String Code = Tools.GetValueShare(aq.getContext(), "COUNTRY_CODE") + Tools.GetValueShare(aq.getContext(), "PHONE");
		Tools.gzlog("plug_multistate", "url" + url, 0);
		Log.e("AppLog", "plug_multistate" + url);
		url = url + Tools.getHashKeyUrl(Code);
		aq.ajax(url, JSONObject.class, this, "plug_multistate_jsonCallback");
		Tools.gzlog("plug_multistate", "plug_multistate", 2);
	}

	public void plug_multistate_jsonCallback(String url, JSONObject json, AjaxStatus status) {
		Tools.gzlog("plug_multistate_jsonCallback", String.valueOf(json), 1);
		if (json != null) {
			Tools.gzlog("plug_multistate_jsonCallback", json.toString(), 0);
			try {
				int x = json.getJSONArray("data").length();
				for (int i = 0; i < x; i++) {
					GetMultistate_OutletID gm = new GetMultistate_OutletID();
					String tmp = json.getJSONArray("data").get(i).toString();
					String[] po;
					po = tmp.split(",");
					gm.setOUTLET_ID(po[0].toString());
					gm.setNatureValue(po[1].toString());
					gm.setControlValue(po[2].toString());
					gm.setFilterValue(po[3].toString());
					gm.setONLINE(po[4].toString());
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

		getAllFile();
		loadingProgress.cancel();

		Tools.gzlog("plug_multistate_jsonCallback", String.valueOf(json), 1);
	}
	
  
	// ==================================MultisateParameterByOutletID==================================
	public void plug_multistateByOutletID(AQuery aq, String y) {
		Tools.gzlog("plug_multistate", "plug_multistate", 1);
		loadingProgress.show();
		String url = "https://server.example/iserver/api/api_sec.php?gettype=getmultistatepara&outletid=" + y;
		String Code = Tools.GetValueShare(aq.getContext(), "COUNTRY_CODE") + Tools.GetValueShare(aq.getContext(), "PHONE");
		Tools.gzlog("plug_multistate", "url" + url, 0);
		Log.e("AppLog", "plug_multistate" + url);
		url = url + Tools.getHashKeyUrl(Code);
		aq.ajax(url, JSONObject.class, this, "plug_multistate_jsonCallbackByOutletID");
		Tools.gzlog("plug_multistate", "plug_multistate", 2);
	}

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
					gm.setOUTLET_ID(po[0].toString());
					gm.setNatureValue(po[1].toString());
					gm.setControlValue(po[2].toString());
					gm.setFilterValue(po[3].toString());
					gm.setONLINE(po[4].toString());
					C.statuslist.add(gm);
				}

				for (int i = 0; i < C.statuslist.size(); i++) {
					String outletID = C.statuslist.get(i).getOUTLET_ID();
					String natureValue = C.statuslist.get(i).getNatureValue();
					String controlValue = C.statuslist.get(i).getControlValue();
					String filterValue = C.statuslist.get(i).getFilterValue();
					String online = C.statuslist.get(i).getONLINE();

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
		
		loadingProgress.cancel();

		Tools.gzlog("plug_multistate_jsonCallback", String.valueOf(json), 1);
	}

	public void CreateDB_Mult(String ID, String Na, String Co, String Fi, String Is) {
		String tmpr2 = String.format("INSERT INTO PLUGSTATUS (OutletID,NatureValue,ControlValue,FilterValue,IsOnline) "
				+ " VALUES ('%S','%S','%S','%S','%S');", ID, Na, Co, Fi, Is);
		Tools.gzlog("SQL", tmpr2, 2);

		DB.Delete_SQL(String.format("DELETE FROM PLUGSTATUS WHERE OutletID='%S'", ID));
		DB.ADD_SQL(tmpr2);
	}

	public void Comparison_Authorize_DB(String user_name, String Admin_Flag, String Outlet_ID, String Friend, String FName, String Device,
			String REC_Time) {

		String SQL1 = "SELECT Rec_Time FROM Authorize WHERE Outlet_ID='" + Outlet_ID + "'";
		String Scan1 = DB.Query_Single(SQL1);
		if (!REC_Time.equals(Scan1)) {
			if (REC_Time.equals("0")) {
				DB.UpData_SQL(String.format("UPDATE Authorize set IS_Authed='%S' WHERE Outlet_ID='%S';", "2", Outlet_ID));
			} else {
				DB.UpData_SQL(String.format("UPDATE Authorize set IS_Authed='%S' WHERE Outlet_ID='%S';", "1", Outlet_ID));
			}
		}
		Log.d("AppLog", "PIC======================" + REC_Time);
		String tmpString = String.format("INSERT INTO Authorize (User_Name,PlugName,Outlet_ID,Admin_Flag,Friend,FName,Device,IS_Authed,Rec_Time) "
				+ " VALUES ('%S'  ,'%s','%S','%S','%S','%S','%S','%S','%S');", user_name, Device, Outlet_ID, Admin_Flag, Friend, FName, Device,
				REC_Time.equals("0") ? "2" : "0", REC_Time);

		String s = String.format("SELECT  Outlet_ID FROM Authorize WHERE Outlet_ID='%S';", Outlet_ID);
		String a = String.format("SELECT  Admin_Flag FROM Authorize WHERE Outlet_ID='%S';", Outlet_ID);
		String u = String.format("UPDATE Authorize set Device='%s',Rec_Time='%S' WHERE Outlet_ID='%S';", Device, REC_Time, Outlet_ID);
		String check = DB.Query_Single(s);
		DB.Query_Single(s);

		if (check.equals(Outlet_ID)) {
			DB.UpData_SQL(u);
		} else {
			Log.i("AppLog", "else");
			if (Admin_Flag.equals("A")) {
				Log.i("AppLog", "A");
				DB.ADD_SQL(tmpString);
				C.ADDPLUG_STATUS = true;

			} else if (Admin_Flag.equals("U")) {

				String WS = "SELECT Outlet_ID FROM Authorize WHERE Outlet_ID='" + Outlet_ID + "'";
				String Outlet_ID_DB = DB.Query_Single(WS);
				if (!Outlet_ID_DB.equals(Outlet_ID)) {
					DB.ADD_SQL(tmpString);
					if (REC_Time.equals("0")) {
						DB.UpData_SQL(String.format("UPDATE Authorize set IS_Authed='%S' WHERE Outlet_ID='%S';", "2", Outlet_ID));
					} else {
						DB.UpData_SQL(String.format("UPDATE Authorize set IS_Authed='%S' WHERE Outlet_ID='%S';", "1", Outlet_ID));
					}
					AlertDialog.Builder builder = new  AlertDialog.Builder(new ContextThemeWrapper( this, android.R.style.Theme_Holo_Light ));

					builder.setTitle(getResources().getString(R.string.makesure))
							.setMessage(user_name + " " + getResources().getString(R.string.newauth) + Device)
							.setPositiveButton(getResources().getString(R.string.OK), new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int id) {

									if (REC_Time.equals("0")) {
										DB.UpData_SQL(String.format("UPDATE Authorize set IS_Authed='%S' WHERE Outlet_ID='%S';", "2", Outlet_ID));
									} else {
										DB.UpData_SQL(String.format("UPDATE Authorize set IS_Authed='%S' WHERE Outlet_ID='%S';", "1", Outlet_ID));
									}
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
									String dd = String.format("DELETE FROM Authorize WHERE Outlet_ID='%S'", Outlet_ID);
									DB.Delete_SQL(dd);
									String Admin_Flag = "U";
									SetJsonData.Json_DEL_Plug(aq, user_name, Outlet_ID, MainActivity.this, Friend, Admin_Flag);
									clickcount++;
									if (Admin_Flag_Count == clickcount) {
										Admin_Flag_Count = 0;
										clickcount = 0;
									}
								}
							});
					new Tools().ChangeDialogStyle(builder, r, 40, 40, MainActivity.this);
				}
			}
		}

	}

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

		});

	}
	
  
	// ---------------------------------------------------.Switch.Function.------------------------------------------------------
	public void setFrameState(int index) {
		Tools.gzlog("setFrameState", "start", 0);

		if (AL_listviewData.get(index).getPlugName().length() > 9) {
			textName.setText(AL_listviewData.get(index).getPlugName().substring(0, 4) + "..."
					+ AL_listviewData.get(index).getPlugName().substring(AL_listviewData.get(index).getPlugName().length() - 4));
		} else {
			textName.setText(AL_listviewData.get(index).getPlugName());
		}
		String check_authed;
		String sql0 = "SELECT IS_Authed FROM Authorize WHERE Outlet_ID='" + AL_listviewData.get(index).getOutlet_ID() + "'";
		check_authed = DB.Query_Single(sql0);

		// ------------------------------------------------------------下載圖片--------------------------------------------------------------

		File imageload = new File("/sdcard/OpureApp/" + AL_listviewData.get(index).getOutlet_ID() + ".png");
		if (check_authed.equals("2")) {
			imagePhoto.setImageResource(R.drawable.defaultimage);
		} else {

			Thread t = new Thread(new Runnable() {
				@Override
				public void run() {
					if (AL_listviewData.get(index).getOutlet_ID() != null) {
						String url = "https://server.example/iserver/images/upload/" + AL_listviewData.get(index).getOutlet_ID() + ".png";
						down_file(url, "/sdcard/OpureApp/");
						String sql3 = String.format("UPDATE Authorize set IS_Authed='%S' WHERE Outlet_ID='%S';", "0",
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
	
}
