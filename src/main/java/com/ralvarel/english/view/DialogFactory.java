package com.ralvarel.english.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.lantatix.fineadscreensdk.api.FineScreenConfigurator;
import com.lantatix.fineadscreensdk.util.ResourceLoader;
import com.lantatix.util.LogUtil;

/**
 * The settings screen's "rate this app" and "send an opinion" dialogs.
 */
public class DialogFactory {

    /** Asks for a rating; OK opens the app's store page. */
    public static Dialog getEvaluationDialog(final Context context) {
        ResourceLoader resourceLoader = ResourceLoader.createInstance(context);
        // The dialog is returned unshown; the caller shows it.
        return new AlertDialog.Builder(context)
                .setTitle(resourceLoader.getString("fassdk_str_evaluation"))
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    FineScreenConfigurator configurator = FineScreenConfigurator.getConfigurator(context);
                    // Without a configurator or its market URL, the market: link for this package
                    // is used.
                    String marketUrl = configurator == null ? null : configurator.getMarketUrl();
                    if (marketUrl == null) {
                        marketUrl = "market://details?id=" + context.getPackageName();
                    }
                    // When no app can open the link, the exception is caught in startActivity and
                    // only logged.
                    startActivity(context, new Intent(Intent.ACTION_VIEW, Uri.parse(marketUrl)));
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }

    /** Offers to write an opinion; OK opens a mail to send it, with the app's name as subject. */
    public static Dialog showOpinionDialog(final Context context) {
        final ResourceLoader resourceLoader = ResourceLoader.createInstance(context);
        return new AlertDialog.Builder(context)
                .setTitle(resourceLoader.getString("fassdk_set_opinion"))
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    // A mailto: with no address lets the user fill in the recipient; SENDTO offers
                    // only mail apps.
                    Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
                    intent.putExtra(Intent.EXTRA_SUBJECT, resourceLoader.getApplicationName());
                    startActivity(context, intent);
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }

    private static void startActivity(Context context, Intent intent) {
        try {
            // Starting an activity from a context that is not an Activity needs
            // FLAG_ACTIVITY_NEW_TASK, or the platform throws.
            if (!(context instanceof android.app.Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        } catch (Exception e) {
            LogUtil.printStackTrace(e);
        }
    }
}
