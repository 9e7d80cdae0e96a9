/*
 * Deletes the database file, launches the app's launcher intent with mobile data on, and checks
 * that the database file was recreated with content and that the first screen shown is
 * LoginActivity.
 */
package com.telroria.opureapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import java.io.File;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J1: a fresh install copies the database and opens the sign-up screen. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

	@Rule
	public final TestRule settle = Host.settle();

	@BeforeClass
	public static void freshInstall() {
		new File(App.root + App.dbName).delete();
	}

	@Test
	public void freshInstallCopiesDatabaseAndShowsLogin() throws Exception {
		Host.mobileData();
		Activity shown = Host.launch(RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(App.packageName));
		// A length above zero means the database was copied, not only created.
		assertTrue(new File(App.root + App.dbName).length() > 0);
		assertEquals(LoginActivity.class, shown.getClass());
	}
}
