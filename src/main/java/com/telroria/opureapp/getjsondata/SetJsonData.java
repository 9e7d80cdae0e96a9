/*
 * Sends plug commands and setting changes to the plug server: on/off state, the notification
 * switch, device name, authorization removal, timers, the push token and picture flags. Each
 * static method builds a GET URL and appends Tools.getHashKeyUrl for a phone string, either passed
 * in or made from the stored country code plus phone. It then fires the request with AQuery.
 * Replies arrive later in a callback; most only log or read the "status" field. The on/off, delete
 * and SetPIC methods report through Tools.SendBroadCast so the screens can react. None of these
 * methods return a result to the caller.
 */
package com.telroria.opureapp.getjsondata;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.util.Log;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.telroria.opureapp.App;
import com.telroria.opureapp.C;
import com.telroria.opureapp.R;
import com.telroria.opureapp.Tools;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class SetJsonData {

	Context context;
	AQuery aq=new AQuery(context);
	
	/**
	 * Applies UTF-8 form encoding, e.g. "Desk lamp" becomes "Desk+lamp" and "a&b" becomes "a%26b".
	 * String.valueOf turns null into the text "null". If UTF-8 is unsupported, the text is
	 * returned unencoded.
	 */
	private static String encodeParam(String value){
		String text=String.valueOf(value);
		try {
			return URLEncoder.encode(text,"UTF-8");
		} catch (UnsupportedEncodingException e) {
			return text;
		}
	}
	
	/**
	 * The hash uses the phone argument, not the stored values. Status "0" sends one fixed target
	 * code and any other non-null string, including "", sends the other; status must not be null.
	 */
	public static void Json_Plug_Stause_ON_OFF(AQuery aq,String outletid,String status,final Context context,String phone){
		
		String url="https://plug-server.example/api/api_sec.php?gettype=setstatepara&outletid="+outletid+"&targetpara=";
		if(status.equals("0")){
			url=url+"04900100";
		}else{
			url=url+"04900200";
		}
		
		String UrlSumAddHash=url+Tools.getHashKeyUrl(phone);
		Log.d("Alex",UrlSumAddHash);
		
		Tools tool=new Tools();
		// Tools builds the wait dialog, which AQuery shows for the duration of this request.
		ProgressDialog dialog=tool.CreateDialog(context, context.getResources().getString(R.string.pleasewait));
		
		aq.progress(dialog).ajax(UrlSumAddHash, JSONObject.class, new AjaxCallback<JSONObject>() {
			public void callback(String url, JSONObject json,AjaxStatus status){		 
				if(json != null){
		
					try
					{
						Log.d("Alex","IN_Json:"+json.toString());
						// A reply status of "0" broadcasts BUTTON_STATUS_0 and any other value
						// broadcasts BUTTON_STATUS_1. A reply without "status" throws, and nothing
						// is broadcast.
						String getStatus=json.get("status").toString();
						 Log.d("Alex","getStatus="+getStatus);
						 if(getStatus.equals("0")){
							 Tools.SendBroadCast(context, "JSON", "BUTTON_STATUS_0", null);
						 }else{
							 Tools.SendBroadCast(context, "JSON", "BUTTON_STATUS_1", null);
						 }
						
					}
					catch (JSONException e)
					{
						e.printStackTrace();
					}		        	 
				}
			}
		});
	}
	
	//Notify
	public static void Json_Plug_Notify_ON_OFF(AQuery aq,String outletid,String status){
		
		// Message type and key are fixed in the URL; the value is the given status and the phone
		// the stored country code and phone. No dialog is shown, and the reply is only printed.
		String PhoneCountry=Tools.GetValueShare(aq.getContext(),"COUNTRY_CODE")+Tools.GetValueShare(aq.getContext(),"PHONE");
		// The stored country code plus phone is used both as the phone parameter and as the hash
		// input; status goes into msgvalue unencoded.
		String url="https://plug-server.example/api/api_sec.php?gettype=setonemsgdef&outletid="+outletid+"&msgtype=ON&msgkey=IS_ON&msgvalue="+status+"&phone="+PhoneCountry+"&usertoken="+C.USERTOKEN;
		String Final=url+Tools.getHashKeyUrl(PhoneCountry);
		aq.ajax(Final, JSONObject.class, new AjaxCallback<JSONObject>() {
			public void callback(String url, JSONObject json,AjaxStatus status){		 
				if(json != null){
					System.out.println(json.toString());
				}
			}
		});
		
	}
	
	/**
	 * Only devicename is encoded; outletid is inserted as given.
	 */
	public static void Json_Plug_Name(AQuery aq,String outletid,String devicename){
		String url="https://plug-server.example/api/api_sec.php?gettype=setdevicename&devicename="+encodeParam(devicename)+"&outletid="+outletid+"&usertoken="+C.USERTOKEN;
		String UrlSumAddHash=url+Tools.getHashKeyUrl(Tools.GetValueShare(aq.getContext(),"COUNTRY_CODE")+Tools.GetValueShare(aq.getContext(),"PHONE")); 
		Log.d("Alex","Json_Plug_Name "+UrlSumAddHash);
		
		aq.ajax(UrlSumAddHash, JSONObject.class, new AjaxCallback<JSONObject>() {
			public void callback(String url, JSONObject json,AjaxStatus status){
		
				String RegStatus = null;			 
				if(json != null){
				    	 
					try
					{
						RegStatus=json.toString();
						// The status is only logged; the caller gets no result and no broadcast.
						RegStatus = json.get("status").toString();
						Log.i("Alex","ChangeName="+RegStatus);
					}
					catch (JSONException e)
					{
						Log.e("Alex",e.toString());
					}	        	 
				}
			}
		});
	}
	
	/**
	 * Calls the same endpoint with an empty devicename and no outletid or usertoken. The reply
	 * status is read and then dropped without logging.
	 */
	public static void Json_Plug_Name(AQuery aq){
		String url="https://plug-server.example/api/api_sec.php?gettype=setdevicename&devicename=";
		String UrlSumAddHash=url+Tools.getHashKeyUrl(Tools.GetValueShare(aq.getContext(),"COUNTRY_CODE")+Tools.GetValueShare(aq.getContext(),"PHONE"));
		aq.ajax(UrlSumAddHash, JSONObject.class, new AjaxCallback<JSONObject>() {
			public void callback(String url, JSONObject json,AjaxStatus status){
		
				String RegStatus = null;			 
				if(json != null){
				    	 
					try
					{
						RegStatus=json.toString();
						RegStatus = json.get("status").toString();
					}
					catch (JSONException e)
					{
						Log.e("Alex",e.toString());
					}	        	 
				}
			}
		});
	}
	
	/**
	 * When adminphone is "A", input is sent as username; for any other non-null value, input is
	 * sent as phone and the phone argument as friendphone. Both branches hash the stored country
	 * code plus phone, not the phone argument.
	 */
	public static void Json_DEL_Plug(AQuery aq,String input,String outlet,final Context context,String phone,String adminphone){
		String UrlSumAddHash;
		String url;
		
		if(adminphone.equals("A")){
			url="https://plug-server.example/api/api_sec.php?gettype=delplugauth&outletid="+outlet+"&username="+input+"&usertoken="+C.USERTOKEN;
			UrlSumAddHash=url+Tools.getHashKeyUrl(Tools.GetValueShare(aq.getContext(),"COUNTRY_CODE")+Tools.GetValueShare(aq.getContext(),"PHONE")); 
		}else{
			url="https://plug-server.example/api/api_sec.php?gettype=delplugauth&outletid="+outlet+"&phone="+input+"&friendphone="+phone+"&usertoken="+C.USERTOKEN;
			UrlSumAddHash=url+Tools.getHashKeyUrl(Tools.GetValueShare(aq.getContext(),"COUNTRY_CODE")+Tools.GetValueShare(aq.getContext(),"PHONE"));
		}
	
		Log.i("Alex",UrlSumAddHash);
		aq.ajax(UrlSumAddHash, JSONObject.class, new AjaxCallback<JSONObject>() {
			public void callback(String url, JSONObject json,AjaxStatus status){
					if(json != null){
				    	 
						try
						{
							String getStatus=json.getString("status");
							// "1" broadcasts DEL_PLUG_SUCCESS and "0" broadcasts DEL_PLUG_Fail;
							// any other status sends neither.
							if(getStatus.equals("1")){
								Log.i("Alex","++add_Plug DEL_PLUG_SUCCESS");
								Tools.SendBroadCast(context, "ADDPLUG", "DEL_PLUG_SUCCESS", null);
								Log.i("Alex","--add_Plug DEL_PLUG_SUCCESS");
							}else if(getStatus.equals("0")){
								Log.i("R","++add_Plug ADD_PLUG_Fail");
								Tools.SendBroadCast(context, "ADDPLUG", "DEL_PLUG_Fail", null);
								Log.i("Alex","--add_Plug DEL_PLUG_Fail");
							}
							
							// Sent after any reply that has a status, so the plug list reloads
							// whether or not the deletion succeeded.
							Tools.SendBroadCast(context,"UPDATEPLUGLIST",null, null);
						}
						catch (JSONException e)
						{
							e.printStackTrace();
						}		                	 
					}
			}
		});
	}
	
	/**
	 * The hash uses the phone argument; id is sent as userid.
	 */
	public static void Set_Timer(AQuery aq,String outletid,int trigertime,int endtime,String target,String phone,String id,String title){

		// %s keeps each argument's case, and ints come out as plain decimals. The title is sent
		// encoded: "a b" goes as "a+b".
		String url="https://plug-server.example/api/api_sec.php?gettype=addiplugtimer&"+"outletid=%s&trigertime=%s&endtime=%s&target=%s&phone=%s&userid=%s&title=%s&disabled=0&usertoken=%s";
		
		// The eight arguments fill the %s slots in order, so reordering them puts values under the
		// wrong keys. For example, trigertime 480 and endtime 540 give
		// "trigertime=480&endtime=540"; disabled=0 is fixed.
		String urll =String.format(url,outletid,trigertime,endtime,target,phone,id,encodeParam(title),C.USERTOKEN);
		String UrlSumAddHash=urll+Tools.getHashKeyUrl(phone); 
		Log.e("Alex","Set_Timer "+UrlSumAddHash);
		
		aq.ajax(UrlSumAddHash, JSONObject.class, new AjaxCallback<JSONObject>() {
			public void callback(String url, JSONObject json,AjaxStatus status){
					if(json != null){
						try
						{
							String getStatus=json.toString();
							// The status is read and discarded; only a parse failure is logged.
							getStatus = json.get("status").toString();
				
						}
						catch (JSONException e)
						{
							Log.e("Alex",e.toString());
						}		                	 
					}
				}
		});
	}
	
	/**
	 * timerid is sent as the id parameter, and the hash uses the stored country code plus phone.
	 */
	public static void Del_Timer(AQuery aq,String outletid,String timerid){

		String url="https://plug-server.example/api/api_sec.php?gettype=deliplugtimer&outletid="+outletid+"&id="+
		timerid+"&usertoken="+C.USERTOKEN;
		
		String UrlSumAddHash=url+Tools.getHashKeyUrl(Tools.GetValueShare(aq.getContext(),"COUNTRY_CODE")+Tools.GetValueShare(aq.getContext(),"PHONE")); 
		Log.d("Alex","DEL_Timer "+UrlSumAddHash);
		
		aq.ajax(UrlSumAddHash, JSONObject.class, new AjaxCallback<JSONObject>() {
			public void callback(String url, JSONObject json,AjaxStatus status){
					if(json != null){
						try
						{
							String getStatus=json.toString();
							getStatus = json.get("status").toString();
				
						}
						catch (JSONException e)
						{
							Log.e("Alex",e.toString());
						}		                	 
					}
				}
		});
	}
	
	/**
	 * Registers the push token. apid and PhoneNumber go in unencoded, and PhoneNumber is also the
	 * hash input. Brand and model are joined by "_", e.g. brand "Acme" and model "X 1" give
	 * "Acme_X+1"; pushtype is fixed to "jpush".
	 */
	public static void UpdataApID(AQuery aq,String apid,String PhoneNumber){
		
		Date d = new Date();
		
		String url;
		String UrlSumAddHash;
		
		try {
			url="https://plug-server.example/api/api_sec.php?gettype=setpushtoken&devicetoken="+apid+"&phone="+PhoneNumber
					+"&usertoken="+C.USERTOKEN
					+"&devicetype="+App.tiscType
					+"&phonetype="+URLEncoder.encode(android.os.Build.BRAND,"UTF-8") +URLEncoder.encode("_","UTF-8")+URLEncoder.encode(android.os.Build.MODEL,"UTF-8")
					+"&pushtype="+"jpush";
			
			UrlSumAddHash=url+Tools.getHashKeyUrl(PhoneNumber);
		} catch (UnsupportedEncodingException e){
			e.printStackTrace();
			UrlSumAddHash=null;
		}
		
		// Logs the full request URL through Tools.gzlog before sending.
		Tools.gzlog("UpdataApID","UpdataApID"+UrlSumAddHash, Tools.logEnd);
		aq.ajax(UrlSumAddHash, JSONObject.class, new AjaxCallback<JSONObject>() {
			
			public void callback(String url, JSONObject json,AjaxStatus status){
				if(json != null){
					json.toString();
					Tools.gzlog("UpdataApID","return - "+json.toString(), Tools.logEnd);
				}
			}
		});
		
	}
	
	/**
	 * Asks the server to update the outlet's picture; the reply status is only logged through
	 * Tools.gzlog.
	 */
	public static void UpdataPIC(AQuery aq,String outletid){
		
		String url="https://plug-server.example/api/api_sec.php?gettype=updatepic&outletid="+outletid+"&usertoken="+C.USERTOKEN;
		String PhoneCountry=Tools.GetValueShare(aq.getContext(),"COUNTRY_CODE")+Tools.GetValueShare(aq.getContext(),"PHONE");
		String Final=url+Tools.getHashKeyUrl(PhoneCountry);

		Tools.gzlog("UpdataPIC","url - "+Final, 0);
		
		aq.ajax(Final, JSONObject.class, new AjaxCallback<JSONObject>() {
			public void callback(String url, JSONObject json,AjaxStatus status){
					if(json != null){
						try {
							String status_update=json.toString();
							status_update = json.get("status").toString();
							
							Tools.gzlog("UpdataPIC","UpdataPIC status="+status_update, 0);
						} catch (JSONException e) {
							Log.e("Alex",e.toString());
						}
					    	 
					}
			}
		});
	}
	
	/**
	 * Sends picurl=0. After any non-null reply it broadcasts ADDPLUG/FLASH without checking the
	 * status.
	 */
	public static void SetPIC(AQuery aq,final Context context,String outletid){
		
		String url="https://plug-server.example/api/api_sec.php?gettype=setpicurl&outletid="+outletid+"&picurl=0&usertoken="+C.USERTOKEN;
		String PhoneCountry=Tools.GetValueShare(aq.getContext(),"COUNTRY_CODE")+Tools.GetValueShare(aq.getContext(),"PHONE");
		String Final=url+Tools.getHashKeyUrl(PhoneCountry);
		
		Log.d("Alex","SetPIC "+Final);
		
		aq.ajax(Final, JSONObject.class, new AjaxCallback<JSONObject>() {
			public void callback(String url, JSONObject json,AjaxStatus status){
					if(json != null){
						Log.i("Alex","SetPIC="+json.toString());
						Log.d("Alex", "FLASH++");
						Tools.SendBroadCast(context,"ADDPLUG","FLASH",null);
						Log.d("Alex", "FLASH--");
					}
			}
		});
		
	}
	
	/**
	 * Sends the same request as SetPIC, but the reply is only logged and no FLASH broadcast is
	 * sent.
	 */
	public static void SetPIC2(AQuery aq,final Context context,String outletid){
		
		String url="https://plug-server.example/api/api_sec.php?gettype=setpicurl&outletid="+outletid+"&picurl=0&usertoken="+C.USERTOKEN;
		String PhoneCountry=Tools.GetValueShare(aq.getContext(),"COUNTRY_CODE")+Tools.GetValueShare(aq.getContext(),"PHONE");
		String Final=url+Tools.getHashKeyUrl(PhoneCountry);
		
		Log.d("Alex","SetPIC "+Final);
		
		aq.ajax(Final, JSONObject.class, new AjaxCallback<JSONObject>() {
			public void callback(String url, JSONObject json,AjaxStatus status){
					if(json != null){
						Log.i("Alex","SetPIC="+json.toString());
					}
			}
		});
		
	}
	
	//取消插頭授權
	public static void cancelAuthorize(final Activity activity, final AQuery aq , String outletid, String phone,String friendPhone){
		
		// Fills outletid, username and friendphone in order, unencoded, with admintype fixed to U
		// and no usertoken; the hash uses the phone argument.
		String url="https://plug-server.example/api/api_sec.php?gettype=delplugauth_2&outletid=%s&username=%s&friendphone=%s&admintype=U";
		String Url=String.format(url, outletid,phone,friendPhone);
		String UrlSumAddHash=Url+Tools.getHashKeyUrl(phone); 
		Log.d("Alex","cancelAuthorize  url="+UrlSumAddHash);

		Tools tool=new Tools();
		Dialog  dialog = tool.getDialog(activity, activity.getResources().getString(R.string.pleasewait));
		// The wait dialog covers the request, but the reply is only logged, so the caller learns
		// nothing about the outcome.
		aq.progress(dialog).ajax(UrlSumAddHash, JSONObject.class, new AjaxCallback<JSONObject>() {
			public void callback(String url, JSONObject json,AjaxStatus status){	 
			
				if(json != null){
						
					Log.i("Alex","cancelAuthorize="+json.toString());
					
				}
			}
		});
	}
}
