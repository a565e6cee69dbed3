// Stand-in for the maker's cross-promotion library OnCrossClickListener.
package com.tellato.android.crosspromo;

import com.jalbeza.crosspromo.dto.LinkedAd;

public interface OnCrossClickListener {
    void onItemClick(LinkedAd ad);
}
