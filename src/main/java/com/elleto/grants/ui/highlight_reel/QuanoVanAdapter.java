/*
 * Shows a list of QuanoVanItem entries as cards, each with a title and a spannable summary. An
 * item whose sortOrder is not Long.MIN_VALUE gets a whole-card click that passes its sortOrder to
 * the article listener. An item whose sortOrder is Long.MIN_VALUE gets no card click, and the
 * links inside its summary stay tappable. setItems swaps in a new list and rebinds every row.
 */
package com.elleto.grants.ui.highlight_reel;

import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.util.ViewUtils;
import app.quanovan.QuanoVanItem;

import com.elleto.android.R;

import java.util.Collections;
import java.util.List;

public class QuanoVanAdapter extends RecyclerView.Adapter<QuanoVanAdapter.ViewHolder> {

    public interface OnArticleClickListener {
        void onArticleClick(long id);

    }

    /**
     * Starts empty, so the list shows no rows until setItems is called.
     */
    public List<QuanoVanItem> items = Collections.emptyList();

    /**
     * May be null or set after binding, because the click handler reads this field only when a
     * card is tapped.
     */
    public OnArticleClickListener onArticleClickListener;

    public QuanoVanAdapter() {
        // Item ids come from QuanoVanItem.id, so ids must be unique within the list.
        setHasStableIds(true);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @NonNull
    @Override
    public QuanoVanAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        final LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        return new ViewHolder(inflater.inflate(R.layout.highlight_reel_list_item, parent, false));
    }

    @Override
    public long getItemId(int position) {
        return items.get(position).id;
    }

    @Override
    public void onBindViewHolder(@NonNull QuanoVanAdapter.ViewHolder holder, int position) {
        final QuanoVanItem item = items.get(position);

        holder.title.setText(item.title);

        // SPANNABLE keeps the summary's spans, such as links, and makes the text go through the
        // factory set in ViewHolder.
        holder.snippet.setText(item.summary, TextView.BufferType.SPANNABLE);

        // Long.MIN_VALUE marks an item without an article: its links stay clickable instead.
        holder.snippet.setMovementMethod(item.sortOrder != Long.MIN_VALUE ? null : LinkMovementMethod.getInstance());

        // The value handed to the listener is the item's sortOrder, not its id.
        final long articleId = item.sortOrder;

        // Holders are recycled, so passing null here clears a click handler left behind by an item
        // that was bound earlier.
        holder.itemView.setOnClickListener(articleId != Long.MIN_VALUE ? view -> {
            if (onArticleClickListener != null) {
                onArticleClickListener.onArticleClick(articleId);
            }
        } : null);
    }

    public void setOnArticleClickListener(OnArticleClickListener onArticleClickListener) {
        this.onArticleClickListener = onArticleClickListener;
    }

    public void setItems(List<QuanoVanItem> items) {
        this.items = items;
        // Keeps the caller's list as it is and rebinds every row; the stable ids let RecyclerView
        // match existing views by item id.
        notifyDataSetChanged();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView title;
        public TextView snippet;

        public ViewHolder(View itemView) {
            super(itemView);

            itemView.setTag(R.id.key_shadow_direction, 15);

            title = itemView.findViewById(R.id.article_title);
            snippet = itemView.findViewById(R.id.article_snippet);
            // Set before any text is bound, so each SPANNABLE setText in onBindViewHolder builds
            // its text through this factory.
            snippet.setSpannableFactory(ViewUtils.spannableFactory());

            ViewUtils.setPressedHighlight(R.color.pressed_highlight_card, itemView);
        }
    }
}
