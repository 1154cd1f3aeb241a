package com.mivorio.dev623844.app663795;

import android.app.Activity;
import android.content.Intent;

/**
 * Starts a screen as the pending action of an interstitial.
 */
public final class ActivityLauncher {
    /**
     * One interstitial shared by every launch.
     */
    private static final InterstitialHelperBase interstitial = new NoAdInterstitial();

    /**
     * The intent is started as the interstitial's pending action, so its timing decides when the
     * screen opens.
     */
    public static void launch(final Activity activity, final Intent intent) {
        interstitial.show(new Runnable() {
            @Override
            public void run() {
                activity.startActivity(intent);
            }
        });
    }
}
