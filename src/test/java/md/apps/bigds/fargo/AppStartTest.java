/*
 * Checks the launch state that MainActivity builds: tab navigation with Specials, Events and About
 * in that order, each selection putting the matching fragment class in the content area. The final
 * asserts confirm FargoApplication's subclass registration, since ParseObject.create returns the
 * registered subclass for a class name.
 */
package md.apps.bigds.fargo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;

import com.actionbarsherlock.app.ActionBar;
import com.parse.ParseObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import md.apps.bigds.fargo.containers.Event;
import md.apps.bigds.fargo.containers.Special;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
	@Test
	public void startsWithThreeTabsEachShowingItsScreen() throws Exception {
		// Offline, so selecting the list tabs makes no server requests.
		Host.offline();
		MainActivity activity = Host.launch();
		ActionBar bar = activity.getSupportActionBar();
		assertEquals(ActionBar.NAVIGATION_MODE_TABS, bar.getNavigationMode());
		String[] names = {"Specials", "Events", "About"};
		Class<?>[] screens = {SpecialListFragment.class, EventListFragment.class, AboutFragment.class};
		assertEquals(3, bar.getTabCount());
		for (int i = 0; i < 3; i++) {
			assertEquals(names[i], bar.getTabAt(i).getText());
			Host.select(activity, i);
			Fragment shown = activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
			assertEquals(screens[i], shown.getClass());
		}
		assertTrue(ParseObject.create("Events") instanceof Event);
		assertTrue(ParseObject.create("Specials") instanceof Special);
	}
}
