/*
 * RecyclerView adapter that lists podcast episodes, each row with a play button and a seek bar.
 * The row whose key equals playingState.startTime, or whose title equals playingState.source,
 * shows controls that follow the numeric state code. Every other row shows only the play text. The
 * tracking flag is shared by all rows and is set while the user drags any seek bar. While it is
 * set, refreshes and progress overwrites are held back. When the drag ends, the final position is
 * sent to the controller.
 */
package com.elleto.grants.ui.podcasts;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.util.ViewUtils;
import app.data.model.Podcast;
import app.ui.podcasts.PlaybackControls;
import app.ui.podcasts.PlaybackState;

import com.elleto.android.R;
import com.elleto.grants.ui.widget.ProgressIndicatorDrawable;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class PodcastsAdapter extends RecyclerView.Adapter<PodcastsAdapter.PodcastViewHolder>  {

    public List<Podcast> podcasts = new ArrayList<>();

    public ProgressIndicatorDrawable drawable;

    public PlaybackControls controller;

    /**
     * Starting state before any playback is reported; setPlayingState replaces it.
     */
    public PlaybackState playingState = PlaybackState.ofStopped(Long.MIN_VALUE, null, 0);

    /**
     * Shared by every row: true from touch start to touch stop on whichever seek bar is being
     * dragged.
     */
    public boolean tracking = false;

    public PodcastsAdapter(PlaybackControls controller) {
        this.controller = controller;
    }

    @Override
    public int getItemCount() {
        return podcasts.size();
    }

    @NonNull
    @Override
    public PodcastViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ViewGroup itemView = (ViewGroup) LayoutInflater.from(parent.getContext())
                .inflate(R.layout.pod_casts_list_item, parent, false);

        return new PodcastViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull PodcastViewHolder holder, int position) {
        Podcast podcast = podcasts.get(position);

        holder.titleView.setText(podcast.title);
        holder.dateView.setText(ViewUtils.formatDate(podcast.date));
        holder.summaryView.setText(podcast.description);
        holder.durationView.setText(ViewUtils.formatDuration(podcast.duration));

        // These are reset on every bind because holders are recycled. A holder last bound in state
        // 2 would otherwise keep its disabled controls.
        holder.playButton.setOnClickListener(v -> controller.playEpisode(podcast));
        holder.playButton.setEnabled(true);
        holder.seekBar.setEnabled(true);

        // A row is treated as different only when both the key and the title fail to match; either
        // match alone marks it as the current episode.
        if (playingState.startTime != podcast.key && !Objects.equals(playingState.source, podcast.title)) { // Different podcast was selected.
            holder.seekBar.setVisibility(View.GONE);
            holder.playText.setVisibility(View.VISIBLE);
            holder.playButton.setImageResource(R.drawable.ic_play);
        } else {
            // State 1 shows the pause icon. State 2 swaps the icon for an animated indicator and
            // disables both controls. Any other state shows the play icon.
            if (playingState.state == 1) {
                holder.seekBar.setVisibility(View.VISIBLE);
                holder.playText.setVisibility(View.GONE);
                holder.playButton.setImageResource(R.drawable.ic_pause);
            } else if (playingState.state == 2) {

                holder.seekBar.setVisibility(View.VISIBLE);
                holder.playText.setVisibility(View.GONE);

                // A new indicator is created on each bind in state 2, and the field keeps only the
                // most recent one.
                drawable = new ProgressIndicatorDrawable(holder.itemView.getContext(), null);
                holder.playButton.setImageDrawable(drawable);
                drawable.start();

                holder.playButton.setEnabled(false); // Disable the button
                holder.seekBar.setEnabled(false);
            } else {
                // The seek bar stays visible for state 3, and for state 4 only while the position
                // is not zero.
                if (playingState.state == 3
                        || (playingState.state == 4 && playingState.position != 0)) {

                    holder.seekBar.setVisibility(View.VISIBLE);
                    holder.playText.setVisibility(View.GONE);

                } else {
                    holder.seekBar.setVisibility(View.GONE);
                    holder.playText.setVisibility(View.VISIBLE);
                }

                holder.playButton.setImageResource(R.drawable.ic_play);
            }

            // Skipped during a drag so a rebind does not move the thumb away from the user's
            // finger. Duration is narrowed to int to match the seek bar's max.
            if (!tracking) {
                holder.seekBar.setMax((int) podcast.duration);
                holder.seekBar.setProgress(playingState.position);
            }

            // The listener is replaced on each bind. Seeks go to the controller's current
            // playback, not to a specific episode.
            holder.seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // A user change without a touch start (keyboard or accessibility) is sent at
                    // once, since no touch stop follows it.
                    if (fromUser && !tracking) controller.seekTo(progress);
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                    tracking = true;
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    // The position is sent once when the finger lifts, not on every move during
                    // the drag.
                    controller.seekTo(seekBar.getProgress());
                    tracking = false;
                }
            });
        }
    }

    /**
     * Linear scan by title. A miss returns 0, the same as the first row, so callers cannot tell
     * the two apart.
     */
    public int getPodcastPosition(String title) {
        for (int i = 0; i < podcasts.size(); i++) {
            if (Objects.equals(title, podcasts.get(i).title)) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Same as the title lookup, but matches the episode key against the start time; a miss also
     * returns 0.
     */
    public int getPodcastPosition(long startTime) {
        for (int i = 0; i < podcasts.size(); i++) {
            if (startTime == podcasts.get(i).key) {
                return i;
            }
        }
        return 0;
    }

    public void setPlayingState(PlaybackState playingState) {
        this.playingState = playingState;

        // During a drag the new state is stored but not drawn. It appears at the next
        // setPlayingState after the drag ends, because onStopTrackingTouch does not refresh.
        if (!tracking) { // Update the UI when we're not tracking
            notifyDataSetChanged();
        }
    }

    public void setPodcasts(List<Podcast> podcasts) {
        // The caller's list is kept as the backing list, and the whole list is redrawn.
        this.podcasts = podcasts;
        notifyDataSetChanged();
    }

    public class PodcastViewHolder extends RecyclerView.ViewHolder {

        public TextView titleView, dateView, summaryView, durationView, playText;

        public ImageView playButton;

        public SeekBar seekBar;

        public PodcastViewHolder(View itemView) {
            super(itemView);

            itemView.setTag(R.id.key_shadow_direction, Integer.valueOf(15));

            // Views are looked up once per holder and reused across binds.
            playButton = itemView.findViewById(R.id.play_podcast_button);

            dateView = itemView.findViewById(R.id.podcast_date);
            titleView = itemView.findViewById(R.id.podcast_title);
            summaryView = itemView.findViewById(R.id.podcast_summary);
            durationView = itemView.findViewById(R.id.podcast_duration);

            playText = itemView.findViewById(R.id.play_podcast_text);
            seekBar = itemView.findViewById(R.id.podcast_seekbar);

            ViewUtils.setPressedHighlight(R.color.pressed_highlight_card, itemView);
        }
    }
}
