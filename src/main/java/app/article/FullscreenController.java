/*
 * Switches the article pager screen between a normal layout and a fullscreen layout that hides the
 * toolbars and the other chrome views. The constructor finds the views in the host fragment's view
 * and reapplies the static fullscreenState, so a new controller starts in the mode the previous
 * one left. applyFullscreen picks one of three paths, cancels any animator still running from the
 * last switch, and stores the new one in runningAnimator. The slide path uses getScrollTopOffset,
 * animateTranslationY and createSlideAnimator to shift each article list so its content does not
 * jump when the insets change.
 */
package app.article;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;

import app.main.BaseMainActivity;
import app.ui.util.SpannedTextUtils;
import app.util.ViewUtils;

import com.elleto.android.R;
import com.elleto.grants.ui.article.ArticlePagerAdapter;
import com.elleto.grants.ui.util.ContentViewBehavior;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Switches the article pager between normal and fullscreen layouts. There are three paths: a
 * snapshot cross-fade when ViewUtils.isTabletLandscape(...) is true, an instant switch when the container has no size
 * yet, and otherwise a slide and fade of the chrome with scroll compensation.
 */
public class FullscreenController {
    /**
     * Shared by all instances. It is written on every switch that changes the mode and read by the
     * constructor, so the mode survives the controller being recreated.
     */
    public static boolean fullscreenState;

    public final ArticlePagerFragment host;
    public final ArticlePagerAdapter adapter;
    public final ViewGroup container;
    public final RecyclerView recycler;
    public final ContentViewBehavior behavior;
    public final View toolbar;
    public final View bottomToolbar;
    /**
     * These are the indicator and the two shadows. They fade rather than slide, and the indicator
     * is set GONE instead of faded when hideIndicator is true.
     */
    public final View[] chromeViews;
    public final boolean showExtra;

    public boolean isFullscreen;
    /**
     * When true, all three paths set the indicator GONE in either mode.
     */
    public boolean hideIndicator;
    /**
     * Holds the animator from the last switch, or null when that switch ran no animation. It is
     * canceled at the start of the next switch so two transitions never drive the same views.
     */
    public Animator runningAnimator;

    public FullscreenController(ArticlePagerFragment host, ArticlePagerAdapter adapter, boolean showExtra) {
        this.host = host;
        this.adapter = adapter;
        this.showExtra = showExtra;

        this.container = (ViewGroup) Objects.requireNonNull(host.getView());
        this.recycler = container.findViewById(R.id.article_pager_recycler);
        this.behavior = Objects.requireNonNull((ContentViewBehavior) ((CoordinatorLayout.LayoutParams) recycler.getLayoutParams()).getBehavior());
        this.toolbar = container.findViewById(R.id.common_toolbar);
        this.bottomToolbar = container.findViewById(R.id.article_pager_bottom_toolbar);
        this.chromeViews = new View[] {
                container.findViewById(R.id.article_pager_indicator),
                container.findViewById(R.id.article_pager_toolbar_shadow),
                container.findViewById(R.id.article_pager_bottom_toolbar_shadow)
        };

        // Insets start out applied; applyFullscreen turns them off only when entering fullscreen.
        behavior.setApplyInsets(true);

        // isFullscreen starts false, so a stored false returns at once, and only a stored true
        // runs a real switch.
        applyFullscreen(fullscreenState);
    }

    /**
     * Sets fullscreen state.
     * @param fullscreen If true, chrome (toolbar, indicator) will be hidden.
     */
    public boolean applyFullscreen(boolean fullscreen) {
        // Returns false and changes nothing when the mode is unchanged; true means a switch was
        // started.
        if (isFullscreen == fullscreen) {
            return false;
        }

        isFullscreen = fullscreenState = fullscreen;
        if (runningAnimator != null) {
            runningAnimator.cancel();
        }

        adapter.setFullscreen(fullscreen);

        Animator animator = null;
        if (ViewUtils.isTabletLandscape(container.getContext())) {
            // Cross-fade from a snapshot of the parent view drawn as an overlay

            View visualParent = (View) container.getParent().getParent();
            BitmapDrawable drawableOverlay;

            // The snapshot is taken only when the parent has a real size. Otherwise the layout
            // still changes, but with no fade.
            if (visualParent != null && visualParent.isLaidOut() && visualParent.getHeight() > 0 && visualParent.getWidth() > 0) {
                // This is the inverse of the density: the bitmap is made at that fraction of the
                // view's pixel size and the canvas is scaled to match. For example, a 1080x1920
                // view at density 3 gives a 360x640 bitmap.
                float density = 1f / visualParent.getResources().getDisplayMetrics().density;
                Bitmap screenshot = Bitmap.createBitmap((int) (visualParent.getWidth() * density), (int) (visualParent.getHeight() * density), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(screenshot);
                canvas.scale(density, density, 0f, 0f);
                // The background color is filled first so transparent areas of the view do not
                // show through the overlay.
                canvas.drawColor(SpannedTextUtils.resolveColor(visualParent.getContext(), R.attr.colorBackgroundMain));
                visualParent.draw(canvas);

                drawableOverlay = new BitmapDrawable(visualParent.getResources(), screenshot);
                // The bounds use the full view size, so the small bitmap is stretched back over
                // the whole parent.
                drawableOverlay.setBounds(0, 0, visualParent.getWidth(), visualParent.getHeight());
            } else {
                drawableOverlay = null;
            }

            BaseMainActivity activity = (BaseMainActivity) host.getActivity();
            if (activity != null) {
                // Hide the side panel in fullscreen and let the content fill the screen
                boolean showPanels = !fullscreen;
                View sidePanel = activity.sideBar;
                if (sidePanel != null && activity.sideBarShadow != null) {
                    sidePanel.setVisibility(showPanels ? View.VISIBLE : View.GONE);
                    activity.sideBarShadow.setVisibility(showPanels ? View.VISIBLE : View.GONE);
                }
                // Leaving fullscreen restores the layout params the activity kept; entering
                // fullscreen uses fresh MATCH_PARENT params.
                activity.mainContent.setLayoutParams(showPanels ? activity.mainContentLayoutParams
                        : new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.MATCH_PARENT));
            }

            if (fullscreen) {
                // Hides the reading controller's toolbar without animation, before the chrome is
                // switched.
                host.readingController.setToolbarVisible(false, false);
            }
            behavior.setApplyInsets(!fullscreen);
            toolbar.setVisibility(fullscreen ? View.INVISIBLE : View.VISIBLE);
            bottomToolbar.setVisibility(fullscreen ? View.INVISIBLE : View.VISIBLE);
            for (View view : chromeViews) {
                if (hideIndicator && view.getId() == R.id.article_pager_indicator) {
                    view.setVisibility(View.GONE);
                } else {
                    view.setVisibility(fullscreen ? View.INVISIBLE : View.VISIBLE);
                }
            }

            // The overlay starts fully opaque, showing the old layout, and fades out over 350 ms
            // to reveal the new layout beneath it.
            if (drawableOverlay != null) {
                visualParent.getOverlay().add(drawableOverlay);

                animator = ObjectAnimator.ofInt(drawableOverlay, "alpha", 0xff, 0);
                animator.setDuration(350L);
                animator.setInterpolator(fullscreen ? new AccelerateInterpolator() : new DecelerateInterpolator());
                animator.addListener(new OverlayRemoveListener(this, visualParent, drawableOverlay));
                animator.start();
            }
        } else if (!(container.isLaidOut() && container.getWidth() > 0 && container.getHeight() > 0)) {
            behavior.setApplyInsets(!fullscreen);

            if (fullscreen) {
                host.readingController.setToolbarVisible(false, false);
            }
            toolbar.setVisibility(fullscreen ? View.INVISIBLE : View.VISIBLE);
            bottomToolbar.setVisibility(fullscreen ? View.INVISIBLE : View.VISIBLE);
            for (View view : chromeViews) {
                if (hideIndicator && view.getId() == R.id.article_pager_indicator) {
                    view.setVisibility(View.GONE);
                } else {
                    view.setVisibility(fullscreen ? View.INVISIBLE : View.VISIBLE);
                }
            }
        } else {
            // Slide the toolbars and fade the remaining chrome views

            List<Animator> animators = new ArrayList<>();
            // Offsets are in multiples of the view's height: the top toolbar moves up (-1), the
            // bottom toolbar moves down (1), and 0 is the resting position.
            animators.add(createSlideAnimator(toolbar, fullscreen, -1f, 0f));
            animators.add(createSlideAnimator(bottomToolbar, fullscreen, 1f, 0f));
            for (final View view : chromeViews) {
                final float endValue = fullscreen ? 0 : 1;
                final float startValue = fullscreen ? 1 : 0;
                // If really invisible, set alpha manually
                float fromAlpha = view.getVisibility() == View.INVISIBLE ? startValue : view.getAlpha();
                // A view that is still visible starts from its current alpha, so a switch that
                // interrupts a fade continues from where it stopped.
                animators.add(ObjectAnimator.ofFloat(view, View.ALPHA, fromAlpha, endValue));
            }

            // Entering fullscreen leaves the views visible so they can slide and fade out. Leaving
            // makes them visible first so the reverse animation can be seen.
            if (fullscreen) {
                behavior.setApplyInsets(false);
                host.readingController.setToolbarVisible(false, true);
            } else {
                toolbar.setVisibility(View.VISIBLE);
                bottomToolbar.setVisibility(View.VISIBLE);
                for (View view : chromeViews) {
                    if (hideIndicator && view.getId() == R.id.article_pager_indicator) {
                        view.setVisibility(View.GONE);
                    } else {
                        view.setVisibility(View.VISIBLE);
                    }
                }
            }

            // The insets are read after setApplyInsets above and serve as the shift each article
            // list needs.
            final int insetTop = behavior.getInsetTop();
            final int insetBottom = behavior.getInsetBottom();

            // Animate RecyclerView of article
            for (int i = 0, n = recycler.getChildCount(); i < n; ++i) {
                // Each page may hold its own article list; pages without one are skipped.
                RecyclerView child = (RecyclerView) recycler.getChildAt(i).findViewById(R.id.article_recycler);
                if (child == null) {
                    continue;
                }

                // Gives the pixels scrolled past the list top, Integer.MAX_VALUE when the first
                // item is off screen, or 0 for an empty list.
                int top = getScrollTopOffset(child);
                int bottom;

                View lastChild = child.getChildAt(child.getChildCount() - 1);
                if (lastChild != null) {
                    // For example, a last-item bottom of 1900, a list height of 1800 and a bottom
                    // padding of 50 leave 150 px still to scroll.
                    if (child.getChildAdapterPosition(lastChild) == child.getAdapter().getItemCount() - 1) {
                        // Last item is attached: remaining distance to the end of the list
                        bottom = lastChild.getBottom() - child.getHeight() + child.getPaddingBottom();
                    } else {
                        // End of the list is not in view
                        bottom = Integer.MAX_VALUE;
                    }
                } else {
                    // No children
                    bottom = 0;
                }

                if (fullscreen) {
                    // Near the top, the list scrolls back to the top and starts shifted down by
                    // the uncovered amount. For example, insetTop 80 and top 30 scroll by -30 and
                    // animate from 50 to 0.
                    if (top < insetTop) {
                        child.scrollBy(0, -top);
                        animators.add(animateTranslationY(child, insetTop - top, 0));
                    } else if (bottom < insetBottom) {
                        child.scrollBy(0, bottom);
                        animators.add(animateTranslationY(child, bottom - insetBottom, 0));
                    } else {
                        // Only the scroll offset changes here; no translation animation is added
                        // for this list.
                        child.scrollBy(0, -insetTop);
                    }
                } else if (top == 0) {
                    // Only auto scroll when child scroll to the top
                    animators.add(animateTranslationY(child, 0, insetTop));
                }
            }

            // All chrome and list animations play together for 200 ms, accelerating when hiding
            // and decelerating when showing.
            animator = new AnimatorSet();
            ((AnimatorSet) animator).playTogether(animators);
            animator.setDuration(200L);
            animator.setInterpolator(fullscreen ? new AccelerateInterpolator() : new DecelerateInterpolator());
            // The listener receives the target mode and the top inset measured above.
            animator.addListener(new ArticleLayoutListener(this, fullscreen, insetTop));
            animator.start();
        }
        // This is null in the instant path and when no snapshot could be taken.
        runningAnimator = animator;

        // The back button is shown only in fullscreen, and only when showExtra was passed to the
        // constructor.
        host.backButton.setVisibility(fullscreen && showExtra ? View.VISIBLE : View.GONE);

        return true;
    }

    /**
     * Returns paddingTop minus the first child's top when adapter item 0 is attached (padding 100
     * and top 60 give 40). Returns Integer.MAX_VALUE when item 0 is not attached, and 0 for an
     * empty list.
     */
    public final int getScrollTopOffset(RecyclerView recycler) {
        View topChild = recycler.getChildAt(0);
        if (topChild != null) {
            if (recycler.getChildAdapterPosition(topChild) == 0) {
                return recycler.getPaddingTop() - topChild.getTop();
            }

            return Integer.MAX_VALUE;
        }

        return 0;
    }

    public final Animator animateTranslationY(View view, int from, int to) {
        // Setting the translation at once makes the first frame already show the offset that makes
        // up for the scroll just applied.
        view.setTranslationY(from);

        ObjectAnimator animator = ObjectAnimator.ofFloat(view, View.TRANSLATION_Y, from, to);
        // Redraws the pager's outer list on each frame while the child moves.
        animator.addUpdateListener(animation -> recycler.invalidate());

        return animator;
    }

    /**
     * For the top toolbar (-1, 0), entering fullscreen animates to -height and leaving animates to
     * 0. A view that is INVISIBLE starts from the off-screen offset rather than from its stale
     * translation.
     */
    public final Animator createSlideAnimator(View view, boolean fullscreen, float startBottom, float endBottom) {
        float slideOffsetStart = fullscreen ? endBottom : startBottom;
        float slideOffsetEnd = fullscreen ? startBottom : endBottom;
        float fromValue = view.getVisibility() == View.INVISIBLE ? slideOffsetStart * view.getHeight() : view.getTranslationY();
        float toValue = slideOffsetEnd * view.getHeight();

        return ObjectAnimator.ofFloat(view, View.TRANSLATION_Y, fromValue, toValue);
    }
}
