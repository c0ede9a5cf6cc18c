package com.fenvavio.results.ui;

import android.app.Application;

import com.google.android.gms.analytics.Tracker;

/**
 * The app's Application class. It holds the one Tracker that every screen reports its views to.
 */
public class AnalyticsApplication extends Application {
    private Tracker mTracker;

    /**
     * Gets the default Tracker for this Application, created on first use.
     */
    synchronized public Tracker getDefaultTracker() {
        if (mTracker == null) {
            mTracker = new Tracker();
        }
        return mTracker;
    }
}
