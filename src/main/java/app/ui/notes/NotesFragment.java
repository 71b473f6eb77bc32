package app.ui.notes;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.lifecycle.Transformations;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import app.bookmarks.BookmarksBaseFragment;
import app.interactors.NotesInteractor;
import app.router.Route;
import app.router.Router;

import com.elleto.grants.ui.AppRoutes;
import com.elleto.grants.ui.bookmarks.notes.NotesAdapter;

import io.reactivex.Completable;

import io.reactivex.schedulers.Schedulers;

public final class NotesFragment extends BookmarksBaseFragment {

    /**
     * Opens the article detail under the bookmarks tag. If no router is available yet, nothing
     * happens.
     */
    public final void openNote(long articleId) {
        final Route route = AppRoutes.articleDetailRoute(articleId, AppRoutes.bookmarksTag);
        final Router router = navigator.router;
        if (router != null) {
            router.push(route);
        }
    }

    @Override public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Create adapter for notes list
        final NotesAdapter adapter = new NotesAdapter(new NotesClickListener(this), this::openNote);

        // Use an instance of the ViewModel as a connection between
        // the interactor and the UI.
        final NotesViewModel viewModel = new ViewModelProvider(this)
                .get(NotesViewModel.class);

        // Refresh the notes in the background
        final NotesInteractor interactor = NotesInteractor.NotesHolder.instance;
        // The result is not observed here. The list updates when the sync changes the articles or
        // issues tables, which the view model's query watches.
        Completable.defer(interactor::refreshNotes).subscribeOn(Schedulers.io()).subscribe();

        // Fetch notes data locally
        viewModel.getNotes().observe(this, data -> {
            // A null value leaves the empty view and the adapter as they were.
            if (data == null) return;
            boolean empty = data.notes.isEmpty();
            if (emptyView != null) {
                emptyView.setVisibility(empty ? View.VISIBLE : View.GONE);
            }
            adapter.setNotes(data.notes);

            RecyclerView.Adapter currentAdapter = recyclerView != null ?
                    recyclerView.getAdapter() : null;
            // Only attach the adapter if the recycler has none yet.
            if (currentAdapter == null) {
                // The adapter is attached only after it has received its first notes, so the
                // recycler never shows an unfilled list.
                if (recyclerView != null) {
                    recyclerView.setAdapter(adapter);
                }
            }
        });

        // This livedata maps the notes data to the state of the resource,
        // which drives the progress indicator and the state handling.
        if (viewModel.articleStatus == null) {
            // The mapping is created once per view model and then reused.
            viewModel.articleStatus = Transformations.map(viewModel.getNotes(),
                    NotesViewModel::resolveStatus);
        }
        viewModel.articleStatus.observe(this, resource -> {
            if (resource == null) return;
            // The progress visibility follows the resource's loading flag. Every non-null status
            // also goes to the shared state handling.
            progressHelper.setVisible(resource.loading);
            handleState(resource);
        });
    }
}
