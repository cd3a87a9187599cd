/*
 * Gates a Facebook login on network availability, then hands the resulting access token to the
 * Status activity. With no active network it shows a non-cancelable alert whose OK button finishes
 * the activity. Otherwise it binds the retry image and message label into static fields and starts
 * authorization at once with a fixed permission list. A valid session sends the token to Status
 * and finishes this activity, while an error or cancel reveals the image, whose click retries.
 * onActivityResult must forward results to the SDK.
 */
package selmelix.birthdayassistant;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.android.AsyncFacebookRunner;
import com.facebook.android.DialogError;
import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;
import com.facebook.android.Util;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;

public class Login extends Activity {

	// Your Facebook Application ID must be set before running this example
	public static final String APP_ID = "YOUR_FACEBOOK_APP_ID";
	/**
	 * Passed as the third argument of the first authorize call only; the retry on the image click
	 * uses the overload without it.
	 */
	public static final int FORCE_DIALOG_AUTH = 0;
	/**
	 * Static, so the static accessors and the inner listeners share them; they are assigned only
	 * in the online branch of onCreate.
	 */
	public static ImageView fbLogin;
	public static TextView fblFail;
	     
	Facebook facebook = new Facebook(APP_ID);
	/**
	 * Runs requests on the same Facebook session off the main thread; a LogoutRequestListener can
	 * receive their results.
	 */
	AsyncFacebookRunner mAsyncRunner = new AsyncFacebookRunner(facebook);
	
      /**
       * Requested only by the authorization started in onCreate; the retry path authorizes without
       * this list.
       */
      private static final String[] PERMISSIONS = new String[] {
                "publish_stream", "read_stream", "user_birthday", "offline_access","friends_birthday" };
      ProgressDialog progDailog;
      
      
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		
		// Offline, the dialog cannot be dismissed except by OK, which closes the activity.
		if (isNetworkUnavailable()) {

			AlertDialog al = new AlertDialog.Builder(Login.this).create();
		     al.setTitle("Warning");
		     al.setCancelable(false);
		     al.setIcon(android.R.drawable.ic_dialog_alert);
		     al.setMessage("Network connection is not available");
		     // set button
		     al.setButton("OK", new DialogInterface.OnClickListener(){//if this button is clicked, close current activity
		     public void onClick(DialogInterface dialog,int which){
		    	 finish();
		                     }
		                 });
		     al.show();         // show alert 
			
			
		}
		else
		{
			Toast.makeText(Login.this, "Connection found", Toast.LENGTH_SHORT).show();

			fblFail = (TextView) findViewById(R.id.fblfail);
			fbLogin = (ImageView) findViewById(R.id.fblogin);
	
			if (APP_ID == null) {
			System.out.println("appid not found");
				Util.showAlert(this, "Warning", "Facebook Application ID must be "
					+ "set...");
			}
	
			// Authorization starts as soon as the activity is created; its outcome arrives through
			// this listener, possibly after onActivityResult forwards a result to the SDK.
			facebook.authorize(this, PERMISSIONS, FORCE_DIALOG_AUTH, new Facebook.DialogListener() {
				//Following Function initailly call for first login into FB
				public void onComplete(Bundle values) {
					// A completion without a valid session changes nothing on screen.
					if (facebook.isSessionValid()) 
					{
						   
					fblFail.setText("Login Successful");
					System.out.println("Login Successful");
					System.out.println("acess token received");
					Intent i1= new Intent(Login.this, Status.class);
					i1.putExtra("access_token", facebook.getAccessToken());
					// Finishing removes Login from the back stack, so Back from Status does not
					// return to this screen.
					startActivity(i1);
					Login.this.finish();
		
					}
				}
				
				public void onFacebookError(FacebookError error) {
				// Each failure path shows the image and label, making the image available as a
				// retry button.
				fbLogin.setVisibility(View.VISIBLE); 
				fblFail.setVisibility(View.VISIBLE);
				fblFail.setText("Connection Failed");
				}

				public void onError(DialogError e) {
				fbLogin.setVisibility(View.VISIBLE); 
				fblFail.setVisibility(View.VISIBLE);
				fblFail.setText("Connection Failed");
				}

				public void onCancel() {
					fbLogin.setVisibility(View.VISIBLE); 
					fblFail.setVisibility(View.VISIBLE);
					fblFail.setText("Connection Failed");
				}
			});
		
	
			//Following Function re-call for nxt login into FB
			fbLogin.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				fblFail.setText("");
				// Uses the overload without the permission list and request code; outcomes are
				// handled as in the first attempt.
				facebook.authorize(Login.this,new Facebook.DialogListener() {
					public void onComplete(Bundle values) {
						if (facebook.isSessionValid()) 
						{
							fblFail.setText("Login Successful");
							System.out.println("Login Successful");
							System.out.println("acess token received");
							Intent i= new Intent(Login.this, Status.class);
							i.putExtra("access_token", facebook.getAccessToken());
							startActivity(i);
							Login.this.finish();
				
						}
					}

					public void onFacebookError(FacebookError error) {
					fbLogin.setVisibility(View.VISIBLE); 
					fblFail.setVisibility(View.VISIBLE);
					fblFail.setText("Connection Failed");
					}

					public void onError(DialogError e) {
						fblFail.setVisibility(View.VISIBLE);
						fbLogin.setVisibility(View.VISIBLE); 
						fblFail.setText("Connection Failed");
					}

					public void onCancel() {
						fblFail.setVisibility(View.VISIBLE);
						fbLogin.setVisibility(View.VISIBLE);
						fblFail.setText("Connection Failed");
					}
				});
		}});
		}
	}
	/**
	 * Updates views through runOnUiThread because the asynchronous runner calls back off the main
	 * thread; every failure callback is empty.
	 */
	public class LogoutRequestListener implements AsyncFacebookRunner.RequestListener 
	{
		public void onComplete(String response, final Object state) 
		{
			// callback when facebook session logs out
			Login.this.runOnUiThread(new Runnable() 
			{
				public void run() {
					System.out.println("logout called");
					fbLogin.setVisibility(View.VISIBLE);
		}
		});
		}

		public void onIOException(IOException e, final Object state) {
		}

		public void onFileNotFoundException(FileNotFoundException e,final Object state) {
		}

		public void onMalformedURLException(MalformedURLException e,final Object state) {
		}

		public void onFacebookError(FacebookError e, final Object state) {
		}
	}
	public static ImageView getFbLogin() {
		return fbLogin;
	}

	public static void setFbLogin(ImageView fbLog) {
		fbLogin = fbLog;
	}

	public static TextView getFblFail() {
		return fblFail;
	}

	public static void setFblFail(TextView fblFa) {
		fblFail = fblFa;
	}

	
	/**
	 * Forwards every result to the SDK so an authorization finished in another activity reaches
	 * the listener passed to authorize.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	super.onActivityResult(requestCode, resultCode, data);
	facebook.authorizeCallback(requestCode, resultCode, data);
	}
	
	public static String getAppId(){
		return APP_ID;
	}
	
	// returns true when there is no active network
	private boolean isNetworkUnavailable()
	{

		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo ninfo = cm.getActiveNetworkInfo();

	// Only a null active network counts as unavailable; any non-null NetworkInfo, even one still
	// connecting, lets onCreate go on to login.
	return (ninfo == null);
	}
}
