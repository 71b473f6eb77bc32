/*
 * Turns one AboutInfo into the ordered rows the adapter shows: an optional picture, an optional
 * title, then text blocks parsed from the HTML. Parsing goes through ViewUtils.parseHtml, with
 * HtmlSpanListener collecting each text block and a tag lambda mapping a, i, em, u and b to spans.
 * Callbacks carries the span objects shared by one page and a link listener that can be set after
 * construction.
 */
package app.about.details2;

import android.content.Context;
import android.graphics.Typeface;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.core.content.res.ResourcesCompat;

import app.text.spans.FontSpan;
import app.text.spans.IndentSpan;
import app.text.spans.LineHeightFixSpan;
import app.text.spans.RunnableClickSpan;
import app.util.ViewUtils;

import com.elleto.android.R;
import com.elleto.grants.data.entities.AboutInformationType;
import com.elleto.grants.services.models.about_grants.AboutInfo;
import com.elleto.grants.utils.GrantsApplication;

import java.util.ArrayList;
import java.util.Locale;

public class AboutDetailsItems
{
	/**
	 * Rows in display order; entries are ImageItem, TitleItem or TextItem, hence the Object type.
	 */
	@NonNull
	public final ArrayList<Object> items = new ArrayList<>();

	@NonNull
	public final Callbacks callbacks;

	public static class Callbacks
	{
		public final LineHeightFixSpan fontStyle;

		public final IndentSpan spanStyle;

		/**
		 * Mutable and nullable: the fragment fills it after the items are built, and link spans
		 * read it only at click time, so a click before it is set does nothing.
		 */
		@Nullable
		public LinkListener linkListener;

		public Callbacks()
		{
			fontStyle = new LineHeightFixSpan();
			spanStyle = new IndentSpan();
		}
	}

	public AboutDetailsItems(@NonNull final AboutInfo aboutInfo, @NonNull final Callbacks callbacks)
	{
		this.callbacks = callbacks;
		// Text rows are collected separately so they land after the picture and title, even though
		// they are produced first.
		final ArrayList<Object> textItems = new ArrayList<>();

		if(!ViewUtils.isBlank(aboutInfo.getHtml()))
		{
			final HtmlSpanListener spanListener = new HtmlSpanListener(callbacks, textItems);
			final Context context = GrantsApplication.instance;
			// Returning null leaves a tag without a span; lowercasing with Locale.US makes the
			// match independent of case and device locale.
			ViewUtils.parseHtml(aboutInfo.getHtml(), spanListener, (tagName, attributes) -> {
				switch(tagName.toLowerCase(Locale.US))
				{
					case "a":
						String href = attributes.get("href");
						// An a tag whose href is missing or empty gets no click span.
						return ViewUtils.isEmpty(href) ? null : new RunnableClickSpan(() -> {
							LinkListener linkListener = callbacks.linkListener;
							if(linkListener != null)
							{
								linkListener.onLinkClick(href);
							}
						});
					case "i":
					case "em":
						return new FontSpan(ResourcesCompat.getFont(context, R.font.caslon540bt_italic));
					case "u":
						return new UnderlineSpan();
					case "b":
						return new StyleSpan(Typeface.BOLD);
					default:
						return null;
				}
			});

			// Mission pages get one extra newline row after their text.
			if(aboutInfo.getType() == AboutInformationType.ABOUT_MISSION)
			{
				textItems.add(new TextItem("\n"));
			}
		}

		// Picture and title ids are nullable; each row is added only when its id is present.
		if(aboutInfo.getPictureId() != null)
		{
			items.add(new ImageItem(aboutInfo.getPictureId()));
		}

		if(aboutInfo.getTitleId() != null)
		{
			items.add(new TitleItem(aboutInfo.getTitleId()));
		}

		items.addAll(textItems);
	}

	public interface LinkListener
	{
		void onLinkClick(final String url);
	}

	public static class ImageItem
	{
		@DrawableRes
		public final int imageRes;

		public ImageItem(@DrawableRes final int imageRes)
		{
			this.imageRes = imageRes;
		}
	}

	public static class TitleItem
	{
		@StringRes
		public final int titleRes;

		public TitleItem(@StringRes final int titleRes)
		{
			this.titleRes = titleRes;
		}
	}

	public static class TextItem
	{
		public final CharSequence text;

		public TextItem(final CharSequence text)
		{
			this.text = text;
		}
	}
}
