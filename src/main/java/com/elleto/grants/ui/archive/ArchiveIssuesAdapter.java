/*
 * Fills one year's horizontal row with one card per issue, showing the issue date as two-digit
 * month/day/year and loading the issue's cartoon into the cover view. Item ids come from the issue
 * key, and a tap reports that key, with the year taken from the issue date, to the
 * OnIssueClickListener.
 */
package com.elleto.grants.ui.archive;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.data.model.Issue2;

import app.util.ViewUtils;

import com.elleto.android.R;

import java.util.Collections;
import java.util.List;

public class ArchiveIssuesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Empty until setIssues; the list given there is kept by reference.
     */
    public List<Issue2> issues = Collections.emptyList();
    public OnIssueClickListener onIssueClickListener;

    public interface OnIssueClickListener {
        void onIssueClick(long key, int year);
    }

    public class IssueViewHolder extends RecyclerView.ViewHolder {
        public TextView dateText;
        public ImageView coverImage;

        public IssueViewHolder(View view) {
            super(view);
            view.setTag(R.id.key_shadow_direction, 15);
            dateText = view.findViewById(R.id.issue_date);
            coverImage = view.findViewById(R.id.issue_image);

            ViewUtils
                    .setPressedHighlight(R.color.pressed_highlight_card, view);
        }
    }

    public ArchiveIssuesAdapter() {
        // Stable ids must be switched on before the adapter is attached to a RecyclerView, which
        // the constructor guarantees.
        setHasStableIds(true);
    }

    @Override
    public long getItemId(int position) {
        // Two issues with the same key in one list would share an id.
        return issues.get(position).key;
    }

    public void setOnIssueClickListener(OnIssueClickListener listener) {
        onIssueClickListener = listener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.recently_viewed_issue, parent, false);
        return new IssueViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        IssueViewHolder viewHolder = (IssueViewHolder) holder;
        final Issue2 issue = issues.get(position);

        final String dateText = ViewUtils.formatDate("MM/dd/yy",
                issue.date);
        viewHolder.dateText.setText(dateText);

        ViewUtils.glideWith(holder.itemView)
                .load(issue.cartoon)
                .fitCenter()
                .into(viewHolder.coverImage);

        // The listener field is read at tap time, so a listener set after binding still gets the
        // click; while it is null, taps do nothing.
        holder.itemView.setOnClickListener((view) -> {
            if (onIssueClickListener != null) {
                onIssueClickListener.onIssueClick(issue.key,
                        ViewUtils.yearOf(issue.date));
            }
        });
    }

    @Override
    public int getItemCount() {
        return issues.size();
    }

    /**
     * Rebinds the whole row; ArchiveAdapter passes a freshly sorted copy on each bind.
     */
    public void setIssues(List<Issue2> issues) {
        this.issues = issues;
        notifyDataSetChanged();
    }
}
