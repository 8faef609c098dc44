package com.mivorio.dev649829.app775532;

import android.app.Activity;

/**
 * Stand-in for the app's ad-network interstitial: there is no ad network here, so no ad is ever
 * loading or ready, and showAd runs each action at once.
 */
public class InterstitialHelper extends InterstitialHelperBase {
    @Override
    protected boolean isAdLoading() {
        return false;
    }

    @Override
    protected boolean isAdReady() {
        return false;
    }

    @Override
    protected boolean canShowAdOn(Activity owner) {
        return false;
    }

    @Override
    protected int getAdState() {
        return AdState.RUN_WHEN_DISMISSED;
    }

    @Override
    protected void loadAd() {
    }
}
