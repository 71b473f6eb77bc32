/*
 * Stateless RxJava mapper from a FlagHolder to its enabled flag; PodcastsFragment uses INSTANCE to
 * turn the session stream into booleans.
 */
package app.ui.podcasts;

import app.data.model.FlagHolder;

import io.reactivex.functions.Function;

public final class FieldExtractor implements Function<FlagHolder, Boolean>
{

	private FieldExtractor()
	{

	}

	@Override
	public Boolean apply(final FlagHolder flagHolder) throws Exception
	{
		return flagHolder.enabled;
	}

	public static final FieldExtractor INSTANCE = new FieldExtractor();
}
