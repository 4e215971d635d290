// Stand-in for the ads library's AdListener: the call-backs an app overrides, empty here.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
