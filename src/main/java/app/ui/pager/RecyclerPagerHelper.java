/*
 * Makes a RecyclerView with horizontally placed children behave as a one-page-at-a-time pager. The
 * snap helper picks the settled page, and setPrimaryPosition records it as both position and item
 * id and tells the adapter and listener. Scroll and layout callbacks recompute which child is
 * centered and where the page indicator stands. Data changes go through PagerDataObserver, which
 * uses primaryItemId to stay on the same item.
 */
package app.ui.pager;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.elleto.grants.ui.util.pageindicator.PageIndicatorView;
import com.elleto.grants.ui.util.pager.RecyclerPagerAdapter;

public final class RecyclerPagerHelper {
    /**
     * Optional; when null, updateItemPositions only tracks the centered child.
     */
    public PageIndicatorView indicatorView;
    public PageChangeListener listener;
    public final RecyclerPagerAdapter adapter;
    /**
     * Adapter position of the current page, -1 before any page is chosen.
     */
    public int primaryPosition = -1;
    public long primaryItemId = Long.MIN_VALUE;
    public final RecyclerView recyclerView;
    /**
     * Set by PagerDataObserver; while false, setPrimaryItemId only stores the id without moving.
     */
    public boolean pendingScroll;

    public RecyclerPagerHelper(RecyclerView recyclerView, RecyclerPagerAdapter adapter) {
        this.recyclerView = recyclerView;
        this.adapter = adapter;
        recyclerView.setItemAnimator(null);
        // 1 is RecyclerView's paging touch slop.
        this.recyclerView.setScrollingTouchSlop(1);
        // The snap helper reports each snap target back through setPrimaryPosition.
        new PagerSnapHelper(null).attachToRecyclerView(this.recyclerView);
        // A size change alters every child's offset ratio, so positions are recomputed after
        // layout as well as after scrolls.
        this.recyclerView.addOnLayoutChangeListener((v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> {
            updateItemPositions();
        });
        this.recyclerView.addOnScrollListener(new PagerScrollListener(this));
        // Draws the centered child last so that it stays on top.
        this.recyclerView.setChildDrawingOrderCallback((childCount, iteration) -> {
            // With 4 children and center 1, iterations 0 to 3 map to children 0, 2, 3, 1, so child
            // 1 is drawn last.
            int c = centerPosition;
            // -1, or a stale index beyond the current child count, falls back to the natural
            // order.
            if (c < 0 || c >= childCount) {
                return iteration;
            }
            if (iteration == childCount - 1) {
                return c;
            }
            if (iteration < c) {
                return iteration;
            }
            return iteration + 1;
        });
        this.adapter.registerAdapterDataObserver(new PagerDataObserver(this));
    }

    /**
     * Index among the RecyclerView's current children, not an adapter position; -1 until a child
     * is first found centered.
     */
    public int centerPosition = -1;

    public final void updateItemPositions() {
        float start = this.recyclerView.getPaddingLeft();
        float paddedWidth = this.recyclerView.getWidth() - this.recyclerView.getPaddingLeft() - this.recyclerView.getPaddingRight();
        int childCount = this.recyclerView.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View view = this.recyclerView.getChildAt(i);
            // Offset is measured in page widths from the padded start; with no padding, width 1000
            // and left 300, offset is 0.3, which counts as centered. If several children qualify,
            // the last one wins.
            float offset = (view.getLeft() - start) / paddedWidth;
            if (Math.abs(offset) < 0.5) {
                this.centerPosition = i;
            }

            // Only a child whose left edge is at or up to one page before the start counts;
            // adapter position 2 at offset -0.25 puts the indicator at 2.25.
            if (this.indicatorView != null && -1.f < offset && offset <= 0f) {
                int position = this.recyclerView.getChildAdapterPosition(view);
                if (position >= 0) {
                    PageIndicatorView indicatorView = this.indicatorView;
                    int count = this.recyclerView.getAdapter().getItemCount();
                    indicatorView.position = position - offset;
                    indicatorView.pageCount = count;
                    indicatorView.invalidate();
                }
            }
        }
    }

    /**
     * Scrolls to the item with the specified position.
     */
    public void scrollToPage(int position) {
        this.scrollToPage(position, true);
    }

    /**
     * Scrolls to the item with the specified position, specifying whether to do so with an animation or instantly.
     */
    public void scrollToPage(int position, boolean smoothScroll) {
        // Nothing scrolls when the position is negative or already primary.
        if (!this.setPrimaryPosition(position, false, false)) {
            return;
        }
        if (smoothScroll) {
            this.recyclerView.smoothScrollToPosition(position);
        } else {
            this.recyclerView.scrollToPosition(position);
        }
    }

    public void restoreState(Bundle bundle) {
        // Only the item id is restored; primaryPosition stays as it is, and a missing key yields
        // the Long.MIN_VALUE no-item marker.
        this.primaryItemId = bundle.getLong("com.elleto.grants.ui.util.pager.RecyclerPagerHelper.STATE_PRIMARY_ITEM_ID",
                Long.MIN_VALUE);
        this.adapter.setPageState(bundle.getParcelable("com.elleto.grants.ui.util.pager.RecyclerPagerHelper.STATE_ADAPTER"));
    }

    public final boolean setPrimaryPosition(int position, boolean forceUpdate, boolean updateSnapPosition) {
        // forceUpdate re-notifies the adapter and listener even when the position is unchanged.
        if (position < 0 || (this.primaryPosition == position && !forceUpdate)) {
            return false;
        }
        this.primaryPosition = position;
        // The id is taken from the adapter at the moment of selection, so it can later locate the
        // item again if positions shift.
        this.primaryItemId = this.adapter.getItemId(position);
        this.adapter.setPrimaryPosition(position);
        PageChangeListener listener = this.listener;
        if (listener != null) {
            // updateSnapPosition is true on the snap helper paths and false on scrollToPage and
            // the data observer.
            listener.onPrimaryItemChanged(this.primaryItemId, updateSnapPosition);
        }
        return true;
    }

    public boolean setPrimaryItemId(long id, boolean forceUpdate, boolean updateSnapPosition) {
        // Without a pending scroll the id is only remembered and the method reports success
        // without moving.
        if (!this.pendingScroll) {
            this.primaryItemId = id;
            if (updateSnapPosition) {
                this.adapter.scrollToTop(id);
            }
            return true;
        }
        int position = this.adapter.findItemPosition(id);
        if (position >= 0) {
            if (updateSnapPosition) {
                this.adapter.scrollToTop(id);
            }
            // forceUpdate is passed on as the smoothScroll flag.
            this.scrollToPage(position, forceUpdate);
            return true;
        }
        // False tells PagerDataObserver the id is gone, so it falls back to clamping the old
        // position.
        return false;
    }

    public class PagerSnapHelper extends androidx.recyclerview.widget.PagerSnapHelper {
        public PagerSnapHelper(PagerScrollListener scrollListener) {
        }

        /**
         * Out-of-range targets become -1, meaning no snap; valid ones become primary before the
         * target is returned.
         */
        @Override
        public int findTargetSnapPosition(RecyclerView.LayoutManager layoutManager, int velocityX, int velocityY) {
            int count = layoutManager.getItemCount();
            int position = super.findTargetSnapPosition(layoutManager, velocityX, velocityY);
            if (position < 0 || position >= count) {
                return -1;
            }
            RecyclerPagerHelper helper = RecyclerPagerHelper.this;
            helper.setPrimaryPosition(position, false, true);
            return position;
        }

        @Nullable
        @Override
        public View findSnapView(RecyclerView.LayoutManager layoutManager) {
            // Also reports the settled view; repeated calls for the same position are dropped by
            // setPrimaryPosition's unchanged-position check.
            View view = super.findSnapView(layoutManager);
            if (view != null) {
                RecyclerPagerHelper helper = RecyclerPagerHelper.this;
                helper.setPrimaryPosition(layoutManager.getPosition(view), false, true);
            }
            return view;
        }
    }

    /**
     * Told the new item id and whether the change came from a snap.
     */
    public interface PageChangeListener {
        void onPrimaryItemChanged(long itemId, boolean updateSnapPosition);
    }
}
