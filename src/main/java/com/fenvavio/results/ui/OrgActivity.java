/*
 * Lists the organisation names of a fixed race. onCreate starts a DownloadTask, which fetches the
 * JSON on a background thread and turns each element of its "org" array into a one-key map.
 * onPostExecute then binds those maps to the list view on the UI thread. The analytics tracker
 * sends a screen view on each onResume.
 */
package com.fenvavio.results.ui;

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

public class OrgActivity extends AppCompatActivity {	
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
        // The race id is a fixed string rather than a value from the intent.
        getOrgs("597");
	}

    @Override
    public void onResume() {
        super.onResume();

        // Set screen name.
        mTracker.setScreenName("Org Activity");

        // Send a screen view.
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }
	
	@Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }
	
	public boolean getOrgs(String raceId) {
		// For raceId "597" this yields "/rest/v1/schedule/race/597/orgs".
		String argUrl = "/rest/v1/schedule/race/" + raceId + "/orgs";
    	new DownloadTask().execute(argUrl);
    	return true;
    }
	
	private class DownloadTask extends AsyncTask<String, Void, String> {
		/**
		 * The maps use the lowercase key "orgname", which must match the from-key given to
		 * SimpleAdapter in onPostExecute.
		 */
		List<Map<String, String>> orgNames = new ArrayList<Map<String, String>>();
    	
		@Override
        protected String doInBackground(String... args) {
			try {
				String response = HttpTask.loadFromNetwork(args[0], true);
				try {
					JSONObject mainObject = new JSONObject(response);
					// A response without an "org" array throws here, leaving orgNames empty and
					// the list blank.
					JSONArray orgArray = mainObject.getJSONArray("org");
					
					for (int i = 0; i < orgArray.length(); i++) {
				    	JSONObject jObject = orgArray.getJSONObject(i);
				    	Log.w("results", jObject.optString("orgName"));
				    	HashMap<String, String> map = new HashMap<>();
				    	// The JSON field is "orgName" but it is stored under "orgname"; optString
				    	// gives "" when the field is missing.
				    	map.put("orgname", jObject.optString("orgName"));
				    	orgNames.add(map);
				    }
				} catch (JSONException e) {
					e.printStackTrace();
				}
		    	return response;
			} catch(IOException e) {
		        // The error text is only logged; with no rows parsed, the list shows nothing.
		        return getString(R.string.connection_error);
		    }
		}
		
		@Override
        protected void onPostExecute(String result) { 
			Log.i("results", result);
			ListView list = findViewById(R.id.ScheduleListView);
			// Each map's "orgname" value fills text1 in the platform's one-line row layout.
			ListAdapter adapter = new SimpleAdapter(OrgActivity.this, orgNames, android.R.layout.simple_list_item_1, new String[] { "orgname" }, new int[] { android.R.id.text1 });
			list.setAdapter(adapter);
		}
    }
}
