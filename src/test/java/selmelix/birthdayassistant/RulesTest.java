/*
 * Checks that the day-of-year tables in Status, Setting and AddNewContact agree with the calendar
 * for both leap and common years. Also checks that MyAdapter.check_Alarm follows the primary and
 * secondary settings.
 */
package selmelix.birthdayassistant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static selmelix.birthdayassistant.Fixtures.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RulesTest {

	@Test
	public void theDayOfYearTablesAgreeWithTheCalendar() {
		Status status = new Status();
		Setting setting = new Setting();
		AddNewContact contact = new AddNewContact();
		// Dates 1 and 28 exist in every month, so each month's first day and a late day are both
		// checked.
		for (int month = 1; month <= 12; month++) {
			for (int date : new int[] { 1, 28 }) {
				// 2024 is a leap year and 2025 a common one.
				int leap = dayOfYear(2024, month, date), common = dayOfYear(2025, month, date);
				assertEquals(leap, status.getDays(date, month, "Leap"));
				assertEquals(common, status.getDays(date, month, "NotLeap"));
				assertEquals(leap, setting.getDays(date, month, "Leap"));
				assertEquals(common, setting.getDays(date, month, "NotLeap"));
				assertEquals(leap, contact.getDays(date, month, "Leap"));
				assertEquals(common, contact.getDays(date, month, "NotLeap"));
			}
		}
		assertEquals(366, status.getDays(31, 12, "Leap"));
		// A month outside 1 to 12 yields 0.
		assertEquals(0, setting.getDays(5, 13, "Leap"));
	}

	@Test
	public void anAlarmIsOnWhileEitherIsSetToAnythingButOff() {
		MyAdapter db = new MyAdapter(app());
		assertFalse(db.check_Alarm());
		db.setSAlarm("On BirthDay", 9, 0, 0, 1);
		assertTrue(db.check_Alarm());
		db.setPAlarm("Off", 9, 0, -1, 0);
		assertTrue(db.check_Alarm());
		// Upper-case OFF also counts as off.
		db.setSAlarm("OFF", 9, 0, -1, 0);
		assertFalse(db.check_Alarm());
		db.setPAlarm("1 Day Before BirthDay", 9, 0, 1, 2);
		assertTrue(db.check_Alarm());
	}
}
