/*
 * Lets the user pick how many days before a birthday the primary alarm fires, and at what time. It
 * fills the spinner and 24-hour time picker from the saved row, or uses the current time if there
 * is none. Pressing Set maps the spinner position to a day offset and status text, saves them with
 * MyAdapter.setPAlarm, and cancels earlier schedules. Unless OFF was chosen, it starts
 * MyAlarmService now and daily from midnight, then shows a dialog whose OK returns to Setting.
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

public class Primary extends Activity{
	
	Button setPAlarm;
	Button setPCancel;
	Spinner sPrimary;
    SQLiteDatabase db;  
    TimePicker ptimePicker;
    Cursor cursor;
    /**
     * -1 means OFF, otherwise the number of days before the birthday; MyService skips scheduling
     * on -1.
     */
    int days_count=0;
    int hour;
    int minute;
    int curDay=0;
    long millies ;
    long remainTime ;
    MyAdapter myadap;
    MyAdapter myadap1;
    Intent myIntent;
    PendingIntent pendingIntent; 
    PendingIntent pendingIntent1;
    /**
     * Stored as the status column; MyAlarmService treats only "Off" (any case) as disabled.
     */
    private String myStatus="OFF";
    int myIndex=0;  //myIndex is just for spinner selection.
      	
 
	@Override 
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setalarm);
		
		
		myadap = new MyAdapter(this); 
		// The database is opened here only so it can be closed once the saved row is read.
		db = myadap.getWritableDatabase();
		myIntent = new Intent(this, MyAlarmService.class);
		    
		Calendar calcal=Calendar.getInstance();
		calcal.setTimeInMillis(System.currentTimeMillis());
		
		sPrimary = (Spinner) findViewById(R.id.psetalarm);
		cursor=myadap.getPAlarm();

			if(cursor!=null && cursor.getCount()>0){    
		       		cursor.moveToFirst();
		       		// Saved row columns: 4 spinner index, 1 hour, 2 minute.
		       		myIndex=cursor.getInt(4);
		       		hour = cursor.getInt(1);
		   		minute= cursor.getInt(2);
		   		cursor.close();
		   		db.close();
		  }
		 else{
		    	myIndex=0;
	 	    	hour = calcal.get(Calendar.HOUR_OF_DAY); 
	 	    	minute= calcal.get(Calendar.MINUTE); 
	 	    	if(cursor!=null) cursor.close();
	 	    	db.close();
	    }
		
		setPAlarm = (Button) findViewById(R.id.setPAlarm);
		setPCancel = (Button) findViewById(R.id.setPCancel);
		ptimePicker = (TimePicker) findViewById(R.id.ptimePicker); 
		
		ptimePicker.setIs24HourView(true);
	    
	    ptimePicker.setCurrentHour(hour);
	    ptimePicker.setCurrentMinute(minute); 
	    	  
		// The position of each label must match the index mapping in the Set handler, from 0 (OFF)
		// to 10 (30 days).
		String[] values = new String[] {"OFF", "On BirthDay", "1 Day Before BirthDay", "2 Days Before BirthDay",
                "3 Days Before BirthDay","4 Days Before BirthDay","5 Days Before BirthDay",
                "6 Days Before BirthDay","1 Week Before BirthDay","2 Weeks Before BirthDay",
                "1 Month Before BirthDay"};  
  		
  	    ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
          android.R.layout.simple_spinner_item, values); 
     
  	    adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
  	    sPrimary.setAdapter(adapter);
  	    sPrimary.setSelection(myIndex);
  	   	// Selection changes are ignored here; the position is read only when Set is pressed.
  	   	sPrimary.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View v,
					int pos, long row) { 
				
			}
			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
				
			}});
	  	   	
			  			
			setPAlarm.setOnClickListener(new View.OnClickListener() {	
				
				@Override
				public void onClick(View v) {
				
				// Today's midnight serves as the first time for the daily repeat.
				Calendar check_time= Calendar.getInstance();  
				check_time.set(Calendar.HOUR_OF_DAY, 00);
				check_time.set(Calendar.MINUTE, 00);  
				check_time.set(Calendar.SECOND, 00);
				check_time.set(Calendar.MILLISECOND, 00);

				int index =sPrimary.getSelectedItemPosition(); 
				
				
				// Index to offset: 0 gives -1 (OFF), 1 to 7 give 0 to 6 days, 8 gives 7, 9 gives
				// 14, 10 gives 30.
				if(index==0){
					days_count=-1;
					myStatus="Off";
				}
				else if(index==1 ){
			  	   	days_count=0;
				  	myStatus="On BirthDay";
					       
				}
			  	   	     
			  	else if(index==2 ){
				  	days_count=1;
				  	myStatus="1 Day Before BirthDay";
			  	   	
			  	}
			  	    
			  	else if(index==3 ){
				  	days_count=2;
				  	myStatus="2 Days Before BirthDay";
			  	   	
			  	}
			  	    
			  	else if(index==4 ){
				  	days_count=3;
				  	myStatus="3 Days Before BirthDay";
			  	   	
			  	}
			  	else if(index==5 ){
				  	days_count=4;
				  	myStatus="4 Days Before BirthDay";
			  	   	
			  	}
			  	else if(index==6 ){
				  	days_count=5;
				  	myStatus="5 Days Before BirthDay";
			  	   	
			  	}
			  	else if(index==7 ){
				  	days_count=6;
				  	myStatus="6 Days Before BirthDay";
			  	   	
			  	}
			  	else if(index==8 ){
				  	days_count=7; 
				  	myStatus="One Week Before BirthDay";
			  	   	
			  	}
			  	else if(index==9 ){
				  	days_count=14;
				  	myStatus="Two Weeks Before BirthDay";
			  	   	
			  	}
			  	    
			  	else if(index==10 ){
				  	days_count=30;
				  	myStatus="1 Month Before BirthDay";
			  	   	
			  	}
				  		   					
			 	hour = ptimePicker.getCurrentHour(); 
		 		minute= ptimePicker.getCurrentMinute();
		 		// Saves the index too, so the spinner shows this choice the next time the screen
		 		// opens.
		 		myadap.setPAlarm(myStatus,hour,minute,days_count,index);
		 		
		 	
		 		if(index==0){
							System.out.println("alarm cancelled called");
							// OFF only removes the service alarms and the pending broadcast;
							// nothing new is scheduled.
							cancel();			 			
		 		}
		 		
		 		else{
		 			
		 			// Clears the schedule for the old time first, so only the new setting stays
		 			// active.
		 			cancel();
					Intent myNewIntent = new Intent(Primary.this, MyAlarmService.class);  
					 
					Calendar NewCalendarObj = Calendar.getInstance(); 
					AlarmManager	alarmManager = (AlarmManager)getSystemService(ALARM_SERVICE); 
					AlarmManager	alarmManager1 = (AlarmManager)getSystemService(ALARM_SERVICE); 
					NewCalendarObj.setTimeInMillis(System.currentTimeMillis());
					    
					// Request codes 0 and 1 must match those in cancel, or the old alarms could
					// not be removed.
					pendingIntent = PendingIntent.getService(Primary.this, 0, myNewIntent, 0);
					pendingIntent1= PendingIntent.getService(Primary.this, 1, myNewIntent,	PendingIntent.FLAG_UPDATE_CURRENT);
			
					alarmManager.set(AlarmManager.RTC_WAKEUP,NewCalendarObj.getTimeInMillis(), pendingIntent);
					// Because midnight has passed, the first repeat runs immediately, and
					// MyAlarmService then runs every 24 hours.
					alarmManager1.setRepeating(AlarmManager.RTC_WAKEUP,  check_time.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pendingIntent1);
					 		 		
		 		}

		 		
		   		if(index==0){ 
		   		AlertDialog al = new AlertDialog.Builder(Primary.this).create();
		 		al.setTitle("Information");
				al.setIcon(android.R.drawable.ic_dialog_info);
				al.setMessage("Alarm is OFF"); 
				al.setButton("OK",new   
	                    DialogInterface.OnClickListener() {                        
					public void onClick(DialogInterface dialog, int which) {                     
						Intent intent = new Intent(Primary.this, Setting.class);
		 	            startActivity(intent);
		 	            finish();
					}
	             });
				
			 
	             // Only dismisses the dialog and stays on this screen.
	             al.setButton2("Cancel",new  
	                    DialogInterface.OnClickListener() {                             
	                             public void onClick(DialogInterface dialog, int which) {       
	                             }       
	             });      
	             
			    al.show();   
				
		 		}
		   		else{
		 			
		 		AlertDialog al = new AlertDialog.Builder(Primary.this).create();
		 		al.setTitle("Information");
				al.setIcon(android.R.drawable.ic_dialog_info);
				// The minute is zero-padded, so 09:05 shows as "9:05".
				String alarm =  "Primary Alarm is SET" + '\n' + '\''+ myStatus+'\'' + '\n'+ "Time: " +hour+ ":" + String.format("%02d", minute) ;	  
		 		al.setMessage(alarm);
		 				 					 				
		 		al.setButton("OK",new   
	                    DialogInterface.OnClickListener() {                        
					public void onClick(DialogInterface dialog, int which) {                     
						Intent intent = new Intent(Primary.this, Setting.class);
		 	            startActivity(intent);
		 	            finish();
	                    }
	             });
				 
			    al.show();
				  
		 		}	 			 			
			}
			});
			
			setPCancel.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(Primary.this, Setting.class);
		            startActivity(intent);
		            finish();
				} 
			}); 
	}

	/**
	 * Rebuilds PendingIntents equal to those scheduled in the Set handler (MyAlarmService, codes 0
	 * and 1) so AlarmManager can match and cancel them. MyAlarmService.cancel then removes any
	 * broadcast already scheduled for AlarmDisplay.
	 */
	public void cancel(){
	
	  AlarmManager am = (AlarmManager)getSystemService(ALARM_SERVICE);  
	  AlarmManager am1 = (AlarmManager)getSystemService(ALARM_SERVICE);  

	  Intent myNewIntent = new Intent(Primary.this, MyAlarmService.class);
	   PendingIntent pendingIntent = PendingIntent.getService(Primary.this, 0, myNewIntent, 0);
	   PendingIntent pendingIntent1= PendingIntent.getService(Primary.this, 1, myNewIntent,	PendingIntent.FLAG_UPDATE_CURRENT);
	   
	   am.cancel(pendingIntent);
	   am1.cancel(pendingIntent1);
	   pendingIntent.cancel();
	   pendingIntent1.cancel();
	   
	  MyAlarmService.cancel(this); 
	   
	}

	}
