// Stand-in for Google Mobile Ads' AdListener (an ad service, not served here): the callbacks the
// app overrides, empty by default.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdLoaded() {
    }
}
