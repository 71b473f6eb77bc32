/*
 * Pages through issues; each page is a vertical RecyclerView filled by IssueAdapter. bind loads
 * the page's saved scroll Point and then pushes the issue id into selectedIssueId. LiveData
 * switchMaps on the view model turn that id into the issue state and, optionally, the recently
 * viewed issues, and both feed IssueAdapter. onBound detaches the child adapter. The next issue
 * state then reattaches it and restores the scroll position that a scroll listener keeps up to
 * date. All pages share one pool of row views. The parent pager's scroll state turns the child
 * scroll bars on or off.
 */
package com.elleto.grants.ui.issues;

import android.graphics.Point;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Transformations;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.data.entity.ArticleSummary;
import app.data.entity.ReadRecord;
import app.data.model.Issue2;
import app.issues.IssuesViewModel;
import app.ui.pager.PagerViewHolder;
import app.util.ViewUtils;

import com.elleto.android.R;
import com.elleto.grants.ui.util.LiveDataUtils;
import com.elleto.grants.ui.util.pager.RecyclerPagerAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class IssuePagerAdapter extends RecyclerPagerAdapter<IssuePagerAdapter.ViewHolder> {

    public interface OnArticleClickListener {
        void onArticleClick(long issueId, long articleId);
    }

    public class ViewHolder extends PagerViewHolder {

        /**
         * The vertical list of this page, driven by issueAdapter and layoutManager.
         */
        public final RecyclerView recyclerView;
        public final TextView swipeBar;
        /**
         * Changing this value makes the switchMaps below fetch the issue state and read issues for
         * the new id.
         */
        public final MutableLiveData<Long> selectedIssueId = new MutableLiveData<>();
        public final IssueAdapter issueAdapter = new IssueAdapter();
        /**
         * Stays null until bind assigns it. The scroll listener then changes it in place: x is the
         * first visible adapter position and y is that row's top, measured from the top padding.
         */
        public Point scrollOffset;
        public LinearLayoutManager layoutManager;

        public ViewHolder(View itemView) {
            super(itemView);

            recyclerView = itemView.findViewById(R.id.issue_layout_recycler);

            // The manager is kept in a field so the observer can restore the scroll and the
            // listener can read it.
            recyclerView.setLayoutManager(layoutManager =
                    new IssueLayoutManager(
                            this,
                            recyclerView.getContext(), LinearLayoutManager.VERTICAL, false, IssuePagerAdapter.this) );
            // Pages share row views; the caps per view type are set in the adapter constructor.
            recyclerView.setRecycledViewPool(childRecycledViewPool);
            // With no item animator, the full refreshes from IssueAdapter.updateItems appear at
            // once.
            recyclerView.setItemAnimator(null);
            // The issue id is read when the article is tapped; if no issue has been selected yet,
            // the tap is dropped.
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

            // The observer is tied to the holder's own lifecycle, and switchMap moves its
            // subscription to the new issue each time selectedIssueId changes.
            Transformations.switchMap(selectedIssueId, viewModel::getIssueState).observe(this, issue -> {
                // A null state leaves the page as it is.
                if (issue == null) {
                    return;
                }

                issueAdapter.setData(issue.issue, issue.articles, issue.locked);

                // The adapter is missing only at first load or after onBound, so the scroll is
                // restored once per bind and not on every data update.
                if (recyclerView.getAdapter() == null) {
                    recyclerView.swapAdapter(issueAdapter, false);
                    // Example: a scrollOffset of (3, -120) puts row 3 at the top, with 120 px of
                    // it above the top padding.
                    layoutManager.scrollToPositionWithOffset(scrollOffset.x, scrollOffset.y);
                }
            });

            // Read once per holder, so the adapter flag must be set before any page is created.
            if (showRecentlyViewed) {
                Transformations.switchMap(selectedIssueId, viewModel::getReadIssues)
                        .observe(this, issueAdapter::setRecentlyViewedIssues);
            }

            // The swipe bar visibility data is created once and shared by all holders.
            final IssuesViewModel issuesViewModel = viewModel;
            if (issuesViewModel.swipeHintEnabled == null) {
                issuesViewModel.swipeHintVisible = new SwipeBarVisibilityData(issuesViewModel);
                // Whether the bar shows depends on both the issue list and the preference flag,
                // combined through canSwipeWith.
                issuesViewModel.swipeHintEnabled = LiveDataUtils.combine(issuesViewModel.getIssueList(),
                        issuesViewModel.swipeHintVisible, IssuesViewModel::canSwipeWith);
            }
            // A null value leaves the bar's current visibility unchanged.
            issuesViewModel.swipeHintEnabled.observe(this, visible -> {
                if (visible != null) {
                    swipeBar.setVisibility(visible ? View.VISIBLE : View.GONE);
                }
            });

            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    // Child 0 is the first laid-out row and may be partly scrolled off. Example:
                    // row 5 with its top 40 px above the padding gives (5, -40).
                    final View child = layoutManager.getChildAt(0);
                    if (child != null) {
                        scrollOffset.x = layoutManager.getPosition(child);
                        scrollOffset.y = child.getTop() - recyclerView.getPaddingTop();
                    }
                }
            });
        }

        @Override
        public void onBound() {
            // Passing true sends the old rows to the shared pool; the issue observer reattaches
            // the adapter when state arrives.
            recyclerView.swapAdapter(null, true);
        }

        @Override
        public void afterBind() {
            // Runs after every bind, a rebind of the same issue too, so a changed scroll bar state
            // reaches the pages on screen. The page is redrawn only when the state differs.
            if (recyclerView.isVerticalScrollBarEnabled() != childScrollBarEnabled) {
                recyclerView.setVerticalScrollBarEnabled(childScrollBarEnabled);
                recyclerView.invalidate();
            }
        }
    }

    /**
     * One pool for every page, so row views made for one issue can be reused on another.
     */
    public final RecyclerView.RecycledViewPool childRecycledViewPool = new RecyclerView.RecycledViewPool();

    public OnArticleClickListener onArticleClickListener;
    public RecentlyViewedIssuesAdapter.OnIssueClickListener onIssueClickListener;

    public final IssuesViewModel viewModel;
    public final boolean showRecentlyViewed;
    public List<Issue2> issues = Collections.emptyList();

    public RecyclerView.OnScrollListener parentOnScrollListener;
    public RecyclerView parentRecyclerView;
    /**
     * Starts true; it stays true only while the parent pager is idle.
     */
    public boolean childScrollBarEnabled = true;

    public IssuePagerAdapter(LifecycleOwner fragmentManager, IssuesViewModel viewModel, boolean showRecentlyViewed) {
        super(fragmentManager);
        this.viewModel = viewModel;
        this.showRecentlyViewed = showRecentlyViewed;

        // The view types match IssueAdapter's constants: up to 3 spare headers, 15 spare article
        // rows and 3 spare recently viewed rows, across all pages.
        childRecycledViewPool.setMaxRecycledViews(0, 3);
        childRecycledViewPool.setMaxRecycledViews(1, 15);
        childRecycledViewPool.setMaxRecycledViews(2, 3);
    }

    @Override
    public long getItemId(int position) {
        // A page's id is its issue key, which is also the key for its saved scroll state.
        return issues.get(position).key;
    }

    @Override
    public void scrollToTop(long itemId) {
    }

    @Override
    public void bind(@NonNull ViewHolder holder, int position) {
        final long issueId = issues.get(position).key;
        // Must run before setValue, because an active observer can fire inside setValue and read
        // scrollOffset.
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
        // The check is by reference only, so refilling the same list in place does not refresh the
        // pages.
        if (this.issues != issues) {
            this.issues = issues;
            notifyDataSetChanged();
        }
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);

        parentRecyclerView = recyclerView;

        // Built once and reused, so onDetachedFromRecyclerView removes the same instance that was
        // added.
        if (parentOnScrollListener == null) {
            parentOnScrollListener = new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    // Child scroll bars are hidden whenever the pager is dragging or settling.
                    setChildScrollBarEnabled(newState == RecyclerView.SCROLL_STATE_IDLE);
                }
            };
        }

        // Picks up the current scroll state, because a scroll that started before the attach sends
        // no event.
        setChildScrollBarEnabled(recyclerView.getScrollState() == RecyclerView.SCROLL_STATE_IDLE);

        recyclerView.addOnScrollListener(parentOnScrollListener);
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        recyclerView.removeOnScrollListener(parentOnScrollListener);

        // Clears the reference only if it points to the RecyclerView being detached.
        if (parentRecyclerView == recyclerView) {
            parentRecyclerView = null;
        }
    }

    private void setChildScrollBarEnabled(boolean childScrollBarEnabled) {
        if (this.childScrollBarEnabled != childScrollBarEnabled) {
            this.childScrollBarEnabled = childScrollBarEnabled;
            // Rebinds every page, so afterBind applies the new scroll bar state to the pages
            // already on screen.
            notifyItemRangeChanged(0, getItemCount());
        }
    }

    /**
     * The list of one issue page: the issue header (type 0), one row per article (type 1) and,
     * when there are any, the recently viewed issues (type 2).
     */
    public static class IssueAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        public interface ArticleClickListener {
            void onArticleClick(long articleId);
        }

        /**
         * These values also key the shared pool's caps set in IssuePagerAdapter.
         */
        public static final int VIEW_TYPE_HEADER = 0;
        public static final int VIEW_TYPE_ARTICLE = 1;
        public static final int VIEW_TYPE_RECENTLY_VIEWED = 2;

        public Issue2 issue;
        public List<ArticleSummary> articles = Collections.emptyList();
        public boolean locked;
        public List<ReadRecord> recentlyViewedIssues = Collections.emptyList();
        /**
         * Rebuilt by setData and setRecentlyViewedIssues: the issue, then the articles, then the
         * recently viewed list.
         */
        public final List<Object> items = new ArrayList<>();
        /**
         * There is one per page, and onBindViewHolder hands it to whichever recycled row shows the
         * section.
         */
        public final RecentlyViewedIssuesAdapter recentlyViewedAdapter = new RecentlyViewedIssuesAdapter();
        public ArticleClickListener onArticleClickListener;

        public class HeaderViewHolder extends RecyclerView.ViewHolder {
            public final ImageView imageView;
            public final TextView titleView;
            public final TextView dateView;

            public HeaderViewHolder(View itemView) {
                super(itemView);
                imageView = itemView.findViewById(R.id.issue_layout_header_image);
                titleView = itemView.findViewById(R.id.issue_layout_header_title);
                dateView = itemView.findViewById(R.id.issue_layout_header_date);
            }

            public void bind(Issue2 issue) {
                // The title is built from the issue's volume and number through a format string.
                titleView.setText(itemView.getContext().getString(R.string.issue_name_format, issue.volume, issue.number));
                dateView.setText(ViewUtils.formatDate(issue.date));
                // Glide loads the issue cartoon into the header image, scaled to fit inside it.
                ViewUtils.glideWith(itemView).load(issue.cartoon)
                        .fitCenter()
                        .into(imageView);
            }
        }

        public class ArticleViewHolder extends RecyclerView.ViewHolder {
            public final TextView titleView;
            public final TextView snippetView;
            public final View lockView;

            public ArticleViewHolder(View itemView) {
                super(itemView);
                titleView = itemView.findViewById(R.id.issue_layout_article_title);
                snippetView = itemView.findViewById(R.id.issue_layout_article_snippet);
                lockView = itemView.findViewById(R.id.issue_layout_article_lock);
                ViewUtils.setPressedHighlight(R.color.pressed_highlight_card, itemView);
            }

            public void bind(ArticleSummary article, boolean locked, ArticleClickListener onArticleClickListener) {
                titleView.setText(article.title);
                snippetView.setText(article.snippet);
                // A blank snippet is hidden entirely rather than left as an empty line.
                snippetView.setVisibility(ViewUtils.isBlank(article.snippet) ? View.GONE : View.VISIBLE);
                // A locked issue marks its articles; opening one is still left to the server.
                lockView.setVisibility(locked ? View.VISIBLE : View.GONE);
                // The listener is captured when the row is bound, so a later
                // setOnArticleClickListener reaches only rows bound after that call.
                itemView.setOnClickListener(v -> {
                    if (onArticleClickListener != null) {
                        onArticleClickListener.onArticleClick(article.articleId);
                    }
                });
            }
        }

        public class RecentlyViewedViewHolder extends RecyclerView.ViewHolder {
            public final RecyclerView recyclerView;

            public RecentlyViewedViewHolder(View itemView) {
                super(itemView);
                recyclerView = itemView.findViewById(R.id.issue_layout_recently_viewed_recycler);
                // The recently viewed issues scroll horizontally inside this single row.
                recyclerView.setLayoutManager(new LinearLayoutManager(itemView.getContext(), LinearLayoutManager.HORIZONTAL, false));
            }
        }

        @Override
        public int getItemViewType(int position) {
            // The type comes from the entry's class; any entry that is neither an Issue2 nor an
            // ArticleSummary is the recently viewed list.
            Object item = items.get(position);
            if (item instanceof Issue2) {
                return VIEW_TYPE_HEADER;
            } else if (item instanceof ArticleSummary) {
                return VIEW_TYPE_ARTICLE;
            }
            return VIEW_TYPE_RECENTLY_VIEWED;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            final LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            switch (viewType) {
                case VIEW_TYPE_HEADER:
                    return new HeaderViewHolder(inflater.inflate(R.layout.issue_layout_header, parent, false));
                case VIEW_TYPE_ARTICLE:
                    return new ArticleViewHolder(inflater.inflate(R.layout.issue_layout_article, parent, false));
                default:
                    return new RecentlyViewedViewHolder(inflater.inflate(R.layout.issue_layout_recently_viewed, parent, false));
            }
        }

        /** Rows move between pages through the shared pool, so a row takes this adapter's state when bound. */
        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            Object item = items.get(position);
            if (holder instanceof HeaderViewHolder) {
                ((HeaderViewHolder) holder).bind((Issue2) item);
            } else if (holder instanceof ArticleViewHolder) {
                ((ArticleViewHolder) holder).bind((ArticleSummary) item, locked, onArticleClickListener);
            } else if (((RecentlyViewedViewHolder) holder).recyclerView.getAdapter() != recentlyViewedAdapter) {
                ((RecentlyViewedViewHolder) holder).recyclerView.setAdapter(recentlyViewedAdapter);
            }
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        public void setOnArticleClickListener(ArticleClickListener listener) {
            onArticleClickListener = listener;
        }

        public void setOnIssueClickListener(RecentlyViewedIssuesAdapter.OnIssueClickListener listener) {
            recentlyViewedAdapter.setOnIssueClickListener(listener);
        }

        /**
         * A null issue shows no header and no articles.
         */
        public void setData(Issue2 issue, List<ArticleSummary> articles, boolean locked) {
            this.issue = issue;
            this.articles = articles;
            this.locked = locked;
            updateItems();
        }

        /**
         * An empty list hides the section.
         */
        public void setRecentlyViewedIssues(List<ReadRecord> issues) {
            this.recentlyViewedIssues = issues;
            // The inner adapter gets the same list object.
            recentlyViewedAdapter.setIssues(this.recentlyViewedIssues);
            updateItems();
        }

        /**
         * Example: an issue with 4 articles and 2 read records gives 6 entries: the header at 0,
         * the articles at 1 to 4, and the whole read list as one entry at 5.
         */
        public final void updateItems() {
            items.clear();
            if (issue != null) {
                items.add(issue);
                items.addAll(articles);
            }
            if (!recentlyViewedIssues.isEmpty()) {
                items.add(recentlyViewedIssues);
            }
            // Every row is rebound; with no item animator, the change is not animated.
            notifyDataSetChanged();
        }
    }
}
