/*
 * Turns records of the Parse class Specials into list rows and shows a detail dialog when one is
 * tapped. Rows reuse the given view or inflate item, then show the title and desc fields. A click
 * bundles title, desc and date for ShowableDialogFragment.
 */
package md.apps.bigds.fargo.containers;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.parse.ParseClassName;
import com.parse.ParseObject;

import md.apps.bigds.fargo.R;

@ParseClassName("Specials")
public class Special extends ParseObject implements Showable {

	@Override
	public View getView(LayoutInflater inflater, View re) {
		if (re == null) {
			re = inflater.inflate(R.layout.item, null);
		}
		TextView text1 = (TextView) re.findViewById(R.id.text1);
		TextView text2 = (TextView) re.findViewById(R.id.text2);

		text1.setText(getString("title"));
		text2.setText(getString("desc"));

		return re;
	}

	@Override
	public void onClick(FragmentActivity context) {
		Bundle args = new Bundle();
		args.putString("title", this.getString("title"));
		args.putString("desc", this.getString("desc"));
		// The date goes in as a Serializable because Bundle has no Date setter; the dialog casts
		// it back.
		args.putSerializable("date", this.getDate("date"));

		ShowableDialogFragment d = new ShowableDialogFragment();
		d.setArguments(args);
		d.show(context.getSupportFragmentManager(), "");
	}

}
