/*
 * Checks when InterstitialHelperBase runs the action given to show, using a subclass with a fixed
 * ad state whose action counts its own runs. Also checks how the base class's audio receiver
 * treats paused broadcasts through its static fields.
 */
package com.mivorio.dev623844.app663795;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

@RunWith(RobolectricTestRunner.class)
public class InterstitialHelperBaseTest {
    /** An interstitial at a given timing, with or without an ad. */
    static class Interstitial extends InterstitialHelperBase implements Runnable {
        /**
         * The ActionTiming value that getState reports.
         */
        final int state;
        final boolean available;
        int runs;

        Interstitial(int state, boolean available) {
            this.state = state;
            this.available = available;
        }

        public void run() { runs++; }
        protected int getState() { return state; }
        protected boolean isAvailable() { return available; }
        protected boolean hasFailed() { return false; }
        /**
         * With no ad nothing is loaded either, and showAd fails.
         */
        protected boolean isLoaded() { return available; }
        protected void load() { }
        protected boolean showAd(Activity activity) { return available; }
    }

    /** How often the action has run after show(), then after the ad is shown, then after it fails. */
    private static String runs(int state, boolean available) {
        Interstitial ad = new Interstitial(state, available);
        // The helper is its own action, so runs counts each call.
        ad.show(ad);
        String runs = String.valueOf(ad.runs);
        ad.onShown();
        runs += ad.runs;
        ad.onFailed();
        // Each digit is the run count after one step: "011" means none after show, one after
        // onShown, and still one after onFailed.
        return runs + ad.runs;
    }

    @Test
    public void thePendingActionRunsOnceAtItsTiming() {
        assertEquals("111", runs(ActionTiming.IMMEDIATE, true));
        assertEquals("011", runs(ActionTiming.ON_SHOWN, true));
        assertEquals("011", runs(ActionTiming.ON_CLOSED, true));
        // AFTER_SHOW runs at once, like IMMEDIATE, and neither runs again on later events.
        assertEquals("111", runs(ActionTiming.AFTER_SHOW, true));
        // With no ad the action never waits.
        assertEquals("111", runs(ActionTiming.ON_SHOWN, false));

        // A failed ad releases an action that waits for the close, but not one that waits for the
        // ad to show.
        Interstitial failing = new Interstitial(ActionTiming.ON_CLOSED, true);
        failing.show(failing);
        failing.onFailed();
        assertEquals(1, failing.runs);
        Interstitial shownOnly = new Interstitial(ActionTiming.ON_SHOWN, true);
        shownOnly.show(shownOnly);
        shownOnly.onFailed();
        assertEquals(0, shownOnly.runs);
    }

    @Test
    public void theAudioReceiverKeepsAPausedItemOnlyWhileOneIsAwaited() {
        // The base class's static fields are shared by every receiver, so each step sets them
        // explicitly.
        InterstitialHelperBase.AudioServiceReceiver receiver = new InterstitialHelperBase.AudioServiceReceiver();
        Intent paused = new Intent("").putExtra("", AudioPlayback.State.Paused.name());
        AudioItem kept = new AudioItem();
        InterstitialHelperBase.audioItem = kept;
        InterstitialHelperBase.awaitingAudio = false;
        // While nothing is awaited, a paused broadcast leaves the kept item alone.
        receiver.onReceive(RuntimeEnvironment.getApplication(), paused);
        assertSame(kept, InterstitialHelperBase.audioItem);

        InterstitialHelperBase.awaitingAudio = true;
        // A broadcast with another action is ignored even while one is awaited.
        receiver.onReceive(RuntimeEnvironment.getApplication(), new Intent("other").putExtra("", "Paused"));
        assertSame(kept, InterstitialHelperBase.audioItem);
        receiver.onReceive(RuntimeEnvironment.getApplication(), paused);
        // The one extra names the state, so no item comes with it.
        assertNull(InterstitialHelperBase.audioItem);
        // Taking the paused broadcast ends the wait.
        assertFalse(InterstitialHelperBase.awaitingAudio);
    }
}
