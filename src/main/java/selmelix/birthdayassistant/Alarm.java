/*
 * Ringing screen for a birthday reminder, started by AlarmDisplay with names, ids, a day offset, a
 * gender, an fb flag and the alarm_status of the alarm that fired. It wakes the screen with a
 * static wake lock, plays the default alarm sound, shows a non-cancellable dialog, posts a
 * notification and vibrates. The dialog's button ends the alarm: it releases the wake lock,
 * cancels the alarm service named by alarm_status, stops the sound, and then either opens
 * FacebookBirthdaysActivity or just finishes.
 */
package selmelix.birthdayassistant;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.PowerManager;
import android.os.Vibrator;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

public class Alarm extends Activity {

	private static Dialog dialog;

	Ringtone r;
	RingtoneManager manager;
	String gender;
	String gen_status;
	String bstatus;

	int fb = 0;
	String put_alarm = null;

	ArrayList<String> images_id = new ArrayList<String>();
	String final_text = null;
	Uri alert;
	/**
	 * Static so that onCreate can release a lock left by an earlier instance, keeping only the
	 * latest one held.
	 */
	private static PowerManager.WakeLock wakeLock;
	/** Called when the activity is first created. */

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		System.out.println("Alarm called for ringing");

		if (wakeLock != null) {
			wakeLock.release();
		}
		PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE);
		// FULL_WAKE_LOCK with ACQUIRE_CAUSES_WAKEUP turns the screen on as the alarm starts;
		// ON_AFTER_RELEASE keeps it lit briefly after release.
		wakeLock = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK
				| PowerManager.ACQUIRE_CAUSES_WAKEUP
				| PowerManager.ON_AFTER_RELEASE, "APP_TAG");
		wakeLock.acquire();

		Bundle extras1 = getIntent().getExtras();
		String names = extras1.getString("data");
		images_id = extras1.getStringArrayList("ids");
		put_alarm = extras1.getString("alarm_status");
		System.out.println("value of PUT+ALARM is = " + put_alarm
				+ "  in ALARM CLASS");

		System.out.println("images ids found are " + images_id);
		// getInt returns 0 when the extra is missing, which reads as Today.
		int days = extras1.getInt("days");
		fb = extras1.getInt("fb");
		gender = extras1.getString("gender");
		extras1.getInt("NotifID");

		// Only 0 to 7, 14 and 30 have phrases; any other offset leaves bstatus null, and the
		// message then shows the word null.
		if (days == 0) {
			bstatus = "Today";
		} else if (days == 1) {
			bstatus = "Tommorrow";
		} else if (days == 2) {
			bstatus = "after two days";
		} else if (days == 3) {
			bstatus = "after three days";
		} else if (days == 4) {
			bstatus = "after four days";
		} else if (days == 5) {
			bstatus = "after five days";
		} else if (days == 6) {
			bstatus = "after six days";
		} else if (days == 7) {
			bstatus = "after one week";
		} else if (days == 14) {
			bstatus = "after two weeks";
		} else if (days == 30) {
			bstatus = "after one month";
		}

		try {
			// Falls back from the alarm sound to the notification sound to the ringtone; any
			// exception is swallowed so the dialog still appears, and r may then stay null, which
			// the button checks.
			alert = RingtoneManager
					.getDefaultUri(RingtoneManager.TYPE_ALARM);
			if (alert == null) {
				alert = RingtoneManager
						.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
				if (alert == null)
					alert = RingtoneManager
							.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
			}
			r = RingtoneManager.getRingtone(getApplicationContext(), alert);
			r.play();
		} catch (Exception e) {
			
		}
		
		manager = new RingtoneManager(this);

		dialog = new Dialog(Alarm.this);
		dialog.setContentView(R.layout.show_alarm);
		dialog.setTitle("Birthday Reminder");
		dialog.setCancelable(false);

		TextView text = (TextView) dialog.findViewById(R.id.txtdialog);
		ImageView img = (ImageView) dialog.findViewById(R.id.imgdialog);
		img.setImageResource(R.drawable.cake);
		Button btn = (Button) dialog.findViewById(R.id.btndialog);
		btn.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				dialog.dismiss();
				releaseWakeLock();
				
				try {
					
					// Any value other than primary, ignoring case, cancels MyAlarmService1; a
					// missing alarm_status throws here and is only logged.
					if (put_alarm.equalsIgnoreCase("primary"))
						MyAlarmService.cancel(Alarm.this);
					
					else
						MyAlarmService1.cancel(Alarm.this);

				} catch (Exception e) {
					System.out
							.println("Exceptin find in PUT_ALARM in ALARM claass");
				}

				 
				 System.out.println("called dialog button");
					 
				 // The tone is stopped both directly and through the manager.
				 if (r != null && r.isPlaying()) {
					 System.out.println("Ringtone is not null and stoping ringtone");
					 r.stop();
					 	}
				 if (manager != null) {
					 manager.stopPreviousRingtone();
					 	System.out.println("ringtone stop using manager");
					 	}

				// If BirthList, Setting or Search is found among the running services,
				// FacebookBirthdaysActivity is opened before finishing; otherwise the screen just
				// closes.
				if (isMyServiceRunning()) {
					Intent ff = new Intent(Alarm.this, FacebookBirthdaysActivity.class);
					startActivity(ff);
					finish();
				} else {
					finish();
				}
				System.out.println("Activity finish called");

			}

		});

		// fb is 1 only when AlarmDisplay received exactly one name, so singular wording with his
		// or her is used; otherwise the plural their. Example: Ann, female, offset 0 gives Ann
		// celebrates her Birthday Today.
		if (fb == 1) {

			String answer = getGender(gender);
			final_text = names + " celebrates " + answer + " Birthday "
					+ bstatus;
			text.setText(final_text);
		}

		else {
			final_text = names + " celebrate their Birthday " + bstatus;
			text.setText(final_text);
		}

		NotificationManager manger = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		// creating noification object
		Notification notification = new Notification(R.drawable.cake,
				"Birthday Reminder", System.currentTimeMillis());

		// The current time truncated to int serves as both the PendingIntent request code and the
		// notification id, so each alarm posts its own notification instead of replacing the
		// previous one.
		int requestID = (int) System.currentTimeMillis();
		Intent notificationIntent = new Intent(this,
				FacebookBirthdaysActivity.class);
		PendingIntent contentIntent = PendingIntent.getActivity(this,
				requestID, notificationIntent,
				PendingIntent.FLAG_ONE_SHOT);

		CharSequence from = "BirthDay Assistant";
		CharSequence message = final_text;

		notification.setLatestEventInfo(this, from, message, contentIntent);
		notification.flags = Notification.FLAG_AUTO_CANCEL;
		Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
		vibrator.vibrate(700);

		manger.notify(requestID, notification);

		dialog.show();
	}

	public String getGender(String check) {
		// Male, ignoring case, gives his; every other value gives her, and a null gender throws.
		if (check.equalsIgnoreCase("male"))
			gen_status = "his";
		else
			gen_status = "her";
		return gen_status;

	}

	public void releaseWakeLock() {

		if (wakeLock != null) {
			wakeLock.release();

		}
		// Nulling the field makes a second call, or the next onCreate, skip the release.
		wakeLock = null;

	}

	private boolean isMyServiceRunning() {
		ActivityManager manager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
		// Integer.MAX_VALUE asks for every running service; the first matching class name returns
		// true.
		for (ActivityManager.RunningServiceInfo service : manager
				.getRunningServices(Integer.MAX_VALUE)) {
			if ("selmelix.birthdayassistant.BirthList".equals(service.service
					.getClassName()))
				return true;
			else if ("selmelix.birthdayassistant.Setting"
					.equals(service.service.getClassName()))
				return true;
			else if ("selmelix.birthdayassistant.Search"
					.equals(service.service.getClassName()))
				return true;

		}
		return false;
	}
}
