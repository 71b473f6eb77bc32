/*
 * Shows the closing registration screen from conf_reg_finish with margin decoration. Its Done
 * button calls handleBack on the activity-scoped RouterViewModel that the base class resolves.
 */
package app.conference.register;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.util.ViewUtils;

import com.elleto.android.R;
import com.elleto.grants.ui.widget.ConstraintLayout;

import java.util.Objects;

public class FinishFragment extends BaseRegistrationFragment {

  @Nullable @Override
  public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
      @Nullable Bundle savedInstanceState) {
    return inflater.inflate(R.layout.conf_reg_finish, container, false);
  }

  @Override public void onActivityCreated(@Nullable Bundle savedInstanceState) {
    // The super call must run first, because it sets sessionViewModel, which the Done listener
    // reads.
    super.onActivityCreated(savedInstanceState);
    View root = Objects.requireNonNull(getView());
    Context context = root.getContext();

    // Add margin decoration on fields
    ConstraintLayout rootLayout = root.findViewById(R.id.conf_reg_finish_layout);
    rootLayout.setItemDecoration(ViewUtils.createItemDecoration(context));

    root.findViewById(R.id.conf_reg_finish_done).setOnClickListener(v -> {
      // Done defers to the router model's back handling instead of navigating to a specific route.
      sessionViewModel.handleBack();
    });
  }
}
