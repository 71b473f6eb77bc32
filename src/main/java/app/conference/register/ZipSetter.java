/*
 * Writes a FormHelper field value into an Attendee's zip field through the single shared INSTANCE;
 * another type throws ClassCastException.
 */
package app.conference.register;

import app.data.model.Attendee;

import com.elleto.grants.ui.util.FormHelper;

/** Sets zip/postal code of {@link Attendee}. */
public final class ZipSetter implements FormHelper.FieldSetter {
  public static final ZipSetter INSTANCE = new ZipSetter();

  private ZipSetter() {}

  @Override public void set(Object value, String fieldValue) {
    ((Attendee) value).zip = fieldValue;
  }
}
