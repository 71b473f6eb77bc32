package app.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.elleto.grants.utils.ParcelableCreator;

/**
 * One conference attendee as entered in the registration form; also used for the billing
 * details. Parcelable so it travels inside ItemList.
 */
public final class Attendee implements Parcelable {

  public String firstName;
  public String lastName;
  public String email;
  public String phone;
  public String company;
  public String address1;
  public String address2;
  public String city;
  public String state;
  public String zip;
  public String country;

  /** Set once every mandatory field of this attendee has been validated. */
  public boolean complete;

  public Attendee() {}

  /**
   * Reads fields in the same order writeToParcel writes them; the two must change together.
   */
  public Attendee(Parcel in) {
    firstName = in.readString();
    lastName = in.readString();
    email = in.readString();
    phone = in.readString();
    company = in.readString();
    address1 = in.readString();
    address2 = in.readString();
    city = in.readString();
    state = in.readString();
    zip = in.readString();
    country = in.readString();
    complete = in.readByte() != 0;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(firstName);
    dest.writeString(lastName);
    dest.writeString(email);
    dest.writeString(phone);
    dest.writeString(company);
    dest.writeString(address1);
    dest.writeString(address2);
    dest.writeString(city);
    dest.writeString(state);
    dest.writeString(zip);
    dest.writeString(country);
    dest.writeByte((byte) (complete ? 1 : 0));
  }

  public static final Creator<Attendee> CREATOR =
    new ParcelableCreator<>(Attendee::new, Attendee[]::new);
}
