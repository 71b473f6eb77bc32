package app.conference.register;

import app.data.model.Attendee;

import com.elleto.grants.ui.util.FormHelper;

/**
 * Stateless singleton that writes the form value into Attendee address1. The bean must be an
 * Attendee.
 */
public final class RegInfoAddressSetter implements FormHelper.FieldSetter {

  public static final RegInfoAddressSetter INSTANCE = new RegInfoAddressSetter();

  @Override
  public void set(Object bean, String value) {
    ((Attendee) bean).address1 = value;
  }

  private RegInfoAddressSetter() {}
}
