/*
 * Runnable that shows the all-fields-mandatory message dialog on the payment screen; payment
 * submit passes it to form validation.
 */
package app.conference.register;

import com.elleto.android.R;

import app.ui.common.ConfirmDialog;

public final class PaymentMandatoryMsgTask implements Runnable {

  private final ConfRegPaymentFragment payment;

  public PaymentMandatoryMsgTask(ConfRegPaymentFragment payment) {
    this.payment = payment;
  }

  @Override
  public void run() {
    ConfirmDialog.showMessageRes(payment, R.string.all_fields_mandatory_msg);
  }
}
