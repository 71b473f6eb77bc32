/*
 * Value passed from the view model's combined stream to the fragment: load status, podcast list,
 * and the player's selected id and title, where an id of Long.MIN_VALUE means no selection.
 */
package app.ui.podcasts;

import app.data.entity.Resource;
import app.data.model.Podcast;

import java.util.List;

public class PodcastsData
{

	public final Resource status;
	public final List<Podcast> podcasts;
	public final long selectedId;
	public final String selectedTitle;

	public PodcastsData(final Resource status, final List<Podcast> podcasts, final long selectedId,
	                    final String selectedTitle)
	{
		this.status = status;
		this.podcasts = podcasts;
		this.selectedId = selectedId;
		this.selectedTitle = selectedTitle;
	}
}
