/*
 * Builds the settings landing screen: a list of settings items, loaded once from a Single, whose
 * clicks map by ordinal to routes pushed on the shared router. The fourth item asks for
 * confirmation and then clears cached data, empties the back stack and navigates to the issues
 * route. Navigation happens only while the router view model holds a router; otherwise clicks do
 * nothing.
 */
package app.settings.landing;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.LiveDataReactiveStreams;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import app.interactors.IssuesInteractor;
import app.interactors.SearchInteractor;
import app.interactors.TextSizeRepository;
import app.router.Route;
import app.router.Router;
import app.router.RouterViewModel;
import app.ui.common.ConfirmDialog;

import com.elleto.android.R;
import com.elleto.grants.ui.AppRoutes;
import com.elleto.grants.ui.settings.SettingsAdapter;
import com.elleto.grants.ui.settings.SettingsItem;

import app.util.ViewUtils;

import io.reactivex.Completable;
import io.reactivex.Flowable;
import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;

import java.util.Objects;

import widget.shadow.EdgeShadowDecoration;

public final class LandingSettingsFragment extends Fragment {

    public LandingViewModel viewModel;
    public RouterViewModel router;

    @Override public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        View root = Objects.requireNonNull(getView());
        Context context = root.getContext();

        viewModel = new ViewModelProvider(this).get(LandingViewModel.class);
        router = RouterViewModel.forFragment(this);

        // Every item click in the adapter comes back to onSettingsItemClicked.
        SettingsAdapter adapter = new SettingsAdapter(this::onSettingsItemClicked);

        RecyclerView recycler = root.findViewById(R.id.landing_settings_recycler);
        recycler.setAdapter(adapter);
        // Only top shadows are set here, unlike the other settings screens, which also set bottom
        // shadows.
        EdgeShadowDecoration decoration = ViewUtils.createEdgeShadowDecoration(context);
        decoration.topShadows = ViewUtils.getTopShadows(context);
        recycler.addItemDecoration(decoration);

        // Single.create runs loadSettingsItems when subscribed, which LiveDataReactiveStreams does
        // once the observer below becomes active, so the items reflect the login state at that
        // moment.
        Flowable<SettingsItem[]> settingsItems = Single.create(LandingViewModel::loadSettingsItems).toFlowable();
        LiveDataReactiveStreams.fromPublisher(settingsItems).observe(this, items -> {
            if (items != null) adapter.setSettingsItems(items);
        });
    }

    @Override public @Nullable View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.landing_settings, container, false);
    }

    public final void onSettingsItemClicked(@Nullable SettingsItem item) {
        if (item == null) return;
        Route route;
        Router current;
        // Dispatch depends on enum order: ordinals 0 to 2 push profile, settings and settings
        // detail routes, 3 starts the cache reset, and any other ordinal is ignored.
        switch (item.ordinal()) {
            case 0:
                route = AppRoutes.profileRoute();
                current = router.router;
                // A null router means no navigation happens, without any error.
                if (current != null) current.push(route);
                break;
            case 1:
                route = AppRoutes.settingsRoute();
                current = router.router;
                if (current != null) current.push(route);
                break;
            case 2:
                route = AppRoutes.settingsDetailRoute();
                current = router.router;
                if (current != null) current.push(route);
                break;
            case 3:
                // reset stored state, empty the back stack and return to the issues route
                ConfirmDialog.showClearCacheConfirm(this, () -> {
                    IssuesInteractor issues = IssuesInteractor.DatabaseHolder.instance;
                    // Both refresh timestamps are reset to zero together with the other cached
                    // state.
                    issues.lastCurrentRefreshTime = 0L;
                    issues.lastFreeRefreshTime = 0L;
                    // defer calls clearDatabase only on subscription, which happens on the io
                    // scheduler so the clearing runs off the main thread; the call returns without
                    // waiting for it.
                    Completable.defer(TextSizeRepository::clearDatabase).subscribeOn(Schedulers.io()).subscribe();
                    SearchInteractor.SearchInteractorProvider.instance.cachedResult = null;
                    Router stack = router.router;
                    if (stack != null) {
                        int size = stack.backStack.size();
                        // Removes from the last index down to 0: with size 3 it removes indices 2,
                        // 1 and 0, so no remaining element shifts during the loop.
                        while (--size >= 0) {
                            stack.backStack.remove(size);
                        }
                    }
                    String issuesTag = AppRoutes.issuesTag;
                    Route issuesRoute = AppRoutes.issuesRoute();
                    Router target = router.router;
                    // The router is read again here rather than reusing stack, and navigation is
                    // skipped when it is null.
                    if (target != null) target.backToTagAndNavigate(issuesTag, issuesRoute);
                });
                break;
        }
    }
}
