/*
 * A LinearLayoutManager for the list inside one issue page. Only the context, orientation and
 * reverse flag reach the base class.
 */
package com.elleto.grants.ui.issues;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class IssueLayoutManager extends LinearLayoutManager {

    public IssueLayoutManager(IssuePagerAdapter.ViewHolder holder, Context context, int orientation, boolean reverseLayout, IssuePagerAdapter adapter) {
        super(context, orientation, reverseLayout);
    }

    // Never scrolls to bring a requested child rectangle on screen.
    @Override
    public boolean requestChildRectangleOnScreen(RecyclerView parent, View child, Rect rect, boolean immediate, boolean focusedChildVisible) {
        // Returning false means no scroll took place, so a focused child cannot pull the page away
        // from the scroll position the pager restored.
        return false;
    }
}
