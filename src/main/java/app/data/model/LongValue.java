package app.data.model;

import android.os.Parcel;

public class LongValue {
  public long value;
  
  public LongValue() {}
  
  /**
   * If the first int read is not 1, no long is read and value stays 0.
   */
  public LongValue(Parcel parcel) {
    if(parcel.readInt() != 1) return;
    value = parcel.readLong();
  }
}
