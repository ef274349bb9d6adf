/*
 * Shows one fragment at a time in the activity's content area, chosen by the selected action bar
 * tab. TABS and FRAGMENTS are parallel arrays indexed by tab position, so they must keep the same
 * order and length. hasNetwork is a static check usable from any Context.
 */
package md.apps.bigds.fargo;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;

/**
 * Launcher activity: one action bar tab each for the specials, the events and the about screen.
 */
public class MainActivity extends SherlockFragmentActivity implements ActionBar.TabListener {
	/**
	 * Tab titles in the order the tabs are added; entry i pairs with FRAGMENTS[i].
	 */
	private static final String[] TABS = {"Specials", "Events", "About"};
	private static final Class<?>[] FRAGMENTS = {SpecialListFragment.class, EventListFragment.class, AboutFragment.class};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActionBar bar = getSupportActionBar();
		bar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
		// Adding the first tab selects it, so onTabSelected runs and the Specials screen appears
		// with no further code.
		for (String tab : TABS)
			bar.addTab(bar.newTab().setText(tab).setTabListener(this));
	}

	@Override
	public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
		// Each selection builds a new fragment instance that replaces whatever fills
		// android.R.id.content, so nothing held in the old fragment survives a switch back.
		ft.replace(android.R.id.content, Fragment.instantiate(this, FRAGMENTS[tab.getPosition()].getName()));
	}

	/**
	 * Nothing to undo here, because the replace in onTabSelected already removes the previous
	 * fragment.
	 */
	@Override
	public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
	}

	@Override
	public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
	}

	/**
	 * Returns false when there is no active network at all, the case Host.offline sets up in
	 * tests, and true only when that network also reports itself connected.
	 */
	public static boolean hasNetwork(Context context) {
		NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}
