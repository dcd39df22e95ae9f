package app.common.utils.market;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

public class MarketLinks {
    private static final String MARKET_PAGE = "market://details?id=";
    private static final String WEB_PAGE = "https://play.google.com/store/apps/details?id=";

    /**
     * Opens the store page of the package in the store app, or its web page when no app takes a
     * market: link.
     */
    public static void openStorePage(Activity activity, String packageName) {
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(MARKET_PAGE + packageName)));
        } catch (ActivityNotFoundException e) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(WEB_PAGE + packageName)));
        }
    }
}
