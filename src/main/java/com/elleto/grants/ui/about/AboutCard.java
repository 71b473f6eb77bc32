package com.elleto.grants.ui.about;

import android.os.Bundle;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.about.staff.StaffFragment;
import app.router.Route;
import app.ui.bottombar.BottomBarRoutes;

import com.elleto.android.R;
import com.elleto.grants.data.entities.AboutInformationType;
import com.elleto.grants.ui.AppRoutes;

/**
 * The About tiles. Each constant carries the id of its tile view in fragment_about and builds the
 * route of the page it opens.
 */
public enum AboutCard {
    JAMES(R.id.about_card_james),
    MISSION(R.id.about_card_mission),
    STAFF(R.id.about_card_staff),
    CONTACTS(R.id.about_card_contacts),
    COPYRIGHT(R.id.about_card_copyright);

    @IdRes
    public final int layoutId;

    AboutCard(@IdRes int layoutId) {
        this.layoutId = layoutId;
    }

    @IdRes
    public int getLayoutId() {
        return layoutId;
    }

    /**
     * Staff opens the staff list, Contacts the contacts page, and the others the generic page for
     * their AboutInformationType.
     */
    @Nullable
    public Route getRouterKey() {
        switch (this) {
            case JAMES:
                return detailsRoute(AboutInformationType.ABOUT_JAMES);

            case MISSION:
                return detailsRoute(AboutInformationType.ABOUT_MISSION);

            case STAFF:
                return aboutRoute(new Route(StaffFragment.class));

            case CONTACTS:
                return aboutRoute(new Route(app.about.details.AboutDetailsFragment.class));

            case COPYRIGHT:
                return detailsRoute(AboutInformationType.ABOUT_COPYRIGHT);

            default:
                return null;
        }
    }

    @NonNull
    public static Route detailsRoute(@NonNull AboutInformationType type) {
        Bundle args = new Bundle();
        args.putSerializable("about_type_argument", type);
        return aboutRoute(new Route(app.about.details2.AboutDetailsFragment.class, args));
    }

    /**
     * The About pages stay in the About section, inside the bottom bar.
     */
    @NonNull
    public static Route aboutRoute(@NonNull Route route) {
        route.tags = new String[]{
                AppRoutes.aboutTag,
                BottomBarRoutes.TAG,
        };
        return route;
    }
}
