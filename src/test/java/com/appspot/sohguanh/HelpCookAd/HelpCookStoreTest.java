/*
 * Checks that HelpCookStore keeps the export folder when the target SDK is 24, and that its
 * constructor throws SQLiteException straight away when the database cannot be opened.
 */
package com.appspot.sohguanh.HelpCookAd;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.database.sqlite.SQLiteException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HelpCookStoreTest {

	private final Application m_app = RuntimeEnvironment.getApplication();

	@Test
	public void folderIsKeptWhenTheAppTargetsAndroid7OrLater() {
		m_app.getApplicationInfo().targetSdkVersion = 24;
		Screens.rememberFolder("/sdcard/stock");
		assertEquals("/sdcard/stock", new HelpCookStore(m_app).getStoreFolder());
	}

	@Test(expected = SQLiteException.class)
	public void databaseThatCannotBeOpenedIsReportedAtOnce() {
		// A directory placed at the database file's path stops it from being opened.
		m_app.getDatabasePath("HelpCookAd.db").mkdirs();
		new HelpCookStore(m_app);
	}
}
