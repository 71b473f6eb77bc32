package app.quanovan;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.media.MediaBrowserCompatApi21;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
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

import c.c.a.b.d.k.o.e_2;

import com.elleto.android.R;
import com.elleto.grants.ui.AppRoutes;
import com.elleto.grants.ui.highlight_reel.QuanoVanAdapter;
import com.elleto.grants.ui.widget.ProgressDialog;

import java.util.Objects;

/**
 * Screen listing the highlight reel's intro and article items. Opening an article goes through
 * sign-up first when the interactor asks for user info.
 */
public class QuanoVanFragment extends Fragment {
    public RecyclerView articleList;
    public ScrollTitleAnimator scrollState;

    @Override
    public void d(@NonNull Bundle outState) {
        // Only persisted when an animator was created (see the check before its construction), so
        // the flag is absent otherwise.
        ScrollTitleAnimator animator = scrollState;
        if (animator != null) {
            outState.putBoolean("scrolled", animator.scrolled);
        }
    }

    @Override
    public void a(@Nullable Bundle savedInstanceState) {
        // marks the lifecycle callback as handled
        G = true;

        Context ctx = D();
        View view = Objects.requireNonNull(I);
        RouterViewModel router = RouterViewModel.forFragment(this);
        QuanoVanViewModel model = MediaBrowserCompatApi21.b_2.a(this).a(QuanoVanViewModel.class);

        Toolbar toolbar = view.findViewById(R.id.highlight_reel_toolbar);
        toolbar.setNavigationOnClickListener(v -> router.handleBack());
        articleList = view.findViewById(R.id.articles_list);

        if (e_2.j(i())) {
            TextView titleView = view.findViewById(R.id.highlight_reel_title);
            View logoView = view.findViewById(R.id.highlight_reel_toolbar_logo);
            // The animator may stay null. It starts from the scrolled flag saved in the bundle, so
            // the title state survives recreation.
            scrollState = new ScrollTitleAnimator(articleList, toolbar, titleView, logoView,
                    ScrollTitleAnimator.wasScrolled(savedInstanceState));
        }
        articleList.addItemDecoration(new SpacingItemDecoration(ctx, R.dimen.highlight_reel_item_offset));
        articleList.addItemDecoration(e_2.c(ctx));

        QuanoVanAdapter adapter = new QuanoVanAdapter();
        adapter.setOnArticleClickListener(itemId -> {
            if (QuanoVanInteractor.QuanoVanInteractorHolder.INSTANCE.shouldRequestUserInfo()) {
                String tag = AppRoutes.hubTag;
                Bundle args = new Bundle();
                args.putInt("style", R.style.SignUpFormQuanoVan);
                args.putInt("action", 1);
                args.putLong("articleId", itemId);
                // After sign-up, the user continues to the tapped article as a one-article group.
                args.putParcelable("nextRoute", AppRoutes.groupArticleRoute(
                        new ArticleGroup.SingleArticle(itemId, null), itemId, false, AppRoutes.hubTag));
                Route signUpRoute = new Route(SignUpFragment.class, args);
                signUpRoute.tags = new String[]{tag};
                // With no Router attached, the sign-up navigation is silently dropped.
                Router navigator = router.router;
                if (navigator != null) {
                    navigator.navigate(signUpRoute);
                }
            } else {
                router.navigate(AppRoutes.articleRoute(itemId));
            }
        });

        model.getQuanoVan().observe(this, reel -> {
            if (reel == null) return;
            // Each emitted state carries a fresh holder, so the listener must be reattached on
            // every emission. Link spans read it only at click time.
            QuanoVanState.LinkClickListener linkClickListener = url -> e_2.b(i(), url);
            QuanoVanState.LinkListenerHolder holder = reel.linkListener;
            if (holder != null) {
                holder.listener = linkClickListener;
            }

            adapter.setItems(reel.items);

            // The adapter is attached once, after the first data arrives. Later emissions only
            // replace its items.
            if (articleList.getAdapter() == null) {
                articleList.setAdapter(adapter);
            }
        });

        ProgressDialog.Helper progressHelper = new ProgressDialog.Helper(this);
        // Derived once per view model, so it is reused when the view is recreated rather than
        // stacking new mappings.
        if (model.loadState == null) {
            model.loadState = MediaBrowserCompatApi21.b_2.a(model.getQuanoVan(),
                    QuanoVanViewModel::pickStatus);
        }
        model.loadState.observe(this, state -> {
            if (state == null) {
                return;
            }
            progressHelper.setVisible(state.failed);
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
