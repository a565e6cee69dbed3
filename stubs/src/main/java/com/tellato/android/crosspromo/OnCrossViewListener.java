// Stand-in for the maker's cross-promotion library OnCrossViewListener.
package com.tellato.android.crosspromo;

import com.jalbeza.crosspromo.dto.LinkedAd;

public interface OnCrossViewListener {
    void onItemView(LinkedAd ad);
}
