/*
 * Lists the event names returned for the regatta string "597" on the shared activity_schedule
 * layout. onCreate sets up the toolbar and tracker and calls getEvent, which starts a DownloadTask
 * for the schedule path. On a worker thread the task reads the top-level Event array and keeps
 * each entry's @eventName in a map under eventname. onPostExecute then binds those maps to
 * ScheduleListView. The tracker sends a screen view on every onResume.
 */
package com.fenvavio.results.ui;

import android.content.Context;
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

public class ResultScheduleActivity extends AppCompatActivity {



    private Tracker mTracker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_schedule);
        // Obtain the shared Tracker instance.
        AnalyticsApplication application = (AnalyticsApplication) getApplication();
        mTracker = application.getDefaultTracker();
        setSupportActionBar(findViewById(R.id.toolbar));
        // Up navigation from this arrow is routed to onBackPressed in onSupportNavigateUp.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        getEvent("597");
    }

    @Override
    protected void onResume() {
        super.onResume();
        mTracker.setScreenName("Result Schedule Activity");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    /**
     * With regatta "597" the path is /rest/v1/schedule/race/597, without the /date/all suffix that
     * ScheduleActivity adds. It returns true before the download finishes.
     */
    public boolean getEvent(String regatta) {
        StringBuilder sb = new StringBuilder();
        sb.append("/rest/v1/schedule/race/").append(regatta);
        String getEventUrl = sb.toString();

        new DownloadTask().execute(getEventUrl);

        return true;
    }

    private class DownloadTask  extends AsyncTask<String, Void, String> {

        /**
         * Written by doInBackground and read by getView once onPostExecute has set the adapter.
         * Each entry holds a single key, eventname.
         */
        List<Map<String, String>> eventNames = new ArrayList<Map<String, String>>();

        @Override
        protected String doInBackground(String... url) {
            String response;

            try {
                response = HttpTask.loadFromNetwork(url[0], true);

                try {
                    JSONObject jsonObject = new JSONObject(response);

                    // getJSONArray throws when Event is missing or is not an array, and the catch
                    // below then leaves the list empty. A failure partway through keeps the events
                    // read before it.
                    JSONArray jsonArray = jsonObject.getJSONArray("Event");

                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject temp = jsonArray.getJSONObject(i);

                        Log.w("results", temp.optString("@eventName"));

                        Map<String, String> eventData = new HashMap<String, String>();

                        // optString yields an empty string when @eventName is absent, so such an
                        // event still adds a blank row.
                        eventData.put("eventname", temp.optString("@eventName"));

                        eventNames.add(eventData);
                    }

                } catch(JSONException e){
                    e.printStackTrace();
                }

                return response;

            }
            catch (IOException e) {
                // The connection_error text is returned, but onPostExecute only logs it, and the
                // list shows no rows.
                return getString(R.string.connection_error);
            }
        }


        @Override
        protected void onPostExecute(String result) {
            Log.i("results", result);

            ListView listView = findViewById(R.id.ScheduleListView);
            ArrayAdapter<Map<String, String>> resultsAdapter = new ArrayAdapter<Map<String, String>>(ResultScheduleActivity.this, R.layout.listview_subtitle, eventNames) {
                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                    // Inflates listview_subtitle only when ListView has no recycled row to reuse.
                    if(convertView == null)
                    {
                        LayoutInflater inflater = (LayoutInflater)getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        convertView = inflater.inflate(R.layout.listview_subtitle, null);
                    }

                    //Handle TextView and display string from your list
                    TextView listText = convertView.findViewById(R.id.text1);

                    // The same event name fills both the title and the subtitle view of the row.
                    String s = eventNames.get(position).get("eventname");

                    listText.setText(s);

                    TextView subtext = convertView.findViewById(R.id.text2);

                    subtext.setText(s);

                    return convertView;
                }
            };
            listView.setAdapter(resultsAdapter);
        }
    }
}
