package selmelix.birthdayassistant;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

/**
 * The app's entry: shows the first splash screen for 2 seconds, then opens SecSplash.
 */
public class FacebookBirthdaysActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.first_splash);

		// ------  for Delay the splash screen
		Handler hd = new Handler();
		hd.postDelayed(new Runnable() {
			public void run() {
				Intent intent = new Intent(FacebookBirthdaysActivity.this, SecSplash.class);
				startActivity(intent);
				finish();
			}
		}, 2000);
	}
}
