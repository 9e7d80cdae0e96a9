package com.telroria.opureapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.rules.ExternalResource;
import org.junit.rules.TestRule;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import cloud.CloudServer;

/**
 * The phone's part under Robolectric, for the start and the tests: the phone on mobile data with
 * the cloud server stand-in reachable, activities started as the phone starts them, and a look at
 * what a screen shows.
 */
public class Host {

	/** The activities launched in this test and not yet destroyed. */
	private static final List<ActivityController<? extends Activity>> running = new ArrayList<>();

	/**
	 * Each test's end as the phone's: within twenty seconds the app's work started in this test
	 * ends (its own threads and its requests through AQuery), the main looper delivers what it
	 * posted and the finished activities are destroyed, so that nothing of this test reaches the
	 * next one. The sign-up countdown runs on the system's AsyncTask pool for its 120 s, as on the
	 * phone, and only redraws its own screen.
	 */
	public static TestRule settle() {
		return new ExternalResource() {
			@Override
			protected void after() {
				try {
					settled();
					destroyFinished();
				} catch (InterruptedException e) {
					throw new AssertionError(e);
				} finally {
					running.clear();
				}
			}
		};
	}

	/**
	 * Runs the main looper until the app's work ends (its own threads and its requests through
	 * AQuery, the sign-up countdown left), for at most twenty seconds.
	 */
	public static void settled() throws InterruptedException {
		do {
			until(() -> !appWorks());
			idle();
		} while (appWorks());
	}

	private static boolean appWorks() {
		for (Map.Entry<Thread, StackTraceElement[]> t : Thread.getAllStackTraces().entrySet()) {
			boolean app = false, countdown = false;
			for (StackTraceElement frame : t.getValue()) {
				app |= frame.getClassName().startsWith(App.packageName + ".")
						|| frame.getClassName().startsWith("com.androidquery.");
				countdown |= frame.getClassName().startsWith("android.os.AsyncTask");
			}
			if (t.getKey() != Thread.currentThread() && app && !countdown)
				return true;
		}
		return false;
	}

	private static void destroyFinished() {
		for (ActivityController<? extends Activity> c : new ArrayList<>(running))
			if (c.get().isDestroyed())
				running.remove(c);
			else if (c.get().isFinishing() && running.remove(c))
				c.pause().stop().destroy();
		idle();
	}

	/**
	 * A new process on the phone (the app's statics as at a process start), Wi-Fi off and the
	 * mobile network connected (Robolectric's default network), the server stand-in up.
	 */
	public static void mobileData() {
		App.isSurval = false;
		CloudServer.start();
		((WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE))
				.setWifiEnabled(false);
	}

	/** The preferences LoginActivity leaves after signing up the phone +countryCode phone. */
	public static void signedIn(String countryCode, String phone, String userToken) {
		Context app = RuntimeEnvironment.getApplication();
		app.getSharedPreferences("count", Context.MODE_PRIVATE).edit().putInt("count", 1).commit();
		Tools.SetValueShare(app, "COUNTRY_CODE", countryCode);
		Tools.SetValueShare(app, "PHONE", phone);
		Tools.SetValueShare(app, "USERTOKEN", userToken);
	}

	/**
	 * Starts an activity from an intent and follows every activity it starts, as the phone does:
	 * one that finishes in onCreate is destroyed without being started.
	 */
	public static Activity launch(Intent intent) throws ClassNotFoundException {
		Class<? extends Activity> c = Class.forName(intent.getComponent().getClassName())
				.asSubclass(Activity.class);
		ActivityController<? extends Activity> controller = Robolectric.buildActivity(c, intent).create();
		if (controller.get().isFinishing())
			controller.destroy();
		else
			running.add(controller.start().postCreate(null).resume().visible());
		return follow(controller.get());
	}

	/**
	 * The activity shown after the given one has started whatever it starts: the first of the
	 * app's own activities it started (requests to the system, such as permissions, are left).
	 * Then the finished activities are destroyed.
	 */
	public static Activity follow(Activity activity) throws ClassNotFoundException {
		idle();
		Intent first = null;
		for (Intent next; (next = shadowOf(activity).getNextStartedActivity()) != null; )
			if (next.getComponent() != null)
				first = next;
		Activity shown = first == null ? activity : launch(first);
		destroyFinished();
		return shown;
	}

	/** Runs the main looper until the condition holds, for at most twenty seconds. */
	public static void until(BooleanSupplier condition) throws InterruptedException {
		long deadline = System.currentTimeMillis() + 20000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > deadline)
				throw new AssertionError("timed out");
			idle();
			Thread.sleep(10);
		}
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The texts a person sees: the visible views' texts, and a dialog's on top of them. */
	public static String texts(Activity activity) {
		StringBuilder sb = new StringBuilder();
		texts(activity.getWindow().getDecorView(), sb);
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing()) {
			StringBuilder d = new StringBuilder();
			texts(dialog.getWindow().getDecorView(), d);
			sb.append(d.length() > 0 ? " [dialog]" + d : "");
		}
		return sb.toString();
	}

	private static void texts(View view, StringBuilder sb) {
		if (!view.isShown())
			return;
		if (view instanceof TextView && ((TextView) view).getText().length() > 0)
			sb.append(' ').append(((TextView) view).getText()).append(" |");
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				texts(((ViewGroup) view).getChildAt(i), sb);
	}

	/** Draws the screen to target/&lt;name&gt;.png. */
	public static File picture(Activity activity, String name) throws Exception {
		View decor = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		File file = new File("target/" + name + ".png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file;
	}
}
