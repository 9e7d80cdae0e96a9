/*
 * Static and instance helpers shared across the app: tagged logging with an optional file copy,
 * quoting of outlet ID lists, network and Wi-Fi checks, string storage in the "Data" preferences
 * file, bitmap scaling and cropping, time-zone and weekday lookups, hash and URL-parameter
 * generation, and dialog and view factories. Most helpers stand alone. getHashKeyUrl builds on
 * getHashKey, which builds on MD5, and checkInternet combines checkInternetConnection with
 * Wifi_Information. The only mutable shared state is the static save flag, which makes gzlog
 * append to a file as well as write to logcat. Several methods are instance methods, so callers
 * need a Tools object to use them.
 */
package com.telroria.opureapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.telroria.opureapp.jsonclass.Getplugauth_Phone;
import com.telroria.opureapp.tool.ScreenUtility;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class Tools{
	/**
	 * Mode values for gzlog; any other int, such as the 0 used by callers, logs the message
	 * without markers.
	 */
	public final static int logStart=1;
	public final static int logEnd=2;
	public final static boolean timeStamp=true;
    /**
     * When true, every gzlog call also appends its line to a file on external storage; it starts
     * false, so by default logging goes to logcat only.
     */
    public static boolean save=false;

    /**
     * Logs at error level with a "yyyy-MM-dd HH:mm:ss" stamp; logStart wraps the message in "++<
     * >++" and logEnd in "--< >--", so a begin/end pair brackets the work of one operation.
     */
    public static void gzlog(String Type,String msg,int mode){
    		Date dt=new Date();
    		SimpleDateFormat filefmt=new SimpleDateFormat("");
    		SimpleDateFormat fmt=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    				
    		switch(mode){
    		case logStart:
    			Log.e(Type,fmt.format(dt)+" - "+"++< "+msg+" >++\n");
    			break;
    		case logEnd :
    			Log.e(Type,fmt.format(dt)+" - "+"--< "+msg+" >--\n");
    			break;
    		default:
    			Log.e(Type,fmt.format(dt)+" - "+msg+"\n");
    			break;
    		}
    		if(save){
    			try {
    				File fn=new File("/mnt/sdcard/gzlog_OpureApp_"+filefmt.format(dt)+".txt");
    				// The file is opened in append mode and closed after each line, so nothing is
    				// held open between calls; an IOException is only printed and logging
    				// continues.
    				PrintWriter o=new PrintWriter(new BufferedWriter(new FileWriter("/mnt/sdcard/gzlog_OpureApp_"+filefmt.format(dt)+".txt",true)));
    				switch(mode){
    				case logStart:
    	    			o.println(fmt.format(dt)+" - "+Type+" - "+"++< "+msg+" >++\n");
    	    			break;
    	    		case logEnd :
    	    			o.println(fmt.format(dt)+" - "+Type+" - "+"--< "+msg+" >--\n");
    	    			break;
    	    		default:
    	    			o.println(fmt.format(dt)+" - "+Type+" - "+msg+"\n");
    	    			break;
    				}
    				
    				o.close();
    			} catch (IOException e) {
    				e.printStackTrace();
    			}
    		}
    }
	 
	/**
	 * Joins the outlet IDs as single-quoted, comma-separated items; for IDs A and B the result is
	 * "'A','B'", and an empty list gives "".
	 */
	public static String ComString (List<Getplugauth_Phone> jsonAry)
	{
		String comString = "";
		
		for(int i = 0; i < jsonAry.size(); i++){
			 
			// The last item gets no trailing comma, which keeps the string usable as a list
			// literal.
			if(i == jsonAry.size() - 1){
				comString += "'" + jsonAry.get(i).getOutletID() + "'";
	        }else{
	        	comString += "'" + jsonAry.get(i).getOutletID() + "',";
	        }
		 }
		Log.d("Dana","ComString:"+comString);
		return comString;
	}
	/**
	 * Builds an indeterminate Holo Light progress dialog without showing it; Back cancels it, but
	 * a touch outside does not.
	 */
	public ProgressDialog getDialog(Context context,String message) {
		ProgressDialog dialog = new ProgressDialog(new ContextThemeWrapper(context, android.R.style.Theme_Holo_Light));
		dialog.setIndeterminate(true);
		dialog.setCancelable(true);
		dialog.setInverseBackgroundForced(false);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setMessage(message);
		return dialog;
	}
	/**
	 * Returns false when no network is connected. It returns true when connected with Wi-Fi off,
	 * that is over another network. With Wi-Fi on, it returns false when the uppercased SSID
	 * contains any listed marker and true otherwise.
	 */
	public static boolean checkInternet(Context context) {
		WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		if(checkInternetConnection(context))
		{
			if(!wifiManager.isWifiEnabled())
			{
				return true;
			}else if(wifiManager.isWifiEnabled())
			{
				if((Wifi_Information(wifiManager).toUpperCase().contains("IPLUG_"))
						||(Wifi_Information(wifiManager).toUpperCase().contains(""))
						||(Wifi_Information(wifiManager).toUpperCase().contains("AIPLUG_"))
						||(Wifi_Information(wifiManager).toUpperCase().contains("AIPLUG2"))
						||(Wifi_Information(wifiManager).toUpperCase().contains("SMARTPLUG"))
						||(Wifi_Information(wifiManager).toUpperCase().contains("OSIM_"))
						||(Wifi_Information(wifiManager).toUpperCase().contains("OPURE")))
				{
					return false;
				}else
				{
					return true;
				}
				
			}
		}else
		{
			return false;
		}
		return false;
		 
	}
    /**
     * True only when an active network exists and reports itself both available and connected;
     * with no active network the null check short-circuits and the method returns false.
     */
    public static boolean checkInternetConnection(Context context) {
        // get Connectivity Manager object to check connection
        ConnectivityManager connec =
                (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Check for network connections
        if (connec.getActiveNetworkInfo() != null && connec.getActiveNetworkInfo().isAvailable()
                && connec.getActiveNetworkInfo().isConnected()) {
            return true;
        }
        return false;

    }
	/**
	 * With Wi-Fi enabled it returns the SSID of the current connection, which Android reports
	 * wrapped in double quotes when it is valid UTF-8; with Wi-Fi disabled it returns "".
	 */
	public static String Wifi_Information(WifiManager wifi_service)
    {
		
		String result="";
        if (wifi_service.isWifiEnabled())
        {
            wifi_service.startScan();
            List<ScanResult> results = wifi_service.getScanResults();
            List<WifiConfiguration> config =
              wifi_service.getConfiguredNetworks();    

            WifiInfo current = wifi_service.getConnectionInfo();

            for (int i = 0; i < results.size(); ++i) {
                String key = results.get(i).SSID;
                int value = results.get(i).level;
                
            }
            for (int i = 0; i < config.size(); ++i) {
                String key = config.get(i).SSID;
                int value = config.get(i).networkId;
            
            }
            String SSID =current.getSSID();
            Log.i("Dana", SSID);
            int id = current.getNetworkId();
            int ipAddress = current.getIpAddress();
            result =String.format("", 
                    (ipAddress & 0xff),
                    (ipAddress >> 8 & 0xff),
                    (ipAddress >> 16 & 0xff),
                    (ipAddress >> 24 & 0xff));
            // Whatever was formatted above is replaced, so only the SSID reaches the caller.
            result = SSID;
        }
        else
        {
            result = "";
        }
        return result;
    }
    /*
     * Send Broadcast Event
     *
     */
    public static void SendBroadCast(Context context,String Intent_type,String Action,String param1)
    {
    	// Broadcasts an intent whose action is Intent_type, with extras "action" and "param1"; any
    	// exception is caught and dropped, so the caller gets no sign of a failure.
    	try {
    		Intent intent = new Intent(Intent_type);
    		Bundle b = new Bundle();
    		b.putString("action", Action);
    		b.putString("param1", param1);
    		intent.putExtras(b);
    		context.sendBroadcast(intent);
		} catch (Exception e) {
		}

    }
    
	public static String GetValueShare(Context c,String Key ){
		gzlog("GetValueShare","GetValueShare_start",logStart);

		// Mode 0 is the private mode, so the "Data" file is readable only by this app; a missing
		// key reads as "".
		SharedPreferences shared=c.getSharedPreferences("Data", 0);
		String value =shared.getString(Key, "");
		gzlog("GetValueShare",Key+ " - "+value,0);
		gzlog("GetValueShare","GetValueShare_end",logEnd);
		return value;
	}
	public static void SetValueShare(Context c,String Key ,String Value){
		gzlog("SetValueShare","SetValueShare_start",logStart);
		gzlog("SetValueShare",Key + " - "+Value,0);
		SharedPreferences shared=c.getSharedPreferences("Data", 0);
		SharedPreferences.Editor edit =shared.edit();
		Log.e(Key, Key+" - "+Value);
		edit.putString(Key, Value);
		// commit writes synchronously before returning, so a GetValueShare call right after sees
		// the new value.
		edit.commit();
		gzlog("SetValueShare","SetValueShare_end",logEnd);
	}
	public void SearchLocalPic(String DeviceID,ImageView PIC){
		// DeviceID must have at least 20 characters; chars 14 to 19 form the six-character number
		// used in the file name, and a shorter ID throws.
		String DeviceNo = (String) DeviceID.subSequence(14,20);
    	File picFile = null;
    	picFile = new File("/sdcard/OpureApp/AiPlug_"+DeviceNo+".png");
	}
	
	public void CreateDirFile(){
        if(Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)){
                    // The folder name is App.forder with every slash removed, placed directly
                    // under the external storage root; nothing is created unless storage is
                    // mounted.
                    String ROOT_PATH = Environment.getExternalStorageDirectory().getPath() +File.separator+ App.forder.replace("/","");
                    File dirFile = new File(ROOT_PATH);
                    if (!dirFile.exists()) {
                        // mkdir creates only this single level, which works because its parent is
                        // the storage root.
                        dirFile.mkdir();  
                    }             
        }
		
	}
	/**
	 * Same setup as getDialog: an unshown, indeterminate dialog that Back can cancel but an
	 * outside touch cannot.
	 */
	public ProgressDialog CreateDialog(Context context,String message){
		ProgressDialog dialog = new ProgressDialog(new ContextThemeWrapper(context, android.R.style.Theme_Holo_Light));
		dialog.setIndeterminate(true);
		dialog.setCancelable(true);
		dialog.setInverseBackgroundForced(false);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setMessage(message);
		return dialog;
	}
	    public static Bitmap shrinkBitmap(Bitmap targetBitmap, int maxDimension) {
	        // A limit of 1 or less, or a bitmap with a zero side, returns the input unchanged
	        // rather than a new bitmap.
	        if (maxDimension <= 1) 
	            return targetBitmap;
	                        
	        float height = targetBitmap.getHeight();
	        float width = targetBitmap.getWidth(); 
	        
	        if (width == 0 || height == 0) 
	            return targetBitmap;
	        
	        float resizeFactor = 0;
	        
	        if (Math.max(width,height) > maxDimension) {        
	            // Both sides are divided by the same factor so the aspect ratio is kept; 2000 ×
	            // 1000 with a limit of 500 gives factor 4 and 500 × 250.
	            resizeFactor = Math.max(width,height) / maxDimension;
	            width = targetBitmap.getWidth() / resizeFactor;
	            height = targetBitmap.getHeight() / resizeFactor;
	        }
	              
	        // A bitmap already within the limit is still passed through createScaledBitmap at its
	        // own size; scaled sizes are truncated by the int cast.
	        return Bitmap.createScaledBitmap(targetBitmap, (int)width, (int)height, true);
	    }
	/** 
	 * 去掉剩余的圖片 只保留正方形區域的圖片 
	 */  
	public static Bitmap cutImg(Bitmap bmp) {  
	  
	    float width = bmp.getWidth();  
	    float height = bmp.getHeight();  
	  
	    // 截取圖片中間的正方形，邊長為短邊的4/5
	    int side = (int) Math.min(width, height) * 4 / 5;
	    // Integer arithmetic throughout; for 1000 × 800, side = 800 × 4 / 5 = 640 and half = 320.
	    int half = side / 2;
	  
	    // Centering the crop gives an origin of (500 − 320, 400 − 320) = (180, 80) for the 1000 ×
	    // 800 example, so the square always lies inside the bitmap.
	    return Bitmap.createBitmap(bmp, (int) width / 2 - half, (int) height / 2 - half, side, side);  
	}  

	
	/**
	 * Returns the local UTC offset in whole hours by comparing the local hour of day with the GMT
	 * hour; half-hour zones lose their fraction.
	 */
	public int getTimeZone ()
	{
		Log.e("Dana", TimeZone.getDefault().getRawOffset()/1000/60/60+"");
		Date loginDate; 
		SimpleDateFormat dateFormat = new SimpleDateFormat("HH");
	    SimpleDateFormat dateFormat1 = new SimpleDateFormat("HH");

	    loginDate = new Date();

	    // Only dateFormat is switched to GMT; dateFormat1 keeps the device zone, so the two
	    // formatted hours differ by the offset.
	    dateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
	    Log.e("Dana2", dateFormat1.format(loginDate)+" "+dateFormat.format(loginDate));
	    // A raw difference that crosses midnight is wrapped into −11..13. For UTC+8 at 01 local
	    // and 17 GMT, −16 becomes 8; for UTC−5 at 22 local and 03 GMT, 19 becomes −5.
	    if((Integer.valueOf(dateFormat1.format(loginDate))-Integer.valueOf(dateFormat.format(loginDate))>13)){
	    	return Integer.valueOf(dateFormat1.format(loginDate))-Integer.valueOf(dateFormat.format(loginDate))-24;
	    }else if((Integer.valueOf(dateFormat1.format(loginDate))-Integer.valueOf(dateFormat.format(loginDate))<-11)){
	    	return Integer.valueOf(dateFormat1.format(loginDate))-Integer.valueOf(dateFormat.format(loginDate))+24;
	    }else{
	    	return Integer.valueOf(dateFormat1.format(loginDate))-Integer.valueOf(dateFormat.format(loginDate));
	    }

	}
	
	/**
	 * Mode 1 gives the short standard-time display name, mode 2 a part of the zone ID, and mode 3
	 * the raw offset in whole hours; any other mode returns "".
	 */
	public String getTimeZone (int mode)
	{
		TimeZone tz = TimeZone.getDefault();
		String log_name = "";
		if(mode==1){
			Log.d("Dana",tz.getDisplayName(false, TimeZone.SHORT));
			log_name = tz.getDisplayName(false, TimeZone.SHORT);
		}else if(mode==2){
			Log.d("Dana",tz.getID());
			String[] id = tz.getID().split("/");
			// This takes the second path segment, not the last, for example
			// "America/Argentina/Buenos_Aires" yields "Argentina", and an ID without a slash is
			// returned whole.
			log_name = id[id.length > 1 ? 1 : 0];
		}else if(mode==3){
			Log.d("Dana",(tz.getRawOffset()/1000/60/60)+"");
			// Integer division truncates, so a raw offset of 19800000 ms (5.5 h) gives "5".
			log_name = (tz.getRawOffset()/1000/60/60)+"";
		}
		return log_name;
	}
	public void ChangeDialogStyle(AlertDialog.Builder helpBuilder, float ratio,int positiveTextSize,int negativeTextSize,Activity c)
	{
		AlertDialog dialog =helpBuilder.create();
		// The dialog must be shown before getButton, because AlertDialog creates its buttons only
		// when shown.
		dialog.show();
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextSize(ScreenUtility.px2dip(c,negativeTextSize)*ratio);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextSize(ScreenUtility.px2dip(c,positiveTextSize)*ratio);
	}
	/**
	 * Builds a centered, black, padded label with a scaled 45 px base size, ready to be added as a
	 * custom view.
	 */
	public static TextView MyTextView(Activity c,float ratio,String plugname)
	{
		TextView text2 = new TextView(c);
        text2.setText(plugname);
        text2.setGravity(Gravity.CENTER_HORIZONTAL);
        text2.setTextSize(ScreenUtility.px2dip(c,45)*ratio);
        text2.setPadding((int)(20*ratio), (int)(20*ratio), (int)(20*ratio), (int)(20*ratio));
        text2.setTextColor(Color.BLACK);
        return text2;
	}
    /**
     * Uses Calendar numbering, Sunday = 1 through Saturday = 7, in the default time zone.
     */
    public static int getWeekOfDate() {  
        return Calendar.getInstance().get(Calendar.DAY_OF_WEEK);  
    } 
	/**
	 * Concatenates phone and time, transforms it character by character into ResaltCode and
	 * returns the hex digest of that string from MD5.
	 */
	static public String getHashKey(String phone_number ,String time )
	{
		String paras = phone_number+time;
		
		gzlog("HashKey", "paras key - "+paras, 0);
		
		String ResaltCode = "";
		String key = "";
		for(int i =0;i<paras.length();i++){
			ResaltCode = ResaltCode + "0";
		}
		// Each step copies one character of paras into its slot and XORs it with the first
		// characters of key, at most 21 of them, so ResaltCode always has the same length as
		// paras.
		for(int i =0;i<paras.length();i++){
			char[] IntInsidC = ResaltCode.toCharArray();
			IntInsidC[i] = paras.charAt(i);
			for( int ii = 0 ; ii < 21 && ii < key.length() ; ii++  ){
				IntInsidC[i] ^= key.charAt(ii);
            }
			ResaltCode = String.valueOf(IntInsidC);
		}
		try {
			byte[] IntInsidBytes = ResaltCode.getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
		String MD5Value = MD5(ResaltCode);
		gzlog("HashKey", "HashKey - "+MD5Value,0);
		return MD5Value;
	}
	 /**
	  * Hex-encodes the digest of the string's bytes in the platform default charset, and returns
	  * null when MessageDigest cannot supply the requested algorithm.
	  */
	 public static String MD5(String str) {
	        MessageDigest md5 = null;
	        try {
	            md5 = MessageDigest.getInstance("");
	        } catch (NoSuchAlgorithmException e) {
	            return null;
	        }
	                 
	        byte[] md5Bytes = md5.digest(str.getBytes());
	                 
	        StringBuffer hexValue = new StringBuffer();
	        for (int i = 0; i < md5Bytes.length; i++) {
	            // Masking with 0xff turns a signed byte into 0..255, and the leading zero keeps
	            // every byte two digits long, so for example 0x0a becomes "0a".
	            int val = (int) md5Bytes[i] & 0xff;
	            if (val < 16) {
	                hexValue.append("0");
	            }
	            hexValue.append(Integer.toHexString(val));
	        }
	                 
	        return hexValue.toString();
	    }
	 
	 /*
	  * get hashkey Url
	  */
	 static public String getHashKeyUrl(String phone){
		 	// One Date feeds both parameters, so the hashkey value and the time used for hashtoken
		 	// are always identical.
		 	Date loginDate = new Date();
			return "&clientphone="+phone+"&hashkey="+(loginDate.getTime()/1000-1445000000L)+"&hashtoken="+Tools.getHashKey(phone, ""+(loginDate.getTime()/1000-1445000000L))+"";
	 }
	 /**
	  * Shows a centered spinner dialog at once; it cannot be cancelled by Back or an outside
	  * touch, so the caller must dismiss the returned Dialog.
	  */
	 static public Dialog loadinfProcess(Context context ) {
		Dialog progressDialog = new Dialog(context, R.style.Translucent_NoTitle);
		progressDialog.setContentView(new ProgressBar(context));
		progressDialog.show();
		progressDialog.getWindow().setGravity(Gravity.CENTER);
		progressDialog.setCancelable(false);
		progressDialog.setCanceledOnTouchOutside(false);
		return  progressDialog;
	
	}
}
