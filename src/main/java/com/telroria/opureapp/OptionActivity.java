/*
 * Screen for one outlet (the outletID extra): it shows and edits the outlet's name and photo, five
 * notification types with their on and share switches, two percentage thresholds and the list of
 * other users authorised for it, and it can delete the outlet. onCreate binds the views, scales
 * them and attaches listeners, then starts AQuery requests whose callbacks fill the switches,
 * thresholds and member list, while a worker thread loads the phone book behind the shared loading
 * dialog. Most user actions go to the server at once. Member sharing is deferred: taps only flip
 * flags in check, and onDestroy cancels each unflagged member when the user is an admin. A chosen
 * photo is decoded, rotated and reduced, recorded in the Authorize table, cached as a PNG on
 * external storage and uploaded by a multipart POST on a background thread.
 */
package com.telroria.opureapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.text.InputFilter;
import android.text.InputType;
import android.util.Log;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.telroria.opureapp.db.DB;
import com.telroria.opureapp.getjsondata.SetJsonData;
import com.telroria.opureapp.getjsondata.SetJsonData_MsgType;
import com.telroria.opureapp.jsonclass.GetAuthorizeU;
import com.telroria.opureapp.tool.ScreenUtility;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OptionActivity extends Activity {
	private static final int CAMERA = 66;
	/**
	 * Request code for the gallery pick. onActivityResult ignores the request code and only checks
	 * for RESULT_OK.
	 */
	private static final int PHOTO = 99;
	RelativeLayout bar;
	ImageButton buttonBack;
	TextView textTitle;
	RelativeLayout infoLayout1;
	ImageButton buttonEdit;
	TextView textName;
	ImageView imagePhoto;
	RelativeLayout infoLayout2;
	TextView textState1,textState2;
	ImageView imageArrow;
	RelativeLayout deleteLayout;
	TextView textDelete;
	RelativeLayout settingLayout,settingSubLayout1,settingSubLayout2;
	CheckBox checkBox1,checkBox2,checkBox3,checkBox4,checkBox5,
	checkBox6,checkBox7,checkBox8;
	TextView textView1,textView2,textView3;
	ToggleButton toggleShare1,toggleShare2,toggleShare3,toggleShare4,toggleShare5;
	RelativeLayout shareLayout,addLayout,insertLayout;
	TextView textAddMember,textTelList;
	EditText editName,editCountry,editPhone;
	Button buttonSend;
	ListView listView;
	
	/**
	 * X positions of the last ACTION_DOWN and ACTION_UP on settingLayout. Its touch listener
	 * compares them to detect a leftward swipe.
	 */
	int touchStartX;
	int touchEndX;
	
	/**
	 * Identity and role taken from the intent extras. adminFlag "A" enables member cancellation on
	 * exit and the admin form of delete, and "U" turns off editing. userName and friend go into
	 * getPlug and the delete request.
	 */
	String outletID;
	String userName;
	String adminFlag;
	String friend;
	/**
	 * One flag per row of ParamList, at the same index, where true keeps sharing. The handler sets
	 * every flag to true when it rebuilds the list, the adapter flips a flag on each tap, and
	 * onDestroy reads the flags.
	 */
	boolean[] check;
	
	/**
	 * adapder and ParamList are replaced together by the handler each time AuthList has been
	 * refilled by getPlug.
	 */
	SettingAdapder adapder;
	ArrayList<ParamData> ParamList;
	List<GetAuthorizeU> AuthList;
	/**
	 * Receives the outlet ID of every matching member entry that getPlug reads. It is only ever
	 * appended to.
	 */
	List<String> outletlist = new ArrayList<String>();
	/**
	 * Scale factor from ScreenUtility, set in onCreate before setUISize runs. Every pixel size in
	 * this class is a design value multiplied by this factor.
	 */
	float screenRatio;
	/**
	 * photoBitmap holds the final reduced photo, which is shown, written to temp.jpg and later
	 * written to the cached PNG by uploadPhoto2. bitmap holds the intermediate decoded image.
	 */
	Bitmap photoBitmap,bitmap;
	/**
	 * URI of the picked image, or null when the result came from the camera intent.
	 */
	Uri selectedImage;
	/**
	 * Shown as the outlet name and sent as devicename whenever a member is added.
	 */
	String deviceName;
	
	
	/**
	 * Static, so one dialog is shared by every instance and by the static
	 * GetJson_Notify_MsgTypeData. Each onCreate replaces it with a dialog bound to the new
	 * activity.
	 */
	static Dialog loadingProgress;
	/**
	 * Built as a field while the activity is constructed on the main thread, so its messages are
	 * handled there. The phone-book thread posts 1 to show the loading dialog and 2 to cancel it,
	 * because a worker thread must not touch views.
	 */
	Handler loadingHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
            switch (msg.what) {
            case 1:{
                loadingProgress.show();
                break;
            }
            case 2:{
                loadingProgress.cancel();
                break;
            }
            }
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	        Tools.gzlog("OptionActivity", "onCreate", Tools.logStart);
	        super.onCreate(savedInstanceState);
	        // The loading dialog must exist before the requests below, since each one calls
	        // aq.progress(loadingProgress) and the phone-book thread shows it.
	        loadingProgress = Tools.loadinfProcess(OptionActivity.this);
	        ScreenUtility.init(OptionActivity.this);
	        // screenRatio must be set here, before setUISize reads it.
	        screenRatio = ScreenUtility.getRatio();
	        setContentView(R.layout.layout_option);
	        // The starter must supply all five extras. getExtras() is null when none were sent,
	        // and adminFlag is later compared with equals while the views are being set up.
	        outletID = this.getIntent().getExtras().getString("outletID");
	        userName = this.getIntent().getExtras().getString("userName");
	        adminFlag = this.getIntent().getExtras().getString("adminFlag");
	        friend = this.getIntent().getExtras().getString("friend");
	        deviceName = this.getIntent().getExtras().getString("deviceName");
	        // The order matters. setUI binds the fields that setUISize resizes and that setOnClick
	        // attaches listeners to, and the callbacks of the requests below then write into those
	        // same views.
	        setUI();
	        setUISize();
	        setOnClick();
	        AQuery aq = new AQuery(OptionActivity.this);

            // The three requests run asynchronously, and their callbacks arrive in any order.
            // Because the listeners are already attached, switch states restored by the first
            // callback also reach those listeners.
            GetJson_Notify_MsgTypeData(aq, outletID);
            GetJson_Notify_MsgTypeData_Watt(aq, outletID);
            getPlug(aq, userName, friend);

	        Tools.gzlog("OptionActivity", "onCreate", Tools.logEnd);
	        textName.setText(deviceName);
	        // Cached photo that uploadPhoto2 writes after a successful pick.
	        File f = new File("/sdcard/OpureApp/" + outletID + ".png");

	        // IS_Authed records the photo state of the outlet. onActivityResult sets it to "1"
	        // after a new photo, and the remove option of imageDialog sets "2". A "2" forces the
	        // default image even when the cached file still exists.
	        String sql = "SELECT IS_Authed FROM Authorize WHERE Outlet_ID=" + DatabaseUtils.sqlEscapeString(outletID);
	        String IS_Authed = DB.Query_Single(sql);
	        if (IS_Authed.equals("2"))
	        {
	            imagePhoto.setImageResource(R.drawable.defaultimage);
	        }
	        else
	        {
	            if (f.exists())
	            {
	                Bitmap bm = BitmapFactory.decodeFile(f.getAbsolutePath());
	                imagePhoto.setImageBitmap(bm);
	            }
	            else
	            {
	                imagePhoto.setImageResource(R.drawable.defaultimage);
	            }
	        }

	        // Prefills the calling code for the add-member form, for example "+886" when
	        // GetCountryZipCode returns "886".
	        editCountry.setText("+" + GetCountryZipCode());
	        // SBValue and OHValue still hold their defaults of 40 and 70 at this point.
	        // GetJson_Notify_MsgTypeData_Watt overwrites both the values and these labels when its
	        // response arrives.
	        textView1.setText(getResources().getString(R.string.settingValue)+SBValue+"%");
	        textView2.setText(getResources().getString(R.string.settingValue)+OHValue+"%");

	        // load the phone book in the background while the loading dialog is shown
	        new Thread(new Runnable() {
	            @Override
	            public void run() {
	                Message msg1 = new Message();
	                msg1.what = 1;
	                loadingHandler.sendMessage(msg1);

	                // getPhoneBookData fills contactsArrayList, which callTelList displays later.
	                // The dialog stays up until the scan has finished.
	                getPhoneBookData();

	                Message msg2 = new Message();
	                msg2.what = 2;
	                loadingHandler.sendMessage(msg2);
	            }
	        }).start();
	        Tools.gzlog("OptionActivity", "onCreate", Tools.logEnd);
    }
	
	
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		Tools.gzlog("InitPlug", "onActivityResult", Tools.logStart);
		super.onActivityResult(requestCode, resultCode, data);
		// Camera and gallery results share this path, and the branch depends on whether the result
		// carries a URI. A cancelled result skips all processing.
		if (resultCode == RESULT_OK) {
			Tools.gzlog("InitPlug", "onActivityResult-success", 0);
        	selectedImage = data.getData();
        	photoBitmap = null;
        	Drawable photodrawable;
        	// takePhoto gives the camera no output file, so its result has no data URI and the
        	// image arrives as a reduced-size bitmap in the "data" extra. That bitmap is displayed
        	// and saved as it is, without rotation, subsampling, shrinking or cutting.
        	if(selectedImage==null){
                photoBitmap = data.getParcelableExtra("data");
                photodrawable = new BitmapDrawable(getResources(), photoBitmap);
			}else{
				InputStream is=null ;
				bitmap=null;
				int degree = 0;
				String picPath = null;
	        	// URIs with this particular content prefix are read through the content resolver
	        	// and decoded whole, with no orientation correction or subsampling. The shrink and
	        	// cut steps further down still apply to them.
	        	if (selectedImage.toString().startsWith("content://com.google.android.apps.photos.content"))
	        	{
	        		try {
						is = getContentResolver().openInputStream(Uri.parse(selectedImage.toString()));
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					}
					bitmap = BitmapFactory.decodeStream(is);
	        	}
	        	else
	        	{
	        		// A file URI maps straight to a path. degree stays 0, so no rotation is
	        		// applied.
	        		if (selectedImage.toString().startsWith("file://"))
	        	     {
	        	      /* 选择的是本地文件 */
	        	      File file = new File(selectedImage.getPath());
	        	      picPath = file.getAbsolutePath();
	        	     }
	        	     else
	        	     {
	        	      /* 选择的不是本地文件 */
	        	      Cursor cursor = managedQuery(selectedImage, null, null, null, null);
	        	      int index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                      //照片方向
                      cursor.moveToFirst();
                      // ORIENTATION is given in degrees. A null or empty value leaves degree at 0.
                      String orientation = cursor.getString(cursor.getColumnIndex(MediaStore.Images.ImageColumns.ORIENTATION));
                      if (orientation != null && !"".equals(orientation)) {
                    	  degree = Integer.parseInt(orientation);
                      }
	        	      picPath = cursor.getString(index);
                        // The file's own EXIF tag overrides the media-store value only for 90, 180
                        // and 270. ORIENTATION_NORMAL, any other tag or a read failure keeps the
                        // cursor's value. For example, a cursor value of 0 with EXIF ROTATE_90
                        // gives 90.
                        try {
                            ExifInterface oExif = new ExifInterface(picPath);
                            int orientation1 = oExif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                                                                    ExifInterface.ORIENTATION_NORMAL);
                                switch (orientation1) {
                                case ExifInterface.ORIENTATION_ROTATE_90:
                                    degree = 90;
                                    break;
                                case ExifInterface.ORIENTATION_ROTATE_180:
                                    degree = 180;
                                    break;
                                case ExifInterface.ORIENTATION_ROTATE_270:
                                    degree = 270;
                                    break;
                                }
                            } catch (IOException e) {
                            	e.printStackTrace();
                            }
                     }
	        	     // The first pass decodes only the bounds, with no pixel memory allocated, so
	        	     // the sample size can be chosen before the full image is loaded.
	        	     BitmapFactory.Options options = new BitmapFactory.Options();
         		     options.inJustDecodeBounds = true;
         		     BitmapFactory.decodeFile(picPath, options);
         		    // Integer division by 390, then doubled. A 4000-pixel-wide photo gives ww = 10
         		    // and inSampleSize = 20, which the decoder rounds down to a power of two, here
         		    // 16. A photo narrower than 390 gives 0, which decodes at full size.
         		    int ww = options.outWidth/390;
         		    options = new BitmapFactory.Options();
         		    options.inPurgeable = true;
         		    options.inInputShareable = true;
         		    options.inSampleSize = ww*2;
         		    Matrix mat = new Matrix();
                     // createBitmap applies this rotation while copying and fits the result to the
                     // rotated bounds, so for 90 or 270 the width and height swap and the pivot
                     // point does not shift the image.
                     mat.postRotate(degree,1,1);
         		    bitmap = BitmapFactory.decodeFile(picPath,options);
                     bitmap = Bitmap.createBitmap(bitmap, 0, 0,bitmap.getWidth(),bitmap.getHeight(), mat, false);
	        	}
	        	
				// Tools.shrinkBitmap with 300 followed by Tools.cutImg produces the bitmap that is
				// shown, saved and uploaded. The log line below repeats both calls only to report
				// the resulting size.
				photoBitmap = Tools.cutImg(Tools.shrinkBitmap(bitmap, 300));
				Log.i("Taylor", (Tools.cutImg(Tools.shrinkBitmap(bitmap, 300)).getWidth()) +"---"+Tools.cutImg(Tools.shrinkBitmap(bitmap, 300)).getHeight());
				photodrawable = new BitmapDrawable(getResources(), photoBitmap);
			}
    		imagePhoto.setImageDrawable(photodrawable);
        	
        	// The reduced photo is written to temp.jpg in private storage, replacing any earlier
        	// copy. Its file URI is then published in C.INIT_URI, and C.INIT_EDIT_PICTURE is set.
        	File file2Jpg = new File(getFilesDir() + "/temp.jpg");
            if (file2Jpg.exists())
            	file2Jpg.delete();
            
            try {
                //PNG格式写入到字节输出流中
                ByteArrayOutputStream os = new ByteArrayOutputStream();
                // PNG is lossless, so the quality argument has no effect. The bytes are then
                // copied to the file in 1024-byte chunks.
                photoBitmap.compress(CompressFormat.PNG, 100, os);
                byte b[] = os.toByteArray();
                ByteArrayInputStream inStream = new ByteArrayInputStream(b);
                OutputStream out = new FileOutputStream(file2Jpg);//把输入流写到文件
                byte[] buf = new byte[1024];
                int len;
                while ((len = inStream.read(buf)) > 0) {
                    out.write(buf, 0, len);
                }
                out.flush();
                out.close();
                inStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            C.INIT_URI = Uri.fromFile(file2Jpg);
            C.INIT_EDIT_PICTURE = true;
            Log.i("URI", "URI- " + C.INIT_URI);
            // Marks the outlet as having a custom photo ("1"), which onCreate checks before it
            // loads the cached PNG. SetJsonData.UpdataPIC then passes the change to the server.
            String sql = String.format("UPDATE Authorize set IS_Authed='%s' WHERE Outlet_ID=%s;","1",DatabaseUtils.sqlEscapeString(outletID));
            DB.UpData_SQL(sql);
            AQuery aq = new AQuery(OptionActivity.this);
            SetJsonData.UpdataPIC(aq, outletID);
            
            Log.i("URI", "URI- " + Uri.fromFile(file2Jpg));
            
            // Writes the external-storage PNG cache and starts the upload thread. It relies on
            // photoBitmap as set above.
            uploadPhoto2();
    	}
		Tools.gzlog("InitPlug", "onActivityResult", Tools.logEnd);
    }

	@Override
	public void onDestroy(){
        AQuery aq = new AQuery(OptionActivity.this);
            // Member-sharing changes are applied here, not when a row is tapped. For admins, each
            // row whose check flag is false gets a cancelAuthorize call with that row's Outletid
            // and title. For example, flags true, false, true cancel only the second member.
            if(adminFlag.equals("A"))
            {
                // check stays null when the member list never arrived, and then nothing is
                // cancelled. Index i matches ParamList because the handler builds both from
                // AuthList in the same loop.
                if(check!=null && check.length>0){
                    for(int i=0;i<check.length;i++)
                    {
                        if(!check[i])
                        {
                            SetJsonData.cancelAuthorize(OptionActivity.this, aq, ParamList.get(i).Outletid, friend, ParamList.get(i).title);
                        }
                    }
                }
            }
    		super.onDestroy();
    }
	
	public void setUI(){
		// This must run after setContentView and before setUISize and setOnClick, both of which
		// dereference these fields.
		Tools.gzlog("OptionActivity", "setUI", Tools.logStart);
		bar = (RelativeLayout) findViewById(R.id.bar);
		buttonBack = (ImageButton) findViewById(R.id.buttonBack);
		textTitle = (TextView) findViewById(R.id.textTitle);
		infoLayout1 = (RelativeLayout) findViewById(R.id.infoLayout1);
		buttonEdit = (ImageButton) findViewById(R.id.buttonEdit);
		textName = (TextView) findViewById(R.id.textName);
		imagePhoto = (ImageView) findViewById(R.id.imagePhoto);
		infoLayout2 = (RelativeLayout) findViewById(R.id.infoLayout2);
		textState1 = (TextView) findViewById(R.id.textState1);
		textState2 = (TextView) findViewById(R.id.textState2);
		imageArrow = (ImageView) findViewById(R.id.imageArrow);
		deleteLayout = (RelativeLayout) findViewById(R.id.deleteLayout);
		textDelete = (TextView) findViewById(R.id.textDelete);
		settingLayout = (RelativeLayout) findViewById(R.id.settingLayout);
		settingSubLayout1 = (RelativeLayout) findViewById(R.id.settingSubLayout1);
		settingSubLayout2 = (RelativeLayout) findViewById(R.id.settingSubLayout2);
		checkBox1 = (CheckBox) findViewById(R.id.checkBox1);
		checkBox2 = (CheckBox) findViewById(R.id.checkBox2);
		checkBox3 = (CheckBox) findViewById(R.id.checkBox3);
		checkBox4 = (CheckBox) findViewById(R.id.checkBox4);
		checkBox5 = (CheckBox) findViewById(R.id.checkBox5);
		checkBox6 = (CheckBox) findViewById(R.id.checkBox6);
		checkBox7 = (CheckBox) findViewById(R.id.checkBox7);
		checkBox8 = (CheckBox) findViewById(R.id.checkBox8);
		textView1 = (TextView) findViewById(R.id.textView1);
		textView2 = (TextView) findViewById(R.id.textView2);
		textView3 = (TextView) findViewById(R.id.textView3);
		toggleShare1 = (ToggleButton) findViewById(R.id.toggleShare1);
		toggleShare2 = (ToggleButton) findViewById(R.id.toggleShare2);
		toggleShare3 = (ToggleButton) findViewById(R.id.toggleShare3);
		toggleShare4 = (ToggleButton) findViewById(R.id.toggleShare4);
		toggleShare5 = (ToggleButton) findViewById(R.id.toggleShare5);
		shareLayout = (RelativeLayout) findViewById(R.id.shareLayout);
		addLayout = (RelativeLayout) findViewById(R.id.addLayout);
		insertLayout = (RelativeLayout) findViewById(R.id.insertLayout);
		textAddMember = (TextView) findViewById(R.id.textAddMember);
		textTelList = (TextView) findViewById(R.id.textTelList);
		editName = (EditText) findViewById(R.id.editName);
		editCountry = (EditText) findViewById(R.id.editCountry);
		editPhone = (EditText) findViewById(R.id.editPhone);
		buttonSend = (Button) findViewById(R.id.buttonSend);
		listView = (ListView) findViewById(R.id.listView);
		Tools.gzlog("OptionActivity", "setUI", Tools.logEnd);
	}
	public void setUISize(){
		Tools.gzlog("AddMachineActivity", "setUISize", Tools.logStart);
        // Each size is a design pixel value multiplied by screenRatio and truncated. With a ratio
        // of 1.5, the bar becomes 168 pixels tall and the back button 126 by 87.
        RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) bar.getLayoutParams();
		p.height=(int)(112*screenRatio);
		RelativeLayout.LayoutParams buttonBackP = (RelativeLayout.LayoutParams) buttonBack.getLayoutParams();
		buttonBackP.width = (int) (84 * screenRatio);
		buttonBackP.height = (int)	(58 * screenRatio);
		buttonBackP.leftMargin = (int)(20 * screenRatio);
		// The title size uses an explicit pixel unit. The later setTextSize calls pass no unit and
		// so are read as scaled pixels, which is why they convert the value with
		// ScreenUtility.px2dip before scaling it.
		textTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)(50 * screenRatio));
		p = (RelativeLayout.LayoutParams) infoLayout1.getLayoutParams();
		p.height=(int)(200*screenRatio);
		RelativeLayout.LayoutParams imagePhotoP = (RelativeLayout.LayoutParams) imagePhoto.getLayoutParams();
		imagePhotoP.height=(int)(150*screenRatio);
		imagePhotoP.width=(int)(150*screenRatio);
		imagePhotoP.leftMargin=(int)(100*screenRatio);
		RelativeLayout.LayoutParams textnameP = (RelativeLayout.LayoutParams) textName.getLayoutParams();
		textnameP.leftMargin=(int)(20*screenRatio);
		textnameP.rightMargin=(int)(20*screenRatio);
		textName.setTextSize(ScreenUtility.px2dip(getApplicationContext(), 50)*screenRatio);
		RelativeLayout.LayoutParams buttonEditP = (RelativeLayout.LayoutParams) buttonEdit.getLayoutParams();
		buttonEditP.height=(int)(62*screenRatio);
		buttonEditP.width=(int)(62*screenRatio);
		buttonEditP.rightMargin=(int)(20*screenRatio);
		p = (RelativeLayout.LayoutParams) infoLayout2.getLayoutParams();
		p.height=(int)(80*screenRatio);
		RelativeLayout.LayoutParams textState1P = (RelativeLayout.LayoutParams) textState1.getLayoutParams();
		textState1P.leftMargin=(int)(40*screenRatio);
		textState1.setTextSize(ScreenUtility.px2dip(getApplicationContext(), 40)*screenRatio);
		RelativeLayout.LayoutParams textState2P = (RelativeLayout.LayoutParams) textState2.getLayoutParams();
		textState2P.rightMargin=(int)(40*screenRatio);
		textState2.setTextSize(ScreenUtility.px2dip(getApplicationContext(), 40)*screenRatio);
		RelativeLayout.LayoutParams imageArrowP = (RelativeLayout.LayoutParams) imageArrow.getLayoutParams();
		imageArrowP.height=(int)(62*screenRatio);
		imageArrowP.width=(int)(62*screenRatio);
		imageArrowP.rightMargin=(int)(20*screenRatio);
		RelativeLayout.LayoutParams checkBox1P = (RelativeLayout.LayoutParams) checkBox1.getLayoutParams();
		checkBox1P.leftMargin=(int)(80*screenRatio);
		checkBox1P.topMargin=(int)(100*screenRatio);
		checkBox1.setTextSize(ScreenUtility.px2dip(getApplicationContext(), 40)*screenRatio);
		RelativeLayout.LayoutParams checkBox2P = (RelativeLayout.LayoutParams) checkBox2.getLayoutParams();
		checkBox2P.topMargin=(int)(20*screenRatio);
		checkBox2.setTextSize(ScreenUtility.px2dip(getApplicationContext(), 40)*screenRatio);
		RelativeLayout.LayoutParams checkBox3P = (RelativeLayout.LayoutParams) checkBox3.getLayoutParams();
		checkBox3P.topMargin=(int)(20*screenRatio);
        checkBox3.setTextSize(ScreenUtility.px2dip(getApplicationContext(), 40)*screenRatio);
		RelativeLayout.LayoutParams checkBox4P = (RelativeLayout.LayoutParams) checkBox4.getLayoutParams();
		checkBox4P.topMargin=(int)(20*screenRatio);
        checkBox4.setTextSize(ScreenUtility.px2dip(getApplicationContext(), 40)*screenRatio);
		RelativeLayout.LayoutParams checkBox7P = (RelativeLayout.LayoutParams) checkBox7.getLayoutParams();
		checkBox7P.topMargin=(int)(20*screenRatio);
        checkBox7.setTextSize(ScreenUtility.px2dip(getApplicationContext(), 40)*screenRatio);
		RelativeLayout.LayoutParams textView1P = (RelativeLayout.LayoutParams) textView1.getLayoutParams();
		textView1P.leftMargin=(int)(20*screenRatio);
		textView1.setTextSize(ScreenUtility.px2dip(getApplicationContext(), 40)*screenRatio);
		RelativeLayout.LayoutParams textView2P = (RelativeLayout.LayoutParams) textView2.getLayoutParams();
		textView2P.leftMargin=(int)(20*screenRatio);
		textView2.setTextSize(ScreenUtility.px2dip(getApplicationContext(), 40)*screenRatio);
		RelativeLayout.LayoutParams textView3P = (RelativeLayout.LayoutParams) textView3.getLayoutParams();
		textView3P.rightMargin=(int)(20*screenRatio);
		textView3P.topMargin=(int)(20*screenRatio);
		textView3.setTextSize(ScreenUtility.px2dip(getApplicationContext(), 40)*screenRatio);

		RelativeLayout.LayoutParams toggleShare1P = (RelativeLayout.LayoutParams) toggleShare1.getLayoutParams();
		toggleShare1P.rightMargin=(int)(60*screenRatio);
		toggleShare1P.height=(int)(50*screenRatio);
		toggleShare1P.width=(int)(50*screenRatio);
		// Only toggleShare1 gets a right margin. The other four toggles are only sized.
		toggleShare2.getLayoutParams().height=(int)(50*screenRatio);
		toggleShare2.getLayoutParams().width=(int)(50*screenRatio);
		toggleShare3.getLayoutParams().height=(int)(50*screenRatio);
		toggleShare3.getLayoutParams().width=(int)(50*screenRatio);
		toggleShare4.getLayoutParams().height=(int)(50*screenRatio);
		toggleShare4.getLayoutParams().width=(int)(50*screenRatio);
		toggleShare5.getLayoutParams().height=(int)(50*screenRatio);
		toggleShare5.getLayoutParams().width=(int)(50*screenRatio);
		RelativeLayout.LayoutParams textAddMemberP = (RelativeLayout.LayoutParams) textAddMember.getLayoutParams();
		textAddMemberP.leftMargin=(int)(20*screenRatio);
		textAddMemberP.topMargin=(int)(20*screenRatio);
		textAddMember.setTextSize(ScreenUtility.px2dip(getApplicationContext(), 40)*screenRatio);
		RelativeLayout.LayoutParams textTelListP = (RelativeLayout.LayoutParams) textTelList.getLayoutParams();
		textTelListP.leftMargin=(int)(20*screenRatio);
		textTelListP.topMargin=(int)(20*screenRatio);
		textTelList.setTextSize(ScreenUtility.px2dip(getApplicationContext(), 40)*screenRatio);

		RelativeLayout.LayoutParams editCountryP = (RelativeLayout.LayoutParams) editCountry.getLayoutParams();
		editCountryP.rightMargin=(int)(20*screenRatio);
        editCountryP.topMargin=(int)(20*screenRatio);
		editCountryP.width=(int)(100*screenRatio);
		editCountryP.height=(int)(80*screenRatio);
        editCountry.setTextSize(ScreenUtility.px2dip(getApplicationContext(), 40)*screenRatio);
		RelativeLayout.LayoutParams editNameP = (RelativeLayout.LayoutParams) editName.getLayoutParams();
		editNameP.leftMargin=(int)(20*screenRatio);
		editNameP.topMargin=(int)(20*screenRatio);
		editNameP.width=(int)(300*screenRatio);
		editNameP.height=(int)(80*screenRatio);
        editName.setTextSize(ScreenUtility.px2dip(getApplicationContext(), 40)*screenRatio);
		RelativeLayout.LayoutParams editPhoneP = (RelativeLayout.LayoutParams) editPhone.getLayoutParams();
		editPhoneP.rightMargin=(int)(20*screenRatio);
		editPhoneP.topMargin=(int)(20*screenRatio);
		editPhoneP.width=(int)(250*screenRatio);
		editPhoneP.height=(int)(80*screenRatio);
        editPhone.setTextSize(ScreenUtility.px2dip(getApplicationContext(), 40)*screenRatio);
		insertLayout.getLayoutParams().height=(int)(200*screenRatio);
		RelativeLayout.LayoutParams buttonsendP = (RelativeLayout.LayoutParams) buttonSend.getLayoutParams();
		buttonsendP.rightMargin=(int)(20*screenRatio);
		buttonSend.setTextSize(ScreenUtility.px2dip(getApplicationContext(), 40)*screenRatio);

		addLayout.getLayoutParams().height=(int)(80*screenRatio);
		deleteLayout.getLayoutParams().height=(int)(80*screenRatio);
		textDelete.setTextSize(ScreenUtility.px2dip(getApplicationContext(), 50)*screenRatio);

		// For "U" users these controls show the server state but cannot be changed. Disabling
		// textView1 and textView2 also stops their click listeners, which have no "U" check of
		// their own.
		if(adminFlag.equals("U"))
		{
			checkBox1.setEnabled(false);
			checkBox2.setEnabled(false);
			checkBox3.setEnabled(false);
			checkBox4.setEnabled(false);
			checkBox7.setEnabled(false);
			
			toggleShare1.setEnabled(false);
			toggleShare2.setEnabled(false);
			toggleShare3.setEnabled(false);
			toggleShare4.setEnabled(false);
			toggleShare5.setEnabled(false);
			
			textView1.setEnabled(false);
			textView2.setEnabled(false);
		}

		Tools.gzlog("AddMachineActivity", "setUISize", Tools.logEnd);
	}

	public void setOnClick(){
		Tools.gzlog("OptionActivity", "setOnClick", Tools.logStart);
		// Back only finishes the activity. onDestroy then applies any pending member
		// cancellations.
		buttonBack.setOnClickListener(new Button.OnClickListener(){
			@Override
			public void onClick(View view) {
				finish();
			}
		});

		deleteLayout.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				deleteDialog().show();
			}
			
		});

		buttonSend.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				if(adminFlag.equals("U"))
                {
                    return;
                }
                else
                {
				AQuery aq = new AQuery(OptionActivity.this);
				AddAuthU(aq, outletID,deviceName);
                }
			}
			
		});
		// Each checkbox and toggle below writes one field of one message type. checkBox1, 2, 3, 4
		// and 7 set IS_ON, and toggleShare1 to 5 set MSG_TO, for the types ON, OF, SB, OH and OL
		// in that order. The value is "1" when checked and "0" otherwise. The "U" check also
		// silences programmatic setChecked calls for non-admins.
		checkBox1.setOnCheckedChangeListener(new OnCheckedChangeListener(){
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(adminFlag.equals("U"))
					return;
				
				AQuery aq = new AQuery(OptionActivity.this);
				if(isChecked==true)
					SetJsonData_MsgType.SetJson_MsgType(aq,OptionActivity.this, outletID, "ON","IS_ON","1",userName);
				else
					SetJsonData_MsgType.SetJson_MsgType(aq,OptionActivity.this, outletID, "ON","IS_ON","0",userName);
			}
			
		});
		checkBox2.setOnCheckedChangeListener(new OnCheckedChangeListener(){
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(adminFlag.equals("U"))
					return;
				
				AQuery aq = new AQuery(OptionActivity.this);
				if(isChecked==true)
					SetJsonData_MsgType.SetJson_MsgType(aq,OptionActivity.this, outletID, "OF","IS_ON","1",userName);
				else
					SetJsonData_MsgType.SetJson_MsgType(aq,OptionActivity.this, outletID, "OF","IS_ON","0",userName);
			}
			
		});
		checkBox3.setOnCheckedChangeListener(new OnCheckedChangeListener(){
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(adminFlag.equals("U"))
					return;
				
				AQuery aq = new AQuery(OptionActivity.this);
				if(isChecked==true)
					SetJsonData_MsgType.SetJson_MsgType(aq,OptionActivity.this, outletID, "SB","IS_ON","1",userName);
				else
					SetJsonData_MsgType.SetJson_MsgType(aq,OptionActivity.this, outletID, "SB","IS_ON","0",userName);
			}
			
		});
		checkBox4.setOnCheckedChangeListener(new OnCheckedChangeListener(){
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(adminFlag.equals("U"))
					return;
				
				AQuery aq = new AQuery(OptionActivity.this);
				if(isChecked==true)
					SetJsonData_MsgType.SetJson_MsgType(aq,OptionActivity.this, outletID, "OH","IS_ON","1",userName);
				else
					SetJsonData_MsgType.SetJson_MsgType(aq,OptionActivity.this, outletID, "OH","IS_ON","0",userName);
			}
			
		});
		checkBox7.setOnCheckedChangeListener(new OnCheckedChangeListener(){
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(adminFlag.equals("U"))
					return;
				
				AQuery aq = new AQuery(OptionActivity.this);
				if(isChecked==true)
					SetJsonData_MsgType.SetJson_MsgType(aq,OptionActivity.this, outletID, "OL","IS_ON","1",userName);
				else
					SetJsonData_MsgType.SetJson_MsgType(aq,OptionActivity.this, outletID, "OL","IS_ON","0",userName);
			}
			
		});
		
		// The share toggles mirror the checkboxes above but write MSG_TO.
		// GetJson_Notify_MsgTypeData restores them using the same type-to-view mapping.
		toggleShare1.setOnCheckedChangeListener(new OnCheckedChangeListener(){
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(adminFlag.equals("U"))
					return;
				
				AQuery aq = new AQuery(OptionActivity.this);
				if(isChecked==true)
					SetJsonData_MsgType.SetJson_MsgType(aq,OptionActivity.this, outletID, "ON","MSG_TO","1",userName);
				else
					SetJsonData_MsgType.SetJson_MsgType(aq,OptionActivity.this, outletID, "ON","MSG_TO","0",userName);
			}
			
		});
		toggleShare2.setOnCheckedChangeListener(new OnCheckedChangeListener(){
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(adminFlag.equals("U"))
					return;
				
				AQuery aq = new AQuery(OptionActivity.this);
				if(isChecked==true)
					SetJsonData_MsgType.SetJson_MsgType(aq,OptionActivity.this, outletID, "OF","MSG_TO","1",userName);
				else
					SetJsonData_MsgType.SetJson_MsgType(aq,OptionActivity.this, outletID, "OF","MSG_TO","0",userName);
			}
			
		});
		toggleShare3.setOnCheckedChangeListener(new OnCheckedChangeListener(){
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(adminFlag.equals("U"))
					return;
				
				AQuery aq = new AQuery(OptionActivity.this);
				if(isChecked==true)
					SetJsonData_MsgType.SetJson_MsgType(aq,OptionActivity.this, outletID, "SB","MSG_TO","1",userName);
				else
					SetJsonData_MsgType.SetJson_MsgType(aq,OptionActivity.this, outletID, "SB","MSG_TO","0",userName);
			}
			
		});
		toggleShare4.setOnCheckedChangeListener(new OnCheckedChangeListener(){
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(adminFlag.equals("U"))
					return;
				
				AQuery aq = new AQuery(OptionActivity.this);
				if(isChecked==true)
					SetJsonData_MsgType.SetJson_MsgType(aq,OptionActivity.this, outletID, "OH","MSG_TO","1",userName);
				else
					SetJsonData_MsgType.SetJson_MsgType(aq,OptionActivity.this, outletID, "OH","MSG_TO","0",userName);
			}
			
		});
		toggleShare5.setOnCheckedChangeListener(new OnCheckedChangeListener(){
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(adminFlag.equals("U"))
					return;
				
				AQuery aq = new AQuery(OptionActivity.this);
				if(isChecked==true)
					SetJsonData_MsgType.SetJson_MsgType(aq,OptionActivity.this, outletID, "OL","MSG_TO","1",userName);
				else
					SetJsonData_MsgType.SetJson_MsgType(aq,OptionActivity.this, outletID, "OL","MSG_TO","0",userName);
			}
			
		});
		
		// Photo, name and member editing are available only to users whose flag is not "U".
		imagePhoto.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				if(adminFlag.equals("U"))
                {
                    return;
                }
                else
                {
                    imageDialog().show();
                }
			}
			
		});
		
		textName.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				if(adminFlag.equals("U"))
                {
                    return;
                }
                else
                {
                    nameDialog().show();
                }
			}
			
		});
		
		buttonEdit.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				if(adminFlag.equals("U"))
				{
					return;
				}
				else
				{
				nameDialog().show();
				}
			}
			
		});
		
		// Clicking the arrow, clicking textState2 and swiping on settingLayout all run the same
		// page switch between settingSubLayout1 and settingSubLayout2. Each swaps the two labels
		// and the arrow image along with the pages. Any change must be made in all three copies to
		// keep them in step.
		imageArrow.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				if(settingSubLayout1.getVisibility()==View.VISIBLE)
				{
					textState1.setText(R.string.shareMachine);
					textState2.setText(R.string.getMessage);
					settingSubLayout1.setVisibility(View.GONE);
					settingSubLayout2.setVisibility(View.VISIBLE);
					imageArrow.setImageResource(R.drawable.next_msg);
				}else
				{
					textState1.setText(R.string.getMessage);
					textState2.setText(R.string.shareMachine);
					settingSubLayout2.setVisibility(View.GONE);
					settingSubLayout1.setVisibility(View.VISIBLE);
					imageArrow.setImageResource(R.drawable.next_share);
				}
			}
			
		});
		
		textState2.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				if(settingSubLayout1.getVisibility()==View.VISIBLE)
				{
					textState1.setText(R.string.shareMachine);
					textState2.setText(R.string.getMessage);
					settingSubLayout1.setVisibility(View.GONE);
					settingSubLayout2.setVisibility(View.VISIBLE);
					imageArrow.setImageResource(R.drawable.next_msg);
				}else
				{
					textState1.setText(R.string.getMessage);
					textState2.setText(R.string.shareMachine);
					settingSubLayout2.setVisibility(View.GONE);
					settingSubLayout1.setVisibility(View.VISIBLE);
					imageArrow.setImageResource(R.drawable.next_share);
				}
			}
			
		});
		
		// Toggles the add-member form open and closed.
		textAddMember.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				if(adminFlag.equals("U"))
                {
                    return;
                }
                else
                {
                    if(insertLayout.getVisibility()==View.VISIBLE)
                    {
                        insertLayout.setVisibility(View.GONE);
                    }else
                    {
                        insertLayout.setVisibility(View.VISIBLE);
                    }
                }
			}
			
		});
		
		// The phone-book picker can be reached only while the add-member form is open.
		textTelList.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				if(insertLayout.getVisibility()==View.VISIBLE)
				{
					callTelList();
				}
			}
			
		});
		
		// A member is added only when the country, name and phone fields are all non-empty. Either
		// way the form is closed and cleared, and the country field is refilled with the local
		// calling code.
		buttonSend.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				if(adminFlag.equals("U"))
				return;
				
				AQuery aq = new AQuery(OptionActivity.this);
                if(editCountry.getText().toString().length()>0 && editName.getText().toString().length()>0 && editPhone.getText().toString().length()>0)
				{
					AddAuthU(aq, outletID, deviceName);
				}
				insertLayout.setVisibility(View.GONE);
				editCountry.setText("+"+GetCountryZipCode());
				editName.setText("");
				editPhone.setText("");
			}
			
		});
		
		// the enter key only hides the soft keyboard
		editName.setOnKeyListener(new OnKeyListener(){

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if(event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_ENTER) {
				    InputMethodManager m = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					m.hideSoftInputFromWindow(editName.getWindowToken(),0);
				}
				// Returning false lets the key event continue to normal handling after the
				// keyboard is hidden.
				return false;
			}
			
		});
		editCountry.setOnKeyListener(new OnKeyListener(){

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if(event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_ENTER) {
                    InputMethodManager m = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    m.hideSoftInputFromWindow(editCountry.getWindowToken(),0);
                }
                return false;
            }
            
        });
		editPhone.setOnKeyListener(new OnKeyListener(){

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if(event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_ENTER) {
                    InputMethodManager m = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    m.hideSoftInputFromWindow(editPhone.getWindowToken(),0);
                }
                return false;
            }
            
        });
		// valueDialog(1) edits the standby threshold and valueDialog(2) edits the heavy-use
		// threshold.
		textView1.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				valueDialog(1).show();
			}
			
		});
		textView2.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				valueDialog(2).show();
			}
			
		});
		// a leftward swipe switches between the two setting pages
		settingLayout.setOnTouchListener(new OnTouchListener(){

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Only the horizontal distance is checked. A leftward move of more than 50 pixels
				// switches the page, for example down at x=300 and up at x=200. A rightward move,
				// or a move of exactly 50 pixels, does nothing.
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					touchStartX = (int) event.getX();
					break;

				case MotionEvent.ACTION_UP:
					touchEndX = (int) event.getX();
					if(touchStartX-touchEndX > 50){
						if(settingSubLayout1.getVisibility()==View.VISIBLE)
						{
							textState1.setText(R.string.shareMachine);
							textState2.setText(R.string.getMessage);
							settingSubLayout1.setVisibility(View.GONE);
							settingSubLayout2.setVisibility(View.VISIBLE);
							imageArrow.setImageResource(R.drawable.next_msg);
						}else
						{
							textState1.setText(R.string.getMessage);
							textState2.setText(R.string.shareMachine);
							settingSubLayout2.setVisibility(View.GONE);
							settingSubLayout1.setVisibility(View.VISIBLE);
							imageArrow.setImageResource(R.drawable.next_share);
						}
					}
					break;
				}
				// Returning true claims the gesture from ACTION_DOWN onward, which is what makes
				// ACTION_UP reach this listener.
				return true;
			}
			
		});
		Tools.gzlog("OptionActivity", "setOnClick", Tools.logEnd);
	}
	
	/**
	 * Row data for the member list. title holds the entry's friend value, name its fname value,
	 * and the row also carries the outlet ID and id used by onDestroy.
	 */
	public class ParamData{
		String title;
		Drawable drawable;
		String name;
		String Outletid;
		String id;
		public ParamData(String title,String name,Drawable drawable,String outletid,String id)
		{
			this.title=title;
			this.drawable=drawable;
			this.name=name;
			this.Outletid=outletid;
			this.id=id;
		}
	}
	
	/**
	 * List adapter over ParamList that also reads and flips the outer check array. Rows are
	 * matched to flags by position, so check and ParamList must keep the same length.
	 */
	public class SettingAdapder extends BaseAdapter{
		private LayoutInflater myInflater;
		EditText nameedit;
		EditText phoneedit;
		View edView;
		private Context context;
		public SettingAdapder(Context c){
			myInflater=LayoutInflater.from(c);
			context=c;
		}
		
		/**
		 * getItem and getItemId return fixed values. Rows are read from ParamList by position
		 * instead.
		 */
		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// A fresh row is inflated on every call and convertView is ignored. Each row therefore
			// gets its own click listener bound to its final position.
			convertView = myInflater.inflate(R.layout.telcell, null);
			RelativeLayout layout = (RelativeLayout) convertView.findViewById(R.id.frame);
			layout.getLayoutParams().height=(int)(80*screenRatio);
			TextView textName = (TextView) convertView.findViewById(R.id.textName);
			TextView textPhone = (TextView) convertView.findViewById(R.id.textPhone);
			RelativeLayout.LayoutParams textNameP = (RelativeLayout.LayoutParams) textName.getLayoutParams();
			textNameP.leftMargin=(int)(20*screenRatio);
			RelativeLayout.LayoutParams textPhoneP = (RelativeLayout.LayoutParams) textPhone.getLayoutParams();
			textPhoneP.rightMargin=(int)(20*screenRatio);
			textName.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)(40*screenRatio));
			textPhone.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)(40*screenRatio));
			// title is shown in the textName view and name in the textPhone view.
			textName.setText(ParamList.get(position).title);
			textPhone.setText(ParamList.get(position).name);
			final ImageView image = (ImageView) convertView.findViewById(R.id.imageClick);
			RelativeLayout.LayoutParams imageP = (RelativeLayout.LayoutParams) image.getLayoutParams();
			imageP.width = (int)(50*screenRatio);
			imageP.height= (int)(50*screenRatio);
			imageP.leftMargin = (int)(20*screenRatio);
			// The icon reflects check[position]. A tap by a non-"U" user flips both the flag and
			// the icon, and onDestroy acts on the flag later.
			if(check[position])
				image.setImageResource(R.drawable.share_enable);
			else
				image.setImageResource(R.drawable.share_disable);
			
			layout.setOnClickListener(new OnClickListener(){

				@Override
				public void onClick(View v) {
					if(adminFlag.equals("U"))
                    {
                        return;
                    }
                    else
                    {
                        check[position] = !check[position];
                        if(check[position])
                            image.setImageResource(R.drawable.share_enable);
                        else
                            image.setImageResource(R.drawable.share_disable);
                    }
				}
				
			});
			
			return convertView;
		}

		@Override
		public int getCount() {
			// Shows zero rows until the handler has built ParamList.
			if(ParamList==null)
				return 0;
			return ParamList.size();
		}
		
	}
	
	//--- API ---
	
	public void AddAuthU(AQuery aq, String Outletid, String devicename){
	    // Builds the friend's full number from the form. The country field loses its "+" and
	    // spaces, and a ten-digit number starting with 0 loses that 0. For example, "+886" with
	    // "0912345678" gives "886912345678", and "912345678" gives the same. "012345" keeps its 0
	    // and gives "886012345".
	    String country = editCountry.getText().toString().replace("+", "").replace(" ", "");
	    String phone = editPhone.getText().toString();
	    if(phone.startsWith("0") && phone.length()==10)
	    {
	    	phone = country+(phone.substring(1,10));
	    }else
	    {
	    	phone = country+phone;
	    }

		String UserName = editName.getText().toString();
		
		String url = null;
		try 
		{
			// The caller is identified by the stored COUNTRY_CODE followed by PHONE, and the same
			// string feeds Tools.getHashKeyUrl. Only the friend's name is URL-encoded. UTF-8 is
			// always supported, so the catch is not reached in practice.
			url = "https://plugserver.example/iserver/api/api_sec.php?gettype=addplugauth&uid=1&phone="+Tools.GetValueShare(this, "COUNTRY_CODE")+Tools.GetValueShare(this, "PHONE")+"&friendphone="+phone+"&friendname="+URLEncoder.encode(UserName,"UTF-8")+"&outletid="+Outletid+"&devicename="+devicename+"&admintype=U"+Tools.getHashKeyUrl(Tools.GetValueShare(this, "COUNTRY_CODE")+Tools.GetValueShare(this, "PHONE"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		Log.d("Taylor", "AddAuthU url="+url);
		// Any non-null JSON reply, whatever its content, triggers getPlug so the member list
		// reloads. A failed request leaves the list unchanged.
		aq.ajax(url, JSONObject.class, new AjaxCallback<JSONObject>(){

			@Override
			public void callback(String url, JSONObject json, AjaxStatus status) {
				if(json!=null)
				{
					Log.i("Taylor", json.toString());
					getPlug(aq,userName,friend);
				}
			}
			
		});
	}
	/**
	 * Sends the same request as AddAuthU, but the country code, number and name are passed in by
	 * the phone-book picker instead of being read from the form. The leading-zero rule is the
	 * same.
	 */
	public void AddAuthU2(AQuery aq, String Outletid, String devicename,String CountryCode,String phone,String UserName){
	    if(phone.startsWith("0") && phone.length()==10)
	    {
	    	phone = CountryCode+(phone.substring(1,10));
	    }else
	    {
	    	phone = CountryCode+phone;
	    }
		
		String url = null;
		try 
		{
			url = "https://plugserver.example/iserver/api/api_sec.php?gettype=addplugauth&"+"uid=1&phone="+Tools.GetValueShare(this, "COUNTRY_CODE")+Tools.GetValueShare(this, "PHONE")+"&friendphone="+phone+"&friendname="+URLEncoder.encode(UserName,"UTF-8")+"&outletid="+Outletid+"&devicename="+devicename+"&admintype=U"+Tools.getHashKeyUrl(Tools.GetValueShare(this, "COUNTRY_CODE")+Tools.GetValueShare(this, "PHONE"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		Log.d("Taylor", "AddAuthU url="+url);
		aq.ajax(url, JSONObject.class, new AjaxCallback<JSONObject>(){

			@Override
			public void callback(String url, JSONObject json, AjaxStatus status) {
				if(json!=null)
				{
					Log.i("Taylor", json.toString());
					getPlug(aq,userName,friend);
				}
			}
			
		});
	}
	
	public void GetJson_Notify_MsgTypeData(AQuery aq, String outletID){
		// Fetches every message definition of this outlet. The Tools.getHashKeyUrl suffix is built
		// from the stored COUNTRY_CODE and PHONE.
		String url = "https://plugserver.example/iserver/api/api_sec.php?gettype=getiplugmessgedefall&outletid="+outletID;
		url = url+Tools.getHashKeyUrl(Tools.GetValueShare(aq.getContext(), "COUNTRY_CODE")+Tools.GetValueShare(aq.getContext(), "PHONE"));
		Log.d("Taylor",url);
		ProgressDialog dialog = new ProgressDialog ( new ContextThemeWrapper(OptionActivity.this, android.R.style.Theme_Holo_Light)) ;
        dialog.setIndeterminate ( true );
        dialog.setCancelable ( true );
        dialog.setInverseBackgroundForced( false );
        dialog.setCanceledOnTouchOutside ( true );
        dialog.setMessage ( "Sending..." );
        // aq.progress shows the shared loading dialog while the request runs.
        aq.progress(loadingProgress).ajax(url, JSONObject.class, new AjaxCallback<JSONObject>(){

			@Override
			public void callback(String url, JSONObject json, AjaxStatus status) {
				if(json!=null)
				{
					Log.i("Taylor", json.toString());
					try {
						
						JSONArray dataArray = json.getJSONArray("data");
						// Each entry's MSG_TYPE selects one checkbox and toggle pair: ON maps to
						// checkBox1 and toggleShare1, OF to the second pair, SB to the third, OH
						// to the fourth, and OL to checkBox7 and toggleShare5. Other types are
						// ignored, and when a type repeats, the later entry wins.
						for(int i=0;i<dataArray.length();i++)
                        {
                            if(dataArray.getJSONObject(i).get("MSG_TYPE").equals("ON"))
                            {
                                    // IS_ON and MSG_TO count as on only when they equal the string
                                    // "1". get returns the raw value, so a numeric 1 leaves the
                                    // view off. A setChecked call that changes a view also runs
                                    // that view's listener, which for non-"U" users sends the
                                    // value to the server again.
                                    if(dataArray.getJSONObject(i).get("IS_ON").equals("1"))
                                    {
                                        checkBox1.setChecked(true);
                                    }else
                                    {
                                        checkBox1.setChecked(false);
                                    }
                                    if(dataArray.getJSONObject(i).get("MSG_TO").equals("1"))
                                    {
                                        toggleShare1.setChecked(true);
                                    }else
                                    {
                                        toggleShare1.setChecked(false);
                                    }
                            }else if(dataArray.getJSONObject(i).get("MSG_TYPE").equals("OF"))
                            {
                                    if(dataArray.getJSONObject(i).get("IS_ON").equals("1"))
                                    {
                                        checkBox2.setChecked(true);
                                    }else
                                    {
                                        checkBox2.setChecked(false);
                                    }
                                    if(dataArray.getJSONObject(i).get("MSG_TO").equals("1"))
                                    {
                                        toggleShare2.setChecked(true);
                                    }else
                                    {
                                        toggleShare2.setChecked(false);
                                    }
                            }else if(dataArray.getJSONObject(i).get("MSG_TYPE").equals("SB"))
                            {
                                    if(dataArray.getJSONObject(i).get("IS_ON").equals("1"))
                                    {
                                        checkBox3.setChecked(true);
                                    }else
                                    {
                                        checkBox3.setChecked(false);
                                    }
                                    if(dataArray.getJSONObject(i).get("MSG_TO").equals("1"))
                                    {
                                        toggleShare3.setChecked(true);
                                    }else
                                    {
                                        toggleShare3.setChecked(false);
                                    }
                            }else if(dataArray.getJSONObject(i).get("MSG_TYPE").equals("OH"))
                            {
                                    if(dataArray.getJSONObject(i).get("IS_ON").equals("1"))
                                    {
                                        checkBox4.setChecked(true);
                                    }else
                                    {
                                        checkBox4.setChecked(false);
                                    }
                                    if(dataArray.getJSONObject(i).get("MSG_TO").equals("1"))
                                    {
                                        toggleShare4.setChecked(true);
                                    }else
                                    {
                                        toggleShare4.setChecked(false);
                                    }
                            }
                            else if(dataArray.getJSONObject(i).get("MSG_TYPE").equals("OL"))
                            {
                                    if(dataArray.getJSONObject(i).get("IS_ON").equals("1"))
                                    {
                                        checkBox7.setChecked(true);
                                    }else
                                    {
                                        checkBox7.setChecked(false);
                                    }
                                    if(dataArray.getJSONObject(i).get("MSG_TO").equals("1"))
                                    {
                                        toggleShare5.setChecked(true);
                                    }else
                                    {
                                        toggleShare5.setChecked(false);
                                    }
                            }
                        }
					} catch (JSONException e) {
						e.printStackTrace();
					}
					Log.d("Taylor","Jason MsgTypeData:"+ json.toString());
				}
			}
			
		});
	}
	
	public void getPlug(AQuery aq,String userName,String friend){
		// Unlike the other requests, this one builds its Tools.getHashKeyUrl suffix from userName.
		// The query names the friend and this outlet with admintype U.
		String url = String.format("https://plugserver.example/iserver/api/api_sec.php?gettype=getplugauthbyoutletid&username=%s&friendphone=%s&outletid=%s&admintype=U", userName,friend,outletID);
		url = url+Tools.getHashKeyUrl(userName);
		Log.d("Taylor", "getPlug  url=" + url);
		aq.progress(loadingProgress).ajax(url, JSONObject.class, new AjaxCallback<JSONObject>(){

			@Override
			public void callback(String url, JSONObject json, AjaxStatus status) {
				if(json!=null)
				{
					// AuthList is replaced before parsing starts. A JSON error partway through
					// leaves it with only the entries read so far, and no refresh message is sent.
					AuthList = new ArrayList<GetAuthorizeU>(); 
					try {
						int length = json.getJSONArray("data").length();
						Log.d("Taylor", json.toString());
						for(int i=0;i<length;i++)
						{
							// Only entries for this activity's outlet are kept, even when the
							// server returns others.
							if(json.getJSONArray("data").getJSONObject(i).get("outletID").toString().equals(outletID))
							{
								GetAuthorizeU element = new GetAuthorizeU();
								element.setUserName(json.getJSONArray("data").getJSONObject(i).get("userName").toString());
								element.setAdminFlag(json.getJSONArray("data").getJSONObject(i).get("adminFlag").toString());
								element.setOutletID(json.getJSONArray("data").getJSONObject(i).get("outletID").toString());
								element.setFriend(json.getJSONArray("data").getJSONObject(i).get("friend").toString());
								element.setFname(json.getJSONArray("data").getJSONObject(i).get("fname").toString());
								element.setDevice(json.getJSONArray("data").getJSONObject(i).get("device").toString());
								element.setAucode(json.getJSONArray("data").getJSONObject(i).get("aucode").toString());
								element.setRecTime(json.getJSONArray("data").getJSONObject(i).get("recTime").toString());
								element.setWifissid(json.getJSONArray("data").getJSONObject(i).get("wifissid").toString());
								element.setPic(json.getJSONArray("data").getJSONObject(i).get("pic").toString());
								element.setDataUpdate(json.getJSONArray("data").getJSONObject(i).get("dataUpdate").toString());
								AuthList.add(element);
								outletlist.add(json.getJSONArray("data").getJSONObject(i).get("outletID").toString());
							}
						}
	                      // The UI rebuild is handed to handler, which was created on the main
	                      // thread together with the activity.
	                      Message msg = new Message();
	                      msg.what = 1;
	                      handler.sendMessage(msg);
					} catch (JSONException e) {
						Log.e("Taylor", "getAuthorizeU Error"+e.toString());
					}
				}
			}
			
		});
	}

	public Handler handler = new Handler() //用來改變UI畫面的
        {
            // Rebuilds ParamList and check from AuthList in one pass, so their indexes match, and
            // sets a new adapter. Every flag starts as true, so untouched members stay shared and
            // any taps made before a reload are discarded.
            public void handleMessage(Message msg)
            {
                if (msg.what == 1)
                {
                    ParamList = new ArrayList<ParamData>();
                    check = new boolean[AuthList.size()];
                    for (int i = 0; i < AuthList.size(); i++)
                    {
                        check[i] = true;
                        String UserID = AuthList.get(i).getFriend();
                        String UserName = AuthList.get(i).getFname();
                        String OutletID = AuthList.get(i).getOutletID();
                        String id = AuthList.get(i).getId();
                        ParamData data = new ParamData(UserID, UserName,
                                getResources().getDrawable(R.drawable.back), OutletID, id);
                        ParamList.add(data);
                    }
                    adapder = new SettingAdapder(OptionActivity.this);
                    listView.setAdapter(adapder);
                }
                super.handleMessage(msg);
            }
	};
	
	public void Json_DEL_Plug(AQuery aq,String userID,String HubID,Context context,final String friend,String adminFlag){
		String URL = null;
		// Admins ("A") send their username. Other users send their phone and the friend phone.
		// Both forms carry C.USERTOKEN and the Tools.getHashKeyUrl suffix.
		if(adminFlag.equals("A"))
		{
			URL = "https://plugserver.example/iserver/api/api_sec.php?gettype=delplugauth"+"&outletid="+HubID+"&username="+userID+"&usertoken="+C.USERTOKEN;
		}else
		{
			URL = "https://plugserver.example/iserver/api/api_sec.php?gettype=delplugauth"+"&outletid="+HubID+"&phone="+userID+"&friendphone="+friend+"&usertoken="+C.USERTOKEN;
		}
		URL = URL+Tools.getHashKeyUrl(Tools.GetValueShare(aq.getContext(), "COUNTRY_CODE")+Tools.GetValueShare(aq.getContext(), "PHONE"));
		Log.i("Taylor", "delplugauth outletid="+HubID);
		aq.ajax(URL, JSONObject.class, new AjaxCallback<JSONObject>() 
        {
            @Override
            public void callback(String url, JSONObject json, AjaxStatus status) 
            {
            	if(json!=null)
                {
            		try {
                		// status "1" broadcasts DEL_PLUG_SUCCESS, "0" broadcasts DEL_PLUG_Fail,
                		// and any other value broadcasts neither. Whenever status can be read, the
                		// plug-list refresh is broadcast, MainActivity.outletID is cleared and the
                		// screen finishes. A reply without status throws, and the screen stays
                		// open.
                		String status1 = json.getString("status");
                		if(status1.equals("1")){
                			Log.i("Taylor", "++add_Plug " + "DEL_PLUG_SUCCESS");
                			Tools.SendBroadCast(context, "ADDPLUG", "DEL_PLUG_SUCCESS", null);
                			Log.i("Taylor", "--add_Plug " + "DEL_PLUG_SUCCESS");
                			
                		}else if(status1.equals("0")){
                			 Log.i("R", "++add_Plug " + "ADD_PLUG_Fail");
                			 Tools.SendBroadCast(context, "ADDPLUG", "DEL_PLUG_Fail", null);
                			 Log.i("Taylor", "--add_Plug " + "DEL_PLUG_Fail");
                    	}
            			Tools.SendBroadCast(context, "UPDATEPLUGLIST", null, null);
            			MainActivity.outletID = "";
            			finish();
            		} catch (JSONException e) {
            			e.printStackTrace();
            		}
                }
            }
        });
	}
	
	public void GetJson_Notify_MsgTypeData_Watt(final AQuery aq, String outletID){
        Tools.gzlog("GetJsonData_MsgType", "GetJson_Notify_MsgTypeData_Watt", Tools.logStart);
		String url = "https://plugserver.example/iserver/api/api_sec.php?gettype=getattridval&outletid="+outletID+"&usertoken="+C.USERTOKEN;
		url = url+Tools.getHashKeyUrl(Tools.GetValueShare(aq.getContext(), "COUNTRY_CODE")+Tools.GetValueShare(aq.getContext(), "PHONE"));
		Log.d("Taylor", "getattridval outletid="+outletID);
		Tools.gzlog("GetJsonData_MsgType", "getattridval outletid="+outletID, 0);
        // standby and heavy fill both SBValue/OHValue and the two labels, and getInt accepts JSON
        // numbers or numeric strings. If heavy is missing, SBValue has already changed, but
        // OHValue and the labels keep their previous values.
        aq.progress(loadingProgress).ajax(url, JSONObject.class, new AjaxCallback<JSONObject>(){

			@Override
			public void callback(String url, JSONObject json, AjaxStatus status) {
				if(json!=null)
				{
					try {
						SBValue = json.getInt("standby");
						OHValue = json.getInt("heavy");
						textView1.setText(getResources().getString(R.string.settingValue)+json.getInt("standby")+"%");
						textView2.setText(getResources().getString(R.string.settingValue)+json.getInt("heavy")+"%");
                        Tools.gzlog("GetJsonData_MsgType", "Jason MsgTypeData_Watt:"+ json.toString(), 0);
					} catch (JSONException e) {
						Log.e("Taylor", "Jason:"+ e.toString());
					}
				}
			}
			
		});
		Tools.gzlog("GetJsonData_MsgType", "GetJson_Notify_MsgTypeData_Watt", Tools.logEnd);
	}
	//---- Static ----------------------
	public static void GetJson_Notify_MsgTypeData(AQuery aq, String outletID, String MsgType,final Context context){
		// Static variant for a single message type with the caller's context. It uses the static
		// loadingProgress, so an instance of this activity must have run onCreate first, and its
		// callback leaves the reply unread.
		String url = "https://plugserver.example/iserver/api/api_sec.php?gettype=getiplugmessgedef&outletid="+outletID+"&msgtype="+MsgType+"&usertoken="+C.USERTOKEN;
		Log.d("Taylor", "getiplugmessgedef outletid="+outletID+" msgtype="+MsgType);
		ProgressDialog dialog = new ProgressDialog ( new ContextThemeWrapper(context, android.R.style.Theme_Holo_Light)) ;
        dialog.setIndeterminate ( true );
        dialog.setCancelable ( true );
        dialog.setInverseBackgroundForced( false );
        dialog.setCanceledOnTouchOutside ( true );
        dialog.setMessage ( "Sending..." );
        aq.progress(loadingProgress).ajax(url, JSONObject.class, new AjaxCallback<JSONObject>(){

			@Override
			public void callback(String url, JSONObject json, AjaxStatus status) {
			}
			
		});
	}
	
	public AlertDialog imageDialog()
    {
        // The order of items fixes the which values in the click handler: 0 for camera, 1 for
        // gallery and 2 for remove.
        String[] items = new String[] { getResources().getString(R.string.camera),
                getResources().getString(R.string.photo), getResources().getString(R.string.remove) };
        AlertDialog.Builder dialog = new AlertDialog.Builder(new ContextThemeWrapper(OptionActivity.this,
                android.R.style.Theme_Holo_Light));
        dialog.setNegativeButton(getResources().getString(R.string.cancel),
                new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        dialog.cancel();
                    }
                })
                .setItems(items, new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        if (which == 0)
                        {
                            takePhoto();
                            dialog.dismiss();
                        }
                        else if (which == 1)
                        {
                    		Intent i = new Intent(
                    		  Intent.ACTION_PICK,
                    		  android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    		// The gallery pick returns a content URI, which onActivityResult
                    		// resolves through its media-store branch.
                    		startActivityForResult(i, OptionActivity.PHOTO);
                    		dialog.dismiss();
                        }
                        else if (which == 2)
                        {
                        	// Removing stores "2" in IS_Authed before the server is told. onCreate
                        	// then shows the default image, even though the cached PNG file stays
                        	// where it is.
                        	imagePhoto.setImageResource(R.drawable.defaultimage);
                            String sql = String.format("UPDATE Authorize set IS_Authed='%s' WHERE Outlet_ID=%s;", "2", DatabaseUtils.sqlEscapeString(outletID));
                            DB.UpData_SQL(sql);
                        	imagePhoto.setImageResource(R.drawable.defaultimage);
                        	AQuery aq = new AQuery(OptionActivity.this);
                        	SetJsonData.SetPIC(aq, OptionActivity.this,outletID);
                        	dialog.dismiss();
                        }
                    }
                }).setTitle(getResources().getString(R.string.selectImagePath));
        return dialog.create();
    }
	
	public void takePhoto()
    {
        Environment.getExternalStorageState();
        try//利用Intent打开摄像头并获取图片
        {
            // No output file is passed, so the camera returns its image as a bitmap in the "data"
            // extra, which the no-URI branch of onActivityResult handles. If no camera app can
            // handle the intent, the exception is logged and nothing else happens.
            Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
            startActivityForResult(intent, 1);
        }
        catch (ActivityNotFoundException e)
        {
            e.printStackTrace();
        }
    }
	
	/**
	 * Name and number rows stored under the NAME and NUMBER keys. getPhoneBookData builds them on
	 * the worker thread, and callTelList reads them.
	 */
	ArrayList<Map<String, String>> contactsArrayList;
	private static final String NAME = "name";
	private static final String NUMBER = "number";
	private Cursor contacts_name;
	private Cursor contacts_number;
	private Map<String, String> contactsMap;
	
	private AlertDialog nameDialog(){
		Builder nameDialog = new AlertDialog.Builder(OptionActivity.this);
		nameDialog.setTitle(R.string.insertName);
		final EditText nameEdit = new EditText(OptionActivity.this);
		nameEdit.setText(textName.getText().toString());
		// The length filter caps the name at 15 characters, and the field is prefilled with the
		// current name.
		nameEdit.setMaxEms(15);
		nameEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(15)});
		nameDialog.setView(nameEdit);
		// 设定确认按钮
		nameDialog.setPositiveButton(R.string.OK,
				new DialogInterface.OnClickListener() 
				{
					public void onClick(DialogInterface dialog, int which) 
					{
						// 点击"确认"后的操作
						textName.setText(nameEdit.getText().toString());
						AQuery aq = new AQuery(OptionActivity.this);
						
						// Only the label and the server are updated here.
						SetJsonData.Json_Plug_Name(aq, outletID, nameEdit.getText().toString());
					}
				});
		// 设定取消按钮
		nameDialog.setNegativeButton(R.string.cancel,
				new DialogInterface.OnClickListener() 
				{					
					public void onClick(DialogInterface dialog, int which) 
					{
					}
				});
		return nameDialog.create();
	}
	
	/**
	 * Standby and heavy-use thresholds in percent. The defaults are shown until
	 * GetJson_Notify_MsgTypeData_Watt or valueDialog replaces them.
	 */
	int SBValue = 40;
	int OHValue = 70;
	
	private AlertDialog valueDialog(final int type){
		Builder valueDialog = new AlertDialog.Builder(OptionActivity.this);
		final EditText valueEdit = new EditText(OptionActivity.this);
		// type 1 edits SBValue, and any other type edits OHValue.
		if(type==1)
		{	
			valueEdit.setText(SBValue+"");
			valueDialog.setTitle(R.string.insertValue1);
			valueDialog.setMessage(R.string.insertMessage1);
		}else
		{
			valueEdit.setText(OHValue+"");
			valueDialog.setTitle(R.string.insertValue2);
			valueDialog.setMessage(R.string.insertMessage2);
		}
		valueEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
		valueDialog.setView(valueEdit);
		// 设定确认按钮
		valueDialog.setPositiveButton(R.string.OK,
				new DialogInterface.OnClickListener() 
				{
					public void onClick(DialogInterface dialog, int which) 
					{
						// 点击"确认"后的操作
						boolean valid;
						// Accepts integers from -1 to 100 inclusive. Text that is not an integer,
						// or is too large for an int, throws and counts as invalid. For example,
						// "101" shows the error toast, while "-1" is sent.
						try {
							valid = Integer.valueOf(valueEdit.getText().toString())<=100 && Integer.valueOf(valueEdit.getText().toString())>=-1;
						} catch (NumberFormatException e) {
							valid = false;
						}
						if(valid)
						{
							AQuery aq = new AQuery(OptionActivity.this);
							if(type==1)
							{
								// Standby is sent as type SB with field STANDBY_WATT, and heavy
								// use as type AU with field HEAVY_USE. The label and the field are
								// updated immediately, without waiting for the server.
								SetJsonData_MsgType.SetJson_MsgTypeNumber(aq, outletID, "SB","STANDBY_WATT", valueEdit.getText().toString(), userName);
								textView1.setText(getResources().getString(R.string.settingValue)+valueEdit.getText().toString()+"%");
								SBValue = Integer.valueOf(valueEdit.getText().toString());
							}else
							{
								SetJsonData_MsgType.SetJson_MsgTypeNumber(aq, outletID, "AU","HEAVY_USE", valueEdit.getText().toString(), userName);
								textView2.setText(getResources().getString(R.string.settingValue)+valueEdit.getText().toString()+"%");
								OHValue = Integer.valueOf(valueEdit.getText().toString());
							}
						}else
						{
							Toast.makeText(OptionActivity.this, R.string.valueError, Toast.LENGTH_LONG).show();
						}
					}
				});
		// 设定取消按钮
		valueDialog.setNegativeButton(R.string.cancel,
				new DialogInterface.OnClickListener() 
				{					
					public void onClick(DialogInterface dialog, int which) 
					{
					}
				});
		return valueDialog.create();
	}
	
	private AlertDialog deleteDialog(){
		Builder deleteDialog = new AlertDialog.Builder(OptionActivity.this);
		deleteDialog.setTitle(R.string.deleteMachine);
		deleteDialog.setMessage(R.string.checkDeleteDevice);
		deleteDialog.setPositiveButton(R.string.OK,
				new DialogInterface.OnClickListener() 
				{
					public void onClick(DialogInterface dialog, int which) 
					{
					    AQuery aq = new AQuery(OptionActivity.this);
					    // Both branches pass userName and friend to Json_DEL_Plug. Only the flag
					    // differs, and it selects the request form there.
					    if(adminFlag.equals("A"))
	                    {
					        Json_DEL_Plug(aq,userName,outletID,OptionActivity.this,friend,"A");
					    }
					    else{
					        Json_DEL_Plug(aq,userName,outletID,OptionActivity.this,friend,"U");
					    }
					}
				});
		deleteDialog.setNegativeButton(R.string.cancel,
				new DialogInterface.OnClickListener() 
				{					
					public void onClick(DialogInterface dialog, int which) 
					{
					}
				});
		return deleteDialog.create();
	}
	
	public String GetCountryZipCode(){
		
		String CountryID="";
        TelephonyManager manager = (TelephonyManager)this.getSystemService(Context.TELEPHONY_SERVICE);
        // The upper-cased SIM country ISO is stored in CountryID.
        CountryID= manager.getSimCountryIso().toUpperCase();
        String CountryName = this.getApplicationContext().getResources().getConfiguration().locale.getCountry().toUpperCase();
        
        // the calling code is looked up by the locale country, not the SIM country
        String[] rl=this.getResources().getStringArray(R.array.CountryCodes);
        for(int i=0;i<rl.length;i++){
                // Each CountryCodes entry is split on commas, with the calling code first and the
                // country code second. For example, an entry "886,TW" matches the locale country
                // TW and returns "886". The first match wins, and no match returns an empty
                // string.
                String[] g=rl[i].split(",");
                if(g[1].trim().equals(CountryName.trim())){
                        return g[0];
                }
        }
        return "";
	}
	
	public void getPhoneBookData(){
		contactsArrayList = new ArrayList<Map<String, String>>();
		
			// Runs on the worker thread started by onCreate. It issues one phone query per
			// contact, so the scan time grows with the size of the address book.
			contacts_name = getContentResolver().query(ContactsContract.Contacts.CONTENT_URI,
					null,
					null, 
					null,
					null);
			
			List<String> array = new ArrayList<String>();
			// Each pass handles one contact and adds at most one "name,number" string to array.
			while (contacts_name.moveToNext())		
			{
				contactsMap = new HashMap<String, String>();
				
				String phoneNumber = "";
				long id = contacts_name.getLong(contacts_name
						.getColumnIndex(ContactsContract.Contacts._ID));
				
				contacts_number = getContentResolver().query(
						Phone.CONTENT_URI,
						null,
						Phone.CONTACT_ID + "=" + Long.toString(id),
						null, 
						null);
				
				// the last number of the contact is kept
				while (contacts_number.moveToNext())
				{
					phoneNumber = contacts_number.getString(contacts_number.getColumnIndex(Phone.NUMBER));
				}
				contacts_number.close();
				
				String userName = contacts_name.getString(contacts_name.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
				// Contacts without any number are skipped. Dashes and spaces are removed from the
				// number before the name and number are joined with a comma.
				if(!phoneNumber.equals(""))
                {
                    if(phoneNumber.startsWith("+"))
                    {
                        array.add(userName+","+(phoneNumber.replace("-","").replace(" ", "")));
                    }
                    else{
                        array.add(userName+","+(phoneNumber.replace("-","").replace(" ", "")));
                    }
                }
	   
			}
			
			// Sorting the joined strings orders the rows by display name, with the number breaking
			// ties.
			Collections.sort(array);
			
			
			for(int i=0;i<array.size();i++)
			{
				// The split uses only the last comma, so a display name that contains commas stays
				// whole. For example, "Home, Office,0912345678" gives the name "Home, Office" and
				// the number "0912345678".
				String[] getData = array.get(i).split(",(?=[^,]*$)");
				contactsMap = new HashMap<String, String>();
				contactsMap.put(NAME, getData[0]);
				contactsMap.put(NUMBER, getData[1]);
				// Rows are added in sorted order, and callTelList shows them in that order.
				contactsArrayList.add(contactsMap);
			}
	}
	
	private void callTelList(){
		// Shows contactsArrayList in a dialog. Each row displays the name in tv1 and the number in
		// tv2.
		AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(OptionActivity.this, android.R.style.Theme_Holo_Light));
    	LayoutInflater layoutInflater = getLayoutInflater();
		View layout = layoutInflater.inflate(R.layout.mylayout, null);
		TextView title1 = (TextView) layout.findViewById(R.id.TitleLeft);
		TextView title2 = (TextView) layout.findViewById(R.id.TitleRight);
		title1.setText(R.string.name);
		title2.setText(R.string.phone);
		title1.setTextSize(ScreenUtility.px2dip(getApplicationContext(), 30)*screenRatio);
		title1.setPadding((int)(screenRatio*20), (int)(screenRatio*20), (int)(screenRatio*20), (int)(screenRatio*20));
		title2.setTextSize(ScreenUtility.px2dip(getApplicationContext(), 30)*screenRatio);
		title2.setPadding((int)(screenRatio*20), (int)(screenRatio*20), (int)(screenRatio*20), (int)(screenRatio*20));
		ListView listView = (ListView) layout.findViewById(R.id.listid);
		ListAdapter adapter = new SimpleAdapter (getApplicationContext(), 
				contactsArrayList,
				R.layout.wifiname, 
				new String[]{NAME, NUMBER}, 
				new int []{R.id.tv1, R.id.tv2});
		listView.setAdapter(adapter);
		final AlertDialog dialog = builder.setNegativeButton(getResources().getString(R.string.cancel),
                new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                    	dialog.dismiss();
                    }
                }).setView(layout).show();
		// Picking a row adds that contact as a member through AddAuthU2 and closes the dialog. How
		// the country code is split off depends on whether the number starts with "+" and whether
		// it contains a space.
		listView.setOnItemClickListener(new OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				//--- 判斷加+碼 or 沒加碼 ---
				if(contactsArrayList.get(position).get(NUMBER).startsWith("+")){
					// A "+" number with no space already starts with its calling code, so no
					// separate code is passed. "+886912345678" is sent as "886912345678".
					int index = contactsArrayList.get(position).get(NUMBER).indexOf(' ');
					if(index==-1)
					{
						//加+無空格
						String[] countryCodes = getResources().getStringArray(R.array.CountryCodes);
						for (int ii = 0; ii < countryCodes.length; ii++)
						{
				            countryCodes[ii].split(",");
						}
					    
						AQuery aq = new AQuery(OptionActivity.this);
						AddAuthU2(aq, outletID, deviceName,"",contactsArrayList.get(position).get(NUMBER).replace(" ", "").replace("+",""),contactsArrayList.get(position).get(NAME));
					}else{
						//有碼字
						AQuery aq = new AQuery(OptionActivity.this);
						// With a space, the text before it becomes the country code, and the rest,
						// with spaces removed, becomes the number.
						AddAuthU2(aq, outletID, deviceName,contactsArrayList.get(position).get(NUMBER).substring(0, contactsArrayList.get(position).get(NUMBER).indexOf(' ')),contactsArrayList.get(position).get(NUMBER).substring(contactsArrayList.get(position).get(NUMBER).indexOf(' ')).replace(" ", ""),contactsArrayList.get(position).get(NAME));
					}
				}else{
						// A number without "+" gets the locale's calling code. "0912345678" with
						// "886" becomes "886912345678" after AddAuthU2 drops the leading 0.
						AQuery aq = new AQuery(OptionActivity.this);
						AddAuthU2(aq, outletID, deviceName,GetCountryZipCode(),contactsArrayList.get(position).get(NUMBER),contactsArrayList.get(position).get(NAME));
				}
				
				dialog.dismiss();
			}
		});
	}
	

	public  void uploadPhoto2(){
	    // Replaces the cached PNG that onCreate reads, then uploads it off the main thread. It
	    // needs photoBitmap to have been set by onActivityResult.
	    String FullName = "/sdcard/OpureApp/" + outletID + ".png";
	    File f = new File(FullName);
	    try{
	        if(f.exists())
	            f.delete();
	        f.createNewFile();
	        ByteArrayOutputStream baos = new ByteArrayOutputStream();
	        // PNG is lossless, so a quality of 0 writes the same image as 100.
	        photoBitmap.compress(CompressFormat.PNG, 0, baos);
	        FileOutputStream out = new FileOutputStream(f);
	        out.write(baos.toByteArray());
	        out.flush();
	        out.close();
	        // The network upload must not run on the main thread. The file is fully written and
	        // closed before this thread starts.
	        new Thread(new Runnable(){

	            @Override
	            public void run() {
	                uploadFile2(f.getAbsolutePath());
	            }

	        }).start();
	    } catch (FileNotFoundException e) {
	        e.printStackTrace();
	    } catch (IOException e) {
	        e.printStackTrace();
	    }
	}
	
	public int uploadFile2(String file)
	{
		// The thread policy covers only the calling worker thread and only logs. The VM policy
		// covers the whole process and ends it when a leaked SQLite object is detected.
		StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().detectDiskReads().detectDiskWrites().detectNetwork().penaltyLog().build());
		StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().detectLeakedSqlLiteObjects().penaltyLog().penaltyDeath().build());
		
        String uploadUrl = "https://plugserver.example/iserver/api/api_upload.php";
        String end = "\r\n";
        String twoHyphens = "--";
        // The multipart body opens with "--" plus the boundary and holds one part named
        // fileToUpload, with filename outletID followed by .png. It closes with the boundary
        // followed by "--".
        String boundary = "*****";
        int bytesRead, bytesAvailable, bufferSize;
        byte[] buffer;
        try
        {
	        FileInputStream fileInputStream = null;
	        File sourceFile = new File(file);
	        Tools.gzlog("file", "file - "+sourceFile.exists(), 0);
	        fileInputStream = new FileInputStream(sourceFile);
	        // 新建连线
	        HttpURLConnection conn = (HttpURLConnection) new URL(uploadUrl).openConnection();
	        conn.setDoInput(true);
	        conn.setDoOutput(true);
	        conn.setUseCaches(false);
	        conn.setRequestMethod("POST");
	        conn.setRequestProperty("Connection", "Keep-Alive");
	        conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
	        conn.setRequestProperty("fileToUpload",file);
	
	        // 新建DataOutputStream
	        DataOutputStream dos = new DataOutputStream(conn.getOutputStream());
	        dos.writeBytes(twoHyphens + boundary + end);
	        dos.writeBytes("Content-Disposition: form-data; name=\"fileToUpload\";filename=\"" + outletID+".png"+ "\"" + end);
	        dos.writeBytes("Content-Type: image/png" + end);
	        dos.writeBytes(end);
	        // The file is copied in pieces of at most maxBufSize bytes. The loop stops once
	        // available() reports 0, because the next read then asks for 0 bytes and returns 0. A
	        // 3-byte file takes three passes.
	        int maxBufSize = 1;
	        // 取得档案的可用区块及指定区块的最大数目的大小
	        bytesAvailable = fileInputStream.available();
	        bufferSize = Math.min(bytesAvailable, maxBufSize);
	        buffer = new byte[bufferSize];
	        // 读入档案内容
	        bytesRead = fileInputStream.read(buffer, 0, bufferSize);
	        while (bytesRead > 0) // 若档案尚未读完
	        {
	            // 写档案内容到DataOutputStream
	        	dos.write(buffer, 0, bufferSize);
	            bytesAvailable = fileInputStream.available();
	            bufferSize = Math.min(bytesAvailable, maxBufSize);
	            // 继续读入档案内容
	            bytesRead = fileInputStream.read(buffer, 0, bufferSize);
	        }
	        dos.writeBytes(end);
	        dos.writeBytes(twoHyphens + boundary + twoHyphens + end);
	        fileInputStream.close();
	        dos.flush();
	        dos.close();
	
	        // Reading the response code completes the request. Each line of the response body is
	        // then logged until the stream ends.
	        conn.getResponseCode();
	        conn.getResponseMessage();
	        InputStreamReader isr = new InputStreamReader((InputStream) conn.getContent());
	        BufferedReader br = new BufferedReader(isr);
	        while(true)
	        {
	            String line = br.readLine();
	            Tools.gzlog("upload", line + "\n", 0);
	            if(line == null)
	                break; // 读取完毕，返回值为null
	        }   
        }
        catch (MalformedURLException e)
        {
            e.printStackTrace();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        // Always returns 0. Failures are only logged.
        return 0;
	}
}
