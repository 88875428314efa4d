package com.lorlania.ayuanofindianas;

import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;

/**
 * The start command (README): starts stubs/server, opens the manifest's launcher (and the Application) under
 * Robolectric, follows the screens it starts (启动页, 引导页 via its start button, 主界面) and saves what the
 * main screen shows, once the home tab holds the server's goods and their pictures, as target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h1000dp")
public class StartShot {

	@Test
	public void start() throws Exception {
		String host = TestServer.get().baseUrl();
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		Activity a = open(launch);
		// Follows each started screen until MainAct; the 2 s advance lets the splash's delayed
		// start run.
		while (!a.getClass().getSimpleName().equals("MainAct")) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
			View start = a.findViewById(R.id.guide_startbtn);
			// Only the guide screen has this button; its click starts the main screen.
			if (start != null) {
				start.performClick();
				shadowOf(Looper.getMainLooper()).idle();
			}
			a = open(shadowOf(a).getNextStartedActivity());
		}
		GridView goods = a.findViewById(R.id.home_goods_list);
		TestServer.await(() -> goods.getChildCount() > 0);
		// Picture loads are not on the main looper, so waiting there alone would not see them; the
		// idle after the sleep delivers what they posted.
		Thread.sleep(1000); // pictures load from the server off the main thread
		shadowOf(Looper.getMainLooper()).idle();

		View root = a.getWindow().getDecorView();
		// The bitmap takes the decor view's laid-out size, set by the w360dp-h1000dp qualifiers.
		Bitmap b = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(b));
		new File("target").mkdirs();
		try (FileOutputStream o = new FileOutputStream("target/start.png")) {
			b.compress(Bitmap.CompressFormat.PNG, 100, o);
		}
		System.out.println("main screen saved as target/start.png (server " + host + ")");
	}

	/**
	 * Builds and sets up the class named in the intent's component, keeping the intent's extras.
	 */
	private static Activity open(Intent intent) throws ClassNotFoundException {
		return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
				.setup().get();
	}
}
