/*
 * Robolectric tests of the purifier options screen, reached from the main screen. Before every
 * test, mainScreen registers PhoneData as the contacts and media provider, loads the cloud data,
 * launches the app as the launcher does and waits until the main screen shows "Living room" with
 * its loading dialog gone. open() and back() move between the two screens and replay both
 * activities' lifecycle calls in the phone's order. Most checks read CloudServer's state
 * (purifiers, uploads, requests) through Host.until, which runs the main looper for up to twenty
 * seconds while the app's threads answer.
 */
package com.telroria.opureapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Instrumentation;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.CountDownLatch;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowToast;

import cloud.CloudServer;

/**
 * J13: the purifier options, opened by a tap on the main screen's photo, on a phone in Taiwan
 * signed in as +886 912345678 (owner of "Living room", member of "Bedroom").
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rTW")
public class OptionTest {

	/**
	 * After each test, waits for the app's threads and AQuery requests and destroys finished
	 * activities, so a late upload or reload from one test cannot reach the next.
	 */
	@Rule
	public final TestRule settle = Host.settle();
	/**
	 * Outlet IDs as the server data holds them; LIVING is owned by this phone and BEDROOM only
	 * shared with it.
	 */
	static final String LIVING = "PT0200685B36005D0501", BEDROOM = "PT0200685B36007A0702";
	/**
	 * Where the app keeps LIVING's photo; cameraPhotoIsUploadedShownAndRemoved decodes it to check
	 * the saved pixels.
	 */
	static final File PHOTO = new File("/sdcard/OpureApp/" + LIVING + ".png");
	/**
	 * Opaque colour the tests fill pictures with and then look for at the centre of the shown
	 * photo; with alpha FF it compares equal to an ARGB_8888 getPixel result.
	 */
	static final int PURPLE = 0xFF8E24AA;
	/**
	 * The main screen launched in mainScreen; open() and back() switch away from it and back to
	 * it.
	 */
	Activity main;

	/**
	 * Runs once per class, so only the first test starts without a database; later tests find what
	 * earlier ones stored.
	 */
	@BeforeClass
	public static void freshInstall() {
		new File(App.root + App.dbName).delete();
		PHOTO.delete();
	}

	@AfterClass
	public static void noPhotoLeft() {
		PHOTO.delete();
	}

	@Before
	public void mainScreen() throws Exception {
		// The same provider answers both authorities; PhoneData.query tells contacts from gallery
		// requests by the URI's authority.
		Robolectric.setupContentProvider(PhoneData.class, ContactsContract.AUTHORITY);
		Robolectric.setupContentProvider(PhoneData.class, MediaStore.AUTHORITY);
		CloudServer.load(new File("stubs/cloud/data.json"));
		Host.mobileData();
		// Writes the preferences a finished sign-up leaves, for +886 912345678.
		Host.signedIn("886", "912345678", "t");
		// Host.launch follows whatever the launcher activity starts, so main is the screen finally
		// shown, not necessarily the one launched.
		main = Host.launch(RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(App.packageName));
		// Long names are cut on the main screen: "Living room" shows as its first four letters,
		// "...", and its last four, giving "Livi...room". keepNewShares always returns true and is
		// here only to confirm the new-share notice on each poll.
		Host.until(() -> keepNewShares() && text(main, R.id.textName).equalsIgnoreCase("Livi...room")
				&& !((MainActivity) main).loadingProgress.isShowing());
	}

	/** Confirms the notice of a purifier newly shared with this phone (J8) when the main screen shows it. */
	boolean keepNewShares() {
		// Only the positive button of a dialog whose message holds the newauth text is clicked;
		// any other dialog is left open.
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		if (d != null && d.isShowing() && String.valueOf(shadowOf(d).getMessage()).contains(main.getString(R.string.newauth)))
			d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		return true;
	}

	@Test
	public void renameShowsOnBothScreensCutTo15() throws Exception {
		Activity option = open();
		tap(option, R.id.buttonEdit);
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(d).getView()).setText("Grandma bedroom 2");
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The server is checked first because the rename reaches it asynchronously; only then is
		// the label compared.
		Host.until(() -> "Grandma bedroom".equals(CloudServer.purifiers.get(LIVING).name));
		assertEquals("Grandma bedroom", text(option, R.id.textName));
		back(option);
		Host.until(() -> text(main, R.id.textName).equalsIgnoreCase("Gran...room"));
	}

	@Test
	public void cameraPhotoIsUploadedShownAndRemoved() throws Exception {
		Activity option = open();
		tap(option, R.id.imagePhoto);
		// Item 0 of the photo menu starts the camera, 1 the gallery, 2 removes the photo.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		IntentForResult camera = shadowOf(option).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		Bitmap taken = Bitmap.createBitmap(160, 120, Bitmap.Config.ARGB_8888);
		taken.eraseColor(PURPLE);
		// The camera result carries a 160×120 bitmap in the "data" extra.
		shadowOf(option).receiveResult(camera.intent, Activity.RESULT_OK, new Intent().putExtra("data", taken));
		// Both must hold: pic no longer "0" on the purifier and the uploaded file stored under the
		// outlet ID.
		Host.until(() -> !CloudServer.purifiers.get(LIVING).pic.equals("0") && CloudServer.uploads.containsKey(LIVING + ".png"));
		assertEquals(PURPLE, centre(option));
		// Pixel (80, 60) is the centre of the 160×120 picture saved at PHOTO.
		assertEquals(PURPLE, BitmapFactory.decodeFile(PHOTO.getPath()).getPixel(80, 60));
		byte[] sent = CloudServer.uploads.get(LIVING + ".png");
		// The camera picture is uploaded at its own width of 160.
		assertEquals(160, BitmapFactory.decodeByteArray(sent, 0, sent.length).getWidth());
		back(option);
		Host.until(() -> centre(main) == PURPLE);

		// Reopening shows the photo again, so it is read back rather than kept by the closed
		// screen.
		option = open();
		assertEquals(PURPLE, centre(option));
		tap(option, R.id.imagePhoto);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
		// the stand-in sets pic, then drops the upload: wait for both
		Host.until(() -> CloudServer.purifiers.get(LIVING).pic.equals("0") && CloudServer.uploads.get(LIVING + ".png") == null);
		assertTrue(centre(option) != PURPLE);
		back(option);
		// A non-zero centre means a picture is still shown after removal, just not the purple one.
		Host.until(() -> centre(main) != PURPLE && centre(main) != 0);
	}

	@Test
	public void galleryPhotoIsCutSquare() throws Exception {
		// A 1200×900 picture, written where PhoneData returns it with orientation "90".
		Bitmap picked = Bitmap.createBitmap(1200, 900, Bitmap.Config.ARGB_8888);
		picked.eraseColor(PURPLE);
		PhoneData.picture = new File("target/gallery.png").getAbsolutePath();
		try (FileOutputStream out = new FileOutputStream(PhoneData.picture)) {
			picked.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		Activity option = open();
		tap(option, R.id.imagePhoto);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		IntentForResult gallery = shadowOf(option).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, gallery.intent.getAction());
		shadowOf(option).receiveResult(gallery.intent, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		Host.until(() -> CloudServer.uploads.containsKey(LIVING + ".png"));
		byte[] sent = CloudServer.uploads.get(LIVING + ".png");
		Bitmap up = BitmapFactory.decodeByteArray(sent, 0, sent.length);
		// The upload is square although the picked picture is 4:3.
		assertEquals(up.getWidth(), up.getHeight());
		assertEquals(PURPLE, centre(option));
	}

	@Test
	public void notificationSwitchesLoadAndSend() throws Exception {
		// OF's flags set to "0" then "1" before opening: toggleShare2 must load checked and
		// checkBox2 unchecked.
		CloudServer.purifiers.get(LIVING).msgDefs.put("OF", new String[] { "0", "1" });
		Activity option = open();
		Host.until(() -> checked(option, R.id.toggleShare2));
		assertFalse(checked(option, R.id.checkBox2));
		tap(option, R.id.checkBox2);
		tap(option, R.id.toggleShare5);
		// Tapping checkBox2 turns OF's first flag to "1"; tapping toggleShare5 turns OL's second
		// flag to "1".
		Host.until(() -> CloudServer.purifiers.get(LIVING).msgDefs.get("OF")[0].equals("1")
				&& CloudServer.purifiers.get(LIVING).msgDefs.get("OL")[1].equals("1"));
	}

	@Test
	public void thresholdsLoadAndAreSent() throws Exception {
		// textView1 shows the standby value and textView2 the heavy one, each ending in "%".
		CloudServer.purifiers.get(LIVING).thresholds.put("standby", 35);
		Activity option = open();
		Host.until(() -> text(option, R.id.textView1).endsWith(" 35%"));
		value(option, R.id.textView1, "55");
		value(option, R.id.textView2, "-1");
		// 55 and -1 are accepted and sent; both values must reach the server before the labels are
		// checked.
		Host.until(() -> CloudServer.purifiers.get(LIVING).thresholds.get("standby") == 55
				&& CloudServer.purifiers.get(LIVING).thresholds.get("heavy") == -1);
		assertTrue(text(option, R.id.textView1).endsWith(" 55%"));
		assertTrue(text(option, R.id.textView2).endsWith(" -1%"));
	}

	@Test
	public void thresholdOutOfRangeSendsNothing() throws Exception {
		Activity option = open();
		String error = option.getString(R.string.valueError);
		for (String v : new String[] { "101", "-2" }) {
			// Cleared each round so the assertion sees the toast of this value, not of the
			// previous one.
			ShadowToast.reset();
			value(option, R.id.textView1, v);
			assertEquals(error, ShadowToast.getTextOfLatestToast());
		}
		Host.idle();
		// No setoneattriddef request is made, and the label keeps 40%.
		assertFalse(CloudServer.requests.toString().contains("setoneattriddef"));
		assertTrue(text(option, R.id.textView1).endsWith(" 40%"));
	}

	@Test
	public void membersAddedByHandAndUntickedRemovedOnLeaving() throws Exception {
		Activity option = open();
		// textState2 opens the member list.
		tap(option, R.id.textState2);
		Host.until(() -> Host.texts(option).contains("886987654321 | Amy |"));
		tap(option, R.id.textAddMember);
		// The country field starts with this phone's code, +886.
		assertEquals("+886", text(option, R.id.editCountry));
		((EditText) option.findViewById(R.id.editName)).setText("Ben");
		((EditText) option.findViewById(R.id.editPhone)).setText("0912000333");
		tap(option, R.id.buttonSend);
		Host.until(() -> Host.texts(option).contains("886912000333 | Ben |"));
		assertEquals("Ben", CloudServer.purifiers.get(LIVING).members.get("886912000333"));
		ListView list = option.findViewById(R.id.listView);
		// Unticking the first row (Amy) only marks her; the removal is sent when the screen is
		// left.
		tap(list.getChildAt(0), R.id.frame);
		back(option);
		Host.until(() -> !CloudServer.purifiers.get(LIVING).members.containsKey("886987654321"));
		assertTrue(CloudServer.purifiers.get(LIVING).members.containsKey("886912000333"));
	}

	@Test
	public void phoneNumberRules() throws Exception {
		Activity option = open();
		tap(option, R.id.textState2);
		tap(option, R.id.textAddMember);
		// typed: the country code field loses "+" and spaces; a leading 0 goes only from 10 digits
		String[][] typed = { { "+ 81", "0312345678", "81312345678" }, { "+886", "091200033", "886091200033" },
				{ "+886", "", null } };
		// Each round taps textAddMember again after sending, to reopen the form for the next
		// number; the empty number adds nothing.
		for (String[] t : typed) {
			((EditText) option.findViewById(R.id.editName)).setText("Eve");
			((EditText) option.findViewById(R.id.editCountry)).setText(t[0]);
			((EditText) option.findViewById(R.id.editPhone)).setText(t[1]);
			tap(option, R.id.buttonSend);
			tap(option, R.id.textAddMember);
			if (t[2] != null)
				Host.until(() -> CloudServer.purifiers.get(LIVING).members.containsKey(t[2]));
		}
		// contacts: local numbers get this phone's country code, "+" numbers keep their own
		tap(option, R.id.textTelList);
		AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
		ListView people = picker.findViewById(R.id.listid);
		// Lets the contact list load before its texts are read.
		Host.idle();
		// Dashes and spaces are removed, only one number per person is listed, and Dan, who has
		// none, is left out; the regexes cut everything up to the dialog marker and its Cancel
		// button.
		assertEquals(" Name | Phone | Amy Lin | 0912000111 | Bob Sato | +819012345678 | Carl & Ann | +886987000222 |",
				Host.texts(option).replaceFirst(".*\\[dialog\\]", "").replaceFirst(" Cancel \\|$", ""));
		people.performItemClick(null, 1, 1);
		Host.until(() -> "Bob Sato".equals(CloudServer.purifiers.get(LIVING).members.get("819012345678")));
		tap(option, R.id.textTelList);
		((ListView) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.listid)).performItemClick(null, 0, 0);
		Host.until(() -> "Amy Lin".equals(CloudServer.purifiers.get(LIVING).members.get("886912000111")));
		// 5 members: Amy from the data, 81312345678, 886091200033, Bob and Amy Lin; the empty
		// number sent no request, so 4 addplugauth requests.
		assertEquals(5, CloudServer.purifiers.get(LIVING).members.size());
		assertEquals(4, CloudServer.requests.stream().filter(r -> r.contains("addplugauth")).count());
	}

	@Test
	public void deleteRemovesPurifierFromMainScreen() throws Exception {
		Activity option = open();
		// The owner's delete clears the owner on the server and closes the screen, so the main
		// screen moves to Bedroom.
		tap(option, R.id.deleteLayout);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Host.until(() -> option.isFinishing());
		assertEquals("", CloudServer.purifiers.get(LIVING).owner);
		back(option);
		Host.until(() -> text(main, R.id.textName).equalsIgnoreCase("Bedroom"));
	}

	@Test
	public void memberOnlySeesAndCanOnlyLeave() throws Exception {
		// buttonNext moves the main screen to Bedroom, where this phone (shown as Ken) is only a
		// member.
		tap(main, R.id.buttonNext);
		Host.until(() -> text(main, R.id.textName).equalsIgnoreCase("Bedroom") && !((MainActivity) main).loadingProgress.isShowing());
		Activity option = open();
		tap(option, R.id.textState2);
		Host.until(() -> Host.texts(option).contains("886912345678 | Ken |"));
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		// Every editing control is tapped; tap() ignores hidden or disabled views, so none may
		// open a dialog or show insertLayout.
		for (int id : new int[] { R.id.buttonEdit, R.id.textName, R.id.imagePhoto, R.id.textAddMember,
				R.id.textTelList, R.id.buttonSend })
			tap(option, id);
		tap(((ListView) option.findViewById(R.id.listView)).getChildAt(0), R.id.frame);
		tap(option, R.id.textState2);
		for (int id : new int[] { R.id.checkBox1, R.id.checkBox2, R.id.checkBox3, R.id.checkBox4, R.id.checkBox7,
				R.id.toggleShare1, R.id.toggleShare5, R.id.textView1, R.id.textView2 })
			tap(option, id);
		assertSame(before, ShadowAlertDialog.getLatestAlertDialog());
		assertEquals(View.GONE, option.findViewById(R.id.insertLayout).getVisibility());
		back(option);
		Host.until(() -> text(main, R.id.textName).equalsIgnoreCase("Bedroom"));
		// No request may change anything: no set… request other than setpushtoken, no member add
		// or delete, no photo update or upload.
		assertFalse(CloudServer.requests.toString().matches(
				".*gettype=(set(?!pushtoken)|addplugauth|delplugauth|updatepic).*|.*api_upload.*"));
		assertEquals("Bedroom", CloudServer.purifiers.get(BEDROOM).name);

		// leaving the share is the one thing a member may do
		Activity again = open();
		tap(again, R.id.deleteLayout);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Leaving removes only this phone from Bedroom's members; the owner stays.
		Host.until(() -> !CloudServer.purifiers.get(BEDROOM).members.containsKey("886912345678"));
		assertEquals("886987654321", CloudServer.purifiers.get(BEDROOM).owner);
		back(again);
		Host.until(() -> text(main, R.id.textName).equalsIgnoreCase("Livi...room"));
	}

	/** Taps the photo on the main screen and shows the options screen it starts, as the phone does. */
	Activity open() throws Exception {
		// Main is paused before the options screen is launched and stopped after it, as the phone
		// orders the two lifecycles.
		tap(main, R.id.imagePhoto);
		Instrumentation phone = ShadowInstrumentation.getInstrumentation();
		phone.callActivityOnPause(main);
		Activity option = Host.launch(shadowOf(main).getNextStartedActivity());
		phone.callActivityOnStop(main);
		ListView members = option.findViewById(R.id.listView);
		// The screen counts as open once its member list has an adapter and its contacts list is
		// loaded.
		Host.until(() -> members.getAdapter() != null && ((OptionActivity) option).contactsArrayList != null);
		return option;
	}

	/**
	 * Leaves the options screen (back, unless it closed itself) and shows the main screen again,
	 * once it has reloaded (its photo download included).
	 */
	void back(Activity option) throws Exception {
		// A screen that closed itself, as after a delete, gets no back tap.
		if (!option.isFinishing())
			tap(option, R.id.buttonBack);
		Instrumentation phone = ShadowInstrumentation.getInstrumentation();
		// Options is paused, main restarted, started and resumed, then options stopped and
		// destroyed; main's resume starts the reload this method waits for.
		phone.callActivityOnPause(option);
		phone.callActivityOnRestart(main);
		phone.callActivityOnStart(main);
		phone.callActivityOnResume(main);
		phone.callActivityOnStop(option);
		phone.callActivityOnDestroy(option);
		Host.until(() -> !((MainActivity) main).loadingProgress.isShowing());
		Host.settled();
	}

	/** Types a value into the threshold dialog that a tap on the view opens, then OK. */
	static void value(Activity option, int view, String v) {
		tap(option, view);
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(d).getView()).setText(v);
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Host.idle();
	}

	/** A finger's tap: only a shown, enabled view reacts. */
	static void tap(Activity a, int id) {
		tap(a.getWindow().getDecorView(), id);
	}

	static void tap(View in, int id) {
		View v = in.findViewById(id);
		if (v.isShown() && v.isEnabled())
			v.performClick();
		Host.idle();
	}

	static boolean checked(Activity a, int id) {
		return ((CompoundButton) a.findViewById(id)).isChecked();
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The colour in the middle of the photo shown, 0 when none. */
	static int centre(Activity a) {
		Drawable d = ((ImageView) a.findViewById(R.id.imagePhoto)).getDrawable();
		if (!(d instanceof BitmapDrawable) || ((BitmapDrawable) d).getBitmap() == null)
			return 0;
		Bitmap b = ((BitmapDrawable) d).getBitmap();
		return b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
	}

	/** The phone's contacts and gallery: a few people, and one picked picture with its orientation. */
	public static class PhoneData extends ContentProvider {
		/**
		 * Each row: contact id, display name, then that person's phone numbers; Dan has none.
		 */
		static final String[][] PEOPLE = { { "1", "Amy Lin", "02-2345-6789", "0912-000-111" },
				{ "2", "Bob Sato", "+81 90 1234 5678" }, { "3", "Carl & Ann", "+886987000222" }, { "4", "Dan" } };
		/**
		 * Path of the gallery picture, set by galleryPhotoIsCutSquare before the pick.
		 */
		static String picture;

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			if (uri.getAuthority().equals(MediaStore.AUTHORITY)) {
				MatrixCursor c = new MatrixCursor(new String[] { "_data", "orientation" });
				c.addRow(new Object[] { picture, "90" });
				return c;
			}
			// A phones query must have exactly "contact_id=" plus an id as selection; any other
			// selection matches no one and returns an empty cursor.
			boolean phones = uri.getPath().startsWith("/data/phones");
			MatrixCursor c = new MatrixCursor(phones ? new String[] { "data1" } : new String[] { "_id", "display_name" });
			for (String[] p : PEOPLE)
				if (!phones)
					c.addRow(new Object[] { p[0], p[1] });
				else if (selection.equals("contact_id=" + p[0]))
					for (int i = 2; i < p.length; i++)
						c.addRow(new Object[] { p[i] });
			return c;
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	@Test
	public void screenIsFreeWhileThePhotoUploads() throws Exception {
		Activity option = open();
		tap(option, R.id.imagePhoto);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		IntentForResult camera = shadowOf(option).getNextStartedActivityForResult();
		Bitmap taken = Bitmap.createBitmap(160, 120, Bitmap.Config.ARGB_8888);
		taken.eraseColor(PURPLE);
		// the server takes two seconds to answer
		CountDownLatch busy = new CountDownLatch(1);
		// Holds the CloudServer class lock for two seconds; the latch makes sure it is held before
		// the camera result arrives.
		Thread server = new Thread(() -> {
			synchronized (CloudServer.class) {
				busy.countDown();
				try {
					Thread.sleep(2000);
				} catch (InterruptedException e) {
				}
			}
		});
		server.start();
		busy.await();
		shadowOf(option).receiveResult(camera.intent, Activity.RESULT_OK, new Intent().putExtra("data", taken));
		// The server thread is still sleeping, yet the photo already shows purple: the screen does
		// not wait for the upload.
		assertTrue(server.isAlive());
		assertEquals(PURPLE, centre(option));
		Host.until(() -> CloudServer.uploads.containsKey(LIVING + ".png"));
	}

	@Test
	public void contactWithSymbolInNameIsAdded() throws Exception {
		Activity option = open();
		tap(option, R.id.textState2);
		tap(option, R.id.textAddMember);
		tap(option, R.id.textTelList);
		((ListView) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.listid)).performItemClick(null, 2, 2);
		Host.until(() -> "Carl & Ann".equals(CloudServer.purifiers.get(LIVING).members.get("886987000222")));
	}
}
