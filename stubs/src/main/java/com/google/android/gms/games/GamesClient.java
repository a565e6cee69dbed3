// Stand-in for Play Games Services' GamesClient: shows no pop-ups.
package com.google.android.gms.games;

import android.view.View;

public class GamesClient {

    public void setViewForPopups(View view) {
    }
}
