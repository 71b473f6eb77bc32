/*
 * Shows a toolbar with a seek bar for choosing the article text size, sliding it in and out. The
 * toolbar is inflated from a view stub on its first show, or at construction when the saved state
 * says it was visible. During animations setSlideOffset keeps slideOffset and the toolbar's
 * translation in step. The seek bar writes user choices to TextSizeRepository and otherwise
 * follows the model's text size.
 */
package app.article;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.os.Bundle;
import android.view.View;
import android.view.ViewStub;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.SeekBar;

import androidx.annotation.Nullable;

import app.interactors.TextSizeRepository;

import com.elleto.android.R;
import com.elleto.grants.data.entities.TextSize;

import java.util.Objects;

public class TextSizeToolbar {
    /**
     * Bundle key for the visible flag; the constructor reads the restored value under this key.
     */
    public static final String visibleStateKey = TextSizeToolbar.class.getName() + ".visible";

    public final ArticlePagerFragment host;
    public final ArticlesViewModel textSizeModel;

    public View toolbar;
    public ValueAnimator slideAnimator;
    /**
     * 0 means fully shown; 1 means shifted down by the toolbar's full height.
     */
    public float slideOffset;
    public boolean visible;

    public TextSizeToolbar(ArticlePagerFragment host, ArticlesViewModel textSizeModel, @Nullable Bundle savedInstanceState) {
        this.host = host;
        this.textSizeModel = textSizeModel;

        // A missing bundle means hidden. A toolbar restored as visible is inflated right away with
        // offset 0.
        this.visible = savedInstanceState != null && savedInstanceState.getBoolean(visibleStateKey);
        this.slideOffset = visible ? 0F : 1F;

        if (visible) {
            inflateToolbar();
        }
    }

    public final void setSlideOffset(float slideOffset) {
        this.slideOffset = slideOffset;

        int height = toolbar.getHeight();
        // A height of 0 means the toolbar is not measured yet, so it stays INVISIBLE until a later
        // call finds a height. For example, height 120 and offset 0.5 give a translation of 60.
        if (height != 0 && toolbar.getVisibility() == View.INVISIBLE) {
            toolbar.setVisibility(View.VISIBLE);
        }
        toolbar.setTranslationY(slideOffset * height);
    }

    public void setToolbarVisible(boolean visible, boolean animate) {
        // Hiding a toolbar that was never inflated needs no work.
        if (this.visible == visible || toolbar == null && !visible) {
            return;
        }

        this.visible = visible;
        inflateToolbar();

        if (slideAnimator != null) {
            // Canceling runs the old hide listener's onAnimationEnd, which sets GONE, so this has
            // to happen before the visibility is set below.
            slideAnimator.cancel();
        }

        float end = visible ? 0F : 1F;

        if (!animate) {
            toolbar.setVisibility(visible ? View.VISIBLE : View.GONE);
            setSlideOffset(end);
            return;
        }

        if (visible) {
            // A toolbar that is not measured is laid out as INVISIBLE, and setSlideOffset makes it
            // VISIBLE once it has a height.
            toolbar.setVisibility(toolbar.getHeight() == 0 ? View.INVISIBLE : View.VISIBLE);
        }

        // Starting from the current offset lets a reversal midway continue without a jump.
        slideAnimator = ValueAnimator.ofFloat(slideOffset, end);
        slideAnimator.setDuration(200L);
        slideAnimator.setInterpolator(visible ? new DecelerateInterpolator() : new AccelerateInterpolator());
        slideAnimator.addUpdateListener(animation -> setSlideOffset((float) animation.getAnimatedValue()));
        if (!visible) {
            slideAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    toolbar.setVisibility(View.GONE);
                }
            });
        }
        slideAnimator.start();
    }

    public final void inflateToolbar() {
        // The toolbar is inflated at most once; later calls return here.
        if (toolbar != null) {
            return;
        }

        View container = Objects.requireNonNull(host.getView());

        toolbar = ((ViewStub) container.findViewById(R.id.article_pager_text_size_toolbar_stub)).inflate();

        final TextSize[] sizes = TextSize.values();
        SeekBar selector = (SeekBar) container.findViewById(R.id.article_pager_text_size_selector);
        // Progress maps one-to-one to TextSize ordinals, so the maximum is the last ordinal.
        selector.setMax(sizes.length - 1);
        // Ignore model updates while the user drags the selector
        final boolean[] tracking = new boolean[] { false };
        selector.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user moves are written, so setProgress from the observer below does not
                // write back to the repository.
                if (fromUser) {
                    TextSizeRepository.TextSizeRepositoryHolder.instance.setTextSize(sizes[progress]);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                tracking[0] = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                tracking[0] = false;
            }
        });
        // Observed with the fragment as lifecycle owner. Updates are skipped while the user drags,
        // so the thumb is not pulled away.
        textSizeModel.getTextSizeLiveData().observe(host,
                textSize -> {
                    if (textSize != null && !tracking[0]) {
                        selector.setProgress(textSize.ordinal());
                    }
                });
    }
}
