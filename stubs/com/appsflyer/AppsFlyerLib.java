// Stand-in for AppsFlyer's SDK, whose ad-attribution service can't be had here: it sends nothing
// and writes each event that it is handed to the log, one line an event.
package com.appsflyer;

import android.content.Context;
import android.util.Log;

import java.util.Map;
import java.util.TreeMap;

public class AppsFlyerLib {
    private static final String TAG = "AppsFlyerLib";
    private static final AppsFlyerLib instance = new AppsFlyerLib();

    public static AppsFlyerLib getInstance() {
        return instance;
    }

    /** Writes the event's name and its values, in the order of their names, or the name alone. */
    public void trackEvent(Context context, String eventName, Map<String, Object> eventValues) {
        Log.i(TAG, eventValues == null ? eventName : eventName + " " + new TreeMap<>(eventValues));
    }
}
