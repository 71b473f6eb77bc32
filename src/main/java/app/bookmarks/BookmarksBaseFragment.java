/*
 * Base for bookmark list screens. onCreateView inflates the bookmarks layout. onActivityCreated
 * then binds the router, the list and empty views when the layout has them, and a card shadow on
 * the list. handleState turns each new error Resource into a login prompt, snackbar or dialog, and
 * needs the router bound first. A successful result for request code 1000 starts background
 * refreshes of favorites and notes.
 */
package app.bookmarks;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.common.ConfirmDialog;
import app.interactors.ArticlesInteractor;
import app.interactors.NotesInteractor;
import app.data.entity.Resource;
import app.router.RouterViewModel;

import app.util.ViewUtils;

import com.elleto.android.R;
import com.elleto.grants.ui.widget.ProgressDialog;

import io.reactivex.Completable;
import io.reactivex.schedulers.Schedulers;

import java.util.Objects;

public abstract class BookmarksBaseFragment extends Fragment {
    public RouterViewModel navigator;

    /**
     * Id of the last Resource handled; a resource carrying the same id again produces nothing.
     */
    public int lastState;

    public ProgressDialog.Helper progressHelper = new ProgressDialog.Helper(this);
    public @Nullable RecyclerView recyclerView;
    public @Nullable View emptyView;

    public void handleState(@NonNull Resource resource) {
        // lastState is updated before the visibility check, so an error that arrives while the
        // fragment is not visible to the user is dropped, not shown later.
        if (resource.hasId() && lastState != resource.id) {
            lastState = resource.id;
            if (getUserVisibleHint()) {
                if (resource.type == Resource.TYPE_WARNING) {
                    ConfirmDialog.showLoginPrompt(this, resource.getErrorMessage());
                } else if (resource.isNetworkError()) {
                    // Network errors go to a snackbar through the router, which is null until
                    // onActivityCreated has run.
                    navigator.showSnackbar(resource.getErrorMessage(), null);
                } else {
                    ConfirmDialog.showMessage(this, resource.getErrorMessage());
                }
            }
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        navigator = RouterViewModel.forFragment(this);
        // onCreateView always inflates a layout, so the view exists here; requireNonNull makes a
        // null view fail at once.
        View v = Objects.requireNonNull(getView());
        Context ctx = v.getContext();
        recyclerView = v.findViewById(R.id.bookmarks_layout_recycler);
        // findViewById may return null, so the shadow decoration is added only when the list is
        // present.
        if (recyclerView != null) {
            recyclerView.addItemDecoration(ViewUtils.createCardShadowDecoration(ctx));
        }
        emptyView = v.findViewById(R.id.bookmarks_layout_no_data);
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.bookmarks_layout, container, false);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1000 && resultCode == Activity.RESULT_OK) {
            ArticlesInteractor articles = ArticlesInteractor.DefaultHolder.instance;
            // defer calls refreshFavorites at subscription, so the work itself starts on the io
            // scheduler; the two refreshes run independently and neither result is observed.
            Completable.defer(articles::refreshFavorites)
                    .subscribeOn(Schedulers.io())
                    .subscribe();

            NotesInteractor notes = NotesInteractor.NotesHolder.instance;
            Completable.defer(notes::refreshNotes)
                    .subscribeOn(Schedulers.io())
                    .subscribe();
        }
    }
}
