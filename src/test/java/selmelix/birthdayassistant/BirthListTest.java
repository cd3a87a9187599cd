/*
 * Exercises the birthday list. Friends stored through Fixtures appear by days left under section
 * headers, and each row shows a picture, the days left and a reminder icon. A click opens Search
 * with that friend, the search field narrows the list to names with a given prefix, an empty
 * database offers to log in again, and a screen-off broadcast starts MyService. One test runs
 * ImageLoader against a local HTTP server to check that a picture is fetched once, cached, and set
 * only on a view whose tag still names its URL.
 */
package selmelix.birthdayassistant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static selmelix.birthdayassistant.Fixtures.*;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class BirthListTest {

	/** The header that the list's own ranges give to a birthday this many days away. */
	static String section(int days) {
		Calendar c = Calendar.getInstance();
		int week = c.get(Calendar.DAY_OF_WEEK);
		if (days == 0)
			return "Today";
		if (days < 8 - week)
			return "This Week";
		if (days < 15 - week)
			return "Next Week";
		if (days <= c.getActualMaximum(Calendar.DAY_OF_MONTH) - c.get(Calendar.DAY_OF_MONTH))
			return "This Month";
		return "Other";
	}

	static View row(BirthList list, int position) {
		// A null convertView makes the adapter build a fresh row on each call.
		return list.getListAdapter().getView(position, null, list.getListView());
	}

	static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	static int picture(View row, int id) {
		// Returns the resource id that the drawable was created from. A bitmap not made from a
		// resource gives no positive id.
		return shadowOf(((ImageView) row.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void friendsAreListedByDaysLeftUnderTheirHeaders() {
		// The ids are the indexes as strings, so below Bob is id 4 and Cid is id 3.
		int[] days = { 200, 0, 40, 9, 1 };
		String[] names = { "Eve", "Ann", "Dan", "Cid", "Bob" };
		String[] types = { "fb", "fb", "sql", "fb", "sql" };
		for (int i = 0; i < days.length; i++)
			friend(String.valueOf(i), names[i], days[i], types[i]);
		MyAdapter db = new MyAdapter(app());
		db.setPAlarm("On BirthDay", 9, 0, 0, 1);
		db.add_to_block("4");
		db.addPhoto(png(), "3");

		BirthList list = Robolectric.buildActivity(BirthList.class).setup().get();
		List<String> expected = new ArrayList<String>();
		List<String> shown = new ArrayList<String>();
		// The indexes sorted by days left: Ann 0, Bob 1, Cid 9, Dan 40, Eve 200. Each header is
		// expected once, just before the first friend in its section.
		int[] order = { 1, 4, 3, 2, 0 };
		for (int i : order) {
			if (!expected.contains(section(days[i])))
				expected.add(section(days[i]));
			expected.add(names[i]);
		}
		ListAdapter adapter = list.getListAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			View row = row(list, i);
			// Each row is read from whichever of the two text views it holds, so headers and
			// friends land in one list.
			shown.add(text(row, row.findViewById(R.id.today) != null ? R.id.today : R.id.value));
		}
		assertEquals(expected, shown);

		View ann = row(list, shown.indexOf("Ann"));
		// A birthday today shows the cake picture and hides the days-left count.
		assertEquals(R.drawable.cake, picture(ann, R.id.calback));
		assertEquals(View.GONE, ann.findViewById(R.id.max).getVisibility());
		View bob = row(list, shown.indexOf("Bob"));
		Calendar tomorrow = day(1);
		assertEquals((tomorrow.get(Calendar.MONTH) + 1) + "/" + tomorrow.get(Calendar.DAY_OF_MONTH), text(bob, R.id.value1));
		assertEquals("1", text(bob, R.id.max));
		// Bob is blocked, so his reminder clock is gone. He is a sql friend with no stored photo,
		// and he shows the stub picture.
		assertEquals(View.INVISIBLE, bob.findViewById(R.id.face).getVisibility());
		assertEquals(View.GONE, bob.findViewById(R.id.clock).getVisibility());
		assertEquals(R.drawable.stub, picture(bob, R.id.fbimage));
		View cid = row(list, shown.indexOf("Cid"));
		assertEquals("9", text(cid, R.id.max));
		assertEquals(View.VISIBLE, cid.findViewById(R.id.face).getVisibility());
		assertEquals(View.VISIBLE, cid.findViewById(R.id.clock).getVisibility());
		// Cid has a stored photo, so his picture is a bitmap and not a resource.
		assertTrue(picture(cid, R.id.fbimage) <= 0);
		assertEquals("200", text(row(list, shown.indexOf("Eve")), R.id.max));

		list.getListView().performItemClick(cid, shown.indexOf("Cid"), 0);
		Intent details = shadowOf(list).getNextStartedActivity();
		assertEquals(Search.class.getName(), screen(details));
		assertEquals("Cid", details.getStringExtra("name"));
		// The click passes the friend's name and days left to Search.
		assertEquals(9, details.getIntExtra("rdays", -1));
	}

	@Test
	public void aPictureLoadsOnceIntoTheViewStillWaitingForIt() throws Exception {
		final byte[] png = png();
		// Counts the requests served. Binding port 0 lets the system pick a free port, which the
		// URL reads back.
		final int[] served = { 0 };
		HttpServer pictures = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		pictures.createContext("/", exchange -> {
			served[0]++;
			exchange.sendResponseHeaders(200, png.length);
			exchange.getResponseBody().write(png);
			exchange.close();
		});
		pictures.start();
		try {
			BirthList list = Robolectric.buildActivity(BirthList.class).setup().get();
			String url = "http://127.0.0.1:" + pictures.getAddress().getPort() + "/1/picture";
			// waiting is tagged with its own URL. moved is tagged with something else, so its
			// picture loads but must not be set.
			ImageView waiting = new ImageView(list), moved = new ImageView(list);
			waiting.setTag(url);
			moved.setTag("elsewhere");
			new ImageLoader(list).DisplayImage(url, list, waiting);
			new ImageLoader(list).DisplayImage(url + "?2", list, moved);
			// Waits up to 100 rounds of 50 ms for both requests and the first picture. Each round
			// idles the looper so that the posts from runOnUiThread run.
			for (int i = 0; i < 100 && (waiting.getDrawable() == null || served[0] < 2); i++) {
				Thread.sleep(50);
				idle();
			}
			// A last pause and idle let the post for moved run as well, so its empty drawable
			// shows the tag check and not an unfinished load.
			Thread.sleep(200);
			idle();
			assertTrue(waiting.getDrawable() != null);
			assertEquals(null, moved.getDrawable());
			ImageView again = new ImageView(list);
			// A cached URL is set at once, without a tag check or a request, so served stays at 2.
			new ImageLoader(list).DisplayImage(url, list, again);
			assertTrue(again.getDrawable() != null);
			assertEquals(2, served[0]);
		} finally {
			pictures.stop(0);
		}
	}

	static byte[] png() {
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
		return png.toByteArray();
	}

	@Test
	public void searchListsTheNamesThatStartWithThePrefix() {
		friend("1", "Anna", 5, "fb");
		friend("2", "anton", 20, "sql");
		friend("3", "Bert", 9, "fb");
		BirthList list = Robolectric.buildActivity(BirthList.class).setup().get();
		int sections = list.getListAdapter().getCount();
		EditText search = (EditText) list.findViewById(R.id.search_text);

		// The match ignores case: AN finds Anna and anton but not Bert, and the adapter items are
		// the names.
		search.setText("AN");
		ListAdapter found = list.getListAdapter();
		assertEquals(Arrays.asList("Anna", "anton"), Arrays.asList(found.getItem(0), found.getItem(1)));
		assertEquals(2, found.getCount());
		search.setText("ant");
		list.getListView().performItemClick(null, 0, 0);
		Intent details = shadowOf(list).getNextStartedActivity();
		assertEquals("anton", details.getStringExtra("name"));
		assertEquals(20, details.getIntExtra("rdays", -1));
		// After the click, the list is expected back at its sectioned row count.
		assertEquals(sections, list.getListAdapter().getCount());
	}

	@Test
	public void anEmptyDatabaseOffersToLogInAgain() {
		BirthList list = Robolectric.buildActivity(BirthList.class).setup().get();
		assertEquals("No Friends Found", message(dialog()));
		press(AlertDialog.BUTTON_POSITIVE);
		assertEquals(Login.class.getName(), screen(shadowOf(list).getNextStartedActivity()));
	}

	@Test
	public void theScreenGoingOffAfterTheStateIsSavedStartsMyService() {
		friend("1", "Anna", 5, "fb");
		ActivityController<BirthList> controller = Robolectric.buildActivity(BirthList.class).setup();
		controller.saveInstanceState(new Bundle());
		// State is saved twice, yet the broadcast must start MyService only once.
		controller.saveInstanceState(new Bundle());
		app().sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		idle();
		assertEquals(MyService.class.getName(), screen(shadowOf(app()).getNextStartedService()));
		assertEquals(null, shadowOf(app()).getNextStartedService());
		controller.pause().stop().destroy();
		// After the screen is destroyed, a screen-off broadcast must start nothing.
		app().sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		idle();
		assertEquals(null, shadowOf(app()).getNextStartedService());
	}
}
