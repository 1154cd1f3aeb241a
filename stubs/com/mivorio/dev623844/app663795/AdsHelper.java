// Stand-in for the ad network: this build fetches and shows no ads, so the banner calls leave
// their layout empty and an interstitial event changes nothing.
package com.mivorio.dev623844.app663795;

import android.app.Activity;
import android.widget.LinearLayout;

public final class AdsHelper {
    public static void loadAds(Activity activity, LinearLayout adLayout) {
    }

    public static void showBanner(Activity activity, LinearLayout adLayout, AdConfig.Slot slot) {
    }

    public static void onInterstitialEvent() {
    }
}
