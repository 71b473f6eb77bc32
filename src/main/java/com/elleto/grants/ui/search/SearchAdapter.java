/*
 * Shows search results in a RecyclerView. Each row holds a nested list of headings and a label
 * that joins a formatted date with a suffix chosen by the article type. Rows are keyed by article
 * id so their ids stay stable. setArticles swaps in a new list and redraws every row. Row clicks
 * go to an optional listener, which receives the article's id and type.
 */
package com.elleto.grants.ui.search;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.util.ViewUtils;

import com.elleto.android.R;
import com.elleto.grants.data.views.ArticleSearch;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;
import java.util.TimeZone;

public class SearchAdapter extends RecyclerView.Adapter<SearchAdapter.ResultViewHolder> {
    /**
     * Holds the caller's list by reference, so changes made to it elsewhere only appear after a
     * notify call such as the one in setArticles.
     */
    public ArrayList<ArticleSearch> articles = new ArrayList<>();
    public OnArticleClickListener listener;
    /**
     * Built once in the constructor with US month names and UTC, so the printed day never shifts
     * with the device's time zone.
     */
    public SimpleDateFormat issueDateFormat;

    public SearchAdapter() {
        super();
        // getItemId returns each article's id, so ids must be unique within the list for stable
        // ids to hold.
        setHasStableIds(true);
        issueDateFormat = new SimpleDateFormat("MMMM d, yyyy", Locale.US);
        issueDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
    }

    public ArrayList<ArticleSearch> getArticles() {
        return articles;
    }

    @Override
    public long getItemId(int position) {
        return articles.get(position).id;
    }

    @Override
    public int getItemCount() {
        return articles.size();
    }

    @NonNull
    @Override
    public ResultViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        View view = layoutInflater.inflate(R.layout.item_search, parent, false);
        return new ResultViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ResultViewHolder holder, int position) {
        // A new layout manager and SearchTitleAdapter are made on every bind, so a recycled row
        // never keeps the headings of the article it showed before.
        holder.titleList.setLayoutManager(new LinearLayoutManager(holder.itemView.getContext()));
        SearchTitleAdapter titleAdapter = new SearchTitleAdapter();
        holder.titleList.setAdapter(titleAdapter);
        // "ADG" results list all their snippet headings, while every other type shows its title as
        // a one-item list.
        titleAdapter.setArticles("ADG".equals(articles.get(position).type) ?
                articles.get(position).snippetHeadings :
                Collections.singletonList(articles.get(position).title)
        );

        // The suffix is a fixed label for "ADG" and "Podcast", the volume and issue for
        // "newsletter", and empty otherwise. Comparisons are case-sensitive, and a null type gets
        // the empty suffix.
        String extraInfo;
        if ("ADG".equals(articles.get(position).type)) {
            extraInfo = holder.itemView.getContext().getString(R.string.search_label_adg);
        } else if ("Podcast".equals(articles.get(position).type)) {
            extraInfo = holder.itemView.getContext().getString(R.string.search_label_podcasts);
        } else if ("newsletter".equals(articles.get(position).type)) {
            extraInfo = holder.itemView.getContext().getString(R.string.search_article_format, articles.get(position).volume, articles.get(position).issue);
        } else {
            extraInfo = "";
        }
        holder.label.setText(holder.itemView.getContext().getString(
                R.string.search_label_format,
                issueDateFormat.format(articles.get(position).date),
                extraInfo
        ));
        // The listener is read when the tap happens, so one set after binding still receives
        // clicks, and a tap does nothing while it is null.
        holder.itemView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onArticleClick(
                        articles.get(position).id,
                        articles.get(position).type
                );
            }
        });
    }

    /**
     * Replaces the list reference and redraws every row, with no item-level diffing.
     */
    public void setArticles(ArrayList<ArticleSearch> articles) {
        this.articles = articles;
        notifyDataSetChanged();
    }

    public void setListener(OnArticleClickListener listener) {
        this.listener = listener;
    }

    public interface OnArticleClickListener {
        void onArticleClick(long articleId, String type);
    }

    public class ResultViewHolder extends RecyclerView.ViewHolder {
        public TitleRecyclerView titleList;
        public TextView label;

        public ResultViewHolder(View itemView) {
            super(itemView);
            titleList = itemView.findViewById(R.id.search_result_list);
            label = itemView.findViewById(R.id.search_result_label);
            // The pressed highlight is applied once per created view, not on each bind.
            ViewUtils.setPressedHighlight(R.color.pressed_highlight_main, itemView);
        }
    }
}
