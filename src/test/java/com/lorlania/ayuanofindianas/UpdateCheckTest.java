/*
 * Drives UpdateManager.checkUpdateInfo against the shared stub server by changing the server
 * store's versionCode in each test and putting back the seeded value afterwards. With a higher
 * code, the update dialog shows the server's versionContent. With an equal code, the about-screen
 * mode shows the no-update toast.
 */
package com.lorlania.ayuanofindianas;

import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import com.lorlania.ayuanofindianas.util.UpdateManager;

import stubserver.AppServer;

/** UpdateManager.checkUpdateInfo against checkUpdate.do (the app's versionCode is 1). */
@RunWith(RobolectricTestRunner.class)
public class UpdateCheckTest {

	private AppServer server;
	private int seededVersion;
	private Activity activity;

	@Before
	public void setUp() {
		server = TestServer.get();
		// Saved before any test changes it, because the server and its store stay alive for the
		// whole JVM and outlive this test instance.
		seededVersion = server.store.versionCode;
		activity = Robolectric.setupActivity(Activity.class);
	}

	@After
	public void tearDown() {
		TestServer.finish();
		// Restored only after finish has settled, so any update reply still in flight is handled
		// while the test's value is still set.
		server.store.versionCode = seededVersion;
	}

	@Test
	public void newerVersionShowsUpdateDialogWithServerText() {
		server.store.versionCode = 2;

		new UpdateManager(activity).checkUpdateInfo("main");
		// Waits for the dialog that holds update_content, not just any dialog, so a progress
		// dialog shown first cannot end the wait.
		TestServer.await(() -> ShadowDialog.getLatestDialog() != null
				&& ShadowDialog.getLatestDialog().findViewById(R.id.update_content) != null);

		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals(server.store.versionContent,
				((TextView) dialog.findViewById(R.id.update_content)).getText().toString());
	}

	@Test
	public void aboutScreenWithNothingNewerSaysNoUpdate() {
		// Equal to the app's versionCode of 1, so the server offers nothing newer.
		server.store.versionCode = 1;

		new UpdateManager(activity).checkUpdateInfo("abot");
		TestServer.await(() -> "暂无更新".equals(ShadowToast.getTextOfLatestToast()));
	}
}
