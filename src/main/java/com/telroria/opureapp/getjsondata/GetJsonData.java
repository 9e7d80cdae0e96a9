/*
 * Fetches plug authorization, plug state and push-message data from a remote JSON API through
 * AQuery, and copies the results into public static lists and into the local SQLite tables reached
 * through DB and Plug_DB. Each request method builds a URL, in most cases appending
 * Tools.getHashKeyUrl(phone), and reads the reply's "data" array row by row inside an
 * AjaxCallback. Results are shared through static fields, so the parallel lists and count hold
 * whatever the latest callbacks wrote. asyncJson and asyncJsonStatus expect Plug_DB.GetOutletIDlS
 * to be filled before their replies arrive and empty it afterwards. CreateDB replaces Authorize
 * rows one outlet at a time, and the two preference methods are instance methods because they need
 * the Activity's SharedPreferences.
 */
package com.telroria.opureapp.getjsondata;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.ContextThemeWrapper;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.telroria.opureapp.C;
import com.telroria.opureapp.R;
import com.telroria.opureapp.Tools;
import com.telroria.opureapp.db.DB;
import com.telroria.opureapp.db.Plug_DB;
import com.telroria.opureapp.jsonclass.GetPlugMessage_Receiver;
import com.telroria.opureapp.jsonclass.Getplugauth_Phone;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GetJsonData extends Activity {
	
	 public static String userName; 
	 public static String adminFlag; 
	 public static String outletID; 
	 public static String friend; 
	 public static String device; 
	 public static String wifissid; 
	 /**
	  * Row count of the latest reply, written by asyncJson, asyncJsonStatus, asyncJsonPushData and
	  * AuthorizeJson, so it reflects whichever of those callbacks ran last; Plug_Sate_Json and
	  * Push_Notify_Json use locals instead.
	  */
	 public static int count;	 
	 
	 /**
	  * Parallel lists filled by asyncJson, where index i in each list belongs to the same reply
	  * row. They are only appended to in this class, so repeated calls add rows after earlier
	  * ones.
	  */
	 public static ArrayList<String> userNameLS = new ArrayList<String>();	 
	 public static ArrayList<String> outletIDLS = new ArrayList<String>();	 
	 public static ArrayList<String> friendLS = new ArrayList<String>();	 
	 public static ArrayList<String> deviceLS = new ArrayList<String>();	 
	 public static ArrayList<String> adminFlagLS = new ArrayList<String>();	 
	 public static ArrayList<String> wifissidLS = new ArrayList<String>();	
	 
	 
	 /**
	  * Parallel lists filled by asyncJsonStatus from upper-case keys; state_attrid_valLS and
	  * state_ATTRID_VAL both receive ATTRID_VAL and so hold the same values.
	  */
	 public static ArrayList<String> state_standbyLS = new ArrayList<String>();	 
	 public static ArrayList<String> state_outletIDLS = new ArrayList<String>();	 
	 public static ArrayList<String> stateLS = new ArrayList<String>();	 
	 public static ArrayList<String> state_targetLS = new ArrayList<String>();	 
	 public static ArrayList<String> state_attrid_valLS = new ArrayList<String>();
	 public static ArrayList<String> state_MEDIUM_USELS = new ArrayList<String>();
	 public static ArrayList<String> state_HEAVY_USELS = new ArrayList<String>();
	 public static ArrayList<String> state_ATTRID_VAL = new ArrayList<String>();
	 public static HashMap<String, String> hash = new HashMap<String, String>();
	 
	// Doubles single quotes so a value can be placed inside a SQL string literal.
	private static String sqlEscape(String value){
		return value == null ? null : value.replace("'", "''");
	}
	
	/**
	 * Requests the authorization rows for the phone, appends their six fields to the static lists,
	 * and updates each stored plug whose outlet ID matches a fetched one.
	 */
	public static void asyncJson(AQuery aq,String phone){		
		String Url="https://api.example/iserver/api/api_sec.php?gettype=getplugauth&phone="+phone+"&usertoken="+C.USERTOKEN;				
		final String HashUrl = Url+ Tools.getHashKeyUrl(phone);
		aq.ajax(HashUrl, JSONObject.class, new AjaxCallback<JSONObject>() {
    	@Override
    	public void callback(String url, JSONObject json, AjaxStatus status) {
    		// A null json means AQuery got no parseable reply, and the callback then does nothing.
    		if (json != null) {
    			try {    							
    				// Logging the key names of row 0 also guards the loop: an empty data array
    				// makes getJSONObject(0) throw, so the catch runs and no rows are added.
    				Log.i("DevLog",json.getJSONArray("data").getJSONObject(0).names().toString());
    				count = json.getJSONArray("data").length();
    				// Every row must carry all six keys; a missing one throws JSONException
    				// partway through, and the fields appended before it stay in the lists.
    				for(int i=0;i<(count);i++){
    					userNameLS.add(json.getJSONArray("data").getJSONObject(i).get("userName").toString());
    					adminFlagLS.add(json.getJSONArray("data").getJSONObject(i).get("adminFlag").toString());
    					outletIDLS.add(json.getJSONArray("data").getJSONObject(i).get("outletID").toString());
    					friendLS.add(json.getJSONArray("data").getJSONObject(i).get("friend").toString());
    					deviceLS.add(json.getJSONArray("data").getJSONObject(i).get("device").toString());	 
    					wifissidLS.add(json.getJSONArray("data").getJSONObject(i).get("wifissid").toString());	
    				}
    				// Each fetched outlet ID is compared with each ID in Plug_DB.GetOutletIDlS,
    				// and every equal pair triggers an update; two fetched rows and three stored
    				// IDs make six comparisons.
    				for(int i=0;i<count;i++){
    					for(int j=0;j<Plug_DB.GetOutletIDlS.size();j++){
    						if(outletIDLS.get(i).equals(Plug_DB.GetOutletIDlS.get(j))){ 
    							// The first argument is a ready WHERE fragment such as
    							// Outlet_ID='A1', with the ID's quotes doubled by sqlEscape; the
    							// fifth argument is an empty string.
    							Plug_DB.updata("Outlet_ID" +"='"+sqlEscape(outletIDLS.get(i))+"'", userNameLS.get(i), adminFlagLS.get(i), friendLS.get(i), "", deviceLS.get(i));
    						}
    					}
    				}    			
    				// Clearing the shared list means it has to be refilled before the next
    				// request, or the matching loop has nothing to compare against. The clear is
    				// skipped when a JSONException is thrown.
    				Plug_DB.GetOutletIDlS.clear();
			        }catch (JSONException e) {
			        	Log.e("DevLog","Jason:"+e.toString());
			        }	 
    		}
    		}
    		});    	
                    	
	}
	
	/**
	 * Calls the same endpoint with the same parameters as asyncJson, but reads the state keys such
	 * as STANDBY, OUTLET_ID and STATE into the state_ lists.
	 */
	public static void asyncJsonStatus(AQuery aq,String phone){		
		String Url="https://api.example/iserver/api/api_sec.php?gettype=getplugauth&phone="+phone+"&usertoken="+C.USERTOKEN;				
		final String HashUrl = Url+ Tools.getHashKeyUrl(phone);
		aq.ajax(HashUrl, JSONObject.class, new AjaxCallback<JSONObject>() {
    	@Override
    	public void callback(String url, JSONObject json, AjaxStatus status) {
    		if (json != null) {
    			try {    							
    				Log.i("DevLog",json.getJSONArray("data").getJSONObject(0).names().toString());
    				count = json.getJSONArray("data").length();
    				for(int i=0;i<json.getJSONArray("data").length();i++){
    					state_standbyLS.add(json.getJSONArray("data").getJSONObject(i).get("STANDBY").toString());
    					state_outletIDLS.add(json.getJSONArray("data").getJSONObject(i).get("OUTLET_ID").toString());
    					stateLS.add(json.getJSONArray("data").getJSONObject(i).get("STATE").toString());
    					state_targetLS.add(json.getJSONArray("data").getJSONObject(i).get("STATE_TARGET").toString());
    					state_attrid_valLS.add(json.getJSONArray("data").getJSONObject(i).get("ATTRID_VAL").toString());
    					state_MEDIUM_USELS.add(json.getJSONArray("data").getJSONObject(i).get("MEDIUM_USE").toString());
    					state_HEAVY_USELS.add(json.getJSONArray("data").getJSONObject(i).get("HEAVY_USE").toString());
    					state_ATTRID_VAL.add(json.getJSONArray("data").getJSONObject(i).get("ATTRID_VAL").toString());
    				}
    				// This loop runs over outletIDLS and the other lists that asyncJson fills, so
    				// its updates depend on an earlier asyncJson reply.
    				for(int i=0;i<outletIDLS.size();i++){
    					for(int j=0;j<Plug_DB.GetOutletIDlS.size();j++){
    						if(outletIDLS.get(i).equals(Plug_DB.GetOutletIDlS.get(j))){ 
    							Plug_DB.updata("Outlet_ID" +"='"+sqlEscape(outletIDLS.get(i))+"'", userNameLS.get(i), adminFlagLS.get(i), friendLS.get(i), "", deviceLS.get(i));
    						}
    					}
    				}    			
    				Plug_DB.GetOutletIDlS.clear();
			        }catch (JSONException e) {
			        	Log.e("DevLog","Jason:"+e.toString());
			        }	 
    		}
    		}
    		});    	
                    	
	}
		

	/**
	 * Stores userName, adminFlag, outletID, friend, device and wifissid under keys of the same
	 * names in the SETTING_Pref file with mode 0. commit writes synchronously and replaces earlier
	 * values for those keys, and the call needs a created Activity because getSharedPreferences is
	 * an instance method.
	 */
	public void PrefSetting(String userName,String adminFlag,String outletID,String friend,String device,String wifissid,String rec_time,String outlet_ID,String date ){
		
		settings= getSharedPreferences(SETTING_PREF,0);
		settings.edit().putString("userName", userName)
					   .putString("adminFlag", adminFlag)
					   .putString("outletID", outletID)
					   .putString("friend", friend)
					   .putString("device", device)
					   .putString("wifissid", wifissid)
					   .commit();
		
	}
	
	
	/**
	 * Reads back the six keys written by PrefSetting, each defaulting to an empty string, and only
	 * logs them joined without separators; nothing is returned or kept.
	 */
	public void GetPrefData(){
		settings= getSharedPreferences(SETTING_PREF,0);
		String prefUserName = settings.getString("userName", "");
		String prefAdminFlag = settings.getString("adminFlag", "");
		String prefOutletID = settings.getString("outletID","");
		String prefFriend = settings.getString("friend", "");
		String prefDevice = settings.getString("device", "");
		String prefWifissid = settings.getString("wifissid", "");
		Log.e("DevLog",prefUserName+prefAdminFlag+prefOutletID+prefFriend+prefDevice+prefWifissid);
		
	}
	
	
	/**
	 * Replaced by each Push_Notify_Json reply, so it holds only the messages from the latest one,
	 * and it stays null until the first reply.
	 */
	public static List<GetPlugMessage_Receiver> NotifyList ;
	/**
	 * Requests messages for a fixed receiver without a hash key and appends each MSG_CONTENT to
	 * the raw list al. al is not cleared here, so contents from every reply accumulate.
	 */
	public static void asyncJsonPushData(AQuery aq){			
		String Url="https://api.example/iserver/api/api_sec.php?gettype=getiplugmessge&receiver=0900000000";						
							
		aq.ajax(Url, JSONObject.class, new AjaxCallback<JSONObject>() {
    	@Override
    	public void callback(String url, JSONObject json, AjaxStatus status) {
    		if (json != null) {
    			try {    		
    				Log.i("DevLog",json.getJSONArray("data").getJSONObject(0).names().toString());
    				count = json.getJSONArray("data").length();
    				for(int i=0;i<(count);i++){
    					
    					al.add(json.getJSONArray("data").getJSONObject(i).get("MSG_CONTENT").toString());
    					
    				}
    				// The top-level status field is read after all rows; if it is missing, the
    				// JSONException is printed but the contents already appended stay in al.
    				Log.d("DevLog",json.get("status").toString());
              } catch (JSONException e) {
                  e.printStackTrace();
              }	 
    		}
    		}
    		});    	
                      	
	}

	public static ArrayList al = new ArrayList();
	/**
	 * Shared by every AuthorizeJson call; a newer call replaces the reference, so a callback
	 * dismisses whichever dialog was shown last.
	 */
	private static ProgressDialog progressDialog;
	public SharedPreferences settings;
	public SharedPreferences settingcalling;
	/**
	 * Name of the preferences file used by PrefSetting and GetPrefData.
	 */
	public String SETTING_PREF = "SETTING_Pref";
	
	
	/**
	 * Fetches messages for the phone, filtered by a fixed device type and by the static outletID
	 * as it stands at call time. It saves the messages not yet in PUSHNOTIFY and then broadcasts
	 * Json_Notify.
	 */
	public static void Push_Notify_Json(AQuery aq,String phone,final Context ctx){		
		 Tools.gzlog("Push_Notify_Json", "Push_Notify_Json",Tools.logStart);
		String Url="https://api.example/iserver/api/api_sec.php?gettype=getiplugmessgebydevicetype&receiver="+phone+"&devicetype=TISC03&outletid="+ outletID ;			
		final String HashUrl = Url+ Tools.getHashKeyUrl(phone);
		Tools.gzlog("Push_Notify_Json", "Push_Notify_Json - "+ HashUrl,0);
							
		// ContextThemeWrapper gives the dialog the Holo Light theme whatever ctx's theme is; the
		// dialog is then handed to AQuery through aq.progress for this request.
		ProgressDialog pd = new ProgressDialog(new ContextThemeWrapper(ctx, android.R.style.Theme_Holo_Light));
		pd.setIndeterminate(true);
		pd.setCancelable(true);
		pd.setInverseBackgroundForced(false);
		pd.setCanceledOnTouchOutside(false);
		
		pd.setMessage(ctx.getResources().getString(R.string.pleasewait));
		Log.d("DevLog", "Push_Notify_Json"+HashUrl);
		aq.progress(pd).ajax(HashUrl, JSONObject.class,new AjaxCallback<JSONObject>() {		
			
    	@Override
    	public void callback(String url, JSONObject json, AjaxStatus status) {
    		Tools.gzlog("Push_Notify_Json", "+json.toString() - "+ json ,0);
    		if (json != null) {
    			
    			// A fresh list is made for each reply before parsing, so a reply that fails
    			// partway leaves NotifyList with only the rows parsed so far and skips the insert
    			// loop.
    			NotifyList = new ArrayList<GetPlugMessage_Receiver>() ;
    			try {
    				int countt = json.getJSONArray("data").length();
    				for(int i=0;i<(countt);i++){
    					GetPlugMessage_Receiver Message =new  GetPlugMessage_Receiver();
    					Message.setID(json.getJSONArray("data").getJSONObject(i).get("ID").toString());
    					Message.setMSG_TPYE(json.getJSONArray("data").getJSONObject(i).get("MSG_TYPE").toString());
    					Message.setMSG_CONTENT(json.getJSONArray("data").getJSONObject(i).get("MSG_CONTENT").toString());
    					Message.setOUTLET_ID(json.getJSONArray("data").getJSONObject(i).get("OUTLET_ID").toString());
    					Message.setDEVICE(json.getJSONArray("data").getJSONObject(i).get("DEVICE").toString());
    					Message.setISAPPLY(json.getJSONArray("data").getJSONObject(i).get("ISAPPLY").toString());
    					Message.setRECEIVER(json.getJSONArray("data").getJSONObject(i).get("RECEIVER").toString());
    					Message.setREC_TIME(json.getJSONArray("data").getJSONObject(i).get("REC_TIME").toString());
    					NotifyList.add(Message);
    					}
    				
    				for(int i=0;i<NotifyList.size();i++){
    					String pushID = NotifyList.get(i).getID();
    					// %s keeps the escaped ID's case. A message is inserted only when this
    					// lookup does not return the same ID, so rows already in PUSHNOTIFY are
    					// not duplicated.
    					String GETPushID = "SELECT PushID FROM PUSHNOTIFY  WHERE PushID='%s'";
    					GETPushID = String.format(GETPushID,sqlEscape(pushID) );  
    					String QueryStringMSG = DB.Query_Single(GETPushID);
    					
    					// If the lookup returns "17" for ID "17", the message is skipped; any
    					// other result leads to the insert.
    					if(!pushID.equals(QueryStringMSG)){
    					String SQLInsert = "INSERT INTO PUSHNOTIFY (OutletID,PlugName,MsgType,MsgContent,MsgTo,RecTime,PushID) "
    							+ " VALUES ('%s','%s','%s','%s','%s','%s','%s');";	
    					
    					// MsgTo is always stored as "1"; the other six values come from the
    					// message, with their quotes doubled.
    					SQLInsert = String.format(SQLInsert,sqlEscape(NotifyList.get(i).getOUTLET_ID()),sqlEscape(NotifyList.get(i).getDEVICE()),
    							sqlEscape(NotifyList.get(i).getMSG_TPYE()),sqlEscape(NotifyList.get(i).getMSG_CONTENT()),"1",sqlEscape(NotifyList.get(i).getREC_TIME()),sqlEscape(NotifyList.get(i).getID()));   
    					
    					DB.ADD_SQL(SQLInsert);    	 
    					 }
    				}
    				// The broadcast goes out after the loop even when the reply held no rows or no
    				// new rows, but not after a JSONException.
    				Tools.SendBroadCast(ctx, "Json_Notify","notify","");
    				
    			} catch (JSONException e) {
    				e.printStackTrace();
    			}
              	
    		}
    		}
    		});    	
		// ajax returns before the reply arrives, so this end marker is logged while the request is
		// still pending, before the callback runs.
		Tools.gzlog("Push_Notify_Json", "Push_Notify_Json",Tools.logEnd);	
	}

	
	/**
	 * Shows a Loading dialog and fetches the authorization rows for Phone. Only rows whose
	 * adminFlag is exactly "A" are written, through Plug_DB.updateAuthorize with the passed phone
	 * as first argument.
	 */
	public static void AuthorizeJson(AQuery aq,String Phone,Context ctx){		
		String Url="https://api.example/iserver/api/api_sec.php?gettype=getplugauth&phone="+Phone+"&usertoken="+C.USERTOKEN;
		final String HashUrl = Url+ Tools.getHashKeyUrl(Phone);
		progressDialog = ProgressDialog.show(new ContextThemeWrapper(ctx, android.R.style.Theme_Holo_Light), "", "Loading...");
		aq.ajax(HashUrl, JSONObject.class, new AjaxCallback<JSONObject>() {
    	@Override
    	public void callback(String url, JSONObject json, AjaxStatus status) {
    		if (json != null) {
    			try {  
    				List<Getplugauth_Phone> AuthList = new ArrayList<Getplugauth_Phone>();
    				count = json.getJSONArray("data").length();	
    				Log.i("DevLog",count+"PPP");
    				// All eleven keys are read for every row; a missing key throws and skips the
    				// update loop, so no row of that reply is written.
    				for(int i=0;i<count;i++){
    					
    					Getplugauth_Phone Authorize_phone = new Getplugauth_Phone();
    					Authorize_phone.setUserName(json.getJSONArray("data").getJSONObject(i).get("userName").toString());
    					Authorize_phone.setAdminFlag(json.getJSONArray("data").getJSONObject(i).get("adminFlag").toString());
    					Authorize_phone.setOutletID(json.getJSONArray("data").getJSONObject(i).get("outletID").toString());
    					Authorize_phone.setFriend(json.getJSONArray("data").getJSONObject(i).get("friend").toString());
    					Authorize_phone.setFname(json.getJSONArray("data").getJSONObject(i).get("fname").toString());
    					Authorize_phone.setDevice(json.getJSONArray("data").getJSONObject(i).get("device").toString());    	  
    					Authorize_phone.setAucode(json.getJSONArray("data").getJSONObject(i).get("aucode").toString());
    					Authorize_phone.setRecTime(json.getJSONArray("data").getJSONObject(i).get("recTime").toString());    	  
    					Authorize_phone.setWifissid(json.getJSONArray("data").getJSONObject(i).get("wifissid").toString());
    					Authorize_phone.setPic(json.getJSONArray("data").getJSONObject(i).get("pic").toString());    	  
    					Authorize_phone.setDataUpdate(json.getJSONArray("data").getJSONObject(i).get("dataUpdate").toString());    	  
    					AuthList.add(Authorize_phone);
    				}
    				for(int i=0;i<AuthList.size();i++){
    					
    					// The comparison is case-sensitive, so a row flagged "a" is not written.
    					if(AuthList.get(i).getAdminFlag().equals("A")){
    						
    						Plug_DB.updateAuthorize(Phone, 
    								AuthList.get(i).getUserName(), 
    								AuthList.get(i).getAdminFlag() ,
    								AuthList.get(i).getOutletID() ,
    								AuthList.get(i).getFriend(),
    								AuthList.get(i).getFname() ,
    								AuthList.get(i).getDevice() );
    					}
    					
    				}
                  	
    			} catch (JSONException e) {
    					} 
              	
    		}
    		// The shared static dialog is closed once the reply is handled: after the authorized
    		// rows have been written, or when there was no reply or it could not be read.
    		progressDialog.dismiss();
    		}
    		});    	
                      	
	}
	
	
	/**
	 * Fetches rows from the getplugauth_2 endpoint and appends each one to the shared
	 * C.authorizelist. It then rewrites the Authorize table through CreateDB and broadcasts
	 * GETAUTH.
	 */
	public static void Plug_Sate_Json(AQuery aq,String phone,final Context ctx){					
	    String Url= "https://api.example/iserver/api/api_sec.php?gettype=getplugauth_2&phone="+phone ;
		final String HashUrl = Url + Tools.getHashKeyUrl(phone);
		Log.d("DevLog", HashUrl);
		
		ProgressDialog pd = new ProgressDialog(new ContextThemeWrapper(ctx, android.R.style.Theme_Holo_Light));
		pd.setIndeterminate(true);
		pd.setCancelable(true);
		pd.setInverseBackgroundForced(false);
		pd.setCanceledOnTouchOutside(false);
		pd.setTitle("Sending...");		
		aq.progress(pd).ajax(HashUrl, JSONObject.class,new AjaxCallback<JSONObject>() {
    	@Override
    	public void callback(String url, JSONObject json, AjaxStatus status) {
    		if (json != null) {
    			try {    		
    				// This local count shadows the static field, so the shared count is left
    				// unchanged.
    				int count = json.getJSONArray("data").length();
    				for(int i=0;i<count;i++){
    					Getplugauth_Phone Authorize_phone = new Getplugauth_Phone();
    					Authorize_phone.setUserName(json.getJSONArray("data").getJSONObject(i).get("userName").toString());
    					Authorize_phone.setAdminFlag(json.getJSONArray("data").getJSONObject(i).get("adminFlag").toString());
    					Authorize_phone.setOutletID(json.getJSONArray("data").getJSONObject(i).get("outletID").toString());
    					Authorize_phone.setFriend(json.getJSONArray("data").getJSONObject(i).get("friend").toString());
    					Authorize_phone.setFname(json.getJSONArray("data").getJSONObject(i).get("fname").toString());
    					Authorize_phone.setDevice(json.getJSONArray("data").getJSONObject(i).get("device").toString());    	  
    					Authorize_phone.setAucode(json.getJSONArray("data").getJSONObject(i).get("aucode").toString());
    					Authorize_phone.setRecTime(json.getJSONArray("data").getJSONObject(i).get("recTime").toString());    	  
    					Authorize_phone.setWifissid(json.getJSONArray("data").getJSONObject(i).get("wifissid").toString());
    					Authorize_phone.setPic(json.getJSONArray("data").getJSONObject(i).get("pic").toString());    	  
    					Authorize_phone.setDataUpdate(json.getJSONArray("data").getJSONObject(i).get("dataUpdate").toString());    	  
    					C.authorizelist.add(Authorize_phone);
    				}	
    				Log.i("DevLog", "entries: " + count);
    				Log.i("DevLog", "cyReceiver Count");
    				// The loop walks the whole C.authorizelist, not only this reply's rows, so
    				// entries added by earlier calls are written again unless something empties
    				// the list first.
    				for (int i = 0; i < C.authorizelist.size(); i++) {
    					String User_Name = C.authorizelist.get(i).getUserName();
    					String Outlet_ID = C.authorizelist.get(i).getOutletID();
    					String Admin_Flag = C.authorizelist.get(i).getAdminFlag();
    					String PlugName = C.authorizelist.get(i).getDevice();
    					String FName = C.authorizelist.get(i).getFname();
    					CreateDB(User_Name,Admin_Flag,Outlet_ID,C.authorizelist.get(i).getFriend(),FName,PlugName);    						

    				}
    				
    				Log.i("DevLog", "GETAUTH ++");
    				// Sent only after every CreateDB call has finished; a JSONException skips it.
    				Tools.SendBroadCast(ctx, "JSON","GETAUTH",null);
    				Log.i("DevLog", "GETAUTH --");
    			}catch (JSONException e) {
    			Log.e("DevLog","Plug_Sate_Json"+e.toString());
    		
    		}
    		} else{
    		// The dialog is dismissed here only when no JSON came back.
    		aq.dismiss(pd);
    		
    	}
    		}
  
    	
    		});
	}

	
	/**
	 * Replaces the Authorize rows for one outlet: the delete removes every row with this
	 * Outlet_ID, then one row is inserted. PlugName fills both the PlugName and Device columns,
	 * and IS_Authed and Rec_Time are stored as empty strings.
	 */
	public static void CreateDB(String User_Name,String Admin_Flag,String Outlet_ID,String Friend,String FName,String PlugName){
		String QueryAuthStringOutlet = "SELECT  Outlet_ID FROM Authorize WHERE User_Name='%s';";
		String SQLInsert = "INSERT INTO Authorize (User_Name,PlugName,Outlet_ID,Admin_Flag,Friend,FName,Device,IS_Authed,Rec_Time) "
					       + " VALUES ('%s'  ,'%s','%s','%s','%s','%s','%s','%s','%s');";
		
		// %s keeps each argument's case, so names and IDs are stored and looked up as given. For
		// example, "o'neil" becomes o''neil after sqlEscape and formatting.
		QueryAuthStringOutlet = String.format(QueryAuthStringOutlet,
				sqlEscape(User_Name));
		SQLInsert = String.format(SQLInsert,
			sqlEscape(User_Name),sqlEscape(PlugName),
			sqlEscape(Outlet_ID),
			sqlEscape(Admin_Flag),
			sqlEscape(Friend),
			sqlEscape(FName),
			sqlEscape(PlugName),
			"",
			"");
		
		String SQLDelete = "DELETE FROM Authorize WHERE Outlet_ID='%s'";
		SQLDelete = String.format(SQLDelete,sqlEscape(Outlet_ID) );		
		DB.Query_Single(QueryAuthStringOutlet);		
		// Deleting before inserting leaves one Authorize row per Outlet_ID from this path; in the
		// reverse order the delete would remove the new row too.
		DB.Delete_SQL(SQLDelete);
		
		DB.ADD_SQL(SQLInsert);
		
	}
		
}
