/*
 * Receives each plain text block from the HTML parser and appends it as a TextItem to the shared
 * list, styled with the span objects from Callbacks.
 */
package app.about.details2;

import android.text.Spannable;
import android.text.SpannableStringBuilder;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.ui.html.HtmlOutput;

import java.util.ArrayList;

public final class HtmlSpanListener implements HtmlOutput
{
	@NonNull
	public final AboutDetailsItems.Callbacks callbacks;

	@NonNull
	public final ArrayList<Object> items;

	/**
	 * True until the first onText call, so the first block never receives the indent span.
	 */
	public boolean firstSpan;

	public HtmlSpanListener(final AboutDetailsItems.Callbacks callbacks, final ArrayList<Object> items)
	{
		this.callbacks = callbacks;
		this.items = items;
		this.firstSpan = true;
	}

	@Override
	public void onText(final SpannableStringBuilder textBuilder, final boolean appendNewline)
	{
		// INCLUSIVE_EXCLUSIVE makes text later inserted at the start of the block fall inside the
		// line-height span as well.
		textBuilder.setSpan(callbacks.fontStyle, 0, textBuilder.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		// Every block except the first one gets the extra indent span
		if(!firstSpan && !appendNewline)
		{
			textBuilder.setSpan(callbacks.spanStyle, 0, textBuilder.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		}
		items.add(new AboutDetailsItems.TextItem(textBuilder));
		firstSpan = false;
	}


	/**
	 * Styled text and images produce no rows for this screen.
	 */
	@Override
	public void onStyledText(final int indentSize,
			final SpannableStringBuilder textBuilder,
			final boolean appendNewline) { }

	@Override
	public void onImage(final String src, int indentLeft, int indentTop, @Nullable String alt) { }
}
