/*
 * Reads the phone field of an Attendee for FormHelper through the single shared INSTANCE; other
 * argument types throw ClassCastException.
 */
package app.conference.register;

import app.data.model.Attendee;

import com.elleto.grants.ui.util.FormHelper;

/** Gets phone number from {@link Attendee}. */
public final class PhoneGetter implements FormHelper.FieldGetter {
  public static final PhoneGetter INSTANCE = new PhoneGetter();

  private PhoneGetter() {}

  @Override public String get(Object value) {
    return ((Attendee) value).phone;
  }
}
