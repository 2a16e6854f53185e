/*
 * Shows a splash screen, runs a consent check, then loads an interstitial ad and moves on to
 * MainActivity. The move happens when the ad is closed or fails to load. Before that, the consent
 * result adds a "bool" extra, true when Consent reports a location outside the EEA. The listener
 * is attached before loadAd, so every ad callback can reach the shared intent.
 */
package com.pribenia.skins.horror;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class SplashActivity extends AppCompatActivity {
    public InterstitialAd mInterstitialAd;
    private Consent consent = null;
    private AdRequest adRequest;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        // A single final intent is shared by the consent callback, which adds the extra, and by
        // the ad listener, which starts the activity.
        final Intent intent = new Intent(this, MainActivity.class);

        // An instance field, so the ad and its listener go with this activity once it finishes.
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getString(R.string.interSplash));
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                startActivity(intent);
                finish();
            }

            @Override
            public void onAdLoaded() {

                // The ad is shown as soon as it loads; MainActivity starts only after it is
                // closed.
                mInterstitialAd.show();
                super.onAdLoaded();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                // A failed load goes straight on, so the splash never waits on a missing ad.
                startActivity(intent);
                finish();
            }
        });


        // consent stays null until this runs, so it has to come before checkConsent.
        initConsent(this);
        consent.checkConsent(new Consent.ConsentCallback() {
            @Override
            public void onResult(boolean isRequestLocationInEeaOrUnknown) {
                // The ad is requested only after the consent check reports back, so the request is
                // built with the consent state.
                adRequest = Consent.getAdRequest(SplashActivity.this);
                mInterstitialAd.loadAd(adRequest);
                if (!Consent.isUserLocationWithinEea(SplashActivity.this)) {
                    intent.putExtra("bool", true);
                } else {
                    intent.putExtra("bool", false);
                }
            }
        });
    }

    /**
     * Builds the Consent helper with a log tag, the privacy policy address and the publisher id,
     * all except the tag read from string resources.
     */
    private void initConsent(Context context) {
        consent = new Consent.Builder(context)
                .addCustomLogTag("TEST")
                .addPrivacyPolicy(getString(R.string.privacy_url))
                .addPublisherId(getString(R.string.pubId))
                .build();
    }

}
