package com.mivorio.dev649829.app775532;

import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.d.a;
import com.bumptech.glide.load.DecodeFormat;

public class GlideConfiguration implements a {
    @Override
    public final void a(GlideBuilder builder) {
        // Decodes images as 32-bit ARGB, instead of Glide's default lower-memory format.
        builder.g = DecodeFormat.PREFER_ARGB_8888;
    }

}
