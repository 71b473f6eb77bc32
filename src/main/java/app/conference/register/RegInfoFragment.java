package app.conference.register;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import app.data.model.ItemList;

/**
 * Saves the registration details and restores them into the view model.
 */
public class RegInfoFragment extends Fragment {

  /** Intermediate registration result. */
  public ItemList regInfo;

  @Override
  public void onActivityCreated(@Nullable Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);

    ConfRegViewModel vm = new ViewModelProvider(this).get(ConfRegViewModel.class);

    // On recreation, the saved info is pushed into the view model before observing, so every
    // observer starts from the restored data.
    if (savedInstanceState != null) {
      ItemList regInfo = savedInstanceState.getParcelable("regInfo");
      vm.regInfoData.setValue(regInfo);
    }

    // Keeps the latest value so onSaveInstanceState can save it.
    vm.getRegInfo().observe(this, item -> {
      regInfo = item;
    });
  }

  @Override
  public void onSaveInstanceState(@NonNull Bundle outState) {
    // Uses the same "regInfo" key that is read back on restore.
    outState.putParcelable("regInfo", regInfo);
  }
}
