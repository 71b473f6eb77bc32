/*
 * Shows previously read issues as cards, each with the issue date in MM/dd/yy form and its cartoon
 * loaded through Glide. Tapping a card reports the issue key to the listener set on this adapter.
 * There is only one view type.
 */
package com.elleto.grants.ui.issues;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.data.entity.ReadRecord;
import app.data.model.Issue2;
import app.util.ViewUtils;

import com.elleto.android.R;

import java.util.Collections;
import java.util.List;

public class RecentlyViewedIssuesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface OnIssueClickListener {
        void onIssueClick(long id);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView dateView;
        public ImageView imageView;

        public ViewHolder(View itemView) {
            super(itemView);

            // Each card is tagged with the value 15 under the key_shadow_direction key.
            itemView.setTag(R.id.key_shadow_direction, 15);

            dateView = itemView.findViewById(R.id.issue_date);
            imageView = itemView.findViewById(R.id.issue_image);

            ViewUtils.setPressedHighlight(R.color.pressed_highlight_card, itemView);
        }
    }

    public OnIssueClickListener onIssueClickListener;

    public List<ReadRecord> issues = Collections.emptyList();

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // This adapter has only one view type, so every holder is this ViewHolder.
        final ViewHolder historyHolder = (ViewHolder) holder;

        // Each record must carry an issue, because its date, cartoon and key are read without a
        // check.
        final Issue2 issue = issues.get(position).issue;


        final String dateLabel = ViewUtils.formatDate("MM/dd/yy", issue.date);
        historyHolder.dateView.setText(dateLabel);

        ViewUtils.glideWith(holder.itemView).load(issue.cartoon)
                .fitCenter()
                .into(historyHolder.imageView);

        // The key is captured when the row is bound; the listener field is read only when the card
        // is tapped.
        holder.itemView.setOnClickListener(v -> {
            if (onIssueClickListener != null) {
                onIssueClickListener.onIssueClick(issue.key);
            }
        });
    }

    @Override
    public int getItemCount() {
        return issues.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        final LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        return new ViewHolder(inflater.inflate(R.layout.recently_viewed_issue, parent, false));
    }

    public void setOnIssueClickListener(OnIssueClickListener onIssueClickListener) {
        this.onIssueClickListener = onIssueClickListener;
    }

    public void setIssues(List<ReadRecord> issues) {
        // Keeps the given list itself; IssueAdapter passes in its own recentlyViewedIssues list.
        this.issues = issues;
        notifyDataSetChanged();
    }
}
