/*
 * Does the same birthday check as the primary service, but for the secondary alarm. It reads the
 * secondary settings row and the users table through MyAdapter, and drops users for which
 * check_block returns true. It matches users whose birth day-of-year minus the secondary offset
 * equals today's day-of-year. It schedules a broadcast to AlarmDisplay under request code 2 with
 * "secondry" status extras, or cancels it when the status is "Off" or the time has passed. Request
 * code 2 keeps this PendingIntent separate from the primary one on code 0.
 */
package selmelix.birthdayassistant;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.CursorIndexOutOfBoundsException;
import android.os.IBinder;

import java.util.ArrayList;
import java.util.Calendar;

public class MyAlarmService1 extends Service{
	
	/**
	 * Assigned only when the secondary broadcast is scheduled; the static cancel does not use it.
	 */
	private PendingIntent pendingSIntent;
	MyAdapter letsAdap1;
	int ii=0;
	
	@Override
	public void onCreate() {
		
	}

	@Override
	public void onStart(Intent intent, int startId) {
		
		super.onStart(intent, startId);
		
		String names2;
		String ids2;
		int db_days_count;
		ArrayList<String> names_2 = new ArrayList<String>();
		ArrayList<String> ids_2= new ArrayList<String>();
		ArrayList<Integer> day_of_birth1 = new ArrayList<Integer>() ;
		ArrayList<String> names1 = new ArrayList<String>();
		ArrayList<String> ids1= new ArrayList<String>();
		ArrayList<String> gender1 = new ArrayList<String>();
		// Ends up as the gender of the last matching user; the default is sent only if it is never
		// overwritten, which cannot happen once alarm1 is true.
		String gender2="ff2";
		boolean set_Alarm;
		
		Calendar check_time= Calendar.getInstance();
		check_time.setTimeInMillis(System.currentTimeMillis());
		int cur_hour=check_time.get(Calendar.HOUR_OF_DAY);
		int cur_min=check_time.get(Calendar.MINUTE);
		boolean alarm1=false;
				
		
		letsAdap1 = new MyAdapter(this);   
		
		try {
			Cursor myCursor1=letsAdap1.getSAlarm();
			Cursor secCursor1=letsAdap1.getUsers();
			
			// Null cursors leave any existing schedule untouched.
			if(myCursor1!=null && secCursor1!=null){
				myCursor1.moveToFirst();
				secCursor1.moveToFirst();
				// Settings columns: 0 status, 1 hour, 2 minute, 3 days before the birthday. Only
				// the first row is used, and an empty table throws into the catch below.
				String myStatus = myCursor1.getString(0); 
				int myHour1 = myCursor1.getInt(1);
				int myMinute1 = myCursor1.getInt(2);
				int myDays1= myCursor1.getInt(3);
				myCursor1.close();
				
				// True when the alarm minute is now or later: at 09:10, an alarm for 09:10 or
				// 10:00 qualifies, but one for 09:05 does not.
				if (myHour1>cur_hour ){
					set_Alarm=true;
				}
				else if(cur_hour==myHour1){
					if(myMinute1>=cur_min){
						set_Alarm=true;
					}
					else{
						set_Alarm=false;
					}
				}
				else{
					set_Alarm=false;
				}
				


	 		   // Only the status text "Off", in any case, disables this alarm; a passed time
	 		   // cancels as well.
	 		   if(!myStatus.equalsIgnoreCase("Off") && set_Alarm){ 
				    Calendar myCal1= Calendar.getInstance();
				    int current_day=myCal1.get(Calendar.DAY_OF_YEAR);
				    
				    int max_dayx=myCal1.getActualMaximum(Calendar.DAY_OF_YEAR);
				    
				    // Use the day-of-year column that matches the length of the current year
				   	if( max_dayx== 365){  
				    	// Assumes the users cursor has a row: it reads columns 0 id, 1 name, 5
				    	// gender, and the day-of-year from column 4 in a 365-day year or column 3
				    	// otherwise.
				    	do{
				    	db_days_count=secCursor1.getInt(4);
				    	day_of_birth1.add(db_days_count);
				    	
				    	names2=secCursor1.getString(1);
				    	names_2.add(names2);
				    	ids2=secCursor1.getString(0);
				    	ids_2.add(ids2);
				    	gender1.add(secCursor1.getString(5));
				    	
				    	
				    	}while(secCursor1.moveToNext());
				    	secCursor1.close();
				    	
				    }
			
				   	else{
				    	do{
				    	db_days_count=secCursor1.getInt(3);
				    	day_of_birth1.add(db_days_count);
				    	
				    	names2=secCursor1.getString(1);
				    	names_2.add(names2);
				    	ids2=secCursor1.getString(0);
				    	ids_2.add(ids2);
				    	gender1.add(secCursor1.getString(5));
				    	}while(secCursor1.moveToNext());	
				    	secCursor1.close();
				    }
				    
				    // Removes blocked users from all four lists at one index so they stay aligned;
				    // i-- rechecks the shifted element.
				    for(int i=0;i<ids_2.size();i++){
				    	if(letsAdap1.check_block(ids_2.get(i))){
				    		ids_2.remove(i);
				    		names_2.remove(i);
				    		day_of_birth1.remove(i);
				    		gender1.remove(i);
				    		i--;
				    	}
				    }
				    
				    
				    for(int i=0;i<day_of_birth1.size();i++){
				    	
				    	// A birth day of 50 with an offset of 7 matches on day 43. Results below 1
				    	// lie in next year and are counted on from the end of this year.
				    	int check_day=day_of_birth1.get(i)-myDays1;
				    	if(check_day<1) check_day+=max_dayx;
				    
				    	if(current_day==check_day){
				    	alarm1=true;
				    	
				    	// Every matching user is added, so one broadcast can announce several
				    	// birthdays.
				    	names1.add(names_2.get(i));
				    	ids1.add(ids_2.get(i));
				    	gender2=gender1.get(i);
				    	
				    	}
				    }
				    
				    if(alarm1){  
				    
				    // The earlier broadcast is dropped first so that getBroadcast returns a new
				    // PendingIntent with the extras below.
				    cancel(this);
				    Intent myIntent = new Intent(this, AlarmDisplay.class);
				    
				    myIntent.putStringArrayListExtra("names", names1);
				    myIntent.putStringArrayListExtra("ids", ids1);
				    myIntent.putExtra("gender1", gender2); 
				    // Both check_alarm and alarm_status carry "secondry", while the primary
				    // service sends only alarm_status "primary".
				    myIntent.putExtra("check_alarm","secondry");
				    myIntent.putExtra("alarm_status", "secondry");
				    myIntent.putExtra("days", myDays1);
				    
				    // Request code 2 must equal the one in cancel, or the cancel would not find
				    // this alarm.
				    pendingSIntent = PendingIntent.getBroadcast(this, 2, myIntent, 0);  
				    
					AlarmManager	alarmSManager = (AlarmManager)getSystemService(ALARM_SERVICE); 
					
				    // Trigger is today at the set hour and minute with zero seconds; if that
				    // minute has already begun, the time is slightly past and the alarm is
				    // delivered immediately.
				    Calendar calendarS = Calendar.getInstance();
				    calendarS.set(Calendar.MILLISECOND, 00);
				    calendarS.set(Calendar.SECOND, 00); 
				    calendarS.set(Calendar.HOUR_OF_DAY, myHour1);
				    calendarS.set(Calendar.MINUTE, myMinute1);
				    alarmSManager.set(AlarmManager.RTC_WAKEUP,calendarS.getTimeInMillis(), pendingSIntent);
				    
				    System.out.println("Secondry alarm done in service");
				
				    }
				    
				    // Ends the scheduling path; the cancel branch runs only when this alarm is off
				    // or already past for today.
				    return;  
					  
				   
		     }
			   else{
   				// Cancels through an equal PendingIntent, since a new instance has none of its own.
   				secCursor1.close();
   				cancel(this);
	 			System.out.println("Secondry Alarm Cancelled");	
				   
			}
			}
				
        }
        catch (CursorIndexOutOfBoundsException e){
        }
        
        catch(Exception e){
        }


    }
 
	@Override
	public boolean onUnbind(Intent intent) {
		
		return super.onUnbind(intent);
	}

	@Override
	public IBinder onBind(Intent arg0) {
		// Only started, never bound.
		return null;
	}
    
	 @Override
	public void onDestroy() {
	        super.onDestroy();
	    }
	 
	  /**
	   * Rebuilds the secondary PendingIntent (AlarmDisplay, request code 2) to remove it from
	   * AlarmManager, then cancels the PendingIntent so later scheduling creates a fresh one.
	   */
	  public static void cancel(Context ctx) {
       
       AlarmManager amm = (AlarmManager)ctx.getSystemService(ALARM_SERVICE);
       Intent intent = new Intent(ctx, AlarmDisplay.class);
       PendingIntent pendingSIntent = PendingIntent.getBroadcast(ctx, 2, intent, 0);
       amm.cancel(pendingSIntent);
       pendingSIntent.cancel();
   }
	 
	

}
