/*
 * Builds the main birthday list screen: it reads every stored contact through MyAdapter, works out
 * the days left until each birthday, orders the entries and inserts labelled header rows, then
 * shows them through CustomAdapter. Header rows are kept as sentinel numbers in left_days, paired
 * with empty BirthDays objects in SortedBN at the same index, so both lists must stay aligned for
 * getView and onItemClick. A parallel set of FB_ lists has no headers and feeds the prefix search.
 * While text is typed, the search swaps in a plain ArrayAdapter, and it restores CustomAdapter
 * when the box is cleared. Tapping a real entry opens Search with its name, id, birth string and
 * days left, then finishes this activity.
 */
package selmelix.birthdayassistant;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ListActivity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;

import org.apache.http.HttpEntity;

@SuppressWarnings({ "unused", "deprecation", "rawtypes", "unchecked" })
public class BirthList extends ListActivity implements AdapterView.OnItemClickListener
{
	// day_of_month and max_day_of_month bound the This Month range: entries up to max_day_of_month
	// minus day_of_month days away can fall in it.
	int day_of_month;
	int max_day_of_month;
	// day_left is reused for each cursor row; day_of_week follows Calendar, Sunday 1 through
	// Saturday 7, and sets the week boundaries of the header loop.
	int day_left,day_of_week;
	int cur_day;
	// Holds the birthday's day of the year, read from whichever column matches the current year's
	// length.
	int day_gone;
	int check_img;
	// Set to 366 in a leap year and 365 otherwise; it decides which day-of-year column is read and
	// how the count wraps into next year.
	int max_day_of_year;
	AlertDialog al1;
	ImageView setting,addnew;
	EditText search_text;
	int textlength=0;
	int myindex=0;
	HttpEntity entity=null;
	Calendar cal;
	// Sorted entries shown by CustomAdapter; once onCreate finishes, it also holds empty BirthDays
	// placeholders at each header position.
	ArrayList<BirthDays> SortedBN=new ArrayList<BirthDays>();
	ArrayList<BirthDays> SortedBNAlarm=new ArrayList<BirthDays>();
	// Days left for each entry, sorted ascending, then interleaved with the header sentinels 2345,
	// 3456, 4567, 5678 and 6789 at the same indexes as the placeholders in SortedBN.
	ArrayList<Integer> left_days=new ArrayList<Integer>();
	// Copy taken after sorting but before any header is inserted, so index i lines up with the
	// i-th entry of the header-free FB_ lists.
	ArrayList<Integer> left_days1=new ArrayList<Integer>();
	ArrayList<String> names=new ArrayList<String>();
	ArrayList<String> uid=new ArrayList<String>();	
	ArrayList<Integer> birth=new ArrayList<Integer>();
	ArrayList<Integer> chchch=new ArrayList<Integer>();
	ArrayList<Integer> chchch1=new ArrayList<Integer>();
	// Ids of rows whose column 7 is "fb" and whose column 9 is "false"; only these get a remote
	// picture when no stored image exists. Both cursor passes in onCreate add to it, so an id can
	// appear twice, which contains() tolerates.
	ArrayList<String> my_all_ids=new ArrayList<String>();
	public static final int REFRESH_ACTIVITY=123;
	Bitmap bmImg;
	Cursor myImgCur=null;	
	String myId=null;
	ImageView frimg1=null;
	MyAdapter adapter;
	CustomAdapter adapter2;
	ListAdapter adapter1;
	// db is opened for the cursor pass in onCreate; db1 is opened and closed by each getView call.
	SQLiteDatabase db,db1;  
	PendingIntent pendingIntent;
	
	@Override
	public void onStart() {
		super.onStart();
	}
	
	AdView adView;
	public ImageLoader imageLoader; 
	
	@SuppressWarnings("unused")
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.list);
		
		RatingHelper.app_launched(BirthList.this);	
		
		RelativeLayout layout = (RelativeLayout) findViewById(R.id.linearLayout);

		 adView = new AdView(this, AdSize.BANNER, "ADMOB_PUBLISHER_ID");
		 
        layout.addView(adView);

        
       // Hides the banner when no ad arrives and shows it when one does, so a failed load leaves
       // no empty banner space.
       adView.setAdListener(new AdListener() {
        	AdView av= new AdView(BirthList.this, AdSize.BANNER, "ADMOB_PUBLISHER_ID");;
            @Override
			public void onFailedToReceiveAd(Ad ad,
					AdRequest.ErrorCode errorCode) {
				adView.setVisibility(View.GONE);				
			}
            @Override
			public void onReceiveAd(Ad ad) {
					System.out.println("Ad received: " + ad.toString());
					adView.setVisibility(View.VISIBLE);					
			}
            @Override
			public void onDismissScreen(Ad ad) {}
            @Override
			public void onLeaveApplication(Ad ad) {}
            @Override
			public void onPresentScreen(Ad ad) {}
            
        });
            
        
        AdRequest adRequest = new AdRequest();
        
        adView.loadAd(adRequest);
		
		
        Bundle extras;
		// The counts come from the launching intent; when it carries no extras, getInt on the null
		// bundle throws and the catch skips all three dialogs.
		try
		{
			extras=getIntent().getExtras();
			int total=extras.getInt("total");
			int friends=extras.getInt("friends");

			// A zero total or zero friends count shows a warning that cannot be cancelled and
			// whose only button closes the activity.
			if( total==0 || friends==0)
			{
						AlertDialog al= new AlertDialog.Builder(this).create();
						al.setTitle("Warning");						
						al.setCancelable(false);							
						al.setIcon(android.R.drawable.ic_dialog_alert);
						al.setMessage("Network connection is interrupted");
				        al.setButton("OK", new DialogInterface.OnClickListener()
				        {			      
				              public void onClick(DialogInterface dialog, int whichButton)
				              {
									finish();
				              }
						});
					al.show();
			 }
			// al1 is held in a field because the OK handler of the count dialog shows it, which
			// chains the two information dialogs.
			al1= new AlertDialog.Builder(this).create();
			al1.setTitle("Information");						
			al1.setCancelable(false);							
			al1.setIcon(android.R.drawable.ic_dialog_info);
			al1.setMessage("Set the Primary and Secondary alarms to get timely Birthday reminders of your friends!");
	        al1.setButton("Set Alarms", new DialogInterface.OnClickListener()
	        {			      
	              public void onClick(DialogInterface dialog, int whichButton)
	              {
						Intent intent	=	new	Intent(BirthList.this,Setting.class);
						startActivity(intent);
	              }
			});
	        
	        al1.setButton2("Not Now", new DialogInterface.OnClickListener()
	        {			      
              public void onClick(DialogInterface dialog, int whichButton)
              {
            	
              }
		});

	        // Example: with total 200 and friends 150, the message reports 200 friends with 150
	        // birthdays found; pressing OK then raises al1.
	        AlertDialog al= new AlertDialog.Builder(this).create();
			al.setTitle("Information");
			al.setMessage("You have "+total+" friends and Birthdays of "+friends+" friends have been found");				
			al.setIcon(android.R.drawable.ic_dialog_info);
	        al.setButton("OK", new DialogInterface.OnClickListener()
	        {			      
	              public void onClick(DialogInterface dialog, int whichButton)
	              {
						al1.show();
	              }
			});
		al.show();
        
		}catch(Exception e)
		{
			System.out.println("Not deplayed alert dialog for friends");
		}
		
		
		// Every date value comes from one Calendar snapshot, so all day counts below are relative
		// to the moment onCreate runs.
		cal=Calendar.getInstance();	
		max_day_of_year=cal.getActualMaximum(Calendar.DAY_OF_YEAR);
		cur_day=cal.get(Calendar.DAY_OF_YEAR);
		day_of_week=cal.get(Calendar.DAY_OF_WEEK);
		day_of_month=cal.get(Calendar.DAY_OF_MONTH);
		max_day_of_month=cal.getActualMaximum(Calendar.DAY_OF_MONTH);
		setting=(ImageView)findViewById(R.id.setting);
		addnew=(ImageView)findViewById(R.id.addnew);
		search_text=(EditText)findViewById(R.id.search_text);
		
		try
		{
			// Both toolbar buttons start another activity and finish this one.
			addnew.setOnClickListener(new View.OnClickListener() 
			{
				@Override
				public void onClick(View v) 
				{
					Intent bookIntent = new Intent();
					bookIntent.setClass(BirthList.this, AddNewContact.class);
					startActivity(bookIntent);
					finish();
				}
			});
			
		}catch(Exception eee)
		{
			System.out.println("Exception in BirthList "+eee.getMessage());
		}
		
		setting.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				Intent intent	=	new	Intent(BirthList.this,Setting.class);
				startActivity(intent);
				finish();
				
			}
		});

		// Each flag lets at most one header of its kind be inserted.
		boolean needThisWeek=true,needNextWeek=true,needThisMonth=true,needOther=true;
		adapter=new MyAdapter(this);
		
		Cursor cursor=null;
		try
		{	
			// db is opened here and closed either after the loop or in the catch.
			db=adapter.getReadableDatabase();  
			cursor = adapter.getUsers();
			if (cursor != null)
			{			
				// On an empty cursor, moveToFirst fails and the first getString throws, which
				// lands in the catch and shows the No Friends Found dialog.
				cursor.moveToFirst();
				
				ArrayList<BirthDays> al=new ArrayList<BirthDays>();
				
				do
				{
					String myfrnames=cursor.getString(1);
					String myfrbirth=cursor.getString(2);					
					String frid=cursor.getString(0);
					if(cursor.getString(7).equalsIgnoreCase("fb") && cursor.getString(9).equalsIgnoreCase("false"))
					{
						my_all_ids.add(cursor.getString(0));
					}
					
					// Column 3 is read in 366-day years and column 4 in 365-day years, so day_gone
					// matches the day numbering of the current year.
					if(max_day_of_year==366)
					{
						day_gone=cursor.getInt(3);
					}
					else
					{
						day_gone=cursor.getInt(4);
					}
					
					// A birthday today or later this year gives a plain difference: cur_day 100
					// and day_gone 130 give 30, and an equal day gives 0, which later draws the
					// cake and the Today header.
					if(cur_day<=day_gone)
					{
						day_left=day_gone-cur_day;
					}
					else
					{
						// This wraps into next year. With cur_day 300 of 365 and day_gone 100, the
						// result is 65 + 100 = 165. If next year is of the other length, the day is
						// read from next year's column instead: 1 March gives 65 + 61 = 126 when
						// next year has 366 days.
						day_left=(max_day_of_year-cur_day)+day_gone;
						
						Calendar mycal=Calendar.getInstance();
						mycal.set(Calendar.YEAR, mycal.get(Calendar.YEAR)+1);
						int check_total_days=mycal.getActualMaximum(Calendar.DAY_OF_YEAR);
						if(check_total_days!=max_day_of_year)
						{
							day_left=(max_day_of_year-cur_day)+cursor.getInt(check_total_days==366 ? 3 : 4);
						}						
					}					
					left_days.add(day_left);
					// The birth string is split on '/', and its first two parts must parse as
					// integers, or the whole load falls into the catch.
					String[] parts = myfrbirth.split("/");
							
					BirthDays obj=new BirthDays();
					obj.insert(frid,myfrnames, Integer.parseInt(parts[0]), Integer.parseInt(parts[1]));
					al.add(obj);
					
				} while (cursor.moveToNext());
				
				cursor.close();
				db.close();	
				
				// Ascending order is what the header loop relies on to place each header just
				// before the first entry of its range.
				Collections.sort(left_days);
				for(int i=0;i<left_days.size();i++)
				{
					left_days1.add(left_days.get(i));
				}				

				// SortedBN is the output of UnsortedBD.sort followed by SortedBD.sort, and its
				// index i is later paired with index i of left_days1.
				UnsortedBD objUBD=new UnsortedBD();
				objUBD.insert(al);
				al=objUBD.sort();
				
				SortedBD objSBD=new SortedBD();
				for(int i=0;i<al.size();i++)
				{
					objSBD.add(al.get(i));
				}


				SortedBN=objSBD.sort();	
				
				// The FB_ lists are filled before headers are added, so search results never
				// contain header rows and take their days left from left_days1.
				for(int i=0;i<SortedBN.size();i++)
				{
					BirthDays birthName=SortedBN.get(i);
					FB_Names.add(birthName.getUname());
					FB_Birth.add(birthName.getBirth());
					FB_Id.add(birthName.getUid());
					FB_RDays.add(left_days1.get(i));
				}				

				// Section header rows are marked by sentinel values in left_days
				if(left_days.get(0)==0)
				{
					// A zero at the front means at least one birthday is today; 2345 and an empty
					// BirthDays become the Today header at index 0.
					left_days.add(0,2345);
					SortedBN.add(0,new BirthDays());
				}
						// The size is re-read on every pass because headers are inserted as the
						// loop runs. An insert at i pushes the current entry to i+1, and each
						// flag lets a header go in only once, before the first matching entry of
						// the ascending list. Sentinels stay below the first three ranges' checks,
						// and the < 367 bound keeps them out of the Other test.
						for(int i=0;i<left_days.size();i++)
						{
							// Example on a Wednesday, day_of_week 4: This Week takes 1 to 3 days
							// away and Next Week 4 to 10. This Month runs from 11 up to the days
							// left in the month, and Other takes the rest. On the 20th of a 31-day
							// month, This Month covers only 11. On a Saturday, This Week matches
							// nothing, because no positive value is below 1.
							if(left_days.get(i)>0 && needThisWeek && left_days.get(i)<(8-day_of_week))
							{
								left_days.add(i,3456);
								SortedBN.add(i,new BirthDays());
								needThisWeek=false;
							}
							else if(left_days.get(i)>=(8-day_of_week) && needNextWeek && left_days.get(i)<(15-day_of_week))
							{
								left_days.add(i,4567);
								SortedBN.add(i,new BirthDays());
								needNextWeek=false;
							}
							else if(left_days.get(i)>=(15-day_of_week) && needThisMonth && left_days.get(i)<=(max_day_of_month-day_of_month))
							{
								left_days.add(i,5678);
								SortedBN.add(i,new BirthDays());
								needThisMonth=false;
							}
						
							// This is a separate if, not an else branch; after a This Month insert
							// at i, the element there is the 5678 sentinel, which the upper bound
							// rejects.
							if(needOther && left_days.get(i)>=(15-day_of_week) && left_days.get(i)>(max_day_of_month-day_of_month) && left_days.get(i)<367)
							{
								left_days.add(i,6789);
								SortedBN.add(i,new BirthDays());
								needOther=false;
							}
						}
						
		}
		}catch(Exception e)
		{
			// On any failure, the cursor and database are closed, and the dialog lets the user
			// return to Login or close the activity.
			if(cursor!=null) cursor.close();
			if(db!=null) db.close();
			AlertDialog al= new AlertDialog.Builder(this).create();
			al.setTitle("Warning");
			al.setMessage("No Friends Found");
			al.setIcon(android.R.drawable.ic_dialog_alert);
			al.setButton("Login Again", new DialogInterface.OnClickListener() 
			{
			      public void onClick(DialogInterface dialog, int which) 
			      {
			    	  Intent intent	=	new	Intent(BirthList.this,Login.class);
						startActivity(intent);
						finish();
			      }
			});
			al.setButton2("Exit", new DialogInterface.OnClickListener() 
			{
			      public void onClick(DialogInterface dialog, int which) 
			      {
					finish();						
					return;
			      }
			});	
		al.show();
		}
		
		search_text.addTextChangedListener(new TextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {}
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) 
			{
				
				 // The four result lists are cleared and refilled together, so position p in each
				 // refers to the same match.
				 array_sort_name.clear();
				 array_sort_id.clear();
				 array_sort_birth.clear();
				 array_sort_rdays.clear();
				textlength=search_text.getText().length();
				boolean searching=false;
				array_sort_name.clear();
				if(textlength>0)
				{
					searching=true;
					String check_name;
					// Case-insensitive prefix match: typing "an" keeps "Anna" and "Andrew" because
					// their first two characters equal it, and names shorter than the typed text
					// are skipped.
					for(int i=0;i<FB_Names.size();i++)
					{
						check_name=FB_Names.get(i);
						if(textlength<=check_name.length())
						{
							if(search_text.getText().toString().equalsIgnoreCase((String)check_name.subSequence(0, textlength)))
							{
								array_sort_name.add(FB_Names.get(i));
								array_sort_id.add(FB_Id.get(i));
								array_sort_birth.add(FB_Birth.get(i));
								array_sort_rdays.add(FB_RDays.get(i));
							}
						}
					}
				}
				if(searching)
				{
					// While searching, the list shows plain names, and clicks are resolved through
					// the array_sort_ lists, not left_days or SortedBN.
					setListAdapter(new ArrayAdapter<String>(BirthList.this, android.R.layout.simple_list_item_1, array_sort_name));
					getListView().setOnItemClickListener(null);
					getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() 
					{
						@Override
						public void onItemClick(AdapterView<?> parent, View view,
								int position, long id) {
							
							Intent myIntent = new Intent(BirthList.this,Search.class);								
							myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
							
							myIntent.putExtra("name", array_sort_name.get(position));
							myIntent.putExtra("id", array_sort_id.get(position));
							myIntent.putExtra("birth", array_sort_birth.get(position));
							myIntent.putExtra("rdays", array_sort_rdays.get(position));							
							// Emptying the box fires this watcher again with empty text, which
							// reattaches CustomAdapter before Search starts and this activity
							// finishes.
							search_text.setText("");
							startActivity(myIntent);
							finish();
						}
					});
				}
				else
				{
					  // Clearing the text rebuilds CustomAdapter over SortedBN, headers included,
					  // and makes the activity the click handler again.
					  mInflater = (LayoutInflater)(BirthList.this).getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					  adapter2=new CustomAdapter(BirthList.this, R.layout.row,SortedBN);
					  
					  setListAdapter(adapter2);
					  getListView().setTextFilterEnabled(true);
					  getListView().setOnItemClickListener(null);
					  getListView().setOnItemClickListener(BirthList.this);					
				}
			}
		});
		
		// mInflater is set before the adapter is attached because getView inflates every row with
		// it.
		mInflater = (LayoutInflater)(this).getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		adapter2=new CustomAdapter(this, R.layout.row,SortedBN);
		setListAdapter(adapter2);
		getListView().setTextFilterEnabled(true);
		getListView().setOnItemClickListener(this);
		try
		{
			// A second pass over the users repeats the id collection into my_all_ids; any
			// exception here is swallowed.
			Cursor check_cursor=adapter.getUsers();
			if(check_cursor!=null)
			{
				check_cursor.moveToFirst();
				do
				{
					if(check_cursor.getString(7).equalsIgnoreCase("fb") && check_cursor.getString(9).equalsIgnoreCase("false"))
					{
						my_all_ids.add(check_cursor.getString(0));
					}
					
				}while(check_cursor.moveToNext());					
				
				check_cursor.close();
			}
		}catch(Exception e_check)
		{
			
		}
	}
	
	
	
	 // Search results: parallel lists rebuilt on each text change and indexed by the position
	 // shown in the filtered list.
	 private ArrayList<String> array_sort_name= new ArrayList<String>();
	 private ArrayList<String> array_sort_id= new ArrayList<String>();
	 private ArrayList<String> array_sort_birth= new ArrayList<String>();
	 private ArrayList<Integer> array_sort_rdays= new ArrayList<Integer>();		

    
	  // Positions match left_days and SortedBN because headers were inserted into both at the same
	  // index; a header row does nothing when tapped. For a real entry, rdays is taken from
	  // left_days at that position, and this activity finishes once Search starts.
	  public void onItemClick(AdapterView<?> parent, View view, int position,long id) 
	  {			
		if(left_days.get(position)==2345 || left_days.get(position)==3456 || left_days.get(position)==6789 || left_days.get(position)==4567 || left_days.get(position)==5678)
		{}	
		else
		{
			Intent myIntent = new Intent(BirthList.this,Search.class);
			BirthDays mysbirth = SortedBN.get(position);							
			myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			
			myIntent.putExtra("name", mysbirth.getUname());
			myIntent.putExtra("id", mysbirth.getUid());
			myIntent.putExtra("birth", mysbirth.getBirth());
			myIntent.putExtra("rdays", left_days.get(position));
			startActivity(myIntent);
			finish();
		}
	  }
	  
	  // Opens an HTTP connection to the given URL and decodes the response stream into bmImg;
	  // malformed URL and I/O errors only print a stack trace.
	  void downloadFile(String fileUrl)
	  {	    
	    URL myFileUrl =null;          
	        try
	        {
	             myFileUrl= new URL(fileUrl);
	        } catch (MalformedURLException e) 
	        {
	             e.printStackTrace();
	        }
	        try
	        {
	             HttpURLConnection conn= (HttpURLConnection)myFileUrl.openConnection();
	             conn.setDoInput(true);
	             conn.connect();
	             InputStream is = conn.getInputStream();
	                        
	             bmImg = BitmapFactory.decodeStream(is);
	    } catch (IOException e) 
	    {
	        e.printStackTrace();
	    }
	  }


	  
	  // Draws SortedBN. Header positions inflate the today layout with a label. Other positions
	  // inflate the row layout and fill in the name, birth string, days left, picture and icons
	  // from the database.
	  private class CustomAdapter extends ArrayAdapter<BirthDays>
		{  
		  /**
		   * Looks up each child view on first request and caches it, so each getter does at most
		   * one findViewById on the row.
		   */
		  private class ViewHolder 
			{
				private TextView title = null;
				private TextView detail = null;
				private TextView max = null;
				private ImageView image = null;
				private TextView more = null;
				private ImageView face = null;
				private ImageView clock = null;
				
				private ImageView calback = null;
				private TextView today=null;
				private View  mRow;
				
				/**
				 * Every argument is assigned to mRow in turn, so only the last one is kept;
				 * getView passes the same view for all eight.
				 */
				public ViewHolder(View row1, View row2, View row3, View row4, View row5, View row6, View row7, View row8) 
				{
		    		mRow = row1;
		    		mRow = row2;
		    		mRow = row3;
		    		mRow = row4;
		    		mRow = row5;
		    		mRow = row6;
		    		mRow = row7;
		    		mRow = row8;
		    	
		    	}
				
		    	public ViewHolder(View row) 
		    	{
		    		mRow = row;
		    	}
		    	
		    	public ImageView getFace()
		    	{
		    		if (face == null)
		    		{
			    		face = (ImageView)mRow.findViewById(R.id.face);
		    		}
		    		return face;
		    	}
	
		    	public ImageView getClock()
		    	{
		    		if (clock == null) 
		    		{
			    		clock = (ImageView)mRow.findViewById(R.id.clock);
		    		}
		    		return clock;
		    	}
		    	
		    	public ImageView getCalback()
		    	{
		    		if (calback == null) 
		    		{
			    		calback = (ImageView)mRow.findViewById(R.id.calback);
		    		}
		    		return calback;
		    	}
		    	
		    	public TextView getMore()
		    	{
		    		if (more == null) 
		    		{
			    		more = (TextView)mRow.findViewById(R.id.more);
		    		}
		    		return more;
		    	}
		    	
		    	public TextView getToday()
		    	{
		    		if (today == null) 
		    		{
			    		today = (TextView)mRow.findViewById(R.id.today);
		    		}
		    		return today;
		    	}
		    	
		    	public TextView getMax()
		    	{
		    		if (max == null) 
		    		{
			    		max = (TextView)mRow.findViewById(R.id.max);
		    		}
		    		return max;
		    	}
	
		    	public TextView gettitle()
		    	{
		    		if (title == null)
		    		{
			    		title = (TextView)mRow.findViewById(R.id.value);
		    		}
		    		return title;
		    	}
		    	
		    	public TextView getdetail() 
		    	{
		    		if (detail == null) 
		    		{
			    		detail= (TextView)mRow.findViewById(R.id.value1);
		    		}
		    		return detail;
		    	}
		    	
		    	public ImageView getImage() 
		    	{
		    		if (image == null) 
		    		{
			    		image = (ImageView)mRow.findViewById(R.id.fbimage);
		    		}
		    		return image;
		    	}
			}
		  ArrayList<BirthDays> frname= new ArrayList<BirthDays>();
		  Activity activity;
		  BirthDays birthObj=null;
		  

		  /**
		   * The friends list is given to ArrayAdapter and kept as frname, and each construction
		   * replaces the activity's imageLoader with a new one.
		   */
		  public CustomAdapter(Activity activity, int textViewResourceId, ArrayList<BirthDays> friends)
		  {
		   super(activity, textViewResourceId, friends);
		   this.activity = activity;
		   this.frname = friends;
		   
		   imageLoader=new ImageLoader(activity.getApplicationContext());
		   
		  }

		  @Override
		  public int getCount()
		  {
		   // Counts placeholders too, so header rows occupy list positions like entries.
		   return frname.size();
		  }

		  @Override
		  public long getItemId(int position)
		  {
		   return position;
		  }
		
		  @SuppressWarnings({ "deprecation", "null" })
		  @Override
		  public View getView(final int position, View convertView, ViewGroup parent)
		  { 
			  db1=adapter.getReadableDatabase();
			  ViewHolder holder = null; 
			 // A sentinel at this position marks a header row, whose SortedBN item is an empty
			 // placeholder, so nothing is read from it.
			 if(left_days.get(position)==2345 || left_days.get(position)==3456 || left_days.get(position)==6789 || left_days.get(position)==4567 || left_days.get(position)==5678)
			 {
				 // A fresh view is inflated on every call; the convertView passed in by the list
				 // is not reused.
				 convertView = mInflater.inflate(R.layout.today, null);
				 holder = new ViewHolder(convertView);
				 convertView.setTag(holder);
				 holder = (ViewHolder)convertView.getTag();
				 TextView today=holder.getToday();
				 
				 today.setVisibility(View.VISIBLE);
				 // Maps each sentinel to its header text; these values must match the ones
				 // inserted in onCreate.
				 if(left_days.get(position)==2345)
				 {
					 today.setText("Today");
				 }
				 else if(left_days.get(position)==3456)
				 {
					 today.setText("This Week");
				 }
				 else if(left_days.get(position)==4567)
				 {
					 today.setText("Next Week");
				 }
				 else if(left_days.get(position)==5678)
				 {
					 today.setText("This Month");
				 }
				 else if(left_days.get(position)==6789)
				 {
					 today.setText("Other");
				 }				 
			 }
			 else
			 {
				 convertView = mInflater.inflate(R.layout.row, null);
				 
				 holder = new ViewHolder(convertView, convertView, convertView, convertView, convertView, convertView, convertView, convertView);
				 convertView.setTag(holder);
				 holder = (ViewHolder)convertView.getTag();
				 TextView name=holder.gettitle(); 
				 TextView birth=holder.getdetail();
				 frimg1=holder.getImage();
				 frimg1.setBackgroundColor(Color.LTGRAY);
				 TextView max=holder.getMax();
				 ImageView face=holder.getFace();
				 ImageView clock=holder.getClock();
				 ImageView calback=holder.getCalback();
				 convertView.setTag(holder);
				 TextView more=holder.getMore();
				 
				  birthObj=frname.get(position);				 
				  myId=birthObj.getUid();
				  
					 // A zero means the birthday is today, so the cake replaces the calendar
					 // image, and both the counter and the more text are hidden.
					 max.setText(left_days.get(position).toString());	
					 
						if(left_days.get(position)==0)
						 {
							 calback.setImageResource(R.drawable.cake);
							 max.setVisibility(View.GONE);
							 more.setVisibility(View.GONE);
						 }
					 
					  name.setText(birthObj.getUname());
					  String type=null;
					  // check_type reads the contact's type; only contacts of type "fb" keep the
					  // face icon visible.
					  Cursor typeCursor=adapter.check_type(myId);
					   if (typeCursor!=null && typeCursor.getCount()>0)
					   {
						   typeCursor.moveToFirst();
						   type=typeCursor.getString(0);						   
						   typeCursor.close();
					   }					   
					   if(!type.equalsIgnoreCase("fb"))
					   {
						   face.setVisibility(View.INVISIBLE);
					   }
					   
					  birth.setText(birthObj.getBirth());
					  
					    // A stored image blob comes first. If reading or decoding it throws, the
					    // stub image shows, and ids in my_all_ids load a remote picture whose URL
					    // is built from the uid and also set as the view's tag.
					    myImgCur=adapter.getImage(myId);
					   if (myImgCur!=null)
					   {		   
						  myImgCur.moveToFirst();
					   }
					   
					   try
					   {
						   byte[] bb=myImgCur.getBlob(0);							   
						   Bitmap b = BitmapFactory.decodeByteArray(bb, 0, bb.length);	
						   frimg1.setImageBitmap(b);
					   }catch(Exception e_img2)
					   {
						   frimg1.setImageResource(R.drawable.stub);
						   
						   if(my_all_ids.contains(birthObj.getUid()))
						   {
							     frimg1.setTag("http://graph.facebook.com/"+birthObj.getUid()+"/picture");					                         
							     imageLoader.DisplayImage("http://graph.facebook.com/"+birthObj.getUid()+"/picture", activity, frimg1);
						   }
					   }
					   
						   myImgCur.close();
						
						 // The clock icon shows only when alarms are on and this contact is not
						 // blocked.
						 boolean alarmOn=adapter.check_Alarm(); 
						 
						 if(alarmOn)
						 {												 
							boolean blocked=adapter.check_block(myId);								
							if(blocked)
							{	  
								clock.setVisibility(View.GONE);
							}
							else
							{	
								clock.setVisibility(View.VISIBLE);
							}
						 }
						 else
						 {
							 clock.setVisibility(View.GONE); 
						 }
						 
			 	}
			 	 // db1 is closed before returning, so each getView call leaves no database open.
			 	 db1.close();
			 return convertView;
		  }		
		} 
	  
	  
	  
	  // Header-free copies of the sorted entries, filled once in onCreate and scanned by the
	  // search watcher.
	  private ArrayList<String> FB_Names= new ArrayList<String>();
	  private ArrayList<String> FB_Id= new ArrayList<String>();
	  private ArrayList<String> FB_Birth= new ArrayList<String>();
	  private ArrayList<Integer> FB_RDays= new ArrayList<Integer>();
	  private LayoutInflater mInflater;
	  

	  boolean b=true;	
	  BroadcastReceiver receiver;
	  
	  @Override
	protected void onSaveInstanceState(Bundle outState) 
	  {
			
			// Each time state is saved, the screen-off receiver registered before is replaced by a
			// new one, which onDestroy unregisters. Each screen-off starts MyService.
			if(receiver!=null) unregisterReceiver(receiver);
			receiver = new BroadcastReceiver() {

			    @Override
			    public void onReceive(Context context, Intent intent) 
			    {
			      	   System.out.println("Receiver called in birthList");
			      	   
			      	 Intent myIntent= new Intent(context,MyService.class);	
			      	  context.startService(myIntent);	    
			      	  			    }
			};
			 // Screen-off broadcasts reach only receivers registered at runtime, which is why the
			 // receiver is registered here in code.
			 registerReceiver(receiver, new IntentFilter(Intent.ACTION_SCREEN_OFF));
			 System.out.println("Register recieved"); 
			  super.onSaveInstanceState(outState);
	  }
	  

	  @Override
	  protected void onDestroy()
	 {
		// Releases the banner and the screen-off receiver before the activity goes away.
		adView.destroy();
		if(receiver!=null) unregisterReceiver(receiver);
		super.onDestroy();
		}
}
