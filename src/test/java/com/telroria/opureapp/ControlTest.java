package com.telroria.opureapp;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import cloud.CloudServer;

/** J4 (the main screen's controls) and J7 (the filter dialog) against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ControlTest {

	@Rule
	public final TestRule settle = Host.settle();
	static final String LIVING = "PT0200685B36005D0501";

	/** The main screen from the launcher, signed in, the owned purifier "Living room" shown. */
	static MainActivity start(boolean online) throws Exception {
		Host.mobileData();
		CloudServer.load(new File("stubs/cloud/data.json"));
		CloudServer.purifiers.get(LIVING).online = online;
		// Sign-in preferences are written before launching, and the cast below holds only when the
		// launch ends on MainActivity.
		Host.signedIn("886", "912345678", "t");
		MainActivity m = (MainActivity) Host.launch(RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(App.packageName));
		// Waits until a device is selected (index not negative), its name is drawn as the screen
		// shows it and the loading dialog is gone, so later clicks act on a loaded screen.
		Host.until(() -> m.index >= 0 && "Livi...room".equals(m.textName.getText().toString())
				&& !m.loadingProgress.isShowing());
		return m;
	}

	/** Does what a user does, waits for the answer to be drawn; the targetparas sent ("" for none). */
	static String sent(MainActivity m, Runnable user) throws InterruptedException {
		// Requests before this count belong to earlier work, such as loading, and are left out by
		// the subList below.
		int n = CloudServer.requests.size();
		user.run();
		// Idling runs what the action posted before the wait for the loading dialog begins.
		Host.idle();
		Host.until(() -> !m.loadingProgress.isShowing());
		List<String> commands = new ArrayList<>();
		// The regex keeps the word characters after targetpara=, so a request with
		// targetpara=FF011305 yields FF011305; other request types are skipped and several
		// commands are joined with commas.
		for (String r : CloudServer.requests.subList(n, CloudServer.requests.size()))
			if (r.contains("gettype=setstatepara"))
				commands.add(r.replaceAll(".*targetpara=(\\w+).*", "$1"));
		return String.join(",", commands);
	}

	/** Taps the opener of a list dialog, then its item (-1: none), then a button (0: none). */
	static void choose(View opener, int item, int button) {
		opener.performClick();
		Host.idle();
		// The dialog the opener just showed is read as the latest one Robolectric recorded.
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		// Item -1 means none; 0 can mean no button because the DialogInterface button constants
		// are all negative.
		if (item >= 0)
			shadowOf(d).clickOnItem(item);
		if (button != 0)
			d.getButton(button).performClick();
		Host.idle();
	}

	/** The side menu's filter button: the dialog it shows. */
	static AlertDialog filters(MainActivity m) {
		m.buttonReset.performClick();
		Host.idle();
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/**
	 * Compares pictures by the resource id the drawable was created from, so assertions use
	 * R.drawable ids.
	 */
	static int drawn(ImageView v) {
		return shadowOf(v.getDrawable()).getCreatedFromResId();
	}

	static String text(AlertDialog d, int id) {
		return ((TextView) d.findViewById(id)).getText().toString();
	}

	static boolean red(AlertDialog d, int id) {
		CharSequence s = ((TextView) d.findViewById(id)).getText();
		// Plain text carries no spans and gives false; spanned text is red only when some
		// foreground span uses exactly Color.RED.
		if (s instanceof Spanned)
			for (ForegroundColorSpan c : ((Spanned) s).getSpans(0, s.length(), ForegroundColorSpan.class))
				if (c.getForegroundColor() == Color.RED)
					return true;
		return false;
	}

	static boolean anyChecked(MainActivity m) {
		// All seven switches, turbo included, since the power-off step expects every one cleared.
		for (ToggleButton t : new ToggleButton[] { m.togglePower, m.toggleAuto, m.toggleTio2, m.toggleIon, m.toggleLock,
				m.toggleSleep, m.toggleTurbo })
			if (t.isChecked())
				return true;
		return false;
	}

	/**
	 * Steps run in order on one purifier, each from the state the last left. The starting switch
	 * byte 0D is power 1 + TiO2 4 + ion 8. Turning ion off therefore sends 05, and adding lock
	 * (16) later gives 15.
	 */
	@Test
	public void controlsChangeThePurifierAndTheScreenShowsIt() throws Exception {
		MainActivity m = start(true);
		CloudServer.Purifier p = CloudServer.purifiers.get(LIVING);
		// state 2B_0D03020100: power, TiO2, ion on, fan 3, timer 2 h; humidity setting 03 (60)
		assertEquals("FF011305", sent(m, m.toggleIon::performClick));
		// control is read at fixed offsets: 3-5 the switch byte, 5-7 the fan level, 7-9 the timer,
		// and 9-11 in the filter test.
		assertEquals("05", p.control.substring(3, 5));
		assertFalse(m.toggleIon.isChecked());
		assertEquals("60", m.buttonWetNum.getText().toString());

		// The up arrow moves the fan from 3 to 4, and level 4 is drawn with panel_3.
		assertEquals("FF011104", sent(m, m.buttonControlUp::performClick));
		assertEquals("04", p.control.substring(5, 7));
		assertEquals(R.drawable.panel_3, drawn(m.imagePanel));

		m.buttonSlide.performClick();
		assertEquals("FF011315", sent(m, m.toggleLock::performClick));
		assertEquals("15", p.control.substring(3, 5));
		assertTrue(m.toggleLock.isChecked());

		// Timer item 2 sends 03: the value is the item index plus one, as item 8 sending 09 also
		// shows.
		assertEquals("FF011203", sent(m, () -> choose(m.dataSubLayout4, 2, BUTTON_POSITIVE)));
		assertEquals("03", p.control.substring(7, 9));
		assertEquals(R.drawable.number_3_white, drawn(m.imageTimer));

		// Humidity item 4 sends 04 and shows 70, ten above the 60 shown for level 03; the level
		// lands in nature, not control.
		assertEquals("FF011504", sent(m, () -> choose(m.buttonWetNum, 4, BUTTON_POSITIVE)));
		assertEquals("04", p.nature.substring(7, 9));
		assertEquals("70", m.buttonWetNum.getText().toString());

		// Power off sends 00 and clears every toggle on screen, not just power.
		assertEquals("FF011300", sent(m, m.togglePower::performClick));
		assertEquals("00", p.control.substring(3, 5));
		assertFalse(anyChecked(m));
		assertEquals(R.drawable.panel_off, drawn(m.imagePanel));

		// Powering on again sends 0D: power, TiO2 and ion back on, lock and auto off.
		assertEquals("FF01130D", sent(m, m.togglePower::performClick));
		assertEquals("0D", p.control.substring(3, 5));
		assertTrue(m.toggleIon.isChecked() && m.toggleTio2.isChecked() && !m.toggleAuto.isChecked());
	}

	/**
	 * Sleep sets fan 01 with the panel off, and down from there sends nothing; turbo sets 06, and
	 * up from there sends nothing, so the arrows stop at those ends.
	 */
	@Test
	public void sleepTurboAutoAndArrowsKeepTheirLimits() throws Exception {
		MainActivity m = start(true);
		CloudServer.Purifier p = CloudServer.purifiers.get(LIVING);
		assertEquals("FF011101", sent(m, m.toggleSleep::performClick));
		assertEquals("01", p.control.substring(5, 7));
		assertEquals(R.drawable.panel_off, drawn(m.imagePanel));
		assertEquals("", sent(m, m.buttonControlDown::performClick));

		assertEquals("FF011106", sent(m, m.toggleTurbo::performClick));
		assertEquals("06", p.control.substring(5, 7));
		// Turbo unchecks sleep; turning turbo off drops the fan to 02, drawn as panel_1.
		assertTrue(m.toggleTurbo.isChecked() && !m.toggleSleep.isChecked());
		assertEquals("", sent(m, m.buttonControlUp::performClick));
		assertEquals("FF011102", sent(m, m.toggleTurbo::performClick));
		assertEquals(R.drawable.panel_1, drawn(m.imagePanel));

		// auto: power, auto, TiO2, ion = 0x0f; the arrows, sleep and turbo then send nothing
		assertEquals("FF01130f", sent(m, m.toggleAuto::performClick));
		assertEquals("0F", p.control.substring(3, 5));
		assertEquals(R.drawable.control_up_disable, drawn(m.buttonControlUp));
		assertEquals(R.drawable.control_down_disable, drawn(m.buttonControlDown));
		// Joining the four results checks that none of the four actions sent a command.
		assertEquals("", sent(m, m.buttonControlUp::performClick) + sent(m, m.buttonControlDown::performClick)
				+ sent(m, m.toggleSleep::performClick) + sent(m, m.toggleTurbo::performClick));
		assertFalse(m.toggleSleep.isChecked() || m.toggleTurbo.isChecked());

		// power off: no sleep, no arrows, no timer or humidity dialog
		assertEquals("FF011300", sent(m, m.togglePower::performClick));
		// The shown-dialog count lets the test prove that the timer and humidity openers open
		// nothing while power is off.
		int dialogs = ShadowAlertDialog.getShownDialogs().size();
		assertEquals("", sent(m, m.toggleSleep::performClick) + sent(m, m.buttonControlUp::performClick)
				+ sent(m, m.dataSubLayout4::performClick) + sent(m, m.buttonWetNum::performClick));
		assertFalse(m.toggleSleep.isChecked());
		assertEquals(dialogs, ShadowAlertDialog.getShownDialogs().size());
	}

	/**
	 * Calls setTypeValue directly with flags set by hand and no server, so each switch alone must
	 * yield its own bit.
	 */
	@Test
	public void setTypeValuePacksTheSwitchesIntoOneByte() throws Exception {
		MainActivity m = start(true);
		ToggleButton[] toggles = { m.togglePower, m.toggleAuto, m.toggleTio2, m.toggleIon, m.toggleLock, m.toggleSleep };
		int[] bits = { 1, 2, 4, 8, 16, 128 };
		for (ToggleButton t : toggles)
			t.setChecked(false);
		m.haveWater = true;
		m.isDegreeC = true;
		assertEquals("00", m.setTypeValue());
		for (int i = 0; i < toggles.length; i++) {
			toggles[i].setChecked(true);
			assertEquals(String.format("%02x", bits[i]), m.setTypeValue());
			toggles[i].setChecked(false);
		}
		// isDegreeC false adds 0x20.
		m.isDegreeC = false;
		assertEquals("20", m.setTypeValue());
		m.haveWater = false;
		for (ToggleButton t : toggles)
			t.setChecked(true);
		// All six bits (1+2+4+8+16+128 = 0x9f) plus 0x20 and the 0x40 that haveWater false adds
		// set every bit: ff.
		assertEquals("ff", m.setTypeValue());
	}

	@Test
	public void timerAndHumidityDialogsSendTheirCommands() throws Exception {
		MainActivity m = start(true);
		CloudServer.Purifier p = CloudServer.purifiers.get(LIVING);
		assertEquals("FF011209", sent(m, () -> choose(m.dataSubLayout4, 8, BUTTON_POSITIVE)));
		assertEquals("09", p.control.substring(7, 9));
		// Cancel with no item picked sends 00, clearing the timer and drawing number_0_white.
		assertEquals("FF011200", sent(m, () -> choose(m.dataSubLayout4, -1, BUTTON_NEGATIVE)));
		assertEquals("00", p.control.substring(7, 9));
		assertEquals(R.drawable.number_0_white, drawn(m.imageTimer));

		// the last item opens the schedules of this purifier at once
		assertEquals("", sent(m, () -> choose(m.dataSubLayout4, 9, 0)));
		Intent schedule = shadowOf(m).getNextStartedActivity();
		assertEquals(Schedule.class.getName(), schedule.getComponent().getClassName());
		assertEquals(LIVING, schedule.getStringExtra("outletID"));
		ShadowAlertDialog.getLatestAlertDialog().dismiss();

		// continuous (item 5) shows no number; OFF is level 0
		assertEquals("FF011505", sent(m, () -> choose(m.buttonWetNum, 5, BUTTON_POSITIVE)));
		assertEquals("05", p.nature.substring(7, 9));
		assertEquals("", m.buttonWetNum.getText().toString());
		assertEquals("FF011500", sent(m, () -> choose(m.buttonWetNum, 0, BUTTON_POSITIVE)));
		assertEquals("00", p.nature.substring(7, 9));
		assertEquals("OFF", m.buttonWetNum.getText().toString());
	}

	@Test
	public void filterDialogShowsHoursAndResetsOneFilter() throws Exception {
		MainActivity m = start(true);
		CloudServer.Purifier p = CloudServer.purifiers.get(LIVING);
		// filter 2C_0120034007600800: VOC 120, HEPA 340, carbon 760, TiO2 800 h; carbon due (bit 1)
		m.buttonSlide.performClick();
		AlertDialog list = filters(m);
		// Row 1 is the carbon filter: 760 h used against a 750 h life gives 0 left, not a negative
		// number, and that text is red.
		assertEquals("Used: 760 h", text(list, R.id.textFilterHour11));
		assertEquals("Left: 0 h", text(list, R.id.textFilterHour12));
		assertTrue(red(list, R.id.textFilterHour12));
		// The other rows each total 3000 h: 340+2660, 120+2880, 800+2200.
		assertEquals("Used: 340 h Left: 2660 h Used: 120 h Left: 2880 h Used: 800 h Left: 2200 h",
				text(list, R.id.textFilterHour21) + " " + text(list, R.id.textFilterHour22) + " "
						+ text(list, R.id.textFilterHour31) + " " + text(list, R.id.textFilterHour32) + " "
						+ text(list, R.id.textFilterHour41) + " " + text(list, R.id.textFilterHour42));
		assertFalse(red(list, R.id.textFilterHour22) || red(list, R.id.textFilterHour32) || red(list, R.id.textFilterHour42));

		// cancel sends nothing; OK resets the carbon filter only
		assertEquals("", sent(m, () -> choose(list.findViewById(R.id.buttonReset2), -1, BUTTON_NEGATIVE)));
		View reset = filters(m).findViewById(R.id.buttonReset1);
		assertEquals("FF011404", sent(m, () -> choose(reset, -1, BUTTON_POSITIVE)));
		// Only carbon's four digits are zeroed in the filter string, and the status at control
		// 9-11 clears, so the status point is drawn good.
		assertEquals("2C_0120034000000800", p.filter);
		assertEquals("00", p.control.substring(9, 11));
		assertEquals(R.drawable.filterstatus_good, drawn(m.imageFilterPoint1));
		AlertDialog again = filters(m);
		assertEquals("Used: 0 h Left: 750 h", text(again, R.id.textFilterHour11) + " " + text(again, R.id.textFilterHour12));
		assertFalse(red(again, R.id.textFilterHour12));

		// a filter's picture, and back to the list
		again.findViewById(R.id.imageButton2).performClick();
		Host.idle();
		AlertDialog picture = ShadowAlertDialog.getLatestAlertDialog();
		assertFalse(again.isShowing());
		assertEquals("HEPA filter", text(picture, R.id.textFilter));
		assertEquals(R.drawable.hepa_filter, drawn((ImageView) picture.findViewById(R.id.imageView)));
		picture.getButton(BUTTON_POSITIVE).performClick();
		Host.idle();
		assertTrue(again.isShowing());
	}

	/**
	 * Each blocked action sends no request and shows a message dialog instead: the offline message
	 * while the purifier is offline, then the internet message once no network is active.
	 */
	@Test
	public void offlinePurifierOrNoNetworkSendsNothing() throws Exception {
		MainActivity m = start(false);
		assertEquals(View.VISIBLE, m.textOffline.getVisibility());
		assertEquals("", sent(m, m.togglePower::performClick));
		assertEquals(m.getString(R.string.offlineMsg), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		ShadowAlertDialog.getLatestAlertDialog().dismiss();
		m.buttonSlide.performClick();
		filters(m);
		assertEquals(m.getString(R.string.offlineMsg), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		ShadowAlertDialog.getLatestAlertDialog().dismiss();

		// With no active network, the internet message wins over the offline one, though the
		// purifier is still offline.
		shadowOf((ConnectivityManager) m.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		assertEquals("", sent(m, m.togglePower::performClick));
		assertEquals(m.getString(R.string.internetError), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
	}
}
