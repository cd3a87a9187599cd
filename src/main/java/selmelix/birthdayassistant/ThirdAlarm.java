package selmelix.birthdayassistant;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.TextView;

/**
 * One friend's own reminder, opened from Search with "name", "id" and "birth". Turning it off
 * puts the id in the block table, which the reminder checks skip; turning it on removes it.
 */
public class ThirdAlarm extends Activity {

	MyAdapter adapter;
	String name, id, birth;
	TextView info;
	RadioButton alon, aloff;
	Button save, cancel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.alarmdetails);

		Bundle extras = getIntent().getExtras();
		name = extras.getString("name");
		id = extras.getString("id");
		birth = extras.getString("birth");

		info = (TextView) findViewById(R.id.img_name);
		info.setText(name + "\nDate of Birth: " + birth);

		adapter = new MyAdapter(this);
		alon = (RadioButton) findViewById(R.id.alon);
		aloff = (RadioButton) findViewById(R.id.aloff);
		if (adapter.check_block(id))
			aloff.setChecked(true);
		else
			alon.setChecked(true);

		save = (Button) findViewById(R.id.nsave);
		cancel = (Button) findViewById(R.id.ncancel);
		save.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (alon.isChecked())
					adapter.deleteBlock(id);
				else if (!adapter.check_block(id))
					adapter.add_to_block(id);
				finish();
			}
		});
		cancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
	}
}
