/** Stand-in for an Analytics tracker: each hit is logged (tag "Tracker") instead of sent. */
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.LinkedHashMap;
import java.util.Map;

public class Tracker {
    private String screenName;

    Tracker() {
    }

    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    public void send(Map<String, String> hit) {
        Map<String, String> logged = new LinkedHashMap<String, String>();
        logged.put("screenName", screenName);
        logged.putAll(hit);
        Log.i("Tracker", logged.toString());
    }
}
