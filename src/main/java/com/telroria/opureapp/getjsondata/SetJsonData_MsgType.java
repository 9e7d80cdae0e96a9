/*
 * Sends one message setting for an outlet to the server as an HTTPS GET. The query string carries
 * the outlet, message type, key, value, phone and stored user token, followed by a hash suffix
 * from Tools. Each method builds its URL, wraps a logging callback and starts the request
 * asynchronously, so it returns before any reply arrives. Nothing is handed back to the caller.
 * The methods differ in the gettype value, in what feeds the hash suffix and in the progress
 * indicator they show.
 */
package com.telroria.opureapp.getjsondata;

import android.app.Activity;
import android.util.Log;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.telroria.opureapp.C;
import com.telroria.opureapp.R;
import com.telroria.opureapp.Tools;

import org.json.JSONException;
import org.json.JSONObject;

public class SetJsonData_MsgType {

	/**
	 * The hash suffix here is computed from COUNTRY_CODE and PHONE read from shared storage
	 * through aq's context, not from the phone argument, so those stored values must be in place
	 * before calling.
	 */
	public static void  SetJson_MsgType(final AQuery aq ,Activity activity ,String OUTLET_ID,String MSG_TYPE , String MSG_KEY, String UrlData, String phone){

		//---------set String URL
		String url="https://service.vendor.example/iserver/api/api_sec.php?gettype=setonemsgdef"
		+"&outletid="+OUTLET_ID
		+"&msgtype="+MSG_TYPE
		+"&msgkey="+MSG_KEY
		+"&msgvalue="+UrlData
		+"&phone="+phone+"&usertoken="+C.USERTOKEN;

		// hash of country code + phone
		url=url+ Tools.getHashKeyUrl(Tools.GetValueShare(aq.getContext(), "COUNTRY_CODE")+Tools.GetValueShare(aq.getContext(),"PHONE"));

		Log.d("Ryan","SetJson_MsgType request");
		 AjaxCallback<JSONObject> cb =new AjaxCallback<JSONObject>(){
				@Override
				public void callback(String url, JSONObject json,
						AjaxStatus status) {
					// AQuery passes a null json when the request or parsing fails, and then the
					// callback does nothing, so a failure leaves no trace here; status is never
					// inspected.
					if(json!=null)
					{
						// getJSONArray throws when "data" is missing or is not an array, so in
						// that case the full reply on the following line is not logged either.
						try {
							Log.i("Ryan", "SetJson_MsgType"+String.valueOf(json.getJSONArray("data").length()));
							Log.i("Ryan", "SetJson_MsgType"+json.toString());
						} catch (JSONException e) {
							Log.e("Ryan", "Jason:"+e.toString());
						}
					}
				}	
			};
		// The indicator from Tools.loadinfProcess is attached to this one request through progress
		// before ajax starts it.
		aq.progress(Tools.loadinfProcess(aq.getContext())).ajax(url,JSONObject.class,cb);
	}
	
	/**
	 * Unlike the other two methods, this is an instance method, so callers need a
	 * SetJsonData_MsgType object; the hash suffix uses only the phone argument.
	 */
	public void  SetJson_MsgType1(final AQuery aq ,Activity activity ,String OUTLET_ID,String MSG_TYPE , String MSG_KEY, String UrlData, String phone){

		//---------set String URL
				String url="https://service.vendor.example/iserver/api/api_sec.php?gettype=setonemsgdef"
				+"&outletid="+OUTLET_ID
				+"&msgtype="+MSG_TYPE
				+"&msgkey="+MSG_KEY
				+"&msgvalue="+UrlData
				+"&phone="+phone+"&usertoken="+C.USERTOKEN;

				url=url+ Tools.getHashKeyUrl(phone);

				Log.d("Ryan","SetJson_MsgType1 request");
				 // getDialog is called on an instance, so a Tools object is created just for this
				 // request.
				 final Tools tools=new Tools();
				 AjaxCallback<JSONObject> cb =new AjaxCallback<JSONObject>(){
						@Override
						public void callback(String url, JSONObject json,
								AjaxStatus status) {

							if(json!=null)
							{
								try {
									Log.i("Ryan", "SetJson_MsgType"+String.valueOf(json.getJSONArray("data").length()));
									Log.i("Ryan", "SetJson_MsgType"+json.toString());

								} catch (JSONException e) {
									Log.e("Ryan", "Jason:"+e.toString());
								}
							}

						}	
					};
				// activity must be non-null because its resources supply the please-wait text for the
				// dialog.
				aq.progress(tools.getDialog(activity, activity.getResources().getString(R.string.pleasewait))).ajax(url,JSONObject.class,cb);
	}

	/**
	 * Uses gettype=setoneattriddef instead; it takes no Activity and hashes only the phone
	 * argument.
	 */
	public static void  SetJson_MsgTypeNumber(final AQuery aq ,String OUTLET_ID,String MSG_TYPE , String MSG_KEY, String UrlData, String phone){

		//---------set String URL
		String url="https://service.vendor.example/iserver/api/api_sec.php?gettype=setoneattriddef"
		+"&outletid="+OUTLET_ID
		+"&msgtype="+MSG_TYPE
		+"&msgkey="+MSG_KEY
		+"&msgvalue="+UrlData
		+"&phone="+phone+"&usertoken="+C.USERTOKEN;

		 url=url+ Tools.getHashKeyUrl(phone);

		Log.d("Ryan","SetJson_MsgTypeNumber request");
		 AjaxCallback<JSONObject> cb =new AjaxCallback<JSONObject>(){
				@Override
				public void callback(String url, JSONObject json,
						AjaxStatus status) {
					if(json!=null)
					{
						try {
							Log.i("Ryan", "SetJson_MsgTypeNumber"+String.valueOf(json.getJSONArray("data").length()));
						} catch (JSONException e) {
							Log.e("Ryan", "Jason:"+e.toString());
						}
					}

				}	
			};
		// No progress indicator is attached, so the request runs with nothing shown to the user.
		aq.ajax(url,JSONObject.class,cb);
	}

}
