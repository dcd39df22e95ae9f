package lib.app.common.links;

import android.app.Activity;
import android.content.Intent;

import app.common.utils.market.MarketLinks;

public class AppLinks {
    /**
     * Starts the installed app of the package, or opens its store page when it is not installed.
     */
    public static void openApp(Activity activity, String packageName) {
        Intent launch = activity.getPackageManager().getLaunchIntentForPackage(packageName);
        if (launch != null) activity.startActivity(launch);
        else MarketLinks.openStorePage(activity, packageName);
    }
}
