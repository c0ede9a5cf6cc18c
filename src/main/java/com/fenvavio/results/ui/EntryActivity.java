/*
 * Shows the entry names for one event category as a plain one-line list. onCreate reads the
 * category name and id from the launching intent, uses the name as the screen title, and starts a
 * DownloadTask for that category's entries. The task fetches and parses the JSON on a background
 * thread, then binds the collected rows to the list view on the UI thread. The shared analytics
 * tracker is fetched in onCreate so that onResume can report a screen view each time the screen
 * returns to the front.
 */
package com.fenvavio.results.ui;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.fenvavio.results.core.HttpTask;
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

public class EntryActivity extends AppCompatActivity {
	private String eventCatName;
    private int eventCatId;
    private Tracker mTracker;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
        setContentView(R.layout.activity_schedule);
        // Obtain the shared Tracker instance.
        AnalyticsApplication application = (AnalyticsApplication) getApplication();
        mTracker = application.getDefaultTracker();
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        Intent intent = getIntent();
        eventCatName = intent.getStringExtra("eventCatName");
        // A missing "eventCatId" extra yields 0, and that 0 goes into the request path unchanged.
        eventCatId = intent.getIntExtra("eventCatId", 0);
        setTitle(eventCatName);
        // The race id is a fixed string here rather than a value taken from the intent.
        getEntries("597", eventCatId);
	}

    @Override
    public void onResume() {
        super.onResume();

        // Set screen name.
        mTracker.setScreenName("Entry Activity");

        // Send a screen view.
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }
	
	@Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }
	
	public boolean getEntries(String raceId, int eventCatId) {
		// For raceId "597" and eventCatId 12 this builds
		// "/rest/v1/schedule/race/597/eventCategory/12/entries/", a relative path handed to
		// HttpTask.loadFromNetwork.
		String argUrl = "/rest/v1/schedule/race/" + raceId + "/eventCategory/" + eventCatId + "/entries/";
    	new DownloadTask().execute(argUrl);
    	return true;
    }
	
	/**
	 * doInBackground fills entryNames off the UI thread. onPostExecute runs on the UI thread only
	 * after that, so the list is complete when it is bound.
	 */
	private class DownloadTask extends AsyncTask<String, Void, String> {
		/**
		 * Each map holds only a "title" key, which is the key SimpleAdapter reads in
		 * onPostExecute.
		 */
		List<Map<String, String>> entryNames = new ArrayList<Map<String, String>>();
    	
		@Override
        protected String doInBackground(String... args) {
			try {
				String response = HttpTask.loadFromNetwork(args[0], true);
				// On a JSON error, rows parsed before it stay in entryNames, and the raw response
				// is still returned.
				try {
					JSONObject mainObject = new JSONObject(response);
					// getJSONArray throws when "entries" is absent, so the list then stays empty;
					// optString below gives "" for an entry without "entryName".
					JSONArray entryArray = mainObject.getJSONArray("entries");
					for (int i = 0; i < entryArray.length(); i++) {
				    	JSONObject jObject = entryArray.getJSONObject(i);
				    	Log.w("results", jObject.optString("entryName"));
				    	HashMap<String, String> map = new HashMap<>();
				    	map.put("title", jObject.optString("entryName"));
				    	entryNames.add(map);
				    }
				} catch (JSONException e) {
					e.printStackTrace();
				}
		    	return response;
			} catch (IOException e) {
		        // On a network failure the error text is returned but only logged, and entryNames
		        // stays empty, so the list shows no rows.
		        return getString(R.string.connection_error);
		    }
		}
		
		@Override
        protected void onPostExecute(String result) { 
			// The rows shown come from entryNames, not from result; result is only written to the
			// log.
			Log.i("results", result);
			ListView list = findViewById(R.id.ScheduleListView);
			// Each map's "title" value fills text1 in the platform's one-line row layout.
			ListAdapter adapter = new SimpleAdapter(EntryActivity.this, entryNames, android.R.layout.simple_list_item_1, new String[] { "title" }, new int[] { android.R.id.text1 });
			list.setAdapter(adapter);
		}
    }
}
