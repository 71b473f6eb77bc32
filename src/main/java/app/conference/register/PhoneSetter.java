/*
 * Writes a FormHelper field value into an Attendee's phone field through the single shared
 * INSTANCE; another type throws ClassCastException.
 */
package app.conference.register;

import app.data.model.Attendee;

import com.elleto.grants.ui.util.FormHelper;

/** Sets phone number of {@link Attendee}. */
public final class PhoneSetter implements FormHelper.FieldSetter {
  public static final PhoneSetter INSTANCE = new PhoneSetter();

  private PhoneSetter() {}

  @Override public void set(Object value, String fieldValue) {
    ((Attendee) value).phone = fieldValue;
  }
}
