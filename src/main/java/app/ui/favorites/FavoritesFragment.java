package app.ui.favorites;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.lifecycle.Transformations;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import app.bookmarks.BookmarksBaseFragment;
import app.interactors.ArticlesInteractor;

import com.elleto.grants.ui.bookmarks.favorites.FavoritesAdapter;

import io.reactivex.Completable;

import io.reactivex.schedulers.Schedulers;

public final class FavoritesFragment extends BookmarksBaseFragment {

    @Override public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Create adapter for favorites list
        final FavoritesAdapter adapter = new FavoritesAdapter(new FavoritesClickListener(this));

        // Use an instance of the ViewModel as a connection between
        // the interactor and the UI.
        final FavoritesViewModel viewModel = new ViewModelProvider(this)
                .get(FavoritesViewModel.class);

        // Refresh the favorites in the background
        final ArticlesInteractor interactor = ArticlesInteractor.DefaultHolder.instance;
        // The result is not observed here. The list updates through the view model's
        // table-watching query once the sync writes to the database.
        Completable.defer(interactor::refreshFavorites).subscribeOn(Schedulers.io()).subscribe();

        // Observe the favorite articles and update the list
        viewModel.getFavorites().observe(this, favorites -> {
            // A null value carries no list, so the empty view and adapter keep their current
            // state.
            if (favorites == null) return;
            boolean empty = favorites.favorites.isEmpty();
            if (emptyView != null) {
                emptyView.setVisibility(empty ? View.VISIBLE : View.GONE);
            }
            adapter.setFavoriteArticles(favorites.favorites);

            RecyclerView.Adapter currentAdapter = recyclerView != null ?
                            recyclerView.getAdapter() : null;
            // Only attach the adapter if the recycler has none yet.
            if (currentAdapter == null) {
                // The adapter is attached only after the first value has been set on it, so the
                // recycler never shows a list that has not been filled yet.
                if (recyclerView != null) {
                    recyclerView.setAdapter(adapter);
                }
            }
        });

        // This livedata maps the favorites data to the state of the resource,
        // which drives the progress indicator and the state handling.
        if (viewModel.articleStatus == null) {
            // The mapping is created once per view model. Later calls observe the same LiveData
            // instead of building a new mapping.
            viewModel.articleStatus = Transformations.map(viewModel.getFavorites(),
                    FavoritesViewModel::resolveStatus);
        }
        viewModel.articleStatus.observe(this, resource -> {
            if (resource == null) return;
            // The progress visibility follows the resource's loading flag, and the state handling
            // sees every non-null status.
            progressHelper.setVisible(resource.loading);
            handleState(resource);
        });
    }
}
