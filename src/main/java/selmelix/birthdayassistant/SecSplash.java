/*
 * Shows the splash layout, then after a 2000 ms delay opens the database and checks
 * MyAdapter.getUsers. If any user rows exist it goes to BirthList. Otherwise it shows a
 * non-cancelable prompt whose Proceed button opens Login.
 */
package selmelix.birthdayassistant;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;

public class SecSplash extends Activity {
	
	MyAdapter adapter;
	Cursor cur;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.splash);
		
		// ------  for Delay the splash screen
		Handler hd = new Handler();
		// The check runs on the main thread after the delay, so the splash layout is visible for
		// two seconds first.
		hd.postDelayed(new Runnable() 
		{
		   public void run() 
		   {
			   
			   adapter = new MyAdapter(SecSplash.this);
				SQLiteDatabase db = adapter.getReadableDatabase();
				cur = adapter.getUsers();
				
				// A null cursor is treated the same as an empty one and leads to the Login prompt.
				if(cur != null && cur.getCount() > 0)
				{
					
					Intent intent = new Intent(SecSplash.this,BirthList.class);
					startActivity(intent);
					finish();
					cur.close();
					db.close();
				}
				else
				{
					
					
						AlertDialog al = new AlertDialog.Builder(SecSplash.this).create();
						al.setTitle("Information");
						// The prompt cannot be cancelled, so Proceed is the only way forward.
						al.setCancelable(false);
						al.setIcon(android.R.drawable.ic_dialog_info);
						al.setMessage("Please connect with your Facebook account details to retrieve your Friends Birthday List  ");
						al.setButton("Proceed",new DialogInterface.OnClickListener() {
							
							public void onClick(DialogInterface dialog, int which) {
								
								Intent intent = new Intent(SecSplash.this,Login.class);
								startActivity(intent);
								finish();
								cur.close();
							}
						});	
						al.show();
						db.close();
					
				}
		   }
		}, 2000);    	
	}
	
	
}
