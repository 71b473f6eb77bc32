/*
 * Writes a FormHelper field value into an Attendee's company field through the single shared
 * INSTANCE; another argument type throws ClassCastException.
 */
package app.conference.register;

import app.data.model.Attendee;

import com.elleto.grants.ui.util.FormHelper;

/** Sets company of {@link Attendee}. */
public final class CompanySetter implements FormHelper.FieldSetter {
  public static final CompanySetter INSTANCE = new CompanySetter();

  private CompanySetter() {}

  @Override public void set(Object value, String fieldValue) {
    ((Attendee) value).company = fieldValue;
  }
}
