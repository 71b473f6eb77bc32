/*
 * Plays podcast audio through one MediaPlayer and reports every change as a PlaybackState on
 * playbackState, whose latest value new subscribers receive at once. playTrack discards any old
 * player and prepares a new one asynchronously. Once prepared, it starts unless pause has since
 * emitted state 3, and a once-a-second progress loop begins on handler. play and playTrack put the
 * service in the foreground with a notification, while pause, stopPlayback and track completion
 * take it out. buildNotification needs currentTrack set and, on API 26 and later,
 * notificationManager, which only onStartCommand assigns.
 */
package com.elleto.grants.utils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

import app.data.model.Podcast;
import app.interactors.ThemePreference;
import app.main.BaseMainActivity;
import app.ui.podcasts.PlaybackState;
import app.logging.Logger;
import app.util.ViewUtils;

import com.elleto.android.R;

import io.reactivex.subjects.BehaviorSubject;

public class MusicPlayerService extends Service {
    public final Handler handler = new Handler();

    public class LocalBinder extends Binder {
        public MusicPlayerService getService() {
            return MusicPlayerService.this;
        }
    }

    public MediaPlayer mediaPlayer;

    /**
     * Starts as stopped with key Long.MIN_VALUE, the key used throughout when no track is known.
     * getValue() is read elsewhere to copy or test the last emitted state.
     */
    public final BehaviorSubject<PlaybackState> playbackState = BehaviorSubject.createDefault(PlaybackState.ofStopped(Long.MIN_VALUE, null, 0));
    public Podcast currentTrack;
    public NotificationManager notificationManager;
    public LocalBinder binder = new LocalBinder();

    /**
     * Reposts itself every second from the first prepared track until onDestroy. It emits a
     * playing state only while the player plays and a track is set, so it stays silent while
     * paused and after completion.
     */
    public Runnable progressUpdater = new Runnable() {
        @Override
        public void run() {
            if (isPlaying()) {
                if (currentTrack != null) {
                    playbackState.onNext(PlaybackState.ofPlaying(currentTrack.key, currentTrack.title, mediaPlayer.getCurrentPosition()));
                }
            }

            handler.postDelayed(this, 1000);
        }
    };

    public boolean isPlaying() {
        // MediaPlayer.isPlaying can throw IllegalStateException in some player states; any
        // exception is reported as not playing.
        try {
            return mediaPlayer != null && mediaPlayer.isPlaying();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    public void play() {
        // When ViewUtils.isOnline() is false, a finished state with the no-internet message is emitted and the
        // player is left untouched.
        if (!ViewUtils.isOnline()) {
            playbackState.onNext(PlaybackState.ofFinished(
                    currentTrack == null ? Long.MIN_VALUE : currentTrack.key,
                    currentTrack == null ? null : currentTrack.title,
                    mediaPlayer == null ? 0 : mediaPlayer.getCurrentPosition(),
                    getString(R.string.internet_not_available_alert_msg)));
            return;
        }

        // buildNotification dereferences currentTrack, so play only works after playTrack has set
        // a track.
        Notification notification = buildNotification();
        startForeground(R.id.notification_music_player, notification);

        try {
            requestAudioFocus();

            // Only an existing player is resumed. With none, play just enters the foreground and
            // requests focus, emitting nothing.
            if (mediaPlayer != null) {
                playbackState.onNext(PlaybackState.ofPlaying(currentTrack.key, currentTrack.title,
                        mediaPlayer.getCurrentPosition()));
                mediaPlayer.start();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static final String CHANNEL_KEY = "com.elleto.grants.utils.MusicPlayerService";

    public final Notification buildNotification() {
        Intent notificationIntent = new Intent().setComponent(BaseMainActivity.getThemeComponent(getApplicationContext(), ThemePreference.ThemePreferenceProvider.instance
                .getTheme()));
        notificationIntent.putExtra("NOTIFICATION_EXTRA", true);
        notificationIntent.putExtra("PODCAST_ID_EXTRA", currentTrack.key);
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);

        // Request code 0 with FLAG_CANCEL_CURRENT replaces any earlier PendingIntent, so a tap
        // delivers the PODCAST_ID_EXTRA of the track last built.
        PendingIntent pendingIntent = PendingIntent.getActivity(
                getApplicationContext(), 0, notificationIntent, PendingIntent.FLAG_CANCEL_CURRENT);

        // Creating the same channel id again on each call is accepted by the system. A null sound
        // keeps this high-importance channel silent when the notification is posted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_KEY, getString(R.string.notification_channel_name),
                    NotificationManager.IMPORTANCE_HIGH);
            notificationChannel.setSound(null, null);

            notificationManager.createNotificationChannel(notificationChannel);
        }

        NotificationCompat.Builder builder = new NotificationCompat.Builder(getApplicationContext(), CHANNEL_KEY);
        builder.setOngoing(true);
        builder.setContentTitle(currentTrack.title);
        builder.setContentText(currentTrack.description);
        builder.setContentIntent(pendingIntent);
        builder.setSmallIcon(R.drawable.play_btn);

        return builder.build();
    }

    public void playTrack(Podcast podcast) {
        if (!ViewUtils.isOnline()) {
            playbackState.onNext(PlaybackState.ofFinished(
                    podcast == null ? Long.MIN_VALUE : podcast.key,
                    podcast == null ? "" : podcast.title,
                    mediaPlayer == null ? 0 : mediaPlayer.getCurrentPosition(),
                    getString(R.string.internet_not_available_alert_msg)));
            return;
        }

        // State 2 is emitted before currentTrack changes or the old player is torn down.
        playbackState.onNext(new PlaybackState(2, 0, podcast.key, podcast.title));
        currentTrack = podcast;
        Notification notification = buildNotification();
        startForeground(R.id.notification_music_player, notification);

        try {
            requestAudioFocus();

            // The old player is released first so only one native player exists at a time.
            if (mediaPlayer != null) {
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.stop();
                }
                mediaPlayer.reset();
                mediaPlayer.release();
            }

            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setDataSource(podcast.fileUrl);
            mediaPlayer.prepareAsync();
            // On natural end the track is cleared and the player is released and nulled, so later
            // play, pause and seek calls find no player.
            mediaPlayer.setOnCompletionListener((MediaPlayer mp) -> {
                currentTrack = null;
                stopForeground(true);
                playbackState.onNext(PlaybackState.ofStopped(Long.MIN_VALUE, null, 0));
                mediaPlayer.stop();
                mediaPlayer.reset();
                mediaPlayer.release();
                mediaPlayer = null;
            });
            mediaPlayer.setOnPreparedListener((MediaPlayer mp) -> {
                if (mediaPlayer != null) {
                    // State 3 is what pause emits. If the user paused while preparing, the
                    // prepared player stays unstarted until play resumes it.
                    if (playbackState.getValue().state != 3) {
                        mediaPlayer.start();
                        playbackState.onNext(PlaybackState.ofPlaying(podcast.key, podcast.title, 0));
                    }
                    // Removing first keeps a single loop. Without it, every playTrack would add
                    // another self-reposting runnable and multiply the progress emissions.
                    handler.removeCallbacks(progressUpdater);
                    handler.postDelayed(progressUpdater, 1000);
                }
            });
            mediaPlayer.setOnErrorListener((MediaPlayer mp, int what, int extra) -> {
                Logger.error("MusicPlayerService", "playAudio: what: " + what + " extra: " + extra);

                // Only unknown and server-died errors emit a finished state; other codes are just
                // logged.
                if (what == MediaPlayer.MEDIA_ERROR_UNKNOWN || what == MediaPlayer.MEDIA_ERROR_SERVER_DIED) {
                    handleError(extra);
                }

                // Returning true marks the error handled, so MediaPlayer does not go on to call
                // the completion listener.
                return true;
            });
        } catch (Exception e) {
            e.printStackTrace();
            // Synchronous failures, such as a rejected data source, land here. handleError runs
            // before currentTrack is cleared, so the finished state still carries the failing
            // track. MEDIA_ERROR_UNKNOWN is not MEDIA_ERROR_IO, so the generic message is shown.
            stopForeground(true);
            if (mediaPlayer != null) {
                mediaPlayer.release();
                mediaPlayer = null;
            }
            handleError(MediaPlayer.MEDIA_ERROR_UNKNOWN);
            currentTrack = null;
        }
    }

    public AudioManager.OnAudioFocusChangeListener focusListener = (int focusChange) -> {
        switch (focusChange) {
            // -2 and -1 are AUDIOFOCUS_LOSS_TRANSIENT and AUDIOFOCUS_LOSS, and both pause. Gains
            // and a duckable loss are ignored, so playback never resumes by itself.
            case -2:
            case -1:
                pause();
                break;
        }
    };

    public final void requestAudioFocus() {
        final AudioManager audioManager = (AudioManager) getApplicationContext().getSystemService(Context.AUDIO_SERVICE);

        if (audioManager != null) {
            boolean playing = audioManager.isMusicActive();

            // Focus is requested only when the system already reports music active; otherwise
            // focusListener is never registered.
            if (playing) {
                audioManager.requestAudioFocus(focusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
            }
        }
    }

    public void seekTo(int position) {
        try {
            if (mediaPlayer != null) {
                mediaPlayer.seekTo(position);
                // Keeps the last state code, startTime and source, and replaces only the position
                // with what the player reports after the seek.
                playbackState.onNext(new PlaybackState(playbackState.getValue().state, mediaPlayer.getCurrentPosition(), playbackState.getValue().startTime, playbackState.getValue().source));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void seekForward() {
        try {
            if (mediaPlayer != null) {
                // Jumps 10000 ms ahead, for example from 65000 to 75000, with no clamp to the
                // track's duration.
                mediaPlayer.seekTo(mediaPlayer.getCurrentPosition() + 10000);
                playbackState.onNext(new PlaybackState(playbackState.getValue().state, mediaPlayer.getCurrentPosition(), playbackState.getValue().startTime, playbackState.getValue().source));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void handleError(int extra) {
        // MEDIA_ERROR_IO selects the no-internet message; any other code selects the generic one.
        // With no track, the title is "" for the I/O case and null otherwise.
        boolean noInternetError = extra == MediaPlayer.MEDIA_ERROR_IO;

        playbackState.onNext(PlaybackState.ofFinished(currentTrack == null ? Long.MIN_VALUE : currentTrack.key,
                currentTrack == null ? (noInternetError ? "" : null) : currentTrack.title,
                mediaPlayer == null ? 0 : mediaPlayer.getCurrentPosition(),
                getString(noInternetError ? R.string.internet_not_available_alert_msg : R.string.an_error_occurred_msg)));
    }

    public void pause() {
        // Audio focus and the progress loop are kept; the loop emits nothing while paused.
        stopForeground(true);

        if (currentTrack != null) {
            playbackState.onNext(new PlaybackState(3, mediaPlayer.getCurrentPosition(), currentTrack.key,
                    currentTrack.title));
        }

        try {
            if (mediaPlayer != null) {
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.pause();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void stopPlayback() {
        stopForeground(true);

        AudioManager audioManager = (AudioManager) getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
        if (audioManager != null) {
            audioManager.abandonAudioFocus(focusListener);
        }

        // The stopped state is emitted before currentTrack is cleared, so it carries the track's
        // key and title at position 0.
        if (currentTrack != null) {
            playbackState.onNext(PlaybackState.ofStopped(currentTrack.key, currentTrack.title, 0));
        }
        currentTrack = null;

        try {
            // If any call throws, the later ones are skipped and mediaPlayer keeps its old value.
            if (mediaPlayer != null) {
                mediaPlayer.stop();
                mediaPlayer.reset();
                mediaPlayer.release();
                mediaPlayer = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // This is the only assignment of notificationManager, so the service must be started, not
        // just bound, before buildNotification runs on API 26 and later.
        notificationManager =
                (NotificationManager) GrantsApplication.instance.getSystemService(Context.NOTIFICATION_SERVICE);

        return Service.START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removing the loop first leaves no progress runnable posted after the service is gone.
        handler.removeCallbacks(progressUpdater);
        stopPlayback();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }
}
