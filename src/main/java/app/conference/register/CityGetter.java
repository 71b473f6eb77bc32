/*
 * Reads the city field of an Attendee for FormHelper through the single shared INSTANCE; other
 * argument types throw ClassCastException.
 */
package app.conference.register;

import app.data.model.Attendee;

import com.elleto.grants.ui.util.FormHelper;

/** Gets city from {@link Attendee}. */
public final class CityGetter implements FormHelper.FieldGetter {
  public static final CityGetter INSTANCE = new CityGetter();

  private CityGetter() {}

  @Override public String get(Object value) {
    return ((Attendee) value).city;
  }
}
