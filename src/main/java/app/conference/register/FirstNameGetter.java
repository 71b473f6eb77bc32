/*
 * Reads the firstName field of an Attendee for FormHelper through the single shared INSTANCE; a
 * non-Attendee argument throws ClassCastException.
 */
package app.conference.register;

import app.data.model.Attendee;

import com.elleto.grants.ui.util.FormHelper;

/** Gets first name from {@link Attendee}. */
public final class FirstNameGetter implements FormHelper.FieldGetter {
  public static final FirstNameGetter INSTANCE = new FirstNameGetter();

  private FirstNameGetter() {}

  @Override public String get(Object value) {
    return ((Attendee) value).firstName;
  }
}
