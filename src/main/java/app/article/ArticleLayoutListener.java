/*
 * Runs when the fullscreen enter or exit animation of a FullscreenController ends. Entering
 * (hideIndicators true) hides both toolbars and the chrome views, while leaving turns inset
 * handling back on. In both cases each page's article list loses the translation set during the
 * animation. On leaving, a list that is not at its top is also scrolled by scrollOffset after its
 * next layout.
 */
package app.article;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.elleto.android.R;

/**
 * Finishes the fullscreen transition when the animation ends and restores the article scroll position.
 */
public class ArticleLayoutListener extends AnimatorListenerAdapter {
    public final boolean hideIndicators;
    public final int scrollOffset;
    public final FullscreenController holder;

    public ArticleLayoutListener(FullscreenController fullscreenController, boolean z, int i) {
        this.holder = fullscreenController;
        this.hideIndicators = z;
        this.scrollOffset = i;
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        if (this.hideIndicators) {
            this.holder.toolbar.setVisibility(View.INVISIBLE);
            this.holder.bottomToolbar.setVisibility(View.INVISIBLE);
            for (View view : this.holder.chromeViews) {
                // The pager indicator is removed from layout with GONE only when the controller's
                // hideIndicator flag is set; every other chrome view just becomes invisible and
                // keeps its space.
                if (this.holder.hideIndicator && view.getId() == R.id.article_pager_indicator) {
                    view.setVisibility(View.GONE);
                } else {
                    view.setVisibility(View.INVISIBLE);
                }
            }
        } else {
            this.holder.behavior.setApplyInsets(true);
        }
        int childCount = this.holder.recycler.getChildCount();
        for (int i = 0; i < childCount; i++) {
            RecyclerView recyclerView = (RecyclerView) this.holder.recycler.getChildAt(i).findViewById(R.id.article_recycler);
            if (recyclerView != null) {
                // Translation is reset on every page so that no list stays offset after the
                // animation.
                recyclerView.setTranslationY(0.0f);
                if (!this.hideIndicators && this.holder.getScrollTopOffset(recyclerView) != 0) {
                    recyclerView.requestLayout();
                    // The scroll must wait until the requested layout has run; the listener
                    // removes itself first, so the offset is applied once rather than on each
                    // later layout.
                    recyclerView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                        @Override
                        public void onLayoutChange(View changedView, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                            changedView.removeOnLayoutChangeListener(this);
                            changedView.scrollBy(0, ArticleLayoutListener.this.scrollOffset);
                        }
                    });
                }
            }
        }
        // Redraws the pager after its children changed.
        this.holder.recycler.invalidate();
    }
}
