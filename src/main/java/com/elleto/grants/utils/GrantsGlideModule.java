package com.elleto.grants.utils;

import c.b.a.k.a_2;

import com.bumptech.glide.annotation.GlideModule;

/**
 * The annotation lets Glide's processor discover this module; it adds no configuration.
 */
@GlideModule
public final class GrantsGlideModule extends a_2 {
}
