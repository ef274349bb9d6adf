/*
 * Shows an item's title and description in an alert dialog with three buttons: Back closes it,
 * Share sends the text through a chooser, and Add To Calendar opens a calendar app with a
 * prefilled all-day event. Before showing it, the caller must set arguments holding title, desc
 * and an optional Date under date. onCreateDialog reads them once, and the button listeners
 * capture those values.
 */
package md.apps.bigds.fargo.containers;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockDialogFragment;

import java.util.Date;

public class ShowableDialogFragment extends SherlockDialogFragment {
	/**
	 * Extra keys placed on the calendar insert intent by addToCalendar.
	 */
	public static final String EXTRA_EVENT_ALL_DAY = "allDay";
	public static final String EXTRA_EVENT_BEGIN_TIME = "beginTime";
	public static final String EXTRA_EVENT_END_TIME = "endTime";
	public static final String TITLE = "title";
	public static final String DESCRIPTION = "description";
	public static final String EVENT_LOCATION = "eventLocation";

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Bundle args = getArguments();
		final String titleStr = args.getString("title");
		final String descStr = args.getString("desc");
		// Stays null when no Date was stored; both calendar paths check for it.
		final Date date = (Date) args.getSerializable("date");

		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

		builder.setTitle(titleStr);

		builder.setMessage(descStr);
		// A null listener still lets the button close the dialog.
		builder.setPositiveButton("Back", null);
		builder.setNeutralButton("Share", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				share(titleStr, descStr);
			}
		});
		builder.setNegativeButton("Add To Calendar", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				addToCalendar(titleStr, descStr, date);
			}
		});
		return builder.create();
	}

	private void share(String titleStr, String descStr) {
		// The chooser lets the user pick the target app; the title goes as the subject and the
		// description as the body.
		final Intent intent = new Intent(android.content.Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, titleStr);
		intent.putExtra(Intent.EXTRA_TEXT, descStr);
		startActivity(Intent.createChooser(intent, "Share:"));
	}

	private void addToCalendar(String title, String desc, Date date) {
		// Inserts an all-day event whose begin time is 6 hours after the stored time:
		// 6*60*60*1000 = 21,600,000 ms. With no date the calendar app picks the begin time.
		Intent calIntent = new Intent(Intent.ACTION_INSERT);
		calIntent.setType("vnd.android.cursor.item/event");
		calIntent.putExtra(TITLE, title);
		calIntent.putExtra(EVENT_LOCATION, "Example Tavern");
		calIntent.putExtra(DESCRIPTION, desc);
		calIntent.putExtra(EXTRA_EVENT_ALL_DAY, true);
		
		if (date != null)
			calIntent.putExtra(EXTRA_EVENT_BEGIN_TIME, date.getTime() + 6 * 60 * 60 * 1000l);

		startActivity(calIntent);

	}

	/**
	 * Variant using ACTION_EDIT: it begins at the given date or, when that is null, at the current
	 * time, and ends one hour later (3,600,000 ms). If starting the activity throws, it shows a
	 * toast instead.
	 */
	private void addToCalendarOld(String titleStr, Date date) {
		final long daymill;
		if (date == null)
			daymill = System.currentTimeMillis();
		else
			daymill = date.getTime();

		Intent intent = new Intent(Intent.ACTION_EDIT);
		intent.setType("vnd.android.cursor.item/event");

		intent.putExtra("beginTime", daymill);
		intent.putExtra("allDay", true);
		intent.putExtra("endTime", daymill + 1 * 60 * 60 * 1000);
		intent.putExtra("title", titleStr);

		try {
			startActivity(intent);
		} catch (Exception e) {
			Toast.makeText(getActivity(), "Couldn't find calendar app", Toast.LENGTH_SHORT).show();
		}
	}
}
