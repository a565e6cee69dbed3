/*
 * Shows a full-screen list of promoted apps. onCreate inflates the view binding, makes the close
 * button finish the activity, and passes the binding's list view, this activity and the offerwall
 * location to DownloadAdsRx. The click and view callbacks are registered but empty, and onResume
 * logs the screen as "CrossPromo" each time the activity comes to the front.
 */
package com.jalbeza.app.cross_stitch.activities;

import android.os.Bundle;
import android.view.View;

import com.tellato.android.crosspromo.AdLocations;
import com.tellato.android.crosspromo.DownloadAdsRx;
import com.tellato.android.crosspromo.OnCrossClickListener;
import com.tellato.android.crosspromo.OnCrossViewListener;
import com.jalbeza.app.cross_stitch.databinding.ActivityCrosspromoBinding;
import com.jalbeza.app.cross_stitch.helpers.Analytics;
import com.jalbeza.crosspromo.dto.LinkedAd;

public class CrosspromoActivity extends BaseActivity {

    ActivityCrosspromoBinding activityCrosspromoBinding;


    void buttonCloseAds() {
        finish();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activityCrosspromoBinding = ActivityCrosspromoBinding.inflate(getLayoutInflater());
        setContentView(activityCrosspromoBinding.getRoot());

        activityCrosspromoBinding.buttonCloseAds.setOnClickListener(v -> buttonCloseAds());
        // The DownloadAdsRx instance lives only in this local variable, and both listeners are set
        // on it right after it is built.
        DownloadAdsRx downloadAdsRx = new DownloadAdsRx(activityCrosspromoBinding.listViewFreeApps, this, AdLocations.offerwall);
        downloadAdsRx.setOnCrossClickListener(new OnCrossClickListener() {
            @Override
            public void onItemClick(LinkedAd ad) {

            }
        });

        downloadAdsRx.setOnCrossViewListener(new OnCrossViewListener() {
            @Override
            public void onItemView(LinkedAd ad) {

            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        Analytics.logScreenName(this, "CrossPromo");
    }
}
