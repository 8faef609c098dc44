package com.mivorio.dev649829.app775532;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Stand-in for the ad network's loader: there is no ad network here, so a banner slot stays empty
 * and is hidden, and a finished interstitial needs nothing done.
 */
public final class AdLoader {
    private AdLoader() {
    }

    public static void loadBanner(Activity activity, LinearLayout layout, AdLayout.Slot slot) {
        layout.setVisibility(View.GONE);
    }

    public static void onInterstitialFinished() {
    }
}
