package com.mivorio.dev623844.app663795;

/**
 * The largest bitmap the display can draw, as MaxTextureSizeLinearLayout records it; 0 until then.
 */
public final class MaxTextureSize {
    /**
     * Zero means not yet recorded; ThumbnailLoader then skips that bound.
     */
    public static int width;
    public static int height;
}
