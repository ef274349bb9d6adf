/*
 * Drives the About tab through Host. Its links fire VIEW intents. Its notification switch is
 * stored in preferences and reflected in the installation's channels on the server. Pushes sent as
 * broadcasts land in the saved list. awaitChannels polls the server through Backend because
 * channel changes arrive there asynchronously, and push sends the same broadcast that Parse
 * delivers, so PushReceiver handles it.
 */
package md.apps.bigds.fargo;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;

import com.parse.ParseInstallation;
import com.parse.ParsePushBroadcastReceiver;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import md.apps.bigds.fargo.noti.NotiAdapter;

@RunWith(RobolectricTestRunner.class)
public class AboutTest {
	@Test
	public void tapsOpenTheMapPhoneWebAndFacebookLinks() throws Exception {
		// Offline, so the test needs no server; the clicks are read back in order, pairing
		// views[i] with uris[i].
		Host.offline();
		MainActivity activity = Host.launch();
		View about = Host.select(activity, 2);
		int[] views = {R.id.textAddress, R.id.buttonPhone, R.id.buttonWeb, R.id.imageFacebook};
		int[] uris = {R.string.map_uri_str, R.string.phone_uri, R.string.web_uri, R.string.facebook_uri};
		for (int i = 0; i < views.length; i++) {
			about.findViewById(views[i]).performClick();
			Intent view = shadowOf(activity).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, view.getAction());
			assertEquals(activity.getString(uris[i]), view.getDataString());
		}
	}

	static void awaitChannels(String expected) throws Exception {
		String id = ParseInstallation.getCurrentInstallation().getInstallationId();
		JSONArray channels = null;
		// Tries up to 200 times at 100 ms each, about 20 s, running the main looper each time so
		// queued Parse callbacks progress, until the channels' JSON text equals expected; if no
		// installation is found the value stays null, prints as null and the assert fails.
		for (int i = 0; i < 200 && (channels == null || !channels.toString().equals(expected)); i++) {
			Thread.sleep(100);
			Host.idle();
			channels = Backend.channels(id);
		}
		assertEquals(expected, String.valueOf(channels));
	}

	@Test
	public void notificationsSwitchIsKeptAndSubscribesTheInstallation() throws Exception {
		MainActivity activity = Host.launch();
		SharedPreferences prefs = activity.getSharedPreferences(NotiAdapter.PREF, Context.MODE_PRIVATE);
		((CheckBox) Host.select(activity, 2).findViewById(R.id.checkNoti)).performClick();
		// Clicking sets the preference at once, while the server's subscription only follows
		// later, hence the wait.
		assertTrue(prefs.getBoolean(NotiAdapter.PREF, false));
		awaitChannels("[\"\"]");

		// Switching away and back builds a new About fragment, so a checked box shows that the
		// state was read back from preferences.
		Host.select(activity, 0);
		CheckBox check = (CheckBox) Host.select(activity, 2).findViewById(R.id.checkNoti);
		assertTrue(check.isChecked());
		check.performClick();
		assertEquals(false, prefs.getBoolean(NotiAdapter.PREF, true));
		awaitChannels("[]");
	}

	static void push(String alert) throws Exception {
		Context context = org.robolectric.RuntimeEnvironment.getApplication();
		// setPackage limits delivery to this app's receivers; the extra carries the JSON text with
		// the alert under the alert key.
		context.sendBroadcast(new Intent(ParsePushBroadcastReceiver.ACTION_PUSH_RECEIVE).setPackage(context.getPackageName())
				.putExtra(ParsePushBroadcastReceiver.KEY_PUSH_DATA, new JSONObject().put("alert", alert).toString()));
		Host.idle();
	}

	@Test
	public void pushesAreSavedAndListedNewestFirstWhileNotificationsAreOn() throws Exception {
		Host.offline();
		MainActivity activity = Host.launch();
		View about = Host.select(activity, 2);
		CheckBox check = (CheckBox) about.findViewById(R.id.checkNoti);
		ListView list = (ListView) about.findViewById(android.R.id.list);
		SharedPreferences saved = activity.getSharedPreferences(NotiAdapter.PREF_SAVED, Context.MODE_PRIVATE);
		check.performClick();
		push("Band says \\\"hi\\\"");
		// More than a second apart, so the two pushes get different saved keys.
		Thread.sleep(1100);
		push("Quiz at 8");
		List<String> rows = Host.texts(list, new ArrayList<String>());
		// Each saved push shows as two texts, its time then its alert, newest first: rows 0 and 1
		// are the later push and rows 2 and 3 the earlier one, so the time strings compare in that
		// order.
		assertEquals(4, rows.size());
		assertEquals(asList("Quiz at 8", "Band says \"hi\""), asList(rows.get(1), rows.get(3)));
		assertTrue(rows.get(0).compareTo(rows.get(2)) > 0);

		// Deleting row 0 removes the newest push from both the list and the saved file.
		list.getAdapter().getView(0, null, list).findViewById(R.id.buttonDelete).performClick();
		assertEquals(asList(rows.get(2), rows.get(3)), Host.texts(list, new ArrayList<String>()));
		assertEquals(1, saved.getAll().size());

		// Turning notifications off empties the shown list but keeps the saved entry; a push sent
		// while off is dropped by PushReceiver, so the count stays at 1.
		check.performClick();
		assertEquals(0, list.getAdapter().getCount());
		push("Not kept");
		assertEquals(1, saved.getAll().size());
	}
}
