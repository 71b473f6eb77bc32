/*
 * Parcelable list of Attendee entries with a mode, a count, an optional selected attendee and an
 * enabled flag. The mode chooses both which ConfRegSelection price resolve returns and how many
 * positions getCount reports, which findSelected then scans for the first complete attendee.
 * writeToParcel and the Parcel constructor must keep the same field order. clone is shallow
 * through Object.clone, so copies share the items list and selected.
 */
package app.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Nullable;

import app.conference.register.ConfRegSelection;

import com.elleto.grants.utils.ParcelableCreator;

import java.util.Collections;
import java.util.List;

public final class ItemList implements Cloneable, Parcelable {
  /**
   * Mode 1 gives the live price, mode 2 the webinar price, and any other mode gives 0.
   */
  public double resolve(ConfRegSelection selection) {
    switch(mode) {
      case 1:
        return selection.livePrice;
      case 2:
        return selection.webinarPrice;
      default:
        return 0;
    }
  }
  
  @Nullable
  public Attendee findSelected() {
    // Scans getCount positions; a position past the end of items yields null from getItem and is
    // skipped.
    int c = getCount();
    Attendee a;
    for(int i = 0; i < c; ++i) {
      a = getItem(i);
      if(a != null && a.complete) return a;
    }
    return null;
  }
  
  public static final Parcelable.Creator<ItemList> CREATOR =
    new ParcelableCreator<>(ItemList::new, ItemList[]::new);
  
  
  public int mode;
  public int count;
  public List<Attendee> items;
  public boolean enabled;
  
  public Attendee selected;
  
  /**
   * Defaults to mode 1 and count 1 over an empty list, so findSelected returns null until items is
   * replaced.
   */
  public ItemList() {
    mode = 1;
    count = 1;
    items = Collections.emptyList();
  }
  
  /**
   * Reads in the order writeToParcel writes: mode, count, items, a presence byte followed by
   * selected when that byte is nonzero, then enabled.
   */
  public ItemList(Parcel in) {
    super();
    mode = in.readInt();
    count = in.readInt();
    items = in.createTypedArrayList(Attendee.CREATOR);
    if(in.readByte() != 0) { selected = Attendee.CREATOR.createFromParcel(in); }
    else selected = null;
    enabled = in.readByte() != 0;
  }
  
  public int getCount() {
    // For example, mode 1 with count 3 gives 3, while mode 2 gives 1 whatever count holds.
    return mode == 1 ? count : 1;
  }
  
  @Nullable
  public Attendee getItem(int position) {
    // Negative or too-large positions return null instead of throwing.
    return (position < 0 || position >= items.size())
             ? null
             : items.get(position);
  }
  
  @Override
  public ItemList clone() {
    try { return (ItemList) super.clone(); }
    catch(CloneNotSupportedException e) { throw new RuntimeException(e); }
  }
  
  @Override
  public int describeContents() {
    return 0;
  }
  
  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeInt(mode);
    dest.writeInt(count);
    dest.writeTypedList(items);
    // A 1 or 0 byte tells the reader whether a selected attendee follows.
    if(selected != null) {
      dest.writeByte((byte) 1);
      selected.writeToParcel(dest, flags);
    }
    else dest.writeByte((byte) 0);
    dest.writeByte((byte) (enabled ? 1 : 0));
  }
}
