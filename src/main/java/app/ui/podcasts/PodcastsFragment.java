/*
 * Podcast list screen with an inline player bar, all wired in onActivityCreated. The toolbar
 * depends on the session flag. The RecyclerView is filled from PodcastsViewModel.getPodcasts() and
 * scrolled to the requested or currently selected podcast. The player bar follows
 * MusicPlayerController's state stream, and its buttons call the bound service or queue work on
 * the controller's pendingCallbacks when no service is attached. A second LiveData mapped from the
 * podcasts stream drives the progress dialog, snackbars and one-shot message dialogs;
 * lastFinishedSequence and lastSelectedIndex keep dialogs from repeating.
 */
package app.ui.podcasts;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.LiveDataReactiveStreams;
import androidx.lifecycle.Transformations;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.data.model.Podcast;
import app.interactors.AuthInteractor;
import app.player.MusicPlayerController;
import app.router.RouterViewModel;
import app.ui.common.ConfirmDialog;
import app.ui.common.SpacingItemDecoration;
import app.ui.util.ScrollTitleAnimator;
import app.ui.util.SpannedTextUtils;

import app.util.ViewUtils;

import com.elleto.android.R;
import com.elleto.grants.ui.AppRoutes;
import com.elleto.grants.ui.podcasts.PodcastsAdapter;
import com.elleto.grants.ui.widget.ProgressDialog;
import com.elleto.grants.utils.MusicPlayerService;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Objects;
import java.util.TimeZone;

import widget.shadow.ChildShadowDecoration;
import widget.shadow.NinePatchShadow;
import widget.shadow.ShadowFactory;

public final class PodcastsFragment extends Fragment
{

	/**
	 * Static so it outlives fragment recreation; a finished-state dialog opens only when
	 * PlaybackState.sequence exceeds it.
	 */
	public static int lastFinishedSequence;

	public PodcastsAdapter adapter;
	public RecyclerView recyclerView;
	public ProgressDialog.Helper progressDialog = new ProgressDialog.Helper(this);
	public View playerView;
	/**
	 * Resource id whose message dialog was last shown by this instance; starts at 0.
	 */
	public int lastSelectedIndex;
	public PodcastsViewModel viewModel;

	public RouterViewModel navigator;

	public ScrollTitleAnimator scrollHelper;

	@Override
	public void onSaveInstanceState(@NonNull final Bundle outState)
	{
		// scrollHelper exists only on tablets, so on phones the "scrolled" key is never written.
		if (scrollHelper != null)
		{
			outState.putBoolean("scrolled", scrollHelper.scrolled);
		}
	}

	@Nullable
	@Override
	public View onCreateView(final LayoutInflater inflater, @Nullable final ViewGroup container,
	                         @Nullable final Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.fragment_podcasts, container, false);
		return view;
	}

	@Override
	public void onActivityCreated(@Nullable final Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);

		View view = Objects.requireNonNull(getView());
		Context context = view.getContext();
		viewModel = new ViewModelProvider(this).get(PodcastsViewModel.class);

		navigator = RouterViewModel.forFragment(this);
		Bundle arguments = getArguments();
		// Long.MIN_VALUE means no podcast was requested, the same sentinel that selectedId uses.
		long requestedId = arguments != null ? arguments.getLong("focusedPodcast", Long.MIN_VALUE) :
				Long.MIN_VALUE;
		// When true, the toolbar setup below gets false even for a logged-in user.
		boolean openedFromSearch = arguments != null && arguments.getBoolean("openedFromSearch", false);

		Toolbar toolbar = view.findViewById(R.id.podcast_toolbar);
		toolbar.setNavigationOnClickListener(v -> navigator.handleBack());
		// LATEST keeps only the newest session flag if the main thread falls behind; the LiveData
		// subscribes only while this fragment is an active observer.
		Flowable<Boolean> authFlowable = AuthInteractor.Holder.INSTANCE.observeSession()
				.map(FieldExtractor.INSTANCE)
				.toFlowable(BackpressureStrategy.LATEST);
		LiveData<Boolean> isAuthenticated = LiveDataReactiveStreams.fromPublisher(authFlowable);
		isAuthenticated.observe(this, loggedIn -> ViewUtils.setupToolbar(toolbar, navigator, AppRoutes.hubTag, "Podcast",
				loggedIn != null && loggedIn && !openedFromSearch));

		recyclerView = view.findViewById(R.id.recycler_view_podcast);

		if (ViewUtils.isTablet(getContext()))
		{
			TextView title = view.findViewById(R.id.podcast_toolbar_title);
			View logo = view.findViewById(R.id.podcast_toolbar_logo);
			scrollHelper = new ScrollTitleAnimator(recyclerView, toolbar,
					title, logo, ScrollTitleAnimator.wasScrolled(savedInstanceState));
		}

		// A dimension resource id, which SpacingItemDecoration resolves itself.
		int offset = R.dimen.common_item_offset;
		SpacingItemDecoration spacing = new SpacingItemDecoration(context, offset);
		recyclerView.addItemDecoration(spacing);

		int color = SpannedTextUtils.resolveAttrData(context, R.attr.colorBackgroundCard);
		NinePatchShadow shadow = ShadowFactory.fromStyle(context, R.style.CardShadow);
		recyclerView.addItemDecoration(new ChildShadowDecoration(shadow, color));
		adapter = new PodcastsAdapter(viewModel);
		LinearLayoutManager layoutManager = new LinearLayoutManager(context);
		recyclerView.setLayoutManager(layoutManager);

		viewModel.getPodcasts()
				.observe(this, pair -> {
					if (pair == null)
					{
						return;
					}
					adapter.setPodcasts(pair.podcasts);
					// The adapter is attached on the first non-null list, so the RecyclerView has
					// no adapter until data arrives.
					if (recyclerView.getAdapter() == null)
					{
						recyclerView.setAdapter(adapter);
					}
					// A restored fragment ignores the requested id and follows the player's
					// selection; e.g. opened with focusedPodcast 42, the first creation scrolls to
					// 42, while after rotation it scrolls to selectedId.
					boolean restored = savedInstanceState != null;
					if (requestedId != Long.MIN_VALUE && !restored)
					{
						int index = adapter.getPodcastPosition(requestedId);
						recyclerView.scrollToPosition(index);
					}
					else
					{
						if (pair.selectedId != Long.MIN_VALUE)
						{
							int index = adapter.getPodcastPosition(pair.selectedId);
							// An id lookup that returns position 0 is retried by selectedTitle,
							// and the title's position is used instead.
							if (index == 0)
							{
								index = adapter.getPodcastPosition(pair.selectedTitle);
							}
							recyclerView.scrollToPosition(index);
						}
					}
				});


		playerView = view.findViewById(R.id.podcast_player);

		TextView playerName = view.findViewById(R.id.podcast_player_name);
		TextView playerDuration = view.findViewById(R.id.podcast_player_progress);
		TextView playerTimeLeft = view.findViewById(R.id.podcast_player_duration);
		ImageView playButton = view.findViewById(R.id.podcast_player_play);
		View playerBackward = view.findViewById(R.id.podcast_player_playback);
		View playerForward = view.findViewById(R.id.podcast_player_forward);
		SeekBar progressBar = view.findViewById(R.id.podcast_player_seekbar);
		// The seek bar only displays progress and is never enabled here, so it cannot be dragged.
		progressBar.setEnabled(false);

		Flowable<PlaybackState> stateFlowable =
				MusicPlayerController.getInstance().stateSubject.toFlowable(BackpressureStrategy.LATEST);
		LiveData<PlaybackState> stateLiveData =
				LiveDataReactiveStreams.fromPublisher(stateFlowable);
		stateLiveData.observe(this, playbackState -> {
			if (playbackState == null)
			{
				return;
			}
			adapter.setPlayingState(playbackState);
			// 4: finished
			if (playbackState.state == 4)
			{
				// Sequences only grow, so a redelivered finished state is skipped; e.g. with 3
				// recorded, sequence 3 shows nothing, while sequence 4 shows the title dialog and
				// records 4.
				if (playbackState.sequence > lastFinishedSequence)
				{
					lastFinishedSequence = playbackState.sequence;
					ConfirmDialog.showMessage(this, playbackState.title);
				}
			}
			// 0: stopped
			else if (playbackState.state == 0)
			{
				playerView.setVisibility(View.GONE);
			}
			else
			{
				// 1: playing
				int buttonRes = playbackState.state == 1 ? R.drawable.ic_pause_big :
						R.drawable.ic_play_big;
				// 2: pause icon with controls disabled
				if (playbackState.state != 2)
				{
					playButton.setImageDrawable(AppCompatResources.getDrawable(view.getContext(), buttonRes));
					playButton.setEnabled(true);
					playerForward.setEnabled(true);
					playerBackward.setEnabled(true);
				}
				else
				{
					// Replaces the play icon chosen above, which buttonRes held because state 2 is
					// not 1.
					buttonRes = R.drawable.ic_pause_big;
					playButton.setImageDrawable(AppCompatResources.getDrawable(view.getContext(), buttonRes));
					playButton.setEnabled(false);
					playerForward.setEnabled(false);
					playerBackward.setEnabled(false);
				}


				// The podcast comes from the controller, not from the state, so the bar is hidden
				// whenever the controller has none, even for a playing state.
				Podcast podcast = MusicPlayerController.getInstance()
						.getPlaybackState();

				if (podcast != null)
				{
					playerView.setVisibility(View.VISIBLE);
					long duration = podcast.duration;
					long progress = playbackState.position;
					SimpleDateFormat format = new SimpleDateFormat("mm:ss", Locale.US);
					// UTC stops the epoch-based Date from shifting by the local offset; e.g.
					// duration 125400 ms rounds to 125000 and position 30600 to 31000, leaving
					// 94000 ms, shown as -01:34.
					format.setTimeZone(TimeZone.getTimeZone("UTC"));
					// remaining time, both values rounded to whole seconds
					playerTimeLeft.setText(String.format("-%s",
							format.format(new Date((duration + 500L) / 1000L * 1000L - (progress + 500L) / 1000L * 1000L))));
					playerDuration.setText(ViewUtils.formatDuration((long) playbackState.position));
					playerName.setText(podcast.title);

					// The max is the duration in the same milliseconds as the position, so the bar
					// fills in proportion to elapsed time.
					progressBar.setMax((int) podcast.duration);
					progressBar.setProgress(playbackState.position);
				}
				else
				{
					playerView.setVisibility(View.GONE);
				}
			}
			adapter.setPlayingState(playbackState);
		});

		// Sends the controller's current podcast to playEpisode, which toggles it because it
		// matches itself.
		playButton.setOnClickListener(v ->
		{
			Podcast podcast = MusicPlayerController.getInstance()
					.getPlaybackState();
			viewModel.playEpisode(podcast);
		});

		// With a bound service this seeks the media player directly; without one,
		// controller.rewind() is queued on pendingCallbacks.
		playerBackward.setOnClickListener(v ->
		{
			MusicPlayerController controller = MusicPlayerController.getInstance();
			MusicPlayerService service = controller.service;
			if (service != null)
			{
				// Any exception from the player or the state subject is printed and not rethrown.
				try
				{
					if (service.mediaPlayer != null)
					{
						// jump back 10 seconds
						service.mediaPlayer.seekTo(service.mediaPlayer.getCurrentPosition() - 10000);
						// Republishes the new position at once, keeping the previous state code,
						// start time and source; sequence and title fall back to 0 and null.
						service.playbackState.onNext(new PlaybackState(service.playbackState.getValue().state,
								service.mediaPlayer.getCurrentPosition(), service.playbackState.getValue().startTime,
								service.playbackState.getValue().source));
					}
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
			else
			{
				controller.pendingCallbacks.add(() -> controller.rewind());
			}
		});

		playerForward.setOnClickListener(v ->
		{
			MusicPlayerController controller = MusicPlayerController.getInstance();
			MusicPlayerService service = controller.service;
			if (service != null)
			{
				// Unlike rewind, the forward jump is delegated entirely to the service's
				// seekForward.
				service.seekForward();
			}
			else
			{
				controller.pendingCallbacks.add(() -> controller.forward());
			}
		});

		// Created once per view model, so a recreated fragment reuses the same mapped LiveData and
		// its upstream stream.
		if (viewModel.playerStateLiveData == null)
		{
			viewModel.playerStateLiveData =
					Transformations.map(viewModel.getPodcasts(), PodcastsViewModel::resolveDisplayState);
		}
		viewModel.playerStateLiveData.observe(this, resource -> {
			if (resource == null)
			{
				return;
			}
			// The dialog follows resource.loading on every emission, network errors included.
			progressDialog.setVisible(resource.loading);
			if (resource.isNetworkError())
			{
				navigator.showSnackbar(resource.getErrorMessage(), null);
			}
			else
			{
				if (resource.hasId())
				{
					// Each distinct id shows its message once per fragment instance; repeated
					// emissions with the same id are ignored.
					if (lastSelectedIndex != resource.id)
					{
						lastSelectedIndex = resource.id;
						ConfirmDialog.showMessage(this, resource.getErrorMessage());
					}
				}
			}
		});
	}


}
