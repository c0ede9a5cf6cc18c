/*
 * Shows fragment_regatta and forwards regatta clicks to the host activity, which must implement
 * OnRegattaListener or onAttach throws. The listener is captured in onAttach and cleared in
 * onDetach. The shared tracker, obtained in onCreate, sends a screen view on each onResume.
 */
package com.fenvavio.results.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.fenvavio.results.ncaa.R;
import com.fenvavio.results.ui.AnalyticsApplication;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

public class RegattaFragment extends Fragment {

    OnRegattaListener mListener;
    private Tracker mTracker;

    public RegattaFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Obtain the shared Tracker instance.
        AnalyticsApplication application = (AnalyticsApplication) getActivity().getApplication();
        // onCreate runs after onAttach, so getActivity is non-null when the application is cast
        // just above.
        mTracker = application.getDefaultTracker();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_regatta, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        mTracker.setScreenName("Regatta Fragment");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        if(context instanceof OnRegattaListener) {
            mListener = (OnRegattaListener) context;
        } else {
            // Failing at attach time means later calls through mListener can rely on the host
            // implementing the interface.
            throw new RuntimeException(context.toString()+ " must implement OnRegattaListener");
        }
    }


    public interface OnRegattaListener{
        void onRegattaClick(View v);
    }

    /**
     * Passes the clicked view to the host. mListener is null after onDetach, so this works only
     * while the fragment is attached.
     */
    public void onRegattaClick(View v) {
        mListener.onRegattaClick(v);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

}
