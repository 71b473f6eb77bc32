package com.elleto.grants.ui.article;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Layout manager for the article content that never scrolls to reveal a child.
 */
public class ArticleLayoutManager extends LinearLayoutManager {

    public ArticleLayoutManager(ArticlePagerAdapter.ArticleViewHolder holder, Context context, int orientation,
            boolean reverseLayout, ArticlePagerAdapter articleAdapter) {
        super(context, orientation, reverseLayout);
    }

    /**
     * Never scrolls the RecyclerView to bring a child rectangle on screen.
     */
    @Override
    public boolean requestChildRectangleOnScreen(RecyclerView parent, View child, Rect rect, boolean immediate,
            boolean focusedChildVisible) {
        // Returning false reports that no scroll happened. Focusing a row, such as a text field,
        // therefore leaves the reading position where it is.
        return false;
    }

    @Override
    public View getFocusedChild() {
        return null;
    }
}
