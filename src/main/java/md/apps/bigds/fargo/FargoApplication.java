/*
 * Runs once per process, before any activity or receiver, so every screen and the push receiver
 * find the Parse client ready; the two subclasses are registered before initialize, as Parse
 * expects, so objects the client builds come back as Event or Special.
 */
package md.apps.bigds.fargo;

import android.app.Application;

import com.parse.Parse;
import com.parse.ParseObject;

import md.apps.bigds.fargo.containers.Event;
import md.apps.bigds.fargo.containers.Special;

/**
 * Registers the Parse classes and connects to the backend named in the string resources.
 */
public class FargoApplication extends Application {
	@Override
	public void onCreate() {
		super.onCreate();
		ParseObject.registerSubclass(Event.class);
		ParseObject.registerSubclass(Special.class);
		Parse.initialize(new Parse.Configuration.Builder(this)
				.applicationId(getString(R.string.parse_app_id))
				.clientKey(getString(R.string.parse_client_key))
				.server(getString(R.string.parse_server))
				.build());
	}
}
