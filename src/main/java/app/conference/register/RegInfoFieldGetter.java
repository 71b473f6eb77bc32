package app.conference.register;

import app.data.model.Attendee;

import com.elleto.grants.ui.util.FormHelper;

/**
 * Stateless singleton that reads Attendee company for the form helper. The value must be an
 * Attendee.
 */
public final class RegInfoFieldGetter implements FormHelper.FieldGetter {

  public static final RegInfoFieldGetter INSTANCE = new RegInfoFieldGetter();

  @Override
  public String get(Object value) {
    return ((Attendee) value).company;
  }

  private RegInfoFieldGetter() {}
}
