package com.mivorio.dev623844.app663795;

import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.DecodeFormat;

public class GlideConfiguration implements com.bumptech.glide.d.a_2 {
    @Override // com.bumptech.glide.d.a_2
    public final void a(GlideBuilder builder) {
        // Decodes images as ARGB_8888 rather than the lower-quality default.
        builder.g = DecodeFormat.PREFER_ARGB_8888;
    }
}
