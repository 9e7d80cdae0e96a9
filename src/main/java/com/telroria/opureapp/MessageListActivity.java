/*
 * Lists the push notifications for one outlet. onCreate builds and scales the views, registers
 * Reminder_receiver for "Json_Notify", reads the outlet id and phone, and calls
 * GetJsonData.Push_Notify_Json. When a "notify" broadcast arrives, the receiver reloads the
 * outlet's PUSHNOTIFY rows whose MsgTo is "1", unregisters itself and installs a new Reminder
 * adapter. Pull-to-refresh posts message 1 to the handler, which registers the receiver again and
 * fetches again. Deleting sets MsgTo to '0', so those rows drop out of later loads.
 */
package com.telroria.opureapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.DatabaseUtils;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.telroria.opureapp.contact.Plug_Notify;
import com.telroria.opureapp.db.DB;
import com.telroria.opureapp.getjsondata.GetJsonData;
import com.telroria.opureapp.tool.ScreenUtility;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MessageListActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Tools.gzlog("MessageListActivity", "onCreate", Tools.logStart);
		super.onCreate(savedInstanceState);
		// 設定Layout
		setContentView(R.layout.layout_messagelist);

		// 螢幕比例
		ScreenUtility.init(this);
		r = ScreenUtility.ratio;

		// 設定UI
		setUI();

		// 設定size
		setUISize();

		// Click
		setOnClick();

		// 取PushNotify	
		try{ 
			// Registration is wrapped so any failure is ignored. The receiver stays registered
			// until its first "notify" or until onDestroy.
			registerReceiver(Reminder_receiver, new IntentFilter(
					"Json_Notify"));
		}
		catch(Exception e){
			
		}

		// 取值
		outletID = getIntent().getExtras().getString("outletID");
		// Stays empty, and adapter stays null, until Reminder_receiver handles a "notify"
		// broadcast.
		AL_listview = new ArrayList<ListViewData>();

		// set aq
		aq = new AQuery(this);

		// get phone
		phone = Tools.GetValueShare(MessageListActivity.this, "COUNTRY_CODE")
				+ Tools.GetValueShare(MessageListActivity.this, "PHONE");

		// get Json Data id name
		GetJsonData.Push_Notify_Json(aq, phone, MessageListActivity.this);

		Tools.gzlog("MessageListActivity", "onCreate", Tools.logEnd);
	}

	@Override
	protected void onDestroy() {
		// If the receiver already unregistered itself, unregisterReceiver throws
		// IllegalArgumentException, which the empty catch swallows.
		try {
			// still registered when the list never arrived
			unregisterReceiver(Reminder_receiver);
		} catch (Exception e) {

		}
		super.onDestroy();
	}

	public void setUI() {
		Tools.gzlog("MessageListActivity", "setUI", Tools.logStart);
		// TitleBar
		bar = (RelativeLayout) findViewById(R.id.bar);
		buttonBack = (ImageButton) findViewById(R.id.buttonBack);
		textTitle = (TextView) findViewById(R.id.textTitle);
		buttonDelete = (Button) findViewById(R.id.buttonDelete);

		// View
		refreshableView = (RefreshableView) findViewById(R.id.RefreshableView_listView_remider);
		listView = (ListView) findViewById(R.id.listView);
		Tools.gzlog("MessageListActivity", "setUIonCreate", Tools.logEnd);
	}

	/**
	 * Every size is a design pixel value times r. With r = 1.5 the bar is 168 px high and the back
	 * button 126 by 87 px. The casts need these views to sit in RelativeLayouts.
	 */
	public void setUISize() {
		Tools.gzlog("MessageListActivity", "setUISize", Tools.logStart);

		// TitleBar
		((RelativeLayout.LayoutParams) bar.getLayoutParams()).height = (int) (r * 112);
		((RelativeLayout.LayoutParams) buttonBack.getLayoutParams()).width = (int) (r * 84);
		((RelativeLayout.LayoutParams) buttonBack.getLayoutParams()).height = (int) (r * 58);
		((RelativeLayout.LayoutParams) buttonBack.getLayoutParams()).rightMargin = (int) (r * 20);
		// The unit is TypedValue.COMPLEX_UNIT_PX, so the size is in raw pixels.
		textTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (r * 50));
		((RelativeLayout.LayoutParams) buttonDelete.getLayoutParams()).rightMargin = (int) (r * 20);
		buttonDelete.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (r * 40));

		Tools.gzlog("MessageListActivity", "setUISize", Tools.logEnd);
	}

	public void setOnClick() {
		Tools.gzlog("MessageListActivity", "setOnClick", Tools.logStart);
		buttonBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();

			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {

			}
		});
		refreshableView.setOnRefreshListener(
				new RefreshableView.PullToRefreshListener() {
					@Override
					public void onRefresh() {

						//延遲 1秒
						try {
							// Holds the refresh indicator for one second before finishing it.
							Thread.sleep(1000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}

						// 停止刷新
						refreshableView.finishRefreshing();

						//發送message
						Message message = new Message();
						message.what = 1;
						handle.sendMessage(message);
					}
				}, 10);

		buttonDelete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Rows are kept and only marked MsgTo='0'. The receiver keeps only rows with MsgTo
				// "1", so they stay hidden after a reload. sqlEscapeString wraps the id in quotes.
				DB.UpData_SQL(String.format(
						"UPDATE PushNotify SET MsgTo='0' WHERE OutletId=%s",
						DatabaseUtils.sqlEscapeString(outletID)));

				// getCount reads this field through the outer class, so notifying the existing
				// adapter shows an empty list.
				AL_listview = new ArrayList<ListViewData>();
				if (adapter != null)
					adapter.notifyDataSetChanged();

			}
		});
		Tools.gzlog("MessageListActivity", "setOnClick", Tools.logEnd);
	}

	// initalize variable
	ListView listView;
	Button buttonDelete;
	ImageButton buttonBack;
	TextView textTitle;
	private ArrayList<ListViewData> AL_listview;
	private ArrayList<String> PushIDlist;
	String phone;
	AQuery aq;
	ListViewData data;
	float r;
	RelativeLayout bar;
	RefreshableView refreshableView;
	private String outletID;

	// Message 物件
	Handler handle = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				// 刷新
				registerReceiver(Reminder_receiver, new IntentFilter(
						"Json_Notify"));
				GetJsonData.Push_Notify_Json(aq, phone, MessageListActivity.this);

			}
			super.handleMessage(msg);
		}

	};
	/**
	 * Null until the first "notify" broadcast; the delete-all handler checks for this.
	 */
	Reminder adapter;

	// adpater list
	public class Reminder extends BaseAdapter implements AdapterView.OnItemClickListener {
		private LayoutInflater myInflater;

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {

		}

		/**
		 * The ListViewData argument is not stored, and the only caller passes null.
		 */
		public Reminder(Context context, ListViewData aListViewData) {

			myInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return AL_listview.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		protected LayoutInflater getLayoutInflater() {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {

			// Inflates a new row on every call instead of reusing convertView.
			convertView = myInflater.inflate(R.layout.reminderlayout, null);

			// linearlayout
			LinearLayout All_ll = (LinearLayout) convertView
					.findViewById(R.id.reminder_listview_linearlayout_all);
			RelativeLayout Icon_rl = (RelativeLayout) convertView
					.findViewById(R.id.reminder_listview_relativelayout_iv);
			RelativeLayout content_rl = (RelativeLayout) convertView
					.findViewById(R.id.reminder_listview_relativelayout_tv);
			RelativeLayout Button_rl = (RelativeLayout) convertView
					.findViewById(R.id.reminder_listview_relativelayout_bt);
			
			ImageView imageView = (ImageView) convertView
					.findViewById(R.id.reminder_listview_imageView1);
			TextView displayText = (TextView) convertView
					.findViewById(R.id.reminder_listview_text1);
			ImageView delete = (ImageView) convertView
					.findViewById(R.id.reminder_listview_button1);

			// A null entry takes the else branch and is drawn as a grey header row with the
			// tableheader1 text.
			if (AL_listview.get(position) != null) {

				// set value LinearLayout
				All_ll.getLayoutParams().height = (int) (r * 250);
				
				imageView.getLayoutParams().height = (int) (r * 150);
				imageView.getLayoutParams().width = (int) (r * 150);
				
				delete.getLayoutParams().height = (int) (r * 40);
				delete.getLayoutParams().width = (int) (r * 20);
								
				content_rl.getLayoutParams().height = (int) (r * 250);
				
				// setTextSize(float) takes scaled pixels; the size is ScreenUtility.px2dip of 35,
				// times r.
				displayText.setTextSize(ScreenUtility.px2dip(
						MessageListActivity.this, 35)
						* r);

				if (AL_listview.get(position) != null) {

					// -------get Icon ID---------------------
					String OUTLETID = AL_listview.get(position).OutletID;
					// OutletID must be at least 20 characters or subSequence throws; characters 14
					// to 19 give a six-character piece.
					String OutLetID = (String) OUTLETID.subSequence(14, 20);

					// ---------------------get Icon
					final File imgFile = new File("/sdcard/OpureApp/"
							+ outletID + ".png");

					// is authorize?
					String Auth = "SELECT IS_Authed FROM Authorize WHERE Outlet_ID="
							+ DatabaseUtils.sqlEscapeString(OUTLETID);
					String HasAuth = DB.Query_Single(Auth);

					Tools.gzlog("adapter", "/sdcard/OpureApp/" + outletID
							+ imgFile.exists(), Tools.logEnd);
					// An IS_Authed value of "2" forces the default image even when the icon file
					// exists.
					if (HasAuth.equals("2")) {
						imageView.setImageResource(R.drawable.defaultimage);
					} else if (imgFile.exists()) {
						Log.i("Debug", "imgFile in here");

						Bitmap myBitmap = BitmapFactory
								.decodeFile(imgFile.getAbsolutePath());
						imageView.setImageBitmap(myBitmap);

					} else {
						imageView.setImageResource(R.drawable.defaultimage);

					}

					// OutLetName
					if (C.ISEDITOR) {
						if (AL_listview.get(position).msgType.equals("TISC")) {
							delete.setVisibility(View.GONE);
							All_ll.setEnabled(false);
							
						}
						displayText.setText(AL_listview.get(position).name);
						if (AL_listview.get(position).msgType.equals("OL")) {
							displayText.setTextColor(Color.RED);
						}

						// Click Event
						All_ll.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								// 不需編輯
							}
						});
						

					} else {
						delete.setVisibility(View.VISIBLE);
						// 移除設備
						displayText.setText(AL_listview.get(position).name);

						ViewGroup.LayoutParams p = delete.getLayoutParams();
						Button_rl.getLayoutParams();
						// Sets the delete icon's own params to MATCH_PARENT both ways, replacing
						// the 40 by 20 scaled size set above.
						p.height = ViewGroup.LayoutParams.MATCH_PARENT;
						p = delete.getLayoutParams();
						Button_rl.getLayoutParams();
						p.width = ViewGroup.LayoutParams.MATCH_PARENT;

						delete.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {

								Log.i("Debug", "position" + position);
								// On OK, marks this PushID with MsgTo='0', removes the row at the
								// captured position and redraws. SQLite table names ignore case,
								// so PUSHNOTIFY matches PushNotify.
								AlertDialog.Builder aBuilder = new AlertDialog.Builder(
										new ContextThemeWrapper(
												MessageListActivity.this,
												android.R.style.Theme_Holo_Light))
										.setPositiveButton(
												getResources().getString(
														R.string.OK),
												new DialogInterface.OnClickListener() {

													public void onClick(
															DialogInterface dialog,
															int which) {

														DB.UpData_SQL(String
																.format("UPDATE PUSHNOTIFY SET MsgTo='0' WHERE PushID=%s",
																		DatabaseUtils.sqlEscapeString(AL_listview
																				.get(position).PushID)));
														AL_listview
																.remove(position);
														adapter.notifyDataSetChanged();
													}
												})
										.setNegativeButton(
												getResources().getString(
														R.string.cancel),
												new DialogInterface.OnClickListener() {

													@Override
													public void onClick(
															DialogInterface dialog,
															int which) {

													}
												})
										.setView(
												Tools.MyTextView(
														MessageListActivity.this,
														r,
														getResources()
																.getString(
																		R.string.confirmdel)));

								// aBuilder is passed to Tools.ChangeDialogStyle with r and
								// FONTSIZE_3 for both sizes; this method itself never calls
								// show().
								Tools myTool = new Tools();
								myTool.ChangeDialogStyle(aBuilder, r,
										App.FONTSIZE_3, App.FONTSIZE_3,
										MessageListActivity.this);

							}
						});
					}

				}

			} else {

				// Header row: grey padded text at r * 80 height, with the icon and button areas
				// hidden.
				displayText.setText(getResources().getString(
						R.string.tableheader1));
				displayText.setTextColor(Color.GRAY);
				displayText.setPadding((int) (r * 20), 0, 0, 0);
				displayText.setTextSize(ScreenUtility.px2dip(
						MessageListActivity.this, 40)
						* r);

				ViewGroup.LayoutParams p = All_ll.getLayoutParams();
				p.height = (int) (r * 80);
				All_ll.setBackgroundColor(Color.parseColor("#f0eff4"));
				All_ll.setLayoutParams(p);

				imageView.setVisibility(View.GONE);
				Button_rl.setVisibility(View.GONE);
				Icon_rl.setVisibility(View.GONE);
			}

			return convertView;
		}
	}

	public class Remind_BroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {

			// Any exception, such as a missing action or extras, is caught below and logged
			// through gzlog.
			try {

				String action = intent.getAction();
				if (action.equals("Json_Notify")) {
					String GetValue = intent.getExtras().getString("action");

					if (GetValue.equals("notify")) {

						// Both lists are rebuilt from the database on each "notify", ordered by
						// PushID descending.
						AL_listview = new ArrayList<MessageListActivity.ListViewData>();
						PushIDlist = new ArrayList<String>();
						List<Plug_Notify> qNotify_Info = DB
								.getAllPsh_Notify("SELECT * FROM PUSHNOTIFY WHERE OutletId="
										+ DatabaseUtils.sqlEscapeString(outletID)
										+ " ORDER BY PushID DESC");

						for (int j = 0; j < qNotify_Info.size(); j++) {

							// Only rows with MsgTo "1" are listed; rows deleted in this screen
							// hold '0'.
							if (qNotify_Info.get(j).getMsgTo().equals("1")) {
								String MsgContent = qNotify_Info.get(j)
										.getMsgContent();
								String OutletID = qNotify_Info.get(j)
										.getOutletID();
								String MsgType = qNotify_Info.get(j)
										.getMsgType();
								String PushID = qNotify_Info.get(j)
										.getPushID();

								// The row text is the message content, and the drawable is always
								// the arrow.
								data = new ListViewData(MsgContent,
										R.drawable.arrow, OutletID, MsgType,
										PushID);
								AL_listview.add(data);
								PushIDlist.add(PushID);
							}

						}
						// Unregistering stops further broadcasts from rebuilding the list until
						// pull-to-refresh registers the receiver again.
						try {
							unregisterReceiver(Reminder_receiver);
						} catch (Exception e) {

						}

						// A new adapter is installed on each load and replaces the previous one.
						adapter = new Reminder(MessageListActivity.this, null);
						listView.setAdapter(adapter);
						adapter.notifyDataSetChanged();
					}

					// "NOTIFY_FLASH" is only logged.
					if (GetValue.equals("NOTIFY_FLASH")) {
						Log.i("Debug", "GET NOTIFY_FLASH");
					}
				}

			} catch (Exception e) {

				e.printStackTrace();

				Tools.gzlog("MessageListActivity", "get Message Error", 0);
				Tools.gzlog("MessageListActivity", e.toString(), 0);

			}

		}
	}

	// 監聽是從資料庫拉出資料
	public Remind_BroadcastReceiver Reminder_receiver = new Remind_BroadcastReceiver();

	/**
	 * One notification row. The five-argument constructor sets name, drawable, OutletID, msgType
	 * and PushID, and the other fields keep their default values.
	 */
	public class ListViewData {
		String name;
		Bitmap bitmap;
		int drawable;
		String OutletID;
		String msgType;
		String PushID;
		String status;
		String isOnline;
		boolean b;

		public ListViewData() {

		}

		public ListViewData(String str, int id, String outletID,
				String msgType, String pushID) {
			this.name = str;
			this.msgType = msgType;
			this.drawable = id;
			this.OutletID = outletID;
			this.PushID = pushID;

		}

	}

}
