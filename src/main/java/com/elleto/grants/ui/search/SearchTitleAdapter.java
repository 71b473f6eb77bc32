/*
 * Lists the heading strings of one search result row, turning each HTML string into plain text.
 * setArticles swaps the list and redraws all rows.
 */
package com.elleto.grants.ui.search;

import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.util.ViewUtils;

import com.elleto.android.R;

import java.util.ArrayList;
import java.util.List;

public class SearchTitleAdapter extends RecyclerView.Adapter<SearchTitleAdapter.TitleViewHolder> {
    /**
     * Starts empty, so the count is zero until setArticles is called.
     */
    public List<String> titles = new ArrayList<>();

    @Override
    public int getItemCount() {
        return titles.size();
    }

    @NonNull
    @Override
    public TitleViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        View view = layoutInflater.inflate(R.layout.item_search_title, parent, false);
        return new TitleViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull TitleViewHolder holder, int position) {
        // Html.fromHtml parses the markup and toString drops the styling, so only plain text
        // reaches the view.
        holder.title.setText(
                Html.fromHtml(ViewUtils.toStringOrEmpty((CharSequence) titles.get(position))).toString()
        );
    }

    /**
     * Keeps the given list by reference, and this adapter only reads it, so the immutable
     * singleton list passed by SearchAdapter works here.
     */
    public void setArticles(List<String> articles) {
        titles = articles;
        notifyDataSetChanged();
    }

    public class TitleViewHolder extends RecyclerView.ViewHolder {
        public TextView title;

        public TitleViewHolder(@NonNull View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.search_result_title);
        }
    }
}
