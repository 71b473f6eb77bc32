/*
 * Holds the data the registration screens need about one event: its id, its name, and its live and
 * webinar prices. It is Parcelable so routes can pass it between screens. The parcel constructor
 * reads the fields in the order writeToParcel writes them (id, name, live price, webinar price),
 * so any change to one side must be made to the other.
 */
package app.conference.register;

import android.os.Parcel;
import android.os.Parcelable;

import com.elleto.grants.utils.ParcelableCreator;

public final class ConfRegSelection implements Cloneable, Parcelable {

  public long eventId;
  public String eventName;

  public double webinarPrice;
  public double livePrice;

  public ConfRegSelection() {}

  public ConfRegSelection(Parcel in) {
    eventId = in.readLong();
    eventName = in.readString();

    livePrice = in.readDouble();
    webinarPrice = in.readDouble();
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeLong(eventId);
    dest.writeString(eventName);

    dest.writeDouble(livePrice);
    dest.writeDouble(webinarPrice);
  }

  @Override
  public Object clone() throws CloneNotSupportedException {
    try {
      // Object.clone copies each field, which is enough here since the fields are primitives and
      // an immutable String.
      return super.clone();
    }
    catch (CloneNotSupportedException e) {
      throw new RuntimeException(e);
    }
  }

  public static final Creator<ConfRegSelection> CREATOR = new ParcelableCreator<>(
      ConfRegSelection::new,
      ConfRegSelection[]::new
  );
}
