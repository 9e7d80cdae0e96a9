package com.telroria.opureapp;

import android.app.Activity;
import android.content.Intent;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app as the phone does (README): the launcher intent of the installed app, on mobile
 * data with the cloud server stand-in, then prints the screen shown with its texts, writes its
 * picture to target/start.png and lists the requests the stand-in received.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Rule
	public final TestRule settle = Host.settle();

	@Test
	public void start() throws Exception {
		Host.mobileData();
		Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(App.packageName);
		Activity shown = Host.launch(launcher);
		System.out.println("Screen: " + shown.getClass().getSimpleName());
		System.out.println("Texts:" + Host.texts(shown));
		System.out.println("Picture: " + Host.picture(shown, "start").getAbsolutePath());
		System.out.println("Server stand-in received: " + cloud.CloudServer.requests);
	}
}
