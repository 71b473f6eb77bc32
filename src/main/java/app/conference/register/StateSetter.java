/*
 * Writes a FormHelper field value into an Attendee's state field through the single shared
 * INSTANCE; another type throws ClassCastException.
 */
package app.conference.register;

import app.data.model.Attendee;

import com.elleto.grants.ui.util.FormHelper;

/** Sets state of {@link Attendee}. */
public final class StateSetter implements FormHelper.FieldSetter {
  public static final StateSetter INSTANCE = new StateSetter();

  private StateSetter() {}

  @Override public void set(Object value, String fieldValue) {
    ((Attendee) value).state = fieldValue;
  }
}
