/*
 * Robolectric tests for Act_editImage. They use native graphics so real bitmap pixels can be
 * checked, on a fixed 360x640 dp xhdpi screen. Before each test, a two-colour JPEG is written to
 * the pending photo path and the activity is opened on it. Checks on rotation, the caption strip,
 * drawing, sending and closing then inspect shown bitmaps, layout margins, started activities and
 * the saved file. waitFor covers the work the activity does on its own threads.
 */
package com.dalrovik.faketosnapchat;

import static com.dalrovik.faketosnapchat.HomeTest.opened;
import static com.dalrovik.faketosnapchat.HomeTest.prefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

/** Edit, caption, draw and send the picked image. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class EditImageTest {

	File photo;
	Act_editImage edit;
	ImageView image;
	ImageView strip;
	EditText text;

	@Before
	public void openPickedImage() throws Exception {
		// A 300x200 picture: red on the left half, blue on the right.
		Bitmap picture = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
		// The picture is first filled blue, and then the left 150 columns are painted red.
		// Rotation and caption checks rely on this split.
		picture.eraseColor(Color.BLUE);
		for (int x = 0; x < 150; x++) {
			for (int y = 0; y < 200; y++) {
				picture.setPixel(x, y, Color.RED);
			}
		}
		photo = new MediaUtilities().guardar("cache/sentphoto.jpg.nomedia");
		try (FileOutputStream out = new FileOutputStream(photo)) {
			picture.compress(Bitmap.CompressFormat.JPEG, 95, out);
		}
		// old_interface is "false", so send and close leave the picture and open step two unless a
		// test changes it.
		prefs().edit().putString("old_interface", "false").commit();
		edit = Robolectric.buildActivity(Act_editImage.class).setup().visible().get();
		// Runs whatever onCreate posted to the main thread before the views are read.
		shadowOf(Looper.getMainLooper()).idle();
		image = (ImageView) edit.findViewById(R.id.imageView);
		strip = (ImageView) edit.findViewById(R.id.imageView2);
		text = (EditText) edit.findViewById(R.id.editText);
	}

	// Lets the activity's own threads run, idling the main looper for what they post to it.
	static void waitFor(Callable<Boolean> done) throws Exception {
		// Gives up after 500 rounds of 20 ms, which is about ten seconds, and fails the test.
		for (int i = 0; i < 500; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (done.call()) {
				return;
			}
			Thread.sleep(20);
		}
		fail("timed out");
	}

	static boolean red(int pixel) {
		// JPEG compression shifts colours slightly, so the checks use ranges. Pure red (255,0,0)
		// passes, while blue (0,0,255) fails on its red channel.
		return Color.red(pixel) > 200 && Color.blue(pixel) < 60;
	}

	static boolean darkRed(int pixel) {
		// A red pixel dimmed by the translucent strip falls in this middle band. Undimmed red is
		// above 200, so it does not match.
		return Color.red(pixel) > 80 && Color.red(pixel) < 170 && Color.blue(pixel) < 60;
	}

	// The caption's translucent strip darkens a band of the red half, and its text is white.
	static boolean captioned(Bitmap picture) {
		// Pixel (10,0) must still be plain red, which proves the top edge was not covered or
		// recoloured.
		if (picture == null || !red(picture.getPixel(10, 0))) {
			return false;
		}
		boolean strip = false;
		boolean white = false;
		for (int y = 0; y < picture.getHeight(); y++) {
			strip |= darkRed(picture.getPixel(10, y));
			for (int x = 0; x < picture.getWidth(); x++) {
				// Neither source colour has both red and green above 200, so only white or
				// near-white caption text can set this flag.
				white |= Color.red(picture.getPixel(x, y)) > 200 && Color.green(picture.getPixel(x, y)) > 200;
			}
		}
		return strip && white;
	}

	static Bitmap shown(ImageView view) {
		// Assumes the view shows a BitmapDrawable; any other drawable would make the cast fail.
		return ((BitmapDrawable) view.getDrawable()).getBitmap();
	}

	void openCaption(String caption) throws Exception {
		image.performClick();
		waitFor(() -> strip.getVisibility() == View.VISIBLE);
		text.setText(caption);
	}

	void touch(int action, int y) {
		// x is fixed at 100, and y is in the EditText's own coordinates as passed to
		// dispatchTouchEvent.
		text.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, 100, y, 0));
	}

	@Test
	public void rotateTurnsThePictureAQuarter() {
		// Turning left moves the red left half to the bottom, so the 300x200 picture becomes
		// 200x300 with red near y 290.
		edit.findViewById(R.id.rotleft).performClick();
		Bitmap left = shown(image);
		assertEquals(200, left.getWidth());
		assertEquals(300, left.getHeight());
		assertTrue(red(left.getPixel(100, 290)));

		// Two right turns after one left give a net single right turn, which puts the red half at
		// the top, near y 10.
		edit.findViewById(R.id.rotright).performClick();
		edit.findViewById(R.id.rotright).performClick();
		Bitmap right = shown(image);
		assertEquals(200, right.getWidth());
		assertTrue(red(right.getPixel(100, 10)));
	}

	@Test
	public void captionStripOpensGrowsMovesAndHides() throws Exception {
		openCaption("one");
		assertEquals(View.VISIBLE, text.getVisibility());
		// A one-line caption's strip bitmap is exactly as tall as the text box.
		int oneLine = strip.getDrawable().getIntrinsicHeight();
		assertEquals(text.getHeight(), oneLine);

		text.setText("one\ntwo");
		// The key-up event is what makes the activity re-measure the strip; the new text alone
		// does not.
		text.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_O));
		waitFor(() -> strip.getDrawable().getIntrinsicHeight() > oneLine);

		// The drag starts at 300 and ends at half the image height plus one text height. The
		// expected top margin is that end point minus the text height, the same for the text and
		// the strip.
		int y = image.getHeight() / 2 + text.getHeight();
		touch(MotionEvent.ACTION_DOWN, 300);
		touch(MotionEvent.ACTION_MOVE, 300);
		touch(MotionEvent.ACTION_MOVE, 380);
		touch(MotionEvent.ACTION_MOVE, y);
		touch(MotionEvent.ACTION_UP, y);
		assertEquals(y - text.getHeight(), ((FrameLayout.LayoutParams) text.getLayoutParams()).topMargin);
		assertEquals(y - text.getHeight(), ((FrameLayout.LayoutParams) strip.getLayoutParams()).topMargin);

		// Tapping the image with an empty caption hides both the text and the strip.
		text.setText("");
		image.performClick();
		assertEquals(View.GONE, text.getVisibility());
		assertEquals(View.GONE, strip.getVisibility());
	}

	@Test
	public void drawBakesTheCaptionIntoThePicture() throws Exception {
		Drawable before = image.getDrawable();
		assertTrue(!captioned(shown(image)));
		openCaption("Hi");
		edit.findViewById(R.id.draw).performClick();
		waitFor(() -> image.getDrawable() != before);

		// The baked picture keeps the source width of 300 rather than the screen size.
		assertEquals(300, shown(image).getWidth());
		assertTrue(captioned(shown(image)));
		assertEquals(View.GONE, text.getVisibility());
	}

	@Test
	public void sendSavesTheCaptionedJpegAndOpensStepTwo() throws Exception {
		openCaption("Hi");
		edit.findViewById(R.id.send).performClick();
		assertEquals(Act_Paso2.class.getName(), opened(edit));
		assertTrue(edit.isFinishing());
		// Saving finishes after the activity has started step two, so the file is polled until it
		// decodes with a caption.
		waitFor(() -> captioned(BitmapFactory.decodeFile(photo.getPath())));
	}

	@Test
	public void closeSkipsSavingAndOldInterfaceStaysOnThePicture() throws Exception {
		long saved = photo.length();
		edit.findViewById(R.id.close).performClick();
		assertEquals(Act_Paso2.class.getName(), opened(edit));
		// An unchanged length shows that close did not rewrite the pending photo.
		assertEquals(saved, photo.length());
		assertTrue(edit.isFinishing());

		// From here on, old_interface is "true". opened pops one intent at a time, so the null
		// result below shows that neither this close nor the send started an activity.
		prefs().edit().putString("old_interface", "true").commit();
		edit.findViewById(R.id.close).performClick();
		// Deleting the photo first means that the file decoding later can only come from this
		// send.
		photo.delete();
		edit.findViewById(R.id.send).performClick();
		assertNull(opened(edit));
		waitFor(() -> BitmapFactory.decodeFile(photo.getPath()) != null);

		edit.findViewById(R.id.closeadv).performClick();
		assertEquals(View.GONE, edit.findViewById(R.id.fladView).getVisibility());
	}
}
