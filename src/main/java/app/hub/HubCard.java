/*
 * Immutable description of one hub tile: the title, description and icon resources to show, the
 * route a tap opens, and four view IDs that name the tile's slot in the hub layout and its image,
 * title and description views.
 */
package app.hub;

import androidx.annotation.DrawableRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.StringRes;

import app.router.Route;

public class HubCard {
    @StringRes public final int titleRes;
    @StringRes public final int descriptionRes;
    @DrawableRes public final int iconRes;
    /**
     * cardId picks the slot that the fragment reveals and makes clickable; a card whose slot is
     * absent from the layout is skipped.
     */
    @LayoutRes public final int cardId;
    @LayoutRes public final int imageId;
    @LayoutRes public final int cardTitleId;
    @LayoutRes public final int cardDescriptionId;
    public final Route route;

    public HubCard(@StringRes int titleRes, @StringRes int descriptionRes, @DrawableRes int iconRes, int cardId,
            @LayoutRes int imageId, @LayoutRes int cardTitleId, @LayoutRes int cardDescriptionId, Route route) {
        this.titleRes = titleRes;
        this.descriptionRes = descriptionRes;
        this.iconRes = iconRes;
        this.cardId = cardId;
        this.imageId = imageId;
        this.cardTitleId = cardTitleId;
        this.cardDescriptionId = cardDescriptionId;
        this.route = route;
    }
}
