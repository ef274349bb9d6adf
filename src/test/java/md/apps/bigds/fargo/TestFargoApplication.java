/*
 * Prepares the process before FargoApplication runs: it grants every permission the manifest
 * requests, then clears Parse so its initialize call can succeed again.
 */
package md.apps.bigds.fargo;

import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageManager;

import com.parse.ParseReset;

/** The host's part under Robolectric: grants the manifest's permissions as an install does. */
public class TestFargoApplication extends FargoApplication {
	@Override
	public void onCreate() {
		try {
			shadowOf(this).grantPermissions(getPackageManager()
					.getPackageInfo(getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
		} catch (PackageManager.NameNotFoundException e) {
			throw new IllegalStateException(e);
		}
		// Must come before super.onCreate, which calls Parse.initialize again for the new
		// application each test creates.
		ParseReset.destroy();
		super.onCreate();
	}
}
