// Stand-in for the ad network's settings: the places where a banner may go.
package com.mivorio.dev623844.app663795;

public final class AdConfig {
    public enum Slot {
        CONTENT
    }
}
