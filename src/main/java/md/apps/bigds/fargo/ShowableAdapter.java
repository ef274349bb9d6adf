/*
 * Puts a list of Showable items into a ListView by letting each item build its own row from the
 * shared inflater and any recycled view.
 */
package md.apps.bigds.fargo;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import md.apps.bigds.fargo.containers.Divider;
import md.apps.bigds.fargo.containers.Showable;

/**
 * Rows built by each Showable; dividers and the other rows are separate view types, so a recycled
 * view always comes from the layout its row expects.
 */
public class ShowableAdapter<T extends Showable> extends ArrayAdapter<T> {

	public ShowableAdapter(Context context) {
		// Resource id 0 is never used, because getView is overridden and never calls the
		// superclass version.
		super(context, 0);
	}

	@Override
	public int getViewTypeCount() {
		// Type 0 is an ordinary row and type 1 a Divider; getItemViewType must stay within 0 and
		// 1.
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		return getItem(position) instanceof Divider ? 1 : 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return getItem(position).getView(LayoutInflater.from(getContext()), convertView);
	}
}
