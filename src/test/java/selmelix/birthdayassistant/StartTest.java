/*
 * Follows the launcher on a fresh install. FacebookBirthdaysActivity passes to SecSplash and
 * finishes. With no stored friends, SecSplash shows an Information dialog whose positive button
 * opens Login; with stored friends it opens BirthList instead.
 */
package selmelix.birthdayassistant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static selmelix.birthdayassistant.Fixtures.*;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void theLauncherLeadsAFreshInstallToTheLogin() throws Exception {
		Intent launch = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
		assertEquals(FacebookBirthdaysActivity.class.getName(), screen(launch));
		Activity first = Robolectric.buildActivity(FacebookBirthdaysActivity.class, launch).setup().get();
		// Lets the splash delay pass so the next screen gets started.
		idleFor(2);
		Intent next = shadowOf(first).getNextStartedActivity();
		assertEquals(SecSplash.class.getName(), screen(next));
		assertTrue(first.isFinishing());

		Activity splash = Robolectric.buildActivity(SecSplash.class, next).setup().get();
		idleFor(2);
		// With no stored friends the sign-in prompt appears instead of the list.
		assertEquals("Information", shadowOf(dialog()).getTitle());
		assertTrue(message(dialog()).startsWith(
				"Please connect with your Facebook account details to retrieve your Friends Birthday List"));
		press(AlertDialog.BUTTON_POSITIVE);
		assertEquals(Login.class.getName(), screen(shadowOf(splash).getNextStartedActivity()));
	}

	@Test
	public void storedFriendsOpenTheList() throws Exception {
		// One stored friend is enough to skip the prompt.
		friend("1", "Anna", 3, "fb");
		Activity splash = Robolectric.buildActivity(SecSplash.class).setup().get();
		idleFor(2);
		assertEquals(BirthList.class.getName(), screen(shadowOf(splash).getNextStartedActivity()));
	}
}
