/*
 * Recomputes the helper's centered child and indicator position on every scroll step; the scroll
 * deltas are not used.
 */
package app.ui.pager;

import androidx.recyclerview.widget.RecyclerView;

public class PagerScrollListener extends RecyclerView.OnScrollListener {
    public final RecyclerPagerHelper owner;

    public PagerScrollListener(RecyclerPagerHelper owner) {
        this.owner = owner;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        this.owner.updateItemPositions();
    }
}
