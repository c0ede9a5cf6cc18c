/*
 * Lists the event categories of a fixed race and opens EntryActivity for the one tapped. onCreate
 * starts a DownloadTask, whose background step turns the JSON "category" array into maps holding
 * each name and id. onPostExecute then binds those maps to the list and installs a click handler.
 * The handler sends the tapped row's id as an int and its name as a string, under the keys
 * EntryActivity reads. The analytics tracker reports a screen view on every onResume.
 */
package com.fenvavio.results.ui;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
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

public class EventCatActivity extends AppCompatActivity {	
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
        // The race id is a fixed string rather than a value passed in.
        getEventCategories("597");
	}

    @Override
    public void onResume() {
        super.onResume();

        // Set screen name.
        mTracker.setScreenName("Event Category Activity");

        // Send a screen view.
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }
	
	@Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }
	
	public boolean getEventCategories(String raceId) {
		// For raceId "597" this yields "/rest/v1/schedule/race/597/eventcategories".
		String argUrl = "/rest/v1/schedule/race/" + raceId + "/eventcategories";
    	new DownloadTask().execute(argUrl);
    	return true;
    }
	
	private class DownloadTask extends AsyncTask<String, Void, String> {
		/**
		 * Each map keeps "eventCatName" for display and "eventCatId" as text for the click
		 * handler; the click handler reads these same maps back.
		 */
		List<Map<String, String>> categories = new ArrayList<Map<String, String>>();
    	
		@Override
        protected String doInBackground(String... args) {
			try {
				String response = HttpTask.loadFromNetwork(args[0], true);
				try {
					JSONObject mainObject = new JSONObject(response);
					// A response without a "category" array throws here, so no rows are added and
					// the list is empty.
					JSONArray categoryArray = mainObject.getJSONArray("category");
					for (int i = 0; i < categoryArray.length(); i++) {
				    	JSONObject jObject = categoryArray.getJSONObject(i);
				    	Log.w("results", jObject.optString("eventCatName"));
				    	HashMap<String, String> map = new HashMap<>();
				    	map.put("eventCatName", jObject.optString("eventCatName"));
				    	// optString stores the id as text, so a numeric 12 becomes "12" and a
				    	// missing id becomes "".
				    	map.put("eventCatId", jObject.optString("eventCatId"));
				    	categories.add(map);
				    }
				} catch (JSONException e) {
					e.printStackTrace();
				}
		    	return response;
			} catch (IOException e) {
		        // The error string is only logged; with no categories parsed, the list shows
		        // nothing.
		        return getString(R.string.connection_error);
		    }
		}
		
		@Override
        protected void onPostExecute(String result) { 
			Log.i("results", result);
			ListView list = findViewById(R.id.ScheduleListView);
			// Only the name is displayed, while the id rides along in the same map.
			ListAdapter adapter = new SimpleAdapter(EventCatActivity.this, categories, android.R.layout.simple_list_item_1, new String[] { "eventCatName" }, new int[] { android.R.id.text1 });
			list.setAdapter(adapter);
			list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					Intent intent = new Intent(EventCatActivity.this, EntryActivity.class);
					@SuppressWarnings("unchecked")
					Map<String, String> map = (Map<String, String>)parent.getAdapter().getItem(position);
					// The stored text must parse as an int, e.g. "12" becomes 12; EntryActivity
					// reads it back with getIntExtra under the same key.
					intent.putExtra("eventCatId", Integer.parseInt(map.get("eventCatId")));
					intent.putExtra("eventCatName", map.get("eventCatName"));
                    startActivity(intent);
				}
			});
		}
    }
}
