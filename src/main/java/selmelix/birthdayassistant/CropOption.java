/*
 * Plain holder pairing a crop app's title and icon with the intent that launches it.
 */
package selmelix.birthdayassistant;

import android.content.Intent;
import android.graphics.drawable.Drawable;

public class CropOption {

	public CharSequence title;
	public Drawable icon;
	public Intent appIntent;
}
