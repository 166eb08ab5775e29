/*
 * Opens web links either through an installed app that accepts a view intent or in the in-app
 * WebPageActivity, which gets the address in the "webpage_data" extra. openUrl checks for a
 * handler first. openTitledPage always uses the in-app page with "show_title" set.
 * openUrlWithFallback tries the external launch and falls back to the in-app page only if that
 * launch throws. openUrl and openTitledPage catch every Exception and Error and only print it.
 */
package app.res.drawable;

import android.content.Intent;
import android.net.Uri;

import com.brivanix.kuaiya.ws.component.activity.ActivityTracker;
import com.brivanix.kuaiya.ws.component.activity.BaseActivity;
import com.brivanix.kuaiya.ws.component.activity.webpage.WebPageActivity;

import app.AppContext;
import app.device.SystemServices;
import app.resource.ResourceUtil;

public class LinkOpener {
    public static void openUrl(String url) {
        try {
            Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
            // resolveActivity returns null when no installed activity accepts the intent, which
            // selects the in-app branch.
            if (intent.resolveActivity(SystemServices.getPackageManager()) != null) {
                // setFlags replaces any flags already on the intent rather than adding to them.
                intent.setFlags(268435456);
                AppContext.getInstance().getContext().startActivity(intent);
            } else {
                // No app handles the link, so show it in the in-app web page
                intent = new Intent(ActivityTracker.getBaseActivity(), WebPageActivity.class);
                intent.putExtra("webpage_data", url);
                ActivityTracker.getBaseActivity().startActivityWithAnim(intent, 11);
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        } catch (Error error) {
            error.printStackTrace();
        }
    }

    public static void openTitledPage(String url) {
        try {
            Intent intent = new Intent(ActivityTracker.getBaseActivity(), WebPageActivity.class);
            intent.putExtra("webpage_data", url);
            intent.putExtra("show_title", true);
            ActivityTracker.getBaseActivity().startActivityWithAnim(intent, 11);
        } catch (Exception exception) {
            exception.printStackTrace();
        } catch (Error error) {
            error.printStackTrace();
        }
    }

    public static void openUrlWithFallback(BaseActivity activity, String url, boolean flag) {
        try {
            Intent intent = new Intent("android.intent.action.VIEW");
            // url is reassigned here, so the fallback page gets the prepared address. If
            // prepareUrl itself throws, the fallback gets the original one instead.
            url = ResourceUtil.prepareUrl(url, flag);
            intent.setData(Uri.parse(url));
            intent.setFlags(268435456);
            activity.startActivity(intent);
        } catch (Exception | Error e) {
            e.printStackTrace();
            // Opening externally failed, so show the link in the in-app web page
            Intent intent = new Intent(activity, WebPageActivity.class);
            intent.putExtra("webpage_data", url);
            activity.startActivityWithAnim(intent, 11);
        }
    }
}
