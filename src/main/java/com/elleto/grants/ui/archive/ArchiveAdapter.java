/*
 * Shows the archive as a vertical list of year rows. Each row holds its own horizontal
 * RecyclerView of that year's issues, sorted by date and drawn by an ArchiveIssuesAdapter.
 * setYearLists supplies the rows, and the click listener is handed down to each row's inner
 * adapter when the row is bound. Each year's horizontal position is kept in scrollState as a
 * Point: x is the first visible item's adapter position, and y is that item's pixel offset from
 * the padded left edge. A bound holder shares the very Point stored for its year, so its scroll
 * listener updates the map in place. onSaveState and onRestoreState carry the map through a
 * Bundle.
 */
package com.elleto.grants.ui.archive;

import android.graphics.Point;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.data.model.Issue2;
import app.archive.YearGroup;
import app.ui.common.PageSnapHelper;
import app.ui.common.SpacingItemDecoration;

import app.util.ViewUtils;

import com.elleto.android.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ArchiveAdapter extends RecyclerView.Adapter<ArchiveAdapter.YearViewHolder> {
    public static final String TAG_SCROLL_STATE = "scrollState";
    /**
     * Replaced as a whole by setYearLists; it starts empty, so no rows show until then.
     */
    public List<YearGroup> yearLists = new ArrayList<>();
    /**
     * Only passed to a row's inner adapter in onBindViewHolder, so a new listener reaches a row at
     * that row's next bind.
     */
    public ArchiveIssuesAdapter.OnIssueClickListener onIssueClickListener;

    // Horizontal scroll position of each year's row, keyed by year
    public final SparseArray<Point> scrollState = new SparseArray<>();

    /**
     * Each holder builds its own layout manager, inner adapter, decorations and snap helper once,
     * and keeps them while it is rebound to different years.
     */
    public class YearViewHolder extends RecyclerView.ViewHolder {
        public TextView yearText;
        public View separationLine;
        public RecyclerView issuesList;
        public LinearLayoutManager layoutManager;
        public ArchiveIssuesAdapter issuesAdapter = new ArchiveIssuesAdapter();
        /**
         * Null until the first bind, which points it at the Point stored for the bound year;
         * scrolls before that are ignored.
         */
        public Point scrollOffset;

        public YearViewHolder(View view) {
            super(view);
            yearText = view.findViewById(R.id.year_text);
            separationLine = view.findViewById(R.id.separation_line);
            issuesList = view.findViewById(R.id.archive_issues_list);
            layoutManager = new LinearLayoutManager(issuesList.getContext(),
                    RecyclerView.HORIZONTAL, false);
            issuesList.setLayoutManager(layoutManager);
            SpacingItemDecoration decoration = new SpacingItemDecoration(view.getContext(),
                    R.dimen.issue_item_offset);
            issuesList.addItemDecoration(decoration);
            issuesList.addItemDecoration(ViewUtils
                    .createCardShadowDecoration(view.getContext()));

            issuesList.setAdapter(issuesAdapter);

            final PageSnapHelper snapHelper = new PageSnapHelper();
            // The fling listener is cleared first so the snap helper is attached while none is
            // set.
            issuesList.setOnFlingListener(null);
            snapHelper.attachToRecyclerView(issuesList);

            issuesList.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    // RecyclerView also calls onScrolled with 0,0 after a layout pass that changed
                    // the visible range without any real scroll; such calls are skipped.
                    if (dx == 0 && dy == 0) {
                        return;
                    }

                    if (scrollOffset == null) {
                        return;
                    }

                    // Remember the first visible item and its offset so the row can be restored
                    View topView = layoutManager.getChildAt(0);
                    if (topView != null) {
                        // Example: a first visible item at position 3, with its decorated left
                        // edge at -40 px and 16 px of left padding, gives x = 3 and y = -56, which
                        // the next bind passes to scrollToPositionWithOffset.
                        scrollOffset.x = layoutManager.getPosition(topView);
                        scrollOffset.y = layoutManager.getDecoratedLeft(topView) -
                                layoutManager.getPaddingLeft();
                    }
                }
            });
        }
    }

    public void setOnIssueClickListener(ArchiveIssuesAdapter.OnIssueClickListener listener) {
        onIssueClickListener = listener;
    }

    @Override
    @NonNull
    public ArchiveAdapter.YearViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_archive, parent, false);
        return new YearViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull YearViewHolder holder, int position) {
        holder.yearText.setText(String.valueOf(yearLists.get(position).year));
        // The entries' values are copied into a new list before sorting, so the YearGroup itself
        // is not reordered.
        List<Issue2> issues = new ArrayList<>(yearLists.get(position).entries.values());
        Collections.sort(issues, YearGroup::compareByDate);
        holder.issuesAdapter.setIssues(issues);
        holder.issuesAdapter.setOnIssueClickListener(onIssueClickListener);
        // The separator is dropped only above the first row, and only when
        // ViewUtils.isTabletLandscape says so.
        holder.separationLine.setVisibility((position == 0 && ViewUtils.isTabletLandscape(holder.itemView
                .getContext())) ? View.GONE : View.VISIBLE);

        // On a year's first bind a new Point(0, 0) is created and stored, so the row starts at
        // item 0. A recycled holder rebound to another year switches to that year's Point instead
        // of keeping the old one.
        holder.scrollOffset = scrollState.get(yearLists.get(position).year);
        if (holder.scrollOffset == null) {
            holder.scrollOffset = new Point();
            scrollState.put(yearLists.get(position).year, holder.scrollOffset);
        }
        holder.layoutManager.scrollToPositionWithOffset(holder.scrollOffset.x, holder.scrollOffset.y);
    }

    /**
     * Keeps the caller's list as is and rebinds every row.
     */
    public void setYearLists(List<YearGroup> lists) {
        yearLists = lists;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return yearLists.size();
    }

    /**
     * Expects the Bundle produced by onSaveState; a null state or a bundle without the key leaves
     * scrollState unchanged. Restored entries replace any stored for the same year, and a row that
     * is already bound keeps its old Point until it is bound again.
     */
    public void onRestoreState(Parcelable savedInstanceState) {
        if (savedInstanceState == null) {
            return;
        }

        Bundle bundle = (Bundle) savedInstanceState;
        SparseArray array = bundle.getSparseParcelableArray(TAG_SCROLL_STATE);
        if (array == null) {
            return;
        }

        for (int i = 0; i < array.size(); i++) {
            ((SparseArray) scrollState).append(array.keyAt(i), array.valueAt(i));
        }
    }

    /**
     * Point is Parcelable, so the map goes into the bundle directly.
     */
    public Parcelable onSaveState() {
        Bundle bundle = new Bundle();
        bundle.putSparseParcelableArray(TAG_SCROLL_STATE, scrollState);
        return bundle;
    }
}
