/*
 * Settings screen for alarms, Facebook resync and data reset. onCreate reads the primary and
 * secondary alarm rows through MyAdapter to label two buttons, then wires the buttons that open
 * the alarm editors, resync friends, reset data or go back to the birthday list. Refresh
 * authorizes with Facebook, collects the ids already stored into my_Values, then requests
 * me/friends; FriendsRequestListener saves only friends whose id is not in that list, then opens
 * BirthList. Reset asks for confirmation, runs the adapter's onUpgrade from version 0 and logs
 * out, and LogoutRequestListener then returns to Login. The adapter, db and my_Values fields are
 * shared by the authorize callback and FriendsRequestListener, so the callback must fill them
 * before the friends reply is handled.
 */
package selmelix.birthdayassistant;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.facebook.android.AsyncFacebookRunner;
import com.facebook.android.DialogError;
import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class Setting extends Activity {
	
	MyAdapter myadap;
	SQLiteDatabase db;
	
	private String button;
	private String sbutton;
	/**
	 * day and month are overwritten by FriendsRequestListener for each friend it parses.
	 * hour/minutes and hour1/minutes1 hold the primary and secondary alarm times read in onCreate.
	 */
	int day;
	int month;
	int hour;
	int minutes;
	int hour1;
	int minutes1;
	
	Button pspin;
	Button sspin;
	
	AsyncFacebookRunner mAsyncRunner;
	
	MyAdapter adapter;
	/**
	 * Ids already stored, filled in the authorize callback. FriendsRequestListener removes each id
	 * it matches, so a later entry with the same id is no longer found in the list.
	 */
	ArrayList<String> my_Values;
	
	
	Cursor cursor;
	
	Facebook facebook;
	
	ProgressDialog progDailog1;
	
	AlertDialog alert;
	
	ImageView imgBack;
	Button refresh;
	Button reset;
	protected static final int REFRESH_THIS=111;
	
	
	AlertDialog alert1;
	
	boolean adb = false;
	
	
	
	ProgressDialog progDailog;
	

	/**
	 * Field initializers run before the constructor body, so APP_ID is already set when the
	 * Facebook client is built below.
	 */
	String APP_ID = Login.getAppId();
	
	public Setting(){
		facebook=new Facebook(APP_ID);
	
	}
	
	/**
	 * Labels both alarm buttons from the first row of each alarm cursor, then wires the five click
	 * handlers.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.primary);
		
		myadap=new MyAdapter(this);
		
		
		// Opened readable only to read the two alarm rows. It is closed once both are read, and
		// the refresh and reset handlers later open their own databases.
		db=myadap.getReadableDatabase();
		
		pspin = (Button) findViewById(R.id.pspin);
		sspin = (Button) findViewById(R.id.sspin);
		
			Cursor cur =myadap.getPAlarm();
			Cursor cur1 = myadap.getSAlarm();
			
			
			// With no alarm row the label falls back to "OFF". Otherwise column 0 is the label,
			// column 1 the hour and column 2 the minutes.
			if (cur != null && cur.getCount() > 0) {
				
			
				
				cur.moveToFirst();
				button=cur.getString(0);
				
				hour=cur.getInt(1);
				minutes =cur.getInt(2);
				
				// Any label other than "Off" (in any case) is shown with its time. Minutes are
				// zero-padded, so 7:05 shows as "7:05".
				if(button.equalsIgnoreCase("Off"))
				pspin.setText("OFF");
				else
				pspin.setText(button + " at " + hour + ":" + String.format("%02d", minutes));
				
				cur.close();
			}
			else
			{
				button="OFF";	
				pspin.setText(button);
				cur.close();
				}
			
			// The secondary alarm follows the same rules as the primary one above.
			if (cur1 != null && cur1.getCount() > 0) {
				
				
				
				cur1.moveToFirst();
				sbutton=cur1.getString(0);
				
				hour1=cur1.getInt(1);
				minutes1 =cur1.getInt(2);
				
				if(sbutton.equalsIgnoreCase("Off"))
					sspin.setText("OFF");
					else
					sspin.setText(sbutton + " at " + hour1 + ":" + String.format("%02d", minutes1));
				
				cur1.close();
				
			}
			else
			{
				sbutton="OFF";
				sspin.setText(sbutton);
				cur1.close();
				
				}
			
		db.close();
		
		
		imgBack=(ImageView) findViewById(R.id.backsetting);
		
		refresh = (Button) findViewById(R.id.refresh);
		reset = (Button) findViewById(R.id.reset);
		
		// Each alarm button replaces this screen with its editor. finish() removes Setting from
		// the back stack, so coming back needs a new Setting.
		pspin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v)
			{
				Intent intent=new Intent(Setting.this,Primary.class);
				startActivity(intent);
				finish();
			}
		});
		sspin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v)
			{
				Intent intent=new Intent(Setting.this,Secondry.class);
				startActivity(intent);
				finish();
			}
		});

		
		refresh.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				// With no active network only a warning is shown, and no login or request is
				// started.
				if(isNetworkUnavailable())
				{
					AlertDialog al = new AlertDialog.Builder(Setting.this).create();
					al.
					setTitle("Warning");
					al.setIcon(android.R.drawable.ic_dialog_alert);
					
					al.setMessage("Network connection is not available");
					
					al.setButton("OK",   new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
					
					}
					});
					
				al.show();
				
				}	
				else
				{
			
				// Both posts go to the same main-thread queue in order, so the dismiss runs after
				// the show. The dialog is only briefly up before the login flow, and onComplete
				// shows it again.
				new Handler().post(new Runnable() {

					@Override
					public void run() {
						progDailog = ProgressDialog.show(Setting.this, null, "Refreshing data...", true);
			            progDailog.setCancelable(true);
			            progDailog.show();
					}
				});
				
				// A fresh adapter is used by the authorize callback and by FriendsRequestListener,
				// which writes the new friends through it.
				adapter=new MyAdapter(Setting.this);
				  mAsyncRunner = new AsyncFacebookRunner(facebook);
				  
				  new Handler().post(new Runnable() {

						@Override
						public void run() {
							
			            progDailog.dismiss();
						}
					});
				  
				  
				    // Only onComplete acts. Errors and cancel do nothing and leave the screen as
				    // it is.
				    facebook.authorize(Setting.this, new Facebook.DialogListener() {
				    @Override
				    public void onFacebookError(FacebookError e) {}
				    @Override
					public void onError(DialogError e) {}
				    @Override
					public void onCancel() {}
				    
				    
				    @Override
					public void onComplete(Bundle values) {
				    	
				    	// Re-shows the same dialog instance once login completes. It stays up
				    	// until onDestroy dismisses it.
				    	new Handler().post(new Runnable() {

							@Override
							public void run() {
								progDailog.show();
							}
						});
				    	
				    	
				        // Without a valid session the callback returns before any query or
				        // request.
				        if(!facebook.isSessionValid())
				        	return;

				        
				        // Column 0 of each users row is taken as a known id. A null or empty
				        // cursor leaves my_Values empty, so every friend with a parsable birthday
				        // is then added.
				        cursor = adapter.getUsers();
				    	// This writable database stays open until FriendsRequestListener closes it
				    	// after the import.
				    	db = adapter.getWritableDatabase();
				    		my_Values = new ArrayList<String>();
				    	if(cursor!=null && cursor.getCount()>0){
				    		
				    		cursor.moveToFirst();
				    		do {  
			            		
				    			my_Values.add(cursor.getString(0));
				    			
				    		    
				              	  } while (cursor.moveToNext());
				    	}
				    	if(cursor!=null) cursor.close();
				    	
				    
				        Bundle bndl = new Bundle();
				        bndl.putString("access_token", facebook.getAccessToken());
				            
				         
				        // Runs asynchronously. The import and the move to BirthList happen in
				        // FriendsRequestListener.onComplete.
				        mAsyncRunner.request("me/friends", bndl, new FriendsRequestListener());
				        
				        
					}


					
				});
			    
			    }
				

			}
		});

		
		reset.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				
				// Reset also logs out of Facebook, so without a network it stops at this
				// non-cancelable warning.
				if(isNetworkUnavailable())
				{
					AlertDialog al = new AlertDialog.Builder(Setting.this).create();
					al.
					setTitle("Warning");
					al.setCancelable(false);
					al.setIcon(android.R.drawable.ic_dialog_alert);
					
					al.setMessage("Internet Connection required to sync with Facebook Account. Please connect to Internet and try again");
					
					al.setButton("OK",   new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
					
					}
					});
					
				al.show();
				
				}	
				else
				{
				
				// Only Yes acts. No just closes the dialog and leaves the data untouched.
				alert = new AlertDialog.Builder(Setting.this).create();

				alert.setIcon(android.R.drawable.ic_dialog_alert);
				alert.setTitle("Warning");
				alert.setMessage("Do you really want to reset all your data?");
				alert.setButton("Yes", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog2, int which) {
				
				

					
				new Handler().post(new Runnable() {

					@Override
					public void run() {
						progDailog = ProgressDialog.show(Setting.this, null, "Loading... ", true);
			            progDailog.setCancelable(true);
			            progDailog.show();
					}
				});				
					
				    myadap=new MyAdapter(Setting.this);
				    SQLiteDatabase db=myadap.getWritableDatabase();
				    // Calls the adapter's upgrade hook directly, from version 0 to the current
				    // one, as the reset step the Yes button confirms.
				    myadap.onUpgrade(db,0,MyAdapter.version);
				    // The database is closed before logout starts, so the reset is finished before
				    // the screen can move on.
				    db.close();
				    
				    
				     // On completion LogoutRequestListener moves to Login. On a Facebook error it
				     // only makes the progress dialog cancelable, so the user can dismiss it.
				     AsyncFacebookRunner asyncRunner = new AsyncFacebookRunner(facebook);
				     asyncRunner.logout(getBaseContext(), new LogoutRequestListener());
				
				}
			});
			alert.setButton2("No", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog5, int which) {
			
			}
			});
				alert.show();
				
				
			}	
			}
		});
		
		// Back shows a non-cancelable dialog, opens BirthList and finishes this screen.
		imgBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v)
			{

				new Handler().post(new Runnable() {

					@Override
					public void run() {
						// Not cancelable. The dialog belongs to this activity, which finishes
						// right after starting BirthList; onDestroy dismisses it.
						progDailog1 = ProgressDialog.show(Setting.this, null, "Loading....", true);
			            progDailog1.setCancelable(false);
			            progDailog1.show();
					}
				});
				
				Intent intent=new Intent(Setting.this,BirthList.class);
				startActivity(intent);
				finish();
				
			}
		});
				
	
	
	}
		

	
	

	
	
	
	/**
	 * Returns the day of the year: day plus the days of all earlier months, with February counted
	 * as 29 when year_test is exactly "Leap" and 28 otherwise. Example: 15 March gives 15+31+29=75
	 * for "Leap" and 74 otherwise. A month outside 1..12 returns 0, and day is not checked against
	 * the month's length.
	 */
	public int getDays(int day,int month,String year_test)
	{
	 int days_in_feb;

		if(year_test.equals("Leap"))
			days_in_feb=29;
		else
			days_in_feb=28;
		
		int value_remain=0;
		
		switch(month)
		{
		case 1			:
			value_remain=day;
			
			break;
		case 2 			:
			value_remain=day+31;
			break;
		case 3			:
			  value_remain=day+31+days_in_feb;
			  break;
		case 4 :
			value_remain=day+31+days_in_feb+31;
			break;
		case 5 :
			value_remain=day+31+days_in_feb+31+30;
			break;
		case 6 :
			value_remain=day+31+days_in_feb+31+30+31;
			break;
		case 7 :
			value_remain=day+31+days_in_feb+31+30+31+30;
			break;
		case 8 :
			value_remain=day+31+days_in_feb+31+30+31+30+31;
			break;
		case 9 :
			value_remain=day+31+days_in_feb+31+30+31+30+31+31;
			break;
		case 10 :
			value_remain=day+31+days_in_feb+31+30+31+30+31+31+30;
			break;
		case 11 :
			value_remain=day+31+days_in_feb+31+30+31+30+31+31+30+31;
			break;
		case 12 :
			value_remain=day+31+days_in_feb+31+30+31+30+31+31+30+31+30;
			break;
		}
		return value_remain;
	}
	
	// Returns true when there is no active network connection.
	private boolean isNetworkUnavailable() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ninfo = cm.getActiveNetworkInfo();
        // Any active network counts as available. Its connection state is not checked.
        if (ninfo == null) {
            return true;
        }
        return false;
    }

	
	/**
	 * Handles the me/friends reply. It saves each friend not already stored, then closes db and
	 * opens BirthList, whether or not the reply could be parsed.
	 */
	class FriendsRequestListener implements AsyncFacebookRunner.RequestListener {
		
		public void onComplete(String response) {}

		public void onFacebookError(FacebookError e) {}

		public void onFileNotFoundException(FileNotFoundException e) {}

		public void onIOException(IOException e) {}

		public void onMalformedURLException(MalformedURLException e) {}

		@Override
		public void onComplete(String response, Object state) {
			

			    int l = 0;
			    JSONArray  d;
			    boolean stored;
			    JSONObject json;
			try {
			    // If the reply itself fails, for example when it has no data array, the outer
			    // catch skips all friends. db is still closed and BirthList still opened.
			    json = new JSONObject(response);

			            d = json.getJSONArray("data");
			            
			           
			            if(d != null)
			                l = d.length();
			            
			    
			            
			            for(int i = 0; i < l; i++){
			            	stored = false;
			                    JSONObject o = d.getJSONObject(i);	                    
			                    
			                    String id = o.getString("id");
			                    
			                 
			                    // A friend whose id is already stored is skipped, and that id is
			                    // taken out of my_Values.
			                    for(int j=0;j<my_Values.size();j++)
			                    {
			                    	if(id.equals(my_Values.get(j)))
			                    	{
			                    		stored=true;
			                    		my_Values.remove(id);
			                    		break;
			                    	}
			                    }
			                    
			                    if(stored)
			                    	continue;
			                    
			                    // Name and gender are read outside the inner try. A friend lacking
			                    // either ends the loop for all remaining friends through the outer
			                    // catch.
			                    String n = o.getString("name");
			                    
			                	
			                	String gender = o.getString("gender");
			                	
			                try
			                {
			                	String birth=o.getString("birthday");
			                
			                	
			                	
			                	// The birthday is "month/day" or "month/day/year": month is the
			                	// text before the first slash, and day runs to the second slash or
			                	// to the end. Example: "07/04/1990" gives month 7 and day 4;
			                	// "12/25" gives month 12 and day 25. A missing or unparsable
			                	// birthday lands in the inner catch and skips only that friend.
			                	int start = 0;
			                    
			                	 int firstSlash = birth.indexOf("/");
			                     
			                     month = Integer.parseInt(birth.substring(start, firstSlash));
			                    									                     
			                     start=firstSlash;
			                     
			                     start++;
			                     
			                     int secondSlash = birth.indexOf("/", firstSlash+1);
			                     
			                     			                     
			                     if(secondSlash==-1)
			                     {
			                     day = Integer.parseInt(birth.substring(start));
			                     
			                     }
			                     else
			                     {			                     
			                     day = Integer.parseInt(birth.substring(start,secondSlash));
			                     }
			                     									
			                 
								// Both day-of-year values are stored. For "07/04",
								// 4+31+29+31+30+31+30 gives 186 for a leap year, and the common
								// year gives 185.
								int get_days=getDays(day,month,"Leap");
								int get_not_leap=getDays(day,month,"NotLeap");
								
					         	
			                    adapter.AddUser(id, n, birth, get_days,get_not_leap, gender,"fb","","true");

			                }
			                catch(Exception vne)
			                {
			                	System.out.println("exception at receiving birthday " + vne.getMessage());
								}
			                		              					
			            }
			    
			}
			
			catch(Exception e)
			{	
 			System.out.println("exception found in main status exception activity " + e.getMessage());
 			}
			
			// Closes the database opened in the authorize callback, after all rows are added, on
			// both the success and failure paths.
			db.close();
			
			
			Intent intn =new Intent(Setting.this,BirthList.class);
  			startActivity(intn);
  			finish();
			
		}

		@Override
		public void onIOException(IOException e, Object state) {}

		@Override
		public void onFileNotFoundException(FileNotFoundException e,
				Object state) {}

		@Override
		public void onMalformedURLException(MalformedURLException e,
				Object state) {}

		@Override
		public void onFacebookError(FacebookError e, Object state) {}
}
	
    /**
     * Either progress dialog may still be showing when this screen finishes, so both are dismissed
     * here. Each one is null if it was never created.
     */
    @Override
    protected void onDestroy() {
        if (progDailog != null)
            progDailog.dismiss();
        if (progDailog1 != null)
            progDailog1.dismiss();
        super.onDestroy();
    }
 
    public class LogoutRequestListener implements AsyncFacebookRunner.RequestListener {
        @Override
        public void onComplete(String response, Object state) {
            // callback should be run in the original thread, 
            // not the background thread
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                  Intent thisInt = new Intent(Setting.this,Login.class);    
                  startActivity(thisInt);    
                  finish();  
                }
            });
        }

        @Override
        public void onIOException(IOException e, Object state) {}

        @Override
        public void onFileNotFoundException(FileNotFoundException e,
                Object state) {}

        @Override
        public void onMalformedURLException(MalformedURLException e, 
                Object state) {}

        @Override
        public void onFacebookError(FacebookError e, Object state) {
            progDailog.setCancelable(true);
        }
    }
    
    
    
    
    
    
	
	
	}
