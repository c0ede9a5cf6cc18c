/*
 * A list fragment that loads every event of regatta "597" and reports the one the user picks to
 * the host through OnResultsListener. onAttach captures the host as listener, and
 * onActivityCreated starts a DownloadTask. Its worker thread parses the Event array into maps
 * holding eventid, eventname, title and subtitle, and onPostExecute installs them as the list
 * adapter. A row click reads eventid and eventname back from the clicked map, so the parsing code
 * and the click code must agree on those keys. The tracker sends a screen view on each onResume.
 */
package com.fenvavio.results.ui.fragment;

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

import androidx.fragment.app.ListFragment;

import com.fenvavio.results.core.HttpTask;
import com.fenvavio.results.ncaa.R;
import com.fenvavio.results.ui.AnalyticsApplication;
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

public class ResultsFragment extends ListFragment {

    OnResultsListener mListener;
    private Tracker mTracker;

    public ResultsFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Obtain the shared Tracker instance.
        AnalyticsApplication application = (AnalyticsApplication) getActivity().getApplication();
        // onCreate follows onAttach, so getActivity is non-null when the application is cast just
        // above.
        mTracker = application.getDefaultTracker();
    }

    /**
     * ListFragment needs this layout to contain a ListView with id android.R.id.list for
     * setListAdapter and onListItemClick to work.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_results, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        mTracker.setScreenName("Results Fragment");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    public interface OnResultsListener{
        void onListClick(String regattaId, int eventId, String eventName);
    }

    @Override
    public void onListItemClick(ListView listView, View view, int position, long id) {
        super.onListItemClick(listView, view, position, id);
        Map<String, String> callbackData;
        // The items are the HashMaps built in doInBackground, which is why the raw cast to Map
        // holds.
        callbackData = (Map)listView.getItemAtPosition(position);

        // An empty eventid, which optString gives when @eventId is absent, makes parseInt throw
        // NumberFormatException.
        int eventId = Integer.parseInt(callbackData.get("eventid"));
        String eventName = callbackData.get("eventname");

        // The regatta id passed here is the same literal "597" used for loading; it is not read
        // from the row.
        mListener.onListClick("597", eventId, eventName);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Each call starts a new DownloadTask, and the adapter it sets replaces the previous one.
        getRaceResults("597");

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        if(context instanceof OnResultsListener) {
            mListener = (OnResultsListener) context;
        } else {
            throw new RuntimeException(context.toString()+ " must implement OnResultsListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    /**
     * For "597" the path is /rest/v1/schedule/race/597/date/all, the same request ScheduleActivity
     * makes. It returns true before any data arrives.
     */
    public boolean getRaceResults(String regattaId) {
        StringBuilder sb = new StringBuilder();
        sb.append("/rest/v1/schedule/race/").append(regattaId).append("/date/all");
        String getEventUrl = sb.toString();

        new DownloadTask().execute(getEventUrl);
        return true;
    }

    private class DownloadTask  extends AsyncTask<String, Void, String> {

        /**
         * Filled by doInBackground. The same list backs the adapter, so it is what onListItemClick
         * reads through getItemAtPosition.
         */
        List<Map<String, String>> results = new ArrayList<>();
        // Read while the fragment is attached, since it may have left its activity by the time
        // the download fails.
        private final String connectionError = getString(R.string.connection_error);

        @Override
        protected String doInBackground(String... url) {
            String response;

            try {
                response = HttpTask.loadFromNetwork(url[0], true);

                try {
                    JSONObject jsonObject = new JSONObject(response);

                    JSONArray jsonArray = jsonObject.getJSONArray("Event");

                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject temp = jsonArray.getJSONObject(i);

                        Log.w("results", temp.optString("@eventName"));

                        Map<String, String> eventData = new HashMap<>();

                        // eventid and eventname are kept only for the click callback; the row
                        // itself shows title and subtitle.
                        eventData.put("eventid", temp.optString("@eventId"));

                        eventData.put("eventname", temp.optString("@eventName"));

                        // The title is order and name joined by a space, such as "3 Final". The
                        // subtitle is time, suffix and status joined the same way. Absent keys
                        // contribute empty strings.
                        eventData.put("title", temp.optString("@eventOrder") + " "
                                + temp.optString("@eventName"));

                        eventData.put("subtitle", temp.optString("@eventTime") + " "
                                        + temp.optString("@suffix") + " "
                                        + temp.optString("@eventStatus"));

                        results.add(eventData);
                    }

                } catch(JSONException e){
                    e.printStackTrace();
                }

                return response;

            }
            catch (IOException e) {
                // On a network failure results stays empty, so the list gets an adapter with zero
                // items.
                return connectionError;
            }
        }


        @Override
        protected void onPostExecute(String result) {
            Log.i("results", result);
            // The fragment may have left its activity while the events were loading.
            if (getActivity() == null) return;
            // The null check above guarantees the adapter gets an attached activity as its
            // context.
            ArrayAdapter<Map<String, String>> resultsAdapter = new ArrayAdapter<Map<String, String>>(getActivity(), R.layout.listview_subtitle, results) {
                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                    if(convertView == null)
                    {
                        // A new listview_subtitle row is inflated only when ListView has none to
                        // recycle.
                        LayoutInflater inflater = (LayoutInflater)getActivity().getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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
            Log.i("results", "Setting Results Adapter with: " + results.size() + " items.");
            // setListAdapter attaches the rows to the ListFragment's own list and replaces any
            // earlier adapter.
            setListAdapter(resultsAdapter);
        }
    }
}
