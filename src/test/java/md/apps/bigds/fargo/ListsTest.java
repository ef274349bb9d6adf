/*
 * Seeds the Specials and Events classes on the server before each test, then checks what the two
 * list tabs show. Specials appear under a weekday divider for each day from today through six days
 * ahead on which they run. Events in that span appear in date order with one divider per date.
 * Offline or empty queries show the empty text. Row taps open a dialog that shares the text or
 * starts a calendar insert.
 */
package md.apps.bigds.fargo;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.TimeZone;

import md.apps.bigds.fargo.containers.Event;

@RunWith(RobolectricTestRunner.class)
public class ListsTest {
	/**
	 * Builds seven weekday flags, index 0 for Sunday, since DAY_OF_WEEK counts Sunday as 1. With
	 * no arguments every day is true; otherwise all start false and the weekdays of the given
	 * offsets are set, so if today is Wednesday, week(0, 2) is true only at 3 and 5.
	 */
	static JSONArray week(int... onDays) throws Exception {
		JSONArray week = new JSONArray();
		for (int i = 0; i < 7; i++)
			week.put(onDays.length == 0);
		Calendar utc = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
		for (int d : onDays) {
			// The weekday is read in UTC because day returns UTC midnight; read in the local zone,
			// it could land on a different day.
			utc.setTime(Backend.day(d));
			week.put(utc.get(Calendar.DAY_OF_WEEK) - 1, true);
		}
		return week;
	}

	@Before
	public void load() throws Exception {
		// Purging first keeps each run independent of whatever earlier tests left on the server.
		Backend.purge("Specials");
		Backend.purge("Events");
		// Wings runs from yesterday to past the week but only on the weekdays of today and two
		// days on; Later starts after the week, so it never shows.
		Backend.add("Specials", "title", "Wings", "desc", "Half price", "start_date", Backend.day(-1), "end_date", Backend.day(8), "weekdays", week(0, 2));
		Backend.add("Specials", "title", "Later", "desc", "Not yet", "start_date", Backend.day(10), "end_date", Backend.day(20), "weekdays", week());
		Backend.add("Events", "title", "Trivia", "desc", "Teams of four", "date", Backend.day(0));
		// Two identical Band events check that one date gets one divider while both rows still
		// show.
		Backend.add("Events", "title", "Band", "desc", "Live", "date", Backend.day(3));
		Backend.add("Events", "title", "Band", "desc", "Live", "date", Backend.day(3));
		// Yesterday and seven days ahead both fall outside today through six days on, so Past and
		// Too late are left out.
		Backend.add("Events", "title", "Past", "desc", "Gone", "date", Backend.day(-1));
		Backend.add("Events", "title", "Too late", "desc", "Next week", "date", Backend.day(7));
	}

	static List<String> rows(View screen) {
		return Host.texts(screen.findViewById(android.R.id.list), new ArrayList<String>());
	}

	@Test
	public void specialsListedUnderTheWeekdaysTheyRunOnAndRefresh() throws Exception {
		// A one-day special shows on its day; one with no weekdays shows on none.
		Backend.add("Specials", "title", "Keg", "desc", "One day", "start_date", Backend.day(1), "end_date", Backend.day(1), "weekdays", week());
		// This one has no weekdays field at all, unlike week(), which marks every day.
		Backend.add("Specials", "title", "Unset", "desc", "No weekdays", "start_date", Backend.day(-1), "end_date", Backend.day(8));
		MainActivity activity = Host.launch();
		View screen = Host.select(activity, 0);
		// Each weekday that has specials gives a divider followed by each special's title and
		// desc; Wings appears only under days 0 and 2, Keg only under day 1 because of its dates,
		// and Later nowhere.
		assertEquals(asList(Backend.weekday(0), "Wings", "Half price", Backend.weekday(1), "Keg", "One day", Backend.weekday(2), "Wings", "Half price"), rows(screen));

		Backend.add("Specials", "title", "Quiz", "desc", "Every day", "start_date", Backend.day(-1), "end_date", Backend.day(8), "weekdays", week());
		// The refresh menu item queries again, so a special added after launch appears; select
		// then waits for the reload.
		shadowOf(activity).clickMenuItem(R.id.action_refesh);
		screen = Host.select(activity, 0);
		// Quiz runs every day for the whole span, so it appears under all seven dividers.
		assertEquals(7, Collections.frequency(rows(screen), "Quiz"));
	}

	@Test
	public void eventsOfTheWeekInDateOrderWithOneDividerPerDate() throws Exception {
		View screen = Host.select(Host.launch(), 1);
		// Trivia today and both Bands on day 3 under a single divider.
		assertEquals(asList(Backend.weekday(0), "Trivia", "Teams of four", Backend.weekday(3), "Band", "Live", "Band", "Live"), rows(screen));
	}

	static void assertListsEmpty(MainActivity activity) throws Exception {
		String[] empty = {"No Specials", "No Events"};
		for (int tab = 0; tab < 2; tab++) {
			View screen = Host.select(activity, tab);
			TextView emptyView = (TextView) screen.findViewById(android.R.id.empty);
			// Both the offline case and an empty result leave the adapter without rows and show
			// the list's empty view with that tab's text.
			assertEquals(View.VISIBLE, emptyView.getVisibility());
			assertEquals(empty[tab], emptyView.getText().toString());
			assertEquals(0, ((ListView) screen.findViewById(android.R.id.list)).getAdapter().getCount());
		}
	}

	@Test
	public void offlineListsQueryNothingAndShowTheirEmptyText() throws Exception {
		// With no network the lists must not query, so the seeded rows never appear.
		Host.offline();
		assertListsEmpty(Host.launch());
	}

	@Test
	public void emptyResultsShowTheEmptyText() throws Exception {
		Backend.purge("Specials");
		Backend.purge("Events");
		assertListsEmpty(Host.launch());
	}

	static AlertDialog tap(MainActivity activity, ListView list, int position) {
		// performItemClick needs a row view, which is built here from the adapter; the id passed
		// is the position.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		Host.idle();
		// getLatestDialog gives null when the tap opened nothing, as it does for a divider.
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	@Test
	public void rowTapOpensDetailsToShareOrAddToCalendar() throws Exception {
		MainActivity activity = Host.launch();
		ListView events = (ListView) Host.select(activity, 1).findViewById(android.R.id.list);
		// Position 0 is today's divider, which opens no dialog.
		assertNull(tap(activity, events, 0));

		AlertDialog dialog = tap(activity, events, 1);
		assertEquals("Trivia", shadowOf(dialog).getTitle().toString());
		assertEquals("Teams of four", shadowOf(dialog).getMessage().toString());
		// The neutral button shares: a chooser wrapping a SEND intent whose text is the
		// description.
		dialog.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		Host.idle();
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("Teams of four", send.getStringExtra(Intent.EXTRA_TEXT));

		// Tapped again because clicking a button closed the dialog.
		dialog = tap(activity, events, 1);
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		Host.idle();
		Intent insert = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_INSERT, insert.getAction());
		assertEquals("Trivia", insert.getStringExtra("title"));
		assertEquals("Teams of four", insert.getStringExtra("description"));
		assertEquals(true, insert.getBooleanExtra("allDay", false));
		// The insert is all-day and begins at 06:00 UTC on the event's date, that is, day(0) plus
		// 6 × 3600 × 1000 ms.
		assertEquals(Backend.day(0).getTime() + 6 * 3600 * 1000, insert.getLongExtra("beginTime", 0));

		// An object with no date leaves the begin time to the calendar app.
		Event undated = new Event();
		undated.put("title", "Quiz");
		undated.onClick(activity);
		Host.idle();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		Host.idle();
		assertEquals(false, shadowOf(activity).getNextStartedActivity().hasExtra("beginTime"));

		// A special's date is the day it is listed under.
		ListView specials = (ListView) Host.select(activity, 0).findViewById(android.R.id.list);
		// Without Keg, the rows are day 0's divider, Wings, day 2's divider, Wings, so row 3 is
		// Wings under day 2 and its begin time is day(2) plus six hours.
		dialog = tap(activity, specials, 3);
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		Host.idle();
		assertEquals(Backend.day(2).getTime() + 6 * 3600 * 1000, shadowOf(activity).getNextStartedActivity().getLongExtra("beginTime", 0));

		dialog = tap(activity, specials, 3);
		// The positive button only closes the dialog and starts nothing.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Host.idle();
		assertEquals(false, dialog.isShowing());
		assertNull(shadowOf(activity).getNextStartedActivity());
	}
}
