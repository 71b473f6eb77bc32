/*
 * Highlight reel screen: shows a RecyclerView of intro and article rows from QuanoVanViewModel,
 * with a toolbar back button and, on tablets, a title animation tied to scrolling. A tap on an
 * article opens it, or pushes a sign-up route carrying the article route when the interactor asks
 * for user info. The view model's state LiveData feeds the adapter and wires link taps to open
 * URLs. A second LiveData derived from that state drives the progress dialog, the snackbar and the
 * confirm dialog.
 */
package app.quanovan;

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
import androidx.lifecycle.Transformations;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.common.ConfirmDialog;
import app.ui.common.SpacingItemDecoration;
import app.interactors.QuanoVanInteractor;
import app.article.ArticleGroup;
import app.signup.SignUpFragment;
import app.ui.util.ScrollTitleAnimator;
import app.router.Route;
import app.router.Router;
import app.router.RouterViewModel;

import app.util.ViewUtils;

import com.elleto.android.R;
import com.elleto.grants.ui.AppRoutes;
import com.elleto.grants.ui.highlight_reel.QuanoVanAdapter;
import com.elleto.grants.ui.widget.ProgressDialog;

import java.util.Objects;

public class QuanoVanFragment extends Fragment {
    public RecyclerView articleList;
    /**
     * Created only on tablets, so it stays null on phones.
     */
    public ScrollTitleAnimator scrollState;

    /**
     * Stores the scroll flag only when an animator exists; when the view is rebuilt, the bundle is
     * passed to ScrollTitleAnimator.wasScrolled.
     */
    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        ScrollTitleAnimator animator = scrollState;
        if (animator != null) {
            outState.putBoolean("scrolled", animator.scrolled);
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // marks the lifecycle callback as handled
        super.onActivityCreated(savedInstanceState);

        Context ctx = requireContext();
        View view = Objects.requireNonNull(getView());
        RouterViewModel router = RouterViewModel.forFragment(this);
        QuanoVanViewModel model = new ViewModelProvider(this).get(QuanoVanViewModel.class);

        Toolbar toolbar = view.findViewById(R.id.highlight_reel_toolbar);
        toolbar.setNavigationOnClickListener(v -> router.handleBack());
        articleList = view.findViewById(R.id.articles_list);

        if (ViewUtils.isTablet(getContext())) {
            TextView titleView = view.findViewById(R.id.highlight_reel_title);
            View logoView = view.findViewById(R.id.highlight_reel_toolbar_logo);
            scrollState = new ScrollTitleAnimator(articleList, toolbar, titleView, logoView,
                    ScrollTitleAnimator.wasScrolled(savedInstanceState));
        }
        articleList.addItemDecoration(new SpacingItemDecoration(ctx, R.dimen.highlight_reel_item_offset));
        articleList.addItemDecoration(ViewUtils.createCardShadowDecoration(ctx));

        QuanoVanAdapter adapter = new QuanoVanAdapter();
        // When the interactor asks for user info, the tap pushes a sign-up route instead of
        // opening the article. The route passes the style, the action, the article id, and the
        // article route within the QuanoVan group as nextRoute.
        adapter.setOnArticleClickListener(itemId -> {
            if (QuanoVanInteractor.Holder.instance.shouldRequestUserInfo()) {
                String tag = AppRoutes.hubTag;
                Bundle args = new Bundle();
                args.putInt("style", R.style.SignUpFormQuanoVan);
                args.putInt("action", 1);
                args.putLong("articleId", itemId);
                args.putParcelable("nextRoute", AppRoutes.articleRouteWithGroup(
                        new ArticleGroup.QuanoVan(itemId), itemId, false, AppRoutes.hubTag));
                Route signUpRoute = new Route(SignUpFragment.class, args);
                signUpRoute.tags = new String[]{tag};
                Router navigator = router.router;
                // If the router has no navigator yet, the tap does nothing.
                if (navigator != null) {
                    navigator.push(signUpRoute);
                }
            } else {
                router.navigate(AppRoutes.article(itemId));
            }
        });

        // buildHighlightItems gives every state a new LinkListenerHolder, so the listener must be
        // set on each emission or links in the new rows would not respond.
        model.getQuanoVan().observe(this, reel -> {
            if (reel == null) return;
            QuanoVanState.LinkClickListener linkClickListener = url -> ViewUtils.openUrl(getContext(), url);
            QuanoVanState.LinkListenerHolder holder = reel.linkListener;
            if (holder != null) {
                holder.listener = linkClickListener;
            }

            adapter.setItems(reel.items);

            // The adapter is attached once, after its first items have been set.
            if (articleList.getAdapter() == null) {
                articleList.setAdapter(adapter);
            }
        });

        ProgressDialog.Helper progressHelper = new ProgressDialog.Helper(this);
        // loadState lives in the ViewModel, so a recreated fragment reuses the existing mapping
        // instead of deriving another one.
        if (model.loadState == null) {
            model.loadState = Transformations.map(model.getQuanoVan(),
                    QuanoVanViewModel::pickStatus);
        }
        model.loadState.observe(this, state -> {
            if (state == null) {
                return;
            }
            progressHelper.setVisible(state.loading);
            // Network errors go to a snackbar; only other states that have an id reach
            // ConfirmDialog.
            if (state.isNetworkError()) {
                router.showSnackbar(state.getErrorMessage(), null);
            } else if (state.hasId()) {
                ConfirmDialog.showMessageIfValid(this, state);
            }
        });
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_highlight_reel, container, false);
    }
}
