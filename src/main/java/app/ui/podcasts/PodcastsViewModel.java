/*
 * Backs the podcasts screen. getPodcasts builds one cached LiveData that combines the interactor's
 * load status, a Room query over the podcasts table, and the player's selected id and title. The
 * playback actions act on the shared MusicPlayerController: they call its bound service when there
 * is one, otherwise they queue a lambda on pendingCallbacks. resolveDisplayState reduces the
 * combined data to the Resource the fragment shows.
 */
package app.ui.podcasts;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.LiveDataReactiveStreams;
import androidx.lifecycle.ViewModel;
import androidx.room.RoomSQLiteQuery;
import androidx.room.RxRoom;

import app.data.entity.Resource;
import app.data.model.Podcast;
import app.interactors.PodcastsInteractor;
import app.player.MusicPlayerController;

import com.elleto.grants.data.dao.PodcastsDao_Impl;
import com.elleto.grants.data.dao.PodcastsQueryCallable;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Completable;
import io.reactivex.Flowable;
import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.schedulers.Schedulers;

import java.util.Collections;
import java.util.List;
import java.util.Objects;

public class PodcastsViewModel extends ViewModel implements PlaybackControls
{

	/**
	 * Built lazily by getPodcasts and reused afterwards, so the stream is set up once per view
	 * model.
	 */
	public LiveData<PodcastsData> podcastsLiveData;
	/**
	 * Assigned by PodcastsFragment, which maps getPodcasts() through resolveDisplayState.
	 */
	public LiveData<Resource> playerStateLiveData;
	@Override
	public void playEpisode(final Podcast selectedPodcast)
	{
		MusicPlayerController playbackController = MusicPlayerController.getInstance();
		// The controller has no current podcast, so the selected one is started.
		if (playbackController.getPlaybackState() == null)
		{
			if (playbackController.service != null)
			{
				playbackController.service.playTrack(selectedPodcast);
			}
			else
			{
				playbackController.pendingCallbacks.add(() -> playbackController.setState(selectedPodcast));
			}
		}
		else if (playbackController.getPlaybackState().key == selectedPodcast.key || Objects.equals(playbackController.getPlaybackState().title, selectedPodcast.title))
		{
			// The same podcast, matched by key or by title, is toggled; without a service
			// isPlaying counts as false, so play() is queued rather than pause().
			boolean isPlaying;
			if (playbackController.service != null)
				isPlaying = playbackController.service.isPlaying();
			else
				isPlaying = false;

			if (!isPlaying)
			{
				if (playbackController.service != null)
					playbackController.service.play();
				else
					playbackController.pendingCallbacks.add(() -> playbackController.play());
			}
			else
			{
				if (playbackController.service != null)
					playbackController.service.pause();
				else
					playbackController.pendingCallbacks.add(() -> playbackController.pause());
			}
		}
		else
		{
			// A different podcast replaces the current one.
			if (playbackController.service != null)
				playbackController.service.playTrack(selectedPodcast);
			else
				playbackController.pendingCallbacks.add(() -> playbackController.setState(selectedPodcast));
		}

	}


	@Override
	public void seekTo(final int progress)
	{

		MusicPlayerController playbackController = MusicPlayerController.getInstance();
		// The same service-or-queue choice as playEpisode, with progress passed unchanged.
		if (playbackController.service != null)
		{
			playbackController.service.seekTo(progress);
		}
		else
		{
			playbackController.pendingCallbacks.add(() -> playbackController.seekTo(progress));
		}
	}

	public LiveData<PodcastsData> getPodcasts()
	{
		if (podcastsLiveData == null)
		{
			PodcastsInteractor interactor = PodcastsInteractor.PodcastsHolder.instance;
			// defer builds the query and sources and starts a refresh on each subscription, which
			// LiveDataReactiveStreams makes whenever the LiveData becomes active again.
			Flowable<PodcastsData> flowable = Flowable.defer(() -> {
				Flowable<Resource> statusFlowable = interactor.state.toFlowable(BackpressureStrategy.LATEST);
				PodcastsDao_Impl dao = (PodcastsDao_Impl) interactor.podcastDao;
				// Zero bind arguments; RxRoom re-runs the callable each time the podcasts table is
				// invalidated.
				RoomSQLiteQuery query = RoomSQLiteQuery.acquire("select * from podcasts", 0);
				Flowable<List<Podcast>> podcastsFlowable = RxRoom.createFlowable(dao.database, new String[]{"podcasts"},
						new PodcastsQueryCallable(dao, query))
						.subscribeOn(Schedulers.io());
				MusicPlayerController idController = MusicPlayerController.getInstance();
				// A Single emits once, so the selected id and title are read from the controller
				// once per subscription and then reused as status and list change.
				Flowable<Long> selectedIdFlowable = Single.create(
						(SingleEmitter<Long> emitter) -> idController.fetchPosition(emitter)).toFlowable();
				MusicPlayerController titleController = MusicPlayerController.getInstance();
				Flowable<String> selectedTitleFlowable = Single.create(
						(SingleEmitter<String> emitter) -> titleController.fetchTitle(emitter)).toFlowable();
				// Fire-and-forget refresh on the io scheduler; the screen sees its effects only
				// through interactor.state and the table flowable.
				Completable.defer(() -> interactor.refreshPodcasts()).subscribeOn(Schedulers.io()).subscribe();
				// combineLatest emits nothing until all four sources have emitted; any error ends
				// the stream with one PodcastsData holding an info Resource with the message, an
				// empty list and no selection.
				return Flowable.combineLatest(statusFlowable, podcastsFlowable, selectedIdFlowable,
						selectedTitleFlowable, StateCombiner.INSTANCE)
						.onErrorReturn(e -> new PodcastsData(Resource.info(e.getMessage()),
								Collections.emptyList(), Long.MIN_VALUE, null));
			}).subscribeOn(Schedulers.io());
			podcastsLiveData = LiveDataReactiveStreams.fromPublisher(flowable);
		}
		return podcastsLiveData;
	}

	public static Resource resolveDisplayState(PodcastsData podcastsData)
	{
		// Returns the status when the list is empty or the status has an id, otherwise
		// Resource.EMPTY; e.g. a loaded list with an id-less status yields EMPTY.
		final boolean empty = podcastsData.podcasts.size() == 0;
		Resource status = podcastsData.status;
		if (empty || status.hasId())
		{
			return status;
		}
		return Resource.EMPTY;
	}

}
