/*
 * Drives MainActivity under Robolectric. It covers the main tabs and their grids, favourites, skin
 * taps and the interstitial count, the drawer's share, rate, privacy and consent items, and back
 * navigation. setUp makes AsyncTasks run inline and resets the static interstitial counter, so
 * loaders finish before assertions and each test starts counting taps from zero. The helpers find
 * a grid by fragment tag, using the pager's child tag for tab pages, and flush the main looper
 * after each drawer selection.
 */
package com.pribenia.skins.horror;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdView;
import com.pribenia.skins.horror.dBase.MySQLiteOpenHelper;
import com.squareup.picasso.PicassoProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void setUp() {
        // AsyncTasks run on the calling thread, so Cat_Loader and Fav_Loader results reach the
        // adapters once the looper is idled.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Sets up the image library's content provider before the activity starts loading grid
        // images.
        Robolectric.setupContentProvider(PicassoProvider.class);
        // The counter is static, so without this reset the taps of one test would shift when the
        // interstitial shows in the next test.
        MainActivity.nbShowInterstitial = 0;
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        // Flushes posted work, so fragments and loaders have run before any test reads them.
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void select(int itemId) {
        activity.onNavigationItemSelected(activity.navigationView.getMenu().findItem(itemId));
        idle();
    }

    private static void addFavourite(int id) {
        ContentValues values = new ContentValues();
        values.put("imageindex", id);
        SQLiteDatabase db = new MySQLiteOpenHelper(App.getInstance()).getWritableDatabase();
        db.insert("Favourites", null, values);
        db.close();
    }

    private GridView grid(String fragmentTag, int page) {
        Fragment f = activity.getSupportFragmentManager().findFragmentByTag(fragmentTag);
        if (page >= 0) {
            // Pager pages are child fragments tagged android:switcher:<pager id>:<position>; a
            // negative page means the grid sits in the fragment itself, as it does on the
            // favourites screen.
            f = f.getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + page);
        }
        return f.getView().findViewById(R.id.s_grid);
    }

    private static List<Object> items(GridView grid) {
        List<Object> items = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) items.add(grid.getAdapter().getItem(i));
        return items;
    }

    private Intent nextStarted() {
        // Each call returns and removes the oldest start not yet read, so successive calls walk
        // through the started activities in order.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void mainScreenShowsToolbarDrawerBannerAndCategoryTabs() {
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        assertEquals(activity.getString(R.string.all_skins), toolbar.getTitle());
        assertNotNull(toolbar.getNavigationIcon());
        assertTrue(activity.navigationView.getMenu().getItem(0).isChecked());
        LinearLayout banner = activity.findViewById(R.id.banner_main);
        assertEquals(1, banner.getChildCount());
        assertTrue(banner.getChildAt(0) instanceof AdView);

        TabLayout tabs = activity.findViewById(R.id.tabs);
        assertEquals("New", tabs.getTabAt(0).getText());
        assertEquals("Top", tabs.getTabAt(1).getText());
        // The order matters: each grid keeps the order of its category array.
        assertEquals(Arrays.<Object>asList(R.drawable.zombie, R.drawable.ghost, R.drawable.witch, R.drawable.mummy),
                items(grid("main", 0)));
        assertEquals(Arrays.<Object>asList(R.drawable.mummy, R.drawable.witch), items(grid("main", 1)));
    }

    @Test
    public void favouritesShowSavedSkinsAndReloadOnResume() {
        addFavourite(R.drawable.ghost);
        select(R.id.nav_gallery);
        assertEquals(activity.getString(R.string.favorites_skins), activity.getTitle());
        assertEquals(Arrays.<Object>asList(R.drawable.ghost), items(grid("favourites", -1)));

        addFavourite(R.drawable.mummy);
        // Pausing and resuming makes the favourites screen query the table again, which picks up
        // the row added after the first load.
        controller.pause().resume();
        idle();
        assertEquals(Arrays.<Object>asList(R.drawable.ghost, R.drawable.mummy), items(grid("favourites", -1)));
    }

    @Test
    public void tappingSkinOpensPreviewAndEveryThirdShowsInterstitial() {
        GridView grid = grid("main", 1);
        // An interstitial is already loaded before the first tap.
        assertTrue(MainActivity.mInterstitialAd.isLoaded());
        grid.performItemClick(null, 0, 0);
        Intent preview = nextStarted();
        assertEquals(PreviewActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals(R.drawable.mummy, preview.getIntExtra("id", 0));
        assertEquals("2", preview.getStringExtra("category"));
        // Position 1 is the second skin, the second tap in this test.
        grid.performItemClick(null, 1, 1);
        assertTrue(MainActivity.mInterstitialAd.isLoaded());
        // On the third tap the loaded ad is shown and is no longer loaded; idling then lets a new
        // one load.
        grid.performItemClick(null, 1, 1);
        assertFalse(MainActivity.mInterstitialAd.isLoaded());
        idle();
        assertTrue(MainActivity.mInterstitialAd.isLoaded());

        addFavourite(R.drawable.witch);
        select(R.id.nav_gallery);
        // Clears the earlier preview starts, so nextStarted returns the one from the favourites
        // grid.
        shadowOf(activity).clearNextStartedActivities();
        grid("favourites", -1).performItemClick(null, 0, 0);
        Intent fromFav = nextStarted();
        assertEquals(R.drawable.witch, fromFav.getIntExtra("id", 0));
        // fav 1 marks the skin as already a favourite for the preview.
        assertEquals(1, fromFav.getIntExtra("fav", 0));
    }

    @Test
    public void shareRateAndPrivacyStartTheirIntents() {
        select(R.id.nav_share);
        Intent chooser = nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The send intent is wrapped inside the chooser as its EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(activity.getString(R.string.sharetext) + activity.getPackageName(),
                send.getStringExtra(Intent.EXTRA_TEXT));

        select(R.id.privacy);
        assertEquals(Uri.parse(activity.getString(R.string.privacy_url)), nextStarted().getData());

        select(R.id.nav_send);
        assertEquals(Uri.parse("market://details?id=" + activity.getPackageName()), nextStarted().getData());

        Uri web = Uri.parse("https://play.google.com/store/apps/details?id=" + activity.getPackageName());
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, web), browser);
        // With activity checking on, starting the market link fails because nothing resolves it.
        // The second rate selection must therefore fall back to the web address, which now
        // resolves to the fake browser.
        shadowOf(activity.getApplication()).checkActivities(true);
        select(R.id.nav_send);
        assertEquals(web, nextStarted().getData());
    }

    @Test
    public void gdprItemAsksAgainAndChoiceChangesAdRequests() {
        // The positive button saves personalized consent, so the next ad request carries no extras
        // bundle.
        select(R.id.gdpr);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertNull(Consent.getAdRequest(activity).getNetworkExtrasBundle(AdMobAdapter.class));

        // The negative button switches the choice back, and the request then carries npa set to 1.
        select(R.id.gdpr);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals("1", Consent.getAdRequest(activity).getNetworkExtrasBundle(AdMobAdapter.class).getString("npa"));
    }

    @Test
    public void backClosesDrawerThenLeavesFavouritesThenExits() {
        select(R.id.nav_gallery);
        // false opens the drawer without animation, so it is open immediately.
        activity.drawer.openDrawer(GravityCompat.START, false);
        activity.onBackPressed();
        // Back starts a closing animation; advancing the clock and calling computeScroll let it
        // finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        activity.drawer.computeScroll();
        idle();
        assertFalse(activity.drawer.isDrawerOpen(GravityCompat.START));
        assertEquals(activity.getString(R.string.favorites_skins), activity.getTitle());

        // The second back leaves favourites for the main fragment instead of finishing.
        activity.onBackPressed();
        idle();
        assertEquals(activity.getString(R.string.all_skins), activity.getTitle());
        View main = activity.getSupportFragmentManager().findFragmentByTag("main").getView();
        assertTrue(main.isShown());
        assertFalse(activity.isFinishing());

        // The third back, with the main screen showing and the drawer closed, finishes the
        // activity.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
