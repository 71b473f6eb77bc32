/*
 * Sizes and places a content view between views pinned to the top and bottom of a
 * CoordinatorLayout. During measure it takes the tallest top-pinned and the tallest bottom-pinned
 * unanchored sibling as insets. It shrinks the child's height by both and then lays it out just
 * below the top inset. Measure must run before layout, because onLayoutChild reads the insetTop
 * written by onMeasureChild. With applyInsets off, both callbacks return false, and
 * CoordinatorLayout falls back to its default handling.
 */
package com.elleto.grants.ui.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.View.MeasureSpec;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import java.util.List;

/**
 * Behavior for a content view within a {@link CoordinatorLayout}.
 *
 * If set top/bottom inset will be
 * calculated based on child views that are anchored to the CoordinatorLayout: views anchored
 * to the top and to the bottom, respectively.
 */
public class ContentViewBehavior extends CoordinatorLayout.Behavior<View>
{
    /**
     * Counts only views with TOP vertical gravity and no anchor; a view anchored to another view
     * is excluded even if its gravity is TOP.
     */
    private static boolean isViewAnchoredToTop(View view)
    {
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams)view.getLayoutParams();
        return (params.gravity & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.TOP
                && params.getAnchorId() == View.NO_ID;
    }

    private static boolean isViewAnchoredToBottom(View view)
    {
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams)view.getLayoutParams();
        return (params.gravity & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.BOTTOM
                && params.getAnchorId() == View.NO_ID;
    }

    /**
     * Defaults to true; toggle it through setApplyInsets so the parent relays out.
     */
    public boolean applyInsets = true;
    /**
     * Stored during measure so setApplyInsets can request a relayout; it stays null before the
     * first measure.
     */
    public CoordinatorLayout parent;

    /**
     * Recomputed on every measure pass, even when applyInsets is false.
     */
    public int insetTop;
    public int insetBottom;

    public ContentViewBehavior(Context context, AttributeSet attrs)
    {
        super();
    }

    public int getInsetBottom()
    {
        return insetBottom;
    }

    public int getInsetTop()
    {
        return insetTop;
    }

    @Override
    public boolean layoutDependsOn(CoordinatorLayout parent, View child, View dependency)
    {
        // Declaring these views as dependencies makes CoordinatorLayout handle them before the
        // child, so their measured heights are current when they are read below.
        return isViewAnchoredToTop(dependency) || isViewAnchoredToBottom(dependency);
    }

    @Override
    public boolean onLayoutChild(CoordinatorLayout parent, View child, int layoutDirection)
    {
        if (applyInsets)
        {
            // Place the child directly below the top inset.
            child.layout(0, insetTop, child.getMeasuredWidth(), insetTop + child.getMeasuredHeight());
            return true;
        }

        return false;
    }

    @Override
    public boolean onMeasureChild(CoordinatorLayout parent, View child, int parentWidthMeasureSpec, int widthUsed,
                                  int parentHeightMeasureSpec, int heightUsed)
    {
        this.parent = parent;
        int availableWidth = MeasureSpec.getSize(parentWidthMeasureSpec) - widthUsed;
        int availableHeight = MeasureSpec.getSize(parentHeightMeasureSpec) - heightUsed;

        int largestTop = 0;
        int largestBottom = 0;

        // Every dependency passed layoutDependsOn, so a view that is not top-pinned is
        // bottom-pinned, which is why the else branch counts it as bottom.
        List<View> dependencies = parent.getDependencies(child);

        for (int i = 0; i < dependencies.size(); i++)
        {
            View dependency = dependencies.get(i);
            boolean isTop = isViewAnchoredToTop(dependency);
            int height = dependency.getMeasuredHeight();

            if (isTop)
            {
                // Insets use the tallest view on each side, not the sum: top bars of 56 and 48
                // give insetTop 56.
                largestTop = Math.max(largestTop, height);
            }
            else
            {
                largestBottom = Math.max(largestBottom, height);
            }
        }

        insetTop = largestTop;
        insetBottom = largestBottom;

        if (applyInsets)
        {
            int widthSpec = MeasureSpec.makeMeasureSpec(availableWidth, MeasureSpec.EXACTLY);
            // Example: available height 800, insetTop 56 and insetBottom 80 give an exact child
            // height of 664, later laid out from 56 to 720.
            int heightSpec = MeasureSpec.makeMeasureSpec(availableHeight - insetTop - insetBottom, MeasureSpec.EXACTLY);
            child.measure(widthSpec, heightSpec);

            return true;
        }

        return false;
    }

    /**
     * If true, child view will be measured with insets included in its dimension. This will also
     * cause the child's vertical position to be recalculated to include the inset top.
     */
    public void setApplyInsets(boolean value)
    {
        // Setting the same value does nothing; a change triggers relayout only once a parent has
        // been recorded.
        if (applyInsets != value)
        {
            this.applyInsets = value;
            if (parent != null)
            {
                parent.requestLayout();
            }
        }
    }
}
