/*
 * Runs SplashActivity under different phone country settings and checks the consent flow from
 * start to finish. It checks whether the dialog appears, the bool extra passed to MainActivity,
 * and whether the drawer's gdpr item is visible. runSplash answers any open dialog and idles the
 * looper, so the launcher can finish and start MainActivity.
 */
package com.pribenia.skins.horror;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.telephony.TelephonyManager;

import com.squareup.picasso.PicassoProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTelephonyManager;

import java.util.UUID;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    private ShadowTelephonyManager telephony;

    @Before
    public void setUp() {
        Robolectric.setupContentProvider(PicassoProvider.class);
        // The shadow lets each test set the network and SIM countries; left unset, they make the
        // location count as unknown.
        telephony = shadowOf((TelephonyManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.TELEPHONY_SERVICE));
    }

    /** Runs the launcher; returns the MainActivity intent it starts once the interstitial closed. */
    private Intent runSplash(boolean choosePersonalized) {
        SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Outside the EEA no dialog appears, so the button press is skipped.
        if (dialog != null && dialog.isShowing()) {
            ((AlertDialog) dialog).getButton(choosePersonalized
                    ? AlertDialog.BUTTON_POSITIVE : AlertDialog.BUTTON_NEGATIVE).performClick();
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(splash.isFinishing());
        Intent main = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        return main;
    }

    private static boolean gdprShown(Intent main) {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        return activity.navigationView.getMenu().findItem(R.id.gdpr).isVisible();
    }

    @Test
    public void appActivatesMetricaAndIsTheInstance() {
        App app = (App) RuntimeEnvironment.getApplication();
        assertSame(app, App.getInstance());
        // Throws if the string resource is not in UUID form, which fails the test.
        UUID.fromString(app.getString(R.string.metrica));
    }

    @Test
    public void unknownLocationAsksConsentThenOpensMainWithGdpr() {
        Intent main = runSplash(false);
        assertTrue(ShadowDialog.getLatestDialog() instanceof AlertDialog);
        // With an unknown location, bool is false and the gdpr item is visible.
        assertFalse(main.getBooleanExtra("bool", true));
        assertTrue(gdprShown(main));
    }

    @Test
    public void outsideEeaSkipsConsentAndHidesGdpr() {
        telephony.setNetworkCountryIso("us");
        // The network country wins over the SIM, so de is ignored and the user counts as outside
        // the EEA.
        telephony.setSimCountryIso("de");
        Intent main = runSplash(false);
        assertNull(ShadowDialog.getLatestDialog());
        assertTrue(main.getBooleanExtra("bool", false));
        assertFalse(gdprShown(main));
    }

    @Test
    public void simCountryCountsWithoutNetworkAndChoiceIsAskedOnce() {
        // With no network country, fr from the SIM places the user inside the EEA.
        telephony.setSimCountryIso("fr");
        runSplash(true);
        Dialog first = ShadowDialog.getLatestDialog();
        assertTrue(first instanceof AlertDialog);
        Intent main = runSplash(true);
        // The same dialog object as before means the second launch showed no dialog, because the
        // personalized choice was already saved.
        assertSame(first, ShadowDialog.getLatestDialog());
        // bool stays false because the location is still inside the EEA, even though no dialog was
        // needed.
        assertFalse(main.getBooleanExtra("bool", true));
    }
}
