/*
 * Hosts the navigation drawer, swaps between the all-items and favorites fragments, and runs
 * banner and interstitial ads. getFragment must run before setFragment because it sets
 * mFragmentTag and the title that setFragment and onBackPressed rely on. Item taps from either
 * fragment come back through onItemSelected, which opens the preview and advances a static counter
 * so that every third tap tries to show the interstitial. The drawer also offers share, rate,
 * consent and privacy actions.
 */
package com.pribenia.skins.horror;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public class MainActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener {

    private FragmentManager mFragManager;
    private int mPosition;
    private String mFragmentTag;
    private MainFragment mMainFragment;
    private Consent consent = null;
    private Fav_Fragment favFragment;

    public static InterstitialAd mInterstitialAd;
    /**
     * Static and shared with showInter; it cycles 0, 1, 2 and goes back to 0.
     */
    static int nbShowInterstitial = 0;

    DrawerLayout drawer;
    NavigationView navigationView;

    AdRequest adRequest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        drawer = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();

        navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        mFragManager = getSupportFragmentManager();
        setFragment(getFragment(0));

        //Hide gdpr settings outside the EEA, where no consent is asked
        boolean outsideEea = getIntent().getBooleanExtra("bool", false);
        // A true "bool" extra on the launching intent hides the gdpr menu item; a missing extra
        // reads as false and leaves it visible.
        if (outsideEea) {
            Log.d("asd", "true");
            navigationView.getMenu().findItem(R.id.gdpr).setVisible(false);

        } else
            Log.d("asd", "false");

        admobBnrCall(this, findViewById(R.id.banner_main));

        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getString(R.string.inter));

        // Loading again after each close keeps an ad ready for the next showInter call.
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                requestNewInterstitial();
            }
        });
        requestNewInterstitial();
    }

    private void requestNewInterstitial() {

        adRequest =  Consent.getAdRequest(this);
        mInterstitialAd.loadAd(adRequest);

    }

    /**
     * Trace from 0: the first call leaves 1, the second leaves 2, and the third tries to show,
     * sets -1 and increments back to 0. If the ad isn't loaded on that third call, the turn is
     * lost anyway.
     */
    public static void showInter() {
        if (2 == nbShowInterstitial) {
            if (mInterstitialAd.isLoaded()) {
                mInterstitialAd.show();
            }
            nbShowInterstitial = -1;
        }
        nbShowInterstitial++;
    }

    /**
     * A new Consent is built every time the gdpr item is chosen.
     */
    private void initConsent(Context context) {
        consent = new Consent.Builder(context)
                .addCustomLogTag("TEST")
                .addPrivacyPolicy(getString(R.string.privacy_url))
                .addPublisherId(getString(R.string.pubId))
                .build();
    }

    public void onItemSelected(Intent intent) {
        startActivity(intent);
        showInter();
    }

    @Override
    public void onBackPressed() {

        // Priority order: clear back stack entries first, then close an open drawer, then leave
        // the app only from the main screen, otherwise go back to it.
        if (mFragManager.getBackStackEntryCount() > 0) {

            clearBackStack();
        } else {

            if (drawer.isDrawerOpen(GravityCompat.START)) {
                drawer.closeDrawers();
            } else {

                if (mFragmentTag.equals("main")) {
                    super.onBackPressed();
                } else {
                    mPosition = 0;
                    setFragment(getFragment(mPosition));
                }
            }
        }
    }

    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();

        if (id == R.id.nav_camera) {
            mPosition = 0;
            setFragment(getFragment(mPosition));
        } else if (id == R.id.nav_gallery) {
            mPosition = 1;
            setFragment(getFragment(mPosition));
        } else if (id == R.id.nav_share) {
            share();

        } else if (id == R.id.nav_send) {
            rate();

        } else if (id == R.id.gdpr) {

            initConsent(this);
            // The result is only logged here.
            consent.requestConsent(new Consent.ConsentStatusCallback() {
                @Override
                public void onResult(boolean isRequestLocationInEeaOrUnknown, int consentStatus) {
                    Log.d("consent", consentStatus + "");
                }
            });

        } else if (id == R.id.privacy) {

            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse(getString(R.string.privacy_url)));
            startActivity(i);
        }

        // Runs for every item, including share and rate; returning true marks the item as handled.
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    private void setFragment(Fragment f) {

        if (f != null) {

            clearBackStack();
            FragmentTransaction ft = mFragManager.beginTransaction()
                    .replace(R.id.container, f, mFragmentTag);
            try {
                ft.commit();
            } catch (Exception e) {
                // The failed commit still marks ft as committed, so a fresh transaction is used.
                mFragManager.beginTransaction().replace(R.id.container, f, mFragmentTag).commitAllowingStateLoss();
            }
            navigationView.getMenu().getItem(mPosition).setChecked(true);
        }
    }

    @Nullable
    private Fragment getFragment(int position) {

        switch (position) {
            case 0:
                // Instances are created lazily and reused, so switching back shows the same
                // fragment object.
                if (mMainFragment == null) mMainFragment = new MainFragment();
                mFragmentTag = "main";
                setTitle(getString(R.string.all_skins));
                return mMainFragment;

            case 1:
                if (favFragment == null) favFragment = new Fav_Fragment();
                mFragmentTag = "favourites";
                setTitle(getString(R.string.favorites_skins));
                return favFragment;
        }
        // Any other position gives null, which setFragment ignores.
        return null;
    }

    private void clearBackStack() {

        if (mFragManager.getBackStackEntryCount() > 0) {
            // A null name with POP_BACK_STACK_INCLUSIVE pops every entry.
            mFragManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
    }

    private void share() {

        String appPackageName = this.getPackageName();

        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        // The shared text is the sharetext resource followed directly by the package name.
        sendIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.sharetext) + appPackageName);
        startActivity(Intent.createChooser(sendIntent, "Share"));
    }

    private void rate() {
        final String appPackageName = getPackageName();
        try {
            // Tries the store app's market scheme first, then falls back to the web page if no
            // activity handles it.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
        } catch (ActivityNotFoundException anfe) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
        }
    }

    /**
     * Builds the banner in code and appends it to the given container, with its request built
     * through the same Consent helper used for interstitials.
     */
    public static void admobBnrCall(Activity activity, LinearLayout bannerContainer) {

        AdView adMobView = new AdView(activity);
        adMobView.setAdUnitId(activity.getString(R.string.banner_main));
        adMobView.setAdSize(AdSize.SMART_BANNER);

        AdRequest adRequest = Consent.getAdRequest(activity);
        adMobView.loadAd(adRequest);
        bannerContainer.addView(adMobView);
    }

}
