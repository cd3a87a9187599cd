/*
 * Drives the birthday reminder path end to end. A check service (MyAlarmService for the primary
 * setting, MyAlarmService1 for the secondary) reads the friends and alarm settings stored through
 * MyAdapter and schedules a broadcast to AlarmDisplay. AlarmDisplay starts the Alarm activity,
 * whose dialog shows the text and whose OK button cancels that broadcast. The helpers either run a
 * service once and find the broadcast it scheduled, or skip scheduling and hand chosen extras
 * straight to AlarmDisplay.
 */
package selmelix.birthdayassistant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;
import static selmelix.birthdayassistant.Fixtures.*;

import android.app.Dialog;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ReminderTest {

	/**
	 * Creates the service and delivers one start command, with flags 0 and start id 1, as a single
	 * system start would.
	 */
	static void run(Class<? extends Service> service) {
		Robolectric.buildService(service).create().startCommand(0, 1);
	}

	/** The reminder broadcast that a check scheduled, or null. */
	static ScheduledAlarm reminder() {
		// Scans every scheduled alarm and returns the first whose saved intent targets
		// AlarmDisplay, so alarms that start the check services are passed over.
		for (ScheduledAlarm alarm : alarms())
			if (screen(shadowOf(alarm.operation).getSavedIntent()).equals(AlarmDisplay.class.getName()))
				return alarm;
		return null;
	}

	static Intent reminderIntent() {
		// Throws NullPointerException when no reminder is scheduled, since reminder() then returns
		// null.
		return shadowOf(reminder().operation).getSavedIntent();
	}

	/** Shows the reminder for these extras, as AlarmDisplay receives them, and returns its text. */
	static String remind(Intent broadcast) {
		// Calls the receiver directly, so any extras can be tested without the alarm manager.
		new AlarmDisplay().onReceive(app(), broadcast);
		// AlarmDisplay is expected to start Alarm, and building Alarm from that started intent
		// gives it the same extras.
		Robolectric.buildActivity(Alarm.class, shadowOf(app()).getNextStartedActivity()).setup();
		return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.txtdialog)).getText().toString();
	}

	static Intent names(int days, String gender, String... names) {
		// The ids list repeats the names, and alarm_status is always "primary", as the primary
		// check sends it.
		return new Intent().putStringArrayListExtra("names", new ArrayList<String>(Arrays.asList(names)))
				.putStringArrayListExtra("ids", new ArrayList<String>(Arrays.asList(names)))
				.putExtra("days", days).putExtra("gender1", gender).putExtra("alarm_status", "primary");
	}

	@Test
	public void aBirthdayTodayIsRemindedAtTheSetTimeAndOkCancelsIt() throws Exception {
		friend("1", "Ann", 0, "fb");
		friend("2", "Bob", 0, "sql");
		friend("3", "Cat", 10, "fb");
		// With Bob blocked, and Cat's 10 not matching the offset of 0, only Ann is expected in the
		// reminder.
		new MyAdapter(app()).add_to_block("2");
		new MyAdapter(app()).setPAlarm("On BirthDay", 23, 59, 0, 1);
		run(MyAlarmService.class);

		// The reminder is expected today at exactly 23:59:00.000, the hour and minute given to
		// setPAlarm.
		Calendar at = day(0);
		at.set(Calendar.HOUR_OF_DAY, 23);
		at.set(Calendar.MINUTE, 59);
		at.set(Calendar.SECOND, 0);
		at.set(Calendar.MILLISECOND, 0);
		assertEquals(at.getTimeInMillis(), reminder().triggerAtTime);
		Intent extras = reminderIntent();
		assertEquals(Arrays.asList("Ann"), extras.getStringArrayListExtra("names"));
		assertEquals(Arrays.asList("1"), extras.getStringArrayListExtra("ids"));
		assertEquals("male", extras.getStringExtra("gender1"));
		assertEquals(0, extras.getIntExtra("days", -1));
		assertEquals("primary", extras.getStringExtra("alarm_status"));

		// Fires the broadcast as the alarm manager would, and idle runs what that queued before
		// Alarm is built.
		reminder().operation.send();
		idle();
		Robolectric.buildActivity(Alarm.class, shadowOf(app()).getNextStartedActivity()).setup();
		TextView text = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.txtdialog);
		assertEquals("Ann celebrates his Birthday Today", text.getText().toString());
		NotificationManager notifications = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
		assertEquals(1, shadowOf(notifications).getAllNotifications().size());
		Dialog shown = ShadowDialog.getLatestDialog();
		// OK should both close the dialog and cancel the scheduled broadcast, so reminder() then
		// finds nothing.
		shown.findViewById(R.id.btndialog).performClick();
		assertFalse(shown.isShowing());
		assertEquals(null, reminder());
	}

	@Test
	public void theSecondaryCheckRemindsTooAndOkCancelsItsOwnBroadcast() {
		friend("1", "Ann", 14, "fb");
		new MyAdapter(app()).setSAlarm("Two Weeks Before BirthDay", 23, 59, 14, 9);
		run(MyAlarmService1.class);
		Intent extras = reminderIntent();
		assertEquals(Arrays.asList("Ann"), extras.getStringArrayListExtra("names"));
		// The secondary check sends its own alarm_status value, and OK is expected to cancel that
		// check's broadcast.
		assertEquals("secondry", extras.getStringExtra("alarm_status"));
		remind(extras);
		ShadowDialog.getLatestDialog().findViewById(R.id.btndialog).performClick();
		assertEquals(null, reminder());
	}

	@Test
	public void theCheckMatchesTheStoredDayLessTheOffsetAndSkipsThePassedAndTheOff() {
		// In the last month of the year these birthdays fall in next year.
		friend("1", "Ann", 30, "fb");
		friend("2", "Bob", 29, "fb");
		friend("3", "Cy", 30, "fb");
		MyAdapter db = new MyAdapter(app());
		// With an offset of 30, Ann and Cy (30) match while Bob (29) does not.
		db.setPAlarm("1 Month Before BirthDay", 23, 59, 30, 10);
		run(MyAlarmService.class);
		assertEquals(Arrays.asList("Ann", "Cy"), reminderIntent().getStringArrayListExtra("names"));

		// At 0:00 today's time has already passed, so no reminder is expected.
		db.setPAlarm("1 Month Before BirthDay", 0, 0, 30, 10);
		run(MyAlarmService.class);
		assertEquals(null, reminder());
		db.setPAlarm("Off", 23, 59, -1, 0);
		run(MyAlarmService.class);
		assertEquals(null, reminder());
	}

	@Test
	public void theNamesAreJoinedWithTheirDays() {
		// Names are joined with commas and a final "and". Two days, seven days and one day each
		// get their own wording, and the gender extra picks his or her for a single name.
		assertEquals("A, B and C celebrate their Birthday after two days", remind(names(2, "male", "A", "B", "C")));
		assertEquals("A and B celebrate their Birthday after one week", remind(names(7, "male", "A", "B")));
		assertEquals("Ann celebrates her Birthday Tommorrow", remind(names(1, "female", "Ann")));
	}

	@Test
	public void bootAndTimeChangeRescheduleTheChecksThatAreOn() {
		// Boot and clock-change broadcasts are each expected to start MyService.
		for (String action : new String[] { Intent.ACTION_BOOT_COMPLETED, Intent.ACTION_TIME_CHANGED }) {
			new AlarmDisplay().onReceive(app(), new Intent(action));
			assertEquals(MyService.class.getName(), screen(shadowOf(app()).getNextStartedService()));
		}
		new MyAdapter(app()).setPAlarm("On BirthDay", 9, 0, 0, 1);
		new MyAdapter(app()).setSAlarm("Off", 9, 0, -1, 0);
		run(MyService.class);
		// With primary on and secondary Off, both scheduled alarms target MyAlarmService.
		assertEquals(2, alarms().size());
		for (ScheduledAlarm alarm : alarms())
			assertEquals(MyAlarmService.class.getName(), screen(shadowOf(alarm.operation).getSavedIntent()));

		new MyAdapter(app()).setSAlarm("On BirthDay", 9, 0, 0, 1);
		run(MyService.class);
		int secondary = 0;
		for (ScheduledAlarm alarm : alarms())
			if (screen(shadowOf(alarm.operation).getSavedIntent()).equals(MyAlarmService1.class.getName()))
				secondary++;
		// Once secondary is on, two scheduled alarms are expected to target MyAlarmService1.
		assertEquals(2, secondary);
	}
}
