/*
 * Reads the address2 field of an Attendee for FormHelper through the one shared INSTANCE; any
 * other argument type throws ClassCastException.
 */
package app.conference.register;

import app.data.model.Attendee;

import com.elleto.grants.ui.util.FormHelper;

/** Gets second address line from {@link Attendee}. */
public final class Address2Getter implements FormHelper.FieldGetter {
  public static final Address2Getter INSTANCE = new Address2Getter();

  private Address2Getter() {}

  @Override public String get(Object value) {
    return ((Attendee) value).address2;
  }
}
