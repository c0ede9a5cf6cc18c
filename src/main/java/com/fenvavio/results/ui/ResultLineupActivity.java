/*
 * Shows the lineup for one entry. The entry name and id arrive as intent extras: the name becomes
 * the screen title, and the id goes into a REST path that a background DownloadTask fetches
 * through HttpTask. The task parses the lineups.lineup array into title and subtitle maps on the
 * worker thread, then binds them to ScheduleListView on the UI thread with a two-line row adapter.
 * The tracker is taken from the application in onCreate and sends a screen view on every onResume,
 * so it is set before its first use.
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
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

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

public class ResultLineupActivity extends AppCompatActivity {

    private String entryName;
    /**
     * Falls back to 0 when the intent has no entryId extra, and that 0 is still put into the
     * request path.
     */
    private int entryId;
    private Tracker mTracker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_schedule);
        // Obtain the shared Tracker instance.
        AnalyticsApplication application = (AnalyticsApplication) getApplication();
        mTracker = application.getDefaultTracker();
        setSupportActionBar(findViewById(R.id.toolbar));
        // The up arrow enabled here is handled by onSupportNavigateUp, which treats it as a back
        // press.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // Get the intent
        Intent intent = getIntent();

        // Set the entry info
        entryName = intent.getStringExtra("entryName");
        entryId = intent.getIntExtra("entryId", 0);

        setTitle(entryName);

        // Starts the asynchronous fetch, so the list stays empty until onPostExecute sets the
        // adapter.
        getLineup(entryId);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mTracker.setScreenName("Lineup Activity");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    /**
     * For entryId 42 this builds /rest/v1/results/race/lineup/entryId/42 and hands it to a new
     * DownloadTask. It returns true at once, before anything is known about the download, and
     * onCreate ignores the value.
     */
    public boolean getLineup(int entryId) {
        StringBuilder sb = new StringBuilder();
        sb.append("/rest/v1/results/race/lineup/entryId/").append(entryId);
        String url = sb.toString();

        new DownloadTask().execute(url);

        return true;
    }

    private class DownloadTask  extends AsyncTask<String, Void, String> {

        /**
         * Filled by doInBackground and handed to the adapter in onPostExecute, which AsyncTask
         * runs only after doInBackground returns, so the list is complete before the UI reads it.
         */
        List<Map<String, String>> results = new ArrayList<Map<String, String>>();

        @Override
        protected String doInBackground(String... url) {
            String response;

            try {
                // On IOException the catch below returns the connection_error text instead,
                // leaving results empty, so the list shows no rows.
                response = HttpTask.loadFromNetwork(url[0], true);
                try {
                    // A JSONException here stops parsing but keeps the rows already added, so a
                    // malformed fifth entry still leaves four rows; the raw response is returned
                    // either way.
                    JSONObject jsonObject = new JSONObject(response);
                    JSONObject jsonObjectLineups = jsonObject.getJSONObject("lineups");

                    JSONArray jsonArray = jsonObjectLineups.getJSONArray("lineup");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject temp = jsonArray.getJSONObject(i);

                        Log.w("results", temp.optString("displayName"));

                        int order = temp.optInt("order");

                        // Only entries whose order is below 100 become rows. A missing order reads
                        // as 0 through optInt and is kept, while order 100 or 250 is skipped. Each
                        // kept entry maps name to title and displayName to subtitle, with empty
                        // strings for absent keys.
                        if(order < 100) {
                            Map<String, String> position = new HashMap<String, String>();
                            position.put("title", temp.optString("name"));
                            position.put("subtitle", temp.optString("displayName"));
                            results.add(position);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                return response;
            } catch (IOException e) {
                return getString(R.string.connection_error);
            }
        }

        @Override
        protected void onPostExecute(String result) {
            // The result string is only logged; the list shows what is in results and nothing
            // else.
            Log.i("results", result);

            ListView listView = findViewById(R.id.ScheduleListView);
            ArrayAdapter<Map<String, String>> resultsAdapter = new ArrayAdapter<Map<String, String>>(ResultLineupActivity.this, R.layout.listview_subtitle, results) {
                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                    // Reuses a recycled row when ListView passes one, and inflates
                    // listview_subtitle only when it does not.
                    if(convertView == null)
                    {
                        LayoutInflater inflater = (LayoutInflater)getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        convertView = inflater.inflate(R.layout.listview_subtitle, null);
                    }

                    //Handle TextView and display string from your list
                    TextView listText = convertView.findViewById(R.id.text1);
                    Map<String, String> listData = results.get(position);
                    listText.setText(listData.get("title"));

                    TextView subtext = convertView.findViewById(R.id.text2);

                    subtext.setText(listData.get("subtitle"));

                    return convertView;
                }
            };
            listView.setAdapter(resultsAdapter);
        }
    }
}
