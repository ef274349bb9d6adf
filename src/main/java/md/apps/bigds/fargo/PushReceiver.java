/*
 * Checks each incoming Parse push against the notifications preference, records its alert text in
 * a second preferences file, then passes it on to the standard Parse handling.
 */
package md.apps.bigds.fargo;

import android.content.Context;
import android.content.Intent;

import com.parse.ParsePushBroadcastReceiver;

import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import md.apps.bigds.fargo.noti.NotiAdapter;

/**
 * While notifications are on, keeps each push in the saved notifications, keyed by its arrival
 * time, then shows it; while they are off, drops it.
 */
public class PushReceiver extends ParsePushBroadcastReceiver {
	@Override
	protected void onPushReceive(Context context, Intent intent) {
		// NotiAdapter.PREF names both the preferences file and the boolean key inside it; a
		// missing key counts as off, so pushes are dropped until the switch is first turned on.
		if (!context.getSharedPreferences(NotiAdapter.PREF, Context.MODE_PRIVATE).getBoolean(NotiAdapter.PREF, false))
			return;
		try {
			String alert = new JSONObject(intent.getStringExtra(KEY_PUSH_DATA)).optString("alert");
			// Keys have one-second resolution, so a second push within the same second overwrites
			// the first; the fixed-width format makes the keys sort by time when compared as
			// strings.
			String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
			context.getSharedPreferences(NotiAdapter.PREF_SAVED, Context.MODE_PRIVATE).edit().putString(time, alert).commit();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		super.onPushReceive(context, intent);
	}
}
