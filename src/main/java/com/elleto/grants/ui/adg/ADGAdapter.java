/*
 * Lists almost-daily article digests in a RecyclerView, as one card per date with its articles
 * stacked inside, plus a sign-up card. Each DailyArticleRelation's pos value is used directly as
 * the view type, so it picks both the layout and how the row is bound. Date cards fill an inner
 * ViewGroup with article rows that are inflated once and then reused, and they report taps through
 * OnArticleClickListener. The sign-up card reports taps through OnSignUpListener. Both listeners
 * can be set at any time, because the click handlers read the fields only when a card is tapped.
 */
package com.elleto.grants.ui.adg;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import app.util.ViewUtils;
import app.data.model.DailyArticleRelation;

import com.elleto.android.R;
import com.elleto.grants.data.entities.AlmostDailyArticle;

import java.util.Collections;
import java.util.List;

/**
 * A row's kind comes from DailyArticleRelation.pos: 0 is a date group of articles and 1 is
 * the sign-up row.
 */
public class ADGAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public List<DailyArticleRelation> articles = Collections.emptyList();
    public OnArticleClickListener onArticleClickListener;
    @Nullable
    public OnSignUpListener onSignUpListener;

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        DailyArticleRelation dailyRelation = articles.get(position);
        // Only pos 0 is bound as a date group; any other value is bound as the sign-up card, which
        // gets just a click handler.
        if (dailyRelation.pos == 0) {
            // The cast relies on onCreateViewHolder having built a DateGroupViewHolder for view
            // type 0.
            DateGroupViewHolder holder = (DateGroupViewHolder) viewHolder;
            // The pattern gives the full month name, the day without a leading zero and a
            // four-digit year.
            holder.dateView.setText(ViewUtils.formatDate("MMMM d, yyyy", dailyRelation.daily.date));

            List<AlmostDailyArticle> articles = dailyRelation.article;
            holder.bindArticles(articles);

            // The field is read at tap time, not at bind time, so a listener set after binding
            // still gets the click; while it is null, a tap does nothing.
            viewHolder.itemView.setOnClickListener(v -> {
                if (onArticleClickListener != null) {
                    onArticleClickListener.onArticleClick(dailyRelation);
                }
            });

        } else {
            viewHolder.itemView.setOnClickListener(v -> {
                if (onSignUpListener != null) {
                    this.onSignUpListener.onSignUp();
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return articles.size();
    }

    @Override
    public int getItemViewType(int position) {
        // pos is returned unchanged, so it selects the layout in onCreateViewHolder.
        return articles.get(position).pos;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
        switch (viewType) {
            // Every view type except 1 gets the date-group layout, including 0.
            default:
                return new DateGroupViewHolder(
                        inflater.inflate(R.layout.item_almost_daily, viewGroup, false)
                );
            case 1:
                return new SignUpViewHolder(
                        inflater.inflate(R.layout.item_almost_daily_login, viewGroup, false)
                );
        }
    }

    public void setArticles(
            List<DailyArticleRelation> articles) {
        // Every call rebinds all rows, even when the same list is passed again.
        this.articles = articles;
        notifyDataSetChanged();
    }

    public void setOnArticleClickListener(OnArticleClickListener onArticleClickListener) {
        this.onArticleClickListener = onArticleClickListener;
    }

    public void setOnSignUpListener(@NonNull OnSignUpListener onSignUpListener) {
        this.onSignUpListener = onSignUpListener;
    }

    public interface OnArticleClickListener {
        void onArticleClick(DailyArticleRelation dailyArticleRelation);
    }

    public interface OnSignUpListener {
        void onSignUp();
    }

    public class DateGroupViewHolder extends RecyclerView.ViewHolder {

        public TextView dateView;
        public ViewGroup articleListView;

        public DateGroupViewHolder(View itemView) {
            super(itemView);
            // shadow on all edges
            itemView.setTag(R.id.key_shadow_direction, 15);

            this.dateView = itemView.findViewById(R.id.adg_date);
            this.articleListView = itemView.findViewById(R.id.adg_article_list);
            ViewUtils.setPressedHighlight(R.color.pressed_highlight_card, itemView);
        }

        public void bindArticles(@NonNull List<AlmostDailyArticle> articles) {
            // ensure we run through any set views that need to be cleared out
            int maxChildSize = Math.max(articles.size(), articleListView.getChildCount());
            for (int i = 0; i < maxChildSize; i++) {
                View articleItemView = this.articleListView.getChildAt(i);
                // getChildAt returns null past the last child, and that is where a new article row
                // is inflated and appended.
                if (articleItemView == null) {
                    articleItemView = LayoutInflater.from(articleListView.getContext()).inflate(
                            R.layout.item_inner_almost_daily,
                            articleListView,
                            false
                    );
                    ArticleItemHolder itemHolder = new ArticleItemHolder(articleItemView);
                    // The holder is kept as the view's tag so later binds reuse its looked-up
                    // views instead of searching again.
                    articleItemView.setTag(itemHolder);
                    articleListView.addView(articleItemView);
                }

                // Extra children are hidden rather than removed, so a later bind with more
                // articles can reuse them.
                articleItemView.setVisibility(i < articles.size() ? View.VISIBLE : View.GONE);
                // no articles? don't go over
                if (i < articles.size()) {
                    ArticleItemHolder itemHolder = (ArticleItemHolder) articleItemView.getTag();

                    AlmostDailyArticle item = articles.get(i);
                    itemHolder.titleView.setText(item.getTitle());
                    TextView summaryView = itemHolder.summaryView;
                    // The visibility is set in both branches because the child may have shown
                    // another article's summary in an earlier bind.
                    if (!ViewUtils.isBlank(item.getSummary())) {
                        summaryView.setText(item.getSummary());
                        summaryView.setVisibility(View.VISIBLE);
                    } else {
                        summaryView.setVisibility(View.GONE);
                    }
                }
            }
        }
    }

    public class SignUpViewHolder extends RecyclerView.ViewHolder {
        public SignUpViewHolder(View itemView) {
            super(itemView);

            // shadow on all edges
            itemView.setTag(R.id.key_shadow_direction, 15);
            // Sign-up cards use their own pressed highlight colour, not the card colour used by
            // date groups.
            ViewUtils.setPressedHighlight(R.color.pressed_highlight_card_adg, itemView);
        }
    }

    /**
     * Plain holder for one inner article row, stored in that row's tag; it is not a RecyclerView
     * holder.
     */
    public static class ArticleItemHolder {
        public TextView titleView;
        public TextView summaryView;

        public ArticleItemHolder(View itemView) {
            this.titleView = itemView.findViewById(R.id.adg_title);
            this.summaryView = itemView.findViewById(R.id.adg_summary);
        }
    }
}
