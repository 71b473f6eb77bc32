/*
 * Hosts a horizontal RecyclerView pager of articles for the ArticleGroup passed in the fragment
 * arguments under articleGroup. onActivityCreated wires everything up: issue LiveData feeds the
 * adapter, RecyclerPagerHelper reports page changes that mark the article read and seen, move the
 * indicator and rotate the ad bundles, and the toolbar buttons delegate to ArticleActions. Four
 * status sources are merged into one Resource stream that drives the progress dialog and the error
 * messages. onActivityCreated needs onCreateView to have run first, because it reads every view
 * through getView().
 */
package app.article;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.Transformations;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.data.entity.ArticleSummary;
import app.data.entity.Resource;
import app.data.model.TextBundle;
import app.interactors.AdsInteractor;
import app.router.Route;
import app.router.Router;
import app.router.RouterViewModel;
import app.ui.common.ConfirmDialog;
import app.ui.pager.RecyclerPagerHelper;
import app.util.ViewUtils;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.elleto.android.R;
import com.elleto.grants.ui.AppRoutes;
import com.elleto.grants.ui.article.ArticlePagerAdapter;
import com.elleto.grants.ui.util.LiveDataUtils;
import com.elleto.grants.ui.util.pageindicator.PageIndicatorBehavior;
import com.elleto.grants.ui.util.pageindicator.PageIndicatorView;
import com.elleto.grants.ui.widget.ProgressDialog;

import java.util.ArrayList;
import java.util.Objects;

public class ArticlePagerFragment extends Fragment implements Router.BackHandler {
    public ArticlesViewModel viewModel;
    public ArticlePagerAdapter pagerAdapter;
    public RecyclerPagerHelper pagerHelper;
    public FullscreenController toolbarController;
    public TextSizeToolbar readingController;
    public FloatingActionButton backButton;
    public static int lastReported = 0;

    public ProgressDialog.Helper progressHelper = new ProgressDialog.Helper(this);

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        // Saves the primary article id and the adapter's per-page state. The text-size bar flag is
        // written only while that bar is visible.
        RecyclerPagerHelper helper = pagerHelper;
        outState.putLong("com.elleto.grants.ui.util.pager.RecyclerPagerHelper.STATE_PRIMARY_ITEM_ID",
                helper.primaryItemId);
        outState.putParcelable("com.elleto.grants.ui.util.pager.RecyclerPagerHelper.STATE_ADAPTER",
                helper.adapter.getPageState());
        if (readingController != null && readingController.visible) {
            outState.putBoolean(TextSizeToolbar.visibleStateKey, true);
        }
    }

    @Override public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        viewModel = new ViewModelProvider(this).get(ArticlesViewModel.class);
        Bundle g = getArguments();
        // The group is read back from the Parcelable stored under articleGroup; it is null when
        // there are no arguments.
        viewModel.group = g != null ? g.getParcelable("articleGroup") : null;
        RouterViewModel rvm = RouterViewModel.forFragment(this);
        Context context = requireContext();
        View view = Objects.requireNonNull(getView());
        PageIndicatorView pageIndicatorView = view.findViewById(R.id.article_pager_indicator);
        pagerAdapter = new ArticlePagerAdapter(this, viewModel);
        pagerAdapter.setOnArticleClickListener((issueId, articleId, fromCard) -> {
            // A click first tries to select the article inside this pager. A new article route is
            // built only when setPrimaryItemId returns false.
            boolean result = pagerHelper.setPrimaryItemId(articleId, true, fromCard);
            if (result) return;
            Route route = AppRoutes.articleRouteWithOptions(issueId, articleId, true,
                    g != null ? g.getString("sectionTag", null) : null);
            Router router = rvm.router;
            if (router != null) {
                // Counts back-stack entries tagged as related. With none, the route is pushed;
                // with any, replace is called. For example, two tagged entries give relatedCount
                // 2, so replace is used.
                int relatedCount = 0;
                for (Router.Entry entry : router.backStack) {
                    if (Router.hasTag(entry.route, AppRoutes.relatedArticleTag)) {
                        relatedCount++;
                    }
                }
                if (relatedCount == 0) {
                    router.push(route);
                } else {
                    router.replace(route);
                }
            }
        });
        pagerAdapter.setOnContentClickListener(() -> {
            toolbarController.applyFullscreen(!toolbarController.isFullscreen);
        });
        pagerAdapter.setUrlHandler(url -> ViewUtils.openUrl(getContext(), url));
        RecyclerView pager = view.findViewById(R.id.article_pager_recycler);
        pager.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false) {
            @Override
            public boolean requestChildRectangleOnScreen(RecyclerView parent, View child, Rect rect, boolean immediate, boolean focusedChildVisible) {
                // Returning false keeps the layout manager from scrolling the pager when a child
                // inside a page asks for a rectangle on screen, such as when it takes focus.
                return false;
            }
        });
        // Taps on the pager toggle fullscreen, the same as content clicks.
        pager.addOnItemTouchListener(new TapDetector(() -> toolbarController.applyFullscreen(!toolbarController.isFullscreen)));
        pager.setAdapter(pagerAdapter);
        pagerHelper = new RecyclerPagerHelper(pager, pagerAdapter);
        pagerHelper.indicatorView = pageIndicatorView;
        if (pageIndicatorView != null) {
            // Selecting a page on the indicator scrolls the pager to that page.
            pageIndicatorView.setOnPageSelectedListener(pagerHelper::scrollToPage);
        }
        // Runs on each page change with the new page's article id. It marks the article read and
        // seen in the group, posts the id to issueIdData, and moves the indicator behaviour to
        // that page's saved scroll position.
        pagerHelper.listener = (newPage, animate) -> {
            viewModel.group.setRead(newPage);
            viewModel.group.setSeen(newPage);
            viewModel.issueIdData.postValue(newPage);
            Point scrollState = pagerAdapter.getPageScrollState(newPage);
            int scrollX = scrollState.x;
            int scrollY = scrollState.y;
            if (pageIndicatorView.behavior == null) {
                pageIndicatorView.behavior = new PageIndicatorBehavior();
            }
            pageIndicatorView.behavior.update(scrollX, scrollY);

            // keep the left page's bundle so it is handed back when the user returns to that page
            AdsInteractor ads = AdsInteractor.InstanceHolder.instance;
            long currentId = ads.currentPageId;
            // Skipped when the helper reports the same page again, so the ad state rotates only on
            // a real page change.
            if (currentId != newPage) {
                long previousId = ads.previousPageId;
                TextBundle previousBundle = ads.previousAd;
                // Example: pages A then B, then back to A. On leaving B, the previous id becomes B
                // only if B's ad was picked or restored, otherwise Long.MIN_VALUE. A is restored
                // with its bundle only when it equals that saved id; any other page starts with a
                // null bundle.
                ads.previousPageId = !ads.currentAdPicked ? Long.MIN_VALUE : currentId;
                ads.previousAd = ads.currentAd;
                ads.currentPageId = newPage;
                boolean restored = newPage == previousId;
                ads.currentAdPicked = restored;
                ads.currentAd = !restored ? null : previousBundle;
            }
        };
        // After recreation, the helper restores its saved position. On a first start, it selects
        // the articleId argument, or Long.MIN_VALUE when none was given.
        if (savedInstanceState != null) {
            pagerHelper.restoreState(savedInstanceState);
        } else {
            long id = g != null ? g.getLong("articleId", Long.MIN_VALUE) : Long.MIN_VALUE;
            pagerHelper.setPrimaryItemId(id, false, false);
        }
        Toolbar toolbar = view.findViewById(R.id.common_toolbar);
        toolbar.setNavigationOnClickListener(v -> rvm.handleBack());
        readingController = new TextSizeToolbar(this, viewModel, savedInstanceState);

        backButton = view.findViewById(R.id.article_pager_back);
        backButton.setOnClickListener(v -> rvm.handleBack());
        boolean isRelated = g != null && g.getBoolean("isRelated", false);
        toolbarController = new FullscreenController(this, pagerAdapter, isRelated);

        ArticleActions actions = new ArticleActions(this, viewModel, rvm);

        ImageView share = view.findViewById(R.id.article_pager_share);
        ImageView notes = view.findViewById(R.id.article_pager_notes);
        ImageView bookmark = view.findViewById(R.id.article_pager_bookmark);
        ImageView textSize = view.findViewById(R.id.article_pager_text_size);
        ImageView print = view.findViewById(R.id.article_pager_print);

        View[] buttons = {share, notes, bookmark, textSize, print};
        // All five toolbar icons get the same pressed highlight.
        for (View button : buttons) {
            ViewUtils.setPressedHighlight(R.color.pressed_highlight_card, button);
        }

        textSize.setOnClickListener(actions::onTextSizeClick);
        print.setOnClickListener(actions::onPrintClick);
        bookmark.setOnClickListener(actions::onBookmarkClick);
        // The notes and share views are wired as previous and next, and bindArrows below receives
        // them in that role.
        notes.setOnClickListener(actions::onPreviousClick);
        share.setOnClickListener(actions::onNextClick);

        // The arrow and print buttons are rebound on each issue page change; the bookmark icon
        // follows the current article summary.
        actions.viewModel.getIssueLiveData().observe(actions.fragment,
                page -> ArticleActions.bindArrows(share, notes, bookmark, print, page));
        LiveData data = actions.viewModel.getArticlesLiveData();
        data.observe(actions.fragment, (Observer<ArticleSummary>) article -> actions.bindBookmark(bookmark, article));
        actions.viewModel.printPdf.observe(actions.fragment, actions::printArticle);

        // The floating back button is shown only for related groups that start in fullscreen.
        backButton.setVisibility(isRelated && toolbarController.isFullscreen? View.VISIBLE : View.GONE);
        viewModel.getIssueLiveData().observe(this, page -> {
            if (page == null) return;
            pagerAdapter.setArticles(page.articles);
            // For non-related groups, a one-article page hides the indicator and the first chrome
            // view. With more articles, the chrome view keeps its current visibility rather than
            // being forced visible.
            if (!isRelated) {
                toolbarController.hideIndicator = page.articles.size() == 1;
                if (toolbarController.chromeViews.length > 0) {
                    View chrome = toolbarController.chromeViews[0];
                    chrome.setVisibility(page.articles.size() == 1 ? View.GONE : chrome.getVisibility());
                }
            }

        });
        ArticlesViewModel model = viewModel;
        // Built once per view model, so a recreated fragment reuses the same merged stream instead
        // of adding new sources. It merges the current article's status, the issue page status,
        // the general status and the print status with Resource::merge.
        if (model.resourceLiveData == null) {
            ArrayList sources = new ArrayList<>();
            sources.add(Transformations.map(
                    Transformations.switchMap(model.getArticlesLiveData(), article -> model.getArticleLiveData(article)),
                    ArticlesViewModel::statusOf));
            sources.add(Transformations.map(model.getIssueLiveData(), ArticlesViewModel::issueStatus));
            sources.add(model.status);
            sources.add(model.printStatus);
            model.resourceLiveData = LiveDataUtils.combineAll(sources, Resource::merge, true);
        }
        model.resourceLiveData.observe(this, state -> {
            if (state == null) return;
            // The progress dialog follows loading on every state, while messages are shown only
            // for states with an id.
            progressHelper.setVisible(state.loading);
            // Warnings get a login prompt. Network errors get a snackbar tied to the current
            // page. All others get a message dialog.
            if (state.hasId() && state.id > lastReported) {
                // lastReported is static and shared by every instance of this fragment, so a state
                // already shown is not shown again after recreation. For example, after id 7 is
                // shown, a redelivered 7 or a 5 is skipped and an 8 is shown.
                lastReported = state.id;

                if (state.type == Resource.TYPE_WARNING) {
                    ConfirmDialog.showLoginPrompt(this, state.getErrorMessage());
                } else if (state.isNetworkError()) {
                    // The snackbar is anchored to the view of the primary page, looked up by its
                    // adapter position.
                    rvm.showSnackbar(state.getErrorMessage(), pager.getLayoutManager().findViewByPosition(pagerHelper.primaryPosition));
                } else {
                    ConfirmDialog.showMessage(this, state.getErrorMessage());
                }
            }
        });
        pager.addItemDecoration(ViewUtils.createCardShadowDecoration(context));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 1000 with RESULT_OK calls setRead again for the current article.
        if (requestCode == 1000 && resultCode == Activity.RESULT_OK) {
            viewModel.group.setRead(pagerHelper.primaryItemId);
        }
    }

    @Override
    public boolean onBackPressed() {
        // True only when the extra view is not shown and applyFullscreen(false) itself returns
        // true; otherwise false is returned to the caller.
        return !toolbarController.showExtra && toolbarController.applyFullscreen(false);
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without attaching to the container; the views are looked up later in
        // onActivityCreated.
        return inflater.inflate(R.layout.article_pager, container, false);
    }
}
