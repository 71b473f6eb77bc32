/*
 * Shows the issue archive as a list of year groups, with a fast scroller whose section labels are
 * the years. onActivityCreated wires everything once the view exists: toolbar navigation and
 * search, the adapter, the scroller, and two LiveData streams. One stream carries ArchiveResult
 * data from ArchiveViewModel; the other carries loading and error state from the shared
 * IssuesInteractor. List and adapter state saved in onSaveInstanceState is restored when the first
 * result arrives.
 */
package app.archive;

import android.content.Context;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.Toolbar;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.LiveDataReactiveStreams;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.common.ConfirmDialog;
import app.data.entity.Resource;
import app.interactors.IssuesInteractor;
import app.ui.util.ScrollTitleAnimator;
import app.ui.util.SpannedTextUtils;
import app.router.Route;
import app.router.Router;
import app.router.RouterViewModel;
import app.util.ViewUtils;
import widget.shadow.NinePatchShadow;
import widget.shadow.ShadowFactory;
import app.ui.fastscroll.FastScroller;

import com.elleto.android.R;
import com.elleto.grants.ui.AppRoutes;
import com.elleto.grants.ui.archive.ArchiveAdapter;
import com.elleto.grants.ui.widget.ProgressDialog;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.schedulers.Schedulers;

import java.util.Objects;

public class ArchiveFragment extends Fragment {

    public RecyclerView archiveList;
    public ArchiveAdapter adapter;
    /**
     * Only created on tablets and otherwise null, which is why onSaveInstanceState checks it
     * before reading scrolled.
     */
    public ScrollTitleAnimator scrollHelper;
    /**
     * Shows or hides a progress dialog owned by this fragment, following the loading flag of each
     * Resource from the interactor's state stream.
     */
    public ProgressDialog.Helper progressHelper = new ProgressDialog.Helper(this);

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_archive, container, false);
    }

    /**
     * Saves the tablet title flag plus layout manager and adapter state; the data observer in
     * onActivityCreated reads back both TAG_ keys.
     */
    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        if (scrollHelper != null) {
            outState.putBoolean("scrolled", scrollHelper.scrolled);
        }
        outState.putParcelable("TAG_POSITION", archiveList.getLayoutManager().onSaveInstanceState());
        outState.putParcelable("TAG_ADAPTER_POSITION", adapter.onSaveState());
    }

    /**
     * Builds the screen in order: toolbar, list and adapter, fast scroller, then the data and
     * state observers that feed them.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Context context = requireContext();
        View view = Objects.requireNonNull(getView());
        RouterViewModel routerViewModel = RouterViewModel.forFragment(this);

        Toolbar toolbar = view.findViewById(R.id.archive_toolbar);
        toolbar.setNavigationOnClickListener(v -> routerViewModel.handleBack());
        toolbar.inflateMenu(R.menu.search_menu);
        // Only the search item is handled; returning false for other ids leaves them unconsumed.
        // The search route is pushed only when the router is set, otherwise the tap does nothing.
        toolbar.setOnMenuItemClickListener(item -> {
            int id = item.getItemId();
            if (id == R.id.search) {
                Route route = AppRoutes.searchResultsRoute(AppRoutes.hubTag, "article", ViewUtils.isTabletLandscape(context));
                Router router = routerViewModel.router;
                if (router != null) {
                    router.push(route);
                }
            } else {
                return false;
            }
            return true;
        });

        archiveList = view.findViewById(R.id.archive_list);
        // The title animation exists on tablets only, starting from the scrolled flag read from
        // saved state.
        if (ViewUtils.isTablet(getContext())) {
            TextView toolbarTitle = view.findViewById(R.id.archive_toolbar_title);
            View toolbarLogo = view.findViewById(R.id.archive_toolbar_logo);
            scrollHelper = new ScrollTitleAnimator(
                archiveList,
                toolbar,
                toolbarTitle,
                toolbarLogo,
                ScrollTitleAnimator.wasScrolled(savedInstanceState)
            );
        }

        adapter = new ArchiveAdapter();
        // Scoped to this fragment, so the ViewModel and its cached yearLists survive configuration
        // changes while the view and adapter are rebuilt.
        ArchiveViewModel viewModel = new ViewModelProvider(this).get(ArchiveViewModel.class);

        RecyclerView.LayoutManager layout = new LinearLayoutManager(context);
        archiveList.setLayoutManager(layout);
        adapter.setOnIssueClickListener((issueTag, month) -> {
            Route route = AppRoutes.issuesYearRoute(issueTag, month);
            Router router = routerViewModel.router;
            if (router != null) {
                router.push(route);
            }
        });
        archiveList.setAdapter(adapter);

        boolean tabletLandscape = ViewUtils.isTabletLandscape(context);
        FastScroller scroller = new FastScroller();
        scroller.thumb = AppCompatResources.getDrawable(context, R.drawable.ic_scroll);
        scroller.sections = new NinePatchShadow[]{
            ShadowFactory.getOrCreateShadow(5, 20, 0x7dadadb7, 0, 0, 2, 15),
            ShadowFactory.getOrCreateShadow(10, 20, 0x52adadb7, 0, 0, 4, 15)};
        // The right margin is the negative of the dp value while top and bottom are positive:
        // tablet landscape gives -10 dp and 24 dp, other layouts -12 dp and 16 dp.
        int horizontalMargin = -(int) ViewUtils.dpToPx(context, tabletLandscape ? 10 : 12);
        int verticalMargin = (int) ViewUtils.dpToPx(context, tabletLandscape ? 24 : 16);
        scroller.thumbMargins.set(0, verticalMargin, horizontalMargin, verticalMargin);
        scroller.sectionIndicator.drawable = AppCompatResources.getDrawable(context, R.drawable.fast_scroller_active_label);
        int colorToPaint = SpannedTextUtils.resolveAttrData(context, R.attr.colorForegroundAccent);
        // The label drawable is wrapped before tinting, and the wrapper replaces the field so the
        // tinted drawable is the one drawn.
        scroller.sectionIndicator.drawable = DrawableCompat.wrap(scroller.sectionIndicator.drawable);
        DrawableCompat.setTint(scroller.sectionIndicator.drawable, colorToPaint);
        // Two text appearances fill separate paint and metrics pairs, textPaint/textMetrics for
        // ordinary labels and activePaint/activeMetrics for the active one.
        scroller.applyTextAppearance(context, R.style.TextAppearance_App_Regular17,
            scroller.sectionIndicator.textPaint, scroller.sectionIndicator.textMetrics);
        scroller.applyTextAppearance(context, R.style.TextAppearance_App_Bold19_White,
            scroller.sectionIndicator.activePaint, scroller.sectionIndicator.activeMetrics);
        scroller.sectionIndicator.sectionSpacing = (int) ViewUtils.dpToPx(context, 68);
        scroller.sectionIndicator.sectionPadding = (int) ViewUtils.dpToPx(context, tabletLandscape ? 62 : 52);
        int color1 = SpannedTextUtils.resolveAttrData(context, R.attr.colorBackgroundMain);
        // color2 keeps the background RGB with alpha cleared, so the gradient runs from
        // transparent at 0.35 through alpha 0xa3 at 0.48 to the resolved background at 0.61; the
        // shader spans x 0 to 1 and CLAMP extends the end colors beyond it.
        int color2 = 0xffffff & color1;
        int[] colors = {color2, color2 | 0xa3000000, color1};
        float[] stops = {0.35f, 0.48f, 0.61f};
        LinearGradient gradient = new LinearGradient(
            0f,
            0f,
            1f,
            0f,
            colors,
            stops,
            Shader.TileMode.CLAMP
        );
        scroller.sectionIndicator.backgroundPaint.setShader(gradient);
        // The scroller needs the list reference plus three hooks: scroll events, drawing as an
        // item decoration, and touch handling.
        scroller.recyclerView = archiveList;
        archiveList.addOnScrollListener(scroller.scrollListener);
        archiveList.addItemDecoration(scroller.sectionIndicator);
        archiveList.addOnItemTouchListener(scroller.touchHandler);

        LiveData<ArchiveResult> yearLists = viewModel.yearLists;
        // yearLists is built once per ViewModel and reused after a configuration change. defer
        // runs createSource on each subscription, which LiveDataReactiveStreams makes when the
        // LiveData gains an active observer rather than here.
        if (yearLists == null) {
            IssuesInteractor interactor = IssuesInteractor.DatabaseHolder.instance;
            Flowable<ArchiveResult> flowable = Flowable
                .defer(() -> viewModel.createSource(interactor))
                .subscribeOn(Schedulers.io());
            yearLists = viewModel.yearLists = LiveDataReactiveStreams.fromPublisher(flowable);
        }
        yearLists.observe(this, archiveResult -> {
            if (archiveResult == null) {
                return;
            }
            // An empty adapter marks the first result for this view, the only time saved positions
            // are restored, and only after setYearLists so the saved state applies to items that
            // exist; later emissions just replace the data.
            boolean observingFirstTime = adapter.getItemCount() == 0;
            adapter.setYearLists(archiveResult.entries);
            scroller.sectionLabels = archiveResult.labels;
            if (observingFirstTime && savedInstanceState != null) {
                archiveList.getLayoutManager().onRestoreInstanceState((Parcelable) savedInstanceState.getParcelable("TAG_POSITION"));
                adapter.onRestoreState(savedInstanceState.getParcelable("TAG_ADAPTER_POSITION"));
            }
        });
        // State comes straight from the interactor's subject, keeping only the latest value when
        // the observer lags.
        Flowable<Resource> progressFlowable = IssuesInteractor.DatabaseHolder.instance
            .stateSubject
            .toFlowable(BackpressureStrategy.LATEST);
        LiveDataReactiveStreams.fromPublisher(progressFlowable).observe(this, resource -> {
            if (resource == null) {
                return;
            }
            progressHelper.setVisible(resource.loading);
            // A network error shows a snackbar with its message; otherwise a resource with an id
            // goes to ConfirmDialog.showMessageIfValid.
            if (resource.isNetworkError()) {
                routerViewModel.showSnackbar(resource.getErrorMessage(), null);
            } else if (resource.hasId()) {
                ConfirmDialog.showMessageIfValid(this, resource);
            }
        });
    }
}
