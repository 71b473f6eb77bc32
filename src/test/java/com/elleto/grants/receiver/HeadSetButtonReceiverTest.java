/*
 * Sends headset-hook media-button broadcasts to a podcast that is already playing and checks how
 * the player service responds. A key down changes nothing, and each key up flips between playing
 * and paused. A press that arrives while the player controller singleton is unset still reaches
 * the service, through a newly built controller. Setup logs in, loads the podcasts, registers fake
 * media for the file so ShadowMediaPlayer can play it, and starts playback before the first press.
 */
package com.elleto.grants.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;

import app.data.model.Podcast;
import app.interactors.PodcastsInteractor;
import app.player.MusicPlayerController;

import com.elleto.grants.TestSupport;
import com.elleto.grants.utils.MusicPlayerService;

import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class HeadSetButtonReceiverTest {

    @Test
    public void headsetHookTogglesPlaybackAndWaitsForTheServiceBinding() throws Exception {
        TestSupport.login();
        MusicPlayerService service = TestSupport.playerService();
        PodcastsInteractor interactor = PodcastsInteractor.PodcastsHolder.instance;
        // Refreshes and then looks up remote id 73 on an io thread, and blocks until it is done;
        // the lookup runs only after the refresh completes.
        Podcast podcast = Single.fromCallable(() -> {
            interactor.refreshPodcasts().blockingAwait();
            return interactor.podcastDao.findByRemoteId(73);
        }).subscribeOn(Schedulers.io()).blockingGet();
        // ShadowMediaPlayer needs media info registered for this data source before it can play
        // it; the second argument is the preparation delay, and 0 means no delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(podcast.fileUrl),
                new ShadowMediaPlayer.MediaInfo((int) podcast.duration, 0));
        // Clears the singleton so the next getInstance builds a controller for this test's
        // application and service.
        MusicPlayerController.instance = null;
        MusicPlayerController.getInstance();
        // Drains the main looper so the work posted while the controller was built runs before
        // setState.
        shadowOf(Looper.getMainLooper()).idle();
        MusicPlayerController.getInstance().setState(podcast);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(service.isPlaying());

        // A key down is ignored; only key up toggles.
        press(KeyEvent.ACTION_DOWN);
        assertTrue(service.isPlaying());
        press(KeyEvent.ACTION_UP);
        assertFalse(service.isPlaying());
        // Successive releases alternate: paused, then playing, then paused again.
        press(KeyEvent.ACTION_UP);
        assertTrue(service.isPlaying());
        press(KeyEvent.ACTION_UP);
        assertFalse(service.isPlaying());

        // The main activity's onDestroy leaves the controller unset; the next press binds anew.
        MusicPlayerController.instance = null;
        press(KeyEvent.ACTION_UP);
        // This press leaves exactly one entry in the new controller's pendingCallbacks, and
        // playback resumed, so the toggle reached the service through the rebuilt controller.
        assertEquals(1, MusicPlayerController.instance.pendingCallbacks.size());
        assertTrue(service.isPlaying());
    }

    /**
     * Delivers the broadcast, then drains the main looper so the receiver has handled it before
     * the caller asserts.
     */
    private static void press(int action) {
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_MEDIA_BUTTON)
                .putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(action, KeyEvent.KEYCODE_HEADSETHOOK)));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
