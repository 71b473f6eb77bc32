/*
 * Snapshot of the player carried on the controller's state stream: a state code, position, start
 * time, source and, for finished tracks, a sequence number and title. The factories choose the
 * code. Only ofFinished draws a new sequence from the static counter, and PodcastsFragment
 * compares that number with its own last-seen value so that each finish opens its dialog once.
 */
package app.ui.podcasts;

public class PlaybackState
{

	/**
	 * Shared by all instances and pre-incremented in ofFinished, so the first finished state gets
	 * 1, the next 2, and so on.
	 */
	public static int sequenceCounter = 0;

	/**
	 * State code: 0 stopped, 1 playing, 4 finished
	 */
	public int state = 0;

	/**
	 * Current track position
	 */
	public int position;

	public long startTime = Long.MIN_VALUE;

	public String source = "";
	public int sequence;

	/**
	 * Track title shown when playback has finished
	 */
	public String title;

	public PlaybackState(final int state, final int position, final long startTime, final String source)
	{
		this(state, position, startTime, source, 0, null);
	}

	public PlaybackState(final int state, final int position, final long startTime, final String source,
	                     final int sequence, final String title)
	{
		this.state = state;
		this.position = position;
		this.startTime = startTime;
		this.sequence = sequence;
		this.title = title;
		this.source = source;
	}

	public static PlaybackState ofStopped(long time, String source, int position)
	{
		PlaybackState playbackState = new PlaybackState(0, position, time, source);
		return playbackState;
	}

	public static PlaybackState ofFinished(long time, String source, int lastPosition, String title)
	{
		PlaybackState playbackState = new PlaybackState(4, lastPosition, time, source, ++sequenceCounter,
				title);
		return playbackState;
	}

	public static PlaybackState ofPlaying(final long time, final String source, final int currentPosition)
	{
		PlaybackState playbackState = new PlaybackState(1, currentPosition, time, source);
		return playbackState;
	}
}
