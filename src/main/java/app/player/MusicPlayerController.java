/*
 * Gives the app a single entry point to the music playback service: creating the controller starts
 * and binds the service, and commands are forwarded to the bound service. Title and position
 * queries made before binding are stored in pendingCallbacks and answered by PlayerConnection once
 * the service arrives. From then on, stateSubject is fed from the service's playback states.
 */
package app.player;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;

import app.data.model.Podcast;
import app.ui.podcasts.PlaybackState;

import com.elleto.grants.utils.GrantsApplication;
import com.elleto.grants.utils.MusicPlayerService;

import io.reactivex.SingleEmitter;
import io.reactivex.subjects.BehaviorSubject;

import java.util.ArrayList;
import java.util.List;

public class MusicPlayerController {

	public static MusicPlayerController instance;

	public MusicPlayerService service;
	public List <PendingCall> pendingCallbacks = new ArrayList <> ();
	public ServiceConnection connection;
	/**
	 * Starts as stopped with key Long.MIN_VALUE, the same value fetchPosition reports when no
	 * track is loaded.
	 */
	public BehaviorSubject<PlaybackState> stateSubject = BehaviorSubject.createDefault(PlaybackState.ofStopped(Long.MIN_VALUE, null, 0));

	public Podcast getPlaybackState() {
		return service != null ? service.currentTrack : null;
	}

	public void fetchTitle(SingleEmitter <String> emitter) throws Exception {
		if (service != null) {
			Podcast track = service.currentTrack;
			emitter.onSuccess(track != null ? track.title : "");
		} else {
			// Until binding completes, the title is read only when the connection runs the queued
			// call, and by then the service is set.
			pendingCallbacks.add(() -> {
				Podcast track = service.currentTrack;
				emitter.onSuccess(track != null ? track.title : "");
			});
		}
	}

	public void fetchPosition(SingleEmitter <Long> emitter) throws Exception {
		if (service != null) {
			Podcast track = service.currentTrack;
			emitter.onSuccess(track != null ? track.key : Long.MIN_VALUE);
		} else {
			pendingCallbacks.add(() -> {
				Podcast track = service.currentTrack;
				emitter.onSuccess(track != null ? track.key : Long.MIN_VALUE);
			});
		}
	}

	public static MusicPlayerController getInstance() {
		if (instance == null) {
			instance = new MusicPlayerController();
		}
		return instance;
	}

	public MusicPlayerController() {
		Intent serviceIntent = new Intent(GrantsApplication.instance, MusicPlayerService.class);
		connection = new PlayerConnection(this);

		// Starting the service before binding keeps it running after the binding goes away.
		GrantsApplication.instance.startService(serviceIntent);
		GrantsApplication.instance.bindService(serviceIntent, connection, Context.BIND_AUTO_CREATE);
	}

	public void seekTo(int position) {
		// Like the other commands, this needs the service to be bound; before that, service is
		// null.
		service.seekTo(position);
	}

	public void setState(Podcast track) {
		service.playTrack(track);
	}

	public void forward() {
		service.seekForward();
	}

	public void pause() {
		service.pause();
	}

	public void resume() {
		service.play();
	}

	public void play() {
		service.play();
	}

	public void stop() {
		service.stopPlayback();
	}

	public void rewind() {
		if (service.mediaPlayer != null) {
			// Jumps back 10000 ms; at 4000 ms the target is -6000, which is passed unchanged to
			// seekTo.
			service.seekTo(service.mediaPlayer.getCurrentPosition() - 10000);
		}
	}

	public interface PendingCall {
		void run();
	}

}
