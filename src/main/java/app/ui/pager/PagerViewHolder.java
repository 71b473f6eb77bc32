/*
 * RecyclerView view holder that is also a LifecycleOwner backed by its own LifecycleRegistry, with
 * empty onBound and afterBind hooks for subclasses.
 */
package app.ui.pager;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;
import androidx.recyclerview.widget.RecyclerView;

public class PagerViewHolder extends RecyclerView.ViewHolder implements LifecycleOwner {
    public LifecycleRegistry lifecycleRegistry = new LifecycleRegistry(this);
    /**
     * Long.MIN_VALUE is the same no-item marker RecyclerPagerHelper uses for primaryItemId.
     */
    public long itemId = Long.MIN_VALUE;

    @Override
    @NonNull
    public final Lifecycle getLifecycle() {
        return this.lifecycleRegistry;
    }

    public void onBound() {
    }

    public void afterBind() {
    }

    public PagerViewHolder(View view) {
        super(view);
    }
}
