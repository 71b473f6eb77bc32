package app.conference.register;

import app.data.model.Attendee;

import com.elleto.grants.ui.util.FormHelper;

/**
 * Stateless singleton that writes the form value into Attendee city. The bean must be an
 * Attendee.
 */
public final class RegInfoCitySetter implements FormHelper.FieldSetter {

  public static final RegInfoCitySetter INSTANCE = new RegInfoCitySetter();

  @Override
  public void set(Object bean, String value) {
    ((Attendee) bean).city = value;
  }

  private RegInfoCitySetter() {}
}
