package com.mivorio.dev649829.app775532;

import android.app.Activity;
import android.content.Intent;

/** Starts the app's screens through the interstitial flow, which runs the start when it allows. */
public final class ActivityLauncher {
    private static final InterstitialHelperBase interstitialHelper = new InterstitialHelper();

    private ActivityLauncher() {
    }

    /**
     * The start happens inside the runnable, so it runs when the ad state says: at once, when an
     * ad shows, or when it is dismissed.
     */
    public static void launch(final Activity activity, final Intent intent) {
        interstitialHelper.showAd(new Runnable() {
            @Override
            public void run() {
                activity.startActivity(intent);
            }
        });
    }
}
