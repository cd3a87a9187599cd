package selmelix.birthdayassistant;

import static org.robolectric.Shadows.shadowOf;
import static selmelix.birthdayassistant.Fixtures.*;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app as the phone would: the manifest's launcher activity, then each activity it
 * starts, letting the splash delays pass. Run it with: mvn -B test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	@Test
	public void start() throws Exception {
		Intent intent = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
		Activity activity = null;
		while (intent != null) {
			Class<? extends Activity> type = Class.forName(screen(intent)).asSubclass(Activity.class);
			activity = Robolectric.buildActivity(type, intent).setup().get();
			idleFor(2);
			intent = shadowOf(activity).getNextStartedActivity();
		}
		System.out.println("Landed on " + activity.getClass().getSimpleName());
		AlertDialog dialog = dialog();
		if (dialog != null && dialog.isShowing()) {
			System.out.println("Dialog title: " + shadowOf(dialog).getTitle());
			System.out.println("Dialog message: " + message(dialog));
		}
	}
}
