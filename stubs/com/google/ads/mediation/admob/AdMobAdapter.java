// Stand-in for Google Mobile Ads' AdMob mediation adapter (not served here): only the class that
// keys the AdMob network extras of an AdRequest.
package com.google.ads.mediation.admob;

public final class AdMobAdapter {
}
