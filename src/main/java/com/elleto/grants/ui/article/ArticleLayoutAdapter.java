/*
 * Lays out one article as a RecyclerView of mixed item objects: getItemViewType maps each item's
 * class to a view type, onCreateViewHolder builds the holder for that type, and onBindViewHolder
 * gives the holder a back-reference to the adapter before calling its bind. Holders read the
 * shared textSizeScale to size their text. The paragraph, image and ad holders also go through the
 * ArticleSettings passed with setItems, for line metrics and for opening links. Article and
 * content clicks flow out through the two listener interfaces. No rows appear until setItems has
 * supplied a list and setTextSizeScale a non-zero scale.
 */
package com.elleto.grants.ui.article;

import android.content.res.Configuration;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.interactors.AdsInteractor;
import app.data.model.TextBundle;
import app.article.ArticleContent;
import app.text.spans.CustomTypefaceSpan;

import app.util.ViewUtils;
import app.logging.Logger;

import com.elleto.android.R;
import com.elleto.grants.data.remote.AdsResponse;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public final class ArticleLayoutAdapter extends RecyclerView.Adapter<ArticleLayoutAdapter.ViewHolder> {

    /**
     * Types start at 1; an item of any other class gets type 0 and a blank placeholder view.
     */
    public static final int VIEW_TYPE_HEADER = 1;
    public static final int VIEW_TYPE_PARAGRAPH = 2;
    public static final int VIEW_TYPE_IMAGE = 3;
    public static final int VIEW_TYPE_FOOTER = 4;
    public static final int VIEW_TYPE_RELATED = 5;
    public static final int VIEW_TYPE_SUB_HEADER = 6;
    public static final int VIEW_TYPE_AD = 7;

    public static SimpleDateFormat sharedHeaderDateFormat;
    /**
     * Created on first use and then shared by every header: full month name, unpadded day and
     * four-digit year, with US month names and UTC, so the shown day does not shift with the
     * device time zone.
     */
    public static SimpleDateFormat getHeaderDateFormat() {
        if(sharedHeaderDateFormat == null) {
            sharedHeaderDateFormat = new SimpleDateFormat("MMMM d, yyyy", Locale.US);
            sharedHeaderDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        }

        return sharedHeaderDateFormat;
    }

    /**
     * Base holder for every row type. T is the item class its bind expects, and the default bind
     * does nothing, which leaves the type-0 placeholder blank.
     */
    public static class ViewHolder<T> extends RecyclerView.ViewHolder {
        /**
         * Set by onBindViewHolder on every bind; getTextSizeScale and both trigger methods read
         * through it, so they work only after the holder has been bound.
         */
        public ArticleLayoutAdapter adapter;

        public ViewHolder(View view, int shadowKey) {
            super(view);
            // Stores shadowKey as a view tag under key_shadow_direction; each subclass passes its
            // own fixed value.
            view.setTag(R.id.key_shadow_direction, shadowKey);
        }

        public float getTextSizeScale() {
            return adapter.textSizeScale;
        }

        public void bind(T item) {}

        /**
         * Listeners are looked up when the click happens; with none set, the click is dropped.
         */
        public void triggerArticleClick(long id1, long id2, boolean fromFooter) {
            if(adapter.onArticleClickListener != null) {
                adapter.onArticleClickListener.onArticleClick(id1, id2, fromFooter);
            }
        }

        public void triggerContentClick() {
            if(adapter.onContentClickListener != null) {
                adapter.onContentClickListener.onContentClick();
            }
        }
    }

    /**
     * Raw list of item objects whose classes decide their row types.
     */
    public List items = Collections.emptyList();
    /**
     * Multiplier for every text size in dp; it is 0 until setTextSizeScale, which keeps all rows
     * hidden.
     */
    public float textSizeScale;
    public OnArticleClickListener onArticleClickListener;
    public OnContentClickListener onContentClickListener;
    /**
     * Settings for the current items, replaced only together with a new list in setItems.
     */
    public ArticleContent.ArticleSettings state;

    @Override
    public int getItemCount() {
        // Nothing is shown until a text size scale has been set
        if(textSizeScale == 0f) {
            return 0;
        }

        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Mapping by class: DateInfo to header, TitleText to paragraph, Labels to image,
        // Timestamps to footer, SourceRange to related, BodyText to sub header, RowId to ad.
        Object item = items.get(position);
        if(item instanceof ArticleContent.DateInfo) {
            return VIEW_TYPE_HEADER;
        } else if(item instanceof ArticleContent.TitleText) {
            return VIEW_TYPE_PARAGRAPH;
        } else if(item instanceof ArticleContent.Labels) {
            return VIEW_TYPE_IMAGE;
        } else if(item instanceof ArticleContent.Timestamps) {
            return VIEW_TYPE_FOOTER;
        } else if(item instanceof ArticleContent.SourceRange) {
            return VIEW_TYPE_RELATED;
        } else if(item instanceof ArticleContent.BodyText) {
            return VIEW_TYPE_SUB_HEADER;
        } else if(item instanceof ArticleContent.RowId) {
            return VIEW_TYPE_AD;
        }

        return 0;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // The back-reference must be set before bind, since binds read the scale, settings and
        // listeners through it.
        holder.adapter = this;
        holder.bind(items.get(position));
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        switch(viewType) {
            case VIEW_TYPE_HEADER: {
                return new HeaderViewHolder(inflate(parent, R.layout.article_layout_header));
            }

            case VIEW_TYPE_PARAGRAPH: {
                return new ParagraphViewHolder(inflate(parent, R.layout.article_layout_paragraph));
            }

            case VIEW_TYPE_IMAGE: {
                return new ImageViewHolder(inflate(parent, R.layout.article_layout_image));
            }

            case VIEW_TYPE_FOOTER: {
                return new FooterViewHolder(inflate(parent, R.layout.article_layout_footer));
            }

            case VIEW_TYPE_RELATED: {
                return new RelatedViewHolder(inflate(parent, R.layout.article_layout_related));
            }

            case VIEW_TYPE_SUB_HEADER: {
                return new SubHeaderViewHolder(inflate(parent, R.layout.article_layout_sub_header));
            }

            case VIEW_TYPE_AD: {
                return new AdViewHolder(inflate(parent, R.layout.article_layout_ad));
            }

            default: {
                // Unknown types get an empty View tagged with the value 0.
                return new ViewHolder(new View(parent.getContext()), 0);
            }
        }
    }

    private View inflate(ViewGroup parent, @LayoutRes final int layout) {
        return LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
    }

    public void setItems(final List items, ArticleContent.ArticleSettings state) {
        // Compared by reference: passing the same list object again does nothing, even if its
        // contents changed, and the new state is then ignored too.
        if(this.items != items) {
            this.items = items;
            this.state = state;
            notifyDataSetChanged();
        }
    }

    public void setTextSizeScale(float textSizeScale) {
        // Exact float compare, so setting the same scale again skips the rebind. The field is set
        // before notifying, so getItemCount already counts rows under the new scale.
        if(this.textSizeScale != textSizeScale) {
            this.textSizeScale = textSizeScale;
            notifyItemRangeChanged(0, getItemCount());
        }
    }

    public interface OnArticleClickListener {
        void onArticleClick(long startId, long endId, boolean fromFooter);
    }

    /**
     * Every row is rebound after the listener changes.
     */
    public void setOnArticleClickListener(OnArticleClickListener listener) {
        onArticleClickListener = listener;
        notifyItemRangeChanged(0, getItemCount());
    }

    public interface OnContentClickListener {
        void onContentClick();
    }

    public void setOnContentClickListener(OnContentClickListener listener) {
        onContentClickListener = listener;
        notifyItemRangeChanged(0, getItemCount());
    }

    /**
     * Shows one of two stub layouts: the issue block when the item has text, otherwise the adg
     * block. Each stub's inflate listener fills the matching TextView fields the first time that
     * stub is made visible.
     */
    public static class HeaderViewHolder extends ViewHolder<ArticleContent.DateInfo> {
        public final ViewStub issueLayout;
        public final ViewStub adgLayout;

        public TextView issueTitleView;
        public TextView issueDateView;
        public TextView adgSourceView;
        public TextView adgDateView;

        public HeaderViewHolder(View view) {
            super(view, 7);

            issueLayout = view.findViewById(R.id.article_layout_header_issue);
            adgLayout = view.findViewById(R.id.article_layout_header_adg);

            issueLayout.setOnInflateListener((stub, inflated) -> {
                issueTitleView = inflated.findViewById(R.id.article_layout_header_issue_title);
                issueDateView = inflated.findViewById(R.id.article_layout_header_issue_date);
            });

            adgLayout.setOnInflateListener((stub, inflated) -> {
                adgSourceView = inflated.findViewById(R.id.article_layout_header_adg_source);
                adgDateView = inflated.findViewById(R.id.article_layout_header_adg_date);
            });
        }

        @Override
        public void bind(final ArticleContent.DateInfo info) {
            // Making a stub VISIBLE inflates it on first use and fires its listener, so these two
            // calls must run before the text views below are touched. The stub left GONE is not
            // inflated, and its fields stay null.
            issueLayout.setVisibility(info.hasText ? View.VISIBLE : View.GONE);
            adgLayout.setVisibility(!info.hasText ? View.VISIBLE : View.GONE);

            SimpleDateFormat format = getHeaderDateFormat();
            String dateString = format.format(info.date);
            if(info.hasText) {
                // Title size is 29 dp times the scale, for example 43.5 dp at scale 1.5.
                issueTitleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 29 * getTextSizeScale());
                issueTitleView.setText(info.text);
                issueTitleView.requestLayout();

                // The header resource string is filled with the author, source name and formatted
                // date, in that order.
                issueDateView.setText(itemView.getContext().getString(R.string.article_header_issue, info.author,
                        info.sourceName, dateString));
            } else {
                adgSourceView.setText(info.labelRes);
                adgDateView.setText(dateString);
            }
        }
    }

    /**
     * Row for TitleText items: spanned text with tappable links, drawn in the holder's own italic
     * and roman fonts.
     */
    public static class ParagraphViewHolder extends ViewHolder<ArticleContent.TitleText> {
        public final TextView contentView;
        public final CustomTypefaceSpan.TypefaceProvider fontProvider;

        public ParagraphViewHolder(View view) {
            super(view, 5);

            contentView = view.findViewById(R.id.article_layout_paragraph_content);
            // LinkMovementMethod makes link spans respond to taps, while a tap elsewhere on the
            // text reports a content click.
            contentView.setMovementMethod(LinkMovementMethod.getInstance());
            contentView.setSpannableFactory(ViewUtils.spannableFactory());
            contentView.setOnClickListener((t) -> triggerContentClick());

            // Returns the italic face for ITALIC or BOLD_ITALIC and the roman face for any other
            // style, loaded from this view's context.
            fontProvider = (textStyle) -> {
                if (textStyle == Typeface.ITALIC || textStyle == Typeface.BOLD_ITALIC) {
                    return ResourcesCompat
                            .getFont(contentView.getContext(), R.font.caslon540bt_italic);
                } else {
                    return ResourcesCompat.getFont(contentView.getContext(),
                            R.font.caslon540bt_roman);
                }
            };
        }

        @Override
        public void bind(final ArticleContent.TitleText titleText) {
            // Writes line height and indent into the shared settings object, so adapter.state must
            // have come with setItems before any paragraph binds. The values are 27 dp and 24 dp
            // times the scale, cast to whole pixels after conversion; at scale 1.2 that is 32.4 dp
            // and 28.8 dp.
            ArticleContent.ArticleSettings settings = adapter.state;
            settings.textSettings.lineHeight =
                    (int) ViewUtils.dpToPx(itemView, 27 * getTextSizeScale());
            settings.colorSettings.indent =
                    (int) ViewUtils.dpToPx(itemView, 24 * getTextSizeScale());

            Spannable content = titleText.titleText;
            // Every typeface span in the text is pointed at this holder's provider before the text
            // is set, so the spans draw with the fonts chosen above.
            CustomTypefaceSpan[] spans = content.getSpans(0, content.length(), CustomTypefaceSpan.class);
            for (CustomTypefaceSpan span : spans) {
                span.typefaceProvider = fontProvider;
            }

            // Paragraph text is 19 dp times the scale.
            contentView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 19 * getTextSizeScale());
            contentView.setText(content, TextView.BufferType.SPANNABLE);
            contentView.requestLayout();
        }
    }

    /**
     * Row for BodyText items, bound like a paragraph but with a different font pair, at 22 dp
     * times the scale, and with no changes to the shared settings.
     */
    public static class SubHeaderViewHolder extends ViewHolder<ArticleContent.BodyText> {
        public final TextView textView;
        public final CustomTypefaceSpan.TypefaceProvider fontProvider;

        public SubHeaderViewHolder(View view) {
            super(view, 5);

            textView = view.findViewById(R.id.article_layout_sub_header_text);
            textView.setMovementMethod(LinkMovementMethod.getInstance());
            textView.setSpannableFactory(ViewUtils.spannableFactory());
            textView.setOnClickListener((t) -> triggerContentClick());

            fontProvider = (textStyle) -> {
                if (textStyle == Typeface.ITALIC || textStyle == Typeface.BOLD_ITALIC) {
                    return ResourcesCompat.getFont(textView.getContext(),
                            R.font.caslon3ltstd_italic);
                } else {
                    return ResourcesCompat.getFont(textView.getContext(),
                            R.font.caslon3ltstd_roman);
                }
            };
        }

        @Override
        public void bind(final ArticleContent.BodyText bodyText) {
            Spannable content = bodyText.bodyText;
            CustomTypefaceSpan[] spans = content.getSpans(0, content.length(), CustomTypefaceSpan.class);
            for (CustomTypefaceSpan span : spans) {
                span.typefaceProvider = fontProvider;
            }

            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 22 * getTextSizeScale());
            textView.setText(content, TextView.BufferType.SPANNABLE);
            textView.requestLayout();
        }
    }

    /**
     * Row for Labels items: title is the image source, subtitle the content description, and
     * footer an optional link.
     */
    public static class ImageViewHolder extends ViewHolder<ArticleContent.Labels> {
        public ArticleContent.Labels item;
        public final ImageView contentView;

        public ImageViewHolder(View view) {
            super(view, 5);

            contentView = view.findViewById(R.id.article_layout_image_content);
            // With a non-empty footer, a tap opens it through the settings' url listener; before
            // the first bind, or with no footer, it reports a content click.
            contentView.setOnClickListener((t) -> {
                if(item != null && !ViewUtils.isEmpty(item.footer)) {
                    adapter.state.listener.onUrl(item.footer);
                } else {
                    triggerContentClick();
                }
            });
        }

        @Override
        public void bind(ArticleContent.Labels item) {
            this.item = item;
            ViewUtils.glideWith(contentView.getContext())
                    .load(item.title)
                    .centerInside()
                    .into(contentView);

            contentView.setContentDescription(item.subtitle);
        }
    }

    /**
     * Row for RowId items, showing an ad picked from the AdsInteractor singleton's shared state
     * for the row's page id.
     */
    public static class AdViewHolder extends ViewHolder<ArticleContent.RowId> {

        public final ImageView imageView;

        public AdViewHolder(View view) {
            super(view, 5);

            imageView = view.findViewById(R.id.article_layout_ad_image);
        }

        @Override
        public void bind(ArticleContent.RowId item) {
            AdsInteractor ads = AdsInteractor.InstanceHolder.instance;
            long rowId = item.rowId;
            AdsResponse response = ads.response;
            TextBundle ad;
            // No response means no ad. A row whose id matches the previous page reuses the
            // previous ad, and because that check comes first, it wins if both page ids match. A
            // row matching the current page gets the current ad, and any other row gets none.
            if(response != null) {
                if(rowId == ads.previousPageId) {
                    ad = ads.previousAd;
                } else if(ads.currentPageId == rowId) {
                    // The swipe ad is picked once, based on the updated swipe count
                    if(!ads.currentAdPicked) {
                        ads.currentAdPicked = true;
                        // Example: with swipeCount at 4, the first bind of the current page raises
                        // it to 5 and asks getAdIndex(5); an index outside the ad list gives no
                        // ad. Later binds of that page reuse currentAd without counting again.
                        int adIndex = ads.getAdIndex(++ads.swipeCount);
                        ads.currentAd = adIndex >= 0 && adIndex < ads.ads.size()
                                ? ads.ads.get(adIndex) : null;
                        // The logged index is computed again for the already raised count.
                        Logger.debug("AdsInteractor",
                                "swipeCount=" + ads.swipeCount + "; adIndex=" + ads.getAdIndex(ads.swipeCount));
                    }
                    ad = ads.currentAd;
                } else {
                    ad = null;
                }
            } else {
                ad = null;
            }

            String url = null;
            if(ad != null) {
                Configuration config = imageView.getResources().getConfiguration();
                // Image choice: a smallest width under 600 dp uses second; wider screens use
                // fourth in landscape and third otherwise, so a 720 dp device in portrait loads
                // third.
                int width = config.smallestScreenWidthDp;
                boolean rotated = config.orientation == Configuration.ORIENTATION_LANDSCAPE;
                if(width < 600) {
                    url = ad.second;
                } else if(rotated) {
                    url = ad.fourth;
                } else {
                    url = ad.third;
                }
            }

            // A null or empty url hides the image, and no click listener is set for it.
            boolean validUrl = !ViewUtils.isEmpty(url);
            imageView.setVisibility(validUrl ? View.VISIBLE : View.GONE);
            if(validUrl) {
                ViewUtils.glideWith(imageView.getContext())
                        .load(url)
                        .centerInside()
                        .into(imageView);

                // Copied to a local so the lambda captures the chosen ad; first is the target
                // passed to onUrl on tap.
                TextBundle clicked = ad;
                imageView.setOnClickListener((v) ->
                        adapter.state.listener.onUrl(clicked.first));
            }
        }
    }

    /**
     * Row for SourceRange items: startLabel as the title, and endLabel as the snippet, which is
     * hidden when empty.
     */
    public static class RelatedViewHolder extends ViewHolder<ArticleContent.SourceRange> {

        public final TextView titleView;
        public final TextView snippetView;

        public RelatedViewHolder(View view) {
            super(view, 15);

            titleView = view.findViewById(R.id.article_layout_related_title);
            snippetView = view.findViewById(R.id.article_layout_related_snippet);
            ViewUtils.setPressedHighlight(R.color.pressed_highlight_card,
                    view);
        }

        @Override
        public void bind(ArticleContent.SourceRange info) {
            titleView.setText(info.startLabel);
            if(!TextUtils.isEmpty(info.endLabel)) {
                snippetView.setVisibility(View.VISIBLE);
                snippetView.setText(info.endLabel);
            } else {
                snippetView.setVisibility(View.GONE);
            }

            // Replaced on every bind, so a tap reports this item's startId and endId, with
            // fromFooter false.
            itemView.setOnClickListener((v) ->
                    triggerArticleClick(info.startId, info.endId, false));
        }
    }

    /**
     * Footer for Timestamps items with next and previous article buttons; a zero endTime or
     * lastSeen hides that button.
     */
    public static class FooterViewHolder extends ViewHolder<ArticleContent.Timestamps> {

        public final Button nextArticleButton;
        public final Button prevArticleButton;
        public final TextView footerTitleView;
        public final View footerDivider;
        public ArticleContent.Timestamps item;

        public FooterViewHolder(View view) {
            super(view, 13);

            nextArticleButton = view.findViewById(R.id.article_layout_footer_next_article);
            prevArticleButton = view.findViewById(R.id.article_layout_footer_prev_article);
            footerTitleView = view.findViewById(R.id.article_layout_footer_title);
            footerDivider = view.findViewById(R.id.article_layout_footer_divider);

            Drawable chevron = AppCompatResources.getDrawable(view.getContext(),
                    R.drawable.article_layout_next_chevron);
            nextArticleButton.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, chevron,
                    null);
            // Reads item at tap time, so this listener, set once, serves every later bind; before
            // the first bind, taps are ignored. Next reports startTime with endTime, and previous
            // reports startTime with lastSeen, both flagged as from the footer.
            nextArticleButton.setOnClickListener((v) -> {
                if(item != null) {
                    triggerArticleClick(item.startTime, item.endTime, true);
                }
            });

            Drawable prevChevron = AppCompatResources.getDrawable(view.getContext(),
                    R.drawable.article_layout_prev_chevron);
            prevArticleButton.setCompoundDrawablesRelativeWithIntrinsicBounds(prevChevron,
                    null, null, null);
            prevArticleButton.setOnClickListener((v) -> {
                if(item != null) {
                    triggerArticleClick(item.startTime, item.lastSeen, true);
                }
            });
        }

        @Override
        public void bind(ArticleContent.Timestamps item) {
            this.item = item;
            nextArticleButton.setVisibility(item.endTime != 0 ? View.VISIBLE : View.GONE);
            prevArticleButton.setVisibility(item.lastSeen != 0 ? View.VISIBLE : View.GONE);

            // Title and divider hide only when both buttons are hidden; for example, a non-zero
            // endTime with lastSeen 0 shows only the next button, along with the title and
            // divider.
            if(nextArticleButton.getVisibility() == View.GONE &&
                    prevArticleButton.getVisibility() == View.GONE) {
                footerTitleView.setVisibility(View.GONE);
                footerDivider.setVisibility(View.GONE);
            } else {
                footerTitleView.setVisibility(View.VISIBLE);
                footerDivider.setVisibility(View.VISIBLE);
            }
        }
    }
}
