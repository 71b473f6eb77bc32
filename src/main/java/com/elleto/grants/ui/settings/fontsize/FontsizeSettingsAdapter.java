/*
 * Previews article text at a chosen scale. Each ExampleTextItem maps to a view type, the matching
 * holder inflates an article layout, and bind sets the text size to a base dip size times
 * textSizeScale. setExampleText replaces both the list and the scale and then redraws every row,
 * so all visible rows share one scale.
 */
package com.elleto.grants.ui.settings.fontsize;

import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.elleto.android.R;

import java.util.ArrayList;
import java.util.List;

public class FontsizeSettingsAdapter extends RecyclerView.Adapter<FontsizeSettingsAdapter.ViewHolder> {

    /**
     * Unknown items get this type, which onCreateViewHolder turns into a blank View.
     */
    public static final int VIEW_TYPE_UNDEFINED = 0;
    public static final int VIEW_TYPE_HEADER = 1;
    public static final int VIEW_TYPE_PARAGRAPH = 2;

    public List<ExampleTextItem> exampleText = new ArrayList<>();
    /**
     * Multiplier applied to the base sizes, where 1 gives the standard size.
     */
    public float textSizeScale = 1f;

    @Override
    public int getItemCount() {
        return exampleText.size();
    }

    @Override
    public int getItemViewType(int position) {
        // CONTENT and HEADER are the only constants, so the default branch is reached only if new
        // ones are added.
        switch (exampleText.get(position)) {
            case CONTENT:
                return VIEW_TYPE_PARAGRAPH;
            case HEADER:
                return VIEW_TYPE_HEADER;
            default:
                return VIEW_TYPE_UNDEFINED;
        }
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.bind(exampleText.get(position));
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        switch (viewType) {
            case VIEW_TYPE_HEADER:
                return new HeaderViewHolder(layoutInflater.inflate(R.layout.article_layout_header_issue, parent, false));
            case VIEW_TYPE_PARAGRAPH:
                return new ParagraphViewHolder(layoutInflater.inflate(R.layout.article_layout_paragraph, parent, false));
        }
        // Fallback for any other view type: an empty View wrapped in the base ViewHolder, whose
        // bind does nothing.
        return new ViewHolder(new View(parent.getContext()));
    }

    /**
     * The list and the scale are set together because holders read textSizeScale during bind.
     */
    public void setExampleText(@NonNull List<ExampleTextItem> exampleText, float textSizeScale) {
        this.exampleText = exampleText;
        this.textSizeScale = textSizeScale;
        notifyDataSetChanged();
    }

    /**
     * Generic base class. onBindViewHolder calls bind through the raw type, so the subclass
     * overrides taking ExampleTextItem are the ones that run.
     */
    public static class ViewHolder<T> extends RecyclerView.ViewHolder {
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
        }

        public void bind(T item) {}
    }

    /**
     * Base title size in dip. For example, a scale of 1.2 gives 29 × 1.2 = 34.8 dip.
     */
    private static final float HEADER_TITLE_TEXT_SIZE_STANDARD = 29f;

    /**
     * An inner class rather than a static one, so bind can read the adapter's current
     * textSizeScale.
     */
    public class HeaderViewHolder extends ViewHolder<ExampleTextItem> {
        public final TextView titleView;
        public final TextView dateView;

        public HeaderViewHolder(@NonNull View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.article_layout_header_issue_title);
            dateView = itemView.findViewById(R.id.article_layout_header_issue_date);
            // Selection is turned off so the preview text cannot be highlighted.
            titleView.setTextIsSelectable(false);
        }

        @Override
        public void bind(ExampleTextItem item) {
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, HEADER_TITLE_TEXT_SIZE_STANDARD * textSizeScale);
            titleView.setText(item.getRes());
            // The article layout's date line has no use in the preview, so it is hidden.
            dateView.setVisibility(View.GONE);
        }
    }

    /**
     * Base paragraph size in dip. For example, a scale of 0.8 gives 19 × 0.8 = 15.2 dip.
     */
    private static final float CONTENT_TEXT_SIZE_STANDARD = 19f;

    public class ParagraphViewHolder extends ViewHolder<ExampleTextItem> {
        public final TextView contentView;
        public ParagraphViewHolder(@NonNull View itemView) {
            super(itemView);
            contentView = itemView.findViewById(R.id.article_layout_paragraph_content);
            contentView.setTextIsSelectable(false);
        }

        @Override
        public void bind(ExampleTextItem item) {
            contentView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, CONTENT_TEXT_SIZE_STANDARD * textSizeScale);
            // Always shows the content example string, which is the same resource that CONTENT
            // carries.
            contentView.setText(R.string.settings_fontsize_content_example);
        }
    }
}
