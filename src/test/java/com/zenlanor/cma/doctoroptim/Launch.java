/*
 * launch sets up everything the app reads while starting before it builds the launcher activity:
 * NetworkConfig URLs pointing at the VendorServer, StatFs figures and memory info. It then
 * alternates drawing with looper idling, and printTexts walks the finished view tree depth-first.
 */
package com.zenlanor.cma.doctoroptim;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenlanor.cma.doctoroptim.network.NetworkConfig;

import example.vendor.VendorServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.TimeUnit;

/**
 * Starts the program in its host: the launcher activity that the manifest names, under Robolectric.
 * Lets the main looper run, prints the texts on screen and saves a screenshot to target/screenshot.png.
 * The update and feedback server is the local stand-in, so nothing leaves 127.0.0.1; the phone's storage and
 * RAM are the host's (the disk under the external storage folder, /proc/meminfo).
 * Run with: mvn test -Dtest=Launch -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {

	@Test
	public void launch() throws Exception {
		VendorServer server = new VendorServer(0, null, 1, "1.0", null).start();
		// Set before the activity exists, so any request made during setup already goes to this
		// server.
		NetworkConfig.apkUrl = server.checkUrl();
		NetworkConfig.feedbackUrl = server.feedbackUrl();
		Context context = RuntimeEnvironment.getApplication();
		File storage = Environment.getExternalStorageDirectory();
		storage.mkdirs();
		// StatFs takes counts of 4096-byte blocks: a 64 GiB disk, 68,719,476,736 bytes, registers
		// as 16,777,216 blocks.
		ShadowStatFs.registerStats(storage, (int) (storage.getTotalSpace() / 4096), (int) (storage.getFreeSpace() / 4096),
				(int) (storage.getUsableSpace() / 4096));
		ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
		for (String line : Files.readAllLines(Paths.get("/proc/meminfo"))) {
			// A line such as "MemTotal: 16318480 kB" splits into fields whose second is the value
			// in kibibytes, so it is multiplied by 1024 to get bytes.
			String[] fields = line.split("\\s+");
			if (fields[0].equals("MemTotal:")) {
				memory.totalMem = Long.parseLong(fields[1]) * 1024;
			} else if (fields[0].equals("MemAvailable:")) {
				memory.availMem = Long.parseLong(fields[1]) * 1024;
			}
		}
		Shadows.shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		// The activity class comes from the manifest's launcher intent, not a hard-coded name, and
		// that same intent is passed to it.
		Activity activity = Robolectric.buildActivity(
				Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
		// Runs queued main-looper work for one second of simulated time before the first frame is
		// drawn.
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		View root = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		// A few frames, so that animations run out and texts set while drawing are laid out.
		for (int frame = 0; frame < 4; frame++) {
			root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
					View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
			root.layout(0, 0, 480, 800);
			// Clearing to transparent each frame means the saved image shows only the last frame.
			bitmap.eraseColor(0);
			root.draw(new Canvas(bitmap));
			ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		}
		System.out.println("Screen: " + activity.getClass().getName());
		printTexts(root);
		File file = new File("target/screenshot.png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screenshot: " + file.getAbsolutePath());
		server.stop();
	}

	private static void printTexts(View view) {
		// A view that is not VISIBLE prunes its whole subtree, including children that are
		// themselves visible.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		// Empty texts are skipped.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("  " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				printTexts(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
