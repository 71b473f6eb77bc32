package com.elleto.grants.ui.issues;

import android.graphics.Point;
import android.support.v4.media.MediaBrowserCompatApi21;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import b.m.f_2;

import app.data.model.Issue2;
import app.issues.IssuesViewModel;
import app.ui.pager.PagerViewHolder;

import com.elleto.android.R;
import com.elleto.grants.ui.util.LiveDataUtils;
import com.elleto.grants.ui.util.pager.RecyclerPagerAdapter;

import java.util.Collections;
import java.util.List;

/**
 * One page per issue. Each page holds its own vertical list of that issue's content and remembers
 * its scroll offset.
 */
public class IssuePagerAdapter extends RecyclerPagerAdapter<IssuePagerAdapter.ViewHolder> {

    public interface OnArticleClickListener {
        void onArticleClick(long issueId, long articleId);
    }

    public class ViewHolder extends PagerViewHolder {

        public final RecyclerView recyclerView;
        public final TextView swipeBar;
        /**
         * Set in bind; article clicks are ignored until it holds a value.
         */
        public final MutableLiveData<Long> selectedIssueId = new MutableLiveData<>();
        public final IssueAdapter issueAdapter = new IssueAdapter();
        public Point scrollOffset;
        public LinearLayoutManager layoutManager;

        public ViewHolder(View itemView) {
            super(itemView);

            recyclerView = itemView.findViewById(R.id.issue_layout_recycler);

            recyclerView.setLayoutManager(layoutManager =
                    new IssueLayoutManager(
                            this,
                            recyclerView.getContext(), LinearLayoutManager.VERTICAL, false, IssuePagerAdapter.this) );
            // All pages share one view pool, so item views move between pages without being
            // re-inflated.
            recyclerView.setRecycledViewPool(childRecycledViewPool);
            recyclerView.setItemAnimator(null);
            issueAdapter.setOnArticleClickListener(articleId -> {
                final Long issueId = selectedIssueId.getValue();
                if (onArticleClickListener != null && issueId != null) {
                    onArticleClickListener.onArticleClick(issueId, articleId);
                }
            });
            issueAdapter.setOnIssueClickListener(issueId -> {
                if (onIssueClickListener != null) {
                    onIssueClickListener.onIssueClick(issueId);
                }
            });

            swipeBar = itemView.findViewById(R.id.issue_layout_swipe_to_navigate_bar);

            // The adapter is attached only on the first data after it was cleared. Only then is
            // the saved scrollOffset applied, so later updates keep the current scroll.
            MediaBrowserCompatApi21.b_2.b(selectedIssueId, viewModel::getIssueData).observe(this, issue -> {
                if (issue == null) {
                    return;
                }

                issueAdapter.setData(issue.issue, issue.articles, issue.locked);

                if (recyclerView.getAdapter() == null) {
                    recyclerView.swapAdapter(issueAdapter, false);
                    layoutManager.d(scrollOffset.x, scrollOffset.y);
                }
            });

            if (showRecentlyViewed) {
                MediaBrowserCompatApi21.b_2.b(selectedIssueId, viewModel::getRecentlyViewedIssues)
                        .observe(this, issueAdapter::setRecentlyViewedIssues);
            }

            // The swipe bar visibility data is created once and shared by all holders.
            final IssuesViewModel issuesViewModel = viewModel;
            if (issuesViewModel.swipeBarVisibility == null) {
                issuesViewModel.swipeBarSetting = new SwipeBarVisibilityData(issuesViewModel);
                issuesViewModel.swipeBarVisibility = LiveDataUtils.combine(issuesViewModel.getIssues(),
                        issuesViewModel.swipeBarSetting, IssuesViewModel::isSwipeBarVisible);
            }
            issuesViewModel.swipeBarVisibility.observe(this, visible -> {
                if (visible != null) {
                    swipeBar.setVisibility(visible ? View.VISIBLE : View.GONE);
                }
            });

            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    // An empty list has no first child; the stored offset then stays as it was.
                    final View child = layoutManager.c(0);
                    if (child != null) {
                        // Keeps scrollOffset up to date so this page's position can be restored
                        // when the adapter is attached again.
                        scrollOffset.x = layoutManager.i(child);
                        scrollOffset.y = child.getTop() - recyclerView.getPaddingTop();
                    }
                }
            });
        }

        @Override
        public void onBound() {
            // Clearing the adapter makes the next issue data attach it again and restore the saved
            // offset.
            recyclerView.swapAdapter(null, true);
        }

        @Override
        public void onUnbound() {
            // Applies the scroll bar state that changed while this page was not bound. The page is
            // redrawn only when the state differs.
            if (recyclerView.isVerticalScrollBarEnabled() != childScrollBarEnabled) {
                recyclerView.setVerticalScrollBarEnabled(childScrollBarEnabled);
                recyclerView.invalidate();
            }
        }
    }

    public final RecyclerView.RecycledViewPool childRecycledViewPool = new RecyclerView.RecycledViewPool();

    public OnArticleClickListener onArticleClickListener;
    public RecentlyViewedIssuesAdapter.OnIssueClickListener onIssueClickListener;

    public final IssuesViewModel viewModel;
    public final boolean showRecentlyViewed;
    public List<Issue2> issues = Collections.emptyList();

    public RecyclerView.OnScrollListener parentOnScrollListener;
    public RecyclerView parentRecyclerView;
    public boolean childScrollBarEnabled = true;

    public IssuePagerAdapter(f_2 fragmentManager, IssuesViewModel viewModel, boolean showRecentlyViewed) {
        super(fragmentManager);
        this.viewModel = viewModel;
        this.showRecentlyViewed = showRecentlyViewed;

        // Caps on shared pooled views per view type: 3 for type 0, 15 for type 1, 3 for type 2.
        childRecycledViewPool.setMaxRecycledViews(0, 3);
        childRecycledViewPool.setMaxRecycledViews(1, 15);
        childRecycledViewPool.setMaxRecycledViews(2, 3);
    }

    @Override
    public long getItemId(int position) {
        // Page ids are issue keys, so keys must be unique within the list.
        return issues.get(position).key;
    }

    @Override
    public void scrollToTop(long itemId) {
    }

    @Override
    public void bind(@NonNull ViewHolder holder, int position) {
        final long issueId = issues.get(position).key;
        // scrollOffset must be set before selectedIssueId: setting the id can deliver data at
        // once, and that observer reads scrollOffset.
        holder.scrollOffset = getPageScrollState(issueId);
        holder.selectedIssueId.setValue(issueId);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        final LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        return new ViewHolder(inflater.inflate(R.layout.issue_layout, parent, false));
    }

    @Override
    public int getItemCount() {
        return issues.size();
    }

    public void setOnArticleClickListener(OnArticleClickListener onArticleClickListener) {
        this.onArticleClickListener = onArticleClickListener;
    }

    public void setOnIssueClickListener(RecentlyViewedIssuesAdapter.OnIssueClickListener onIssueClickListener) {
        this.onIssueClickListener = onIssueClickListener;
    }

    public void setIssues(List<Issue2> issues) {
        // Only a different list instance triggers a refresh. Passing the same list again, even
        // after changing it, does nothing.
        if (this.issues != issues) {
            this.issues = issues;
            notifyDataSetChanged();
        }
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);

        parentRecyclerView = recyclerView;

        // Created once and reused, so detaching removes the same listener instance that was added.
        if (parentOnScrollListener == null) {
            parentOnScrollListener = new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    setChildScrollBarEnabled(newState == RecyclerView.SCROLL_STATE_IDLE);
                }
            };
        }

        // Child scroll bars show only while the pager itself is idle. This syncs them with the
        // pager's current state.
        setChildScrollBarEnabled(recyclerView.getScrollState() == RecyclerView.SCROLL_STATE_IDLE);

        recyclerView.addOnScrollListener(parentOnScrollListener);
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        recyclerView.removeOnScrollListener(parentOnScrollListener);

        // Another pager may already have replaced the stored reference; only a matching one is
        // cleared.
        if (parentRecyclerView == recyclerView) {
            parentRecyclerView = null;
        }
    }

    private void setChildScrollBarEnabled(boolean childScrollBarEnabled) {
        // Rebinds every page only when the state actually changes.
        if (this.childScrollBarEnabled != childScrollBarEnabled) {
            this.childScrollBarEnabled = childScrollBarEnabled;
            notifyItemRangeChanged(0, getItemCount());
        }
    }
}
