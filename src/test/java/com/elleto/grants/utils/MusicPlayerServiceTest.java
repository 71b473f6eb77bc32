/*
 * Robolectric tests that drive MusicPlayerController and check the effect on MusicPlayerService
 * and its shadowed MediaPlayer. start logs in and takes the service from TestSupport. It then
 * loads podcast 72 through PodcastsInteractor and registers media info for that podcast's URL with
 * ShadowMediaPlayer. Finally it drops the controller singleton, so that each test's getInstance
 * builds a fresh one. The tests idle the main looper after each controller call, so that binding,
 * preparing and progress updates run before the assertions. They cover playback in the foreground
 * with its notification, each controller action, and the messages for stream errors.
 */
package com.elleto.grants.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import app.data.model.Podcast;
import app.interactors.PodcastsInteractor;
import app.player.MusicPlayerController;
import app.router.Router;
import app.ui.podcasts.PodcastsFragment;
import app.ui.podcasts.PodcastsViewModel;

import com.elleto.android.R;
import com.elleto.grants.TestSupport;
import com.elleto.grants.ui.main.MainActivityLight;

import java.io.IOException;
import java.time.Duration;

import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class MusicPlayerServiceTest {
    private MusicPlayerService service;
    private Podcast podcast;

    @Before
    public void start() throws Exception {
        TestSupport.login();
        service = TestSupport.playerService();
        PodcastsInteractor interactor = PodcastsInteractor.PodcastsHolder.instance;
        // Refreshing and then looking up by remote id run on an io thread, and blockingGet makes
        // the test wait for the found Podcast.
        podcast = Single.fromCallable(() -> {
            interactor.refreshPodcasts().blockingAwait();
            return interactor.podcastDao.findByRemoteId(72);
        }).subscribeOn(Schedulers.io()).blockingGet();
        // The MediaInfo gives the shadow player the podcast's duration and a preparation delay of
        // 0, so the track prepares as soon as the looper runs.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(podcast.fileUrl),
                new ShadowMediaPlayer.MediaInfo((int) podcast.duration, 0));
        // Without this reset, getInstance would return a controller left over from an earlier
        // test, bound to that test's service.
        MusicPlayerController.instance = null;
    }

    @Test
    public void controllerBindsTheServiceWhichStreamsInTheForegroundAndItsNotificationOpensPodcasts() {
        // playEpisode starts the service through an intent, which the shadow application records
        // for getNextStartedService.
        new PodcastsViewModel().playEpisode(podcast);
        MusicPlayerController controller = MusicPlayerController.getInstance();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(MusicPlayerService.class.getName(), started.getComponent().getClassName());
        // The binding completes only when queued main-looper work runs. Only then does
        // controller.service point at the test's service.
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(service, controller.service);
        assertEquals(DataSource.toDataSource(podcast.fileUrl), shadowOf(service.mediaPlayer).getDataSource());
        assertTrue(service.isPlaying());

        // One second of virtual playback must be reported as state 1, position 1000 ms and a
        // startTime equal to podcast.key.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(1, controller.stateSubject.getValue().state);
        assertEquals(1000, controller.stateSubject.getValue().position);
        assertEquals(podcast.key, controller.stateSubject.getValue().startTime);

        // The last foreground notification must carry the podcast title, be marked ongoing, and
        // sit on a channel of high importance.
        Notification notification = shadowOf(service).getLastForegroundNotification();
        assertEquals(podcast.title, notification.extras.getString(Notification.EXTRA_TITLE));
        assertTrue((notification.flags & Notification.FLAG_ONGOING_EVENT) != 0);
        assertEquals(NotificationManager.IMPORTANCE_HIGH, service.getSystemService(NotificationManager.class)
                .getNotificationChannel(notification.getChannelId()).getImportance());

        // getSavedIntent reads the intent wrapped in the notification's PendingIntent. Launching
        // MainActivityLight with it must make PodcastsFragment the active route, focused on this
        // podcast's key.
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        MainActivityLight activity = Robolectric.buildActivity(MainActivityLight.class, tap).setup().get();
        assertTrue(TestSupport.await(() -> active(activity) instanceof PodcastsFragment));
        assertEquals(podcast.key, active(activity).requireArguments().getLong("focusedPodcast"));
    }

    @Test
    public void controllerActionsReachTheirServiceActions() {
        MusicPlayerController controller = MusicPlayerController.getInstance();
        // Binding has to finish before setState can reach the service.
        shadowOf(Looper.getMainLooper()).idle();
        controller.setState(podcast);
        shadowOf(Looper.getMainLooper()).idle();
        controller.pause();
        assertFalse(service.isPlaying());
        assertEquals(3, service.playbackState.getValue().state);
        controller.play();
        assertTrue(service.isPlaying());
        controller.forward();
        // No virtual time passes between these calls. forward records a pending seek of 10000 and
        // rewind records one of -10000, while seekTo passes 500 through unchanged.
        assertEquals(10000, shadowOf(service.mediaPlayer).getPendingSeek());
        controller.rewind();
        assertEquals(-10000, shadowOf(service.mediaPlayer).getPendingSeek());
        controller.seekTo(500);
        assertEquals(500, shadowOf(service.mediaPlayer).getPendingSeek());
        controller.stop();
        // stop clears the track, releases the player to null, reports state 0 and takes the
        // service out of the foreground.
        assertNull(service.currentTrack);
        assertNull(service.mediaPlayer);
        assertEquals(0, service.playbackState.getValue().state);
        assertTrue(shadowOf(service).isForegroundStopped());
    }

    @Test
    public void streamErrorsFinishWithTheirMessage() {
        MusicPlayerController.getInstance();
        shadowOf(Looper.getMainLooper()).idle();
        // failWith shows the mapping from error extra to message: MEDIA_ERROR_IO gives the
        // no-internet text, and MEDIA_ERROR_MALFORMED gives the generic error text.
        assertEquals(service.getString(R.string.internet_not_available_alert_msg), failWith(MediaPlayer.MEDIA_ERROR_IO));
        assertEquals(service.getString(R.string.an_error_occurred_msg), failWith(MediaPlayer.MEDIA_ERROR_MALFORMED));

        // A track the player cannot open finishes with the error instead of staying in loading.
        ShadowMediaPlayer.addException(DataSource.toDataSource(podcast.fileUrl), new IOException("no such file"));
        // Playing the track with the exception registered must end in state 4 with the generic
        // message, and the service must leave the foreground.
        MusicPlayerController.getInstance().setState(podcast);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(4, MusicPlayerController.getInstance().stateSubject.getValue().state);
        assertEquals(service.getString(R.string.an_error_occurred_msg), MusicPlayerController.getInstance().stateSubject.getValue().title);
        assertTrue(shadowOf(service).isForegroundStopped());
    }

    /**
     * Replaces the media info for the same URL with one that raises an error at 500 ms, carrying
     * the given extra. One second of idling passes that point. The method then requires state 4
     * and returns the title the controller reports, which carries the error message.
     */
    private String failWith(int extra) {
        ShadowMediaPlayer.MediaInfo media = new ShadowMediaPlayer.MediaInfo((int) podcast.duration, 0);
        media.scheduleErrorAtOffset(500, MediaPlayer.MEDIA_ERROR_UNKNOWN, extra);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(podcast.fileUrl), media);
        MusicPlayerController.getInstance().setState(podcast);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(4, MusicPlayerController.getInstance().stateSubject.getValue().state);
        return MusicPlayerController.getInstance().stateSubject.getValue().title;
    }

    /**
     * Finds the fragment the router registered under its active route tag, or null when there is
     * none.
     */
    private static Fragment active(MainActivityLight activity) {
        return activity.getSupportFragmentManager().findFragmentByTag(Router.activeRouteTag);
    }
}
