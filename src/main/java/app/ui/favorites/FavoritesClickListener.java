/*
 * Forwards a tap on a favorite to the owning FavoritesFragment's navigator, which navigates to the
 * bookmarks route built from the tapped id.
 */
package app.ui.favorites;

import com.elleto.grants.ui.AppRoutes;
import com.elleto.grants.ui.bookmarks.favorites.FavoritesAdapter;

public final class FavoritesClickListener implements FavoritesAdapter.FavoriteClickListener {

    private final FavoritesFragment fragment;

    public FavoritesClickListener(FavoritesFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onFavoriteClick(long id, long[] neighbors) {
        fragment.navigator.navigate(AppRoutes.bookmarksRoute(id));
    }

}
