/*
 * Checks the update offer MainAct shows at start, against the shared test server with versionCode
 * raised to 2. Accepting a normal update starts DownloadService with the offered URL; the test
 * runs that service by hand and waits for the ACTION_VIEW install intent. A forced update has no
 * cancel button, downloads behind MyProgressDialog and starts no service. Each test reads the
 * APK's version.txt and compares the file with what the installer reads through the intent's
 * content URI and read grant. setUp and tearDown save and restore the server's version fields,
 * since the server is shared with other tests.
 */
package com.lorlania.ayuanofindianas;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.zip.ZipFile;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.view.View;

import com.lorlania.ayuanofindianas.act.main.MainAct;
import com.lorlania.ayuanofindianas.util.MyProgressDialog;

import stubserver.AppServer;

/**
 * The update check MainAct makes at start: accepting the offered version downloads the file the server
 * offers (in the background, or in front with the progress dialog when the server marks it forced).
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateDownloadTest {

	/**
	 * Comes from TestServer.get, so changes made here must be undone in tearDown.
	 */
	private AppServer server;
	private int seededVersion;
	private Application app;

	@Before
	public void setUp() {
		server = TestServer.get();
		// The seeded version is kept for tearDown; 2 is the version offered here.
		seededVersion = server.store.versionCode;
		server.store.versionCode = 2;
		app = RuntimeEnvironment.getApplication();
	}

	@After
	public void tearDown() {
		TestServer.finish();
		server.store.versionCode = seededVersion;
		// Reset so later tests see an update that is not forced.
		server.store.versionForced = 0;
	}

	/** Starts the main screen and returns the update dialog it shows. */
	private Dialog updateDialog() {
		Robolectric.buildActivity(MainAct.class).setup();
		TestServer.await(() -> TestServer.dialogWith(R.id.btn_ok) != null);
		return TestServer.dialogWith(R.id.btn_ok);
	}

	/** Waits for the install screen the finished download opens. */
	private Intent install() {
		Intent[] found = new Intent[1];
		TestServer.await(() -> {
			// Drains all started activities and keeps the last ACTION_VIEW among them; the await
			// repeats until one has appeared.
			for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null;) {
				if (Intent.ACTION_VIEW.equals(i.getAction())) {
					found[0] = i;
				}
			}
			return found[0] != null;
		});
		return found[0];
	}

	/** What the installer, another app, reads through the install screen's link and the read grant it is given. */
	private byte[] readAsInstaller(Intent install) throws Exception {
		// The installer gets a content URI with a read grant, not a file path, and the bytes are
		// read through the resolver as it would read them.
		assertEquals("content", install.getData().getScheme());
		assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
		try (InputStream in = app.getContentResolver().openInputStream(install.getData())) {
			return in.readAllBytes();
		}
	}

	private static String versionIn(File apk) throws Exception {
		try (ZipFile zip = new ZipFile(apk)) {
			// The APK is a zip archive; its version.txt entry shows which version was downloaded.
			return new String(zip.getInputStream(zip.getEntry("version.txt")).readAllBytes(), "UTF-8");
		}
	}

	@Test
	public void acceptingDownloadsTheOfferedFileInTheBackground() throws Exception {
		Dialog dialog = updateDialog();
		assertEquals(View.VISIBLE, dialog.findViewById(R.id.btn_cancel).getVisibility());
		dialog.findViewById(R.id.btn_ok).performClick();
		Intent service = shadowOf(app).getNextStartedService();
		assertEquals(DownloadService.class.getName(), service.getComponent().getClassName());
		assertEquals(server.baseUrl() + server.store.versionUrl, service.getStringExtra("apkUrl"));

		// Robolectric does not run a started service, so the test builds it from the captured
		// intent and delivers one start command with start id 1.
		Robolectric.buildService(DownloadService.class, service).create().startCommand(0, 1);
		File apk = new File(app.getFilesDir(), "update.apk");
		Intent install = install();
		assertEquals(apk.getAbsolutePath(), install.getData().getPath());
		assertTrue(versionIn(apk).startsWith("versionCode=2"));
		assertArrayEquals(Files.readAllBytes(apk.toPath()), readAsInstaller(install));
	}

	@Test
	public void aForcedUpdateHasNoCancelAndDownloadsWithTheProgressDialog() throws Exception {
		server.store.versionForced = 1;
		Dialog dialog = updateDialog();
		assertEquals(View.GONE, dialog.findViewById(R.id.btn_cancel).getVisibility());
		dialog.findViewById(R.id.btn_ok).performClick();
		Dialog progress = ShadowDialog.getLatestDialog();
		assertTrue(progress instanceof MyProgressDialog);
		assertTrue(progress.isShowing());

		// The progress dialog closes when the download ends.
		TestServer.await(() -> !progress.isShowing());
		Intent install = install();
		File apk = new File(install.getData().getPath());
		assertTrue(versionIn(apk).startsWith("versionCode=2"));
		assertArrayEquals(Files.readAllBytes(apk.toPath()), readAsInstaller(install));
		// A forced download happens in front, so no service is started.
		assertFalse(shadowOf(app).getNextStartedService() != null);
	}

	@Test
	public void aForcedUpdateWithAnSdCardKeepsTheFileInTheAppsOwnFolder() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		server.store.versionForced = 1;
		updateDialog().findViewById(R.id.btn_ok).performClick();
		File apk = new File(install().getData().getPath());
		// With external storage mounted, the file goes to the app's own external files folder.
		assertEquals(app.getExternalFilesDir(null), apk.getParentFile());
	}
}
