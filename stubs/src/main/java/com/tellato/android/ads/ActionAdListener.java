// Stand-in for the maker's ads library ActionAdListener: what runs once the interstitial is gone.
package com.tellato.android.ads;

public interface ActionAdListener {
    void startAction();
}
