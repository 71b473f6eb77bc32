/*
 * Registers an empty AppGlideModule through @GlideModule, so Glide generates its app-level API
 * with default options.
 */
package com.elleto.grants.utils;

import com.bumptech.glide.module.AppGlideModule;

import com.bumptech.glide.annotation.GlideModule;

@GlideModule
public final class GrantsGlideModule extends AppGlideModule {
}
