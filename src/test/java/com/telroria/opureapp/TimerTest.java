package com.telroria.opureapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TimePicker;

import com.telroria.opureapp.contact.Timer;

import java.io.File;
import java.util.List;
import java.util.TimeZone;
import java.util.stream.Collectors;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import cloud.CloudServer;

/**
 * J16: an outlet's timers, from MainActivity's timer dialog through Schedule, Timing and
 * Timing_Status. The phone is in UTC, so the server's seconds (zone 8) are 8 hours ahead: the
 * stand-in's timer "MORNING" (108000-115200) is Sunday 22:00 to Monday 0:00.
 */
@RunWith(RobolectricTestRunner.class)
public class TimerTest {

	@Rule
	public final TestRule settle = Host.settle();
	static final String LIVING = "PT0200685B36005D0501";

	TimeZone zone;
	ActivityController<Schedule> schedule;
	Intent started;

	@Before
	public void signedIn() {
		zone = TimeZone.getDefault();
		TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
		Host.mobileData();
		CloudServer.load(new File("stubs/cloud/data.json"));
		Host.signedIn("886", "912345678", "t");
	}

	@After
	public void restoreZone() {
		TimeZone.setDefault(zone);
	}

	@Test
	public void newTimerFromTheTimerDialogIsSentAndListedInItsRow() throws Exception {
		MainActivity m = (MainActivity) Host.launch(RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(App.packageName));
		Host.until(() -> m.togglePower.isChecked());
		m.dataSubLayout4.performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(9);
		Schedule s = schedule(m);
		s.spinnerDay.setSelection(1);
		Host.idle();
		shadowOf(s.listView).performItemClick(8);
		Timing t = next(s, Timing.class);
		times(t, 8, 0, 9, 30);
		((EditText) t.findViewById(R.id.TimerName)).setText("Work");
		t.findViewById(R.id.Editor_button_finish).performClick();
		assertTrue(t.isFinishing());
		Host.until(() -> timers().size() == 2);
		JSONObject sent = timers().get(1);
		assertEquals("144000", sent.getString("TRIGER_TIME"));
		assertEquals("149400", sent.getString("END_TIME"));
		assertEquals("1", sent.getString("STATE"));
		s = back();
		assertEquals("Work  8:00 - 9:30", row(s, 8));
		assertEquals("Work  8:00 - 9:30", row(s, 9));
		assertEquals("", row(s, 10));
	}

	@Test
	public void endBeforeStartIsRefusedAndAllDaySpansTheDay() throws Exception {
		Schedule s = schedule(null);
		s.spinnerDay.setSelection(3);
		Host.idle();
		shadowOf(s.listView).performItemClick(10);
		Timing t = next(s, Timing.class);
		int sent = CloudServer.requests.size();
		times(t, 10, 0, 9, 0);
		t.findViewById(R.id.Editor_button_finish).performClick();
		Host.idle();
		assertEquals(t.getString(R.string.timersettingerror), ShadowToast.getTextOfLatestToast());
		assertFalse(t.isFinishing());
		assertEquals(sent, CloudServer.requests.size());

		((CheckBox) t.findViewById(R.id.allDay_SW)).performClick();
		t.findViewById(R.id.Editor_button_finish).performClick();
		Host.until(() -> timers().size() == 2);
		JSONObject allDay = timers().get(1);
		assertEquals(3 * 86400 + 8 * 3600, allDay.getInt("TRIGER_TIME"));
		assertEquals(86400, allDay.getInt("END_TIME") - allDay.getInt("TRIGER_TIME"));
		s = back();
		for (int hour = 0; hour < 24; hour++)
			assertEquals("  0:00 - 0:00", row(s, hour));
		s.spinnerDay.setSelection(2);
		Host.idle();
		assertNull(s.timerAt(23));
		s.spinnerDay.setSelection(4);
		Host.idle();
		assertNull(s.timerAt(0));
	}

	@Test
	public void existingTimerShowsItsTimesEditReplacesItDeleteRemovesIt() throws Exception {
		Schedule s = schedule(null);
		s.spinnerDay.setSelection(0);
		Host.idle();
		assertEquals("MORNING  22:00 - 0:00", row(s, 23));
		shadowOf(s.listView).performItemClick(22);
		assertEquals("1", C.TIMERID);
		Timing_Status status = next(s, Timing_Status.class);
		String shown = Host.texts(status);
		assertTrue(shown, shown.contains("MORNING") && shown.contains("22:00") && shown.contains("0:00")
				&& shown.contains("Sunday"));

		status.Edit.performClick();
		Timing edit = next(status, Timing.class);
		Intent editIntent = started;
		TimePicker start = edit.findViewById(R.id.timePicker1), end = edit.findViewById(R.id.timePicker2);
		assertEquals("22:0-0:0", start.getCurrentHour() + ":" + start.getCurrentMinute() + "-" + end.getCurrentHour()
				+ ":" + end.getCurrentMinute());
		assertEquals("MORNING", ((EditText) edit.findViewById(R.id.TimerName)).getText().toString());
		times(edit, 20, 15, 21, 45);
		((EditText) edit.findViewById(R.id.TimerName)).setText("Tea & Cake");
		edit.findViewById(R.id.Editor_button_finish).performClick();
		Host.until(() -> edit.isFinishing() && timers().size() == 1);
		assertEquals("Tea & Cake", timers().get(0).getString("TITLE"));
		assertEquals(String.valueOf(20 * 3600 + 15 * 60 + 8 * 3600), timers().get(0).getString("TRIGER_TIME"));
		shadowOf(status).receiveResult(editIntent, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
		assertTrue(status.isFinishing());
		s = back();
		assertEquals("Tea & Cake  20:15 - 21:45", row(s, 21));
		assertEquals("", row(s, 22));

		shadowOf(s.listView).performItemClick(21);
		status = next(s, Timing_Status.class);
		status.Edit.performClick();
		Timing remove = next(status, Timing.class);
		remove.findViewById(R.id.Dellinear).performClick();
		Host.until(remove::isFinishing);
		assertTrue(timers().isEmpty());
		s = back();
		assertEquals("", row(s, 21));
	}

	@Test
	public void timesConvertToTheServersSecondsAndBackWithTheZoneShift() {
		Timing timing = new Timing();
		C.CHOICE_DATE = 2;
		TimeZone.setDefault(TimeZone.getTimeZone("Asia/Taipei"));
		assertEquals(207000, timing.timeDefFromSunday(9, 30));
		TimeZone.setDefault(TimeZone.getTimeZone("Asia/Tokyo"));
		assertEquals(207000 - 3600, timing.timeDefFromSunday(9, 30));
		// Sunday 0:00 in zone 9 lies before the server's week; it still comes back as Sunday 0:00
		C.CHOICE_DATE = 0;
		assertEquals(-3600, timing.timeDefFromSunday(0, 0));
		assertEquals(0, Schedule.fromSunday("-3600"));

		for (String id : new String[] { "UTC", "Asia/Tokyo", "America/Sao_Paulo" }) {
			TimeZone.setDefault(TimeZone.getTimeZone(id));
			for (int day = 0; day < 7; day++)
				for (int hour = 0; hour < 24; hour++)
					for (int minute : new int[] { 0, 5, 59 }) {
						C.CHOICE_DATE = day;
						int back = Schedule.fromSunday(String.valueOf(timing.timeDefFromSunday(hour, minute)));
						assertEquals(id, day, back / 86400);
						assertEquals(id, hour + ":" + (minute < 10 ? "0" : "") + minute, Schedule.hourMinute(back));
					}
			// an end at midnight is the next day's 0:00
			C.CHOICE_DATE = 6;
			int midnight = Schedule.fromSunday(String.valueOf(timing.timeDefFromSunday(24, 0)));
			assertEquals(7 * 86400, midnight);
			assertEquals("0:00", Schedule.hourMinute(midnight));
		}
	}

	/** Schedule as MainActivity's timer dialog starts it (from m, or for the living room), loaded. */
	Schedule schedule(Activity m) throws Exception {
		Intent i = m != null ? shadowOf(m).getNextStartedActivity()
				: new Intent(RuntimeEnvironment.getApplication(), Schedule.class).putExtra("outletID", LIVING);
		assertEquals(Schedule.class.getName(), i.getComponent().getClassName());
		schedule = Robolectric.buildActivity(Schedule.class, i).setup();
		Host.until(() -> schedule.get().timers.size() == 1);
		return schedule.get();
	}

	/** The screen the given one started, on top of it. */
	<T extends Activity> T next(Activity from, Class<T> type) {
		started = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), started.getComponent().getClassName());
		return Robolectric.buildActivity(type, started).setup().get();
	}

	/** Schedule back at the front, reloaded: it lists the timers the stand-in holds. */
	Schedule back() throws Exception {
		schedule.pause().stop().restart().start().resume();
		Host.until(() -> schedule.get().timers.stream().map(Timer::getID).collect(Collectors.toList())
				.equals(timers().stream().map(t -> t.optString("ID")).collect(Collectors.toList())));
		return schedule.get();
	}

	static void times(Timing t, int startHour, int startMinute, int endHour, int endMinute) {
		TimePicker start = t.findViewById(R.id.timePicker1), end = t.findViewById(R.id.timePicker2);
		start.setCurrentHour(startHour);
		start.setCurrentMinute(startMinute);
		end.setCurrentHour(endHour);
		end.setCurrentMinute(endMinute);
	}

	/** What Schedule's row for that hour of the chosen day says about its timer. */
	static String row(Schedule s, int hour) {
		return ((TextView) s.listView.getAdapter().getView(hour, null, s.listView).findViewById(R.id.textTimer))
				.getText().toString();
	}

	static List<JSONObject> timers() {
		return CloudServer.purifiers.get(LIVING).timers;
	}
}
