/*
 * Lists Parse specials for each of seven days starting today, with a date divider before every day
 * that has at least one special. onCreate fixes those seven dates once, so later refreshes query
 * the same days. load() cancels any running fetch and starts GetSpecials with true, which clears
 * the cached result before each query. For each day, the task finds the specials whose start and
 * end dates span that day, then drops those whose weekdays array does not mark that day's weekday.
 * onPostExecute fills the shared adapter, and with no network the task is cancelled and
 * onCancelled shows the empty view.
 */
package md.apps.bigds.fargo;

import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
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
import md.apps.bigds.fargo.containers.Showable;
import md.apps.bigds.fargo.containers.Special;

import org.json.JSONArray;
import org.json.JSONException;

public class SpecialListFragment extends SherlockListFragment {
	private View progressView;
	private TextView emptyView;
	private AsyncTask<Boolean, Void, ArrayList<Showable>> task;
	public ShowableAdapter<Showable> adapter;
	/**
	 * Holds seven midnight-UTC dates, and their order sets the order of the day groups in the
	 * list.
	 */
	private ArrayList<Date> days;
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        adapter = new ShowableAdapter<Showable>(getActivity());
        setListAdapter(adapter);
        
        // today and the following six days, each at midnight UTC
        Calendar cal = Calendar.getInstance();
		int day = cal.get(Calendar.DAY_OF_MONTH);
    	int month = cal.get(Calendar.MONTH);
    	int year = cal.get(Calendar.YEAR);
		cal.clear();
		cal.setTimeZone(TimeZone.getTimeZone("UTC"));
    	// Year, month and day are read in local time before the switch to UTC, so the local date
    	// is kept at 00:00 UTC. Example: a local date of 10 March gives days 10 through 16 March.
    	cal.set(year, month, day);
		days = new ArrayList<Date>(7);
		days.add(cal.getTime());
		for(int i=0; i<6; i++){
			// Adding to DAY_OF_MONTH rolls over month and year ends, so 30 April is followed by 1
			// May.
			cal.add(Calendar.DAY_OF_MONTH, 1);
			days.add(cal.getTime());
		}
	}
	
	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		adapter.getItem(position).onClick(getActivity());
	}
	
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
        Bundle savedInstanceState) {
		View re = inflater.inflate(R.layout.fragment_list, null);
		progressView = re.findViewById(android.R.id.progress);
		emptyView = (TextView) re.findViewById(android.R.id.empty);
		return re;
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		emptyView.setVisibility(View.GONE);
		progressView.setVisibility(View.GONE);
		emptyView.setText("No Specials");
		load();
	}
	
	public void load(){
		if(task != null) task.cancel(true);
    	// Passing true makes every load, including a refresh, clear the cached result before
    	// querying.
    	task = new GetSpecials().execute(true);	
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

	
	private class GetSpecials extends AsyncTask<Boolean, Void, ArrayList<Showable>>{	    
		@Override
	    protected void onPreExecute() {
			adapter.clear();
            progressView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
            // Cancelling here skips doInBackground and ends in onCancelled, which shows the empty
            // view.
            if(!MainActivity.hasNetwork(getActivity()))
	    		cancel(true);
	    }
		
	    @SuppressWarnings("deprecation")
		@Override
		protected ArrayList<Showable> doInBackground(Boolean... params) {
	    	ArrayList<Showable> re = new ArrayList<Showable>(10);
			ArrayList<Special> temp = new ArrayList<Special>();
	    	// Runs one query per day, so each load makes seven queries, and temp is reused and
	    	// cleared for each day.
	    	for(Date day : days){
	    		temp.clear();
				try {
					ParseQuery<Special> query = ParseQuery.getQuery(Special.class);
					query.setCachePolicy(ParseQuery.CachePolicy.CACHE_ELSE_NETWORK);
 					// 43200000 ms is 12 hours, so a cached result older than that is not used.
 					query.setMaxCacheAge(43200000L);
					// Both bounds are inclusive: a special shows on its start_date and end_date.
					query.whereLessThanOrEqualTo("start_date", day);
					query.whereGreaterThanOrEqualTo("end_date", day);
					// With CACHE_ELSE_NETWORK, clearing the cached result sends the query to the
					// network, while a false or missing argument lets a recent enough cached
					// result answer instead.
					if(params.length > 0 && params[0])
						query.clearCachedResult();
					temp.addAll(query.find());
					// drop specials not offered on this day's weekday
					for(int i=0; i<temp.size(); i++){
						Special s = temp.get(i);
						// Records the queried day on each special before the weekday filter runs.
						s.put("date", day);
						JSONArray weekdays = s.getJSONArray("weekdays");
						// A special with no weekdays array is treated as offered on no day and is
						// removed.
						if(weekdays == null) weekdays = new JSONArray();
						Calendar cal = Calendar.getInstance();
						cal.setTimeZone(TimeZone.getTimeZone("UTC"));
						cal.setTime(day);
						// DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so weekdays is indexed
						// 0 for Sunday through 6 for Saturday. A missing or shorter array leaves the
						// special out of the days it lacks.
						boolean isThisDay = weekdays.length() >= cal.get(Calendar.DAY_OF_WEEK) && weekdays.getBoolean(cal.get(Calendar.DAY_OF_WEEK)-1);
						Log.d("bigds", "Weekday for " + (cal.get(Calendar.DAY_OF_WEEK)-1) + isThisDay + " " + weekdays.length());
						// Example: a Wednesday gives DAY_OF_WEEK 4, so the special stays only if
						// weekdays has at least 4 entries and weekdays[3] is true.
						if(!isThisDay){
							temp.remove(i);
							// Stepping i back stops the element that shifted into slot i from
							// being skipped.
							i--;
						}
					}
				} catch (ParseException e) {
					// A ParseException from find leaves temp empty, so that day gets no divider
					// and the loop moves on to the next day.
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				// A divider is added only for days that still have at least one special after
				// filtering.
				if(!temp.isEmpty()){
					re.add(new Divider(Divider.dateToStr(day, true)));
					re.addAll(temp);
				}
	    	}
			return re;
		}
	

	    @Override
	    protected void onPostExecute(ArrayList<Showable> special) {
	    	for(Showable s : special){
	    		adapter.add(s);
	    	}
	    	progressView.setVisibility(View.GONE);
	    	// The empty view appears only when no day had any special.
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
