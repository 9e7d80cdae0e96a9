/*
 * Fetches notification settings, power-level attributes and monthly reports for one outlet from
 * the plug server. Each method builds a GET URL and appends the suffix that Tools.getHashKeyUrl
 * returns for a phone string. It then runs the request through AQuery, which calls back later with
 * the parsed reply. The two static fetchers store their result in the static maps Textmap and
 * Wattmap and then send a type-specific "NOTIFY" broadcast, so receivers should read a map only
 * after that broadcast arrives. The monthly report is delivered as a Handler message instead.
 */
package com.telroria.opureapp.getjsondata;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.ContextThemeWrapper;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.telroria.opureapp.C;
import com.telroria.opureapp.R;
import com.telroria.opureapp.Tools;
import com.telroria.opureapp.contact.MonthReport;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GetJsonData_MsgType {
	
	/**
	 * Replaced by a new empty map at the start of every notify-settings callback, so it stays
	 * empty when the reply is null or fails before the first row.
	 */
	public static HashMap<String, String> Textmap;
	/**
	 * Replaced by a new empty map at the start of every watt callback; it stays empty when the
	 * reply is null.
	 */
	public static HashMap<String, String> Wattmap;
	public static String[] arr=new String[10];
	
	/**
	 * Set by the getMonthReport callback, and the same list object is passed to the handler as the
	 * message object.
	 */
	List<MonthReport> monthlist;
	
	
	//Notify
	public static void GetJson_Notify_MsgTypeData(AQuery aq,String outletid,final String type,final Context context){
		
		// The type goes into the query and also chooses which broadcast follows the reply;
		// outletid and type are inserted without URL encoding.
		String url="https://plug-server.example/api/api_sec.php?gettype=getiplugmessgedef&outletid="+outletid+"&msgtype="+type+"&usertoken="+C.USERTOKEN;
		// The hash input is the stored country code followed by the stored phone, e.g. "852" and
		// "91234567" give "85291234567".
		String UrlSumAddHash=url+Tools.getHashKeyUrl(Tools.GetValueShare(aq.getContext(),"COUNTRY_CODE")+Tools.GetValueShare(aq.getContext(),"PHONE"));
		Log.d("Alex",UrlSumAddHash);
		// Wrapped in a Holo Light theme and handed to AQuery as the progress indicator for this
		// request.
		ProgressDialog progressDialog = new ProgressDialog(new ContextThemeWrapper(context, android.R.style.Theme_Holo_Light));
		progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(true);		
        progressDialog.setInverseBackgroundForced(false);
        progressDialog.setCanceledOnTouchOutside(true);
        progressDialog.setMessage("Sending...");

		aq.progress(progressDialog).ajax(UrlSumAddHash, JSONObject.class, new AjaxCallback<JSONObject>() {
			public void callback(String url, JSONObject json,AjaxStatus status){
				// A fresh map means values from an earlier outlet or type never remain in it.
				Textmap=new HashMap<String, String>();
		 
				if(json != null){
				    	 
					try{
						// Rows sit under "data". A missing array or a missing field in any row
						// throws JSONException, which is logged, and then no broadcast is sent.
						int jsonLength = json.getJSONArray("data").length();
						Log.i("Alex",json.toString());
						for(int i=0;i<jsonLength;i++)
						{	
							// Only the ID keys carry the row index ("ID0", "ID1", ...). Every
							// other key is overwritten on each row, so after two rows MSG_TYPE and
							// the rest hold the second row's values.
							Textmap.put("ID"+i, json.getJSONArray("data").getJSONObject(i).get("ID").toString());
							Textmap.put("MSG_TYPE", json.getJSONArray("data").getJSONObject(i).get("MSG_TYPE").toString());
							Textmap.put("DEVICE", json.getJSONArray("data").getJSONObject(i).get("DEVICE").toString());
							Textmap.put("DEFAULT_MSG", json.getJSONArray("data").getJSONObject(i).get("DEFAULT_MSG").toString());
							Textmap.put("CUST_MSG", json.getJSONArray("data").getJSONObject(i).get("CUST_MSG").toString());
							Textmap.put("FREQ", json.getJSONArray("data").getJSONObject(i).get("FREQ").toString());		
							Textmap.put("MSG_TO", json.getJSONArray("data").getJSONObject(i).get("MSG_TO").toString());
							Textmap.put("IS_ON", json.getJSONArray("data").getJSONObject(i).get("IS_ON").toString());
							Textmap.put("CLAIM_USER", json.getJSONArray("data").getJSONObject(i).get("CLAIM_USER").toString());
							Textmap.put("REC_TIME", json.getJSONArray("data").getJSONObject(i).get("REC_TIME").toString());
						}
						
						Log.d("Alex","Jason MsgTypeData:"+json.toString());
						// Each known type becomes a broadcast action of the type plus "_D", e.g.
						// "ON" gives "ON_D". Any other type sends nothing, even after a successful
						// parse.
						if(type.equals("SB")){
							Tools.SendBroadCast(context,"NOTIFY","SB_D",null);
						}else if(type.equals("ON")){
							Tools.SendBroadCast(context,"NOTIFY","ON_D",null);
						}else if(type.equals("OF")){
							Tools.SendBroadCast(context,"NOTIFY","OF_D",null);
						}else if(type.equals("AU")){
							Tools.SendBroadCast(context,"NOTIFY","AU_D",null);
						}else if(type.equals("AS")){
							Tools.SendBroadCast(context,"NOTIFY","AS_D",null);
						}else if(type.equals("AF")){
							Tools.SendBroadCast(context,"NOTIFY","AF_D",null);
						}else if(type.equals("OL")){
							Tools.SendBroadCast(context,"NOTIFY","OL_D",null);
						}
					}
					catch (JSONException e)
					{
						Log.e("Alex","Jason:"+e.toString());
					}	        	 
				}
			}
		});
    }
	
	/**
	 * Takes the context before the type, the reverse of the notify-settings method above.
	 */
	public static void GetJson_Notify_MsgTypeData_Watt(AQuery aq,String outletid,final Context context,final String type){
		
		// The type is not part of this query; it is used only after the reply, to pick the
		// broadcast.
		String url="https://plug-server.example/api/api_sec.php?gettype=getattridval&outletid="+outletid+"&usertoken="+C.USERTOKEN;
		String UrlSumAddHash=url+Tools.getHashKeyUrl(Tools.GetValueShare(aq.getContext(),"COUNTRY_CODE")+Tools.GetValueShare(aq.getContext(),"PHONE")); 
		Log.d("Alex",UrlSumAddHash);
			
		Tools tool=new Tools();
		// Uses the wait dialog built by Tools rather than a ProgressDialog.
		Dialog  dialog = tool.getDialog(context, context.getResources().getString(R.string.pleasewait));
		
		aq.progress(dialog).ajax(UrlSumAddHash, JSONObject.class, new AjaxCallback<JSONObject>() {
			public void callback(String url, JSONObject json,AjaxStatus status){
				Wattmap=new HashMap<String, String>();
		 
				if(json != null){
				    	 
					try{
						// Reads twelve keys from the top level of the reply, not from a "data"
						// array. If a key such as "fee" is missing, getString throws, so the keys
						// read before it stay in Wattmap but no broadcast is sent.
						Wattmap.put("outletid", json.getString("outletid"));
						Wattmap.put("status", json.getString("status"));
						Wattmap.put("attrid", json.getString("attrid"));
						Wattmap.put("standby", json.getString("standby"));
						Wattmap.put("normal", json.getString("normal"));
						Wattmap.put("medium", json.getString("medium"));
						Wattmap.put("heavy", json.getString("heavy"));		
						Wattmap.put("usetime", json.getString("usetime"));
						Wattmap.put("standbytime", json.getString("standbytime"));
						Wattmap.put("offtime", json.getString("offtime"));
						Wattmap.put("overloadwatt", json.getString("overloadwatt"));
						Wattmap.put("fee", json.getString("fee"));
						Log.d("Alex","Jason MsgTypeData_Watt:"+json.toString());
						
						// The action is the type plus "_W". "ON" and "OF" have no case here, so
						// they get no watt broadcast.
						if(type.equals("SB")){
							Log.i("Alex","Send BroadCast TO SB_W");
							Tools.SendBroadCast(context,"NOTIFY","SB_W",null);
						}else if(type.equals("AU")){
							Log.i("Alex","Send BroadCast TO AU_W");
							Tools.SendBroadCast(context,"NOTIFY","AU_W",null);
						}else if(type.equals("AS")){
							Log.i("Alex","Send BroadCast TO AS_W");
							Tools.SendBroadCast(context,"NOTIFY","AS_W",null);
						}else if(type.equals("AF")){
							Log.i("Alex","Send BroadCast TO AF_W");
							Tools.SendBroadCast(context,"NOTIFY","AF_W",null);
						}else if(type.equals("OL")){
							Log.i("Alex","Send BroadCast TO OL_W");
							Tools.SendBroadCast(context,"NOTIFY","OL_W",null);
						}
					}
					catch (JSONException e)
					{
						Log.e("Alex","Jason:"+e.toString());
					}	        	 
				}
			}
		});
    }
	
	/**
	 * This is an instance method because the result is kept in monthlist. The handler receives
	 * what=1 with the list as obj. This URL carries no usertoken.
	 */
	public void getMonthReport(final Activity activity,AQuery aq,String outletid,final Handler handler){
		

		String url="https://plug-server.example/api/api_sec.php?gettype=getmonthlyreport&outletid="+outletid;
		String UrlSumAddHash=url+Tools.getHashKeyUrl(Tools.GetValueShare(aq.getContext(),"COUNTRY_CODE")+Tools.GetValueShare(aq.getContext(),"PHONE")); 
		Log.d("Alex","getMonthReport Uri="+UrlSumAddHash);
		
		Tools tool=new Tools();
		Dialog  dialog = tool.getDialog(activity, activity.getResources().getString(R.string.pleasewait));
		aq.progress(dialog).ajax(UrlSumAddHash, JSONObject.class, new AjaxCallback<JSONObject>() {
			public void callback(String url, JSONObject json,AjaxStatus status){	 
			
				if(json != null){
					// A new list is created for each non-null reply, so a list delivered earlier
					// is never appended to.
					monthlist=new ArrayList<MonthReport>();
					
						try{
							// A missing field in any row throws, so no message is sent and the
							// partly filled list stays in monthlist.
							int jsonLength = json.getJSONArray("data").length();
							for(int i = 0;i<jsonLength;i++)
							{
								MonthReport mo=new MonthReport();
								mo.setMONTH_ID(json.getJSONArray("data").getJSONObject(i).get("MONTH_ID").toString());
								mo.setT_SAVE(json.getJSONArray("data").getJSONObject(i).get("T_SAVE").toString());
								mo.setM_SAVE(json.getJSONArray("data").getJSONObject(i).get("M_SAVE").toString());
								mo.setM_BILL(json.getJSONArray("data").getJSONObject(i).get("M_BILL").toString());
								mo.setM_CO2(json.getJSONArray("data").getJSONObject(i).get("M_CO2").toString());
								mo.setM_GREEN(json.getJSONArray("data").getJSONObject(i).get("M_GREEN").toString());
								// The server key is "OWNER", stored through setM_OWNER.
								mo.setM_OWNER(json.getJSONArray("data").getJSONObject(i).get("OWNER").toString());
								mo.setREC_TIME(json.getJSONArray("data").getJSONObject(i).get("REC_TIME").toString());
								monthlist.add(mo);
							}
								
								// The message is sent only after every row has parsed. An empty
								// "data" array still produces what=1 with an empty list.
								Message msg=new Message();
								msg.obj=monthlist;
								msg.what=1;
								handler.sendMessage(msg);
						}
						catch (JSONException e)
						{
							Log.d("Alex","getMonthReport error"+e.toString());
						}
				}
					
				}
		});
	}
}
