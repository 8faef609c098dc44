package com.mivorio.dev649829.app775532;

import android.content.Context;
import android.content.res.Resources;
import android.widget.Toast;

public class Market239779 {

    public void runIntent(Context context) {

        Context appContext = context.getApplicationContext();
        Resources res = appContext.getResources();
        String sublink = res.getString(R.string.Market239779_sublink);

        if (FeatureChecker.isAmazonStore()) {
            sublink = FeatureChecker.toAmazonSublink(sublink);

            // An empty converted sublink means no link can be built, so a toast is shown instead.
            if (sublink.length() > 0) {
                String storeLink = "amzn://apps/" + sublink;
                String marketLink = "http://www.amazon.com/gp/mas/dl/" + sublink;

                FeatureChecker.openStoreLink(context, storeLink, marketLink);
            } else {
                Toast.makeText(context, R.string.unable_to_open_market_link, Toast.LENGTH_SHORT).show();
            }
        } else if (FeatureChecker.hasCustomStore()) {
            String windowsLink = FeatureChecker.getCustomStoreLink(context, sublink);

            // A null or empty custom link opens nothing and shows no message.
            if (windowsLink != null && !windowsLink.equals("")) {
                FeatureChecker.openStoreLink(context, windowsLink, windowsLink);
            }
        } else {
            String androidLink;
            String webLink;

            androidLink = "market://" + sublink;
            webLink = "";
            if (sublink.startsWith("details?") || sublink.startsWith("developer?")) {
                webLink = "http://play.google.com/store/apps/" + sublink;
            } else if (sublink.startsWith("dev?")) {
                webLink = "https://play.google.com/store/apps/" + sublink;
            } else {
                webLink = "http://play.google.com/store/" + sublink;
            }

            FeatureChecker.openStoreLink(context, androidLink, webLink);
        }
    }
}
