/*
 * Sets the primary and secondary alarms on their screens by choosing a spinner entry and a time
 * and pressing set. Each test then checks the stored alarm row, the two service alarms scheduled,
 * the confirmation dialog and its way to Setting. The first spinner entry turns the alarm off and
 * leaves nothing scheduled. The spinner index maps to the days before the birthday: index 0 means
 * off (-1), and the later entries mean 0 to 7, 14 and 30 days.
 */
package selmelix.birthdayassistant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static selmelix.birthdayassistant.Fixtures.*;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.database.Cursor;
import android.widget.Spinner;
import android.widget.TimePicker;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

@RunWith(RobolectricTestRunner.class)
public class AlarmSettingTest {

	/**
	 * The view ids, in the order set() reads them: spinner, time picker, set button.
	 */
	static final int[] PRIMARY = { R.id.psetalarm, R.id.ptimePicker, R.id.setPAlarm };
	static final int[] SECONDARY = { R.id.setsalarm, R.id.stimePicker, R.id.setSAlarm };

	/** Picks a spinner index and a time on the alarm screen, then presses its set button. */
	static Activity set(Class<? extends Activity> type, int[] views, int index, int hour, int minute) {
		Activity screen = Robolectric.buildActivity(type).setup().get();
		((Spinner) screen.findViewById(views[0])).setSelection(index);
		TimePicker time = (TimePicker) screen.findViewById(views[1]);
		time.setCurrentHour(hour);
		time.setCurrentMinute(minute);
		screen.findViewById(views[2]).performClick();
		return screen;
	}

	static Object[] row(Cursor cursor) {
		cursor.moveToFirst();
		// Returns the row as label, hour, minute, days before and spinner index. For example,
		// index 3 at 9:05 reads [2 Days Before BirthDay, 9, 5, 2, 3].
		Object[] row = { cursor.getString(0), cursor.getInt(1), cursor.getInt(2), cursor.getInt(3), cursor.getInt(4) };
		cursor.close();
		return row;
	}

	/** Checks the run now and the daily run from midnight that an alarm screen schedules. */
	static void assertChecksScheduled(Class<?> service) {
		List<ScheduledAlarm> alarms = alarms();
		// Exactly one alarm must repeat daily from today's midnight, and the other must fire at
		// about the current time. Both must start the given service.
		assertEquals(2, alarms.size());
		Calendar midnight = day(0);
		midnight.set(Calendar.HOUR_OF_DAY, 0);
		midnight.set(Calendar.MINUTE, 0);
		midnight.set(Calendar.SECOND, 0);
		midnight.set(Calendar.MILLISECOND, 0);
		int daily = 0;
		for (ScheduledAlarm alarm : alarms) {
			assertEquals(service.getName(), screen(shadowOf(alarm.operation).getSavedIntent()));
			assertTrue(shadowOf(alarm.operation).isServiceIntent());
			if (alarm.interval == AlarmManager.INTERVAL_DAY) {
				daily++;
				assertEquals(midnight.getTimeInMillis(), alarm.triggerAtTime);
			} else {
				// The immediate run is matched loosely: it must fall within a minute of the test's
				// clock.
				assertTrue(Math.abs(System.currentTimeMillis() - alarm.triggerAtTime) < 60000);
			}
		}
		assertEquals(1, daily);
	}

	/** Sets "2 Days Before BirthDay" at 9:05 on an alarm screen, checks it, then turns it off. */
	static void assertSetAndTurnedOff(Class<? extends Activity> type, int[] views, Class<?> service, String name) {
		Activity screen = set(type, views, 3, 9, 5);
		MyAdapter db = new MyAdapter(app());
		assertEquals("[2 Days Before BirthDay, 9, 5, 2, 3]",
				Arrays.toString(row(type == Primary.class ? db.getPAlarm() : db.getSAlarm())));
		assertChecksScheduled(service);
		// The minute 5 appears zero-padded as 9:05 in the dialog text.
		assertEquals(name + " Alarm is SET\n'2 Days Before BirthDay'\nTime: 9:05", message(dialog()));
		press(AlertDialog.BUTTON_POSITIVE);
		assertEquals(Setting.class.getName(), screen(shadowOf(screen).getNextStartedActivity()));

		set(type, views, 0, 9, 5);
		// Index 0 turns the alarm off. The dialog says so, and no alarm is left scheduled.
		assertEquals("Alarm is OFF", message(dialog()));
		assertEquals(0, alarms().size());
	}

	@Test
	public void thePrimaryAlarmIsStoredScheduledAndTurnedOff() {
		assertSetAndTurnedOff(Primary.class, PRIMARY, MyAlarmService.class, "Primary");
	}

	@Test
	public void theSecondaryAlarmIsStoredScheduledAndTurnedOff() {
		assertSetAndTurnedOff(Secondry.class, SECONDARY, MyAlarmService1.class, "Secondry");
	}

	@Test
	public void eachChoiceStoresItsDaysBeforeTheBirthday() {
		// The days before the birthday for each spinner index. The -1 at index 0 is the off
		// setting, and index 3 gives 2 days.
		int[] days = { -1, 0, 1, 2, 3, 4, 5, 6, 7, 14, 30 };
		for (int index = 0; index < days.length; index++) {
			set(Primary.class, PRIMARY, index, 8, 0);
			set(Secondry.class, SECONDARY, index, 8, 0);
			assertEquals(days[index], row(new MyAdapter(app()).getPAlarm())[3]);
			assertEquals(days[index], row(new MyAdapter(app()).getSAlarm())[3]);
			assertEquals(index, row(new MyAdapter(app()).getSAlarm())[4]);
		}
	}
}
