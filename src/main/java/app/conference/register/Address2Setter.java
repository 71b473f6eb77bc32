/*
 * Writes a FormHelper field value into an Attendee's address2 field through the single shared
 * INSTANCE; another argument type throws ClassCastException.
 */
package app.conference.register;

import app.data.model.Attendee;

import com.elleto.grants.ui.util.FormHelper;

/** Sets second address line of {@link Attendee}. */
public final class Address2Setter implements FormHelper.FieldSetter {
  public static final Address2Setter INSTANCE = new Address2Setter();

  private Address2Setter() {}

  @Override public void set(Object value, String fieldValue) {
    ((Attendee) value).address2 = fieldValue;
  }
}
