/*
 * Builds the router destinations for browsing conferences and for registering to one. The list
 * route has no extras and carries both the hub and bottom-bar tags. Each registration route puts
 * the ConfRegSelection in a Bundle under "conferenceInfo", takes only the hub tag and appends the
 * one shared parentRoute, so every step sits beneath the same RegInfoFragment destination. The
 * fragment each method opens follows the code rather than the method name: detail opens
 * FinishFragment, session opens ConfRegOptionFragment, schedule opens ConfRegPaymentFragment and
 * the plain conference route opens ConfirmFragment.
 */
package app.ui.conferences;

import android.os.Bundle;
import android.view.WindowManager;

import app.conference.register.AttendeeFragment;
import app.conference.register.ConfRegOptionFragment;
import app.conference.register.ConfRegPaymentFragment;
import app.conference.register.ConfRegSelection;
import app.conference.register.ConfirmFragment;
import app.conference.register.FinishFragment;
import app.conference.register.RegInfoFragment;
import app.router.Route;
import app.ui.bottombar.BottomBarRoutes;

import com.elleto.grants.ui.AppRoutes;

public class ConferenceRoutes {

    /**
     * A single static instance that every registration route below appends, so all of them share
     * this same parent object.
     */
    public static final Route parentRoute = new Route(RegInfoFragment.class);

    public static Route conferenceListRoute() {
        final Route route = new Route(ConferencesFragment.class);
        route.tags = new String[] { AppRoutes.hubTag, BottomBarRoutes.TAG };
        return route;
    }

    public static Route conferenceDetailRoute(ConfRegSelection conferenceInfo) {
        final Bundle extras = new Bundle();
        extras.putParcelable("conferenceInfo", conferenceInfo);
        final Route route = new Route(FinishFragment.class, extras);
        route.tags = new String[] { AppRoutes.hubTag };
        route.append(parentRoute);
        return route;
    }

    public static Route conferenceSessionRoute(ConfRegSelection conferenceInfo) {
        final Bundle extras = new Bundle();
        extras.putParcelable("conferenceInfo", conferenceInfo);
        final Route route = new Route(ConfRegOptionFragment.class, extras);
        route.tags = new String[]{ AppRoutes.hubTag };
        route.append(parentRoute);
        return route;
    }

    public static Route conferenceScheduleRoute(ConfRegSelection conferenceInfo) {
        final Bundle extras = new Bundle();
        extras.putParcelable("conferenceInfo", conferenceInfo);
        final Route route = new Route(ConfRegPaymentFragment.class, extras);
        route.tags = new String[]{ AppRoutes.hubTag };
        route.append(parentRoute);
        return route;
    }

    /**
     * Also stores the index under the "index" key; nothing here checks its range.
     */
    public static Route conferenceAtIndexRoute(ConfRegSelection conferenceInfo, int index) {
        final Bundle extras = new Bundle();
        extras.putParcelable("conferenceInfo", conferenceInfo);
        extras.putInt("index", index);
        final Route route = new Route(AttendeeFragment.class, extras);
        route.tags = new String[]{ AppRoutes.hubTag };
        route.append(parentRoute);
        // Resizes the window for the soft keyboard and leaves its shown or hidden state unchanged,
        // so this screen's input fields stay reachable while typing.
        route.softInputMode =   WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                | WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED;
        return route;
    }

    public static Route conferenceRoute(ConfRegSelection conferenceInfo) {
        final Bundle extras = new Bundle();
        extras.putParcelable("conferenceInfo", conferenceInfo);
        final Route route = new Route(ConfirmFragment.class, extras);
        route.tags = new String[]{ AppRoutes.hubTag };
        route.append(parentRoute);
        return route;
    }

}
