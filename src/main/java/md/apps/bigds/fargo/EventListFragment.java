/*
 * Lists Parse events dated within a seven-day window starting today, with one date divider above
 * each day's events. load() cancels any running fetch and starts a GetEvents task. Its
 * onPreExecute clears the shared adapter and shows progress, doInBackground queries and builds the
 * divider and event rows, and onPostExecute adds them or shows the empty view if none arrived. The
 * same load runs when the view is created and when the refresh menu item is picked. Tapping a row
 * hands the activity to that row's own onClick.
 */
package md.apps.bigds.fargo;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockListFragment;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.parse.ParseException;
import com.parse.ParseQuery;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import md.apps.bigds.fargo.containers.Divider;
import md.apps.bigds.fargo.containers.Event;
import md.apps.bigds.fargo.containers.Showable;

public class EventListFragment extends SherlockListFragment {
	private View progressView;
	private TextView emptyView;
	/**
	 * Holds the latest fetch so that a new load can cancel it.
	 */
	private AsyncTask<Void, Void, ArrayList<Showable>> task;
	/**
	 * Shared by the fragment and its task, and filled only from onPostExecute on the main thread.
	 */
	public ShowableAdapter<Showable> adapter;
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // Built once per fragment instance, before any view exists, so the first load already has
        // an adapter to clear.
        adapter = new ShowableAdapter<Showable>(getActivity());
        setListAdapter(adapter);
	}
	
	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		// Dividers and events are both Showable, so each row decides what a tap does.
		adapter.getItem(position).onClick(getActivity());
	}
	
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
        Bundle savedInstanceState) {
		View re = inflater.inflate(R.layout.fragment_list, null);
		progressView = re.findViewById(android.R.id.progress);
		emptyView = (TextView) re.findViewById(android.R.id.empty);
		emptyView.setText("No Events");
		return re;
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Both views start hidden, and the task's callbacks decide which one to show.
		emptyView.setVisibility(View.GONE);
		progressView.setVisibility(View.GONE);
		load();
	}
	
	public void load(){
		// cancel(true) may interrupt the old query's thread, and a cancelled task reports through
		// onCancelled rather than onPostExecute, so its rows are never added.
		if(task != null) task.cancel(true);
    	task = new GetEvents().execute();
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		inflater.inflate(R.menu.refresh, menu);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if(item.getItemId() == R.id.action_refesh){
			load();
		}
		return super.onOptionsItemSelected(item);
	}
	
	private class GetEvents extends AsyncTask<Void, Void, ArrayList<Showable>>{	    
		@Override
	    protected void onPreExecute() {
            progressView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
            adapter.clear();
            // Cancelling before the background step starts skips the query and ends in
            // onCancelled, which shows the empty view.
            if(!MainActivity.hasNetwork(getActivity()))
	    		cancel(true);
	    }
		
	    @Override
		protected ArrayList<Showable> doInBackground(Void... params) {
	    	// midnight of today's local date, expressed in UTC
	    	Calendar cal = Calendar.getInstance();
			int day = cal.get(Calendar.DAY_OF_MONTH);
	    	int month = cal.get(Calendar.MONTH);
	    	int year = cal.get(Calendar.YEAR);
			// Clearing zeroes the time fields so the set below gives midnight. The switch to UTC
			// comes after reading the fields, so the local date is kept rather than the UTC one.
			cal.clear();
			cal.setTimeZone(TimeZone.getTimeZone("UTC"));
	    	cal.set(year, month, day);
	    	Date today = cal.getTime();
	    	// Example: a local date of 10 March gives today = 10 March 00:00 UTC and then = 16
	    	// March 00:00 UTC, and the query below includes both bounds.
	    	cal.add(Calendar.DATE, 6);
	    	Date then = cal.getTime();
	    	
	    	ArrayList<Showable> re = new ArrayList<Showable>(10);
			ArrayList<Event> temp = new ArrayList<Event>();
			try {
				ParseQuery<Event> query = ParseQuery.getQuery(Event.class);
				query.whereLessThanOrEqualTo("date", then);
				query.whereGreaterThanOrEqualTo("date", today);
				query.orderByAscending("date");
				// find() blocks, so it runs here on the background thread. On a ParseException,
				// temp stays empty and the list ends up showing no events.
				temp.addAll(query.find());
			} catch (ParseException e) {
				e.printStackTrace();
			}
			
			if(!temp.isEmpty()){
				String oldDate = null;
				for(Event e : temp){
					String eDate = Divider.dateToStr(e.getDate("date"), true);
					// Relies on the ascending order so each date gets one divider. Dates compare
					// by the day the divider names. The first event always gets a divider because
					// oldDate starts null.
					if(!eDate.equals(oldDate)){
						re.add(new Divider(eDate));
						oldDate = eDate;
					}
					re.add(e);
				}
			}
			// The list holds each divider immediately before its day's events, ready to be
			// appended in order.
			return re;
		}
	    
	    
	    @Override
	    protected void onPostExecute(ArrayList<Showable> events) {
	    	for(Showable s : events){
	    		adapter.add(s);
	    	}
	    	progressView.setVisibility(View.GONE);
	    	// The empty view appears only when nothing was added, which includes the case of a
	    	// failed query.
	    	if(adapter.getCount() < 1) emptyView.setVisibility(View.VISIBLE);
	    }
	    
	    @Override
	    protected void onCancelled() {
	    	super.onCancelled();
	    	progressView.setVisibility(View.GONE);
	    	emptyView.setVisibility(View.VISIBLE);
	    }
	}
}
