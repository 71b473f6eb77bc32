/*
 * Builds a search screen that pushes queries into the view model's subject, turns each new query
 * into a search call through the interactor, and lists the returned articles. Queries come from
 * the keyboard search action or from text restored after recreation. The view model skips a query
 * equal to the last shown result's query, and switchMapSingle drops a pending search when a newer
 * query arrives. A separate loading-state stream from the interactor drives the progress dialog
 * and message dialogs, and tapping a result routes by its category.
 */
package app.search;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.LiveDataReactiveStreams;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.interactors.SearchInteractor;
import app.interactors.SearchInteractor.SearchInteractorProvider;
import app.data.entity.Resource;
import app.router.Route;
import app.router.Router;
import app.router.RouterViewModel;
import app.ui.common.ConfirmDialog;

import app.util.ViewUtils;

import com.elleto.android.R;
import com.elleto.grants.ui.AppRoutes;
import com.elleto.grants.ui.search.SearchAdapter;
import com.elleto.grants.ui.widget.ProgressDialog;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;

import java.util.ArrayList;
import java.util.Objects;

/**
 * A search screen fragment
 */
public class SearchFragment extends Fragment {
    public EditText searchInput;
    public View clearButton;

    /**
     * Created with the fragment rather than the view, and attached to resultsView only when the
     * first results emission arrives.
     */
    public SearchAdapter adapter = new SearchAdapter();
    public RecyclerView resultsView;

    /**
     * Id of the last state resource whose message was shown, so repeated emissions with the same
     * id open the dialog once; it starts at 0.
     */
    public int lastStatus;

    // inflates the search layout
    @Override
    public View onCreateView(@NonNull final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_search, container, false);
    }

    // sets up the views once the fragment's view exists
    @Override
    public void onActivityCreated(@Nullable final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        final Context context = requireContext();
        final View view = Objects.requireNonNull(getView());

        final RouterViewModel router = RouterViewModel.forFragment(this);
        final SearchViewModel viewModel = new ViewModelProvider(this).get(SearchViewModel.class);

        // set up toolbar
        final Toolbar toolbar = view.findViewById(R.id.common_toolbar);
        final View doneButton = toolbar.findViewById(R.id.done_button);
        doneButton.setOnClickListener(v -> router.handleBack());

        clearButton = view.findViewById(R.id.clear_search);

        searchInput = view.findViewById(R.id.search_text);

        // update a search hint depending on the search type
        final String searchType = getArguments() != null ? getArguments().getString("searchType", null) : null;
        // Without a searchType argument the everywhere hint is used; a type matching none of the
        // cases below keeps the layout's own hint, and matching is case-sensitive.
        if (searchType == null) {
            searchInput.setHint(R.string.search_hint_everywhere);
        } else {
            switch (searchType) {
                case "article":
                    searchInput.setHint(R.string.search_hint_archive);
                    break;
                case "Podcast":
                    searchInput.setHint(R.string.search_hint_podcast);
                    break;
                case "ADG":
                    searchInput.setHint(R.string.search_hint_adg);
                    break;
            }
        }

        resultsView = view.findViewById(R.id.recycler_view_search);
        resultsView.setLayoutManager(new LinearLayoutManager(context));

        // if a fragment was restarted, restore the search query
        if (savedInstanceState != null) {
            // onSaveInstanceState stores only non-empty text, so the "" default applies when
            // nothing was typed.
            searchInput.setText(savedInstanceState.getString("SEARCH_STATE", ""));
            ViewUtils.setKeyboardVisible(searchInput, false);

            // and send a search query to the view model
            final String query = searchInput.getText().toString();
            // Re-sends the restored query; if the view model survived and its last result holds
            // the same query, isQueryChanged filters it out and no second search runs.
            viewModel.querySubject.onNext(query);

        } else {
            searchInput.requestFocus();
            ViewUtils.setKeyboardVisible(searchInput, true);
        }

        // update the clear button visibility as search text changes
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Clearing through the clear button also passes through here with length 0, which
                // hides the button again.
                clearButton.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
            }

            @Override
            public void afterTextChanged(Editable s) {}
        });

        // clear the search request
        clearButton.setOnClickListener(v -> searchInput.setText(""));

        // start searching as the user presses enter
        searchInput.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                // Only queries of two or more characters are searched; for shorter text the action
                // is still consumed, so nothing happens and the keyboard stays open.
                if (v.getText().length() > 1) {
                    ViewUtils.setKeyboardVisible(searchInput, false);

                    final String query = v.getText().toString();
                    viewModel.querySubject.onNext(query);
                }
                return true;
            }
            // Other editor actions return false so their default handling still applies.
            return false;
        });

        // attach progress dialog to the fragment
        final ProgressDialog.Helper dialogHelper = new ProgressDialog.Helper(this);

        if (viewModel == null) {
            throw null;
        }

        // and notify it whenever the loading state changes
        final Flowable<Resource> stateFlowable = SearchInteractorProvider.instance.stateSubject.toFlowable(BackpressureStrategy.LATEST);
        LiveDataReactiveStreams.fromPublisher(stateFlowable).observe(this, resource -> {
            if (resource == null) return;
            dialogHelper.setVisible(resource.loading);

            // A message appears only for a resource with an id that differs from the last shown
            // one; ids arriving as 5, 5, 7 open dialogs for 5 and 7 only.
            if (resource.hasId() && lastStatus != resource.id) {
                lastStatus = resource.id;
                ConfirmDialog.showMessage(this, resource.getErrorMessage());
            }
        });

        // search for each new query, if it isn't set up yet
        final String type = getArguments() != null ? getArguments().getString("searchType", null) : null;
        // The results pipeline is built once per view model; after recreation the existing
        // LiveData is observed again, so the category captured in type stays the one from first
        // creation.
        if (viewModel.results == null) {
            final SearchInteractor interactor = SearchInteractorProvider.instance;
            // The BehaviorSubject replays its latest query to a new subscriber, and LATEST keeps
            // only the newest query when the search side falls behind.
            final Flowable resultsFlowable = viewModel.querySubject
                    .toFlowable(BackpressureStrategy.LATEST)
                    .filter(query -> viewModel.isQueryChanged(query))
                    .switchMapSingle(query -> SearchViewModel.search(interactor, type, query));
            viewModel.results = LiveDataReactiveStreams.fromPublisher(resultsFlowable);
        }
        viewModel.results.observe(this, result -> {
            if (result != null) {
                // display the search results as they become available
                adapter.setArticles(new ArrayList<>(result.articles));
            }
            // The adapter is attached on the first emission even when that result is null.
            if (resultsView.getAdapter() == null) {
                resultsView.setAdapter(adapter);
            }
        });

        // display each article as they click on them in result list
		adapter.setListener((id, category) -> {
            // Categories are compared case-sensitively, and a category matching none of the three
            // branches does nothing.
            if ("newsletter".equals(category)) {
                router.navigate(AppRoutes.articleRouteInSection(id, null));
            }
            if ("Podcast".equals(category)) {
                final Route route = AppRoutes.podcastRoute(id, true);
                // Podcasts are pushed straight onto the underlying router, and the tap is ignored
                // while that router is null.
                final Router navigator = router.router;
                if (navigator != null) {
                    navigator.push(route);
                }
            }
            if ("ADG".equals(category)) {
                router.navigate(AppRoutes.articleRouteForSection(id, null));
            }
        });

        // reject emoji and other symbols in the input
		searchInput.setFilters(new InputFilter[]{new SearchInputFilter()});
    }

    // stores the current search query
    @Override
    public void onSaveInstanceState(@NonNull final Bundle outState) {
        // Empty text is not saved, so a restore falls back to "".
        if (searchInput.getText().length() > 0) {
            outState.putString("SEARCH_STATE", searchInput.getText().toString());
        }
    }

    /**
     * Rejects the whole inserted chunk if any of its characters is a surrogate, which is how
     * characters outside the basic plane arrive, or an other-symbol character.
     */
    public class SearchInputFilter implements InputFilter {

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            for (int i = start; i < end; i++) {
                int type = Character.getType(source.charAt(i));
                if (type == Character.SURROGATE || type == Character.OTHER_SYMBOL) {
                    // Returning "" replaces the inserted range with nothing, so pasting text with
                    // one such character inserts none of it.
                    return "";
                }
            }
            // Returning null keeps the inserted text unchanged.
            return null;
        }
    }
}
