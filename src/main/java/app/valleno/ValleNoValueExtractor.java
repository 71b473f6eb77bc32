/*
 * Shared RxJava function that extracts the enabled flag from a FlagHolder; it maps the session
 * stream for the toolbar.
 */
package app.valleno;

import app.data.model.FlagHolder;

import io.reactivex.functions.Function;

public final class ValleNoValueExtractor implements Function
{
	public static final ValleNoValueExtractor INSTANCE = new ValleNoValueExtractor();

	@Override
	public final Object apply(Object value)
	{
		return ((FlagHolder) value).enabled;
	}

	private ValleNoValueExtractor()
	{
	}
}
