package com.mivorio.dev623844.app663795;

public final class AudioPlayback {
    /**
     * The audio service's playback state, as its broadcasts name it.
     */
    public enum State {
        /**
         * Matched by name(), so renaming the constant changes which broadcasts match.
         */
        Paused
    }
}
