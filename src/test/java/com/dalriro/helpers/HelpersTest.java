/*
 * Robolectric tests for two helpers. The exit dialog's three store views each start a view of the
 * store page and leave the dialog open, and only its exit button closes it. The preferences
 * helper's open counter starts at zero, rises by one per call and is kept in the default shared
 * preferences.
 */
package com.dalriro.helpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.preference.PreferenceManager;

import com.dalriro.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HelpersTest {

	@Test
	public void exitDialogOpensTheStorePageUntilExit() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		ExitHelper dialog = new ExitHelper(activity);
		dialog.show();
		// getNextStartedActivity takes one intent per call, so each pass checks only the intent
		// from that click.
		for (int id : new int[] { R.id.acept, R.id.icon_app, R.id.text_app }) {
			dialog.findViewById(id).performClick();
			Intent store = shadowOf(activity).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, store.getAction());
			assertEquals("https://play.google.com/store/apps/details?id=cancionescuentos.infantilesgratis", store.getDataString());
			assertTrue(dialog.isShowing());
		}
		dialog.findViewById(R.id.exit).performClick();
		assertFalse(dialog.isShowing());
	}

	@Test
	public void timesOpenedCountsInTheDefaultPreferences() {
		Activity activity = Robolectric.buildActivity(Activity.class).get();
		PreferencesHelper preferences = PreferencesHelper.getInstance(activity);
		assertEquals(0, preferences.getTimesOpened());
		preferences.incrementTimesOpened();
		assertEquals(1, preferences.getTimesOpened());
		preferences.incrementTimesOpened();
		assertEquals(2, preferences.getTimesOpened());
		// Reading the raw key proves where the count is stored, not only that the helper remembers
		// it.
		assertEquals(2, PreferenceManager.getDefaultSharedPreferences(activity).getInt("prefrences_times_opened", 0));
	}
}
