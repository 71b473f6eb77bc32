/*
 * RecyclerView adapter for a mixed list of about-page items. It maps each item's class to a view
 * type, inflates one layout per type, and fills rows through a typed ViewHolder.bind. Binding a
 * title or paragraph row also writes lineHeight and indent into the span and style factories held
 * by state. That means setContacts must supply state before any row is bound. setTextSizeScale
 * changes the scale and rebinds every row so sizes follow it.
 */
package com.elleto.grants.ui.about.contacts;

import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.util.ViewUtils;
import app.about.details.AboutContent;

import com.elleto.android.R;

import java.util.Collections;
import java.util.List;

public class ContactsAdapter extends RecyclerView.Adapter<ContactsAdapter.ViewHolder> {
    public static final int VIEW_TYPE_HEADER_IMAGE = 1;
    public static final int VIEW_TYPE_TITLE = 2;
    public static final int VIEW_TYPE_PARAGRAPH = 3;

    /**
     * Raw list of item objects, replaced as a whole by setContacts.
     */
    @NonNull
    public List items = Collections.emptyList();
    public AboutContent.Listeners state;
    /**
     * Multiplier for paragraph text and line height; it stays 0 until setTextSizeScale is called.
     * For example, 1.2 gives 19 × 1.2 = 22.8dp text and a 27dp × 1.2 line height in pixels.
     */
    public float textSizeScale;

    /**
     * Checks run in order. An item of any other class gets type 0 and falls to the default holder.
     */
    @Override
    public int getItemViewType(int position) {
        Object item = items.get(position);
        if (item instanceof AboutContent.PictureItem) return VIEW_TYPE_HEADER_IMAGE;
        if (item instanceof AboutContent.TitleItem) return VIEW_TYPE_TITLE;
        if (item instanceof AboutContent.TextItem) return VIEW_TYPE_PARAGRAPH;
        return 0;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        switch (viewType) {
            case VIEW_TYPE_HEADER_IMAGE:
                return new HeaderImageViewHolder(
                        inflater.inflate(R.layout.about_details_image_item, parent, false)
                );
            case VIEW_TYPE_TITLE:
                return new TitleViewHolder(
                        inflater.inflate(R.layout.about_details_title_item, parent, false)
                );
            case VIEW_TYPE_PARAGRAPH:
                return new ParagraphViewHolder(
                        inflater.inflate(R.layout.about_details_paragraph_item, parent, false)
                );
            // Type 0 gets a bare View, and the base bind does nothing with it.
            default:
                return new ViewHolder(new View(parent.getContext()));
        }
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // The first card casts its shadow in more directions than the following ones
        if (position == 0) {
            holder.itemView.setBackgroundResource(R.drawable.card_background_top);
            holder.itemView.setTag(R.id.key_shadow_direction, 7);
        } else {
            holder.itemView.setBackgroundResource(R.drawable.card_background_middle);
            holder.itemView.setTag(R.id.key_shadow_direction, 5);
        }
        // bind is called on the raw holder type. getItemViewType guarantees the holder matches the
        // item's class, so the unchecked cast holds.
        holder.bind(items.get(position));
        ViewUtils.setPressedHighlight(R.color.pressed_highlight_card, holder.itemView);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void setContacts(@NonNull List items, @NonNull AboutContent.Listeners state) {
        // Reference comparison: passing the same list object again, even after changing its
        // contents, neither refreshes the rows nor updates state.
        if (this.items != items) {
            this.items = items;
            this.state = state;
            notifyDataSetChanged();
        }
    }

    public class HeaderImageViewHolder extends ViewHolder<AboutContent.PictureItem> {

        public final ImageView headerImageView;

        public HeaderImageViewHolder(View v) {
            super(v);
            headerImageView = v.findViewById(R.id.about_details_image);
        }

        @Override
        public void bind(AboutContent.PictureItem item) {
            headerImageView.setImageResource(item.pictureRes);
        }


    }

    public class TitleViewHolder extends ViewHolder<AboutContent.TitleItem> {

        public final TextView titleView;

        public TitleViewHolder(View v) {
            super(v);
            titleView = v.findViewById(R.id.about_details_title);
        }

        @Override
        public void bind(AboutContent.TitleItem item) {
            titleView.setText(item.titleRes);
            // Shared state is overwritten on every bind, so the most recently bound title or
            // paragraph row decides the values. Both row types write identical values.
            state.spanFactory.lineHeight = (int) (textSizeScale * ViewUtils.dpToPx(itemView, 27.0F));
            state.styleFactory.indent = (int) ViewUtils.dpToPx(itemView, 24.0F);
        }
    }

    public class ParagraphViewHolder extends ViewHolder<AboutContent.TextItem> {

        public final TextView contentView;

        public ParagraphViewHolder(View v) {
            super(v);
            contentView = v.findViewById(R.id.about_details_desc);
            // LinkMovementMethod makes clickable spans in the text respond to taps.
            contentView.setMovementMethod(LinkMovementMethod.getInstance());
            // Returns an existing Spannable as-is instead of copying it. setText with
            // BufferType.SPANNABLE then keeps the item's own span objects.
            contentView.setSpannableFactory(new Spannable.Factory() {
                @NonNull
                @Override
                public Spannable newSpannable(CharSequence source) {
                    return (source instanceof Spannable)
                            ? (Spannable) source
                            : super.newSpannable(source);
                }
            });
        }

        @Override
        public void bind(AboutContent.TextItem item) {
            contentView.setText(item.text, TextView.BufferType.SPANNABLE);
            // Size is in dp, scaled from a base of 19.
            contentView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSizeScale * 19.0F);
            state.spanFactory.lineHeight = (int) (textSizeScale * ViewUtils.dpToPx(itemView, 27.0F));
            state.styleFactory.indent = (int) ViewUtils.dpToPx(itemView, 24.0F);
        }
    }

    /**
     * Base holder, generic over its item type. Its bind is a no-op for rows without content.
     */
    public static class ViewHolder<T> extends RecyclerView.ViewHolder {

        public ViewHolder(View v) {
            super(v);
        }

        public void bind(T item) {

        }
    }

    /**
     * An exact float comparison skips the notify when the value is unchanged. Otherwise, every row
     * from 0 to getItemCount() is rebound.
     */
    public void setTextSizeScale(float textSizeScale) {
        if (this.textSizeScale != textSizeScale) {
            this.textSizeScale = textSizeScale;
            notifyItemRangeChanged(0, getItemCount());
        }
    }

}
