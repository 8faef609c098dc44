package com.mivorio.dev649829.app775532;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class Market239779Test {
    private static final String PACKAGE = "com.mivorio.dev649829.app775532";
    private Activity activity;

    @Before
    public void startActivity() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void anAppInstalledByAmazonLinksToAmazon() {
        // The installer package name is what picks the Amazon link here.
        activity.getPackageManager().setInstallerPackageName(PACKAGE, "com.amazon.venezia");
        new Market239779().runIntent(activity);

        assertEquals("amzn://apps/android?p=" + PACKAGE, shadowOf(activity).getNextStartedActivity().getDataString());
        // A Play search query becomes the Amazon "android?s=" form, and a developer page has no
        // Amazon form, so it gives an empty string.
        assertEquals("android?s=photos", FeatureChecker.toAmazonSublink("search?q=photos"));
        assertEquals("", FeatureChecker.toAmazonSublink("developer?id=someone"));
    }

    @Test
    public void withNoStoreAppTheWebPageOpensElseTheUserIsTold() {
        // With activity checking on, starting an intent that nothing resolves fails, which drives
        // runIntent into its toast path.
        shadowOf(activity.getApplication()).checkActivities(true);
        new Market239779().runIntent(activity);
        assertEquals(activity.getString(R.string.unable_to_open_market_link), ShadowToast.getTextOfLatestToast());

        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + PACKAGE));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        // Only the http Play details URL for this package resolves, so it is the one link that can
        // open in this second call.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(web, browser);
        new Market239779().runIntent(activity);

        // The next started activity comes from the second runIntent call, since the first one
        // started nothing.
        assertEquals(web.getData(), shadowOf(activity).getNextStartedActivity().getData());
    }
}
