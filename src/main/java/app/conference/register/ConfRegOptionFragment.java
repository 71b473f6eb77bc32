/*
 * Builds the screen where the user picks how to attend an event: live attendance (mode 1), whose
 * title includes the event name, or webinar (mode 2). Each option shows its price and an attendee
 * count stepper. Taps on an option and on a stepper only go to the shared ConfRegViewModel. The
 * observer at the end then redraws the checked state and count from the registration LiveData, so
 * the views always follow the model. Next opens the conference route at index 0, and the toolbar
 * back button hands off to the session view model.
 */
package app.conference.register;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import com.elleto.android.R;

import app.ui.conferences.ConferenceRoutes;

import com.elleto.grants.ui.conferences.register.ConfRegOptionItemView;
import com.elleto.grants.ui.widget.LinearLayout;
import com.elleto.grants.ui.widget.ScrollView;

import app.util.ViewUtils;
import widget.shadow.EdgeShadowDecoration;

import java.util.Objects;

public class ConfRegOptionFragment extends BaseRegistrationFragment {

  public ConfRegSelection options;

  @Override
  public void onActivityCreated(@Nullable Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);

    // Supplies the event name and both prices shown below, and is also the argument of the
    // next-page route.
    options = getConferenceInfo();

    ConfRegViewModel vm = attendeeViewModel;

    View v = Objects.requireNonNull(getView());
    Context ctx = v.getContext();

    ScrollView scroll = v.findViewById(R.id.conf_reg_option_scroll);
    // The edge shadow decoration gets the top shadows before it is attached to the scroll view.
    EdgeShadowDecoration edgeDeco = ViewUtils.createEdgeShadowDecoration(ctx);
    edgeDeco.topShadows = ViewUtils.getTopShadows(ctx);
    scroll.setItemDecoration(edgeDeco);

    LinearLayout listLayout = v.findViewById(R.id.conf_reg_option_layout);
    listLayout.setItemDecoration(ViewUtils.createItemDecoration(ctx));

    // Option 1: live attendance
    ConfRegOptionItemView liveOption = v.findViewById(R.id.conf_reg_option_live);
    liveOption.setTitle(R.string.conf_reg_option_live, options.eventName);
    // selectOption publishes a new registration only when the mode actually changes, so tapping
    // the already checked option does nothing.
    liveOption.setOnClickListener(option -> vm.selectOption(1));
    // The stepper passes a delta, and adjustAttendeeCount keeps the result within 1 to 10.
    liveOption.setOnAttendeeStepperClickListener(vm::adjustAttendeeCount);
    liveOption.setAttendeeViewsVisible(true);
    liveOption.setPrice(options.livePrice);

    // Option 2: webinar
    ConfRegOptionItemView webinarOption = v.findViewById(R.id.conf_reg_option_webinar);
    webinarOption.setTitle(R.string.conf_reg_option_webinar);
    webinarOption.setOnClickListener(option -> vm.selectOption(2));
    webinarOption.setOnAttendeeStepperClickListener(vm::adjustAttendeeCount);
    webinarOption.setPrice(options.webinarPrice);

    View nextPageButton = v.findViewById(R.id.conf_reg_option_next);
    nextPageButton.setOnClickListener(nextButton
        -> navigate(ConferenceRoutes.conferenceAtIndexRoute(options, 0)));

    Toolbar toolbar = v.findViewById(R.id.common_toolbar);
    toolbar.setNavigationOnClickListener(backButton
        -> sessionViewModel.handleBack());

    // Both options get the same count because the registration holds a single count. Each option
    // is checked only when mode matches its number, so neither is checked for any other mode.
    vm.getRegInfo().observe(this, item -> {
      // regInfoData can be set to null directly, for example when restoring saved state, and the
      // views are then left as they are.
      if (item == null) return;
      liveOption.setChecked(item.mode == 1);
      liveOption.setAttendeeCount(item.count);
      webinarOption.setChecked(item.mode == 2);
      webinarOption.setAttendeeCount(item.count);
    });
  }

  @Nullable
  @Override
  public View onCreateView(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    // The view is inflated without attaching it to the container; the lookups in onActivityCreated
    // rely on it being returned here.
    return inflater.inflate(R.layout.conf_reg_option, container, false);
  }
}
