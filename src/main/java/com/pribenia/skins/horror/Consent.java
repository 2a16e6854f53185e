/*
 * Works out from the phone's network or SIM country whether ad consent applies, shows a two-button
 * dialog to record the user's choice, and builds ad requests from what is saved. checkConsent and
 * requestConsent both store the location flag first. Each may then show the dialog, and where it
 * shows, its callback fires only after a button press has written the status, so the callback
 * always sees the new choice. Both values live in one private SharedPreferences file, which the
 * static getAdRequest and isUserLocationWithinEea read back without needing a Consent instance.
 */
package com.pribenia.skins.horror;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.telephony.TelephonyManager;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.util.Log;
import android.widget.TextView;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * GDPR consent: finds whether the user is in the EEA, asks for personalized or non-personalized
 * ads there, and keeps both answers in SharedPreferences for getAdRequest.
 */
public class Consent {

    /**
     * These are the saved status values; status returns UNKNOWN until a button has been pressed,
     * because UNKNOWN is its getInt default.
     */
    public static final int UNKNOWN = 0;
    public static final int NON_PERSONALIZED = 1;
    public static final int PERSONALIZED = 2;

    private static final String PREFS = "consent";
    /**
     * This boolean is rewritten by saveLocation on every check and every request, so it follows
     * the phone's current country.
     */
    private static final String KEY_EEA = "eea_or_unknown";
    private static final String KEY_STATUS = "status";
    /** EU members, Iceland, Liechtenstein and Norway. */
    private static final List<String> EEA = Arrays.asList("AT", "BE", "BG", "HR", "CY", "CZ", "DK",
            "EE", "FI", "FR", "DE", "GR", "HU", "IE", "IT", "LV", "LT", "LU", "MT", "NL", "PL", "PT",
            "RO", "SK", "SI", "ES", "SE", "IS", "LI", "NO");

    /**
     * Called once per checkConsent with the location flag that was just saved.
     */
    public interface ConsentCallback {
        void onResult(boolean isRequestLocationInEeaOrUnknown);
    }

    /**
     * Called after the dialog's choice is saved, so consentStatus is PERSONALIZED or
     * NON_PERSONALIZED.
     */
    public interface ConsentStatusCallback {
        void onResult(boolean isRequestLocationInEeaOrUnknown, int consentStatus);
    }

    private final Context context;
    private final String logTag;
    private final String privacyUrl;
    private final String publisherId;

    private Consent(Builder builder) {
        context = builder.context;
        logTag = builder.logTag;
        privacyUrl = builder.privacyUrl;
        publisherId = builder.publisherId;
    }

    /**
     * Only context is required; logTag defaults to Consent, and privacyUrl and publisherId stay
     * null unless their setters are called.
     */
    public static class Builder {
        private final Context context;
        private String logTag = "Consent";
        private String privacyUrl;
        private String publisherId;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder addCustomLogTag(String tag) {
            logTag = tag;
            return this;
        }

        public Builder addPrivacyPolicy(String url) {
            privacyUrl = url;
            return this;
        }

        public Builder addPublisherId(String id) {
            publisherId = id;
            return this;
        }

        public Consent build() {
            return new Consent(this);
        }
    }

    /** Asks only in the EEA or an unknown location, and only while no choice is saved. */
    public void checkConsent(final ConsentCallback callback) {
        final boolean eea = saveLocation();
        // Example: with an empty network country and a SIM country of fr, eea is true; with no
        // saved status the dialog shows, and on the next run the saved status skips it and the
        // callback fires at once.
        if (eea && status(context) == UNKNOWN) {
            showDialog(new Runnable() {
                @Override
                public void run() {
                    // This runs from the button click, after the status has been written.
                    callback.onResult(eea);
                }
            });
        } else {
            callback.onResult(eea);
        }
    }

    /** Always asks, so the user can change an earlier choice. */
    public void requestConsent(final ConsentStatusCallback callback) {
        final boolean eea = saveLocation();
        showDialog(new Runnable() {
            @Override
            public void run() {
                // status is read after the click has written it, so it reports the choice just
                // made.
                callback.onResult(eea, status(context));
            }
        });
    }

    public static boolean isUserLocationWithinEea(Context context) {
        // This defaults to true when nothing has been saved yet, so getAdRequest asks for
        // non-personalized ads before any location check.
        return prefs(context).getBoolean(KEY_EEA, true);
    }

    /** Non-personalized ads (npa=1) unless the user is outside the EEA or chose personalized ads. */
    public static AdRequest getAdRequest(Context context) {
        AdRequest.Builder builder = new AdRequest.Builder();
        // Outside the EEA no extras are added, whatever status is saved; inside it, only a saved
        // PERSONALIZED gives a plain request.
        if (isUserLocationWithinEea(context) && status(context) != PERSONALIZED) {
            Bundle extras = new Bundle();
            extras.putString("npa", "1");
            builder.addNetworkExtrasBundle(AdMobAdapter.class, extras);
        }
        return builder.build();
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private static int status(Context context) {
        return prefs(context).getInt(KEY_STATUS, UNKNOWN);
    }

    /** The network country, else the SIM country; an empty one is unknown and counts as EEA. */
    private boolean saveLocation() {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String country = tm.getNetworkCountryIso();
        // The SIM country is consulted only when the network country is empty.
        if (country.isEmpty()) country = tm.getSimCountryIso();
        // Locale.US keeps the case mapping independent of the device language, so a code such as
        // de always matches the list.
        country = country.toUpperCase(Locale.US);
        // Example: us gives false, fr gives true, and empty on both network and SIM gives true.
        boolean eea = country.isEmpty() || EEA.contains(country);
        Log.d(logTag, "country '" + country + "', EEA or unknown: " + eea + ", publisher " + publisherId);
        // apply writes to disk later but updates the in-memory preferences at once, so the static
        // readers see the new value straight away.
        prefs(context).edit().putBoolean(KEY_EEA, eea).apply();
        return eea;
    }

    private void showDialog(final Runnable then) {
        SpannableStringBuilder message = new SpannableStringBuilder(context.getString(R.string.consent_message))
                .append("\n\n");
        // start marks where the privacy text begins, so that only this text becomes the link.
        int start = message.length();
        message.append(context.getString(R.string.privacy));
        message.setSpan(new URLSpan(privacyUrl), start, message.length(), 0);
        DialogInterface.OnClickListener choice = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Both buttons share this listener; any button other than the positive one counts
                // as non-personalized.
                int status = which == DialogInterface.BUTTON_POSITIVE ? PERSONALIZED : NON_PERSONALIZED;
                Log.d(logTag, "consent status " + status);
                prefs(context).edit().putInt(KEY_STATUS, status).apply();
                then.run();
            }
        };
        // Back presses and outside taps don't close the dialog, so the user leaves it through a
        // button that saves a status and runs then. The message view exists only after show, which
        // is why the link movement method is set afterwards.
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle(R.string.consent_title)
                .setMessage(message)
                .setPositiveButton(R.string.consent_personalized, choice)
                .setNegativeButton(R.string.consent_non_personalized, choice)
                .setCancelable(false)
                .show();
        ((TextView) dialog.findViewById(android.R.id.message)).setMovementMethod(LinkMovementMethod.getInstance());
    }
}
