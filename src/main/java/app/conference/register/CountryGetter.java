/*
 * Reads the country field of an Attendee for FormHelper through the single shared INSTANCE; a
 * non-Attendee argument throws ClassCastException.
 */
package app.conference.register;

import app.data.model.Attendee;

import com.elleto.grants.ui.util.FormHelper;

/** Gets country from {@link Attendee}. */
public final class CountryGetter implements FormHelper.FieldGetter {
  public static final CountryGetter INSTANCE = new CountryGetter();

  private CountryGetter() {}

  @Override public String get(Object value) {
    return ((Attendee) value).country;
  }
}
