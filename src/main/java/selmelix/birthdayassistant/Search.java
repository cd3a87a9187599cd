/*
 * Shows one friend's details, passed in through the starting intent's extras, and offers dial,
 * SMS, Facebook wall post, alarm settings and back actions. onCreate reads the friend's type from
 * MyAdapter.check_type. That type picks the picture source: a Graph API download for "fb" friends,
 * or the image blob stored in the database for everyone else. The picture download runs in
 * DownloadWebPageTask, which shares the btmp field between its background and UI-thread steps.
 * Wall posts go through the Facebook dialog, then WallPostDialogListener, then an
 * AsyncFacebookRunner request whose answer is only logged. The back button shows a progress dialog
 * that onDestroy dismisses.
 */
package selmelix.birthdayassistant;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.android.AsyncFacebookRunner;
import com.facebook.android.DialogError;
import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class Search extends Activity {

	MyAdapter fbAdapter;
	/**
	 * type stays null unless check_type returns a row; a null type sends onCreate to the
	 * stored-image branch.
	 */
	String name, birth,id,type=null;
	int rdays = 0,width,height;
	Cursor myCur,myImgCur;
	Button phgrey, smsgrey, fbgrey;
	private Display display;
	TextView info;
	ImageView imgView,backsearch,setsearch;
	/**
	 * Written by downloadFile on the background thread and read by onPostExecute on the UI thread;
	 * it stays null if the download never produced a bitmap.
	 */
	Bitmap btmp;
	AlertDialog alert;
	ProgressDialog progDailog;
	
	Facebook facebook = new Facebook(Login.getAppId());    
    /**
     * The runner wraps the same Facebook instance, so the feed request after a wall post uses that
     * session.
     */
    AsyncFacebookRunner mAsyncRunner = new AsyncFacebookRunner(facebook);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search);

		display = getWindowManager().getDefaultDisplay();
		// Width is used only for the button margins below.
		width = display.getWidth();
		height = display.getHeight();
		
		info = (TextView) findViewById(R.id.TextView01);
		imgView = (ImageView) findViewById(R.id.ImageView01);
		backsearch = (ImageView) findViewById(R.id.backsearch);
		setsearch = (ImageView) findViewById(R.id.setsearch);
		phgrey = (Button) findViewById(R.id.phgrey);
		smsgrey = (Button) findViewById(R.id.smsgrey);
		fbAdapter = new MyAdapter(this);
		fbgrey = (Button) findViewById(R.id.fbgrey);
		
		
		// ------------ set margins relative to screen width ---------------------------
		RelativeLayout.LayoutParams params= (RelativeLayout.LayoutParams)phgrey.getLayoutParams();
		// A tenth of the screen width, e.g. a 480 px wide display gives a 48 px left margin for
		// the phone button and a 48 px right margin for the Facebook button.
		params.setMargins(width/10,0, 0,0);
		phgrey.setLayoutParams(params);
		
		RelativeLayout.LayoutParams params1= (RelativeLayout.LayoutParams)fbgrey.getLayoutParams();
		params1.setMargins(0,0, width/10,0);
		fbgrey.setLayoutParams(params1);
		
		
		
		// The starting intent must carry these extras, because getExtras and name are used without
		// null checks; getInt gives 0 when rdays is absent.
		Bundle extras = getIntent().getExtras();
		name = extras.getString("name");
		birth = extras.getString("birth");
		id = extras.getString("id");
		rdays = extras.getInt("rdays");
		
		
		// Column 0 of check_type's first row holds the friend type. Only "fb" (any case) keeps the
		// layout's Facebook icon; any other type swaps in the grey one, and no row leaves the icon
		// unchanged.
		Cursor post_check = fbAdapter.check_type(id);
		if (post_check != null && post_check.getCount() > 0) {
			post_check.moveToFirst();
			String friendType = post_check.getString(0);
			post_check.close();
			if (!friendType.equalsIgnoreCase("fb")) {
				fbgrey.setBackgroundResource(R.drawable.fbgrey);
			}
		} else if (post_check != null) {
			post_check.close();
		}
		
		// -------- Facebook Icon ----------------
		fbgrey.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				// The type is queried again on every click instead of reusing the type field.
				Cursor post_check = fbAdapter.check_type(id);
				if (post_check != null && post_check.getCount() > 0)
				{
					post_check.moveToFirst();
					String friendType = post_check.getString(0);
					post_check.close();
					if (friendType.equalsIgnoreCase("fb")) {
						
	    				// Offline, this branch only warns and posts nothing.
	    				if (isNetworkUnavailable()) {
							AlertDialog al = new AlertDialog.Builder(Search.this).create();
							al.setTitle("Warning");
							al.setIcon(android.R.drawable.ic_dialog_alert);
							al.setMessage("Network connection is not available");
							al.setButton("OK", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
							int which) {
									}
									});
							al.show();
			            }	else {
			            	// target_id points the stream.publish dialog at the friend's wall; the
			            	// outcome arrives in WallPostDialogListener.onComplete.
			            	Bundle bundle = new Bundle();
		                    bundle.putString("target_id", id);
		                    facebook.dialog(Search.this, "stream.publish", bundle, new WallPostDialogListener());
			            }
					
					}
					else
					{
					alert = new AlertDialog.Builder(Search.this).create();
					alert.setIcon(android.R.drawable.ic_dialog_alert);
					alert.setTitle("Warning");
					alert.setMessage("This Friend is not connected through Facebook");
					alert.setButton("OK", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
								}
							});
					alert.show();
					}
				}	
				else if (post_check != null)
					post_check.close();
					
			}
		});

		// ---- Phone icon --------------------------
		
		phgrey.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				// num stays empty when there is no row or the query throws, so the dialer opens
				// with a bare "tel:" and no number filled in.
				String num = "";
				try {
					Cursor phoneCursor = fbAdapter.getContact(id);
					if (phoneCursor != null) {
						if (phoneCursor.moveToFirst()) {
							num = phoneCursor.getString(0);
							phoneCursor.close();
						} else {
							phoneCursor.close();
						}
					}
				} catch (Exception e) {
					num = "";
				}
				// -- for phone ------------
				Intent dial = new Intent();
				dial.setAction("android.intent.action.DIAL");
				dial.setData(Uri.parse("tel:" + num));
				startActivity(dial);
			}
		});

		// ----- For SMS ---------------------------
		smsgrey.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				String num = "";
				try {
					Cursor phoneCursor = fbAdapter.getContact(id);
					if (phoneCursor != null) {
						if (phoneCursor.moveToFirst()) {
							num = phoneCursor.getString(0);
							phoneCursor.close();
						} else {
							phoneCursor.close();
						}
					}
				} catch (Exception e) {
					num = "";
				}
				// -------- For Msg------------------
				Intent sendIntent = new Intent(Intent.ACTION_VIEW);
				sendIntent.putExtra("address", num);
				sendIntent.putExtra("sms_body", "");
				sendIntent.setType("vnd.android-dir/mms-sms");
				startActivity(sendIntent);
			}
		});
		
		setsearch.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// ThirdAlarm receives the same name, id and birth that this screen was started
				// with.
				Intent letIntent = new Intent(Search.this,ThirdAlarm.class);
				letIntent.putExtra("name", name);
				letIntent.putExtra("id", id);
				letIntent.putExtra("birth", birth);
				startActivity(letIntent);
			}
		});

		// This stored type decides below where the picture comes from.
		myCur = fbAdapter.check_type(id);

		if (myCur != null && myCur.getCount() > 0) {
			myCur.moveToFirst();
			type = myCur.getString(0);
			myCur.close();
		} else if (myCur != null) {
			myCur.close();
		}
		// Facebook friends load their picture from the Graph API; other contacts, and a friend
		// with no type row, use the image blob stored in the database.
		if ("fb".equalsIgnoreCase(type)) {

			// Offline, the default user image is shown and no download task is started.
			if(isNetworkUnavailable())
			{
				imgView.setImageResource(R.drawable.user);
			}
			else
			{
				DownloadWebPageTask task = new DownloadWebPageTask();
	    		task.execute(new String[] {"http://graph.facebook.com/"+id+"/picture?type=large" });
			}
		}else{
			 myImgCur= fbAdapter.getImage(id);
				if (myImgCur != null) {
					// A null cursor or an empty one makes getBlob throw inside the try, so either
					// case ends in the catch with the default user image.
					myImgCur.moveToFirst();
				}
				
				try{
					byte[] bb=myImgCur.getBlob(0);
					imgView.setImageBitmap(BitmapFactory.decodeByteArray(bb,0,bb.length));
				}catch(Exception e)   {
					System.out.println("Exception "+e);
						imgView.setImageResource(R.drawable.user);
			     }
				if (myImgCur != null)
					myImgCur.close();
		}

		// The name is upper-cased and bolded, and birth and rdays are inserted as-is into the HTML
		// string, e.g. rdays 5 shows "Remaining Days to Birthday: 5".
		info.setText(Html.fromHtml("<html><head></head><body><b>" + name.toUpperCase()
				+ "</b><br>Date of Birth: " + birth
				+ "<br>Remaining Days to Birthday: " + rdays + "</body></html>"));
		
		backsearch.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				final Handler hd = new Handler();
				// The progress dialog is posted to the handler, so it is shown after this click
				// returns while BirthList starts; onDestroy dismisses it.
				hd.post(new Runnable() {
					
					public void run() {
						progDailog = ProgressDialog.show(Search.this, null, "Loading...", true,
								false);
						progDailog.show();
					}
				});
				
				 
				// finish removes this screen, so going back from BirthList does not return here.
				Intent intent = new Intent(Search.this,BirthList.class);
				startActivity(intent);
				finish();
				
			}
		});
	}
	
	@Override
	protected void onDestroy() {
		// progDailog is null unless the back button was pressed.
		if (progDailog != null)
			progDailog.dismiss();
		super.onDestroy();
	}
	
	// ------------- Code For downloading Friend's picture stored on Facebook ----------------
		
		void downloadFile(String fileUrl) {
	        // Blocks on the network, so it is called only from doInBackground. A successful read
	        // leaves the decoded bitmap in btmp, or null if the stream does not decode; on
	        // IOException btmp keeps its earlier value.
	        URL myFileUrl = null;        
	        try {
	             myFileUrl = new URL(fileUrl);
	        }
	        catch (MalformedURLException e) {
	        	imgView.setImageResource(R.drawable.user);
	             e.printStackTrace();
	        }
	        try {
	             HttpURLConnection conn = (HttpURLConnection) myFileUrl.openConnection();
	             conn.setDoInput(true);
	             conn.connect();
	             InputStream is = conn.getInputStream();
	                
	             btmp = BitmapFactory.decodeStream(is);
	             is.close();
	             conn.disconnect();
	        } 
	        catch (IOException e) {
	             e.printStackTrace();
	             // This runs in the background task, so the view is changed on the UI thread.
	             runOnUiThread(new Runnable() {
	            	 public void run() {
	            		 imgView.setImageResource(R.drawable.user);
	            	 }
	             });
	        }
	   }

	    /**
	     * Shows the placeholder first, downloads each given URL in the background, and then places
	     * btmp in the view; the String result is always null.
	     */
	    private class DownloadWebPageTask extends AsyncTask<String, Void, String> {
	    	
		    
	        @Override
	        protected void onPreExecute() {
	            super.onPreExecute();
	            imgView.setImageResource(R.drawable.user);
	        }

	    	@Override
			protected String doInBackground(String... urls) {
	         for (String url : urls) {
	           downloadFile(url);
	         }
	         return null;
	       }
	  
	    @Override
	    protected void onPostExecute(String result) {
	    	// The placeholder is reset first and replaced only when a bitmap was downloaded.
	    	imgView.setImageResource(R.drawable.user);
	    	if (btmp != null)
	    		imgView.setImageBitmap(btmp);
	    }
	    }    

    public class WallPostDialogListener implements Facebook.DialogListener {

        
        public void onComplete(Bundle values) {
            // The dialog's result holds post_id only when a post was made.
            final String postId = values.getString("post_id");
            if (postId != null) {
                // After a successful post, a me/feed request is sent whose response
                // WallPostRequestListener only logs.
                mAsyncRunner.request("me/feed", new WallPostRequestListener());
            } else {
                Log.d("FB Sample App", "No wall post made");
            }
        }
    
        
        /**
         * Facebook errors, dialog errors and cancellation are all ignored without any message to
         * the user.
         */
        public void onFacebookError(FacebookError e) {}
        
        
        public void onError(DialogError e) {}
        
        
        public void onCancel() {}
    }

    /**
     * Only the one-argument onComplete logs anything; the state-taking overloads and all error
     * callbacks do nothing.
     */
    public class WallPostRequestListener implements AsyncFacebookRunner.RequestListener {

        
        public void onComplete(final String response) {
            Log.d("Facebook-Example", "Got response: " + response);
        }

        
        public void onComplete(final String response, final Object state) {}

		public void onIOException(IOException e, Object state) {}

		public void onFileNotFoundException(FileNotFoundException e,
				Object state) {}

		public void onMalformedURLException(MalformedURLException e,
				Object state) {}

		public void onFacebookError(FacebookError e, Object state) {}
    }

    // Returns true when there is NO active network connection
    private boolean isNetworkUnavailable() {
		ConnectivityManager cm = (ConnectivityManager) this
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo ninfo = cm.getActiveNetworkInfo();

		// Only a null NetworkInfo counts as unavailable; the connected state of a non-null network
		// is not examined.
		return ninfo == null;
	}
}
