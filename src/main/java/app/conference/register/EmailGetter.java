/*
 * Reads the email field of an Attendee for FormHelper through the single shared INSTANCE; other
 * argument types throw ClassCastException.
 */
package app.conference.register;

import app.data.model.Attendee;

import com.elleto.grants.ui.util.FormHelper;

/** Gets email from {@link Attendee}. */
public final class EmailGetter implements FormHelper.FieldGetter {
  public static final EmailGetter INSTANCE = new EmailGetter();

  private EmailGetter() {}

  @Override public String get(Object value) {
    return ((Attendee) value).email;
  }
}
