/*
 * Non-cancelable dialog showing a spinning progress indicator over a shadowed layout, fading it in
 * on show and out on dismiss. Two ObjectAnimators drive AlphaProperty, which sets the alpha of the
 * indicator drawable and of the shadow paint together. The real dismissal waits for the fade-out
 * to end, and showRequested makes a show that arrives during the fade-out keep the dialog open.
 * Helper lets an activity or fragment toggle one lazily created dialog.
 */
package com.elleto.grants.ui.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Context;
import android.util.Property;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import widget.shadow.NinePatchShadow;
import widget.shadow.ShadowFactory;
import widget.shadow.TaggedShadowDecoration;

import com.elleto.android.R;

import java.util.Objects;

public class ProgressDialog extends Dialog {

    public final ConstraintLayout indicatorLayout;

    public final ProgressIndicatorDrawable indicatorDrawable;

    public final TaggedShadowDecoration decoration;

    public final ObjectAnimator showAnimator;

    public final ObjectAnimator hideAnimator;

    /**
     * State that's controlled by developers like the visibility state.
     */
    public boolean showRequested;

    public ProgressDialog(@NonNull Context context) {
        super(context, R.style.ProgressDialog);
        setCancelable(false);
        setContentView(R.layout.progress_indicator);

        indicatorLayout = findViewById(R.id.progress_indicator_layout);
        final ImageView imageView = findViewById(R.id.progress_indicator_image);

        // mutate() gives this dialog its own drawable state, so fading its alpha does not affect
        // other users of the same resource.
        indicatorDrawable = new ProgressIndicatorDrawable(context,
                Objects.requireNonNull(AppCompatResources.getDrawable(context, R.drawable.ic_progress_indicator)).mutate());
        imageView.setImageDrawable(indicatorDrawable);

        final NinePatchShadow shadow = ShadowFactory.getOrCreateShadow(
                24, 45, 0x336C6C76, 0x00000000, 0, 12, 15);
        decoration = new TaggedShadowDecoration(shadow,
                context.getString(R.string.view_tag_image_progress_indicator));
        decoration.backgroundColor = 0x33242633;
        indicatorLayout.setItemDecoration(decoration);

        showAnimator = ObjectAnimator.ofInt(this, AlphaProperty.INSTANCE, 0, 0xFF);
        showAnimator.setDuration(350);
        showAnimator.setInterpolator(new DecelerateInterpolator());

        hideAnimator = ObjectAnimator.ofInt(this, AlphaProperty.INSTANCE, 0xFF, 0);
        hideAnimator.setDuration(100);
        hideAnimator.setInterpolator(new AccelerateInterpolator());
        hideAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // show() sets showRequested before it cancels this animator, and cancel still
                // reaches onAnimationEnd, so this check keeps the dialog open in that case.
                if (!showRequested) {
                    dismissSafely();
                }
            }
        });
    }

    @Override
    public void dismiss() {
        // Cleared first so that a fade-out ending after this call really dismisses the dialog.
        showRequested = false;

        showAnimator.cancel();
        // A fade-out already running is left alone; a dialog that is not showing has nothing to
        // fade.
        if (!hideAnimator.isStarted()) {
            if (isShowing()) {
                // Starting from the current alpha lets a dismiss during a fade-in reverse
                // smoothly, e.g. from 0x80 down to 0, instead of jumping to 0xFF first.
                hideAnimator.setIntValues(
                        /* from= */ indicatorDrawable.alpha,
                        /* to= */ 0x00
                );
                hideAnimator.start();
            }
        }
    }

    @Override
    public void show() {
        // Read before super.show(), which makes isShowing() true.
        boolean alreadyShowing = isShowing();

        super.show();
        showRequested = true;

        hideAnimator.cancel();
        if (!showAnimator.isStarted()) {
            // Animates unless the dialog is already visible at full alpha. For example, a show
            // during a fade-out at 0x40 fades back up from 0x40, while a fresh show starts at 0.
            if (!alreadyShowing || indicatorDrawable.alpha != 0xFF) {
                showAnimator.setIntValues(
                        /* from= */ alreadyShowing ? indicatorDrawable.alpha : 0x00,
                        /* to= */ 0xFF
                );
                showAnimator.start();
            }
        }
    }

    /**
     * Calls Dialog.dismiss directly, bypassing the animated override, and swallows any exception
     * it throws.
     */
    public void dismissSafely() {
        try {
            super.dismiss();
        } catch (Exception ignored) {
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // The spinner animates only between the dialog's onStart and onStop.
        indicatorDrawable.start();
    }

    @Override
    public void onStop() {
        super.onStop();
        indicatorDrawable.stop();
    }

    public static class AlphaProperty extends Property<ProgressDialog, Integer> {

        public static final AlphaProperty INSTANCE = new AlphaProperty();

        public AlphaProperty() {
            super(Integer.TYPE, "alpha");
        }

        @Override
        public Integer get(ProgressDialog object) {
            return object.indicatorDrawable.alpha;
        }

        @Override
        public void set(ProgressDialog object, Integer value) {
            // Each animation frame lands here; the layout is invalidated so the shadow decoration
            // repaints with the new paint alpha.
            object.indicatorDrawable.setAlpha(value);
            object.decoration.shadow.paint.setAlpha(value);
            object.indicatorLayout.invalidate();
        }
    }

    /**
     * Holds at most one ProgressDialog for an activity or a fragment. Only the fragment
     * constructor registers it as a lifecycle observer, so onStop hides the dialog only in that
     * case.
     */
    public static class Helper implements LifecycleObserver {

        @Nullable
        public final FragmentActivity activity;

        @Nullable
        public final Fragment fragment;

        @Nullable
        public ProgressDialog dialog;

        public Helper(@NonNull FragmentActivity activity) {
            this.activity = activity;
            this.fragment = null;
        }

        public Helper(@NonNull Fragment fragment) {
            this.activity = null;
            this.fragment = fragment;
            this.fragment.getLifecycle().addObserver(this);
        }

        public void setVisible(boolean visible) {
            if (visible) {
                if (dialog == null) {
                    Context context = activity != null
                            ? activity : fragment.getContext();
                    // A fragment with no context yields null here, and the call then does nothing.
                    if (context == null) {
                        return;
                    }
                    dialog = new ProgressDialog(context);
                }
                // Later calls reuse the same dialog, so a show during a fade-out resumes it
                // instead of creating another.
                dialog.show();
            } else {
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        }

        @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
        public void onStop() {
            setVisible(false);
        }
    }
}
