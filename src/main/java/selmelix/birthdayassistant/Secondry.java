/*
 * Settings screen for the secondary birthday alarm. onCreate fills the time picker and spinner
 * from the stored row of MyAdapter.getSAlarm, or from the current time and index 0 when no row
 * exists. Set maps the spinner position to a day offset and label, stores them with setSAlarm, and
 * always calls cancel first. When the position is not OFF, it schedules MyAlarmService1 once right
 * away and then daily from midnight. cancel must rebuild the same intent and request codes 2 and 3
 * so that AlarmManager matches the alarms set earlier.
 */
package selmelix.birthdayassistant;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TimePicker;

import java.util.Calendar;

public class Secondry extends Activity {

	/**
	 * days_count1 is the number of days before the birthday, with -1 meaning off; it is reset on
	 * each Set click.
	 */
	int hour, minute,days_count1=0 ,curDay1=0;
	Spinner sSecondry;
	TimePicker stimePicker;
	long millies,remainTime;
	Button setSAlarm, setSCancel;
	MyAdapter myadap1;
	Cursor cursor=null;
	/**
	 * Label stored with the alarm and shown in the confirmation dialog.
	 */
	private String myStatus1 = "OFF";
	int myIndex1 = 0;
	
	/**
	 * Request code 2 is the one-shot alarm and 3 the daily repeating one; cancel relies on the
	 * same codes.
	 */
	private PendingIntent pendingSIntent,pendingSIntent1;
	SQLiteDatabase db;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setsalarm);

		sSecondry = (Spinner) findViewById(R.id.setsalarm);

		myadap1 = new MyAdapter(Secondry.this);
		db = myadap1.getWritableDatabase();
		
		Calendar calcal = Calendar.getInstance();
        calcal.setTimeInMillis(System.currentTimeMillis());
        
		cursor = myadap1.getSAlarm();
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			// Stored row layout as read here: column 1 hour, column 2 minute, column 4 spinner
			// index.
			myIndex1 = cursor.getInt(4);
			hour = cursor.getInt(1);
			minute = cursor.getInt(2);
			cursor.close();
			// The writable database opened above is closed in both branches.
			db.close();
		}else {
			myIndex1 = 0;
			hour= calcal.get(Calendar.HOUR_OF_DAY);
			minute= calcal.get(Calendar.MINUTE);
			if (cursor != null)
				cursor.close();
			db.close();
		}

		setSAlarm = (Button) findViewById(R.id.setSAlarm);
		setSCancel = (Button) findViewById(R.id.setSCancel);
		// ------- Time Picker -------------
		stimePicker = (TimePicker) findViewById(R.id.stimePicker);
		// The 24-hour view matches the stored 0 to 23 hour values.
		stimePicker.setIs24HourView(true);
		stimePicker.setCurrentHour(hour);
		stimePicker.setCurrentMinute(minute);
		// ---------------------------------

		// @@@@@@@@@@@  for Secondary Alarm Time @@@@@@@@@@@@@@@@@@@

		String[] values1 = {"OFF","On BirthDay", "1 Day Before BirthDay", "2 Days Before BirthDay","3 Days Before BirthDay","4 Days Before BirthDay","5 Days Before BirthDay","6 Days Before BirthDay", "1 Week Before BirthDay", "2 Weeks Before BirthDay","1 Month Before BirthDay" };
		// Positions here must line up with the index mapping in the Set click, e.g. position 9
		// maps to 14 days and position 10 to 30.
		ArrayAdapter<String> adapter1 = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, values1);
		adapter1
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		sSecondry.setAdapter(adapter1);
		sSecondry.setSelection(myIndex1);
		// Both callbacks are empty; the selection is read only when Set is pressed.
		sSecondry.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {

			public void onItemSelected(AdapterView<?> parent, View v,
					int pos, long row) {

			}

			public void onNothingSelected(AdapterView<?> arg0) {

			}

		});
		
		//--------- Set Alarm ------------------------------------
		setSAlarm.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				// check_time is today's midnight; a click at 15:30 gives 00:00 of the same day,
				// which is already past, so AlarmManager fires the repeating alarm immediately and
				// then every 24 hours.
				Calendar check_time = Calendar.getInstance();
				check_time.set(Calendar.HOUR_OF_DAY, 0);
				check_time.set(Calendar.MINUTE, 0);
				check_time.set(Calendar.SECOND, 0);
				check_time.set(Calendar.MILLISECOND, 0);
				
				
				int index1 = sSecondry.getSelectedItemPosition();
				
				// Spinner positions 1 to 7 map to 0 to 6 days, position 8 to 7, position 9 to 14
				// and position 10 to 30; position 0 means off.
				if (index1 == 0) {
					days_count1 = -1;
					myStatus1 = "Off";
				} else if (index1 == 1) {
					days_count1 = 0;
					myStatus1 = "On BirthDay";
				} else if (index1 == 2) {
					days_count1 = 1;
					myStatus1 = "1 Day Before BirthDay";
				} else if (index1 == 3) {
					days_count1 = 2;
					myStatus1 = "2 Days Before BirthDay";
				} else if (index1 == 4) {
					days_count1 = 3;
					myStatus1 = "3 Days Before BirthDay";
				} else if (index1 == 5) {
					days_count1 = 4;
					myStatus1 = "4 Days Before BirthDay";
				} else if (index1 == 6) {
					days_count1 = 5;
					myStatus1 = "5 Days Before BirthDay";
				}
				else if (index1 == 7) {
					days_count1 = 6;
					myStatus1 = "6 Days Before BirthDay";
				}
				else if (index1 == 8) {
					days_count1 = 7;
					myStatus1 = "One Week Before BirthDay";
				}
				else if (index1 == 9) {
					days_count1 = 14;
					myStatus1 = "Two Weeks Before BirthDay";
				}
				else if (index1 == 10) {
					days_count1 = 30;
					myStatus1 = "1 Month Before BirthDay";
				}
				
				int hour1 = stimePicker.getCurrentHour();
				int minute1 = stimePicker.getCurrentMinute();
				
				// ---- for setting time for Database ----

				db = myadap1.getWritableDatabase();
				// The choice is saved before any scheduling, including off, which stores days -1
				// and index 0.
				myadap1.setSAlarm(myStatus1, hour1, minute1,days_count1,index1);
				db.close();
				// -----------------------------------------
				if (index1 == 0) {
					
					cancel();
					
				} else {

		          	// Existing alarms are cleared before new ones are set, so repeated Set clicks
		          	// leave only one pair active.
		          	cancel();
			
						Intent myIntent1 = new Intent(Secondry.this,MyAlarmService1.class);   //------- create Pending Intent -----------
			            
						// The same intent is used under two request codes so that the one-shot and
						// repeating alarms stay separate PendingIntents.
						pendingSIntent = PendingIntent.getService(Secondry.this, 2, myIntent1, 0);
						pendingSIntent1 = PendingIntent.getService(Secondry.this, 3, myIntent1, PendingIntent.FLAG_UPDATE_CURRENT); 
						
			            AlarmManager alarmManager1 = (AlarmManager)getSystemService(ALARM_SERVICE);
			            AlarmManager alarmManager2 = (AlarmManager)getSystemService(ALARM_SERVICE);
			            Calendar calendar1 = Calendar.getInstance();
			            calendar1.setTimeInMillis(System.currentTimeMillis());
			          
			          // The one-shot alarm uses the current time, so MyAlarmService1 starts
			          // straight away.
			          alarmManager1.set(AlarmManager.RTC_WAKEUP, calendar1.getTimeInMillis(), pendingSIntent);
			          // The service runs every midnight from today.
			          alarmManager2.setRepeating(AlarmManager.RTC_WAKEUP, check_time.getTimeInMillis() , AlarmManager.INTERVAL_DAY ,pendingSIntent1);
			} 
				if (index1 == 0) {
					AlertDialog al = new AlertDialog.Builder(Secondry.this).create();
					al.setTitle("Information");
					al.setIcon(android.R.drawable.ic_dialog_info);
					al.setMessage("Alarm is OFF");
					al.setButton("OK",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									Intent intent = new Intent(Secondry.this,Setting.class);
									startActivity(intent);
									finish();
								}
							});
					
					// Cancel only closes the dialog and keeps this screen open; OK returns to
					// Setting.
					al.setButton2("Cancel",new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int which) {
												
						}
					});
					al.show();
				} else {
				// ---------- For Alert Message ------------
					AlertDialog al = new AlertDialog.Builder(Secondry.this).create();
					al.setTitle("Information");
					al.setIcon(android.R.drawable.ic_dialog_info);
					// Minutes are zero-padded, e.g. 9:05 shows as "9:05".
					String alarm= "Secondry Alarm is SET\n'"+myStatus1+"'\nTime: "+hour1+":"+String.format("%02d", minute1);
					al.setMessage(alarm);
					al.setButton("OK",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									Intent intent = new Intent(Secondry.this,Setting.class);
									startActivity(intent);
									finish();
									}
							});
					al.show();
				}
			}
		});

		// <<<<<<<<<<<<<<<<<<<  -------- Back To Settings -------- >>>>>>>>>>>>>>>>>>>>>>
				setSCancel.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						Intent intent = new Intent(Secondry.this,Setting.class);
						startActivity(intent);
						finish();
					}
				});

	}
	
	//    ------ Cancel the Alarm  -----------------
	
		public void cancel() {
			AlarmManager am = (AlarmManager)getSystemService(ALARM_SERVICE);
			AlarmManager am1 = (AlarmManager)getSystemService(ALARM_SERVICE);
			
			// The intent and request codes must match those used when scheduling, or
			// AlarmManager.cancel would find nothing to remove.
			Intent myIntent1 = new Intent(Secondry.this,MyAlarmService1.class);
			
			pendingSIntent = PendingIntent.getService(Secondry.this, 2, myIntent1, 0);
			pendingSIntent1 = PendingIntent.getService(Secondry.this, 3, myIntent1, PendingIntent.FLAG_UPDATE_CURRENT);
			
			am1.cancel(pendingSIntent1);
			am.cancel(pendingSIntent);
			
			// The PendingIntents themselves are also cancelled once their alarms are removed.
			pendingSIntent.cancel();
			pendingSIntent1.cancel();
			
			// Finally calls MyAlarmService1's static cancel with this activity as the context.
			MyAlarmService1.cancel(Secondry.this);
		}	
}
