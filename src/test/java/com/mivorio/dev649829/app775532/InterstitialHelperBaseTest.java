/*
 * Runs InterstitialHelperBase without Android through a stub whose ad never loads, is ready or not
 * as given, may show on any owner and reports a fixed ad state. Each action records its name, so
 * the tests check when and how often an action runs. SKIP, RUN_BEFORE_AD and a missing ad run the
 * action at once; RUN_WHEN_SHOWN and RUN_WHEN_DISMISSED with a ready ad hold it for the ad's
 * callbacks. The boolean from showAd is true in the asserted cases where an ad is ready.
 */
package com.mivorio.dev649829.app775532;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class InterstitialHelperBaseTest {

    private static final class Helper extends InterstitialHelperBase {
        final int adState;
        final boolean ready;

        Helper(int adState, boolean ready) {
            this.adState = adState;
            this.ready = ready;
        }

        @Override
        protected boolean isAdLoading() {
            return false;
        }

        @Override
        protected boolean isAdReady() {
            return ready;
        }

        @Override
        protected boolean canShowAdOn(Activity owner) {
            return true;
        }

        @Override
        protected int getAdState() {
            return adState;
        }

        @Override
        protected void loadAd() {
        }
    }

    private final List<String> ran = new ArrayList<>();

    private Runnable action(String name) {
        // A list entry per run lets a repeated run show up as a duplicate name.
        return () -> ran.add(name);
    }

    @Test
    public void actionsRunAtOnceOnlyOnceUnlessAReadyAdHoldsThem() {
        assertFalse(new Helper(AdState.SKIP, false).showAd(action("skip")));
        assertTrue(new Helper(AdState.RUN_BEFORE_AD, true).showAd(action("before")));
        assertFalse(new Helper(AdState.RUN_WHEN_SHOWN, false).showAd(action("no ad")));
        Helper skipWithAd = new Helper(AdState.SKIP, true);
        skipWithAd.showAd(action("skip with ad"));
        // onAdShown must not run an action that SKIP already ran.
        skipWithAd.onAdShown();
        assertEquals(List.of("skip", "before", "no ad", "skip with ad"), ran);
        ran.clear();

        Helper shown = new Helper(AdState.RUN_WHEN_SHOWN, true);
        assertTrue(shown.showAd(action("replaced")));
        // A second showAd replaces the held action, so only "shown" ever runs.
        assertTrue(shown.showAd(action("shown")));
        assertTrue(ran.isEmpty());
        shown.onAdShown();
        shown.onAdDismissed();
        assertEquals(List.of("shown"), ran);
        ran.clear();

        Helper dismissed = new Helper(AdState.RUN_WHEN_DISMISSED, true);
        dismissed.showAd(action("dismissed"));
        dismissed.onAdShown();
        // RUN_WHEN_DISMISSED ignores onAdShown; the action waits for dismissal.
        assertTrue(ran.isEmpty());
        dismissed.onAdDismissed();
        // A second dismissal finds nothing held, so the action runs only once.
        dismissed.onAdDismissed();
        assertEquals(List.of("dismissed"), ran);
    }
}
