package app.conference.register;

import android.os.Bundle;
import android.support.v4.media.MediaBrowserCompatApi21;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import app.data.model.ItemList;

/**
 * Saves the registration details and restores them into the view model.
 */
public class RegInfoFragment extends Fragment {

  /** Intermediate registration result. */
  public ItemList regInfo;

  @Override
  public void a(@Nullable Bundle savedInstanceState) {
    G = true;

    ConfRegViewModel vm = MediaBrowserCompatApi21.b_2.a(this).a(ConfRegViewModel.class);

    // On recreation, the saved info is pushed into the view model before observing, so every
    // observer starts from the restored data.
    if (savedInstanceState != null) {
      ItemList regInfo = savedInstanceState.getParcelable("regInfo");
      vm.regInfoData.setValue(regInfo);
    }

    // Keeps the latest value so d can save it.
    vm.getRegInfo().observe(this, item -> {
      regInfo = item;
    });
  }

  @Override
  public void d(@NonNull Bundle outState) {
    // Uses the same "regInfo" key that is read back on restore.
    outState.putParcelable("regInfo", regInfo);
  }
}
