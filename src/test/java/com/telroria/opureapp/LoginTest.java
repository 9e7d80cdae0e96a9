package com.telroria.opureapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import java.io.File;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import cloud.CloudServer;

/** J2: a new user signs up with the code the server sends by SMS. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "+zh-rTW")
public class LoginTest {

	@Rule
	public final TestRule settle = Host.settle();

	/**
	 * Deleting the app database once before the class makes the first launch run as a fresh
	 * install.
	 */
	@BeforeClass
	public static void freshInstall() {
		new File(App.root + App.dbName).delete();
	}

	/** A new user's first screen, from the launcher. */
	private static LoginActivity start() throws Exception {
		Host.mobileData();
		CloudServer.load(new File("stubs/cloud/data.json"));
		return (LoginActivity) Host.launch(RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(App.packageName));
	}

	/**
	 * Idling after each click runs what the click posted, so the next step sees the updated
	 * screen.
	 */
	private static void click(LoginActivity a, int id) {
		a.findViewById(id).performClick();
		Host.idle();
	}

	/** Steps 1 and 2: start, the phone number, next. */
	private static void enterPhone(LoginActivity a, String phone) {
		click(a, R.id.textCheck1);
		((EditText) a.findViewById(R.id.editPhone)).setText(phone);
		click(a, R.id.textNext);
	}

	private static String code() {
		// The key is the calling code 886 followed by the number without its leading zero; the
		// result is null until a code has been requested.
		return CloudServer.smsCodes.get("886912345678");
	}

	@Test
	public void signUpWithTheSmsCode() throws Exception {
		LoginActivity a = start();
		enterPhone(a, "0912345678");
		((CheckBox) a.findViewById(R.id.checkInfo)).setChecked(true);
		click(a, R.id.textAgree);
		AlertDialog send = ShadowAlertDialog.getLatestAlertDialog();
		// The confirm dialog shows 886912345678, so the typed leading zero is dropped from the
		// full number.
		assertTrue(Host.texts(a).contains("886912345678"));
		send.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Step four appears once the code request returns, and resend is disabled right after.
		Host.until(() -> a.findViewById(R.id.login4).getVisibility() == View.VISIBLE);
		assertNotNull(code());
		assertFalse(a.findViewById(R.id.textResend).isEnabled());

		((EditText) a.findViewById(R.id.editCheck)).setText(code().equals("1000") ? "1001" : "1000");
		click(a, R.id.textComplete);
		assertTrue(Host.texts(a).contains(a.getString(R.string.codeErrorMseeage)));
		assertNull(shadowOf(a).peekNextStartedActivity());

		// the right code with no network: the dialog, and still not signed up
		ConnectivityManager phone = (ConnectivityManager) a.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = phone.getActiveNetworkInfo();
		// The network info is saved so it can be restored for the final attempt.
		shadowOf(phone).setActiveNetworkInfo(null);
		((EditText) a.findViewById(R.id.editCheck)).setText(code());
		click(a, R.id.textComplete);
		assertTrue(Host.texts(a).contains(a.getString(R.string.internetError)));
		Context app = RuntimeEnvironment.getApplication();
		// count stays 0, where Host.signedIn writes 1 for a signed-in user, so nothing was stored
		// without a network.
		assertEquals(0, app.getSharedPreferences("count", Context.MODE_PRIVATE).getInt("count", 0));
		assertFalse(a.isFinishing());

		shadowOf(phone).setActiveNetworkInfo(network);
		click(a, R.id.textComplete);
		// Success finishes the activity, starts MainActivity and stores the server's token and id;
		// adduser is counted once across the wrong, offline and right attempts.
		Host.until(a::isFinishing);
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(1, app.getSharedPreferences("count", Context.MODE_PRIVATE).getInt("count", 0));
		assertEquals(1, CloudServer.requests.stream().filter(r -> r.contains("gettype=adduser")).count());
		CloudServer.User user = CloudServer.users.get("886912345678");
		assertEquals(user.usertoken, Tools.GetValueShare(app, "USERTOKEN"));
		assertEquals(user.userid, Tools.GetValueShare(app, "USERID"));
		assertEquals("886", Tools.GetValueShare(app, "COUNTRY_CODE"));
		assertEquals("912345678", Tools.GetValueShare(app, "PHONE"));
		// the server-info call, sent beside adduser, is signed for the new user's phone
		Host.until(() -> CloudServer.requests.stream().anyMatch(r -> r.contains("gettype=getserverinfo&clientphone=")));
		assertTrue(CloudServer.requests.stream().anyMatch(r -> r.contains("gettype=getserverinfo&clientphone=886912345678&")));
	}

	/**
	 * Without the leading zero the full number is unchanged, and PHONE is stored exactly as typed.
	 */
	@Test
	public void phoneWithoutLeadingZeroIsSentAsTyped() throws Exception {
		LoginActivity a = start();
		enterPhone(a, "912345678");
		((CheckBox) a.findViewById(R.id.checkInfo)).setChecked(true);
		click(a, R.id.textAgree);
		assertTrue(Host.texts(a).contains("886912345678"));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Host.until(() -> a.findViewById(R.id.login4).getVisibility() == View.VISIBLE);
		((EditText) a.findViewById(R.id.editCheck)).setText(code());
		click(a, R.id.textComplete);
		Host.until(a::isFinishing);
		assertEquals("912345678", Tools.GetValueShare(a, "PHONE"));
		assertTrue(CloudServer.users.containsKey("886912345678"));
	}

	/**
	 * The Japanese locale override makes the country field read +81 after the first step.
	 */
	@Test
	@Config(qualifiers = "+ja-rJP")
	public void callingCodeFollowsTheLocale() throws Exception {
		LoginActivity a = start();
		click(a, R.id.textCheck1);
		assertEquals("+81", ((EditText) a.findViewById(R.id.editCountry)).getText().toString());
	}

	/**
	 * An empty phone shows the no-phone message and stays on step 2; Agree with the terms unticked
	 * shows no dialog and stays on step 3.
	 */
	@Test
	public void emptyPhoneOrUntickedTermsGoNoFurther() throws Exception {
		LoginActivity a = start();
		enterPhone(a, "");
		assertTrue(Host.texts(a).contains(a.getString(R.string.noInsertPhone)));
		assertEquals(View.VISIBLE, a.findViewById(R.id.login2).getVisibility());

		ShadowDialog.getLatestDialog().dismiss();
		((EditText) a.findViewById(R.id.editPhone)).setText("0912345678");
		click(a, R.id.textNext);
		click(a, R.id.textAgree);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals(View.VISIBLE, a.findViewById(R.id.login3).getVisibility());
		Thread.sleep(200);
		Host.idle();
		assertNull(code());
		assertFalse(CloudServer.requests.stream().anyMatch(r -> r.contains("getsmscode")));
	}

	/**
	 * Grants of all zeros are PERMISSION_GRANTED, so no new dialog may appear; a denied first
	 * entry must show an AppCompat dialog with the permissions text.
	 */
	@Test
	public void deniedPermissionShowsWhyItIsNeeded() throws Exception {
		LoginActivity a = start();
		PermissionsRequest asked = shadowOf(a).getLastRequestedPermission();
		int[] grants = new int[asked.requestedPermissions.length];
		Dialog before = ShadowDialog.getLatestDialog();
		a.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, grants);
		Host.idle();
		assertSame(before, ShadowDialog.getLatestDialog());

		grants[0] = PackageManager.PERMISSION_DENIED;
		a.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, grants);
		Host.idle();
		Dialog shown = ShadowDialog.getLatestDialog();
		assertTrue(shown instanceof androidx.appcompat.app.AlertDialog && shown.isShowing());
		assertTrue(Host.texts(a).contains(a.getString(R.string.permissions)));
	}
}
