package com.elleto.grants.ui.util.pager;

import android.graphics.Point;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.collection.LongSparseArray;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.pager.PagerViewHolder;

import com.elleto.grants.utils.ParcelableCreator;

import java.util.ArrayList;

/**
 * Adapter whose pages each carry a lifecycle. Attached holders follow the owner's start and stop,
 * and each page's scroll position is kept by stable item id.
 */
public abstract class RecyclerPagerAdapter<VH extends PagerViewHolder> extends RecyclerView.Adapter<VH> implements LifecycleObserver {

  public final ArrayList<PagerViewHolder> activeViewHolders = new ArrayList<>();

  public boolean active;
  public PageState pageScrollState;
  public int primaryPosition = RecyclerView.NO_POSITION;

  private void setActive(final boolean active) {
    // Only a real change is pushed to the holders, so repeated start or stop events do nothing.
    if (this.active != active) {
      this.active = active;
      for (final PagerViewHolder viewHolder : activeViewHolders) {
        viewHolder.lifecycleRegistry.setCurrentState(active ? Lifecycle.State.STARTED : Lifecycle.State.CREATED);
      }
    }
  }

  /**
   * @return the saved scroll position of the page with the given item id; an
   * empty position is created and stored when none is saved yet.
   */
  @NonNull
  public Point getPageScrollState(final long itemId) {
    // Created lazily, so getPageState() returns null until some page has asked for its scroll
    // state.
    if (pageScrollState == null) {
      pageScrollState = new PageState();
    }
    // The returned Point is the stored instance, so a caller that changes it also changes the
    // saved state.
    Point point = pageScrollState.pages.get(itemId);
    if (point == null) {
      point = new Point();
      pageScrollState.pages.put(itemId, point);
    }
    return point;
  }

  @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
  @CallSuper
  public void onDestroy() {
    for (final PagerViewHolder viewHolder : activeViewHolders) {
      viewHolder.lifecycleRegistry.setCurrentState(Lifecycle.State.DESTROYED);
    }
  }

  @Override
  @CallSuper
  public void onViewAttachedToWindow(@NonNull final VH holder) {
    super.onViewAttachedToWindow(holder);
    // A holder counts as active only while attached. A newly attached holder is set to STARTED
    // only if the owner is started, and otherwise keeps its earlier state.
    activeViewHolders.add(holder);
    if (active) {
      holder.lifecycleRegistry.setCurrentState(Lifecycle.State.STARTED);
    }
  }

  @Override
  @CallSuper
  public void onViewDetachedFromWindow(@NonNull final VH holder) {
    super.onViewDetachedFromWindow(holder);
    activeViewHolders.remove(holder);
    // A detached holder drops back to CREATED only when it was raised to STARTED, which happens
    // only while active.
    if (active) {
      holder.lifecycleRegistry.setCurrentState(Lifecycle.State.CREATED);
    }
  }

  public RecyclerPagerAdapter(final LifecycleOwner lifecycleOwner) {
    // Stable ids are required: onBindViewHolder compares ids to skip rebinding, and page state is
    // keyed by id. RecyclerView rejects this call once the adapter has observers, so it must stay
    // in the constructor.
    setHasStableIds(true);
    lifecycleOwner.getLifecycle().addObserver(this);
  }

  public abstract void bind(@NonNull final VH holder, final int position);

  /**
   * Finds the adapter position of the item with the given stable id.
   *
   * @param itemId the adapter's stable item id of the item to find
   * @return the current position in the adapter of the item, or {@link
   * RecyclerView#NO_POSITION}
   */
  public int findItemPosition(final long itemId) {
    // A linear scan that calls getItemId for every position, so it costs O(itemCount).
    for (int i = 0, n = getItemCount(); i < n; i++) {
      if (getItemId(i) == itemId) {
        return i;
      }
    }
    return RecyclerView.NO_POSITION;
  }

  @Override
  public abstract long getItemId(int position);

  /**
   * @return a parcelable that can restore this pager to the current state
   */
  public Parcelable getPageState() {
    return pageScrollState;
  }

  @Override
  public final void onBindViewHolder(@NonNull final VH holder, final int position) {
    // Long.MIN_VALUE marks a holder that has never shown an item, so it is always bound.
    final long id = holder.itemId;
    final long newItemId = getItemId(position);

    // A holder that already shows this item is not bound again.
    boolean shouldBind = true;
    // For example, notifyItemChanged from setPrimaryPosition on the same item skips bind() and
    // keeps the page's contents, but afterBind() still runs.
    if (id != Long.MIN_VALUE && id == newItemId) {
      shouldBind = false;
    }

    if (shouldBind) {
      holder.onBound();
      holder.itemId = newItemId;

      bind(holder, position);
    }
    holder.afterBind();
  }

  @OnLifecycleEvent(Lifecycle.Event.ON_START)
  @CallSuper
  public void onStart() {
    setActive(true);
  }

  @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
  @CallSuper
  public void onStop() {
    setActive(false);
  }

  /**
   * Scrolls the given page back to its top.
   */
  public abstract void scrollToTop(final long position);

  /**
   * Restores the state returned by {@link #getPageState()}; other parcelables
   * are ignored.
   *
   * @param parcelable the state to restore from
   */
  public void setPageState(final Parcelable parcelable) {
    if (parcelable instanceof PageState) {
      pageScrollState = (PageState) parcelable;
    }
  }

  /**
   * Sets the primary page and refreshes both the previous and the new one.
   */
  public void setPrimaryPosition(final int newPrimaryPosition) {
    final int oldPrimaryPosition = primaryPosition;
    primaryPosition = newPrimaryPosition;
    // A negative old position, such as the initial NO_POSITION, has no page to refresh.
    if (oldPrimaryPosition >= 0) {
      notifyItemChanged(oldPrimaryPosition);
    }
    notifyItemChanged(newPrimaryPosition);
  }

  /**
   * Parcel layout: an int count, then for each page its long id followed by its Point. The reader
   * must consume fields in the same order.
   */
  public static class PageState implements Parcelable {

    public final LongSparseArray<Point> pages;

    public static final Parcelable.Creator<PageState> CREATOR = new ParcelableCreator<>(
        in -> new PageState(in),
        length -> new PageState[length]
    );

    public PageState() {
      pages = new LongSparseArray<>();
    }

    public PageState(final Parcel in) {
      final int size = in.readInt();
      pages = new LongSparseArray<>();
      for (int i = 0; i < size; i++) {
        // append() is valid here because writeToParcel writes keys in the LongSparseArray's
        // ascending order.
        pages.append(in.readLong(), Point.CREATOR.createFromParcel(in));
      }
    }

    @Override
    public int describeContents() {
      return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
      final int size = pages.size();
      dest.writeInt(size);
      for (int i = 0; i < size; i++) {
        dest.writeLong(pages.keyAt(i));
        pages.valueAt(i).writeToParcel(dest, flags);
      }
    }
  }
}
