/*
 * Reads the zip field of an Attendee for FormHelper through the single shared INSTANCE; other
 * argument types throw ClassCastException.
 */
package app.conference.register;

import app.data.model.Attendee;

import com.elleto.grants.ui.util.FormHelper;

/** Gets zip/postal code from {@link Attendee}. */
public final class ZipGetter implements FormHelper.FieldGetter {
  public static final ZipGetter INSTANCE = new ZipGetter();

  private ZipGetter() {}

  @Override public String get(Object value) {
    return ((Attendee) value).zip;
  }
}
