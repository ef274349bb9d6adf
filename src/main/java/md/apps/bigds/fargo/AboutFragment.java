/*
 * Shows an info screen with address, phone, web and Facebook links, and a notification list below
 * them. Each link opens a URI from string resources through an ACTION_VIEW intent. A checkbox
 * saves whether notifications are shown in private preferences and passes the choice to the list
 * adapter. It then subscribes or unsubscribes the device from Parse push and saves the current
 * installation. The checkbox listener is attached before the stored value is applied, so restoring
 * that value can run the same path.
 */
package md.apps.bigds.fargo;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockListFragment;
import com.parse.ParseInstallation;
import com.parse.ParsePush;

import md.apps.bigds.fargo.noti.NotiAdapter;

public class AboutFragment extends SherlockListFragment {
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
        Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_about2, null);
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		TextView textAddress = (TextView) view.findViewById(R.id.textAddress);
		textAddress.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Any exception from building or starting the intent, such as no app being able to
				// handle the map URI, is swallowed, so the tap simply does nothing.
				try{
					startActivity(new Intent(Intent.ACTION_VIEW, 
						Uri.parse(getResources().getString(R.string.map_uri_str))));
				}catch (Exception e){}
			}
		});
		TextView textHours = (TextView) view.findViewById(R.id.textHour);
		Button buttonPhone = (Button) view.findViewById(R.id.buttonPhone);
		Button buttonWeb = (Button) view.findViewById(R.id.buttonWeb);
		// View.setAlpha exists only from API 11, so on older devices the buttons stay fully
		// opaque.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			buttonPhone.setAlpha(0.9f);
			buttonWeb.setAlpha(0.9f);
		}
		textAddress.setText(R.string.addr_str);
		buttonPhone.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActivity(new Intent(Intent.ACTION_VIEW, 
						Uri.parse(getResources().getString(R.string.phone_uri))));
			}
		});
		buttonWeb.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActivity(new Intent(Intent.ACTION_VIEW, 
						Uri.parse(getResources().getString(R.string.web_uri))));
			}
		});
		textHours.setText(R.string.hours);
		ImageView imageFacebook = (ImageView) view.findViewById(R.id.imageFacebook);
		imageFacebook.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActivity(new Intent(Intent.ACTION_VIEW, 
						Uri.parse(getResources().getString(R.string.facebook_uri))));
			}
		});
		
		final NotiAdapter adapter = new NotiAdapter(getActivity(), "saved-notificaion");
		setListAdapter(adapter);
		CheckBox checkNoti = (CheckBox) view.findViewById(R.id.checkNoti);
		// The preference file and the key share one spelling, and the read at the end of this
		// method must use the same key for the choice to persist.
		final SharedPreferences notiPrefs = getActivity().getSharedPreferences("showNotificaion", Context.MODE_PRIVATE);
		checkNoti.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				notiPrefs.edit().putBoolean("showNotificaion", isChecked).commit();
				// Keeps the adapter in step with the saved preference on every toggle.
				adapter.setUpdate(isChecked);
				if(isChecked)
					ParsePush.subscribeInBackground("");
				else
					ParsePush.unsubscribeInBackground("");
				
				// Saving the installation after the subscribe or unsubscribe call sends the
				// changed subscription to Parse.
				ParseInstallation.getCurrentInstallation().saveInBackground();
			}
		});
		// Defaults to off when nothing has been stored. The listener is already attached, so a
		// stored value that differs from the box's current state fires it, saving the preference
		// again and repeating the subscription calls.
		boolean showNoti = notiPrefs.getBoolean("showNotificaion", false);
		checkNoti.setChecked(showNoti);
	}
	
}
