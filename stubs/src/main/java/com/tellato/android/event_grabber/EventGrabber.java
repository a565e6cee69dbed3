// Stand-in for the maker's event logger EventGrabber: events only go to the debug log.
package com.tellato.android.event_grabber;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

public class EventGrabber {

    private static final String TAG = "EventGrabber";
    private static final EventGrabber INSTANCE = new EventGrabber();

    public static EventGrabber getInstance() {
        return INSTANCE;
    }

    public void init(Context context, String appVersion, boolean testDevice) {
    }

    public void setPremiumUser(boolean premium) {
    }

    public void resume(Activity activity) {
    }

    public void sendAppEvent(String type, String value) {
        Log.d(TAG, type + ": " + value);
    }

    public void sendAppEvent(String type, Long value) {
        Log.d(TAG, type + ": " + value);
    }

    public void sendAppEvent(String type, String stringValue, Boolean booleanValue, Integer integerValue, Double doubleValue) {
        Log.d(TAG, type + ": " + stringValue + " " + booleanValue + " " + integerValue + " " + doubleValue);
    }
}
