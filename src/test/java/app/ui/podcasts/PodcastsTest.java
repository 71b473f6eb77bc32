/*
 * Drives the podcasts list and its mini player for a logged-in user. Setup clears the static
 * player controller and starts the player service by hand, wiring it so that bindService hands out
 * its binder, and only then builds the activity. openPodcasts opens the list through hub card 2
 * and registers shadow media info for every podcast file, which lets MediaPlayer prepare them. The
 * playback test pauses the choreographer and steps frames with frames. The offline test expects
 * the no-internet dialog on play and a snackbar when the list is reopened.
 */
package app.ui.podcasts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.article.Reader;
import app.data.model.Podcast;
import app.player.MusicPlayerController;
import app.router.Router;

import com.elleto.android.R;
import com.elleto.grants.TestSupport;
import com.elleto.grants.ui.main.MainActivityLight;
import com.elleto.grants.ui.podcasts.PodcastsAdapter;
import com.elleto.grants.utils.MusicPlayerService;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class PodcastsTest {
    private MainActivityLight activity;
    private MusicPlayerService service;

    @Before
    public void start() {
        TestSupport.login();
        // Clears the static controller so this test does not start from one an earlier test left
        // set.
        MusicPlayerController.instance = null;
        // The service exists before the activity starts, so the app's bind reaches this instance.
        service = TestSupport.playerService();
        activity = Robolectric.buildActivity(MainActivityLight.class).setup().get();
    }

    @Test
    public void hubCardOpensTheListAndTheMiniPlayerPlaysSeeksAndPauses() {
        Podcast first = openPodcasts().podcasts.get(0);
        assertEquals("Bond yields and the long run", first.title);
        View row = list().findViewHolderForAdapterPosition(0).itemView;
        assertEquals(first.title, ((TextView) row.findViewById(R.id.podcast_title)).getText().toString());

        // Paused before play, because a preparing row's indicator keeps animating and only
        // explicit frame steps move time.
        ShadowChoreographer.setPaused(true);
        row.findViewById(R.id.play_podcast_button).performClick();
        View player = view(R.id.podcast_player);
        assertTrue(frames(() -> player.getVisibility() == View.VISIBLE && service.isPlaying()));
        assertEquals(first.title, ((TextView) view(R.id.podcast_player_name)).getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("-00:01", ((TextView) view(R.id.podcast_player_duration)).getText().toString());

        int position = service.mediaPlayer.getCurrentPosition();
        view(R.id.podcast_player_playback).performClick();
        // The back button asks for a seek to the current position minus 10000 ms. The expected
        // value is that raw difference, not a clamped one. The pending seek holds the target
        // before the looper runs.
        assertEquals(position - 10000, shadowOf(service.mediaPlayer).getPendingSeek());
        // Idling lets the seek complete before the pause is tested.
        shadowOf(Looper.getMainLooper()).idle();
        view(R.id.podcast_player_play).performClick();
        assertFalse(service.isPlaying());
        assertEquals(3, service.playbackState.getValue().state);
        view(R.id.podcast_player_forward).performClick();
        assertEquals(10000, shadowOf(service.mediaPlayer).getPendingSeek());
    }

    /** Steps frame by frame: the loading indicator of a preparing row animates without end. */
    private static boolean frames(BooleanSupplier condition) {
        // Stops after at most 100 frame delays of looper time. It never sleeps in real time,
        // unlike TestSupport.await.
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(ShadowChoreographer.getFrameDelay());
        }
        return condition.getAsBoolean();
    }

    @Test
    public void offlinePlayAndListGiveTheNoInternetMessage() {
        Podcast first = openPodcasts().podcasts.get(0);
        // Going offline only after the list has loaded makes the play button hit the offline path.
        shadowOf(activity.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        list().findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.play_podcast_button).performClick();
        String noInternet = activity.getString(R.string.internet_not_available_alert_msg);
        assertTrue(TestSupport.await(() -> ShadowDialog.getLatestDialog() != null && Reader.texts(
                ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(noInternet)));
        assertFalse(service.isPlaying());
        // Nothing plays, but the playback state still records the tapped podcast's key as
        // startTime.
        assertEquals(first.key, service.playbackState.getValue().startTime);

        // The dialog is dismissed and the screen left, so reopening the list runs its load offline
        // and shows the snackbar instead.
        ShadowDialog.getLatestDialog().dismiss();
        activity.onBackPressed();
        openPodcasts();
        assertTrue(TestSupport.await(() -> Reader.texts(activity.findViewById(R.id.snackbar_layout)).contains(noInternet)));
    }

    private PodcastsAdapter openPodcasts() {
        // hubCard opens the Hub and waits for card 2, and the click then opens the podcasts list.
        TestSupport.hubCard(activity, R.id.hub_card2).performClick();
        assertTrue(TestSupport.await(() -> active() instanceof PodcastsFragment && list() != null
                && list().getAdapter() != null && list().getAdapter().getItemCount() == 3
                && list().findViewHolderForAdapterPosition(0) != null));
        PodcastsAdapter adapter = (PodcastsAdapter) list().getAdapter();
        for (Podcast p : adapter.podcasts) {
            // ShadowMediaPlayer needs info registered for each data source it is given. Each file
            // URL gets its duration and a preparation delay of 0.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(p.fileUrl),
                    new ShadowMediaPlayer.MediaInfo((int) p.duration, 0));
        }
        return adapter;
    }

    private RecyclerView list() {
        return (RecyclerView) view(R.id.recycler_view_podcast);
    }

    private View view(int id) {
        // Returns null while the fragment has no view, which is why the waits above check list()
        // for null.
        return active().getView() == null ? null : active().getView().findViewById(id);
    }

    private Fragment active() {
        return activity.getSupportFragmentManager().findFragmentByTag(Router.activeRouteTag);
    }
}
