/*
 * Adapts a Glide bitmap request to an RxJava Single: the emitter given at construction receives
 * either the load failure or an IndexRange built from the bitmap's width and height.
 */
package com.elleto.grants.data.util;

import android.graphics.Bitmap;

import androidx.annotation.Nullable;

import app.cache.IndexRange;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import io.reactivex.SingleEmitter;

/**
 * Emits the loaded bitmap's width and height, or the load error.
 */
public final class BitmapSizeListener implements RequestListener<Bitmap> {
    /**
     * Raw SingleEmitter, so the success type is not checked at compile time; subscribers receive
     * an IndexRange.
     */
    private final SingleEmitter emitter;

    public BitmapSizeListener(SingleEmitter emitter) {
        this.emitter = emitter;
    }

    @Override
    public boolean onLoadFailed(@Nullable GlideException e,
                                Object model,
                                Target<Bitmap> target,
                                boolean isFirstResource) {
        this.emitter.onError(e);
        // Returning false leaves Glide's normal failure handling to the target; the listener only
        // reports.
        return false;
    }

    @Override
    public boolean onResourceReady(Bitmap resource,
                                   Object model,
                                   Target<Bitmap> target,
                                   DataSource dataSource,
                                   boolean isFirstResource) {
        this.emitter.onSuccess(new IndexRange(resource.getWidth(), resource.getHeight()));
        // False lets Glide still hand the bitmap to the target as usual.
        return false;
    }
}
