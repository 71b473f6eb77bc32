/*
 * Runnable that shows the all-fields-mandatory message dialog on the given attendee screen.
 */
package app.conference.register;

import com.elleto.android.R;

import app.ui.common.ConfirmDialog;

public final class OtherMandatoryMsgTask implements Runnable {

  private final AttendeeFragment screen;

  public OtherMandatoryMsgTask(AttendeeFragment screen) {
    this.screen = screen;
  }

  @Override
  public void run() {
    ConfirmDialog.showMessageRes(screen, R.string.all_fields_mandatory_msg);
  }
}
