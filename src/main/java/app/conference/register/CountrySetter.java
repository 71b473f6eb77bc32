/*
 * Writes a FormHelper field value into an Attendee's country field through the single shared
 * INSTANCE; another argument type throws ClassCastException.
 */
package app.conference.register;

import app.data.model.Attendee;

import com.elleto.grants.ui.util.FormHelper;

/** Sets country of {@link Attendee}. */
public final class CountrySetter implements FormHelper.FieldSetter {
  public static final CountrySetter INSTANCE = new CountrySetter();

  private CountrySetter() {}

  @Override public void set(Object value, String fieldValue) {
    ((Attendee) value).country = fieldValue;
  }
}
