/*
 * On every resume it fetches the outlet's timers, with a hash key derived from the stored phone,
 * and replaces timers once the whole reply has parsed. Each row asks timerAt which timer overlaps
 * that hour of the chosen day, after fromSunday has moved the server seconds into the phone's
 * zone. C.CHOICE_DATE is shared state: onCreate sets it to today, the spinner changes it, and
 * timerAt reads it, so rows and clicks follow the selected day. A click on a row with a timer also
 * stores C.TIMERID and C.STARTTIME before Timing_Status starts.
 */
package com.telroria.opureapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.telroria.opureapp.contact.Timer;
import com.telroria.opureapp.tool.ScreenUtility;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * One outlet's timers: a day chooser (C.CHOICE_DATE, 0 = Sunday) and that day's 24 hours as rows.
 * An empty row opens Timing for a new timer, a row with a timer opens Timing_Status for it.
 */
public class Schedule extends Activity {

	/**
	 * Indexed like C.CHOICE_DATE, so index 0 is Sunday's label.
	 */
	private static final int[] DAYS = { R.string.day00, R.string.day01, R.string.day02, R.string.day03,
			R.string.day04, R.string.day05, R.string.day06 };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Tools.gzlog("Schedule", "onCreate", Tools.logStart);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.schedule);

		ScreenUtility.init(this);
		r = ScreenUtility.ratio;

		// The outlet comes from the starting intent and is also stored under ScheduleOutletID.
		outletID = getIntent().getExtras().getString("outletID");
		Tools.SetValueShare(this, "ScheduleOutletID", outletID);
		aq = new AQuery(this);
		// Calendar's DAY_OF_WEEK counts Sunday as 1
		C.CHOICE_DATE = Tools.getWeekOfDate() - 1;

		setUI();
		setUISize();
		setOnClick();
		Tools.gzlog("Schedule", "onCreate", Tools.logEnd);
	}

	// the list is loaded each time the screen comes back to the front
	@Override
	protected void onResume() {
		super.onResume();
		// Without a connection the last list stays on screen and an error dialog is shown.
		if (Tools.checkInternet(this))
			Get_Timer(aq, outletID);
		else
			noInternetDialog().show();
	}

	public void setUI() {
		bar = (RelativeLayout) findViewById(R.id.bar);
		buttonBack = (ImageButton) findViewById(R.id.buttonBack);
		textTitle = (TextView) findViewById(R.id.textTitle);
		spinnerDay = (Spinner) findViewById(R.id.spinnerDay);
		listView = (ListView) findViewById(R.id.listView);
		// The labels are in Sunday-first order, so selecting C.CHOICE_DATE shows today.
		String[] days = new String[7];
		for (int i = 0; i < 7; i++)
			days[i] = getResources().getString(DAYS[i]);
		ArrayAdapter<String> dayAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, days);
		dayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinnerDay.setAdapter(dayAdapter);
		spinnerDay.setSelection(C.CHOICE_DATE);
		adapter = new HourAdapter(this);
		listView.setAdapter(adapter);
	}

	public void setUISize() {
		bar.getLayoutParams().height = (int) (r * 112);
		((RelativeLayout.LayoutParams) buttonBack.getLayoutParams()).width = (int) (r * 84);
		((RelativeLayout.LayoutParams) buttonBack.getLayoutParams()).height = (int) (r * 58);
		((RelativeLayout.LayoutParams) buttonBack.getLayoutParams()).leftMargin = (int) (r * 20);
		textTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (r * 50));
		spinnerDay.getLayoutParams().height = (int) (r * 100);
	}

	public void setOnClick() {
		buttonBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		spinnerDay.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// The spinner position is the day index; only a redraw is needed, because timers
				// holds the whole week.
				C.CHOICE_DATE = position;
				adapter.notifyDataSetChanged();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The row position is the hour, because the adapter has exactly 24 rows.
				Timer timer = timerAt(position);
				Bundle b = new Bundle();
				b.putString("outletID", outletID);
				Intent i;
				if (timer == null) {
					i = new Intent(Schedule.this, Timing.class);
					// A new timer gets the row's hour under ListPostition and ISEDIT 0.
					b.putInt("ListPostition", position);
					b.putInt("ISEDIT", 0);
					b.putString("PLUGTITLE", "");
				} else {
					C.TIMERID = timer.getID();
					C.STARTTIME = position;
					// This is seconds from Sunday 0:00 in the phone's zone. For example, 129600
					// gives DAY "1" and STARTTIME "12:00".
					int start = fromSunday(timer.getTRIGER_TIME());
					i = new Intent(Schedule.this, Timing_Status.class);
					b.putString("EDITERNAME", timer.getUSER_PHONE());
					b.putString("STATUS", timer.getSTATE());
					b.putString("DAY", String.valueOf(start / 86400));
					b.putString("STARTTIME", hourMinute(start));
					b.putString("ENDTIME", hourMinute(fromSunday(timer.getEND_TIME())));
					b.putString("PLUGTITLE", timer.getTITLE());
				}
				i.putExtras(b);
				startActivity(i);
			}
		});
	}

	/**
	 * The inverse of Timing.timeDefFromSunday: the server's seconds (zone 8) back to seconds from
	 * Sunday 0:00 in this phone's zone. Day = result / 86400, hour and minute from result % 86400.
	 */
	public static int fromSunday(String seconds) {
		Tools tools = new Tools();
		// The shift is the phone's getTimeZone minus 8, in hours. With 9, a server value of 3600
		// (Sunday 1:00) becomes 7200 (Sunday 2:00); with 8, nothing changes.
		return Integer.parseInt(seconds) + (tools.getTimeZone() - 8) * 3600;
	}

	// "H:mm" of seconds from Sunday 0:00; the next day's 0:00 (an end at midnight) gives "0:00"
	public static String hourMinute(int seconds) {
		// For example, 37800 gives 10 hours and minute 30, so "10:30"; 90000 wraps by day to 3600,
		// so "1:00". Minutes under 10 get a leading zero.
		int minute = (seconds % 3600) / 60;
		return (seconds % 86400) / 3600 + ":" + (minute < 10 ? "0" : "") + minute;
	}

	// the first timer that runs in this hour of the chosen day
	public Timer timerAt(int hour) {
		// The row covers [rowStart, rowStart + 3600). For Tuesday (2) at 5:00 that is 190800 to
		// 194400. A timer that ends exactly at rowStart does not match, and when timers overlap
		// the first in reply order wins.
		int rowStart = C.CHOICE_DATE * 86400 + hour * 3600;
		for (Timer timer : timers) {
			if (fromSunday(timer.getTRIGER_TIME()) < rowStart + 3600 && fromSunday(timer.getEND_TIME()) > rowStart)
				return timer;
		}
		return null;
	}

	public void Get_Timer(AQuery aq, String outletID) {
		// The user token comes from C.USERTOKEN, and the hash key is appended after it when the
		// request is sent.
		String url = "https://timer-api.example/iserver/api/api_sec.php?gettype=getiplugtimer&outletid=" + outletID + "&usertoken=" + C.USERTOKEN;
		String hashKey = Tools.getHashKeyUrl(Tools.GetValueShare(aq.getContext(), "COUNTRY_CODE") + Tools.GetValueShare(aq.getContext(), "PHONE"));
		Log.d("TimerDev", "Get_Timer " + url + hashKey);

		aq.ajax(url + hashKey, JSONObject.class, new AjaxCallback<JSONObject>() {
			@Override
			public void callback(String url, JSONObject json, AjaxStatus status) {
				if (json != null) {
					try {
						// A missing data array or field throws JSONException. It is logged, and
						// the old timers list stays, because it is replaced only after every row
						// parses.
						JSONArray data = json.getJSONArray("data");
						ArrayList<Timer> list = new ArrayList<Timer>();
						for (int i = 0; i < data.length(); i++) {
							JSONObject o = data.getJSONObject(i);
							list.add(new Timer(o.getString("ID"), o.getString("TRIGER_TIME"), o.getString("END_TIME"),
									o.getString("STATE"), o.getString("USER_PHONE"), o.getString("USER_ID"),
									o.getString("TIME_STAMP"), o.getString("DATE_UPDATE"), o.getString("TITLE"),
									o.getString("DISABLED")));
						}
						timers = list;
						// The list is refreshed so every hour row is looked up again in the new
						// list.
						adapter.notifyDataSetChanged();
					} catch (JSONException e) {
						Log.e("TimerDev", e.toString());
					}
				}
			}
		});
	}

	/**
	 * Like the add screen's dialog, it is returned unshown for the caller to show.
	 */
	public AlertDialog noInternetDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.error);
		builder.setMessage(R.string.internetError);
		builder.setPositiveButton(R.string.OK, null);
		return builder.create();
	}

	// initalize variable
	RelativeLayout bar;
	ImageButton buttonBack;
	TextView textTitle;
	Spinner spinnerDay;
	ListView listView;
	HourAdapter adapter;
	/**
	 * Starts empty, so all rows are blank until the first reply.
	 */
	ArrayList<Timer> timers = new ArrayList<Timer>();
	String outletID;
	AQuery aq;
	float r;

	// the 24 hours of the chosen day
	public class HourAdapter extends BaseAdapter {
		private LayoutInflater myInflater;

		public HourAdapter(Context context) {
			myInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return 24;
		}

		@Override
		public Object getItem(int position) {
			return timerAt(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A fresh row is inflated for every call, so the recycled view is not reused; widths
			// and text sizes are scaled by r.
			convertView = myInflater.inflate(R.layout.schedule_item, null);
			TextView textHour = (TextView) convertView.findViewById(R.id.textHour);
			TextView textTimer = (TextView) convertView.findViewById(R.id.textTimer);
			convertView.setMinimumHeight((int) (r * 100));
			textHour.getLayoutParams().width = (int) (r * 150);
			textHour.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (r * 40));
			textTimer.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (r * 40));
			// The label is e.g. "5:00". A row with a timer shows its title and start-end, such as
			// "Fan  5:30 - 7:00"; other rows keep the layout's text.
			textHour.setText(position + ":00");
			Timer timer = timerAt(position);
			if (timer != null) {
				textTimer.setText(timer.getTITLE() + "  " + hourMinute(fromSunday(timer.getTRIGER_TIME())) + " - "
						+ hourMinute(fromSunday(timer.getEND_TIME())));
			}
			return convertView;
		}
	}
}
