/*
 * These tests open the humidity and PM charts for one stub purifier and check them two ways. One
 * is the rows stored by DB, in hour order. The other is pixel colours in ChartSurface's last
 * frame, at points computed in design units. Yesterday is drawn white, today blue, and the 3C
 * samples yellow once the second sample button is tapped. Tests that need no tap build the charts
 * with opened, whose surface is never created, then call getData or drawCanvas directly. Other
 * tests cover a later reply replacing stored rows, drawing offline from stored rows, and
 * lower-case IDs.
 */
package com.telroria.opureapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;

import com.androidquery.AQuery;
import com.telroria.opureapp.db.DB;
import com.telroria.opureapp.tool.ScreenUtility;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;

import cloud.CloudServer;

/** J11 and J12: the humidity and PM charts, opened from the main screen, on a ChartSurface. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ChartSurface.class)
public class ChartTest {

	@Rule
	public final TestRule settle = Host.settle();

	static final String ID = "PT0200685B36005D0501";
	/**
	 * ARGB colours compared with near: white for yesterday, blue for today, yellow for the sample
	 * line.
	 */
	static final int WHITE = 0xFFFFFFFF, BLUE = 0xFF4298D1, YELLOW = 0xFFFFFF00;

	/** Some hours of yesterday (Y) and today (T), out of order; 3C samples 50, 45, 40 today. */
	static final String DATA = ("{'server': {'port': '443', 'app_android_ver': '1.0', 'server': 'server.example', 'report_time': '300'},"
			+ "'purifiers': [{'outletID': '" + ID + "', 'name': 'Living room', 'owner': '886912345678', 'online': true,"
			+ "'nature': '2A_02450300250035', 'control': '2B_0D03020100', 'filter': '2C_0120034007600800', 'history': ["
			+ String.join(",", row("Y", 15, 30, 60, 2), row("T", 9, 70, 40, 4), row("Y", 2, 80, 60, 4),
					row("T", 0, 20, 50, 1), row("Y", 10, 60, 60, 3), row("T", 6, 50, 45, 2)) + "]}]}").replace('\'', '"');

	/**
	 * One history entry, with quotes swapped to double after the join; FOOD, BODY and SKIN are
	 * always 10.
	 */
	static String row(String day, int hour, int wet, int c3, int pm) {
		return String.format("{'HIST_TYPE': '%s', 'H_': %d, 'HUMIDITY': %d, 'H_FOOD': 10, 'H_3C': %d, 'H_BODY': 10, 'H_SKIN': 10, 'QUALITY': %d}",
				day, hour, wet, c3, pm);
	}

	/** The main screen of the signed-in phone, once it shows the purifier. */
	static Activity mainScreen() throws Exception {
		Host.mobileData();
		CloudServer.load(DATA);
		Host.signedIn("886", "912345678", "t");
		Activity main = Host.launch(RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(App.packageName));
		// The name is matched in upper case, so any casing of "Living room" counts.
		Host.until(() -> Host.texts(main).toUpperCase().contains("LIVI"));
		return main;
	}

	/** Taps a view of the main screen, starts the chart it opens and creates its surface. */
	static Activity tapChart(Activity main, int view) throws Exception {
		main.findViewById(view).performClick();
		// The chart must be started with the purifier's outlet ID.
		Intent started = shadowOf(main).getNextStartedActivity();
		assertEquals(ID, started.getStringExtra("outletID"));
		Activity chart = Host.launch(started);
		SurfaceView surfaceView = chart.findViewById(R.id.surfaceView);
		// Creating the surface here, as a phone does when the window shows, is what starts
		// drawing.
		for (SurfaceHolder.Callback c : shadowOf(surfaceView).getFakeSurfaceHolder().getCallbacks())
			c.surfaceCreated(surfaceView.getHolder());
		// Returns only once a first frame has been posted.
		Host.until(() -> surface(chart).frame != null);
		return chart;
	}

	static ChartSurface surface(Activity chart) {
		return Shadow.extract(chart.findViewById(R.id.surfaceView));
	}

	/** The colour drawn at a point of the chart given in design units (675 wide). */
	static int at(Activity chart, float x, float y) {
		Bitmap frame = surface(chart).frame;
		float r = ScreenUtility.ratio;
		// Clamped to the last pixel so the right or bottom edge stays inside the bitmap; for
		// example, value 0 gives y = 750, which is off the frame.
		return frame.getPixel(Math.min((int) (x * r), frame.getWidth() - 1), Math.min((int) (y * r), frame.getHeight() - 1));
	}

	/** Humidity point: 3-hour slots over 675 units, value 0..100 over 750 units from the bottom. */
	static int wetAt(Activity chart, int hour, int wet) {
		// The slot comes from integer division: hour 10 is slot 3, so x = 253.125, and humidity 60
		// gives y = 300.
		return at(chart, hour / 3 * 675 / 8f, 750 - 7.5f * wet);
	}

	/** PM point: PM levels 1..4 in 125-unit bands from the bottom of 500 units, 62 to the middle. */
	static int pmAt(Activity chart, int hour, int pm) {
		// For example, level 3 gives y = 500 - 250 - 62 = 188.
		return at(chart, hour / 3 * 675 / 8f, 500 - (pm - 1) * 125 - 62);
	}

	/** Colours as drawn: a bitmap may round a channel by one. */
	static boolean near(int expected, int actual) {
		// Compares each of the four 8-bit channels, allowing a difference of up to 2.
		for (int shift = 0; shift < 32; shift += 8)
			if (Math.abs((expected >> shift & 255) - (actual >> shift & 255)) > 2)
				return false;
		return true;
	}

	static void assertColor(int expected, int actual) {
		assertTrue(Integer.toHexString(actual), near(expected, actual));
	}

	static List<Integer> hours(ArrayList<HashMap<String, Integer>> rows) {
		List<Integer> h = new ArrayList<>();
		for (HashMap<String, Integer> row : rows)
			h.add(row.get("hour"));
		return h;
	}

	static int picture(View v) {
		// The drawable resource the image was made from.
		return shadowOf(((ImageView) v).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void humidityChartFromMainScreen() throws Exception {
		Activity chart = tapChart(mainScreen(), R.id.imageWet);
		// DATA lists yesterday as 15, 2, 10, but DB returns the hours sorted.
		assertEquals(List.of(2, 10, 15), hours(DB.getDayWet(ID, "Y")));
		assertEquals(List.of(0, 6, 9), hours(DB.getDayWet(ID, "T")));
		assertColor(WHITE, wetAt(chart, 10, 60));
		assertColor(WHITE, wetAt(chart, 15, 30));
		assertColor(BLUE, wetAt(chart, 6, 50));
		assertColor(BLUE, wetAt(chart, 9, 70));
		// No yellow appears at hour 6 with value 45 until the sample button is tapped.
		assertFalse(near(YELLOW, wetAt(chart, 6, 45)));

		chart.findViewById(R.id.buttomSubLayout2).performClick();
		assertColor(YELLOW, wetAt(chart, 6, 45));
		assertColor(YELLOW, wetAt(chart, 9, 40));
		// The tapped button's image turns to the enabled picture and the first turns to disabled.
		assertEquals(R.drawable.chart_rc02_enable, picture(chart.findViewById(R.id.image2)));
		assertEquals(R.drawable.chart_rc01_disable, picture(chart.findViewById(R.id.image1)));
		Host.picture(chart, "wetchart");
	}

	@Test
	public void pmChartFromMainScreen() throws Exception {
		Activity chart = tapChart(mainScreen(), R.id.dataSubLayout3);
		assertEquals(List.of(2, 10, 15), hours(DB.getDayPM(ID, "Y")));
		assertColor(WHITE, pmAt(chart, 10, 3));
		assertColor(WHITE, pmAt(chart, 15, 2));
		assertColor(BLUE, pmAt(chart, 6, 2));
		assertColor(BLUE, pmAt(chart, 9, 4));
		Host.picture(chart, "pmchart");
	}

	/** A chart started with its extras alone: its surface is not created, so it loads nothing. */
	static <T extends Activity> T opened(Class<T> chart) {
		return Robolectric.buildActivity(chart, new Intent(RuntimeEnvironment.getApplication(), chart)
				.putExtra("outletID", ID).putExtra("plugName", "Living room")).setup().get();
	}

	/** Rows of hour, value pairs under the given value key. */
	static ArrayList<HashMap<String, Integer>> rows(String key, int... hourValue) {
		ArrayList<HashMap<String, Integer>> rows = new ArrayList<>();
		for (int i = 0; i < hourValue.length; i += 2) {
			HashMap<String, Integer> row = new HashMap<>();
			row.put("hour", hourValue[i]);
			row.put(key, hourValue[i + 1]);
			rows.add(row);
		}
		return rows;
	}

	@Test
	public void hourToSlot() {
		WetChartActivity wet = opened(WetChartActivity.class);
		PMChartActivity pm = opened(PMChartActivity.class);
		// The slot is hour / 3 in integer division: 14 gives 4, 23 gives 7 and 24 gives 8.
		int[] hour = { 0, 2, 3, 14, 21, 23, 24 }, slot = { 0, 0, 1, 4, 7, 7, 8 };
		for (int i = 0; i < hour.length; i++) {
			assertEquals(slot[i], wet.hourValue(hour[i]));
			assertEquals(slot[i], pm.hourValue(hour[i]));
		}
	}

	@Test
	public void valueToHeight() {
		WetChartActivity wet = opened(WetChartActivity.class);
		wet.yesturdayArray = rows("wet");
		// Values 0 and 100 reach the bottom and top of the 750-unit scale.
		wet.todayArray = rows("wet", 6, 0, 12, 100, 18, 25);
		wet.drawCanvas(0);
		assertColor(BLUE, wetAt(wet, 6, 0));
		assertColor(BLUE, wetAt(wet, 12, 100));
		assertColor(BLUE, wetAt(wet, 18, 25));

		PMChartActivity pm = opened(PMChartActivity.class);
		pm.yesturdayArray = rows("pm");
		// Level L is placed at hour 3L, so each of the four bands gets one point.
		pm.todayArray = rows("pm", 3, 1, 6, 2, 9, 3, 12, 4);
		pm.drawCanvas();
		for (int level = 1; level <= 4; level++)
			assertColor(BLUE, pmAt(pm, 3 * level, level));
	}

	/** The server's hours replace the outlet's rows; they come back in hour order as numbers. */
	@Test
	public void tableRows() throws Exception {
		Host.mobileData();
		CloudServer.load(DATA);
		Host.signedIn("886", "912345678", "t");
		WetChartActivity wet = opened(WetChartActivity.class);
		PMChartActivity pm = opened(PMChartActivity.class);
		for (int round = 0; round < 2; round++) {
			// Frames are cleared so the wait below sees this round's drawing.
			surface(wet).frame = surface(pm).frame = null;
			wet.getData(new AQuery(wet), ID, wet);
			pm.getData(new AQuery(pm), ID, pm);
			Host.until(() -> surface(wet).frame != null && surface(pm).frame != null);
			if (round == 0) {
				assertEquals(List.of(2, 10, 15), hours(DB.getDayWet(ID, "Y")));
				assertEquals(List.of(0, 6, 9), hours(DB.getDayWet(ID, "T")));
				assertEquals(List.of(0, 6, 9), hours(DB.getSampleWet(ID)));
				// The second of today's samples is hour 6, with 3C value 45.
				assertEquals(45, (int) DB.getSampleWet(ID).get(1).get("3c"));
				assertEquals(List.of(2, 10, 15), hours(DB.getDayPM(ID, "Y")));
				assertEquals(List.of(0, 6, 9), hours(DB.getDayPM(ID, "T")));
				// Leaves only the first history row, yesterday at 15, so the second round checks
				// that replies replace rows rather than add to them.
				CloudServer.purifiers.get(ID).history.subList(1, 6).clear();
			}
		}
		assertEquals(List.of(15), hours(DB.getDayWet(ID, "Y")));
		assertEquals(List.of(), hours(DB.getDayPM(ID, "T")));
	}

	@Test
	public void noNetworkChartFromStoredRows() throws Exception {
		Activity main = mainScreen();
		SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(App.root + App.dbName, null);
		db.delete("WETCHART", "OutletID=?", new String[] { ID });
		db.delete("AIRCHART", "OutletID=?", new String[] { ID });
		// Stored rows are yesterday 12:00 (humidity 90, PM 4) and today 3:00 (humidity 10, PM 1).
		for (Object[] r : new Object[][] { { "Y", 12, 90, 4 }, { "T", 3, 10, 1 } }) {
			ContentValues v = new ContentValues();
			v.put("OutletID", ID);
			v.put("Date", (String) r[0]);
			v.put("Hour", (Integer) r[1]);
			v.put("Wet", (Integer) r[2]);
			db.insert("WETCHART", null, v);
			v.remove("Wet");
			v.put("PM", (Integer) r[3]);
			db.insert("AIRCHART", null, v);
		}
		db.close();
		shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		// Counting requests here lets the end check that no request was sent while offline.
		int sent = CloudServer.requests.size();

		Activity chart = tapChart(main, R.id.imageWet);
		assertColor(WHITE, wetAt(chart, 12, 90));
		assertColor(BLUE, wetAt(chart, 3, 10));
		chart.findViewById(R.id.buttonBack).performClick();
		chart = tapChart(main, R.id.dataSubLayout3);
		assertColor(WHITE, pmAt(chart, 12, 4));
		assertColor(BLUE, pmAt(chart, 3, 1));
		assertEquals(sent, CloudServer.requests.size());
	}

	/** An outlet id in lower case: its rows are stored under it, so a reload replaces them. */
	@Test
	public void lowerCaseOutletId() throws Exception {
		Host.mobileData();
		CloudServer.load(DATA);
		Host.signedIn("886", "912345678", "t");
		// The same purifier is asked for under a lower-case ID.
		String id = ID.toLowerCase();
		WetChartActivity wet = opened(WetChartActivity.class);
		PMChartActivity pm = opened(PMChartActivity.class);
		for (int round = 0; round < 2; round++) {
			wet.getData(new AQuery(wet), id, wet);
			pm.getData(new AQuery(pm), id, pm);
			Host.settled();
		}
		assertEquals(List.of(0, 6, 9), hours(DB.getDayWet(id, "T")));
		assertEquals(List.of(2, 10, 15), hours(DB.getDayPM(id, "Y")));
		assertColor(BLUE, wetAt(wet, 6, 50));
		assertColor(BLUE, pmAt(pm, 6, 2));
	}

	/** Back on the loading dialog, then a sample button: the chart draws what it has so far. */
	@Test
	public void sampleButtonBeforeTheReply() throws Exception {
		Activity main = mainScreen();
		main.findViewById(R.id.imageWet).performClick();
		Activity chart = Host.launch(shadowOf(main).getNextStartedActivity());
		SurfaceView surfaceView = chart.findViewById(R.id.surfaceView);
		for (SurfaceHolder.Callback c : shadowOf(surfaceView).getFakeSurfaceHolder().getCallbacks())
			c.surfaceCreated(surfaceView.getHolder());
		// Pressing back on the loading dialog, then the sample button, draws before or without the
		// reply; after settling, today's hour 6 is blue.
		ShadowDialog.getLatestDialog().onBackPressed();
		chart.findViewById(R.id.buttomSubLayout2).performClick();
		Host.settled();
		assertColor(BLUE, wetAt(chart, 6, 50));
	}
}
