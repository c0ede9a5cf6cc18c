/*
 * Stand-in for the Tracker of Google's analytics library, which no registry here serves. It sends
 * nothing anywhere: each hit is only logged, with the screen name last set.
 */
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;

public class Tracker {
    private String screenName;

    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    public void send(Map<String, String> hit) {
        Log.i("Tracker", hit.get(HitBuilders.HIT_TYPE) + ": " + screenName);
    }
}
