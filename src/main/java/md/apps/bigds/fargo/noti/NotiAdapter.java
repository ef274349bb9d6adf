/*
 * Lists every entry of a named SharedPreferences file as a row, with the key as title, the value
 * as text and a delete button, keys in descending order. The adapter listens to the file, so any
 * change, including its own deletions, clears and rebuilds the list. Nothing is listed until
 * setUpdate(true) turns display on.
 */
package md.apps.bigds.fargo.noti;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import java.util.Comparator;
import java.util.Map;

import md.apps.bigds.fargo.R;

public class NotiAdapter extends ArrayAdapter<Map.Entry<String, ?>> implements SharedPreferences.OnSharedPreferenceChangeListener {

	Context context;
	SharedPreferences notiPrefs;

	public static final String PREF_SAVED = "saved-notificaion";
	public static final String PREF = "showNotificaion";
	public static final String LAST_NOTI_CHECK = "lastChecked";

	boolean show = false;

	public NotiAdapter(Context context, String prefs) {
		super(context, 0);

		this.context = context;
		notiPrefs = context.getSharedPreferences(prefs, Context.MODE_PRIVATE);

		notiPrefs.registerOnSharedPreferenceChangeListener(this);
		// This is the initial fill; show is still false here, so the list starts empty.
		onSharedPreferenceChanged(notiPrefs, "");
	}

	public void remove(int position) {
		// The commit fires onSharedPreferenceChanged, which rebuilds the rows; the adapter list
		// itself is not edited here.
		notiPrefs.edit().remove(getItem(position).getKey()).commit();
	}

	public void setUpdate(boolean b) {
		show = b;
		onSharedPreferenceChanged(notiPrefs, "");
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
		clear();

		if (show)
			for (Map.Entry<String, ?> e : prefs.getAll().entrySet())
				insert(e, 0);

		this.sort(new Comparator<Map.Entry<String, ?>>() {
			@Override
			public int compare(Map.Entry<String, ?> lhs, Map.Entry<String, ?> rhs) {
				// Negated so keys sort in descending order: key b comes before key a.
				return -lhs.getKey().compareTo(rhs.getKey());
			}
		});
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null)
			convertView = View.inflate(getContext(), R.layout.item_notification, null);

		TextView title = (TextView) convertView.findViewById(R.id.text1);
		TextView desc = (TextView) convertView.findViewById(R.id.text2);
		ImageButton del = (ImageButton) convertView.findViewById(R.id.buttonDelete);

		del.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				remove(position);
			}
		});

		final Map.Entry<String, ?> entry = getItem(position);

		// Turns backslash-escaped quotes back into plain ones, so say \"hi\" shows as say "hi".
		title.setText(entry.getKey().replace("\\\"", "\"").replace("\\\'", "\'"));
		desc.setText(entry.getValue().toString().replace("\\\"", "\"").replace("\\\'", "\'"));

		return convertView;
	}
}
