// Stand-in for the maker's ads library HomeWatcher: holds the listener; nothing starts the watch.
package com.tellato.android.ads.homewatcher;

import android.content.Context;

public class HomeWatcher {

    private OnHomePressedListener listener;

    public HomeWatcher(Context context) {
    }

    public void setOnHomePressedListener(OnHomePressedListener listener) {
        this.listener = listener;
    }
}
