package com.mivorio.dev649829.app775532;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

public final class ThemeHelper {
    private ThemeHelper() {
    }

    /**
     * @return the theme the context runs with: an activity's own theme from the manifest, else
     * the application's
     */
    public static int getThemeId(Context context) {
        if (context instanceof Activity) {
            try {
                // getThemeResource gives the activity's own theme, or the application's when the
                // activity sets none.
                return context.getPackageManager()
                        .getActivityInfo(((Activity) context).getComponentName(), 0).getThemeResource();
            } catch (PackageManager.NameNotFoundException e) {
                // Falls back to the application's theme
            }
        }
        // Non-activity contexts and unknown components land here. The value is 0 when the manifest
        // sets no theme.
        return context.getApplicationInfo().theme;
    }
}
