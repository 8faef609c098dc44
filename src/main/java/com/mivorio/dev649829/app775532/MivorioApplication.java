package com.mivorio.dev649829.app775532;

import android.app.Application;

/**
 * The app's Application, kept so that code without a context of its own (the content provider's
 * messages, the feature checks read in field initialisers) can reach the app's resources.
 */
public class MivorioApplication extends Application {
    private static MivorioApplication instance;

    public static MivorioApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Until this runs, getInstance() returns null. Content providers are created before this
        // method.
        instance = this;
    }
}
