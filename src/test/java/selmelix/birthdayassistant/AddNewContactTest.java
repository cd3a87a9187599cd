/*
 * Drives the add-contact screen through Robolectric. The helpers fill in a name, a phone number
 * and a date picked in the date dialog, optionally pick and crop a photo, then press save. The
 * tests check the order in which missing fields and the missing alarm are asked for, the row
 * written to the users table, the block-table entry for a reminder turned off, and the toast shown
 * when no crop app exists. fill and save idle the main looper so that work posted by the dialog or
 * the screen has run before the asserts.
 */
package selmelix.birthdayassistant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static selmelix.birthdayassistant.Fixtures.*;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.EditText;
import android.widget.RadioButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AddNewContactTest {

	static AddNewContact open() {
		return Robolectric.buildActivity(AddNewContact.class).setup().get();
	}

	/**
	 * The date is set through the dialog that the birth field opens. DatePickerDialog counts
	 * months from 0, so month 2 is March and the stored date becomes 03/15/1990.
	 */
	static void fill(Activity screen, String name, boolean withDate) {
		((EditText) screen.findViewById(R.id.nname)).setText(name);
		((EditText) screen.findViewById(R.id.ncontact)).setText("5551234");
		if (withDate) {
			screen.findViewById(R.id.nbirth).performClick();
			DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
			picker.updateDate(1990, 2, 15);
			picker.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
			idle();
		}
	}

	static void save(Activity screen) {
		screen.findViewById(R.id.nsave).performClick();
		idle();
	}

	@Test
	public void aContactWithAPhotoIsStoredAndListed() {
		// Without a primary alarm, save asks for one instead, as whatIsMissingIsAskedFor shows.
		// The arguments follow the alarm row read in AlarmSettingTest: label, hour, minute, days
		// before and spinner index.
		new MyAdapter(app()).setPAlarm("On BirthDay", 9, 0, 0, 1);
		ResolveInfo crop = new ResolveInfo();
		crop.activityInfo = new ActivityInfo();
		crop.activityInfo.packageName = "com.example.crop";
		crop.activityInfo.name = "com.example.crop.Crop";
		// Registers an app for the crop intent so that the photo step can go on past the gallery
		// pick. With no app, the screen shows the toast checked in
		// withoutACropAppThePhotoIsRefused.
		shadowOf(app().getPackageManager()).addResolveInfoForIntent(
				new Intent("com.android.camera.action.CROP").setType("image/*"), crop);

		AddNewContact screen = open();
		fill(screen, "Dora", true);
		((RadioButton) screen.findViewById(R.id.female)).setChecked(true);
		ShadowActivity shadow = shadowOf(screen);
		screen.findViewById(R.id.nchange).performClick();
		// The first result request is the gallery pick. Answering it with a content URI makes the
		// screen start the crop request next.
		Intent pick = shadow.getNextStartedActivityForResult().intent;
		shadow.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://com.example.gallery/1")));
		Intent cropIntent = shadow.getNextStartedActivityForResult().intent;
		assertEquals("com.example.crop.Crop", cropIntent.getComponent().getClassName());
		Bitmap cropped = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
		// The crop result carries the bitmap in the data extra, and the test expects a non-null
		// blob in the photo column.
		shadow.receiveResult(cropIntent, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
		save(screen);

		assertEquals("Birthday Added", ShadowToast.getTextOfLatestToast());
		assertEquals(BirthList.class.getName(), screen(shadow.getNextStartedActivity()));
		Cursor users = new MyAdapter(app()).getUsers();
		assertEquals(1, users.getCount());
		users.moveToFirst();
		assertEquals("Dora", users.getString(1));
		// Columns 3 and 4 hold March 15 as a day of year in a leap year and in a common year: 31 +
		// 29 + 15 = 75 and 31 + 28 + 15 = 74, the same pair that Fixtures.friend stores.
		assertEquals("03/15/1990", users.getString(2));
		assertEquals(75, users.getInt(3));
		assertEquals(74, users.getInt(4));
		assertEquals("female", users.getString(5));
		assertNotNull(users.getBlob(6));
		assertEquals("sql", users.getString(7));
		assertEquals("5551234", users.getString(8));
		String id = users.getString(0);
		users.close();
		// The reminder stays on unless it is turned off, so the new id must not be in the block
		// table.
		assertTrue(!new MyAdapter(app()).check_block(id));

		BirthList list = Robolectric.buildActivity(BirthList.class).setup().get();
		// Two rows are expected: one section header and Dora under it.
		assertEquals(2, list.getListAdapter().getCount());
	}

	@Test
	public void whatIsMissingIsAskedFor() {
		AddNewContact screen = open();
		// Each save reports only the first thing missing, in the order name, birthdate, alarm, so
		// the form is completed one step at a time between saves.
		save(screen);
		assertEquals("Name must be defined", message(dialog()));
		fill(screen, "Dora", false);
		save(screen);
		assertEquals("Birthdate must be defined", message(dialog()));
		fill(screen, "Dora", true);
		save(screen);
		assertEquals("Please set an alarm first", message(dialog()));
		press(AlertDialog.BUTTON_POSITIVE);
		assertEquals(Setting.class.getName(), screen(shadowOf(screen).getNextStartedActivity()));
	}

	@Test
	public void aContactWithTheReminderOffIsBlocked() {
		AddNewContact screen = open();
		fill(screen, "Dora", true);
		((RadioButton) screen.findViewById(R.id.aloff)).setChecked(true);
		save(screen);
		Cursor users = new MyAdapter(app()).getUsers();
		users.moveToFirst();
		assertTrue(new MyAdapter(app()).check_block(users.getString(0)));
		users.close();
	}

	@Test
	public void withoutACropAppThePhotoIsRefused() {
		AddNewContact screen = open();
		// No ResolveInfo is registered in this test, so after the gallery pick the crop intent
		// finds no app.
		screen.findViewById(R.id.nchange).performClick();
		ShadowActivity shadow = shadowOf(screen);
		shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://com.example.gallery/1")));
		assertEquals("Can not find image crop app", ShadowToast.getTextOfLatestToast());
	}
}
