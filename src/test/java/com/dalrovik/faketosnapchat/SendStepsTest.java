/*
 * Robolectric tests for the steps after picking. With a network active, step two starts
 * Service_Bubble2 and the system Settings screen; without one, it opens step three. Step three
 * hands the pending file to a chooser, steps four and five advance fase to 5 and 7, and the finish
 * screen resets progress and clears files older than a minute. The last test opens every screen
 * and reads its AdView.
 */
package com.dalrovik.faketosnapchat;

import static com.dalrovik.faketosnapchat.HomeTest.opened;
import static com.dalrovik.faketosnapchat.HomeTest.pendingFiles;
import static com.dalrovik.faketosnapchat.HomeTest.prefs;
import static com.dalrovik.faketosnapchat.PickMediaTest.pending;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** Networks off, the bubble, hand over, steps 4 and 5, finish, and the ads. */
@RunWith(RobolectricTestRunner.class)
public class SendStepsTest {

	static List<View> bubbles() {
		WindowManager windows = (WindowManager) RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE);
		List<View> bubbles = new ArrayList<View>();
		for (View view : ((ShadowWindowManagerImpl) Shadow.extract(windows)).getViews()) {
			// The bubble is the only Button added straight to the window manager, so filtering on
			// Button finds it.
			if (view instanceof Button) {
				bubbles.add(view);
			}
		}
		return bubbles;
	}

	@Test
	public void activeNetworkStartsTheBubbleAndOpensSettings() {
		Act_Paso2 paso2 = Robolectric.setupActivity(Act_Paso2.class);
		paso2.findViewById(R.id.button3).performClick();

		// Robolectric reports a connected network by default, so this click takes the networks-off
		// path.
		Intent service = shadowOf(paso2).getNextStartedService();
		assertEquals(Service_Bubble2.class.getName(), service.getComponent().getClassName());
		assertEquals(Settings.ACTION_SETTINGS, shadowOf(paso2).getNextStartedActivity().getAction());
		assertEquals(paso2.getString(R.string.disablenetworks), ShadowToast.getTextOfLatestToast());
		// fase stays "2" while the user is away in Settings.
		assertEquals("2", prefs().getString("fase", null));

		// The bubble shows over the Settings screen; a tap brings Act_Paso2 back and removes it.
		ServiceController<Service_Bubble2> bubble = Robolectric.buildService(Service_Bubble2.class, service).create().startCommand(0, 1);
		assertEquals(1, bubbles().size());
		bubbles().get(0).performClick();
		Intent back = shadowOf(paso2).getNextStartedActivity();
		assertEquals(Act_Paso2.class.getName(), back.getComponent().getClassName());
		assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
		// stopSelf only marks the service as stopped here, so destroy is called by hand to run
		// onDestroy.
		assertTrue(shadowOf(bubble.get()).isStoppedBySelf());
		bubble.destroy();
		assertTrue(bubbles().isEmpty());
	}

	@Test
	public void withoutNetworkOrByTheOtherButtonStepThreeOpens() {
		ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network, the same button goes straight to step three.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		Act_Paso2 paso2 = Robolectric.setupActivity(Act_Paso2.class);
		paso2.findViewById(R.id.button3).performClick();
		assertEquals(Act_Paso3.class.getName(), opened(paso2));
		assertEquals("3", prefs().getString("fase", null));

		prefs().edit().putString("fase", "2").commit();
		// button6 opens step three without checking the network and without starting the bubble
		// service.
		paso2.findViewById(R.id.button6).performClick();
		assertEquals(Act_Paso3.class.getName(), opened(paso2));
		assertEquals("3", prefs().getString("fase", null));
		assertTrue(shadowOf(paso2).getNextStartedService() == null);
	}

	Intent handOver(String type) {
		prefs().edit().putString("type", type).commit();
		Act_Paso3 paso3 = Robolectric.setupActivity(Act_Paso3.class);
		paso3.findViewById(R.id.button3).performClick();
		// Act_Paso3 starts Act_Paso4 first and the chooser last. The most recent start is read
		// first, so the chooser comes out before Act_Paso4.
		Intent chooser = shadowOf(paso3).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals(Act_Paso4.class.getName(), opened(paso3));
		assertEquals("4", prefs().getString("fase", null));
		// The chooser wraps the ACTION_SEND intent in EXTRA_INTENT, and that inner intent is what
		// gets checked.
		return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
	}

	@Test
	public void handOverSendsThePendingMediaOfTheStoredType() {
		Intent image = handOver("Image");
		assertEquals(Intent.ACTION_SEND, image.getAction());
		assertEquals("image/jpeg", image.getType());
		assertEquals(pending("sentphoto.jpg.nomedia").getPath(),
				((Uri) image.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());

		Intent video = handOver("video");
		assertEquals("video/mp4", video.getType());
		assertEquals(pending("sentvideo.mp4.nomedia").getPath(),
				((Uri) video.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
	}

	@Test
	public void stepsFourAndFiveLeadToTheEnd() {
		Act_Paso4 paso4 = Robolectric.setupActivity(Act_Paso4.class);
		paso4.findViewById(R.id.button3).performClick();
		assertEquals(Act_Paso5.class.getName(), opened(paso4));
		// Step four writes fase 5 and step five writes fase 7, so fase 6 is never stored by these
		// buttons.
		assertEquals("5", prefs().getString("fase", null));

		Act_Paso5 paso5 = Robolectric.setupActivity(Act_Paso5.class);
		paso5.findViewById(R.id.button3).performClick();
		assertEquals(Act_FinishThanks.class.getName(), opened(paso5));
		assertEquals("7", prefs().getString("fase", null));
	}

	@Test
	public void finishClearsOnlyFilesOverAMinuteOldAndResets() throws Exception {
		File[] files = pendingFiles();
		prefs().edit().putString("fase", "7").putString("type", "video").commit();
		Act_FinishThanks finish = Robolectric.setupActivity(Act_FinishThanks.class);
		finish.findViewById(R.id.buttonhome1).performClick();
		// Files created just now are kept even though progress is reset.
		assertTrue(files[0].exists() && files[1].exists());
		assertEquals(Act_Main.class.getName(), opened(finish));
		assertEquals("0", prefs().getString("fase", null));
		assertEquals("None", prefs().getString("type", null));

		for (File file : files) {
			// Backdating the files by 61 seconds puts them over the one-minute age, so the second
			// click deletes them.
			file.setLastModified(System.currentTimeMillis() - 61000);
		}
		finish.findViewById(R.id.buttonhome1).performClick();
		assertFalse(files[0].exists() || files[1].exists());
	}

	@Test
	public void everyScreenLoadsItsAd() {
		Class<?>[] screens = {Act_Main.class, Act_Paso1.class, Act_editImage.class, Act_Paso2.class, Act_Paso3.class,
				Act_Paso4.class, Act_Paso5.class, Act_FinishThanks.class};
		for (Class<?> screen : screens) {
			Activity activity = Robolectric.setupActivity(screen.asSubclass(Activity.class));
			// Act_FinishThanks holds its ad under layoutAds; every other screen uses adView.
			AdView ad = (AdView) activity.findViewById(screen == Act_FinishThanks.class ? R.id.layoutAds : R.id.adView);
			assertEquals(screen.getName(), "Ad", ad.getText().toString());
		}
	}
}
