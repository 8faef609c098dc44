package com.mivorio.dev649829.app775532;

/** When an interstitial's pending action runs, as InterstitialHelperBase reads getAdState(). */
public final class AdState {
    /**
     * SKIP runs the action at once, even when an ad is ready.
     */
    public static final int SKIP = 0;
    public static final int RUN_WHEN_SHOWN = 1;
    public static final int RUN_WHEN_DISMISSED = 2;
    public static final int RUN_BEFORE_AD = 3;

    private AdState() {
    }
}
