/*
 * Receiver that either restarts MyService after boot or a clock change, or turns an alarm
 * broadcast into the Alarm screen. For an alarm broadcast it reads the names, ids, day offset,
 * gender and alarm_status extras, joins the names into one phrase and forwards everything to Alarm
 * in a new task.
 */
package selmelix.birthdayassistant;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;

public class AlarmDisplay extends BroadcastReceiver {

	Context ct;

	ArrayList<String> myNames = new ArrayList<String>();
	ArrayList<String> myIds = new ArrayList<String>();
	String myGender = null;

	int days = 0;
	String myFrGender = "ff";
	private int fb = 0;
	AlertDialog builder;
	String nameText;

	@Override
	public void onReceive(Context context, Intent intent) {
		ct = context;
		if ("android.intent.action.BOOT_COMPLETED".equals(intent.getAction())
				|| "android.intent.action.TIME_SET".equals(intent.getAction())) {

			Intent myIntent = new Intent(context, MyService.class);
			context.startService(myIntent);
			
		}

		else {

			myNames.clear();

			Bundle ex = intent.getExtras();

			StringBuilder myFrNames = new StringBuilder();
			myNames = ex.getStringArrayList("names");
			myIds = ex.getStringArrayList("ids");
			String alarm_status = ex.getString("alarm_status");

			days = ex.getInt("days");

			myGender = ex.getString("gender1");

			// A single name sets fb to 1 and forwards its gender, which Alarm uses for his or her
			// wording; an empty list leaves nameText as it was.
			if (myNames.size() == 1) {
				nameText = myNames.get(0);
				myFrGender = myGender;
				fb = 1;
			}
			if (myNames.size() > 1) {
				// Example: for Ann, Bob and Cy the loop builds "Ann, Bob, ", cutting the last two
				// characters gives "Ann, Bob", and the last name is appended to give "Ann, Bob and
				// Cy".
				for (int i = 0; i < myNames.size() - 1; i++) {
					myFrNames.append(myNames.get(i) + ", ");
				}
				nameText = myFrNames.toString();
				nameText = nameText.substring(0, nameText.length() - 2);

				String lastName = myNames.get(myNames.size() - 1);

				nameText = nameText + " and " + lastName;
				

			}
			Intent i = new Intent(context, Alarm.class);
			// NEW_TASK is required when starting an activity from a receiver's context.
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_CLEAR_TOP);
			i.putExtra("data", nameText);
			i.putStringArrayListExtra("ids", myIds);
			i.putExtra("days", days);
			i.putExtra("gender", myFrGender);
			i.putExtra("fb", fb);
			i.putExtra("alarm_status", alarm_status);
			i.putExtra("NotifID", 1);
			context.startActivity(i);

		}

	}

}
