/*
 * Exercises the Search screen for one contact, opened with name, id, birth and rdays extras. It
 * checks the details and picture, and the dial, text, Facebook, reminder and back buttons. A wall
 * post goes through AsyncFacebookRunner to a local HTTP server set as the Graph address. Also
 * covers ThirdAlarm blocking and then unblocking a friend's own reminder.
 */
package selmelix.birthdayassistant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static selmelix.birthdayassistant.Fixtures.*;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.facebook.android.AsyncFacebookRunner;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {

	/**
	 * The birth and rdays values come back in the details text checked below.
	 */
	static Search open(String id, String name) {
		Intent intent = new Intent(app(), Search.class).putExtra("name", name).putExtra("id", id)
				.putExtra("birth", "3/15").putExtra("rdays", 5);
		return Robolectric.buildActivity(Search.class, intent).setup().get();
	}

	@Test
	public void aContactShowsItsDetailsAndCallsTextsAndGoesBack() {
		friend("7", "Dora", 5, "sql");
		Search search = open("7", "Dora");
		String info = ((TextView) search.findViewById(R.id.TextView01)).getText().toString();
		// The name is expected upper-cased, and the message argument prints the full text on
		// failure.
		assertTrue(info, info.contains("DORA") && info.contains("Date of Birth: 3/15")
				&& info.contains("Remaining Days to Birthday: 5"));
		ImageView picture = (ImageView) search.findViewById(R.id.ImageView01);
		// Dora, added with sql, gets the default user drawable.
		assertEquals(R.drawable.user, shadowOf(picture.getDrawable()).getCreatedFromResId());

		search.findViewById(R.id.phgrey).performClick();
		Intent dial = shadowOf(search).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:5551234", dial.getDataString());
		search.findViewById(R.id.smsgrey).performClick();
		Intent sms = shadowOf(search).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, sms.getAction());
		assertEquals("5551234", sms.getStringExtra("address"));

		search.findViewById(R.id.fbgrey).performClick();
		// For a friend not added with fb, the Facebook button only warns.
		assertEquals("This Friend is not connected through Facebook", message(dialog()));

		search.findViewById(R.id.setsearch).performClick();
		Intent alarm = shadowOf(search).getNextStartedActivity();
		// The reminder button passes id and birth on to ThirdAlarm.
		assertEquals(ThirdAlarm.class.getName(), screen(alarm));
		assertEquals("7", alarm.getStringExtra("id"));
		assertEquals("3/15", alarm.getStringExtra("birth"));

		search.findViewById(R.id.backsearch).performClick();
		assertEquals(BirthList.class.getName(), screen(shadowOf(search).getNextStartedActivity()));

		// An id with no stored friend still gets the default picture.
		ImageView stranger = (ImageView) open("99", "Zed").findViewById(R.id.ImageView01);
		assertEquals(R.drawable.user, shadowOf(stranger.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void aFacebookFriendShowsTheUserPictureAndPostsThroughTheGraph() throws Exception {
		final BlockingQueue<String> asked = new ArrayBlockingQueue<String>(1);
		// Port 0 lets the system pick a free port. The handler records each request path and
		// answers 200 with the two-byte body {}.
		HttpServer graph = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		graph.createContext("/", exchange -> {
			asked.add(exchange.getRequestURI().getPath());
			exchange.sendResponseHeaders(200, 2);
			exchange.getResponseBody().write("{}".getBytes());
			exchange.close();
		});
		graph.start();
		// AsyncFacebookRunner reads this property as its base address, so Graph requests reach the
		// server above.
		System.setProperty(AsyncFacebookRunner.GRAPH_URL, "http://127.0.0.1:" + graph.getAddress().getPort() + "/");
		try {
			friend("8", "Eric", 5, "fb");
			Search search = open("8", "Eric");
			CountDownLatch loaded = new CountDownLatch(1);
			// SERIAL_EXECUTOR runs tasks one at a time in order, so this countDown runs only after
			// every task queued before it. The wait gives up after ten seconds.
			AsyncTask.SERIAL_EXECUTOR.execute(loaded::countDown);
			loaded.await(10, TimeUnit.SECONDS);
			idle();
			ImageView picture = (ImageView) search.findViewById(R.id.ImageView01);
			assertEquals(R.drawable.user, shadowOf(picture.getDrawable()).getCreatedFromResId());
			search.findViewById(R.id.fbgrey).performClick();
			Bundle posted = new Bundle();
			posted.putString("post_id", "8_1");
			// Reports a completed post with a post_id, as Facebook's dialog would; this is
			// expected to send a request to /me/feed.
			search.new WallPostDialogListener().onComplete(posted);
			// poll returns null after ten seconds, so a missing request fails the assertion
			// instead of blocking.
			assertEquals("/me/feed", asked.poll(10, TimeUnit.SECONDS));
		} finally {
			// Stops the server even when an assertion fails, freeing its port.
			graph.stop(0);
		}
	}

	@Test
	public void aFriendsOwnReminderIsBlockedAndUnblocked() {
		friend("9", "Finn", 5, "fb");
		Intent intent = new Intent(app(), ThirdAlarm.class).putExtra("name", "Finn").putExtra("id", "9")
				.putExtra("birth", "3/15");
		Activity alarm = Robolectric.buildActivity(ThirdAlarm.class, intent).setup().get();
		// A friend who is not blocked opens with the on choice checked.
		assertTrue(((RadioButton) alarm.findViewById(R.id.alon)).isChecked());
		((RadioButton) alarm.findViewById(R.id.aloff)).setChecked(true);
		alarm.findViewById(R.id.nsave).performClick();
		assertTrue(alarm.isFinishing());
		// Saving with off finishes the screen and adds the id to the block list.
		assertTrue(new MyAdapter(app()).check_block("9"));

		alarm = Robolectric.buildActivity(ThirdAlarm.class, intent).setup().get();
		// Reopening reflects the stored block.
		assertTrue(((RadioButton) alarm.findViewById(R.id.aloff)).isChecked());
		((RadioButton) alarm.findViewById(R.id.alon)).setChecked(true);
		alarm.findViewById(R.id.nsave).performClick();
		assertTrue(!new MyAdapter(app()).check_block("9"));
	}
}
