/*
 * Decides, each time it is started, whether the primary birthday alarm should fire today. It reads
 * the primary settings row (status, hour, minute, day offset) and the users table through
 * MyAdapter, and drops users for which check_block returns true. It keeps the users whose birth
 * day-of-year minus the offset equals today's day-of-year. If any match and the alarm time has not
 * passed, it schedules one broadcast to AlarmDisplay at that hour and minute, carrying their names
 * and ids. If the status is "Off" or the time has passed, it cancels that broadcast instead.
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

public class MyAlarmService extends Service{
	
	/**
	 * Written only when a broadcast is scheduled; cancel builds its own equal PendingIntent rather
	 * than reading this field.
	 */
	private PendingIntent pendingIntent;  
	MyAdapter letsAdap;
    
	@Override
	public void onCreate() {
		
	}
    
	@Override
	public void onStart(Intent intent, int startId) {
		
		super.onStart(intent, startId);
		
		String names1;
		String ids1;
		int db_days_count;
		ArrayList<String> names_1 = new ArrayList<String>();
		ArrayList<String> ids_1= new ArrayList<String>();
		ArrayList<Integer> day_of_birth = new ArrayList<Integer>() ;
		ArrayList<String> names = new ArrayList<String>();
		ArrayList<String> ids= new ArrayList<String>();
		ArrayList<String> gender = new ArrayList<String>();
		// Holds the gender of the last matching user, so with several matches only the last one's
		// value is sent.
		String gender1="ff1";
		
		Calendar check_time= Calendar.getInstance();
		check_time.setTimeInMillis(System.currentTimeMillis());
		int cur_hour=check_time.get(Calendar.HOUR_OF_DAY);
		int cur_min=check_time.get(Calendar.MINUTE);
		boolean set_Alarm;
		// Set once any remaining user matches today; only then is a broadcast scheduled.
		boolean alarm=false;
		
		letsAdap = new MyAdapter(this);
		try {
			Cursor myCursor=letsAdap.getPAlarm();
			Cursor secCursor=letsAdap.getUsers();
			
			// With a null cursor nothing is scheduled or cancelled.
			if(myCursor!=null && secCursor!=null){
				myCursor.moveToFirst();
				secCursor.moveToFirst();
				// Only the first settings row is read: column 0 status text, 1 hour, 2 minute, 3
				// days before the birthday. If a table is empty, these reads throw
				// CursorIndexOutOfBoundsException, which the catch below absorbs, so nothing is
				// scheduled.
				String myStatus = myCursor.getString(0); 
				int myHour = myCursor.getInt(1);
				int myMinute = myCursor.getInt(2);
				int myDays= myCursor.getInt(3);
				myCursor.close();
				
				// The alarm time counts as ahead when it is at or after the current minute: at
				// 14:30, an alarm set for 14:30 or 15:00 qualifies, but one for 14:29 does not.
				if (myHour>cur_hour ){
					set_Alarm=true;
				}
				else if(cur_hour==myHour){
					if(myMinute>=cur_min){
						set_Alarm=true;
					}
					else{
						set_Alarm=false;
					}
				}
				else{
					set_Alarm=false;
				}

				
		   // A case-insensitive test, so "Off" and "OFF" both disable; any other status text
		   // enables the alarm.
		   if(!myStatus.equalsIgnoreCase("Off") && set_Alarm){ 
			
				   	Calendar myCal= Calendar.getInstance();
				    int current_day=myCal.get(Calendar.DAY_OF_YEAR);
				    int max_dayx=myCal.getActualMaximum(Calendar.DAY_OF_YEAR);
			    
				    // Use the day-of-year column that matches the length of the current year
				   	if( max_dayx== 365){
				    
				   		// Columns read: 0 id, 1 name, 5 gender, and the birth day-of-year from
				   		// column 4 here; the leap-year branch takes it from column 3.
				   		do{				   		
				    	db_days_count=secCursor.getInt(4);
				    	day_of_birth.add(db_days_count); 
				    	names1=secCursor.getString(1);
				    	names_1.add(names1);
				    	ids1=secCursor.getString(0);
				    	ids_1.add(ids1);
				    	gender.add(secCursor.getString(5));				    	
				    	}while(secCursor.moveToNext());			    
				    	secCursor.close();
				    }
			
				   	else{
				    	do{
				    	db_days_count=secCursor.getInt(3);
				    	day_of_birth.add(db_days_count);
				    	names1=secCursor.getString(1);
				    	names_1.add(names1);
				    	ids1=secCursor.getString(0);
				    	ids_1.add(ids1);				    	
				    	gender.add(secCursor.getString(5));
				    	}while(secCursor.moveToNext());
				    	secCursor.close();
				    }
				    
				    
				    // The four lists are removed at the same index so they stay aligned. The i--
				    // makes the element that shifts into slot i get checked next.
				    for(int i=0;i<ids_1.size();i++){
				    	if(letsAdap.check_block(ids_1.get(i))){
				    		ids_1.remove(i);
				    		names_1.remove(i);
				    		day_of_birth.remove(i);
				    		gender.remove(i);
				    		i--;
				    	}
				    }
				    
				    for(int i=0;i<day_of_birth.size();i++){
				    
				    	// A birth day-of-year of 100 with an offset of 2 matches when today is day
				    	// 98. A result below 1 lies in next year and is counted on from the end of
				    	// this year: a birthday on day 1 gives -1, which matches on the year's
				    	// second-to-last day.
				    	int check_day=day_of_birth.get(i)-myDays;
				    	if(check_day<1) check_day+=max_dayx;
				    
				    	// Several users can match the same day; their names and ids collect in
				    	// order.
				    	if(current_day==check_day){
				    	alarm=true;
				    	names.add(names_1.get(i));
				    	ids.add(ids_1.get(i));
				    	gender1=gender.get(i);
				    	
				    	}
				    
				    }
				    if(alarm){
				    // Cancelling first makes getBroadcast create a fresh PendingIntent with the
				    // new extras, because an existing equal one would keep its old extras.
				    cancel(this);
				    Intent myIntent = new Intent(this, AlarmDisplay.class);
				    
				    myIntent.putStringArrayListExtra("names", names);
				    myIntent.putStringArrayListExtra("ids", ids);
				    myIntent.putExtra("gender1", gender1);
				    myIntent.putExtra("days", myDays);
				    myIntent.putExtra("alarm_status", "primary");
				    
				    AlarmManager	alarmManager = (AlarmManager)getSystemService(ALARM_SERVICE); 
				    // Request code 0 with an Intent for AlarmDisplay matches what cancel builds,
				    // since Intent equality ignores extras.
				    pendingIntent = PendingIntent.getBroadcast(this, 0, myIntent, 0);  
				    
				    // Today's date at the set hour and minute, seconds zeroed. Started at 14:30:40
				    // for a 14:30 alarm, the trigger is already past, and AlarmManager delivers it
				    // at once.
				    Calendar calendar = Calendar.getInstance();  
				    calendar.set(Calendar.SECOND, 00);
				    calendar.set(Calendar.MILLISECOND, 00);
				    calendar.set(Calendar.HOUR_OF_DAY, myHour);
				    calendar.set(Calendar.MINUTE, myMinute);  
				    alarmManager.set(AlarmManager.RTC_WAKEUP,calendar.getTimeInMillis(), pendingIntent);
				    
				    System.out.println("Primary aalrm done in service ");
				    }
				    // After a scheduling pass the service returns; whether or not anyone matched,
				    // no cancel happens on this path.
				    return; 
				   
		     }
		     else{
				// A new service instance has no pendingIntent of its own, so an equal one is
				// built to cancel the broadcast scheduled before.
				secCursor.close();
				cancel(this);
	 			    System.out.println("Alarm Cancelled");	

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
		// Not bindable; the service is only started, through PendingIntent.getService.
		return null;
	}
    
	 @Override
	public void onDestroy() {   
		 
		 
	        super.onDestroy();
	    }
	 
	  /**
	   * Static, so Primary and onStart can remove the broadcast without holding the PendingIntent.
	   * It cancels the alarm and then the PendingIntent itself, so the next getBroadcast builds a
	   * new one.
	   */
	  public static void cancel(Context ctx) {
       
		AlarmManager amm = (AlarmManager)ctx.getSystemService(ALARM_SERVICE);  
       Intent intent = new Intent(ctx, AlarmDisplay.class);
	   PendingIntent pendingIntent = PendingIntent.getBroadcast(ctx, 0, intent, 0);  
	   amm.cancel(pendingIntent);
       pendingIntent.cancel();
   }
 
	}
