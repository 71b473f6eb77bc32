/*
 * Shows a feed of article groups in a RecyclerView, with a toolbar that is rebuilt as the login
 * state changes and, on tablets, a title that animates on scroll. onActivityCreated() wires
 * everything. It observes the session to set up the toolbar, builds the adapter whose click
 * listeners push routes through the RouterViewModel's router, and observes AdgViewModel's feed and
 * a sign-up state derived from it. The feed fills the adapter, while the sign-up state drives a
 * progress dialog, a snackbar for network errors and a confirmation dialog otherwise.
 */
package app.adg.feed;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.LiveDataReactiveStreams;
import androidx.lifecycle.Transformations;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import app.util.ViewUtils;
import app.ui.common.ConfirmDialog;
import app.ui.common.SpacingItemDecoration;
import app.interactors.AuthInteractor;
import app.interactors.QuanoVanInteractor;
import app.adg.signup.SignUpFragment;
import app.article.ArticleGroup;
import app.ui.util.ScrollTitleAnimator;
import app.router.Route;
import app.router.Router;
import app.router.RouterViewModel;

import com.elleto.android.R;
import com.elleto.grants.ui.AppRoutes;
import com.elleto.grants.ui.adg.ADGAdapter;
import com.elleto.grants.ui.widget.ProgressDialog;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;

import java.util.Objects;

public class AdgFragment extends Fragment {

    public RecyclerView recyclerView;
    public ADGAdapter adapter;
    public ScrollTitleAnimator toolbarController;

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        if (toolbarController != null) {
            // Saved under "scrolled" so the next animator can be started in the same state through
            // ScrollTitleAnimator.wasScrolled(savedInstanceState).
            outState.putBoolean("scrolled", toolbarController.scrolled);
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Both throw NullPointerException when absent; getView() is non-null here because
        // onCreateView() always returns an inflated view.
        Context context = Objects.requireNonNull(getContext());
        View view = Objects.requireNonNull(getView());
        RouterViewModel routerViewModel = RouterViewModel.forFragment(this);
        // Scoped to this fragment, so the same AdgViewModel, with its cached feed and signUpState,
        // survives configuration changes.
        AdgViewModel viewModel = new ViewModelProvider(this).get(AdgViewModel.class);

        Toolbar toolbar = view.findViewById(R.id.adg_toolbar);
        toolbar.setNavigationOnClickListener((l) -> routerViewModel.handleBack());

        // Session flags become Booleans through ResponseValueMapper; LATEST backpressure keeps
        // only the newest flag if the LiveData side lags.
        Flowable<Boolean> loggedIn = AuthInteractor.Holder.INSTANCE.observeSession()
                .map(ResponseValueMapper.INSTANCE)
                .toFlowable(BackpressureStrategy.LATEST);
        LiveData<Boolean> loggedInLD = LiveDataReactiveStreams.fromPublisher(loggedIn);
        // Each emission sets the toolbar up again; a null value counts as logged out.
        loggedInLD.observe(this, l ->
                ViewUtils.setupToolbar(toolbar, routerViewModel, AppRoutes.hubTag, "ADG", l != null && l));

        recyclerView = view.findViewById(R.id.recycler_view_adg);
        // toolbarController stays null when the scrolling title is not used, which is why
        // onSaveInstanceState() checks it.
        if (ViewUtils.isTablet(getContext())) {
            TextView alternativeTitle = view.findViewById(R.id.adg_toolbar_title);
            View logo = view.findViewById(R.id.adg_toolbar_logo);
            toolbarController = new ScrollTitleAnimator(recyclerView, toolbar,
                                                        alternativeTitle, logo,
                                                        ScrollTitleAnimator.wasScrolled(savedInstanceState));
        }
        SpacingItemDecoration dividerItemDecoration = new SpacingItemDecoration(context,
                                                                                R.dimen.common_item_offset);
        recyclerView.addItemDecoration(dividerItemDecoration);
        recyclerView.addItemDecoration(ViewUtils.createCardShadowDecoration(context));
        adapter = new ADGAdapter();

        adapter.setOnSignUpListener(() -> {

            // Opens this package's sign-up form (app.adg.signup), tagged with the hub tag; while
            // the router is null the tap does nothing.
            Route route = new Route(SignUpFragment.class);
            route.tags = new String[]{AppRoutes.hubTag};
            Router router = routerViewModel.router;
            if (router != null) {
                router.push(route);
            }
        });

        adapter.setOnArticleClickListener((item) -> {
            // The id comes from the clicked item's daily key and is captured for either route
            // below.
            final long articleId = item.daily.key;
            // When user info is needed, the article route is not pushed directly. It goes into the
            // bundle as nextRoute for app.signup.SignUpFragment, a different class from the
            // imported one, together with the form style and the action value.
            if (QuanoVanInteractor.Holder.instance.shouldRequestUserInfo()) {
                String tag = AppRoutes.hubTag;
                Bundle bundle = new Bundle();
                bundle.putInt("style",
                              R.style.SignUpFormAdg);
                bundle.putInt("action",
                              2);
                bundle.putParcelable("nextRoute",
                                     AppRoutes.articleRouteWithGroup(new ArticleGroup.EmptyDailyReel(),
                                                                     articleId,
                                                                     false,
                                                                     tag));
                Route route = new Route(app.signup.SignUpFragment.class,
                                        bundle);
                route.tags = new String[]{tag};
                Router router = routerViewModel.router;
                if (router != null) {
                    router.push(route);
                }
            } else {
                // No user info needed, so the same article route is pushed straight away.
                String tag = AppRoutes.hubTag;
                Route route = AppRoutes.articleRouteWithGroup(new ArticleGroup.EmptyDailyReel(),
                                                              articleId,
                                                              false,
                                                              tag);
                Router router = routerViewModel.router;
                if (router != null) {
                    router.push(route);
                }
            }
        });

        viewModel.getFeed()
                .observe(this, (value) -> {
                    if (value == null) {
                        return;
                    }
                    adapter.setArticles(value.articles);
                    if (recyclerView.getAdapter() == null) {
                        recyclerView.setAdapter(adapter);
                    }
                });

        ProgressDialog.Helper progressHelper = new ProgressDialog.Helper(this);


        // Built once per ViewModel as a mapping of the same feed LiveData, so a recreated fragment
        // reuses it instead of adding another mapping.
        if (viewModel.signUpState == null) {
            viewModel.signUpState =
                    Transformations.map(viewModel.getFeed(),
                                                  AdgViewModel::toSignUpState);
        }

        viewModel.signUpState
                .observe(this, (state) -> {
                    // A null state hides the progress dialog.
                    progressHelper.setVisible(state != null && state.loading);
                    // Only states with an id reach a snackbar or dialog. Network errors show the
                    // state's message in a snackbar, and other states go to
                    // ConfirmDialog.showMessageIfValid.
                    if ((state != null) && state.hasId()) {
                        if (state.isNetworkError()) {
                            routerViewModel.showSnackbar(state.getErrorMessage(),
                                                         null);
                        } else {
                            ConfirmDialog.showMessageIfValid(this, state);
                        }
                    }
                });
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_adg,
                                container,
                                false);
    }
}
