/*
 * Loads Facebook friends into the local database after login. onCreate shows a non-cancelable
 * progress dialog, opens a writable database and requests me/friends with the launching intent's
 * extras as parameters. FriendsRequestListener parses each friend's birthday into month and day
 * and stores it with day-of-year values for leap and common years. It then closes the database and
 * opens BirthList with the number of entries in the reply and the number saved. Each request
 * failure runs the same completion path with an empty list, so the screen moves on to BirthList on
 * failure too.
 */
package selmelix.birthdayassistant;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.widget.TextView;

import com.facebook.android.AsyncFacebookRunner;
import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class Status extends Activity {
	
	TextView status;
	public static final String APP_ID = "YOUR_FACEBOOK_APP_ID";
	 Facebook facebook = new Facebook(APP_ID);
	 AsyncFacebookRunner mAsyncRunner = new AsyncFacebookRunner(facebook);
	    /**
	     * total counts the entries in the reply, and friend counts those whose birthday parsed.
	     * Both are passed to BirthList.
	     */
	    int friend = 0;
	    int total = 0;
	    ArrayList<String> my_Values = new ArrayList<String>();
	    MyAdapter adapter;
	    String frid,name,birth;
	    int month,day;
	    JSONArray  d;
	    boolean b = false;
	    SQLiteDatabase db;
	    ProgressDialog progDailog;
	    
	    @Override
	    protected void onCreate(Bundle savedInstanceState) {
	    	
	    	super.onCreate(savedInstanceState);
	    	setContentView(R.layout.main);
	    	 
	    	// Posted so the dialog shows once onCreate returns. It is not cancelable and stays up
	    	// until onDestroy dismisses it.
	    	new Handler().post(new Runnable() {

				@Override
				public void run() {
					progDailog = ProgressDialog.show(Status.this, null, "Fetching Friends Details", true);
			        progDailog.setCancelable(false);
			        progDailog.show();
				}
			});

	    	adapter = new MyAdapter(this);
	    	// Opened here and closed in FriendsRequestListener.onComplete after the import, on
	    	// both the success and failure paths.
	    	db = adapter.getWritableDatabase();
	    	Bundle extras = this.getIntent().getExtras();
	    	
			
	    	System.out.println("acess token is "+ (facebook.getAccessToken() != null ? "set" : "not set"));
	        // Whatever extras the launching intent carries are sent as the request parameters. The
	        // reply arrives in FriendsRequestListener.
	        mAsyncRunner.request("me/friends", extras, new FriendsRequestListener());
			
	    }
	    
	    
	    class FriendsRequestListener implements AsyncFacebookRunner.RequestListener {
			public void onComplete(String response) {}

			public void onFacebookError(FacebookError e) {}

			public void onFileNotFoundException(FileNotFoundException e) {}

			public void onIOException(IOException e) {}

			public void onMalformedURLException(MalformedURLException e) {}

			@Override
			public void onComplete(String response, Object state) {
		            try {
		                    // process the response here: executed in background thread
		                JSONObject json = new JSONObject(response);

		                d = json.getJSONArray("data");
		                // A reply whose data array is empty gives total 0, so the loop does not
		                // run and BirthList receives 0 for both counts.
		                total = d != null ? d.length() : 0;
		               System.out.println("total friends are " + total);
		                
		  
		                  for(int i = 0; i < total; i++){
		                            // Each friend is parsed in its own try. A friend missing name,
		                            // id, birthday or gender, or with an unparsable date, is
		                            // skipped and not counted.
		                            try{
		                          
		                    JSONObject o = d.getJSONObject(i);
		                    
		                    String n = o.getString("name");
		                    System.out.println(i + " Name found " + n);
		                	String id = o.getString("id");
		                	System.out.println(i +  " id found " + id);
		                	String birth=o.getString("birthday");
		                	System.out.println(i + " Birthday found " + birth);
		                	String gender = o.getString("gender");
		                	System.out.println(i + " Gender found " + gender);
		                	
		                	
		                	
		                	// Month is the text before the first slash, and day runs to the second
		                	// slash or to the end. Example: "03/15/1985" gives month 3 and day 15,
		                	// and "03/15" gives the same.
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
		                     									
		                 
							// For 15 March these are 15+31+29=75 and 74.
							int get_days=getDays(day,month,"Leap");
							int get_not_leap=getDays(day,month,"NotLeap");
							
		                    
		                   
		                	// The count goes up once the date has parsed, before AddUser is
		                	// called.
		                	friend++;
		                	
		                	// Stored with the last argument "false", where the resync in Setting
		                	// passes "true".
		                	adapter.AddUser(id, n, birth, get_days,get_not_leap, gender,"fb","","false");
		                	
		                }
		                catch(Exception vne)
		                {
		                	System.out.println("Exception Found in getting details "+ vne.getMessage());
		                }
		             }

		            } catch (Exception e){
		               
		            	System.out.println("Exception Found in getting detailsss "+ e.getMessage());
			                       }
		            // Reached after both the inner and the outer catch, so the database is closed
		            // before BirthList opens.
		            db.close();
		            
		            Intent intent=new Intent(Status.this,BirthList.class);
		            intent.putExtra("total", total);
		            intent.putExtra("friends", friend);
		            startActivity(intent);
	            	finish();
		    }

			// A failed request goes on as a reply with no friends, so BirthList opens and warns
			// that the network connection is interrupted.
			@Override
			public void onIOException(IOException e, Object state) { onComplete("{\"data\":[]}", state); }

			@Override
			public void onFileNotFoundException(FileNotFoundException e,
					Object state) { onComplete("{\"data\":[]}", state); }

			@Override
			public void onMalformedURLException(MalformedURLException e,
					Object state) { onComplete("{\"data\":[]}", state); }

			@Override
			public void onFacebookError(FacebookError e, Object state) { onComplete("{\"data\":[]}", state); }
	}
	    
	   
	    @Override
	    protected void onDestroy() {
	    	if (progDailog != null)
	    		progDailog.dismiss();
	    	super.onDestroy();
	    }
	    
	    /**
	     * Same day-of-year sum as in Setting. 1 January gives 1, and 31 December gives 366 for
	     * "Leap" and 365 otherwise.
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


}
