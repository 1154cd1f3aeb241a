/*
 * A base for interstitial ad helpers: subclasses report whether an ad is loaded, available or has
 * failed, and show it. show stores one pending action and runs it at the moment chosen by the
 * ActionTiming value from getState: at once, right after the availability check, or later from
 * onShown or onFailed. Each run is followed by an AdsHelper.onInterstitialEvent call.
 */
package com.mivorio.dev623844.app663795;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class InterstitialHelperBase {
    /**
     * These statics are shared by every helper instance and by the receiver below.
     */
    static AudioItem audioItem;
    static boolean awaitingAudio;
    static Context appContext;
    static android.support.v4.content.LocalBroadcastManager localBroadcast;
    static AudioServiceReceiver audioReceiver;
    /**
     * A single slot: a second show call before the action runs replaces the first action.
     */
    private Runnable pendingAction;
    boolean enabled = true;

    protected abstract boolean hasFailed();

    public String getAdKey() {
        return "developer_forgot_about_this_one";
    }

    protected abstract int getState();

    protected final void onShown() {
        if (getState() == ActionTiming.ON_SHOWN || getState() == ActionTiming.ON_CLOSED) {
            runPendingAction();
        }
        AdsHelper.onInterstitialEvent();
    }

    protected abstract boolean isLoaded();

    protected final void onFailed() {
        if (getState() == ActionTiming.ON_CLOSED) {
            runPendingAction();
        }
        AdsHelper.onInterstitialEvent();
    }

    /**
     * Cleared after running, so a stored action does not run twice.
     */
    private void runPendingAction() {
        if (this.pendingAction != null) {
            this.pendingAction.run();
            this.pendingAction = null;
        }
    }

    protected abstract boolean isAvailable();

    protected abstract void load();

    /**
     * Returns isAvailable. When no ad is available the action runs at once, so the caller's flow
     * goes on without an ad.
     */
    public final boolean show(Runnable action) {
        this.pendingAction = action;
        if (getState() == ActionTiming.IMMEDIATE) {
            runPendingAction();
            AdsHelper.onInterstitialEvent();
        }
        boolean result = isAvailable();
        if (!result || getState() == ActionTiming.AFTER_SHOW) {
            runPendingAction();
            AdsHelper.onInterstitialEvent();
        }
        return result;
    }

    protected abstract boolean showAd(Activity activity);

    /**
     * Stores the parcelable extra in audioItem when the state extra reads Paused and awaitingAudio
     * is set, then clears that flag; any other state is ignored.
     */
    public static class AudioServiceReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && "".equals(intent.getAction())) {
                String extra = intent.getStringExtra("");
                switch (AudioPlayback.State.valueOf(extra)) {
                    case Paused:
                        if (awaitingAudio) {
                            audioItem = intent.getParcelableExtra("");
                            awaitingAudio = false;
                            return;
                        }
                        return;
                }
            }
        }
    }
}
