// Stand-in for the maker's cross-promotion library ClickAdsRx: a promo click that is reported nowhere.
package com.tellato.android.crosspromo;

import android.content.Context;

import com.jalbeza.crosspromo.dto.LinkedAd;

public class ClickAdsRx {

    public ClickAdsRx(Context context, LinkedAd ad) {
    }
}
