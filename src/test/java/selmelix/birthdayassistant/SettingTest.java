/*
 * Tests the Setting screen. Its two alarm buttons show the stored primary and secondary settings,
 * and each button opens its screen. Refresh adds Graph friends not yet stored, and reset asks
 * first and then empties the database. With no network, refresh and reset only warn.
 */
package selmelix.birthdayassistant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;
import static selmelix.birthdayassistant.Fixtures.*;

import android.app.AlertDialog;
import android.database.Cursor;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SettingTest {

	static Setting open() {
		return Robolectric.buildActivity(Setting.class).setup().get();
	}

	/**
	 * Closes the cursor after reading its count, so callers can pass a query straight in.
	 */
	static int count(Cursor cursor) {
		int n = cursor.getCount();
		cursor.close();
		return n;
	}

	@Test
	public void theAlarmsAreShownAndTheButtonsOpenTheirScreens() {
		new MyAdapter(app()).setPAlarm("2 Days Before BirthDay", 9, 5, 2, 3);
		new MyAdapter(app()).setSAlarm("Off", 7, 30, -1, 0);
		Setting setting = open();
		// The minute is zero-padded, and an Off setting shows as OFF.
		assertEquals("2 Days Before BirthDay at 9:05", ((Button) setting.findViewById(R.id.pspin)).getText().toString());
		assertEquals("OFF", ((Button) setting.findViewById(R.id.sspin)).getText().toString());
		int[] buttons = { R.id.pspin, R.id.sspin, R.id.backsetting };
		Class<?>[] screens = { Primary.class, Secondry.class, BirthList.class };
		for (int i = 0; i < buttons.length; i++) {
			// A fresh activity per button keeps each click's started intent apart from the others.
			setting = open();
			setting.findViewById(buttons[i]).performClick();
			assertEquals(screens[i].getName(), screen(shadowOf(setting).getNextStartedActivity()));
		}
	}

	@Test
	public void refreshAddsOnlyTheFriendsNotStoredYet() throws Exception {
		friend("11", "Anna", 3, "fb");
		// Anna (11) is already stored, Ben has a birthday with a year, and Carl has none.
		graphFriends("{\"id\":\"11\",\"name\":\"Anna B\",\"birthday\":\"01/02\",\"gender\":\"female\"}",
				"{\"id\":\"12\",\"name\":\"Ben\",\"birthday\":\"12/01/1980\",\"gender\":\"male\"}",
				"{\"id\":\"13\",\"name\":\"Carl\",\"gender\":\"male\"}");
		Setting setting = open();
		setting.findViewById(R.id.refresh).performClick();
		assertEquals(BirthList.class.getName(), screen(started(setting)));
		MyAdapter db = new MyAdapter(app());
		// Only Anna and Ben are expected; Carl, with no birthday, is left out.
		assertEquals(2, count(db.getUsers()));
		assertEquals(1, count(db.getName("12")));
		Cursor anna = db.getName("11");
		anna.moveToFirst();
		// The stored name stays as it was rather than taking the Graph name "Anna B".
		assertEquals("Anna", anna.getString(0));
		anna.close();
	}

	@Test
	public void resetEmptiesEveryTableAndOpensTheLogin() throws Exception {
		friend("11", "Anna", 3, "fb");
		MyAdapter db = new MyAdapter(app());
		db.setPAlarm("On BirthDay", 9, 0, 0, 1);
		db.add_to_block("11");
		Setting setting = open();
		setting.findViewById(R.id.reset).performClick();
		// The negative button keeps all data.
		press(AlertDialog.BUTTON_NEGATIVE);
		assertEquals(1, count(db.getUsers()));

		setting.findViewById(R.id.reset).performClick();
		press(AlertDialog.BUTTON_POSITIVE);
		assertEquals(Login.class.getName(), screen(started(setting)));
		assertEquals(0, count(db.getUsers()));
		assertEquals(0, count(db.getPAlarm()));
		// The positive button clears users, alarm settings and the block list.
		assertEquals(false, db.check_block("11"));
	}

	@Test
	public void offlineRefreshAndResetOnlyWarn() {
		offline();
		Setting setting = open();
		setting.findViewById(R.id.refresh).performClick();
		assertEquals("Network connection is not available", message(dialog()));
		setting.findViewById(R.id.reset).performClick();
		assertEquals("Internet Connection required to sync with Facebook Account. Please connect to Internet and try again",
				message(dialog()));
		press(AlertDialog.BUTTON_POSITIVE);
		// Neither warning starts another screen.
		assertNull(shadowOf(setting).getNextStartedActivity());
	}
}
