/*
 * Reads the address1 field of an Attendee for FormHelper through the single shared INSTANCE; a
 * non-Attendee argument throws ClassCastException.
 */
package app.conference.register;

import app.data.model.Attendee;

import com.elleto.grants.ui.util.FormHelper;

/** Gets first address line from {@link Attendee}. */
public final class Address1Getter implements FormHelper.FieldGetter {
  public static final Address1Getter INSTANCE = new Address1Getter();

  private Address1Getter() {}

  @Override public String get(Object value) {
    return ((Attendee) value).address1;
  }
}
