/*
 * Receives broadcasts and does nothing with any intent it gets.
 */
package selmelix.birthdayassistant;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class MyAlarmReceiver extends BroadcastReceiver{

			
			@Override
			public void onReceive(Context context, Intent intent) 
			{
			}
	
}
