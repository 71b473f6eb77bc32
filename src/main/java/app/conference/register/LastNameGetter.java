/*
 * Reads the lastName field of an Attendee for FormHelper through the single shared INSTANCE; a
 * non-Attendee argument throws ClassCastException.
 */
package app.conference.register;

import app.data.model.Attendee;

import com.elleto.grants.ui.util.FormHelper;

/** Gets last name from {@link Attendee}. */
public final class LastNameGetter implements FormHelper.FieldGetter {
  public static final LastNameGetter INSTANCE = new LastNameGetter();

  private LastNameGetter() {}

  @Override public String get(Object value) {
    return ((Attendee) value).lastName;
  }
}
