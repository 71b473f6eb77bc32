/*
 * Pages through articles, one page per ArticleSummary, and each page is a nested vertical
 * RecyclerView that shows the article's layout items through its own ArticleLayoutAdapter. bind
 * gives a page its saved scroll Point and sets the page's article id in a MutableLiveData. A
 * switchMap over viewModel.observeArticle then loads the content, attaches the child adapter and
 * restores the saved position. All child lists share one RecycledViewPool. Child scroll bars are
 * hidden while the parent list scrolls. Changes to that flag or to fullscreen notify a change over
 * all pages, and afterBind reads both flags.
 */
package com.elleto.grants.ui.article;

import android.content.res.Resources;
import android.graphics.Point;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Transformations;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.data.entity.ArticleSummary;
import app.article.ArticleContent;
import app.article.ArticlesViewModel;
import app.article.TapDetector;
import app.ui.pager.PagerViewHolder;
import app.util.ViewUtils;

import com.elleto.android.R;
import com.elleto.grants.ui.util.pager.RecyclerPagerAdapter;

import java.util.Collections;
import java.util.List;

public class ArticlePagerAdapter extends RecyclerPagerAdapter<ArticlePagerAdapter.ArticleViewHolder> {

    /**
     * Forwarded from each page's ArticleLayoutAdapter with the ids and flag unchanged.
     */
    public interface ArticleClickListener {
        void onArticleClick(long articleId, long issueId, boolean isFavorite);
    }

    /**
     * Fired both for a tap on a page's RecyclerView and for the layout adapter's own content
     * click.
     */
    public interface ContentClickListener {
        void onContentClick();
    }

    public final ArticlesViewModel viewModel;

    /**
     * Shared by every page's child RecyclerView so item views can move between articles. The
     * constructor caps how many spare views of each view type it keeps.
     */
    public final RecyclerView.RecycledViewPool childRecycledViewPool = new RecyclerView.RecycledViewPool();

    /**
     * Starts true and tracks whether the parent list is idle. afterBind copies it onto each
     * child's vertical scroll bar.
     */
    public boolean childScrollBarEnabled = true;
    /**
     * Set on attach and cleared on detach only when the detached list is this one. scrollToTop and
     * each child's scroll listener read it.
     */
    public RecyclerView parentRecyclerView;
    /**
     * Created on the first attach and then reused, so removeOnScrollListener gets the same
     * instance that was added.
     */
    public RecyclerView.OnScrollListener parentOnScrollListener;

    /**
     * Empty until setArticles is called. Positions index into this list, and its article ids serve
     * as item ids and scroll-state keys.
     */
    public List<ArticleSummary> articles = Collections.emptyList();

    public ArticleClickListener onArticleClickListener;
    public ContentClickListener onContentClickListener;
    public ArticleContent.LinkListener urlHandler;
    public boolean fullscreen;

    public ArticlePagerAdapter(LifecycleOwner fragmentManager, ArticlesViewModel viewModel) {
        super(fragmentManager);
        this.viewModel = viewModel;

        // Per-view-type limits for the shared pool; for example, at most 15 spare views of type 2
        // are kept. Types not listed keep the pool's default.
        childRecycledViewPool.setMaxRecycledViews(1, 3);
        childRecycledViewPool.setMaxRecycledViews(2, 15);
        childRecycledViewPool.setMaxRecycledViews(3, 5);
        childRecycledViewPool.setMaxRecycledViews(4, 3);
        childRecycledViewPool.setMaxRecycledViews(5, 5);
        childRecycledViewPool.setMaxRecycledViews(6, 5);
        childRecycledViewPool.setMaxRecycledViews(7, 3);
    }

    private void setChildScrollBarEnabled(boolean enabled) {
        // A change is sent only when the value really flips, so repeated idle or dragging states
        // don't rebind every page.
        if (childScrollBarEnabled != enabled) {
            childScrollBarEnabled = enabled;
            notifyItemRangeChanged(0, getItemCount());
        }
    }

    // RecyclerPagerAdapter

    @Override
    public long getItemId(int position) {
        // Article ids are the stable item ids, and scrollToTop and bind look up the per-page
        // scroll state by the same ids.
        return articles.get(position).articleId;
    }

    @Override
    @NonNull
    public ArticleViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        return new ArticleViewHolder(inflater.inflate(R.layout.article_layout, parent, false));
    }

    @Override
    public void bind(@NonNull ArticleViewHolder holder, int position) {
        long articleId = articles.get(position).articleId;
        // The holder keeps this Point so its scroll listener can write into it while the user
        // scrolls. Later binds of the same article can then restore that spot.
        holder.scrollPosition = getPageScrollState(articleId);
        // Setting the id triggers the holder's switchMap, which starts observing this article's
        // content.
        holder.articleId.setValue(articleId);
    }

    @Override
    public int getItemCount() {
        return articles.size();
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        parentRecyclerView = recyclerView;

        if (parentOnScrollListener == null) {
            parentOnScrollListener = new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    // Scroll bars show only in SCROLL_STATE_IDLE; dragging or settling turns them
                    // off.
                    setChildScrollBarEnabled(newState == RecyclerView.SCROLL_STATE_IDLE);
                }
            };
        }

        // Seeds the flag from the current state, because the listener reports only later changes.
        setChildScrollBarEnabled(recyclerView.getScrollState() == RecyclerView.SCROLL_STATE_IDLE);
        recyclerView.addOnScrollListener(parentOnScrollListener);
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        recyclerView.removeOnScrollListener(parentOnScrollListener);

        if (parentRecyclerView == recyclerView) {
            parentRecyclerView = null;
        }
    }

    @Override
    public void scrollToTop(long itemId) {
        // The Point is zeroed in place, so the stored position resets even for pages that are off
        // screen. afterBind scrolls to the top when it sees 0,0.
        Point position = getPageScrollState(itemId);
        position.set(0, 0);

        // Scroll the RecyclerView if the article is visible.
        for (int i = 0; i < parentRecyclerView.getChildCount(); ++i) {
            View view = parentRecyclerView.getChildAt(i);
            RecyclerView.ViewHolder holder = parentRecyclerView.getChildViewHolder(view);
            if (holder instanceof ArticleViewHolder) {
                ArticleViewHolder articleViewHolder = (ArticleViewHolder) holder;
                // The value is null before a holder is first bound. It is checked first because
                // unboxing null would throw.
                Long holderItemId = articleViewHolder.articleId.getValue();
                if (holderItemId != null && holderItemId == itemId) {
                    articleViewHolder.recyclerView.scrollToPosition(0);
                }
            }
        }
    }

    // Methods

    public void setArticles(List<ArticleSummary> data) {
        // This compares references, so passing the same list object again after changing it sends
        // no notification.
        if (articles != data) {
            articles = data;
            notifyDataSetChanged();
        }
    }

    public void setFullscreen(boolean value) {
        if (fullscreen != value) {
            fullscreen = value;
            // Notifies every page so that afterBind can switch the horizontal padding.
            notifyItemRangeChanged(0, getItemCount());
        }
    }

    public void setOnArticleClickListener(ArticleClickListener listener) {
        onArticleClickListener = listener;
    }

    public void setOnContentClickListener(ContentClickListener listener) {
        onContentClickListener = listener;
    }

    /**
     * This is read when content arrives and written into content.settings, so a handler set later
     * reaches only articles loaded after that.
     */
    public void setUrlHandler(ArticleContent.LinkListener listener) {
        urlHandler = listener;
    }

    // Inner classes

    public class ArticleViewHolder extends PagerViewHolder {
        /**
         * Drives content loading through the switchMap below. It stays null until the holder is
         * first bound.
         */
        public final MutableLiveData<Long> articleId = new MutableLiveData<>();

        /**
         * One per page and kept across binds; setItems replaces its items each time content
         * arrives.
         */
        public final ArticleLayoutAdapter layoutAdapter = new ArticleLayoutAdapter();
        public LinearLayoutManager layoutManager;
        public RecyclerView recyclerView;
        /**
         * Assigned in bind. The onScrolled listener writes the first visible position and its
         * offset into this Point.
         */
        public Point scrollPosition;

        public ArticleViewHolder(View itemView) {
            super(itemView);

            recyclerView = itemView.findViewById(R.id.article_recycler);
            recyclerView.setRecycledViewPool(childRecycledViewPool);
            // Removing the item animator makes item changes appear at once when content is
            // replaced.
            recyclerView.setItemAnimator(null);
            recyclerView.setLayoutManager(layoutManager = new ArticleLayoutManager(this, recyclerView.getContext(),
                    RecyclerView.VERTICAL, false, ArticlePagerAdapter.this));
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    if (parentRecyclerView != null) {
                        parentRecyclerView.invalidate();
                    }

                    // remember the scroll position of the first child view
                    View view = layoutManager.getChildAt(0);
                    if (view != null) {
                        // x comes from the layout manager and y is the view's offset below the top
                        // padding. For example, a top of -10 with padding 20 gives y = -30. Both
                        // are later passed to scrollToPositionWithOffset(...) to restore the position.
                        scrollPosition.x = layoutManager.getPosition(view);
                        scrollPosition.y = view.getTop() - recyclerView.getPaddingTop();
                    }
                }
            });

            // A tap anywhere on the page reports a content click. The listener field is read at
            // tap time, so it can be set after the page is created.
            recyclerView.addOnItemTouchListener(new TapDetector(() -> {
                if (onContentClickListener != null) {
                    onContentClickListener.onContentClick();
                }
            }));

            layoutAdapter.setOnArticleClickListener((articleId, issueId, isFavorite) -> {
                if (onArticleClickListener != null) {
                    onArticleClickListener.onArticleClick(articleId, issueId, isFavorite);
                }
            });

            layoutAdapter.setOnContentClickListener(() -> {
                if (onContentClickListener != null) {
                    onContentClickListener.onContentClick();
                }
            });

            // The holder is the LifecycleOwner for this observer and the one below, so updates
            // stop with its lifecycle.
            viewModel.getTextSizeLiveData().observe(this, textSize -> {
                if (textSize == null) {
                    return;
                }
                layoutAdapter.setTextSizeScale(textSize.getScale());
            });

            // switchMap drops the old article's source when articleId changes, so content from a
            // previous article no longer reaches this page.
            Transformations.switchMap(articleId, viewModel::observeArticle).observe(this,
                    content -> {
                        if (content == null) {
                            return;
                        }
                        content.settings.listener = urlHandler;
                        layoutAdapter.setItems(content.items, content.settings);
                        // The adapter is missing on the first load and after onBound detaches it.
                        // The saved position is therefore restored once per bind, not on every
                        // content update.
                        if (recyclerView.getAdapter() == null) {
                            recyclerView.swapAdapter(layoutAdapter, false /*removeAndRecycleViews*/);
                            layoutManager.scrollToPositionWithOffset(scrollPosition.x, scrollPosition.y);
                        }
                    });
        }

        @Override
        public void onBound() {
            // Detaches the child adapter and recycles its views into the shared pool. The next
            // content update then reattaches it and restores the scroll position.
            recyclerView.swapAdapter(null, true /*removeAndRecycleViews*/);
        }

        @Override
        public void afterBind() {
            // avoid draw calls
            if (recyclerView.isVerticalScrollBarEnabled() != childScrollBarEnabled) {
                recyclerView.setVerticalScrollBarEnabled(childScrollBarEnabled);
                recyclerView.invalidate();
            }

            // update horizontal padding
            Resources res = recyclerView.getResources();
            int horizontalPadding;
            // A fixed 86dp inset applies only in fullscreen when isTabletLandscape holds. At density 2.0 that
            // is 172 px.
            if (fullscreen && ViewUtils.isTabletLandscape(recyclerView.getContext())) {
                int wideDp = 86;
                horizontalPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, wideDp, res.getDisplayMetrics());
            } else {
                horizontalPadding = (int) res.getDimensionPixelOffset(R.dimen.content_inset_horizontal);
            }
            // Left and right padding are set together and only when the left value differs. Top
            // and bottom padding stay as they are.
            if (recyclerView.getPaddingLeft() != horizontalPadding) {
                recyclerView.setPadding(horizontalPadding, recyclerView.getPaddingTop(), horizontalPadding, recyclerView.getPaddingBottom());
            }

            // apply the scroll position when it points at the top
            if (scrollPosition.x == 0 && scrollPosition.y == 0) {
                layoutManager.scrollToPositionWithOffset(scrollPosition.x, scrollPosition.y);
            }
        }
    }
}
