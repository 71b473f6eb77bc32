/*
 * Shows the About screen's cards and reports the state of the about information. On first creation
 * it stores two LiveData streams in AboutViewModel. The first is a fixed list of every AboutCard.
 * The second re-queries the about_info row count whenever that table changes and turns each count
 * into a Resource through AboutInteractor. The card observer wires each card view to navigation,
 * and the state observer drives the progress dialog, a snackbar for network errors and a confirm
 * dialog for results with an id.
 */
package app.about;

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
import androidx.room.RoomSQLiteQuery;
import androidx.room.RxRoom;

import app.interactors.AboutInteractor;
import app.router.RouterViewModel;
import app.ui.common.ConfirmDialog;

import app.util.ViewUtils;

import com.elleto.android.R;
import com.elleto.grants.data.dao.AboutInformationDao_Impl;
import com.elleto.grants.data.dao.AboutInfoCountCallable;
import com.elleto.grants.ui.about.AboutCard;
import com.elleto.grants.ui.widget.ProgressDialog;

import io.reactivex.Completable;

import io.reactivex.Flowable;
import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;

import java.util.Arrays;
import java.util.List;
import java.util.Objects;

public final class AboutFragment extends Fragment {

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_about, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        View view = Objects.requireNonNull(getView());
        Context context = Objects.requireNonNull(getContext());
        RouterViewModel routerVM = RouterViewModel.forFragment(this);

        if (ViewUtils.isTabletLandscape(context)) {
            View logo = view.findViewById(R.id.about_toolbar_logo);
            logo.setVisibility(View.GONE);
        }

        ProgressDialog.Helper progressDialog = new ProgressDialog.Helper(this);

        AboutViewModel viewModel = new ViewModelProvider(this).get(AboutViewModel.class);

        AboutInteractor interactor = AboutInteractor.InstanceHolder.instance;
        // Starts a refresh whose completion or error is not handled here; the screen only changes
        // through the observers below.
        Completable.defer(() -> interactor.refreshAboutGrants()).observeOn(Schedulers.io()).subscribe();

        // Built only when the ViewModel is new, so after a configuration change the cached
        // LiveData is reused instead of being rebuilt.
        if (viewModel.cards == null) {
            // Single.just delivers the whole enum list as one emission.
            Single<List<AboutCard>> cards = Single.just(Arrays.asList(AboutCard.values()));
            viewModel.cards = LiveDataReactiveStreams.fromPublisher(cards.toFlowable());
        }
        viewModel.cards.observe(this, items -> {
            if(items == null) {
                return;
            }
            for(AboutCard item : items) {
                View v = view.findViewById(item.getLayoutId());
                v.setVisibility(View.GONE);
                v.setTag(R.id.key_shadow_direction, 15);
                ViewUtils.setPressedHighlight(R.color.pressed_highlight_tile, v);
                v.setOnClickListener(v1 -> {
                    // Cards with a null router key stay clickable but do nothing.
                    if(item.getRouterKey() != null) {
                        RouterViewModel.forFragment(this).navigate(item.getRouterKey());
                    }
                });
                v.setVisibility(View.VISIBLE);
            }
        });

        if (viewModel.result == null) {
            AboutInteractor aboutInteractor = AboutInteractor.InstanceHolder.instance;
            AboutInformationDao_Impl dao = (AboutInformationDao_Impl) aboutInteractor.database;
            RoomSQLiteQuery query = RoomSQLiteQuery.acquire("select count(*) from about_info", 0);
            // RxRoom re-runs the count query each time about_info is invalidated, and flatMap
            // turns every count into the Resource stream that resolveState returns.
            Flowable state = RxRoom.createFlowable(dao.database, new String[]{"about_info"}, new AboutInfoCountCallable(dao, query))
                    .flatMap(count -> aboutInteractor.resolveState((Integer) count));
            viewModel.result = LiveDataReactiveStreams.fromPublisher(state);
        }
        viewModel.result.observe(this, result -> {
            if (result == null) return;

            // The dialog follows the loading flag on every emission, so it is hidden again once a
            // non-loading result arrives.
            progressDialog.setVisible(result.loading);

            // A network error takes precedence; the confirm dialog is only considered for results
            // that are not network errors.
            if (result.isNetworkError()) {
                routerVM.showSnackbar(result.getErrorMessage(), null);
            } else if (result.hasId()) {
                ConfirmDialog.showMessageIfValid(this, result);
            }
        });
    }

}
