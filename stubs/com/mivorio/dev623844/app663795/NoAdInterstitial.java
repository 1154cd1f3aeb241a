// Stand-in for the ad network's interstitial: it never has an ad, so show() runs the pending
// action at once.
package com.mivorio.dev623844.app663795;

import android.app.Activity;

final class NoAdInterstitial extends InterstitialHelperBase {
    @Override
    protected boolean hasFailed() {
        return true;
    }

    @Override
    protected int getState() {
        return ActionTiming.ON_CLOSED;
    }

    @Override
    protected boolean isLoaded() {
        return false;
    }

    @Override
    protected boolean isAvailable() {
        return false;
    }

    @Override
    protected void load() {
    }

    @Override
    protected boolean showAd(Activity activity) {
        return false;
    }
}
