package selmelix.birthdayassistant;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.facebook.android.AsyncFacebookRunner;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/** What the tests share: stored friends, the network, dialogs, alarms and the Graph folder. */
final class Fixtures {

	static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/** A date this many days from today. */
	static Calendar day(int days) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_YEAR, days);
		return c;
	}

	/** Stores a friend whose birthday is this many days from today, with both day-of-year values. */
	static void friend(String id, String name, int days, String type) {
		Calendar c = day(days);
		int month = c.get(Calendar.MONTH) + 1, date = c.get(Calendar.DAY_OF_MONTH);
		new MyAdapter(app()).AddUser(id, name, month + "/" + date + "/1990", dayOfYear(2024, month, date),
				dayOfYear(2025, month, date), "male", type, "5551234", "true");
	}

	static int dayOfYear(int year, int month, int date) {
		return new GregorianCalendar(year, month - 1, date).get(Calendar.DAY_OF_YEAR);
	}

	static void offline() {
		shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void idleFor(int seconds) {
		ShadowLooper.idleMainLooper(seconds, TimeUnit.SECONDS);
	}

	static AlertDialog dialog() {
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	static String message(AlertDialog dialog) {
		return shadowOf(dialog).getMessage().toString();
	}

	/** Presses a button of the latest alert dialog, AlertDialog.BUTTON_POSITIVE or BUTTON_NEGATIVE. */
	static void press(int which) {
		dialog().getButton(which).performClick();
		idle();
	}

	/** The activity that this one starts, waiting for work that a background thread hands on. */
	static Intent started(Activity activity) throws InterruptedException {
		for (int i = 0; i < 200; i++) {
			idle();
			Intent next = shadowOf(activity).getNextStartedActivity();
			if (next != null)
				return next;
			Thread.sleep(50);
		}
		throw new AssertionError("no activity started");
	}

	static String screen(Intent intent) {
		assertNotNull(intent);
		return intent.getComponent().getClassName();
	}

	static List<ShadowAlarmManager.ScheduledAlarm> alarms() {
		return shadowOf((AlarmManager) app().getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms();
	}

	/** Points the Graph replacement at a new folder whose me/friends holds these friends. */
	static void graphFriends(String... friends) throws IOException {
		File folder = Files.createTempDirectory("graph").toFile();
		new File(folder, "me").mkdir();
		FileWriter out = new FileWriter(new File(folder, "me/friends"));
		out.write("{\"data\":[" + String.join(",", friends) + "]}");
		out.close();
		System.setProperty(AsyncFacebookRunner.GRAPH_URL, folder.toURI().toString());
	}
}
