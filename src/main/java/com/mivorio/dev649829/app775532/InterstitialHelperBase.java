package com.mivorio.dev649829.app775532;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class InterstitialHelperBase {
    static boolean audioWasPlaying = false;
    private Runnable pendingAction = null;
    static AudioItem lastAudioItem = null;
    static Context appContext = null;
    static AudioServiceReceiver audioReceiver = null;

    boolean adEnabled = true;

    /**
     * @return true if an ad is loading, false otherwise
     */
    protected abstract boolean isAdLoading();

    /**
     * @return true if an ad is ready to be shown, false otherwise
     */
    protected abstract boolean isAdReady();

    /**
     * Can an ad be shown on the specified activity?
     * @param owner the current activity
     * @return true if an ad can be shown on the activity, false
     * otherwise
     */
    protected abstract boolean canShowAdOn(final Activity owner);

    /**
     * @return the interstitial state
     */
    protected abstract int getAdState();

    protected void onAdClosed() {}

    /**
     * The pending action runs at most once, because it is cleared before running, so an action
     * that it stores through showAd is kept.
     */
    private void runPendingAction() {
        if (this.pendingAction != null) {
            final Runnable action = this.pendingAction;
            this.pendingAction = null;
            action.run();
        }
    }

    /**
     * Under RUN_WHEN_SHOWN, the action runs once the ad appears. Under RUN_WHEN_DISMISSED, it is
     * left for onAdDismissed to run.
     */
    protected final void onAdShown() {
        if (this.getAdState() == AdState.RUN_WHEN_SHOWN) {
            this.runPendingAction();
        }

        AdLoader.onInterstitialFinished();
    }

    protected final void onAdDismissed() {
        if (this.getAdState() == AdState.RUN_WHEN_DISMISSED) {
            this.runPendingAction();
        }

        AdLoader.onInterstitialFinished();
    }

    /**
     * Loads an ad
     */
    protected abstract void loadAd();

    /**
     * Stores the action and shows an ad interstitial if one is ready.
     * @param runAfterAdDismissed action to run, either right away or once
     * the ad's state allows it.
     * @return true if an ad was ready, false if not.
     */
    public final boolean showAd(Runnable runAfterAdDismissed) {
        // A new call replaces any action still pending, so that earlier action is never run.
        this.pendingAction = runAfterAdDismissed;

        // For SKIP, the action runs now. The later check then finds it cleared, so it cannot run
        // twice, although onInterstitialFinished may be signalled twice.
        if (this.getAdState() == AdState.SKIP) {
            this.runPendingAction();
            AdLoader.onInterstitialFinished();
        }

        boolean ready = this.isAdReady();

        // When no ad is ready, the action runs immediately, so the caller's action happens whether
        // an ad shows or not.
        if ((!ready) || (this.getAdState() == AdState.RUN_BEFORE_AD)) {
            this.runPendingAction();
            AdLoader.onInterstitialFinished();
        }

        return ready;
    }

    public static class AudioServiceReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if ((intent != null) && "".equals(intent.getAction())) {
                String state = intent.getStringExtra("");

                // valueOf throws when the state extra is null or not a constant name.
                switch (AudioState.Status.valueOf(state)) {
                    case Paused:
                        // The last item is recorded only when audio was marked as playing, and the
                        // flag is then reset.
                        if (audioWasPlaying) {
                            lastAudioItem = (AudioItem) intent.getParcelableExtra("");
                            audioWasPlaying = false;
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    }
}
