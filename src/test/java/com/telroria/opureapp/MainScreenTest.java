/*
 * Drives MainActivity under Robolectric at a fixed screen size, against CloudServer filled with
 * JSON purifier rows. Each test follows the same order: load sets up the server data, then launch
 * signs in, opens the launcher intent and returns once the loading dialog is gone; start does
 * both. Assertions read which drawable each digit ImageView holds (through digits, shows and
 * same), count the requests CloudServer recorded, and query the app database with DB.Query_Single.
 * freshDatabase runs before each test, so every test starts from the bundled database and without
 * the kitchen photo. The later tests call the activity's parsers (setNatureStatus,
 * setControlStatus, setFilterStatus, degreeChange) directly on a loaded screen.
 */
package com.telroria.opureapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Instrumentation;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import cloud.CloudServer;

import com.telroria.opureapp.db.DB;

/** The main screen (J3, J5, J6, J8, J9, J10, J19, J20) against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MainScreenTest {

	/**
	 * Host.settle() supplies a JUnit rule that wraps every test in this class.
	 */
	@Rule
	public final TestRule settle = Host.settle();

	/**
	 * ME is the account Host.signedIn("886", "912345678") produces by joining country code and
	 * number, so it owns Kitchen and Garage and is a member of Den.
	 */
	static final String ME = "886912345678", KITCHEN = "PT0200685B36001A0101", GARAGE = "PT0200685B36002B0202",
			DEN = "PT0200685B36003C0303";
	/** Online, with a photo: VOC 3, humidity 58, humidity setting 2 (50), 30 °C, PM 123; power, ion and lock, fan 4, timer 3, VOC and HEPA due. */
	static final String KITCHEN_ROW = "{'outletID':'" + KITCHEN + "','name':'Kitchen','owner':'" + ME
			+ "','online':true,'pic':'1','nature':'2A_03580200300123','control':'2B_1904030600','filter':'2C_1200290003000450'}";
	/**
	 * Garage is offline and has no photo; tests use it for the offline frame, the blank digits and
	 * the IsOnline column.
	 */
	static final String GARAGE_ROW = "{'outletID':'" + GARAGE + "','name':'Garage','owner':'" + ME
			+ "','online':false,'nature':'2A_01380200220012','control':'2B_0102000000','filter':'2C_0030003000300030'}";
	/**
	 * Den belongs to another account and lists ME in members, which is what makes the screen ask
	 * about a share on load.
	 */
	static final String DEN_ROW = "{'outletID':'" + DEN + "','name':'Den','owner':'886987654321','members':{'" + ME
			+ "':'Ken'},'online':true,'nature':'2A_01400100240010','control':'2B_0102000000','filter':'2C_0000000000000000'}";

	final Context app = RuntimeEnvironment.getApplication();

	/** A fresh install's database and no downloaded photo. */
	@Before
	public void freshDatabase() throws Exception {
		// The bundled database asset overwrites the app's file, so rows written by an earlier test
		// never reach the next one.
		try (InputStream in = app.getAssets().open(App.dbName)) {
			Files.copy(in, new File(App.root + App.dbName).toPath(), StandardCopyOption.REPLACE_EXISTING);
		}
		// Removing the saved kitchen photo forces the screen to download it again; if the file is
		// absent, delete returns false and nothing happens.
		new File("/sdcard/OpureApp/" + KITCHEN + ".png").delete();
	}

	/** A new process on mobile data, the stand-in holding these purifiers. */
	static void load(String appVersion, String... purifiers) {
		// The network is set before CloudServer is loaded, so the launch that follows sees mobile
		// data.
		Host.mobileData();
		// Rows are written with single quotes and every one is turned into a double quote here, so
		// a value holding an apostrophe must be set on CloudServer.purifiers after load.
		// app_android_ver is compared with the app's version ("1.0" gives no prompt, "1.1" does),
		// and launch_stamp "7" is what later ends up saved under "stamp".
		CloudServer.load(("{'server':{'port':'443','app_android_ver':'" + appVersion
				+ "','server':'server.example','report_time':'300','launch_stamp':'7'},'purifiers':["
				+ String.join(",", purifiers) + "]}").replace('\'', '"'));
	}

	/** The signed-in phone's start from the launcher, until the screen is loaded. */
	MainActivity launch() throws Exception {
		Host.signedIn("886", "912345678", "t");
		// Opening the launcher intent rather than MainActivity directly makes the start take the
		// same path a user's tap would.
		MainActivity a = (MainActivity) Host.launch(app.getPackageManager().getLaunchIntentForPackage(App.packageName));
		// Returning only once loadingProgress is closed means callers read views that the load has
		// already filled.
		Host.until(() -> !a.loadingProgress.isShowing());
		return a;
	}

	/**
	 * Calling start a second time in one test reloads the server and launches a new activity over
	 * the database the first one filled.
	 */
	MainActivity start(String appVersion, String... purifiers) throws Exception {
		load(appVersion, purifiers);
		return launch();
	}

	/** The digits the image views show in one colour ("?" for another picture). */
	static String digits(int[] colour, ImageView... views) {
		// Builds one character per view: for example, with a.white and views showing the 5 and 8
		// drawables it returns "58", and a view whose picture is none of them adds "?".
		StringBuilder s = new StringBuilder();
		for (ImageView v : views) {
			String d = "?";
			// The colour array is indexed by digit 0 to 9, so it needs at least ten entries; if
			// several match, the last one wins.
			for (int i = 0; i < 10; i++)
				if (shows(v, colour[i]))
					d = String.valueOf(i);
			s.append(d);
		}
		return s.toString();
	}

	static boolean shows(ImageView v, int drawable) {
		return same(v.getDrawable(), drawable);
	}

	static boolean same(Drawable d, int drawable) {
		// Drawables are compared through their ConstantState because the view's object and a
		// freshly loaded resource are distinct objects; a view with no drawable throws
		// NullPointerException here.
		return d.getConstantState().equals(RuntimeEnvironment.getApplication().getDrawable(drawable).getConstantState());
	}

	static int count(String call) {
		// A substring match, so a call name should include enough of its parameters to be unique,
		// as "outletid=" + id + "&" does.
		return (int) CloudServer.requests.stream().filter(r -> r.contains(call)).count();
	}

	static void noNetwork() {
		// With no active network info, the app's connectivity check reports no network.
		shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
				.setActiveNetworkInfo(null);
	}

	@Test
	public void loadShowsTheFirstPurifiersReadingsAndRegistersForPush() throws Exception {
		ByteArrayOutputStream photo = new ByteArrayOutputStream();
		// The photo is 40 px wide so that the later width check can tell it apart from the default
		// image.
		Bitmap picture = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
		picture.eraseColor(0xFFE0A030);
		picture.compress(Bitmap.CompressFormat.PNG, 100, photo);
		load("1.0", KITCHEN_ROW, GARAGE_ROW);
		// The PNG is stored under the kitchen's file name after load and before launch, so the
		// first start can download it.
		CloudServer.uploads.put(KITCHEN + ".png", photo.toByteArray());
		MainActivity a = launch();

		assertEquals("Kitchen", a.textName.getText().toString());
		assertEquals("58", digits(a.white, a.imageWetTen, a.imageWetOne));
		assertEquals("30", digits(a.white, a.imageDegreeTen, a.imageDegreeOne));
		assertEquals("°C", a.textDegree.getText().toString());
		// PM 123 falls in the red band (101 to 300) and reads "Poor" alongside VOC 3, matching the
		// table in natureStringPmColourBandsAndAirAndVocTexts.
		assertEquals("123", digits(a.red, a.imagePMHungred, a.imagePMTen, a.imagePMOne));
		assertEquals("Poor", a.textAir2.getText().toString());
		assertEquals("Low", a.textVOC2.getText().toString());
		assertEquals("3", digits(a.white, a.imageTimer));
		// Humidity setting 2 is shown as the percentage "50".
		assertEquals("50", a.buttonWetNum.getText().toString());
		assertTrue(a.togglePower.isChecked() && a.toggleIon.isChecked() && a.toggleLock.isChecked());
		assertFalse(a.toggleAuto.isChecked() || a.toggleTio2.isChecked() || a.toggleSleep.isChecked() || a.toggleTurbo.isChecked());
		assertTrue(shows(a.imagePanel, R.drawable.panel_3));
		assertTrue(shows(a.buttonWet, R.drawable.water_status_full));
		// Dots 3 and 2 are the VOC and HEPA filters (see the due-bit mapping in
		// filterStringHoursAndDueBits), the two the kitchen row marks due.
		assertTrue(shows(a.imageFilterPoint1, R.drawable.filterstatus_good) && shows(a.imageFilterPoint2, R.drawable.filterstatus_bad)
				&& shows(a.imageFilterPoint3, R.drawable.filterstatus_bad) && shows(a.imageFilterPoint4, R.drawable.filterstatus_good));
		assertEquals(View.GONE, a.textOffline.getVisibility());
		// The offline Garage row is still written to PLUGSTATUS, with IsOnline stored as "0".
		assertEquals("0", DB.Query_Single("SELECT IsOnline FROM PLUGSTATUS WHERE OutletID='" + GARAGE + "'"));
		// the photo from the stand-in replaces the default image
		Host.until(() -> a.imagePhoto.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) a.imagePhoto.getDrawable()).getBitmap().getWidth() == 40);
		// J20: the push registration id reached the server; app_android_ver 1.0 is this version: no prompt
		assertEquals(cn.jpush.android.api.JPushInterface.getRegistrationID(app), CloudServer.pushTokens.get(ME));
		// The version prompt is checked only after the launch image is gone; server version "1.0"
		// equals the app's own, so no dialog appears.
		Host.until(() -> a.launchImage.getVisibility() == View.GONE);
		assertFalse(Host.texts(a).contains("new version"));
		Host.picture(a, "main-screen");
	}

	@Test
	public void withoutPurifierTheAddLayoutWithoutNetworkTheDatabase() throws Exception {
		// With no purifiers, the add layout shows and the controls and side-menu button stay off.
		MainActivity a = start("1.0");
		assertTrue(a.addLayout.isShown());
		assertFalse(a.controlLayout.isShown() || a.buttonSlide.isEnabled());

		start("1.0", KITCHEN_ROW, GARAGE_ROW);
		Host.mobileData();
		// The server's humidity goes from 58 to 61, so a screen still showing 58 must have read
		// the database instead of the network.
		CloudServer.purifiers.get(KITCHEN).nature = "2A_03610200300123";
		// Requests are cleared before the relaunch so the count below covers only the offline
		// start.
		CloudServer.requests.clear();
		noNetwork();
		MainActivity b = launch();
		assertEquals("Kitchen", b.textName.getText().toString());
		assertEquals("58", digits(b.white, b.imageWetTen, b.imageWetOne));
		assertEquals(0, count("getplugauth_3") + count("getmultistatepara"));
	}

	@Test
	public void prevAndNextWrapRoundFetchingTheStateOrUsingTheCachedOne() throws Exception {
		MainActivity a = start("1.0", KITCHEN_ROW, GARAGE_ROW);
		// Prev from the first purifier wraps to the last one, Garage, and fetches its state once.
		a.buttonPrev.performClick();
		Host.until(() -> a.textOffline.isShown());
		assertEquals("Garage", a.textName.getText().toString());
		assertEquals(1, count("outletid=" + GARAGE + "&"));
		// An offline purifier shows the offline frame, blank digits and the default photo, with
		// power off and the fan button hidden.
		assertTrue(shows(a.imageFrame, R.drawable.item_offline) && shows(a.imageWetTen, R.drawable.n_white)
				&& shows(a.imagePMOne, R.drawable.n_white) && shows(a.imagePhoto, R.drawable.defaultimage));
		assertFalse(a.togglePower.isChecked() || a.buttonFan.isShown());

		// The server value changes again while the network is off; Next from Garage wraps to
		// Kitchen and shows the cached 58 without a kitchen request.
		CloudServer.purifiers.get(KITCHEN).nature = "2A_03610200300123";
		noNetwork();
		a.buttonNext.performClick();
		assertEquals("Kitchen", a.textName.getText().toString());
		assertFalse(a.textOffline.isShown());
		assertEquals("58", digits(a.white, a.imageWetTen, a.imageWetOne));
		assertEquals(0, count("outletid=" + KITCHEN + "&"));
	}

	@Test
	public void temperatureTapConvertsBothWays() throws Exception {
		MainActivity a = start("1.0", KITCHEN_ROW);
		// 30 °C becomes 86 °F (30 × 9 / 5 + 32); tapping a digit toggles the unit back as well.
		a.textDegree.performClick();
		assertEquals("°F", a.textDegree.getText().toString());
		assertEquals("86", digits(a.white, a.imageDegreeTen, a.imageDegreeOne));
		a.imageDegreeOne.performClick();
		assertEquals("°C", a.textDegree.getText().toString());
		assertEquals("30", digits(a.white, a.imageDegreeTen, a.imageDegreeOne));

		// °F and a mode command: the purifier reports 86 °F, which the next start shows as 30 °C
		a.textDegree.performClick();
		// A mode command sent while °F is selected reports the temperature as 86, which the test
		// sees in the server's nature string.
		a.toggleLock.performClick();
		Host.until(() -> CloudServer.purifiers.get(KITCHEN).nature.contains("0086"));
		Host.settled(); // the first process's reply and photo download end with it
		// The network is set again because the relaunch stands for a new process.
		Host.mobileData();
		MainActivity again = launch();
		assertEquals("30", digits(again.white, again.imageDegreeTen, again.imageDegreeOne));
	}

	@Test
	public void sharedPurifierAsksCancelRemovesItOkKeepsItAnEndedShareIsNoticed() throws Exception {
		MainActivity a = start("1.0", KITCHEN_ROW, DEN_ROW);
		// The share prompt is already up right after start, because Den lists ME as a member.
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(Host.texts(a).contains("886987654321 shared a purifier with you: Den"));
		ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// Two getplugauth_3 calls: one at launch and one reload after Cancel.
		Host.until(() -> count("getplugauth_3") == 2 && !a.loadingProgress.isShowing());
		// Cancel removes ME from the server's members and the Den row from Authorize.
		assertFalse(CloudServer.purifiers.get(DEN).members.containsKey(ME));
		assertEquals("", DB.Query_Single("SELECT Outlet_ID FROM Authorize WHERE Outlet_ID='" + DEN + "'"));

		CloudServer.purifiers.get(DEN).members.put(ME, "Ken");
		// The UPDATEPLUGLIST broadcast triggers a reload, which sees the renewed share and opens a
		// new dialog, distinct from the first.
		app.sendBroadcast(new Intent("UPDATEPLUGLIST"));
		Host.until(() -> ShadowAlertDialog.getLatestAlertDialog() != ask && ShadowAlertDialog.getLatestAlertDialog().isShowing());
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The count reaches 4: the broadcast's reload plus the reload after OK; OK keeps the Den
		// row in Authorize.
		Host.until(() -> count("getplugauth_3") == 4 && !a.loadingProgress.isShowing());
		assertEquals(DEN, DB.Query_Single("SELECT Outlet_ID FROM Authorize WHERE Outlet_ID='" + DEN + "'"));

		CloudServer.purifiers.get(DEN).members.remove(ME);
		app.sendBroadcast(new Intent("UPDATEPLUGLIST"));
		// An ended share costs only one reload, reaching 5, and the screen names the owner and the
		// purifier in its notice.
		Host.until(() -> count("getplugauth_3") == 5 && !a.loadingProgress.isShowing());
		String notice = Host.texts(a);
		assertTrue(notice, notice.contains("886987654321") && notice.contains("Den"));
		assertEquals("", DB.Query_Single("SELECT Outlet_ID FROM Authorize WHERE Outlet_ID='" + DEN + "'"));
	}

	@Test
	public void newerVersionOffersTheStoreAndTheLaunchImageShowsThenHides() throws Exception {
		// Removing the saved launch image makes this start download it.
		new File("/sdcard/OpureApp/launchImage.jpg").delete();
		MainActivity a = start("1.1", KITCHEN_ROW);
		Host.until(() -> Host.texts(a).contains("A new version of the app is available."));
		// OK on the version prompt starts a VIEW intent whose data names this app's package.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Host.idle();
		Intent store = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertTrue(store.getDataString().contains("id=com.telroria.opureapp"));

		// a new stamp: downloaded and shown; a tap hides it
		Host.until(() -> a.launchImage.getBackground() != null);
		assertTrue(new File("/sdcard/OpureApp/launchImage.jpg").length() > 0);
		// The server's launch_stamp "7" is saved under "stamp", so the next start with the same
		// stamp knows it already has the image.
		assertEquals("7", Tools.GetValueShare(a, "stamp"));
		a.launchImage.performClick();
		assertEquals(View.GONE, a.launchImage.getVisibility());

		// the next start with the same stamp, once the first one's photo download is through:
		// the saved image, no download, hidden after 3 s
		Host.until(() -> count("/iserver/images/upload/") > 0);
		// After the upload request is seen, the short sleep and idle give the first start's
		// remaining work time to finish before the second launch.
		Thread.sleep(200);
		Host.idle();
		Host.mobileData();
		MainActivity b = launch();
		Host.until(() -> b.launchImage.getBackground() != null);
		// Across both starts the launch image was fetched only once, because the stamp did not
		// change.
		assertEquals(1, count("/iserver/images/launch/"));
		// At 2,900 ms the image is still visible, and after another 100 ms (3,000 in all) it is
		// hidden, pinning the 3-second timer.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
		assertEquals(View.VISIBLE, b.launchImage.getVisibility());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertEquals(View.GONE, b.launchImage.getVisibility());
	}

	@Test
	public void pullingTheScreenDownReloadsFromTheServer() throws Exception {
		MainActivity a = start("1.0", KITCHEN_ROW);
		Host.until(() -> a.launchImage.getVisibility() == View.GONE);
		CloudServer.purifiers.get(KITCHEN).nature = "2A_03610200300123";
		// Touch events are sent to the decor view so they reach the screen's own handling of the
		// pull gesture.
		View screen = a.getWindow().getDecorView();
		long t = SystemClock.uptimeMillis();
		for (int[] e : new int[][] { { MotionEvent.ACTION_DOWN, 300 }, { MotionEvent.ACTION_MOVE, 400 },
				{ MotionEvent.ACTION_MOVE, 900 }, { MotionEvent.ACTION_UP, 900 } })
			screen.dispatchTouchEvent(MotionEvent.obtain(t, t, e[0], 400, e[1], 0));
		Host.until(() -> digits(a.white, a.imageWetTen, a.imageWetOne).equals("61"));
		// Two getplugauth_3 calls, one at launch and one for the pull, and the new humidity 61 is
		// shown.
		assertEquals(2, count("getplugauth_3"));
	}

	@Test
	public void sideMenuOpensWithItsViewsAndCloses() throws Exception {
		MainActivity a = start("1.0", KITCHEN_ROW);
		assertFalse(a.buttonCart.isShown());
		a.buttonSlide.performClick();
		// Opening the menu shows its buttons together with the lock state and the due VOC dot.
		assertTrue(a.buttonCart.isShown() && a.buttonService.isShown() && a.toggleLock.isChecked()
				&& a.imageFilterPoint3.isShown() && shows(a.imageFilterPoint3, R.drawable.filterstatus_bad));
		a.buttonCart.performClick();
		// The cart button opens the vendor shop page.
		assertEquals("http://www.vendor-shop.example", shadowOf(a).getNextStartedActivity().getDataString());
		a.buttonService.performClick();
		Intent service = shadowOf(a).getNextStartedActivity();
		// The service button opens ServiceActivity for the purifier on screen, passing its
		// outletID.
		assertEquals(ServiceActivity.class.getName(), service.getComponent().getClassName());
		assertEquals(KITCHEN, service.getStringExtra("outletID"));
		a.buttonSlide.performClick();
		assertFalse(a.buttonCart.isShown());
	}

	// The rules the screen reads its strings by.

	@Test
	public void natureStringPmColourBandsAndAirAndVocTexts() throws Exception {
		// The rows test the bands at their edges: PM 49 and 50 are green, 51 to 100 orange, 101 to
		// 300 red, and 301 purple. The air text follows the worse of PM and VOC: PM 10 with VOC 4
		// reads "Poor", and with VOC 5 it reads "Very poor".
		MainActivity a = start("1.0", KITCHEN_ROW);
		Object[][] cases = { // nature, PM digits, their colour, air text, VOC text
				{ "2A_01450000250049", "049", a.green, "Excellent", "Very low" },
				{ "2A_02450000250050", "050", a.green, "Good", "Very low" },
				{ "2A_03450000250051", "051", a.orange, "Good", "Low" },
				{ "2A_01450000250099", "099", a.orange, "Good", "Very low" },
				{ "2A_01450000250100", "100", a.orange, "Poor", "Very low" },
				{ "2A_01450000250101", "101", a.red, "Poor", "Very low" },
				{ "2A_01450000250150", "150", a.red, "Very poor", "Very low" },
				{ "2A_04450000250300", "300", a.red, "Very poor", "High" },
				{ "2A_01450000250301", "301", a.purple, "Very poor", "Very low" },
				{ "2A_05450000250010", "010", a.green, "Very poor", "Hazardous" },
				{ "2A_04450000250010", "010", a.green, "Poor", "High" } };
		for (Object[] c : cases) {
			a.setNatureStatus(0, (String) c[0]);
			String seen = digits((int[]) c[2], a.imagePMHungred, a.imagePMTen, a.imagePMOne) + " "
					+ a.textAir2.getText() + " " + a.textVOC2.getText();
			// The nature string is the failure message, so a failing row names itself.
			assertEquals(c[0].toString(), c[1] + " " + c[3] + " " + c[4], seen);
		}
		// humidity, its setting and the temperature
		a.setNatureStatus(0, "2A_01070500090010");
		assertEquals("07 09", digits(a.white, a.imageWetTen, a.imageWetOne) + " " + digits(a.white, a.imageDegreeTen, a.imageDegreeOne));
		assertEquals("", a.buttonWetNum.getText().toString());
		a.setNatureStatus(0, "2A_01070000090010");
		assertEquals("OFF", a.buttonWetNum.getText().toString());
	}

	@Test
	public void controlStringModeBitsFanTimerAndDegreeConversion() throws Exception {
		MainActivity a = start("1.0", KITCHEN_ROW);
		// Mode 2 converts °C to °F and mode 1 converts °F to °C: 30 and 86, 0 and 32.
		assertEquals(86, a.degreeChange(2, 30));
		assertEquals(30, a.degreeChange(1, 86));
		assertEquals(32, a.degreeChange(2, 0));
		assertEquals(0, a.degreeChange(1, 32));

		// a purifier reporting °F (bit 32) is shown in the app's °C
		a.setNatureStatus(0, "2A_01450000860010");
		// The nature reports 86 with the control flagged °F, so the screen shows 30; the timer
		// reads 7.
		a.setControlStatus(0, "2B_2106070000");
		assertEquals("30", digits(a.white, a.imageDegreeTen, a.imageDegreeOne));
		assertEquals("7", digits(a.white, a.imageTimer));
		assertTrue(a.togglePower.isChecked() && a.toggleTurbo.isChecked() && shows(a.imagePanel, R.drawable.panel_turbo));

		// auto (2) clears sleep and turbo; no water (64); TiO2 (4)
		a.setControlStatus(0, "2B_4701000000");
		assertTrue(a.toggleAuto.isChecked() && a.toggleTio2.isChecked());
		assertFalse(a.toggleSleep.isChecked() || a.toggleTurbo.isChecked() || a.toggleIon.isChecked());
		assertTrue(shows(a.buttonWet, R.drawable.water_status_out));

		// fan 1 by hand is sleep
		a.setControlStatus(0, "2B_0101000000");
		assertTrue(a.toggleSleep.isChecked() && shows(a.imagePanel, R.drawable.panel_off));

		// power off clears every mode whatever its bit
		a.setControlStatus(0, "2B_1E04000000");
		assertFalse(a.togglePower.isChecked() || a.toggleLock.isChecked() || a.toggleIon.isChecked()
				|| a.toggleTio2.isChecked() || a.toggleAuto.isChecked());
		assertTrue(shows(a.imagePanel, R.drawable.panel_off) && same(a.buttonWetNum.getBackground(), R.drawable.humid_disable));
	}

	@Test
	public void filterStringHoursAndDueBits() throws Exception {
		MainActivity a = start("1.0", KITCHEN_ROW);
		// The hours are four 4-digit fields, so "0300" becomes 300.
		a.setFilterStatus(0, "2C_1200290003000450");
		assertEquals("1200 2900 300 450", a.VOCHour + " " + a.HEPAHour + " " + a.CarbonHour + " " + a.TIO2Hour);
		// With 17 digits the last field takes the rest of the string, giving TiO2 12345.
		a.setFilterStatus(0, "2C_00000000000012345");
		assertEquals(12345, a.TIO2Hour);

		// due bits 8 TiO2, 4 VOC, 2 HEPA, 1 carbon light dots 4, 3, 2, 1
		String[] bits = { "0", "A", "5", "F" };
		String[] due = { "----", "4-2-", "-3-1", "4321" };
		for (int i = 0; i < bits.length; i++) {
			a.setFilterStatus(bits[i]);
			// The dots are listed from 4 down to 1, so index d carries the label 4 - d.
			ImageView[] dots = { a.imageFilterPoint4, a.imageFilterPoint3, a.imageFilterPoint2, a.imageFilterPoint1 };
			StringBuilder seen = new StringBuilder();
			for (int d = 0; d < 4; d++)
				seen.append(shows(dots[d], R.drawable.filterstatus_bad) ? String.valueOf(4 - d) : "-");
			assertEquals(bits[i], due[i], seen.toString());
		}
	}

	@Test
	public void aNameWithAnApostropheAndLowerCaseIsStoredAndShownAsGiven() throws Exception {
		load("1.0", KITCHEN_ROW);
		// The name is set after load, because load's quote replacement would break an apostrophe
		// inside the row text.
		CloudServer.purifiers.get(KITCHEN).name = "Kid's den";
		MainActivity a = launch();
		assertEquals("Kid's den", a.textName.getText().toString());
		// Checks that the apostrophe and the lower case survive both on screen and in the
		// Authorize row.
		assertEquals("Kid's den", DB.Query_Single("SELECT Device FROM Authorize WHERE Outlet_ID='" + KITCHEN + "'"));
	}

	@Test
	public void aPurifierInAutoModeLoadsWithSleepAndTurboCovered() throws Exception {
		// The control string is swapped for an auto-mode one, and the sleep and turbo cover images
		// must show at load.
		MainActivity a = start("1.0", KITCHEN_ROW.replace("2B_1904030600", "2B_0302000000"));
		assertTrue(a.togglePower.isChecked() && a.toggleAuto.isChecked());
		assertEquals(View.VISIBLE, a.imageSleep.getVisibility());
		assertEquals(View.VISIBLE, a.imageTurbo.getVisibility());
	}

	@Test
	public void okOnASecondShareAfterAKnownOneReloads() throws Exception {
		String attic = "PT0200685B36004D0404";
		// The attic row copies Den without its members, so at first only Den is shared and only
		// Den's prompt appears.
		MainActivity a = start("1.0", KITCHEN_ROW, DEN_ROW,
				DEN_ROW.replace(DEN, attic).replace("'members':{'" + ME + "':'Ken'},", ""));
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// OK on Den's prompt reloads, making two getplugauth_3 calls.
		Host.until(() -> count("getplugauth_3") == 2 && !a.loadingProgress.isShowing());

		// Sharing the attic later gives a second prompt, which must not be the first dialog; OK on
		// it reloads again, reaching 4.
		CloudServer.purifiers.get(attic).members.put(ME, "Ken");
		app.sendBroadcast(new Intent("UPDATEPLUGLIST"));
		Host.until(() -> ShadowAlertDialog.getLatestAlertDialog() != ask && ShadowAlertDialog.getLatestAlertDialog().isShowing());
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Host.until(() -> count("getplugauth_3") == 4 && !a.loadingProgress.isShowing());
	}

	@Test
	public void aShareCancelledWithTheServerDownLeavesTheOtherPurifierOnTheNextStart() throws Exception {
		MainActivity a = start("1.0", KITCHEN_ROW, DEN_ROW);
		// With the server stopped and no network, Cancel cannot reach the server; Den is still
		// reachable with Next afterwards.
		CloudServer.stop();
		noNetwork();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		Host.settled();
		a.buttonNext.performClick();
		assertEquals("Den", a.textName.getText().toString());

		// the user leaves the app and comes back, still without network
		Instrumentation phone = new Instrumentation();
		// These lifecycle calls walk the same activity through pause, stop, restart, start and
		// resume, as leaving and returning would.
		phone.callActivityOnPause(a);
		phone.callActivityOnStop(a);
		phone.callActivityOnRestart(a);
		phone.callActivityOnStart(a);
		phone.callActivityOnResume(a);
		// After the return, the screen is back on the first purifier with the controls showing.
		assertEquals("Kitchen", a.textName.getText().toString());
		assertTrue(a.controlLayout.isShown() && !a.addLayout.isShown());
	}
}
