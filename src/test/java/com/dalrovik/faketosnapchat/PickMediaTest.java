/*
 * Robolectric tests for Act_Paso1 and for the home button of every step. pick sets the two
 * checkboxes, clicks the pick button and returns the picker intent. picked then feeds a content
 * URI with given bytes back as the result. The tests check which picker is chosen, where an image
 * or video is saved, the size limit on video, what happens for unknown paths or missing data, and
 * the fase and type values written each time.
 */
package com.dalrovik.faketosnapchat;

import static com.dalrovik.faketosnapchat.HomeTest.opened;
import static com.dalrovik.faketosnapchat.HomeTest.prefs;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.widget.CheckBox;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;

/** Pick media, the picked media, and the home button of each step. */
@RunWith(RobolectricTestRunner.class)
public class PickMediaTest {

	Act_Paso1 paso1;

	@Before
	public void openStepOne() {
		Robolectric.setupActivity(Act_Main.class).findViewById(R.id.buttonhome2).performClick();
		// Clears the Act_Paso1 start caused by the home button so it cannot show up in later
		// opened checks.
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
		paso1 = Robolectric.setupActivity(Act_Paso1.class);
	}

	Intent pick(boolean navig, boolean story) {
		((CheckBox) paso1.findViewById(R.id.checkBox)).setChecked(navig);
		((CheckBox) paso1.findViewById(R.id.checkBox2)).setChecked(story);
		paso1.findViewById(R.id.button3).performClick();
		// The picker is recorded both as a plain start and as a start for result. Dropping the
		// plain entry leaves opened(paso1) reporting only what handling the result starts.
		shadowOf(paso1).getNextStartedActivity();
		return shadowOf(paso1).getNextStartedActivityForResult().intent;
	}

	ByteArrayInputStream picked(String uri, byte[] content) {
		Intent data = new Intent();
		// A null stream together with a null uri produces a result intent with no data.
		ByteArrayInputStream stream = content == null ? null : new ByteArrayInputStream(content);
		if (uri != null) {
			data.setData(Uri.parse(uri));
			shadowOf(paso1.getContentResolver()).registerInputStream(data.getData(), stream);
		}
		// Both boxes unchecked selects the plain picker for every picked result.
		Intent request = pick(false, false);
		shadowOf(paso1).receiveResult(request, Activity.RESULT_OK, data);
		return stream;
	}

	static File pending(String name) {
		return new MediaUtilities().guardar("cache/" + name);
	}

	@Test
	public void checkBoxesChooseThePicker() {
		// Both boxes checked gives GET_CONTENT; the second box alone gives PICK.
		assertEquals(Intent.ACTION_GET_CONTENT, pick(true, true).getAction());
		assertEquals(Intent.ACTION_PICK, pick(false, true).getAction());
		Intent plain = pick(false, false);
		assertEquals(Intent.ACTION_PICK, plain.getAction());
		assertEquals("image/*,video/*", plain.getType());

		// No app picks: the plain button falls back to the file browser.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		Intent browse = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*,video/*");
		ResolveInfo browser = new ResolveInfo();
		browser.activityInfo = new android.content.pm.ActivityInfo();
		browser.activityInfo.packageName = "files";
		browser.activityInfo.name = "files.Browser";
		shadowOf(paso1.getPackageManager()).addResolveInfoForIntent(browse, browser);
		assertEquals(Intent.ACTION_GET_CONTENT, pick(false, false).getAction());
	}

	@Test
	public void pickedImageIsSavedAndEdited() throws Exception {
		// A document whose path names no kind: its provider gives the type.
		ShadowContentResolver.registerProviderInternal("documents", new ContentProvider() {
			public boolean onCreate() { return true; }
			public String getType(Uri uri) { return "image/jpeg"; }
			public Cursor query(Uri uri, String[] columns, String where, String[] args, String order) { return null; }
			public Uri insert(Uri uri, ContentValues values) { return null; }
			public int delete(Uri uri, String where, String[] args) { return 0; }
			public int update(Uri uri, ContentValues values, String where, String[] args) { return 0; }
		});
		byte[] image = {1, 2, 3, 4, 5};
		// The path names neither image nor video, so the registered provider's "image/jpeg"
		// decides the kind.
		picked("content://documents/document/7", image);

		assertArrayEquals(image, Files.readAllBytes(pending("sentphoto.jpg.nomedia").toPath()));
		assertEquals(Act_editImage.class.getName(), opened(paso1));
		assertEquals("2", prefs().getString("fase", null));
		assertEquals("Image", prefs().getString("type", null));
		assertEquals(paso1.getString(R.string.imageselected), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void pickedVideoIsSavedUpToTheLimit() throws Exception {
		byte[] video = new byte[2532793];
		// The last byte is set so a truncated copy would fail the array comparison. At 2532793
		// bytes, the video is exactly at the limit and is accepted.
		video[2532792] = 9;
		picked("content://gallery/video/8", video);

		assertArrayEquals(video, Files.readAllBytes(pending("sentvideo.mp4.nomedia").toPath()));
		assertEquals(Act_Paso2.class.getName(), opened(paso1));
		assertEquals("2", prefs().getString("fase", null));
		assertEquals("video", prefs().getString("type", null));
		assertEquals(paso1.getString(R.string.videoselected), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void largerVideoStaysOnStepOne() {
		// Read no further than one byte over the limit.
		assertTrue(picked("content://gallery/video/9", new byte[2532794 + 8192]).available() > 0);

		assertFalse(pending("sentvideo.mp4.nomedia").exists());
		assertNull(opened(paso1));
		assertEquals("1", prefs().getString("fase", null));
		assertEquals("None", prefs().getString("type", null));
		// Two toasts are counted in this test, and the latest says nothing was selected.
		assertEquals(2, ShadowToast.shownToastCount());
		assertEquals(paso1.getString(R.string.noselected), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void otherPathOnlyToastsAndNoDataResets() {
		// A path of another kind only shows a toast and leaves fase at 1.
		picked("content://downloads/file/3", new byte[] {1});
		assertNull(opened(paso1));
		assertEquals("1", prefs().getString("fase", null));
		assertEquals(paso1.getString(R.string.noselected), ShadowToast.getTextOfLatestToast());

		// A result without data resets fase to "0" and type to "None".
		picked(null, null);
		assertNull(opened(paso1));
		assertEquals("0", prefs().getString("fase", null));
		assertEquals("None", prefs().getString("type", null));
		assertEquals(2, ShadowToast.shownToastCount());
	}

	@Test
	public void homeButtonOfEachStepGoesBackToMain() {
		Class<?>[] steps = {Act_Paso1.class, Act_Paso2.class, Act_Paso3.class, Act_Paso4.class, Act_Paso5.class};
		for (Class<?> step : steps) {
			// The fake time "1" shows below that the home button writes a new time.
			prefs().edit().putString("fase", "3").putString("time", "1").putString("type", "video").commit();
			Activity activity = Robolectric.setupActivity(step.asSubclass(Activity.class));
			activity.findViewById(R.id.btn_home).performClick();

			assertEquals(step.getName(), Act_Main.class.getName(), opened(activity));
			assertEquals("0", prefs().getString("fase", null));
			assertEquals("None", prefs().getString("type", null));
			assertFalse("1".equals(prefs().getString("time", null)));
		}
	}
}
