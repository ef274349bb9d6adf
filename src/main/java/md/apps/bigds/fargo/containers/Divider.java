/*
 * Builds a list row showing only a header title, used to separate groups of Showable items;
 * clicking it does nothing. A static helper formats a date as a weekday name in UTC.
 */
package md.apps.bigds.fargo.containers;

import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import md.apps.bigds.fargo.R;

public class Divider implements Showable {

	private String title;

	public Divider(String title) {
		this.title = title;
	}

	@Override
	public View getView(LayoutInflater inflater, View re) {
		if (re == null) {
			re = inflater.inflate(R.layout.item_divider, null);
		}
		// The cast works only if the root of item_divider, and any recycled view passed in, is a
		// TextView.
		TextView text1 = (TextView) re;
		text1.setText(title);
		return re;
	}

	@Override
	public void onClick(FragmentActivity context) {
	}

	public static String dateToStr(Date day, boolean full) {
		SimpleDateFormat df = (SimpleDateFormat) DateFormat.getInstance();
		df.setTimeZone(TimeZone.getTimeZone("UTC"));

		// EEEE gives the full weekday name (Monday), E the short one (Mon), in the default locale.
		if (full)
			df.applyPattern("EEEE");
		else
			df.applyPattern("E");

		return df.format(day);
	}
}
