/*
 * Tests the message list, the service-request form and the alert activity, each backed by
 * CloudServer filled from stubs/cloud/data.json. The database is deleted once per class, not
 * before each test, so rows one test writes remain for the later ones. signedIn edits the loaded
 * JSON so the owner has no share to confirm, adds the given messages, loads CloudServer and signs
 * in. main then opens the launcher intent and waits for the living-room purifier's name. messages
 * taps the message button and returns the followed activity once its list has an adapter.
 */
package com.telroria.opureapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.ListView;

import com.telroria.opureapp.db.DB;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import cloud.CloudServer;

/** J14 messages, J15 service request, J18 alert. */
@RunWith(RobolectricTestRunner.class)
public class MessagesServiceAlertTest {

	@Rule
	public final TestRule settle = Host.settle();

	static final String LIVING = "PT0200685B36005D0501", OFFICE = "PT0200685B3600A10903";

	@BeforeClass
	public static void freshInstall() {
		new File(App.root + App.dbName).delete();
	}

	/**
	 * The signed-in owner of the living-room and office purifiers (no shared one to confirm),
	 * with these messages on the server.
	 */
	private static void signedIn(JSONArray messages) throws Exception {
		Host.mobileData();
		// The edits below address purifiers by position, so they depend on the order of entries in
		// data.json.
		JSONObject data = new JSONObject(new String(Files.readAllBytes(new File("stubs/cloud/data.json").toPath()), "UTF-8"));
		JSONArray purifiers = data.getJSONArray("purifiers");
		// Dropping purifier 1's members and making ME the owner of purifier 2 leaves no share
		// prompt in front of the screen.
		purifiers.getJSONObject(1).remove("members");
		purifiers.getJSONObject(2).put("owner", "886912345678");
		CloudServer.load(data.put("messages", messages).toString());
		Host.signedIn("886", "912345678", "t");
	}

	/** The main screen from the launcher, showing the living-room purifier. */
	private static MainActivity main(JSONArray messages) throws Exception {
		signedIn(messages);
		MainActivity m = (MainActivity) Host.launch(RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(App.packageName));
		// The text is upper-cased before matching, so the check holds whatever case the name is
		// shown in.
		Host.until(() -> Host.texts(m).toUpperCase().contains("LIVI"));
		return m;
	}

	private static JSONObject message(String id, String outlet, String text) throws Exception {
		// The id is also the day digit of REC_TIME, so a higher single-digit id means a later
		// message.
		return new JSONObject().put("ID", id).put("MSG_TYPE", "OH").put("MSG_CONTENT", text).put("OUTLET_ID", outlet)
				.put("ISAPPLY", "0").put("REC_TIME", "2024-05-0" + id + " 08:00:00");
	}

	/** The message screen opened from the main screen, once its load from the server is listed. */
	private static Activity messages(MainActivity m) throws Exception {
		m.findViewById(R.id.buttonMsg).performClick();
		Activity list = Host.follow(m);
		ListView lv = list.findViewById(R.id.listView);
		Host.until(() -> lv.getAdapter() != null);
		return list;
	}

	private static int rows(Activity list) {
		return ((ListView) list.findViewById(R.id.listView)).getAdapter().getCount();
	}

	@Test
	public void messagesOfThePurifier() throws Exception {
		MainActivity m = main(new JSONArray().put(message("1", LIVING, "Carbon filter due"))
				.put(message("2", OFFICE, "Office air is poor")).put(message("3", LIVING, "Air is poor")));
		Activity list = messages(m);
		// Only the two living-room messages are listed, newest first; the office message is left
		// out.
		assertEquals(2, rows(list));
		assertTrue(Host.texts(list).endsWith(" Air is poor | Carbon filter due |"));

		list.findViewById(R.id.buttonBack).performClick();
		list = messages(m);
		assertEquals(2, rows(list));
		// PUSHNOTIFY holds all three messages, the office one included, and reopening the list
		// still shows two rows.
		assertEquals("3", DB.Query_Single("SELECT count(*) FROM PUSHNOTIFY"));

		list.findViewById(R.id.buttonDelete).performClick();
		Host.idle();
		// Delete empties the list, and it stays empty when the list is opened again.
		assertEquals(0, rows(list));
		list.findViewById(R.id.buttonBack).performClick();
		assertEquals(0, rows(messages(m)));
	}

	private static void fill(Activity form, String member, String address) {
		((EditText) form.findViewById(R.id.editMember)).setText(member);
		((EditText) form.findViewById(R.id.editAddress)).setText(address);
		form.findViewById(R.id.buttonSend).performClick();
		// Sending runs on the main looper, so idling lets its result show before the caller
		// checks.
		Host.idle();
	}

	@Test
	public void serviceRequestIsSentAndMailed() throws Exception {
		MainActivity m = main(new JSONArray());
		m.findViewById(R.id.buttonSlide).performClick();
		m.findViewById(R.id.buttonService).performClick();
		Activity form = Host.follow(m);
		// The phone field is filled as "0" followed by the signed-in national number.
		assertEquals("0912345678", ((EditText) form.findViewById(R.id.editPhone)).getText().toString());
		String info = ((EditText) form.findViewById(R.id.editInfo)).getText().toString();
		// The device label ends with the last six characters of the living-room outlet id.
		assertTrue(info.contains("OpureA8_5D0501"));

		fill(form, "Ken Lin", "1 Main St, Taipei");
		Intent chooser = shadowOf(form).getNextStartedActivity();
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals("mailto", mail.getData().getScheme());
		assertEquals("support@service.example", mail.getData().getSchemeSpecificPart());
		// The mail body is the device info, a blank line, then member, address and phone, one per
		// line.
		assertEquals(info + "\n\nKen Lin\n1 Main St, Taipei\n0912345678", mail.getStringExtra(Intent.EXTRA_TEXT));
		assertTrue(form.isFinishing());
		// The form finishes right away, while the request reaches CloudServer separately with the
		// same four fields.
		Host.until(() -> CloudServer.services.size() == 1);
		Map<String, String> sent = CloudServer.services.get(0);
		assertEquals("Ken Lin", sent.get("username"));
		assertEquals("1 Main St, Taipei", sent.get("address"));
		assertEquals("0912345678", sent.get("phone"));
		assertEquals(info, sent.get("servicedetail"));
	}

	@Test
	public void incompleteFormOrNoNetworkSendsNothing() throws Exception {
		signedIn(new JSONArray());
		Bundle bundle = new Bundle();
		bundle.putString("outletID", LIVING);
		Activity form = Host.launch(new Intent(RuntimeEnvironment.getApplication(), ServiceActivity.class).putExtras(bundle));
		// An empty address stops the send and shows the dataNotComplete message.
		fill(form, "Ken Lin", "");
		assertTrue(Host.texts(form).contains(form.getString(R.string.dataNotComplete)));

		ShadowDialog.getLatestDialog().dismiss();
		// With no active network, the complete form shows internetError, starts nothing and does
		// not finish.
		shadowOf((ConnectivityManager) form.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		fill(form, "Ken Lin", "1 Main St, Taipei");
		assertTrue(Host.texts(form).contains(form.getString(R.string.internetError)));
		assertNull(shadowOf(form).getNextStartedActivity());
		assertFalse(form.isFinishing());
		// The pause gives any stray request time to appear before the test checks that addservice
		// was never called.
		Thread.sleep(200);
		assertFalse(CloudServer.requests.stream().anyMatch(r -> r.contains("addservice")));
	}

	@Test
	public void alertShowsTheMessageAndClosesOnOk() throws Exception {
		Host.mobileData();
		Activity alert = Host.launch(new Intent(RuntimeEnvironment.getApplication(), AlertActivity.class)
				.putExtra("showMsg", "The filter is due"));
		AlertDialog shown = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(shown.isShowing());
		// The dialog takes the app name as its title and the showMsg extra as its message; OK
		// finishes the activity.
		assertEquals(alert.getString(R.string.appname), shadowOf(shown).getTitle().toString());
		assertEquals("The filter is due", shadowOf(shown).getMessage().toString());
		shown.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Host.idle();
		assertTrue(alert.isFinishing());
	}

	@Test
	public void deleteTappedBeforeTheListArrives() throws Exception {
		signedIn(new JSONArray());
		Bundle bundle = new Bundle();
		bundle.putString("outletID", LIVING);
		Activity list;
		// Launching, cancelling the loading dialog and tapping Delete all happen inside this
		// block, before the list has arrived.
		synchronized (CloudServer.class) { // the server has not answered yet
			list = Host.launch(new Intent(RuntimeEnvironment.getApplication(), MessageListActivity.class).putExtras(bundle));
			ShadowDialog.getLatestDialog().cancel();
			list.findViewById(R.id.buttonDelete).performClick();
		}
		ListView lv = list.findViewById(R.id.listView);
		// The load that arrives after the early Delete still sets an adapter, and it lists no
		// rows.
		Host.until(() -> lv.getAdapter() != null);
		assertEquals(0, rows(list));
	}
}
