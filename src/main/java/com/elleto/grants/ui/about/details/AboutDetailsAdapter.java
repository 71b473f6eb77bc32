/*
 * Shows an about-details screen as a RecyclerView list of header images, titles and paragraphs,
 * picking each row's layout from the class of its item. setAboutDetailsItems supplies both the
 * item list and a shared Callbacks object. It must run before any title or paragraph row binds,
 * because those holders write line height and indent into that object on every bind.
 * setTextSizeScale scales paragraph text and the stored line height, then rebinds all rows when
 * the value changes. The holders are inner classes, so they read the adapter's current scale and
 * state directly.
 */
package com.elleto.grants.ui.about.details;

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
import app.about.details2.AboutDetailsItems;
import app.about.details2.AboutDetailsItems.ImageItem;
import app.about.details2.AboutDetailsItems.TextItem;
import app.about.details2.AboutDetailsItems.TitleItem;

import com.elleto.android.R;

import java.util.Collections;
import java.util.List;

/**
 * Adapter for the about details list.
 */
public final class AboutDetailsAdapter extends RecyclerView.Adapter<AboutDetailsAdapter.ViewHolder> {

    public static final int VIEW_TYPE_HEADER_IMAGE = 1;
    public static final int VIEW_TYPE_TITLE = 2;
    public static final int VIEW_TYPE_PARAGRAPH = 3;

    /**
     * Raw list of mixed item objects; getItemViewType tells them apart only through instanceof
     * checks.
     */
    public List items = Collections.emptyList();
    /**
     * Multiplies the paragraph text size and the shared line height; it stays 0 until
     * setTextSizeScale sets it.
     */
    public float textSizeScale;
    /**
     * Null until setAboutDetailsItems runs; title and paragraph binds write into it.
     */
    public AboutDetailsItems.Callbacks state;

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        Object item = items.get(position);
        if (item instanceof ImageItem) {
            return VIEW_TYPE_HEADER_IMAGE;
        }
        if (item instanceof TitleItem) {
            return VIEW_TYPE_TITLE;
        }
        if (item instanceof TextItem) {
            return VIEW_TYPE_PARAGRAPH;
        }
        // Items of any other class get type 0, which matches no constant and falls to the default
        // case of onCreateViewHolder, an empty View whose bind does nothing.
        return 0;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // setup card border and shadow edge flags
        if (position == 0) {
            // Set on every bind because a recycled holder can move between the first position and
            // a later one; the first row gets the top card background and every other row the
            // middle one.
            holder.itemView.setBackgroundResource(R.drawable.card_background_top);
            holder.itemView.setTag(R.id.key_shadow_direction, 7);
        }
        else {
            holder.itemView.setBackgroundResource(R.drawable.card_background_middle);
            holder.itemView.setTag(R.id.key_shadow_direction, 5);
        }

        holder.bind(items.get(position));
        ViewUtils.setPressedHighlight(R.color.pressed_highlight_card, holder.itemView);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
        switch (viewType) {
            case VIEW_TYPE_HEADER_IMAGE:
                return new HeaderImageViewHolder(
                        inflater.inflate(R.layout.about_details_image_item, viewGroup, false)
                );
            case VIEW_TYPE_TITLE:
                return new TitleViewHolder(
                        inflater.inflate(R.layout.about_details_title_item, viewGroup, false)
                );
            case VIEW_TYPE_PARAGRAPH:
                return new ParagraphViewHolder(
                        inflater.inflate(R.layout.about_details_paragraph_item, viewGroup, false)
                );
            default:
                return new ViewHolder<>(new View(viewGroup.getContext()));
        }
    }

    public void setAboutDetailsItems(@NonNull List items, @NonNull AboutDetailsItems.Callbacks state) {
        // Only the reference is compared, so a new list with equal contents still triggers a full
        // refresh, while a mutated copy of the same list does not; state is replaced only together
        // with a new list.
        if (this.items != items) {
            this.items = items;
            this.state = state;
            notifyDataSetChanged();
        }
    }

    public void setTextSizeScale(float textSizeScale) {
        if (this.textSizeScale != textSizeScale) {
            this.textSizeScale = textSizeScale;
            // Rebinds every row so paragraphs pick up the new text size and the shared line height
            // is recomputed; nothing happens when the scale is unchanged.
            notifyItemRangeChanged(0, getItemCount());
        }
    }

    /**
     * Base holder with a no-op bind, used as is for the empty fallback row of an unknown type.
     */
    public static class ViewHolder<T> extends RecyclerView.ViewHolder {

        public ViewHolder(View itemView) {
            super(itemView);
        }

        public void bind(T t) {
            // override in subclass
        }
    }

    public class HeaderImageViewHolder extends ViewHolder<ImageItem> {

        public final ImageView headerImageView;

        public HeaderImageViewHolder(View itemView) {
            super(itemView);
            headerImageView = itemView.findViewById(R.id.about_details_image);
        }

        @Override
        public void bind(ImageItem imageItem) {
            headerImageView.setImageResource(imageItem.imageRes);
        }
    }

    public class TitleViewHolder extends ViewHolder<TitleItem> {

        public final TextView titleView;

        public TitleViewHolder(View itemView) {
            super(itemView);
            this.titleView = itemView.findViewById(R.id.about_details_title);
        }

        @Override
        public void bind(TitleItem titleItem) {
            String title = itemView.getContext().getString(titleItem.titleRes);
            // Newlines in the string resource become spaces, so the title shows without forced
            // line breaks.
            title = title.replace("\n", " ");
            titleView.setText(title);

            // update the shared text metrics
            state.fontStyle.lineHeight = (int) (textSizeScale * ViewUtils.dpToPx(itemView, 27));
            // Only the line height is scaled, not the indent, and the int cast truncates: a scale
            // of 1.5 on 81 px gives 121.5, stored as 121.
            state.spanStyle.indent = (int) ViewUtils.dpToPx(itemView, 24);
        }
    }

    public class ParagraphViewHolder extends ViewHolder<TextItem> {
        public final TextView contentView;

        public ParagraphViewHolder(View itemView) {
            super(itemView);
            this.contentView = itemView.findViewById(R.id.about_details_desc);

            // enable clicks for link spans
            contentView.setMovementMethod(LinkMovementMethod.getInstance());

            // reuse a given Spannable instead of copying it
            contentView.setSpannableFactory(new Spannable.Factory() {
                @Override
                public Spannable newSpannable(CharSequence source) {
                    // A Spannable is returned as is, so the TextView keeps the item's own text
                    // object and its spans; any other CharSequence goes to the default factory,
                    // which builds a new Spannable.
                    if (source instanceof Spannable) {
                        return (Spannable) source;
                    }
                    return super.newSpannable(source);
                }
            });
        }

        @Override
        public void bind(TextItem textItem) {
            // The SPANNABLE buffer type routes the text through the factory set in the
            // constructor.
            contentView.setText(textItem.text, TextView.BufferType.SPANNABLE);
            // Paragraph size is 19 dip times the scale, e.g. 19 × 1.2 = 22.8 dip.
            contentView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 19 * textSizeScale);

            // Same values as in the title bind; whichever row binds last leaves them in the shared
            // state.
            state.fontStyle.lineHeight = (int) (textSizeScale * ViewUtils.dpToPx(itemView, 27));
            state.spanStyle.indent = (int) ViewUtils.dpToPx(itemView, 24);
        }
    }
}
