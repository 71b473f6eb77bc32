/*
 * Builds the list of hub tiles for the current session and screen, and delivers it through an
 * RxJava SingleEmitter. Logged-in users get the adg tile plus podcasts, conferences, archive and
 * ideas. Logged-out users get adg, a highlight tile opening QuanoVanFragment, podcasts and
 * conferences. The two logged-in branches differ only in the slot that podcasts uses. Each card
 * names one numbered slot in the hub layout, so the slot IDs chosen here decide which placeholder
 * views the fragment reveals, and list order is the order in which they are bound.
 */
package app.hub;

import android.content.Context;

import androidx.lifecycle.ViewModel;

import app.ui.conferences.ConferenceRoutes;
import app.quanovan.QuanoVanFragment;
import app.ui.bottombar.BottomBarRoutes;
import app.router.Route;

import app.util.ViewUtils;

import com.elleto.android.R;
import com.elleto.grants.ui.AppRoutes;

import io.reactivex.SingleEmitter;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds no state; HubFragment obtains an instance but calls the static loadHubCards directly.
 */
public class HubCardLoader extends ViewModel {

    /**
     * Meant to run inside Single.create: it emits the finished list once through onSuccess. An
     * exception thrown while building routes escapes to Single.create, which reports it as an
     * error instead of a list. The fragment's Single has no subscribeOn, so this runs on the
     * subscribing thread.
     */
    public static void loadHubCards(Context ctx, SingleEmitter<List<HubCard>> emitter) throws Exception {
        List<HubCard> cards = new ArrayList<>();
        // Login state is read once per call, so the card set changes only when this method runs
        // again.
        if (ViewUtils.isLoggedIn())
        {
            Route adgRoute = AppRoutes.hubRoute();
            cards.add(new HubCard(R.string.hub_adg_title, R.string.hub_adg_description, R.drawable.icon_adg,
                    R.id.hub_card1, R.id.hub_card1_image, R.id.hub_card1_title, R.id.hub_card1_description, adgRoute));

            // Tablet landscape puts podcasts in slot card5 and leaves card2 unlisted, so the
            // fragment keeps card2 hidden; list order is card1, card5, card3, card4, card6.
            if (ViewUtils.isTabletLandscape(ctx))
            {
                Route podcastRoute = AppRoutes.podcastRoute(Long.MIN_VALUE, false);
                cards.add(new HubCard(R.string.hub_podcasts_title, R.string.hub_podcasts_description,
                        R.drawable.icon_podcast, R.id.hub_card5, R.id.hub_card5_image, R.id.hub_card5_title, R.id.hub_card5_description, podcastRoute));

                Route conferenceRoute = ConferenceRoutes.conferenceListRoute();
                cards.add(new HubCard(R.string.hub_conferences_title, R.string.hub_conferences_description,
                        R.drawable.icon_conferences, R.id.hub_card3, R.id.hub_card3_image, R.id.hub_card3_title,
                        R.id.hub_card3_description, conferenceRoute));

                Route archivesRoute = AppRoutes.hubDetailRoute();
                cards.add(new HubCard(R.string.hub_archive_title, R.string.hub_archive_description,
                        R.drawable.icon_archive, R.id.hub_card4, R.id.hub_card4_image, R.id.hub_card4_title, R.id.hub_card4_description, archivesRoute));

                Route ideasRoute = AppRoutes.hubSubsectionRoute();
                cards.add(new HubCard(R.string.hub_ideas_title, R.string.hub_ideas_description,
                        R.drawable.icon_investment_ideas, R.id.hub_card6, R.id.hub_card6_image, R.id.hub_card6_title, R.id.hub_card6_description, ideasRoute));
            }
            else
            {
                // Same cards as the tablet branch, but podcasts fills card2, giving card1, card2,
                // card3, card4, card6 and leaving card5 hidden.
                Route podcastRoute = AppRoutes.podcastRoute(Long.MIN_VALUE, false);
                cards.add(new HubCard(R.string.hub_podcasts_title, R.string.hub_podcasts_description,
                        R.drawable.icon_podcast, R.id.hub_card2, R.id.hub_card2_image, R.id.hub_card2_title, R.id.hub_card2_description, podcastRoute));

                Route conferenceRoute = ConferenceRoutes.conferenceListRoute();
                cards.add(new HubCard(R.string.hub_conferences_title, R.string.hub_conferences_description,
                        R.drawable.icon_conferences, R.id.hub_card3, R.id.hub_card3_image, R.id.hub_card3_title,
                        R.id.hub_card3_description, conferenceRoute));

                Route archivesRoute = AppRoutes.hubDetailRoute();
                cards.add(new HubCard(R.string.hub_archive_title, R.string.hub_archive_description,
                        R.drawable.icon_archive, R.id.hub_card4, R.id.hub_card4_image, R.id.hub_card4_title, R.id.hub_card4_description, archivesRoute));

                Route ideasRoute = AppRoutes.hubSubsectionRoute();
                cards.add(new HubCard(R.string.hub_ideas_title, R.string.hub_ideas_description,
                        R.drawable.icon_investment_ideas, R.id.hub_card6, R.id.hub_card6_image, R.id.hub_card6_title, R.id.hub_card6_description, ideasRoute));
            }

        }
        else
        {
            // Logged-out users get four cards in slots card1 to card4; archive and ideas are
            // absent, so card5 and card6 stay hidden.
            Route adgRoute = AppRoutes.hubRoute();
            cards.add(new HubCard(R.string.hub_adg_title, R.string.hub_adg_description, R.drawable.icon_adg,
                    R.id.hub_card1, R.id.hub_card1_image, R.id.hub_card1_title, R.id.hub_card1_description, adgRoute));

            // Unlike the other cards, this route is built directly from the fragment class and
            // tagged with both hubTag and BottomBarRoutes.TAG.
            Route hlRoute = new Route(QuanoVanFragment.class);
            hlRoute.tags = new String[]{AppRoutes.hubTag, BottomBarRoutes.TAG};
            cards.add(new HubCard(R.string.hub_highlight_title, R.string.hub_highlight_description,
                    R.drawable.icon_highlight_reel, R.id.hub_card2, R.id.hub_card2_image, R.id.hub_card2_title, R.id.hub_card2_description, hlRoute));

            Route podcastRoute = AppRoutes.podcastRoute(Long.MIN_VALUE, false);
            cards.add(new HubCard(R.string.hub_podcasts_title, R.string.hub_podcasts_description,
                    R.drawable.icon_podcast, R.id.hub_card3, R.id.hub_card3_image, R.id.hub_card3_title, R.id.hub_card3_description, podcastRoute));

            Route conferenceRoute = ConferenceRoutes.conferenceListRoute();
            cards.add(new HubCard(R.string.hub_conferences_title, R.string.hub_conferences_description,
                    R.drawable.icon_conferences, R.id.hub_card4, R.id.hub_card4_image, R.id.hub_card4_title,
                    R.id.hub_card4_description, conferenceRoute));
        }

        emitter.onSuccess(cards);
    }
}
