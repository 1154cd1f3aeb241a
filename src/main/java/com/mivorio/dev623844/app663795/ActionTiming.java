package com.mivorio.dev623844.app663795;

/**
 * When an interstitial runs its pending action.
 */
public final class ActionTiming {
    /**
     * With an ad, ON_SHOWN and ON_CLOSED wait for it; the others run the action at once.
     */
    public static final int IMMEDIATE = 0;
    public static final int ON_SHOWN = 1;
    public static final int ON_CLOSED = 2;
    public static final int AFTER_SHOW = 3;
}
