/*
 * Immutable pair of a status and the favorite articles; the (status, list) constructor order
 * matches combineLatest's (triggers, source) order, so FavoritesData::new serves as the combiner.
 */
package app.ui.favorites;

import androidx.annotation.NonNull;

import app.data.entity.IssueDetail;
import app.data.entity.Resource;

import java.util.List;

public final class FavoritesData {

    @NonNull public final Resource status;
    @NonNull public final List<IssueDetail.ArticleWithIssue> favorites;

    public FavoritesData(@NonNull Resource status,
                         @NonNull List<IssueDetail.ArticleWithIssue> favorites) {
        this.status = status;
        this.favorites = favorites;
    }

}
