// Stand-in for the maker's cross-promotion library DownloadAdsRx: a promo feed with no ads.
package com.tellato.android.crosspromo;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.jalbeza.crosspromo.dto.LinkedAd;

import java.util.ArrayList;
import java.util.List;

public class DownloadAdsRx {

    private OnCrossClickListener clickListener;
    private OnCrossViewListener viewListener;

    /** Fills the list view with the feed, which is empty. */
    public DownloadAdsRx(ListView listView, Context context, AdLocations location) {
        listView.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, loadLocalAds()));
    }

    public DownloadAdsRx(Context context, AdLocations location) {
    }

    public List<LinkedAd> loadLocalAds() {
        return new ArrayList<>();
    }

    public void setOnCrossClickListener(OnCrossClickListener listener) {
        clickListener = listener;
    }

    public void setOnCrossViewListener(OnCrossViewListener listener) {
        viewListener = listener;
    }
}
