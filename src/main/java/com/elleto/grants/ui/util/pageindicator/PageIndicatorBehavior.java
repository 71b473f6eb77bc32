/*
 * Moves a page indicator up onto a toolbar while a list scrolls down and back below the toolbar
 * when the list returns to its top, fading the toolbar logo out and in to match. The coordinator
 * lays the indicator out centred under the view with id common_toolbar. Vertical nested scrolls
 * from a RecyclerView then flip the shared scrolled flag, which layout, dependent changes and
 * saved state all read. Outside portrait the indicator stays in the scrolled position. update()
 * lets a caller drive the same two animations from unconsumed scroll deltas, but only after a
 * layout pass has stored child and toolbar.
 */
package com.elleto.grants.ui.util.pageindicator;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.TypedValue;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;
import androidx.customview.view.AbsSavedState;
import androidx.recyclerview.widget.RecyclerView;

import app.util.ViewUtils;

import com.elleto.android.R;
import com.elleto.grants.utils.ParcelableCreator;

public class PageIndicatorBehavior extends CoordinatorLayout.Behavior<PageIndicatorView> {
    /**
     * Set by each successful onLayoutChild; update() does nothing while either this or toolbar is
     * still null.
     */
    public PageIndicatorView child;
    public View toolbar;

    /**
     * Declining the scroll here means onNestedScrollAccepted and onNestedScroll are not called, so
     * in landscape or without a toolbar dependency the indicator never animates.
     */
    @Override
    public boolean onStartNestedScroll(@NonNull CoordinatorLayout coordinatorLayout, @NonNull PageIndicatorView child, @NonNull View directTargetChild, @NonNull View target, int axes, int type) {
        final View appBar = ViewUtils.findToolbar(coordinatorLayout.getDependencies(child));
        return axes == ViewCompat.SCROLL_AXIS_VERTICAL && appBar != null && ViewUtils.isPortrait(coordinatorLayout.getContext());
    }

    /**
     * 16dp in pixels, computed when a nested scroll is accepted; it stays 0 until then.
     */
    public float threshold;

    @Override
    public void onNestedScrollAccepted(@NonNull CoordinatorLayout coordinatorLayout, @NonNull PageIndicatorView child, @NonNull View directTargetChild, @NonNull View target, int axes, int type) {
        threshold = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16f, child.getResources().getDisplayMetrics());
    }

    @Override
    public void onNestedScroll(@NonNull CoordinatorLayout coordinatorLayout, @NonNull PageIndicatorView child, @NonNull View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int type) {
        final View appBar = ViewUtils.findToolbar(coordinatorLayout.getDependencies(child));
        if (!(target instanceof RecyclerView) || appBar == null) {
            return;
        }

        final RecyclerView recyclerView = (RecyclerView) target;

        // A fling that the list no longer consumes is stopped here, which ends the non-touch
        // nested scroll once the list hits an edge.
        if (dyConsumed == 0 && type == ViewCompat.TYPE_NON_TOUCH) {
            recyclerView.stopNestedScroll(ViewCompat.TYPE_NON_TOUCH);
        }

        final View firstChild = recyclerView.getChildAt(0);
        // True only when the child at the top of the list is adapter position 0.
        boolean reachTop = firstChild != null && recyclerView.getChildAdapterPosition(firstChild) == 0;

        int offset = 0;
        if (firstChild != null) {
            // Negative once that first item has moved up past the top padding, for example -20
            // after scrolling it 20px under the padding.
            offset = firstChild.getTop() - recyclerView.getPaddingTop();
        }

        final View logo = appBar.findViewById(R.id.common_toolbar_logo);

        // At the top the flags form a band: an offset from -threshold up to 0 leaves the state
        // unchanged, so small movements near the top do not toggle the animation back and forth.
        if (reachTop && offset >= 0 && scrolled) {
            scrolled = false;

            child.animate()
                    .setDuration(100L)
                    .translationY(0f)
                    .start();

            // Without a logo only the indicator animates.
            if (logo == null) return;
            logo.setVisibility(View.VISIBLE);
            logo.animate()
                    .setDuration(100L)
                    .alpha(1f)
                    .start();
        } else if ((!reachTop || offset < -threshold) && !scrolled) {
            scrolled = true;
            float translationY = getScrolledTranslationY(child, appBar);

            child.animate()
                    .setDuration(100L)
                    .translationY(translationY)
                    .start();

            if (logo == null) return;
            logo.animate()
                    .setDuration(100L)
                    .alpha(0f)
                    .withEndAction(() -> logo.setVisibility(View.INVISIBLE))
                    .start();
        }
    }

    // Offset that centers the indicator vertically on the toolbar.
    private float getScrolledTranslationY(@NonNull PageIndicatorView child, View appBar) {
        // Integer halves of both vertical centres. For example, a toolbar spanning 0..56 has
        // centre 28, an indicator at 56..80 has centre 68, and the result is -40, moving the
        // indicator up 40px onto the toolbar.
        return (appBar.getTop() + appBar.getBottom()) / 2 - (child.getTop() + child.getBottom()) / 2;
    }

    @Override
    public boolean layoutDependsOn(CoordinatorLayout parent, PageIndicatorView child, View dependency) {
        return dependency.getId() == R.id.common_toolbar;
    }

    @Override
    public boolean onDependentViewChanged(CoordinatorLayout parent, PageIndicatorView child, View dependency) {
        // Landscape counts as scrolled, so there the indicator follows the toolbar's translation
        // plus the on-toolbar offset.
        boolean isPortrait = !scrolled && ViewUtils.isPortrait(child.getContext());
        final float translationY = dependency.getTranslationY() + (isPortrait
                ? 0f
                : getScrolledTranslationY(child, dependency));
        if (child.getTranslationY() != translationY) {
            child.setTranslationY(translationY);
            // Returns true only when the translation really changed, so the coordinator is not
            // told about updates that changed nothing.
            return true;
        }
        return false;
    }

    @Override
    public boolean onLayoutChild(CoordinatorLayout parent, PageIndicatorView child, int layoutDirection) {
        toolbar = ViewUtils.findToolbar(parent.getDependencies(child));
        if (toolbar == null) {
            return false;
        }
        this.child = child;

        // Centred horizontally within the toolbar's width and placed below its height plus the
        // indicator's top margin.
        final int left = toolbar.getWidth() / 2 - child.getMeasuredWidth() / 2;
        final int top = toolbar.getHeight() + ((CoordinatorLayout.LayoutParams) child.getLayoutParams()).topMargin;
        child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());

        boolean isPortrait = !scrolled && ViewUtils.isPortrait(parent.getContext());
        // Only an untranslated indicator is snapped, so an animation or translation that is
        // already applied is not overwritten on relayout; the logo is hidden at once without a
        // fade.
        if (!isPortrait && child.getTranslationY() == 0F) {
            child.setTranslationY(getScrolledTranslationY(child, toolbar));

            View logo = toolbar.findViewById(R.id.common_toolbar_logo);
            if (logo != null) {
                logo.setVisibility(View.INVISIBLE);
                logo.setAlpha(0f);
            }
        }
        return true;
    }

    public void update(int dxUnconsumed, int dyUnconsumed) {
        if (toolbar == null || child == null || !ViewUtils.isPortrait(toolbar.getContext())) return;
        View logo = toolbar.findViewById(R.id.common_toolbar_logo);
        if (logo == null) return;

        // Returns to the unscrolled position only when there is no horizontal overscroll and the
        // vertical overscroll is not beyond -threshold; any other delta moves the indicator onto
        // the toolbar.
        if (dxUnconsumed == 0 && !(dyUnconsumed < -threshold)) {
            scrolled = false;

            child.animate()
                    .setDuration(100L)
                    .translationY(0f)
                    .start();

            logo.setVisibility(View.VISIBLE);
            logo.animate()
                    .setDuration(100L)
                    .alpha(1f)
                    .start();
        } else {
            scrolled = true;
            float translationY = getScrolledTranslationY(child, toolbar);

            child.animate()
                    .setDuration(100L)
                    .translationY(translationY)
                    .start();

            logo.animate()
                    .setDuration(100L)
                    .alpha(0f)
                    .withEndAction(() -> logo.setVisibility(View.INVISIBLE))
                    .start();
        }
    }

    /**
     * True while the indicator sits on the toolbar; saved and restored with the coordinator's
     * state.
     */
    public boolean scrolled;

    @Override
    public Parcelable onSaveInstanceState(CoordinatorLayout parent, PageIndicatorView child) {
        // Only one bit is kept: the shared ScrolledState instance means scrolled, and EMPTY_STATE
        // means not scrolled.
        return scrolled ? ScrolledState.scrolledState : AbsSavedState.EMPTY_STATE;
    }

    @Override
    public void onRestoreInstanceState(CoordinatorLayout parent, PageIndicatorView child, Parcelable state) {
        scrolled = state == ScrolledState.scrolledState;
    }

    // Marker state: restoring yields the same instance, so identity tells the scrolled state.
    public static class ScrolledState extends AbsSavedState {

        /**
         * The creator reads nothing and returns the shared instance, so the identity check in
         * onRestoreInstanceState still works after the state passes through a Parcel.
         */
        public static final Parcelable.Creator<ScrolledState> CREATOR = new ParcelableCreator<>(parcel -> ScrolledState.scrolledState,
                ScrolledState[]::new);

        public static final ScrolledState scrolledState = new ScrolledState();

        public ScrolledState() {
            super(EMPTY_STATE);
        }

        /**
         * Writes nothing, to match the creator, which reads nothing back.
         */
        @Override
        public void writeToParcel(Parcel out, int flags) {
        }

    }
}
