/*
 * Robolectric tests for Act_Main and Act_Settings, plus static helpers that the other test classes
 * share. The helpers are the app's preferences file, empty pending files at both paths, and the
 * class name of the next activity started. The tests cover first-run defaults, which step each
 * fase resumes when the saved time is recent, reset of stale progress, the two home buttons, and
 * the old_interface checkbox.
 */
package com.dalrovik.faketosnapchat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.widget.CheckBox;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

/** Start, resume, home and settings. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

	static SharedPreferences prefs() {
		// Opens the same file name and mode as the app, so tests read and write the values the
		// activities use.
		return RuntimeEnvironment.getApplication().getSharedPreferences("shared_preferences", Context.MODE_PRIVATE);
	}

	static File[] pendingFiles() throws Exception {
		File[] files = {PickMediaTest.pending("sentphoto.jpg.nomedia"), PickMediaTest.pending("sentvideo.mp4.nomedia")};
		for (File file : files) {
			// createNewFile does nothing if the file already exists, so each call leaves both
			// files present.
			file.createNewFile();
		}
		return files;
	}

	static String opened(Activity activity) {
		// Each call removes one recorded start, and returns null when there are none left.
		android.content.Intent next = shadowOf(activity).getNextStartedActivity();
		return next == null ? null : next.getComponent().getClassName();
	}

	@Test
	public void firstRunWritesDefaultsClearsFilesAndShowsHome() throws Exception {
		File[] files = pendingFiles();
		Act_Main main = Robolectric.setupActivity(Act_Main.class);

		assertEquals("false", prefs().getString("old_interface", null));
		assertEquals("0", prefs().getString("fase", null));
		assertEquals("None", prefs().getString("type", null));
		// The stored time must be within a minute of now, which shows that Act_Main writes the
		// current time on first run.
		assertTrue(Math.abs(System.currentTimeMillis() - Long.parseLong(prefs().getString("time", null))) < 60000);
		assertFalse(files[0].exists() || files[1].exists());
		assertNull(opened(main));
	}

	@Test
	public void freshProgressResumesItsStepAndClearsFilesOnlyBeforeStepFour() throws Exception {
		// Index fase-1 gives the expected screen, so fases 5 and 6 both map to Act_Paso5.
		String[] steps = {"Act_Paso1", "Act_Paso2", "Act_Paso3", "Act_Paso4", "Act_Paso5", "Act_Paso5", "Act_FinishThanks"};
		for (int fase = 1; fase <= 7; fase++) {
			File[] files = pendingFiles();
			prefs().edit().putString("fase", String.valueOf(fase))
					.putString("time", String.valueOf(System.currentTimeMillis() - 3000000)).commit();
			Act_Main main = Robolectric.setupActivity(Act_Main.class);

			assertEquals("fase " + fase, Act_Main.class.getPackage().getName() + "." + steps[fase - 1], opened(main));
			// The pending files survive only for fase 4 and above; fases 1 to 3 clear them.
			assertEquals("fase " + fase, fase > 3, files[0].exists() && files[1].exists());
			// When a step is resumed, the home layout is never shown and Act_Main finishes itself.
			assertNull(main.findViewById(R.id.buttonhome2));
			assertTrue("fase " + fase, main.isFinishing());
		}
	}

	@Test
	public void staleProgressResetsToHome() throws Exception {
		File[] files = pendingFiles();
		prefs().edit().putString("fase", "4").putString("type", "video")
				.putString("time", String.valueOf(System.currentTimeMillis() - 3700000)).commit();
		Act_Main main = Robolectric.setupActivity(Act_Main.class);

		assertNull(opened(main));
		assertNotNull(main.findViewById(R.id.buttonhome2));
		assertEquals("0", prefs().getString("fase", null));
		assertEquals("None", prefs().getString("type", null));
		assertFalse(files[0].exists() || files[1].exists());
	}

	@Test
	public void homeButtonsOpenStepOneOrSettings() {
		Act_Main main = Robolectric.setupActivity(Act_Main.class);
		main.findViewById(R.id.buttonhome3).performClick();
		assertEquals(Act_Settings.class.getName(), opened(main));
		assertEquals("0", prefs().getString("fase", null));

		main.findViewById(R.id.buttonhome2).performClick();
		assertEquals(Act_Paso1.class.getName(), opened(main));
		assertEquals("1", prefs().getString("fase", null));
	}

	@Test
	public void settingsCheckBoxShowsAndSwitchesOldInterface() {
		// Opening Act_Main first stores the "false" default, so the box starts unchecked.
		Robolectric.setupActivity(Act_Main.class);
		CheckBox box = (CheckBox) Robolectric.setupActivity(Act_Settings.class).findViewById(R.id.checkBox);
		assertFalse(box.isChecked());
		box.performClick();
		assertEquals("true", prefs().getString("old_interface", null));

		box = (CheckBox) Robolectric.setupActivity(Act_Settings.class).findViewById(R.id.checkBox);
		assertTrue(box.isChecked());
		box.performClick();
		assertEquals("false", prefs().getString("old_interface", null));
	}
}
