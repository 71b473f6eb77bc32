/*
 * Reads the state field of an Attendee for FormHelper through the single shared INSTANCE; other
 * argument types throw ClassCastException.
 */
package app.conference.register;

import app.data.model.Attendee;

import com.elleto.grants.ui.util.FormHelper;

/** Gets state from {@link Attendee}. */
public final class StateGetter implements FormHelper.FieldGetter {
  public static final StateGetter INSTANCE = new StateGetter();

  private StateGetter() {}

  @Override public String get(Object value) {
    return ((Attendee) value).state;
  }
}
