/*
 * Toggles playback from the headset hook button through the shared MusicPlayerController: a
 * playing service is paused, anything else is told to play, and with no service the matching
 * controller call is queued in pendingCallbacks.
 */
package com.elleto.grants.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;

import app.player.MusicPlayerController;

import com.elleto.grants.utils.MusicPlayerService;

public class HeadSetButtonReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        KeyEvent event = intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
        // Only key-up is handled, so one press, which sends down then up, toggles once.
        if(event.getAction() == KeyEvent.ACTION_UP && event.getKeyCode() == KeyEvent.KEYCODE_HEADSETHOOK){
            MusicPlayerService currentService = MusicPlayerController.getInstance().service;
            // A missing service counts as not playing, so that case takes the play branch.
            boolean isPlaying = currentService != null && currentService.isPlaying();
            MusicPlayerController controller = MusicPlayerController.getInstance();
            if(isPlaying){
                MusicPlayerService service = controller.service;
                // The service is read again here, so the queued pause is reached only if it became
                // null after the check above.
                if(service != null){
                    service.pause();
                }
                else{
                    // No service available yet: queue the action
                    controller.pendingCallbacks.add(() -> controller.pause());
                }
            }
            else{
                MusicPlayerService service = controller.service;
                if(service != null){
                    service.play();
                }
                else{
                    // No service available yet: queue the action
                    controller.pendingCallbacks.add(() -> controller.play());
                }
            }
        }
    }
}
