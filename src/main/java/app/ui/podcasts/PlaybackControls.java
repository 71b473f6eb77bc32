/*
 * Playback actions implemented by PodcastsViewModel: start or toggle an episode, and seek.
 */
package app.ui.podcasts;

import app.data.model.Podcast;

public interface PlaybackControls
{

	void playEpisode(Podcast podcast);

	void seekTo(int progress);
}
