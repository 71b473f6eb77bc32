/*
 * Receives the bound music service, hands it to the owning controller, runs its queued queries and
 * then subscribes the controller's state subject to the service's playback states.
 */
package app.player;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import app.logging.Logger;

import com.elleto.grants.utils.MusicPlayerService;

public class PlayerConnection implements ServiceConnection {
	public final MusicPlayerController owner;

	public PlayerConnection(MusicPlayerController owner) {
		this.owner = owner;
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		MusicPlayerService.LocalBinder binder = (MusicPlayerService.LocalBinder) service;
		owner.service = binder.getService();

		// Queued calls run only after the service is set, because each one reads it.
		if (owner.pendingCallbacks != null && owner.pendingCallbacks.size() != 0) {
			for (MusicPlayerController.PendingCall call : owner.pendingCallbacks) {
				call.run();
			}
		}

		owner.service.playbackState.subscribe(owner.stateSubject);
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		Logger.error("asd", "MainActivity onServiceDisconnected");
	}
}
