/*
 * Adds the same padding on all four sides of every RecyclerView item. The size comes from a
 * dimension resource that is read once when the decoration is constructed.
 */
package app.ui.common;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.DimenRes;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * The Utility class used in RecyclerView for setting up
 * wider spaces between list items.
 *
 * */

public class SpacingItemDecoration extends RecyclerView.ItemDecoration
{
    public int spacing;

    public SpacingItemDecoration(@NonNull Context context, @DimenRes int spaceId)
    {
        super();
        // Converted to whole pixels; 4dp at density 2.0 gives 8.
        this.spacing = context.getResources().getDimensionPixelSize(spaceId);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // Overwrites whatever the superclass set. Neighbouring items each add their own spacing,
        // so 8 pixels per side leaves 16 between items but 8 at the list edges.
        outRect.set(spacing, spacing, spacing, spacing);
    }
}
