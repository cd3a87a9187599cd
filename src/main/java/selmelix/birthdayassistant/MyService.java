/*
 * Schedules the two checking services from the saved settings and then stops itself. For the
 * primary and then the secondary settings row, a day offset other than -1 starts the matching
 * service at once and again daily, first at today's midnight. MyAlarmService and MyAlarmService1
 * then decide each time whether a birthday broadcast is due.
 */
package selmelix.birthdayassistant;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.database.Cursor;
import android.os.IBinder;

import java.util.Calendar;

public class MyService extends Service{
   
	PendingIntent pendingIntent;
	PendingIntent pendingSIntent;
	PendingIntent pendingIntent1;
	PendingIntent pendingSIntent1;

	
	@Override
	public void onCreate() {
		
	}


	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);

		
		Intent myIntent ;	
		Calendar check_time= Calendar.getInstance();  
		// Today at 00:00:00.000, which is already past when this runs, so the repeating alarm
		// first fires at once and then every 24 hours.
		check_time.set(Calendar.HOUR_OF_DAY, 00);
		check_time.set(Calendar.MINUTE, 00); 
		check_time.set(Calendar.SECOND, 00);
		check_time.set(Calendar.MILLISECOND, 00);
		
		Cursor myCursor;

		int myStatus ;
		
		
		MyAdapter check_adap = new MyAdapter(this);

		//Set Primary alarm
		myCursor=check_adap.getPAlarm();
		if(myCursor!=null){
		if(myCursor.getCount()>0){
			myCursor.moveToFirst();
		
			// Column 3 is the day offset; Primary stores -1 for OFF, which skips scheduling.
			myStatus = myCursor.getInt(3);	
			
			if(myStatus!=-1){
				myIntent = new Intent(this, MyAlarmService.class);	
					
				// Two request codes give two distinct PendingIntents, so the immediate one-shot
				// and the daily repeat do not replace each other.
				pendingIntent = PendingIntent.getService(this, 0, myIntent, 0);
				pendingIntent1= PendingIntent.getService(this, 455, myIntent,	PendingIntent.FLAG_UPDATE_CURRENT);
				AlarmManager	alarmManager = (AlarmManager)getSystemService(ALARM_SERVICE); 
				AlarmManager	alarmManager1 = (AlarmManager)getSystemService(ALARM_SERVICE); 
				   
				Calendar NewCalendarObj = Calendar.getInstance(); 
				NewCalendarObj.setTimeInMillis(System.currentTimeMillis());
				    
				alarmManager.set(AlarmManager.RTC_WAKEUP,NewCalendarObj.getTimeInMillis(), pendingIntent);
				alarmManager1.setRepeating(AlarmManager.RTC_WAKEUP,  check_time.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pendingIntent1);
				
			}   
        }
		// Closed only when getPAlarm returned a cursor; an empty one is closed without scheduling.
		myCursor.close();
		}

		//Set Secondary Alarm...
		
		
		myCursor=check_adap.getSAlarm(); 
		if(myCursor!=null){
		if(myCursor.getCount()>0){
			myCursor.moveToFirst();
			
			myStatus = myCursor.getInt(3);
		
			if(myStatus!=-1){
		
				myIntent = new Intent(this, MyAlarmService1.class);	
					
				// Request codes 232323 and 232324 keep the secondary service's alarms apart from
				// the primary ones and from each other.
				pendingSIntent = PendingIntent.getService(this, 232323, myIntent, 0);
				pendingSIntent1= PendingIntent.getService(this, 232324, myIntent,	PendingIntent.FLAG_UPDATE_CURRENT);

				
				AlarmManager	alarmSManager = (AlarmManager)getSystemService(ALARM_SERVICE); 
				AlarmManager	alarm1SManager = (AlarmManager)getSystemService(ALARM_SERVICE); 
	 
				Calendar NewCalObj = Calendar.getInstance(); 
				NewCalObj.setTimeInMillis(System.currentTimeMillis());
				    
				alarmSManager.set(AlarmManager.RTC_WAKEUP,NewCalObj.getTimeInMillis(), pendingSIntent);		 
				// The same midnight start as the primary repeat, so the secondary check also runs
				// immediately and then daily.
				alarm1SManager.setRepeating(AlarmManager.RTC_WAKEUP,  check_time.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pendingSIntent1);

			} 

		}
		myCursor.close();
		}

		// Both alarms are scheduled or skipped, so the service stops.
		stopSelf();
	}


	@Override
	public boolean onUnbind(Intent intent) {
		
		return super.onUnbind(intent);
	}
  
	@Override
	public IBinder onBind(Intent arg0) {
		// Only started; binding is refused.
		return null;
	}
    
	 @Override
	public void onDestroy() {
	        super.onDestroy();
	    }

	}
