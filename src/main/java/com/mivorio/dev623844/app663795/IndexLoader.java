package com.mivorio.dev623844.app663795;

import android.content.Context;

public final class IndexLoader {
    /**
     * The index opens at its first photo.
     */
    public static int getStartIndex(Context context) {
        return 0;
    }
}
