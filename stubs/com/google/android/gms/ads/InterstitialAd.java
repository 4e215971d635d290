// Stand-in for the ads library's InterstitialAd (no registry here serves it, and an ad service is
// not rebuilt): no ad ever loads, so isLoaded() stays false, show() does nothing and loadAd calls
// no listener back.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener listener) {
    }

    /**
     * The library throws here when no ad unit ID is set; this stub does not.
     */
    public void loadAd(AdRequest request) {
    }

    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }
}
