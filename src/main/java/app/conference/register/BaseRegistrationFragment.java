/*
 * Base for the registration screens. It resolves the activity's RouterViewModel and a
 * ConfRegViewModel scoped to the fragment registered for ConferenceRoutes.parentRoute, so screens
 * under that parent share one attendee model. Subclasses must call super.onActivityCreated before
 * using sessionViewModel or attendeeViewModel. They move between pages through navigate, which
 * hides the keyboard and replaces the current route.
 */
package app.conference.register;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import app.ui.conferences.ConferenceRoutes;
import app.router.Route;
import app.router.Router;
import app.router.RouterViewModel;

import app.util.ViewUtils;

import java.util.Objects;

public class BaseRegistrationFragment extends Fragment implements Router.BackHandler {
  public RouterViewModel sessionViewModel;
  public ConfRegViewModel attendeeViewModel;

  public ConfRegSelection getConferenceInfo() {
    Bundle arguments = getArguments();
    // Returns null when there are no arguments or no conferenceInfo entry.
    return (ConfRegSelection) (arguments != null ? arguments.getParcelable("conferenceInfo") : null);
  }

  /** Returns natural page to go to when back pressed (or up key). */
  @Nullable public Route getPreviousPage() {
    // With no previous page by default, onBackPressed returns false unless a subclass overrides
    // this.
    return null;
  }

  /** Navigates to given page. Return false if given page is null else true. */
  public boolean navigate(@Nullable Route route) {
    // A null route changes nothing, and the false result lets onBackPressed report back as
    // unhandled.
    if (route == null) return false;

    ViewUtils.setKeyboardVisible(getView(), false);
    Router router = sessionViewModel.router;
    // With no router the keyboard is still hidden and true is returned, although no page changes.
    if (router != null) {
      router.replace(route);
    }

    return true;
  }

  @Override public boolean onBackPressed() {
    return navigate(getPreviousPage());
  }

  @Override public void onActivityCreated(@Nullable Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    // Scoped to the activity, so every registration screen in it sees the same router model.
    RouterViewModel routerModel = sessionViewModel =
        new ViewModelProvider(Objects.requireNonNull(getActivity())).get(RouterViewModel.class);

    // Shared view model between attendee pages belongs to the registration root fragment.
    Route parentRoute = ConferenceRoutes.parentRoute;
    Router router = routerModel.router;
    Fragment parentFragment;
    if (router != null) {
      // The parent fragment is looked up by the tag the router recorded for the parent route's
      // key; that fragment then scopes the shared ConfRegViewModel.
      String tag = router.fragmentTags.get(parentRoute.fragmentKey);
      parentFragment = router.activity.getSupportFragmentManager().findFragmentByTag(tag);
    } else {
      parentFragment = null;
    }
    attendeeViewModel = new ViewModelProvider(parentFragment).get(ConfRegViewModel.class);
  }
}
