/*
 * Keeps the pager on the same item after any adapter data change: it marks a scroll pending, tries
 * to find the saved item id, and otherwise clamps the old position into range and jumps there.
 */
package app.ui.pager;

import androidx.recyclerview.widget.RecyclerView;

public class PagerDataObserver extends RecyclerView.AdapterDataObserver {
    public final RecyclerPagerHelper owner;

    public PagerDataObserver(RecyclerPagerHelper owner) {
        this.owner = owner;
    }

    @Override
    public void onChanged() {
        RecyclerPagerHelper helper = this.owner;
        // Set first so the setPrimaryItemId call below takes its lookup branch instead of only
        // storing the id.
        helper.pendingScroll = true;
        int size = helper.adapter.getItemCount();
        if (size == 0) {
            return;
        }
        long itemId = helper.primaryItemId;
        if (helper.setPrimaryItemId(itemId, false, false)) {
            return;
        }
        // With 3 items and old position 5 this gives 2; with old position -1 it gives 0.
        int position = Math.max(0, Math.min(size - 1, helper.primaryPosition));
        helper.setPrimaryPosition(position, true, false);
        helper.recyclerView.scrollToPosition(position);
    }
}
