package app.ui.conferences;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.LiveDataReactiveStreams;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import app.conference.register.ConfRegSelection;
import app.data.entity.ConferenceResult;
import app.interactors.ConferenceInteractor;
import app.router.Route;
import app.router.Router;
import app.router.RouterViewModel;
import app.ui.common.ConfirmDialog;
import app.ui.util.ScrollTitleAnimator;
import app.util.ViewUtils;

import com.elleto.android.R;
import com.elleto.grants.ui.conferences.ConferencesAdapter;
import com.elleto.grants.ui.widget.ProgressDialog;

import io.reactivex.Flowable;
import io.reactivex.Single;

import java.util.Objects;

/**
 * Shows the conference list and starts registration when a conference is tapped.
 */
public final class ConferencesFragment extends Fragment {

    // Animates the title block above the conferences recycler while scrolling.
    public ScrollTitleAnimator recyclerState;
    public RecyclerView conferencesRecycler;
    public ProgressDialog.Helper progressDialog = new ProgressDialog.Helper(this);

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        // The scroll flag is only saved when the title animator was created. Otherwise nothing is
        // stored under "scrolled".
        if (recyclerState != null) {
            outState.putBoolean("scrolled", recyclerState.scrolled);
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // This throws if called without a view. onCreateView always inflates one, so it is present
        // here.
        final View root = Objects.requireNonNull(getView());
        final Context context = root.getContext();

        // Obtain the router used for navigation.
        final RouterViewModel navigator = RouterViewModel.forFragment(this);

        // Get our toolbar for the conferences and set the click listener to navigate back.
        final Toolbar toolbar = root.findViewById(R.id.conferences_toolbar);
        toolbar.setNavigationOnClickListener(v -> navigator.handleBack());

        // Get a reference to our placeholder to show if there are no
        // conferences to show.
        final View placeholder = root.findViewById(R.id.conferences_no_data_available_placeholder);

        // Create the adapter for the conferences.  A click builds the selection
        // from the conference and opens its registration options.
        final ConferencesAdapter adapter = new ConferencesAdapter((conference) -> {
            ConfRegSelection selection = new ConfRegSelection();
            selection.eventId = conference.getConfId();
            // Empty or null price strings leave the selection's default price. A non-numeric
            // string makes parseDouble throw; for example, "12.50" gives 12.5.
            if (!TextUtils.isEmpty(conference.getPrice())) {
                selection.livePrice = Double.parseDouble(conference.getPrice());
            }
            if (!TextUtils.isEmpty(conference.getWebinarPrice())) {
                selection.webinarPrice = Double.parseDouble(conference.getWebinarPrice());
            }
            selection.eventName = conference.getCity();
            final Route route = ConferenceRoutes.conferenceSessionRoute(selection);
            final Router router = navigator.router;
            if (router != null) {
                router.push(route);
            }
        });

        // Set the adapter and the item decoration of the recycler
        conferencesRecycler = root.findViewById(R.id.conferences_recycler);
        conferencesRecycler.setAdapter(adapter);
        conferencesRecycler.addItemDecoration(ViewUtils.createCardShadowDecoration(context));

        // Animate the title above the recycler, restoring whether it was
        // scrolled from the saved instance state.
        if (ViewUtils.isTablet(getContext())) {
            // The animator is only created when this check passes. Otherwise recyclerState stays
            // null and no scroll state is saved.
            final TextView title = root.findViewById(R.id.conferences_title);
            final View logo = root.findViewById(R.id.conferences_toolbar_logo);
            // This restores whether the title was hidden before the state was saved.
            boolean wasScrolled = ScrollTitleAnimator.wasScrolled(savedInstanceState);
            recyclerState = new ScrollTitleAnimator(conferencesRecycler, toolbar, title, logo,
                    wasScrolled);
        }

        // Obtain the view model and create the conferences source only if it
        // hasn't been created yet.
        final ConferencesViewModel viewModel = new ViewModelProvider(this)
                .get(ConferencesViewModel.class);

        // The source is built only once per view model, so later calls observe the existing
        // LiveData instead of fetching again.
        if (viewModel.conferences == null) {
            final ConferenceInteractor interactor =
                    ConferenceInteractor.ConferenceInteractorHolder.instance;
            // Because of defer, the fetch starts on subscription. Status changes are posted from
            // the stream's side effects, so they may arrive off the main thread.
            Flowable<ConferenceResult> source = Single.defer(interactor::fetchConferences)
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .toFlowable()
                    .doOnSubscribe(viewModel::reportError)
                    .doOnNext(viewModel::reportResult);
            viewModel.conferences = LiveDataReactiveStreams.fromPublisher(source);
        }

        // Register to receive the data connected to the conferences.
        viewModel.conferences.observe(this, data -> {
            if (data != null) {
                // Update the visibility of the placeholder
                boolean visible  = data.conferences.isEmpty() && !data.result.loading;
                placeholder.setVisibility(visible ? View.VISIBLE : View.GONE);
                adapter.setConferences(data.conferences);
            }
        });

        // Report the status to the progress dialog and show errors to the user
        viewModel.status.observe(this, resource -> {
            if (resource == null) return;
            progressDialog.setVisible(resource.loading);
            // Network errors show as a snackbar. Other statuses with an id go to a dialog, and
            // statuses without an id show nothing.
            if (resource.isNetworkError()) {
                navigator.showSnackbar(
                        resource.getErrorMessage(),
                        null);
            } else if (resource.hasId()) {
                // Let the user know why this part of the UI failed
                ConfirmDialog.showMessageIfValid(this, resource);
            }
        });
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // The view is not attached here. The fragment attaches the returned view itself.
        return inflater.inflate(R.layout.conferences, container, false);
    }

}
