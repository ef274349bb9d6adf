/*
 * Shared test driver. launch starts whatever activity the manifest marks as launcher, select
 * switches tabs and waits for loading, idle runs the main looper's queued work, and texts flattens
 * a screen into its visible strings. Tests call offline before launch when they must not reach the
 * server, since hasNetwork then returns false.
 */
package md.apps.bigds.fargo;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** Test helper: launches the app as Android does and reads what its screens show. */
class Host {
	static MainActivity launch() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		// Resolving the class from the launcher intent, rather than naming MainActivity, also
		// checks the manifest entry; asSubclass fails if the launcher is some other activity.
		Class<?> activity = Class.forName(launcher.getComponent().getClassName());
		// setup runs create, start, postCreate, resume and visible, so the first tab is already
		// selected when this returns.
		return (MainActivity) Robolectric.buildActivity(activity.asSubclass(MainActivity.class), launcher).setup().get();
	}

	static void offline() {
		Context context = RuntimeEnvironment.getApplication();
		// A null active network is what makes MainActivity.hasNetwork return false.
		shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
	}

	/** Selects a tab and waits until its list, if any, has loaded. */
	static View select(MainActivity activity, int tab) throws InterruptedException {
		activity.getSupportActionBar().setSelectedNavigationItem(tab);
		idle();
		View content = activity.findViewById(android.R.id.content);
		View progress = content.findViewById(android.R.id.progress);
		// Waits up to 600 times 50 ms, about 30 s, for android.R.id.progress to become GONE,
		// sleeping so background work can finish and idling so its callbacks run; a screen with no
		// progress view returns right after the first idle.
		for (int i = 0; progress != null && progress.getVisibility() != View.GONE && i < 600; i++) {
			Thread.sleep(50);
			idle();
		}
		return content;
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The texts of every shown view, a list's rows as its adapter builds them. */
	static List<String> texts(View view, List<String> out) {
		// Views that are invisible or gone are skipped, together with all their children.
		if (view.getVisibility() != View.VISIBLE)
			return out;
		if (view instanceof ListView) {
			ListView list = (ListView) view;
			// Rows are built fresh from the adapter rather than read from its children, so rows
			// off screen count too; a null adapter counts as empty.
			for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++)
				texts(list.getAdapter().getView(i, null, list), out);
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				texts(((ViewGroup) view).getChildAt(i), out);
		} else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			out.add(((TextView) view).getText().toString());
		}
		return out;
	}
}
