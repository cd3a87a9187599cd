/*
 * Checks the rate prompt that the list screen shows, using the default shared preferences. The
 * prompt appears on the third launch, and its three buttons record remind later, no thanks or
 * rated. After remind later or rated, a new prompt needs both a launch count and elapsed days,
 * each kept under its own keys. Once no thanks is chosen, the prompt never comes back.
 */
package selmelix.birthdayassistant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static selmelix.birthdayassistant.Fixtures.*;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class RatingHelperTest {

	static final long DAY = 24L * 60 * 60 * 1000;

	static SharedPreferences prefs() {
		return PreferenceManager.getDefaultSharedPreferences(app());
	}

	/** Launches the app's list once and returns the rate dialog if it came up. */
	static Dialog launch() {
		// Resetting keeps only the dialogs from this launch, so an earlier prompt is not found
		// again.
		ShadowDialog.reset();
		Robolectric.buildActivity(BirthList.class).setup();
		for (Dialog dialog : ShadowDialog.getShownDialogs())
			if (dialog.findViewById(R.id.rating_title) != null)
				return dialog;
		return null;
	}

	/** Launches three times: the first two ask nothing, the third returns the rate dialog. */
	static Dialog thirdLaunch() {
		assertNull(launch());
		assertNull(launch());
		return launch();
	}

	static void choose(Dialog rate, int button) {
		rate.findViewById(button).performClick();
		// Every button must close the dialog.
		assertFalse(rate.isShowing());
	}

	@Test
	public void theThirdLaunchAsksAndRemindMeLaterIsStored() {
		Dialog rate = thirdLaunch();
		assertEquals("Rate BirthDay Assistant", ((TextView) rate.findViewById(R.id.rating_title)).getText().toString());
		choose(rate, R.id.rating_remindbtn);
		assertTrue(prefs().getBoolean("rate_remindlater", false));
		// Remind later drops the launch count and starts the remind clock.
		assertFalse(prefs().contains("app_launch_count"));
		assertTrue(prefs().getLong("remind_start_date", 0) > 0);
	}

	@Test
	public void noThanksStopsTheCountingForGood() {
		choose(thirdLaunch(), R.id.rating_nothanksbtn);
		assertTrue(prefs().getBoolean("rate_dontshowagain", false));
		// After no thanks, even three more launches bring no prompt and no counting.
		for (int i = 0; i < 3; i++)
			assertNull(launch());
		assertFalse(prefs().contains("app_launch_count"));
	}

	@Test
	public void rateIsStoredAndOpensTheStore() {
		choose(thirdLaunch(), R.id.rating_ratebtn);
		assertTrue(prefs().getBoolean("rate_clickedrated", false));
		assertFalse(prefs().contains("rate_remindlater"));
		assertEquals("market://details?id=selmelix.birthdayassistant",
				shadowOf(app()).getNextStartedActivity().getDataString());
	}

	@Test
	public void withoutAStoreAppRateIsStoredAndTheDialogCloses() {
		// With checkActivities on, Robolectric throws when no activity handles the market intent.
		// The rate button must still store the choice and close the dialog.
		shadowOf(app()).checkActivities(true);
		choose(thirdLaunch(), R.id.rating_ratebtn);
		assertTrue(prefs().getBoolean("rate_clickedrated", false));
	}

	@Test
	public void laterPromptsWaitForBothTheLaunchesAndTheDays() {
		long now = System.currentTimeMillis();
		// A launch raises remind_launch_count from 8 to 9, with no prompt while the remind date is
		// fresh.
		prefs().edit().putBoolean("rate_remindlater", true).putLong("remind_start_date", now).putLong("remind_launch_count", 8).commit();
		assertNull(launch());
		assertEquals(9, prefs().getLong("remind_launch_count", 0));
		assertNull(launch());
		// With the date six days back and the count at 9, the next launch prompts and clears the
		// remind flag.
		prefs().edit().putLong("remind_start_date", now - 6 * DAY).putLong("remind_launch_count", 9).commit();
		assertTrue(launch() != null);
		assertFalse(prefs().contains("rate_remindlater"));

		// After rating, a date 16 days old with a count of 23 still needs one more launch before
		// the prompt, which then clears the rated flag.
		prefs().edit().clear().putBoolean("rate_clickedrated", true).putLong("rated_start_date", now - 16 * DAY)
				.putLong("rated_launch_count", 23).commit();
		assertNull(launch());
		assertTrue(launch() != null);
		assertFalse(prefs().contains("rate_clickedrated"));
	}
}
