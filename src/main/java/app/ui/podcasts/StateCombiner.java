/*
 * Stateless Function4 used by getPodcasts' combineLatest to pack status, podcast list, selected id
 * and title, in that order, into a PodcastsData.
 */
package app.ui.podcasts;

import app.data.entity.Resource;
import app.data.model.Podcast;

import io.reactivex.functions.Function4;

import java.util.List;

public final class StateCombiner implements Function4<Resource, List<Podcast>, Long, String, PodcastsData>
{

	private StateCombiner()
	{

	}

	@Override
	public PodcastsData apply(final Resource status, final List<Podcast> list, final Long position, final String title) throws Exception
	{
		return new PodcastsData(status, list, position, title);
	}

	public static final StateCombiner INSTANCE = new StateCombiner();
}
