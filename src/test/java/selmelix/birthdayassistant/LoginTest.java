/*
 * Checks sign-in and the friend download. With a network, Login hands an access token to Status
 * and finishes; offline, it warns and closes. Status reads friends from a Graph folder set up by
 * Fixtures.graphFriends, stores those that have a birthday and opens BirthList with the total and
 * found counts. A failed friends request must still open the list.
 */
package selmelix.birthdayassistant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static selmelix.birthdayassistant.Fixtures.*;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;

import com.facebook.android.AsyncFacebookRunner;

import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

	@Test
	public void onlineTheSignInOpensStatusWithTheToken() {
		Activity login = Robolectric.buildActivity(Login.class).setup().get();
		// Robolectric reports an active network by default, so sign-in goes straight on.
		Intent next = shadowOf(login).getNextStartedActivity();
		assertEquals(Status.class.getName(), screen(next));
		assertNotNull(next.getStringExtra("access_token"));
		assertTrue(login.isFinishing());
	}

	@Test
	public void offlineTheWarningClosesTheScreen() {
		offline();
		Activity login = Robolectric.buildActivity(Login.class).setup().get();
		assertEquals("Network connection is not available", message(dialog()));
		press(AlertDialog.BUTTON_POSITIVE);
		assertTrue(login.isFinishing());
	}

	@Test
	public void statusStoresTheFriendsWithABirthdayAndOpensTheList() throws Exception {
		// There are three friends: Anna with a full date, Ben with only month and day, and Carl
		// with no birthday. Only Carl is expected to be left out.
		graphFriends("{\"id\":\"11\",\"name\":\"Anna\",\"birthday\":\"03/15/1990\",\"gender\":\"female\"}",
				"{\"id\":\"12\",\"name\":\"Ben\",\"birthday\":\"12/01\",\"gender\":\"male\"}",
				"{\"id\":\"13\",\"name\":\"Carl\",\"gender\":\"male\"}");
		Intent intent = new Intent(app(), Status.class).putExtra("access_token", "token");
		Activity status = Robolectric.buildActivity(Status.class, intent).setup().get();
		// started() polls until Status opens its next screen, because that hand-off comes from a
		// background thread.
		Intent next = started(status);
		assertEquals(BirthList.class.getName(), screen(next));
		assertEquals(3, next.getIntExtra("total", -1));
		assertEquals(2, next.getIntExtra("friends", -1));

		Cursor users = new MyAdapter(app()).getUsers();
		assertEquals(2, users.getCount());
		users.moveToFirst();
		assertEquals("Anna", users.getString(1));
		// As in AddNewContactTest, 75 and 74 are March 15 as a day of year in a leap year and in a
		// common year.
		assertEquals(75, users.getInt(3));
		assertEquals(74, users.getInt(4));
		assertEquals("fb", users.getString(7));
		users.close();

		Activity list = Robolectric.buildActivity(BirthList.class, next).setup().get();
		assertEquals("You have 3 friends and Birthdays of 2 friends have been found", message(dialog()));
		press(AlertDialog.BUTTON_POSITIVE);
		// The first dialog reports the counts. Its OK leads to the prompt to set the alarms, and
		// that prompt's OK opens Setting.
		assertTrue(message(dialog()).startsWith("Set the Primary and Secondary alarms"));
		press(AlertDialog.BUTTON_POSITIVE);
		assertEquals(Setting.class.getName(), screen(shadowOf(list).getNextStartedActivity()));
	}

	@Test
	public void aFailedFriendsRequestStillOpensTheList() throws Exception {
		// An empty folder has no me/friends, so the friends request fails.
		System.setProperty(AsyncFacebookRunner.GRAPH_URL, Files.createTempDirectory("graph").toUri().toString());
		Intent intent = new Intent(app(), Status.class).putExtra("access_token", "token");
		Activity status = Robolectric.buildActivity(Status.class, intent).setup().get();
		Intent next = started(status);
		assertEquals(BirthList.class.getName(), screen(next));
		assertEquals(0, next.getIntExtra("total", -1));
		assertTrue(status.isFinishing());
	}
}
