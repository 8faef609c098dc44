package com.mivorio.dev649829.app775532;

import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.widget.Toast;

/** What this device, user and install allow: setting a wallpaper, and which store to link to. */
public final class FeatureChecker {
    private static final String AMAZON_INSTALLER = "com.amazon.venezia";

    private FeatureChecker() {
    }

    /** @return true when this user may not set a wallpaper */
    public static boolean isRestricted() {
        // isSetWallpaperAllowed exists from API 24. Before that, every user counts as allowed.
        // This needs MivorioApplication.onCreate to have run already.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                && !WallpaperManager.getInstance(MivorioApplication.getInstance()).isSetWallpaperAllowed();
    }

    /** @return true when this device has no wallpaper or this user may not set it */
    public static boolean isWallpaperUnsupported() {
        // isWallpaperSupported exists from API 23. Older devices count as supporting a wallpaper.
        return isRestricted() || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && !WallpaperManager.getInstance(MivorioApplication.getInstance()).isWallpaperSupported());
    }

    /** @return true when the Amazon Appstore installed this app */
    public static boolean isAmazonStore() {
        MivorioApplication app = MivorioApplication.getInstance();
        // The installer name is null for an app with no known installer. Calling equals on the
        // constant keeps that case false.
        return AMAZON_INSTALLER.equals(app.getPackageManager().getInstallerPackageName(app.getPackageName()));
    }

    /**
     * Turns a Google Play sublink into Amazon's form: "details?id=P" into "android?p=P" and
     * "search?q=Q" into "android?s=Q". Any other gives "".
     */
    public static String toAmazonSublink(String sublink) {
        // The prefixes are matched case-sensitively. For example, "details?id=com.a.b" becomes
        // "android?p=com.a.b". A null sublink throws.
        if (sublink.startsWith("details?id=")) {
            return "android?p=" + sublink.substring("details?id=".length());
        } else if (sublink.startsWith("search?q=")) {
            return "android?s=" + sublink.substring("search?q=".length());
        }
        return "";
    }

    /** @return true when the app names a custom store's link template */
    public static boolean hasCustomStore() {
        // An empty string resource means there is no custom store.
        return MivorioApplication.getInstance().getString(R.string.custom_store_link).length() > 0;
    }

    /** @return the custom store's link template completed with the sublink */
    public static String getCustomStoreLink(Context context, String sublink) {
        return context.getString(R.string.custom_store_link) + sublink;
    }

    /** Views the store link, else the web link, else tells the user that neither opens. */
    public static void openStoreLink(Context context, String storeLink, String webLink) {
        // An empty web link skips the second attempt. Only a missing handler counts as failure;
        // other exceptions propagate.
        if (!view(context, storeLink) && (webLink.length() == 0 || !view(context, webLink))) {
            Toast.makeText(context, R.string.unable_to_open_market_link, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Returns false only when no activity handles the link. Uri.parse accepts any string.
     */
    private static boolean view(Context context, String link) {
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }
}
