/*
 * Activity-scoped ViewModel that lets fragments reach the shared Router to handle Back, push
 * routes and show snackbars. Each call does nothing, or returns false, while router is unset.
 */
package app.router;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.google.android.material.snackbar.Snackbar;
import com.elleto.android.R;

import java.util.Objects;

public class RouterViewModel extends ViewModel {
    /**
     * Nothing in this class assigns the router; callers set it.
     */
    public Router router;

    public boolean handleBack() {
        return router != null && router.navigateBack();
    }

    public void navigate(Route route) {
        if (router != null)
            router.push(route);
    }

    public void showSnackbar(String message, View targetView) {
        Router router = this.router;
        if (router != null) {
            View snackbarParent;
            // Without a target view, the snackbar anchors to the activity's snackbar_layout;
            // nothing is shown if no such view is found.
            if (targetView == null)
                snackbarParent = router.activity.findViewById(R.id.snackbar_layout);
            else
                snackbarParent = targetView.findViewById(R.id.snackbar_layout);
            if (snackbarParent != null) {
                Snackbar snackbar = Snackbar.make(snackbarParent, message, Snackbar.LENGTH_LONG);
                FrameLayout snackbarView = (Snackbar.SnackbarLayout) snackbar.getView();
                // Hides the default text and shows the custom layout instead
                ((TextView) snackbarView.findViewById(R.id.snackbar_text)).setVisibility(View.INVISIBLE);
                View customView = LayoutInflater.from(router.activity).inflate(R.layout.snackbar_layout, null);
                ((TextView) customView.findViewById(R.id.snackbar_text)).setText(message);
                snackbarView.setPadding(0, 0, 0, 0);
                // The padding is cleared and the custom view is inserted at index 0, ahead of the
                // default children.
                snackbarView.addView(customView, 0);
                snackbar.show();
            }
        }
    }

    public static RouterViewModel forFragment(Fragment fragment) {
        // Throws NullPointerException when fragment.getActivity() returns null.
        return new ViewModelProvider(Objects.requireNonNull(fragment.getActivity())).get(RouterViewModel.class);
    }
}
