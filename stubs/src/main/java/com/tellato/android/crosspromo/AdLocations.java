// Stand-in for the maker's cross-promotion library AdLocations: where a promo list is shown.
package com.tellato.android.crosspromo;

public enum AdLocations {
    offerwall, launcher
}
