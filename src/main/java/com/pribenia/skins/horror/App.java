/*
 * Starts AppMetrica analytics, keyed by the metrica string resource, when the process starts, and
 * keeps this Application object in a static field for access elsewhere.
 */
package com.pribenia.skins.horror;

import android.app.Application;

import com.yandex.metrica.YandexMetrica;
import com.yandex.metrica.YandexMetricaConfig;

public class App extends Application {

    public static App instance;

    @Override
    public void onCreate() {
        super.onCreate();

        YandexMetricaConfig config = YandexMetricaConfig.newConfigBuilder(getString(R.string.metrica)).build();
        // Initializing the AppMetrica SDK.
        YandexMetrica.activate(getApplicationContext(), config);
        // Automatic tracking of user activity.
        YandexMetrica.enableActivityAutoTracking(this);

        // Set only after analytics is activated, so getInstance returns null until onCreate has
        // run.
        instance = this;
    }

    public static App getInstance() {
        return instance;
    }
}
