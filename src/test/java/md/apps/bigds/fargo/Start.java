/*
 * Prints a readable dump of every screen instead of asserting, so it passes whenever launch and
 * tab selection do not throw. It never calls Host.offline, so the lists query the configured
 * server.
 */
package md.apps.bigds.fargo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

/**
 * Starts the app under Robolectric, as README says (not part of mvn test): launches MainActivity
 * from the manifest's launcher entry, selects each tab and prints what its screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
	@Test
	public void start() throws Exception {
		MainActivity activity = Host.launch();
		for (int tab = 0; tab < activity.getSupportActionBar().getTabCount(); tab++) {
			System.out.println("== " + activity.getSupportActionBar().getTabAt(tab).getText());
			for (String text : Host.texts(Host.select(activity, tab), new ArrayList<String>()))
				System.out.println("   " + text);
		}
	}
}
