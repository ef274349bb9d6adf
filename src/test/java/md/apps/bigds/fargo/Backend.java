/*
 * Gives tests direct access to the server's REST API at the configured URL, without going through
 * the client library. call is the single transport; purge, add and channels build on it to clear a
 * class, insert one object and read an installation's channels. day and weekday give dates
 * relative to today, so the seeded data and the expected rows agree whatever day the tests run.
 */
package md.apps.bigds.fargo;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Scanner;
import java.util.TimeZone;

/** Test helper: loads and reads the Parse Server's data over REST with the master key. */
class Backend {
	static JSONObject call(String method, String path, JSONObject body) throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		// The path is appended directly to the server string, so that resource must end with a
		// slash.
		HttpURLConnection c = (HttpURLConnection) new URL(app.getString(R.string.parse_server) + path).openConnection();
		c.setRequestMethod(method);
		c.setRequestProperty("X-Parse-Application-Id", app.getString(R.string.parse_app_id));
		// The master key comes from FARGO_MASTER_KEY when it is set, and otherwise from a built-in
		// default.
		String masterKey = System.getenv("FARGO_MASTER_KEY");
		c.setRequestProperty("X-Parse-Master-Key", masterKey == null ? "fargo-master" : masterKey);
		if (body != null) {
			c.setDoOutput(true);
			c.setRequestProperty("Content-Type", "application/json");
			c.getOutputStream().write(body.toString().getBytes("UTF-8"));
		}
		// The \A delimiter makes next() return the whole response in one piece, and an empty body
		// becomes {}; a status of 400 or more makes getInputStream throw, which fails the calling
		// test.
		try (InputStream in = c.getInputStream(); Scanner s = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
			return new JSONObject(s.hasNext() ? s.next() : "{}");
		}
	}

	static void purge(String className) throws Exception {
		call("DELETE", "purge/" + className, null);
	}

	static void add(String className, Object... fields) throws Exception {
		JSONObject o = new JSONObject();
		// fields alternates name and value, so an odd count throws on fields[i + 1]; for example
		// "title", "Trivia", "date", day(0) gives a title string and a date object.
		for (int i = 0; i < fields.length; i += 2) {
			Object v = fields[i + 1];
			if (v instanceof Date) {
				// A Date is sent as a Parse Date object, an ISO string in UTC with milliseconds,
				// rather than as the plain string JSONObject would make of it.
				SimpleDateFormat iso = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
				iso.setTimeZone(TimeZone.getTimeZone("UTC"));
				v = new JSONObject().put("__type", "Date").put("iso", iso.format((Date) v));
			}
			o.put((String) fields[i], v);
		}
		call("POST", "classes/" + className, o);
	}

	static JSONArray channels(String installationId) throws Exception {
		String where = URLEncoder.encode(new JSONObject().put("installationId", installationId).toString(), "UTF-8");
		// The where clause filters on the installation id; with no match the results array is
		// empty and optJSONObject(0) gives null, and a missing channels field also gives null.
		JSONObject i = call("GET", "installations?where=" + where, null).getJSONArray("results").optJSONObject(0);
		return i == null ? null : i.optJSONArray("channels");
	}

	/** Midnight UTC of today's local date, plus days. */
	static Date day(int days) {
		// Takes the local calendar's year, month and day but builds 00:00 in UTC, so day(0) is the
		// same UTC instant whatever the device zone; add rolls across month ends, so day(-1) on
		// the first of a month is the last day of the month before.
		Calendar local = Calendar.getInstance();
		Calendar utc = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
		utc.clear();
		utc.set(local.get(Calendar.YEAR), local.get(Calendar.MONTH), local.get(Calendar.DAY_OF_MONTH));
		utc.add(Calendar.DATE, days);
		return utc.getTime();
	}

	static String weekday(int days) {
		// Formats in UTC to match day's UTC midnight; west of UTC, the local zone would put that
		// instant on the previous weekday. Locale.US gives English names.
		SimpleDateFormat f = new SimpleDateFormat("EEEE", Locale.US);
		f.setTimeZone(TimeZone.getTimeZone("UTC"));
		return f.format(day(days));
	}
}
