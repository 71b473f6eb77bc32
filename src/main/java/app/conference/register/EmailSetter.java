/*
 * Writes a FormHelper field value into an Attendee's email field through the single shared
 * INSTANCE; another type throws ClassCastException.
 */
package app.conference.register;

import app.data.model.Attendee;

import com.elleto.grants.ui.util.FormHelper;

/** Sets email of {@link Attendee}. */
public final class EmailSetter implements FormHelper.FieldSetter {
  public static final EmailSetter INSTANCE = new EmailSetter();

  private EmailSetter() {}

  @Override public void set(Object value, String fieldValue) {
    ((Attendee) value).email = fieldValue;
  }
}
