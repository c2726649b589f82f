/*
 * Finds the activity that the app's launcher entry points to, starts it under Robolectric, then
 * lays out, draws and saves its whole window as a PNG.
 */
package com.dalrovik.faketosnapchat;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * Starts the app as a launcher does, in its host here (Robolectric), and saves what it shows to
 * target/screen.png. Kept out of the plain test run: mvn -B test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Start {

	@Test
	public void start() throws Exception {
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		// Gives null when no activity in the package matches MAIN with LAUNCHER, and the next line
		// then fails with a NullPointerException.
		ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(launch, 0);
		Class<? extends Activity> main = Class.forName(launcher.activityInfo.name).asSubclass(Activity.class);
		// setup() takes the activity through create, start and resume, and visible() attaches its
		// window so that the decor view can be drawn.
		Activity activity = Robolectric.buildActivity(main, launch).setup().visible().get();

		View screen = activity.getWindow().getDecorView();
		// 720 by 1280 pixels is the configured 360dp by 640dp at xhdpi's two pixels per dp.
		screen.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
		screen.layout(0, 0, 720, 1280);
		Bitmap bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
		screen.draw(new android.graphics.Canvas(bitmap));
		// The path is relative to the working directory, so opening it fails if there is no target
		// folder there.
		try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Started " + main.getName() + ", screen saved to target/screen.png");
	}
}
