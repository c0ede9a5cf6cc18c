/*
 * Shows the results of one event and lets the user open a lineup for a ranked entry. onCreate
 * reads the event name and id from the intent, titles the screen, and starts a DownloadTask for
 * that event's results. On a background thread, each ranked_results array is flattened into row
 * maps holding formatted times, a rank-prefixed title, lane and percent. A result without such an
 * array becomes a "Not Available Yet" row flagged by "nay". onPostExecute binds the rows through a
 * custom ArrayAdapter and, when ranked rows were found, opens ResultLineupActivity for the tapped
 * entry.
 */
package com.fenvavio.results.ui;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.fenvavio.results.core.HttpTask;
import com.fenvavio.results.core.PhtDate;
import com.fenvavio.results.ncaa.R;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ResultActivity extends AppCompatActivity {	
	private String eventName;
    private String raceId;
    private int eventId;
    private Tracker mTracker;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
        setContentView(R.layout.activity_schedule);
        // Obtain the shared Tracker instance.
        AnalyticsApplication application = (AnalyticsApplication) getApplication();
        mTracker = application.getDefaultTracker();
        Toolbar toolbar = findViewById(R.id.toolbar);
        Intent intent = getIntent();
        eventName = intent.getStringExtra("eventName");
        raceId = intent.getStringExtra("raceId");
        // A missing "eventId" extra yields 0, which is then requested as-is.
        eventId = intent.getIntExtra("eventId", 0);
        setTitle(eventName);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        
        // Only eventId affects the request; the race id argument is not part of the path built in
        // getEvent.
        getEvent("597", eventId);
	}

    @Override
    protected void onResume() {
        super.onResume();

        // Set screen name.
        mTracker.setScreenName("Result Activity");

        // Send a screen view.
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }
	
	@Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }
	
	public boolean getEvent(String raceId, int eventId) {
		// For eventId 42 this builds "/rest/v1/results/event/42".
		String argUrl = "/rest/v1/results/event/" + eventId;
    	new DownloadTask().execute(argUrl);
    	return true;
    }
	
	public void onLineupClick() {
		
	}
	
	private class DownloadTask extends AsyncTask<String, Void, String> {
		/**
		 * Written in doInBackground and read in onPostExecute, which runs afterwards; it becomes
		 * true as soon as any result has a ranked_results array, even an empty one.
		 */
		private boolean hasLineup;
		/**
		 * Holds either full ranked rows or placeholder rows that carry only "title" and "nay".
		 */
		List<Map<String, String>> results = new ArrayList<Map<String, String>>();
    	
		@Override
        protected String doInBackground(String... args) {
			try {
				String response = HttpTask.loadFromNetwork(args[0], true);
				String rank;
				Log.i("results", response);
				try {
					JSONObject mainObject = new JSONObject(response);
					JSONArray resultArray = mainObject.getJSONArray("results");
					for (int i = 0; i < resultArray.length(); i++) {
				    	JSONObject jObject = resultArray.getJSONObject(i);
						// optJSONArray returns null when the field is absent or not an array,
						// which sends that result to the placeholder branch.
						JSONArray rankedResultsArray = jObject.optJSONArray("ranked_results");
						
				    	if (rankedResultsArray != null) {
				    		hasLineup = true;
				    		for (int n = 0; n < rankedResultsArray.length(); n++) {
				    			JSONObject resultObject = rankedResultsArray.getJSONObject(n);
                                Log.w("results", resultObject.optString("rawEntryName"));
                                HashMap<String, String> map = new HashMap<>();
                                // optLong gives 0 when officialTime is missing, and that 0 is
                                // still passed to PhtDate.formatDate.
                                map.put("time", PhtDate.formatDate(resultObject.optLong("officialTime")));
                                rank = resultObject.optString("rank");
                                // A rank of "0" shows as blank, so the title becomes " Name"; rank
                                // "3" with name "Crew" gives "3 Crew".
                                if (rank.equals("0")) rank ="";
                                map.put("title", rank + " " + resultObject.optString("rawEntryName"));
                                map.put("entryName", resultObject.optString("rawEntryName"));
                                map.put("timeFromWinner", PhtDate.formatDate(resultObject.optLong("timeFromWinner")));
                                map.put("timeFromPrevious", PhtDate.formatDate(resultObject.optLong("timeFromPrevious")));
                                map.put("resultId", resultObject.optString("resultId"));
                                map.put("entryId", resultObject.optString("entryId"));
                                // Percent defaults to a single space. optDouble returns NaN for a
                                // missing field, which fails the > 0 test, while 12.5 becomes
                                // "12.5%".
                                map.put("percent", " ");
                                if ((resultObject.optDouble("percent") > 0)) map.put("percent", resultObject.optString("percent") + "%");
                                map.put("entryMarker", resultObject.optString("entryMarker"));
                                map.put("subtitle", "Lane: " + resultObject.optString("entryMarker"));
                                results.add(map);
				    		}
				    	} else {
					    	HashMap<String, String> emptyResult = new HashMap<String, String>();
					    	emptyResult.put("title", "Not Available Yet");
					    	emptyResult.put("nay", "true");
					    	// One placeholder is added per result lacking ranked rows, so several
					    	// can appear in one list.
					    	results.add(emptyResult);
					    }
					}
				} catch (JSONException e) {
					// Rows parsed before the error remain in results, and the raw response is
					// still returned.
					e.printStackTrace();
				}
		    	return response;
			} catch(IOException e) {
		        // Only logged; with no rows, the list appears empty.
		        return getString(R.string.connection_error);
		    }
		}
		
		@Override
        protected void onPostExecute(String result) { 
			Log.i("results", result);
			ListView list = findViewById(R.id.ScheduleListView);
			// The adapter is backed by the same results list that getView indexes directly.
			ListAdapter adapter = new ArrayAdapter<Map<String, String>>(ResultActivity.this, R.layout.listview_results, results) {
				@Override
				public View getView(int position, View convertView, ViewGroup parent) {
					// Recycled row views are reused, and a new one is inflated only when none is
					// supplied.
					if (convertView == null) {
						LayoutInflater vi = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
						convertView = vi.inflate(R.layout.listview_results, null);
					}
					Map<String, String> item = results.get(position);
					TextView titleTextView = convertView.findViewById(R.id.text1);
					titleTextView.setText(item.get("title"));
					TextView timeTextView = convertView.findViewById(R.id.time);
					timeTextView.setText(item.get("time"));
					TextView lineupTextView = convertView.findViewById(R.id.lineup);
						// Placeholder rows have no entryMarker, so their lane text is cleared
						// instead of showing "Lane: null".
						if (item.get("nay") == null) {
							lineupTextView.setText(" Lane: " + item.get("entryMarker"));
						} else {
							lineupTextView.setText("");
						}
						TextView timeFromWinnerTextView = convertView.findViewById(R.id.timeFromWinner);
						timeFromWinnerTextView.setText(item.get("timeFromWinner"));
						TextView percentTextView = convertView.findViewById(R.id.percent);
						percentTextView.setText(item.get("percent"));
					return convertView;
				}
			};
			list.setAdapter(adapter);

			// The listener is installed only if ranked rows exist; when placeholders and ranked
			// rows are mixed, taps on placeholders are filtered inside.
			if (hasLineup)
				list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						Intent intent = new Intent(ResultActivity.this, ResultLineupActivity.class);
						@SuppressWarnings("unchecked")
						Map<String, String> map = (Map<String, String>)parent.getAdapter().getItem(position);
						// A "Not Available Yet" row has no entry whose lineup could be shown.
						if (map.get("nay") != null) return;
						// The entryId text must parse as an int, e.g. "57" becomes 57; it is sent
						// together with the entry name to ResultLineupActivity.
						intent.putExtra("entryId", Integer.parseInt(map.get("entryId")));
						intent.putExtra("entryName", map.get("entryName"));
						startActivity(intent);
					}
			});
		}
    }
}
