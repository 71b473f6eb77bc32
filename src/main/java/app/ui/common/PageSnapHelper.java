package app.ui.common;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.OrientationHelper;

public class PageSnapHelper extends LinearSnapHelper
{
    /**
     * Both are created lazily on first use and reused after that; the horizontal helper fills
     * horizontalHelper and the vertical helper verticalHelper.
     */
    public OrientationHelper verticalHelper;
    public OrientationHelper horizontalHelper;

    @Override
    public void attachToRecyclerView(@Nullable RecyclerView recyclerView) throws IllegalStateException {
        super.attachToRecyclerView(recyclerView);
    }

    @Override
    public int[] calculateDistanceToFinalSnap(@NonNull RecyclerView.LayoutManager layoutManager, @NonNull View targetView) {
        // out[0] belongs to the axis tested by canScrollHorizontally() and out[1] to
        // canScrollVertically();
        // an axis whose test is false gets 0.
        int[] out = new int[2];

        if (layoutManager.canScrollHorizontally()) {
            if (horizontalHelper == null)
                horizontalHelper = OrientationHelper.createHorizontalHelper(layoutManager);

            out[0] = horizontalHelper.getDecoratedStart(targetView) - horizontalHelper.getStartAfterPadding();
        } else
            out[0] = 0;

        if (layoutManager.canScrollVertically()) {
            if (verticalHelper == null)
                verticalHelper = OrientationHelper.createVerticalHelper(layoutManager);

            out[1] = verticalHelper.getDecoratedStart(targetView) - verticalHelper.getStartAfterPadding();
        } else
            out[1] = 0;

        return out;
    }

    @Override
    public View findSnapView(RecyclerView.LayoutManager layoutManager) {
        // Only a LinearLayoutManager gets the custom choice; other managers fall back to super.findSnapView.
        if (layoutManager instanceof LinearLayoutManager) {
            OrientationHelper helper;
            if (layoutManager.canScrollHorizontally()) {
                if (horizontalHelper == null)
                    horizontalHelper = OrientationHelper.createHorizontalHelper(layoutManager);

                helper = horizontalHelper;
            } else {
                if (verticalHelper == null)
                    verticalHelper = OrientationHelper.createVerticalHelper(layoutManager);

                helper = verticalHelper;
            }

            return findSnapView(layoutManager, helper);
        }

        return super.findSnapView(layoutManager);
    }

    /**
     * Snaps to the first visible item if at least half of it is shown,
     * otherwise to the next one; nothing at the end of the list.
     * */
    public final View findSnapView(RecyclerView.LayoutManager layoutManager, OrientationHelper helper) {
        if (layoutManager instanceof LinearLayoutManager) {
            LinearLayoutManager linear = (LinearLayoutManager) layoutManager;

            int childIndex = linear.findFirstVisibleItemPosition();
            boolean endOfList = linear.findLastCompletelyVisibleItemPosition() == layoutManager.getItemCount() - 1;
            // The non-short-circuit | evaluates both sides. A childIndex of -1, or the last completely
            // visible position being the last item, gives no snap view.
            if (childIndex == -1 | endOfList)
                return null;
            else {
                View v = layoutManager.findViewByPosition(childIndex);
                // Integer division: with a measurement of 101 the threshold is 50, so a decorated
                // end of 50 keeps v. The decorated end must also be above 0, so 0 never selects v; the item
                // at childIndex + 1 is taken instead.
                if (helper.getDecoratedEnd(v) >= helper.getDecoratedMeasurement(v) / 2 && helper.getDecoratedEnd(v) > 0)
                    return v;
                else if (((LinearLayoutManager) layoutManager).findLastCompletelyVisibleItemPosition() == layoutManager.getItemCount() - 1)
                    return null;
                else
                    return layoutManager.findViewByPosition(childIndex + 1);
            }
        }

        return super.findSnapView(layoutManager);
    }
}
