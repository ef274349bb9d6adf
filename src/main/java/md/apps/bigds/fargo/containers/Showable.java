/*
 * Contract for list items: build or refill a row view, and react to a click given the hosting
 * activity.
 */
package md.apps.bigds.fargo.containers;

import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;

public interface Showable {

	public View getView(LayoutInflater inflater, View view);

	public void onClick(FragmentActivity context);
}
