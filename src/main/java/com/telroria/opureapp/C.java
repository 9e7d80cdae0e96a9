/*
 * Process-wide mutable state in public static fields that activities read and assign directly. It
 * covers paging, phone and account ids, Wi-Fi details, shared buttons and a progress dialog, edit
 * and photo flags, the current outlet and timer ids, cached status and authorisation lists, and a
 * list of activities. Nothing synchronises access, and values last until the process ends or some
 * code reassigns them.
 */
package com.telroria.opureapp;

import android.app.Activity;
import android.app.ProgressDialog;
import android.net.Uri;
import android.widget.Button;

import com.telroria.opureapp.jsonclass.GetMultistate_OutletID;
import com.telroria.opureapp.jsonclass.Getplugauth_Phone;

import java.util.ArrayList;
import java.util.List;

public class C {
	public static ArrayList al = new ArrayList();
	public static int PAGE = 1;
	public static String PHONE, APID;
	public static String Wifi, WifiPassword;
	/**
	 * Static View fields keep the activity that created them reachable until they are reassigned.
	 */
	public static Button buttonAddress;
	public static Button buttonMenu;
	public static boolean HAVENETWORK;
	public static Button TitleIMG;
	/**
	 * MessageListActivity reads this: while true its rows are read-only, and when false each row
	 * shows a delete control.
	 */
	public static boolean ISEDITOR = true;
	public static boolean APIDISNULL = true;
	public static final int ADD_RESULT_CODE = 1;
	public static int count;
	public static boolean INIT_EDIT_PICTURE = false;
	public static Uri INIT_URI;
	public static int PHOTO_POSITION;
	public static boolean ADDPLUG_STATUS = false;
	public static boolean CHANGE_PIC = false;
	public static int flag;
	public static int BUTTON_WRITE = 1;
	public static int CHOICE_DATE;
	public static int STARTTIME;
	public static int TO_REMIND;
	public static ProgressDialog pd;
	public static String PlugName;
	public static String UserID;
	public static String TIMERID;
	public static String OutletID;

	// 令牌
	public static String USERTOKEN;

	public static List<GetMultistate_OutletID> statuslist = new ArrayList<GetMultistate_OutletID>();
	public static List<Getplugauth_Phone> authorizelist = new ArrayList<Getplugauth_Phone>();

	// 管理activity
	public static List<Activity> activityList = new ArrayList<Activity>();

	// 聯絡人頁面使用###################################
	public static boolean INCONTACTS = false;
	public static boolean ISINCONTACTS = true;
	public static boolean INADDAUTHORIZE = false;
}
