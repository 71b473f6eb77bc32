/*
 * Writes a FormHelper field value into an Attendee's firstName field through the single shared
 * INSTANCE; another argument type throws ClassCastException.
 */
package app.conference.register;

import app.data.model.Attendee;

import com.elleto.grants.ui.util.FormHelper;

/** Sets first name of {@link Attendee}. */
public final class FirstNameSetter implements FormHelper.FieldSetter {
  public static final FirstNameSetter INSTANCE = new FirstNameSetter();

  private FirstNameSetter() {}

  @Override public void set(Object value, String fieldValue) {
    ((Attendee) value).firstName = fieldValue;
  }
}
