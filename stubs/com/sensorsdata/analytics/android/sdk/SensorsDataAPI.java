// Stand-in for the Sensors Analytics SDK, whose analytics server can't be had here: it sends
// nothing and writes each call that it is handed to the log, one line a call.
package com.sensorsdata.analytics.android.sdk;

import android.util.Log;

import org.json.JSONObject;

public class SensorsDataAPI {
    private static final String TAG = "SensorsDataAPI";
    private static final SensorsDataAPI instance = new SensorsDataAPI();

    public static SensorsDataAPI sharedInstance() {
        return instance;
    }

    public void login(String loginId) {
        Log.i(TAG, "login " + loginId);
    }

    public void track(String eventName) {
        Log.i(TAG, "track " + eventName);
    }

    public void track(String eventName, JSONObject properties) {
        Log.i(TAG, "track " + eventName + " " + properties);
    }

    public void profileSet(JSONObject properties) {
        Log.i(TAG, "profileSet " + properties);
    }
}
