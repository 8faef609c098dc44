package com.mivorio.dev649829.app775532;

import android.app.Activity;
import android.content.Intent;

/** How a photo becomes the wallpaper on this device when no app takes it as an attachment. */
public final class WallpaperSupport {
    private WallpaperSupport() {
    }

    /** @return true when some app takes an image through ACTION_ATTACH_DATA */
    public static boolean supportsSetAsChooser() {
        // A wildcard type matches any app taking an image. An empty result means no chooser would
        // have a target.
        Intent intent = new Intent(Intent.ACTION_ATTACH_DATA).setType("image/*");
        return !MivorioApplication.getInstance().getPackageManager().queryIntentActivities(intent, 0).isEmpty();
    }

    /** @return true when the system's wallpaper picker is there */
    public static boolean hasCustomPicker() {
        // null here means nothing handles ACTION_SET_WALLPAPER.
        return new Intent(Intent.ACTION_SET_WALLPAPER)
                .resolveActivity(MivorioApplication.getInstance().getPackageManager()) != null;
    }

    public static void openCustomPicker(Activity activity) {
        // Throws ActivityNotFoundException unless hasCustomPicker() is true.
        activity.startActivity(new Intent(Intent.ACTION_SET_WALLPAPER));
    }
}
