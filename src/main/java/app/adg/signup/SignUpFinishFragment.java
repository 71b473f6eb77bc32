/*
 * Shows the closing screen of the sign-up flow, inflated from conf_reg_finish. onActivityCreated()
 * gives the root layout its item decoration and wires the done button, which goes back through the
 * router.
 */
package app.adg.signup;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import app.util.ViewUtils;
import app.router.RouterViewModel;

import com.elleto.android.R;
import com.elleto.grants.ui.widget.ConstraintLayout;

import java.util.Objects;

public final class SignUpFinishFragment extends Fragment {

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        View root = Objects.requireNonNull(getView());
        Context context = root.getContext();
        ConstraintLayout rootLayout = root.findViewById(R.id.conf_reg_finish_layout);
        rootLayout.setItemDecoration(ViewUtils.createItemDecoration(context));

        root.findViewById(R.id.conf_reg_finish_done)
                .setOnClickListener(v -> {
                    // The RouterViewModel is looked up when the button is tapped rather than at
                    // setup.
                    RouterViewModel routerViewModel = RouterViewModel.forFragment(this);
                    routerViewModel.handleBack();
                });
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.conf_reg_finish, container, false);
    }
}
