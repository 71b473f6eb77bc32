/*
 * Writes a FormHelper field value into an Attendee's lastName field through the single shared
 * INSTANCE; another argument type throws ClassCastException.
 */
package app.conference.register;

import app.data.model.Attendee;

import com.elleto.grants.ui.util.FormHelper;

/** Sets last name of {@link Attendee}. */
public final class LastNameSetter implements FormHelper.FieldSetter {
  public static final LastNameSetter INSTANCE = new LastNameSetter();

  private LastNameSetter() {}

  @Override public void set(Object value, String fieldValue) {
    ((Attendee) value).lastName = fieldValue;
  }
}
