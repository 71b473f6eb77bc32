/*
 * Shows favorite articles as rows with a title, an issue label and a date, one row per
 * ArticleWithIssue. setFavoriteArticles copies the given list into the adapter's own list and
 * refreshes every row. Clicking a row passes that article's key together with the keys of all
 * favorites in list order.
 */
package com.elleto.grants.ui.bookmarks.favorites;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.data.entity.IssueDetail;
import app.data.model.Issue2;

import app.util.ViewUtils;

import com.elleto.android.R;

import java.util.ArrayList;
import java.util.List;

public class FavoritesAdapter extends RecyclerView.Adapter<FavoritesAdapter.FavoriteViewHolder> {

    /**
     * Interface defining a listener responsible for processing favorite clicks.
     */
    public interface FavoriteClickListener {

        /**
         * Called when a favorite is clicked.
         *
         * @param articleId the article ID to open
         * @param articleIds the IDs of all favorite articles
         */
        void onFavoriteClick(long articleId, long[] articleIds);
    }

    /**
     * Looks up the three text views once per row. It also sets the pressed highlight in code on
     * the whole item view.
     */
    public class FavoriteViewHolder extends RecyclerView.ViewHolder {
        public TextView titleView;
        public TextView labelView;
        public TextView dateView;

        public FavoriteViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.bookmarks_favorites_listitem_title);
            dateView = itemView.findViewById(R.id.bookmarks_favorites_listitem_date);
            labelView = itemView.findViewById(R.id.bookmarks_favorites_listitem_label);

            // apply selector programmatically
            ViewUtils.setPressedHighlight(R.color.pressed_highlight_card, itemView);
        }
    }

    /**
     * The adapter's own copy, filled only by setFavoriteArticles. Later changes to the caller's
     * list do not reach it.
     */
    public final List<IssueDetail.ArticleWithIssue> favoriteArticles = new ArrayList<>();

    @NonNull
    public FavoriteClickListener onFavoriteClickListener;

    public FavoritesAdapter(@NonNull FavoriteClickListener listener) {
        this.onFavoriteClickListener = listener;
    }

    /**
     * Collects the keys in list order when a row is clicked, so the result reflects the list at
     * that moment. An empty list gives an empty array.
     */
    private long[] getFavoriteArticlesIds() {
        long[] ids = new long[favoriteArticles.size()];
        for (int i = 0; i < favoriteArticles.size(); ++i) {
            IssueDetail.ArticleWithIssue article = favoriteArticles.get(i);
            ids[i] = article.article.key;
        }
        return ids;
    }

    @NonNull
    private String getIssueLabel(@NonNull Issue2 issue, @NonNull FavoriteViewHolder holder) {
        // The label is filled only when isBlank is false for both volume and number. Otherwise it is
        // an empty string, so a reused row never keeps an old label.
        return !ViewUtils.isBlank(issue.volume) && !ViewUtils.isBlank(issue.number)
                ? holder.labelView.getContext().getString(R.string.issue_name_format, issue.volume, issue.number)
                : "";
    }

    @Override
    public int getItemCount() {
        return favoriteArticles.size();
    }

    @Override
    @NonNull
    public FavoriteViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.bookmarks_favorites_listitem, parent, false);
        return new FavoriteViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull FavoriteViewHolder holder, int position) {
        IssueDetail.ArticleWithIssue articleIssue = favoriteArticles.get(position);
        // Only the first linked issue supplies the label and date, so each entry needs at least
        // one issue.
        Issue2 issue = articleIssue.issue.get(0);

        holder.titleView.setText(articleIssue.article.title);
        holder.labelView.setText(getIssueLabel(issue, holder));
        holder.dateView.setText(ViewUtils.formatDate(issue.date));
        // The lambda captures this row's article. The full id array is built when the row is
        // clicked, not when it is bound.
        holder.itemView.setOnClickListener((view) -> onFavoriteClickListener.onFavoriteClick(articleIssue.article.key, getFavoriteArticlesIds()));
        holder.itemView.setTag(R.id.key_shadow_direction, 15);
    }

    // Methods

    public void setFavoriteArticles(List<IssueDetail.ArticleWithIssue> favoriteArticles) {
        // Replaces the contents entirely and signals a full data change instead of per-row
        // updates.
        this.favoriteArticles.clear();
        this.favoriteArticles.addAll(favoriteArticles);
        notifyDataSetChanged();
    }
}
