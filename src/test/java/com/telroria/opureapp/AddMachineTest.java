/*
 * These Robolectric tests load CloudServer from stubs/cloud/data.json and strip PHONE from every
 * purifier, so the signed-in phone owns none. They then add purifiers by ID through
 * AddMachineActivity. Checks read the stub's recorded requests and owners and what MainActivity
 * shows. plugLists counts list loads, which separates refreshes caused by a successful add from
 * the one at start. message reads the newest showing dialog.
 */
package com.telroria.opureapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;

import java.io.File;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import cloud.CloudServer;

/** J17: a new user adds purifiers by their IDs from MainActivity's add buttons. */
@RunWith(RobolectricTestRunner.class)
public class AddMachineTest {

	@Rule
	public final TestRule settle = Host.settle();
	/**
	 * PHONE is the country code "886" joined to "912345678", as start signs in.
	 */
	static final String PHONE = "886912345678", OFFICE = "PT0200685B3600A10903", LIVING = "PT0200685B36005D0501";

	@BeforeClass
	public static void freshInstall() {
		// Deleting the database file before the class makes the tests start from a fresh install.
		new File(App.root + App.dbName).delete();
	}

	@Test
	public void newUserAddsPurifiersByIdAndSwitchesBetweenThem() throws Exception {
		MainActivity m = start();
		// The name is empty here, yet the main screen later shows "Office" for this ID.
		AddMachineActivity add = add(m, m.buttonAdd2, OFFICE, "");
		Host.until(add::isFinishing);
		assertTrue(CloudServer.requests.stream().anyMatch(r -> r.contains("gettype=addplugauth") && r.contains(OFFICE)));
		// A successful add makes the stub record this phone as the purifier's owner.
		assertEquals(PHONE, CloudServer.purifiers.get(OFFICE).owner);
		// MainActivity reloads its list on UPDATEPLUGLIST and shows the purifier with its readings
		Host.until(() -> m.togglePower.isChecked() && "Office".equalsIgnoreCase(m.textName.getText().toString())
				&& Host.texts(m).contains("Poor"));
		assertFalse(m.addLayout.isShown());

		// The typed name "Study" is later shown for this purifier.
		add = add(m, m.buttonAdd, LIVING, "Study");
		Host.until(add::isFinishing);
		// Three loads: one at start and one for each successful add's UPDATEPLUGLIST.
		Host.until(() -> plugLists() == 3 && !m.loadingProgress.isShowing());
		m.buttonNext.performClick();
		Host.until(() -> "Study".equalsIgnoreCase(m.textName.getText().toString()) && Host.texts(m).contains("Excellent"));
		m.buttonPrev.performClick();
		Host.until(() -> "Office".equalsIgnoreCase(m.textName.getText().toString()) && Host.texts(m).contains("Poor"));
	}

	@Test
	public void noIdAnUnknownIdOrNoNetworkLeaveTheListAndSaySo() throws Exception {
		MainActivity m = start();
		// A blank ID shows addMachineNoID before anything is sent.
		AddMachineActivity add = add(m, m.buttonAdd2, "", "");
		assertEquals(add.getString(R.string.addMachineNoID), message());
		// An ID the stub does not know is refused; the dialog joins the fail text, status and
		// server message.
		add.editID.setText("PT0200685B3600FFFFFF");
		add.buttonSend.performClick();
		Host.until(() -> message().startsWith(add.getString(R.string.addMachineFail)));
		assertTrue(message(), message().contains("unknown outlet ID"));
		// Without a network the send stops at internetError with no request.
		shadowOf((ConnectivityManager) add.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		add.buttonSend.performClick();
		assertEquals(add.getString(R.string.internetError), message());

		assertFalse(add.isFinishing());
		// Only the unknown ID reached the server; the blank and offline sends did not.
		assertEquals(1, CloudServer.requests.stream().filter(r -> r.contains("gettype=addplugauth")).count());
		Host.idle();
		// Failed adds send no broadcast, so the list was loaded just once and index stays -1.
		assertEquals(1, plugLists());
		assertEquals(-1, m.index);
		assertTrue(m.addLayout.isShown());
	}

	/** The main screen of a signed-in phone that has no purifier: the add layout. */
	static MainActivity start() throws Exception {
		Host.mobileData();
		CloudServer.load(new File("stubs/cloud/data.json"));
		// Removes PHONE as owner and member of every stub purifier, so the list comes back empty.
		for (CloudServer.Purifier p : CloudServer.purifiers.values()) {
			if (p.owner.equals(PHONE))
				p.owner = "";
			p.members.remove(PHONE);
		}
		Host.signedIn("886", "912345678", "t");
		MainActivity m = (MainActivity) Host.launch(RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(App.packageName));
		// One list load at start, with the add layout shown once loading ends.
		Host.until(() -> plugLists() == 1 && !m.loadingProgress.isShowing());
		assertEquals(-1, m.index);
		assertTrue(m.addLayout.isShown());
		return m;
	}

	/** Opens AddMachineActivity with one of MainActivity's add buttons and sends an ID and name. */
	static AddMachineActivity add(MainActivity m, View button, String id, String name) throws Exception {
		button.performClick();
		AddMachineActivity add = (AddMachineActivity) Host.follow(m);
		add.editID.setText(id);
		add.editName.setText(name);
		add.buttonSend.performClick();
		return add;
	}

	static long plugLists() {
		// Each getplugauth_3 request is one load of the purifier list.
		return CloudServer.requests.stream().filter(r -> r.contains("gettype=getplugauth_3")).count();
	}

	static String message() {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		// Returns "" when no dialog is showing, so a closed dialog never matches an expected
		// message.
		return d != null && d.isShowing() ? String.valueOf(shadowOf(d).getMessage()) : "";
	}
}
