/*
 * Shows a horizontal pager of issues whose source depends on the fragment arguments: one focused
 * issue, a year's issues around a focused one, or the default list from IssuesViewModel. The
 * chosen list is installed in the view model before the adapter reads it. A RecyclerPagerHelper
 * then reports page changes, which post the focused id, trigger refreshes or loading by list type,
 * dismiss the swipe hint and move the indicator. Per-issue and list states are merged into one
 * Resource that drives the progress dialog, snackbar and message dialog.
 */
package app.issues;

import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.LiveDataReactiveStreams;
import androidx.lifecycle.Transformations;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.common.ConfirmDialog;
import app.data.entity.Resource;
import app.interactors.AuthInteractor;
import app.interactors.IssuesInteractor;
import app.data.model.Issue2;
import app.player.PreferenceStore;
import app.article.ArticleGroup;
import app.ui.pager.RecyclerPagerHelper;
import app.router.Route;
import app.router.Router;
import app.router.RouterViewModel;
import app.util.ViewUtils;
import com.elleto.android.R;
import com.elleto.grants.ui.AppRoutes;
import com.elleto.grants.ui.issues.IssuePagerAdapter;
import com.elleto.grants.ui.util.LiveDataUtils;
import com.elleto.grants.ui.util.pageindicator.PageIndicatorBehavior;
import com.elleto.grants.ui.util.pageindicator.PageIndicatorView;
import com.elleto.grants.ui.widget.ProgressDialog;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Completable;
import io.reactivex.Flowable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class IssuePagerFragment extends Fragment
{
	public IssuePagerAdapter adapter;
	public RecyclerPagerHelper pagerController;

	@Nullable
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
	{
		return inflater.inflate(R.layout.issue_pager, container, false);
	}

	/**
	 * Stores the primary page id and the adapter's page state so that restoreState can put the
	 * pager back when the fragment is recreated.
	 */
	@Override
	public void onSaveInstanceState(@NonNull Bundle outState)
	{
		RecyclerPagerHelper pager = this.pagerController;
		outState.putLong("com.elleto.grants.ui.util.pager.RecyclerPagerHelper.STATE_PRIMARY_ITEM_ID", pager.primaryItemId);
		outState.putParcelable("com.elleto.grants.ui.util.pager.RecyclerPagerHelper.STATE_ADAPTER", pager.adapter.getPageState());
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		boolean hasFocusedIssue;
		boolean hasIssuesYear;
		boolean focused;

		final Context context = this.requireContext();
		final View contentView = Objects.requireNonNull(getView());
		IssuesViewModel viewModel = new ViewModelProvider(this).get(IssuesViewModel.class);
		final RouterViewModel router = RouterViewModel.forFragment(this);
		Bundle arguments = getArguments();
		// Long.MIN_VALUE and Integer.MIN_VALUE mark an absent argument, whether the bundle is
		// missing or the key is.
		long focusedIssueId = arguments != null
				? arguments.getLong("ARG_FOCUSED_ISSUE_ID", Long.MIN_VALUE)
				: Long.MIN_VALUE;
		Bundle yearArguments = getArguments();
		int issuesYear = yearArguments != null
				? yearArguments.getInt("ARG_ISSUES_YEAR", Integer.MIN_VALUE)
				: Integer.MIN_VALUE;

		// A focused id alone means single-issue mode, and a focused id plus a year means year
		// mode. Example: id 42 alone sets hasFocusedIssue, and id 42 with year 2019 sets
		// hasIssuesYear. A year without an id sets neither flag, so the default list is used.
		if (focusedIssueId != Long.MIN_VALUE && issuesYear == Integer.MIN_VALUE) {
			hasFocusedIssue = true;
		} else {
			hasFocusedIssue = false;
		}
		if (focusedIssueId != Long.MIN_VALUE && issuesYear != Integer.MIN_VALUE) {
			hasIssuesYear = true;
		} else {
			hasIssuesYear = false;
		}
		if (hasIssuesYear || hasFocusedIssue) {
			focused = true;
		} else {
			focused = false;
		}
		// issueList must be assigned before the adapter and getIssueList read it, or the default
		// list is built instead. Single-issue mode wraps the cached per-issue state as a one-item
		// list of type 3.
		if (hasFocusedIssue) {
			viewModel.issueList = Transformations.map(viewModel.getIssueState(focusedIssueId),
					state -> IssuesViewModel.toIssueList(focusedIssueId, state));
		} else if (hasIssuesYear) {
			// Defer postpones building the year query until the LiveData is observed; that list
			// has type 1.
			IssuesInteractor interactor = IssuesInteractor.DatabaseHolder.instance;
			Flowable flowable = Flowable.defer(() -> IssuesViewModel.issuesByYear(interactor, issuesYear));
			viewModel.issueList = LiveDataReactiveStreams.fromPublisher(flowable);
		}

		RecyclerView pager = contentView.findViewById(R.id.issue_pager_recycler);
		pager.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
		pager.setAdapter(adapter = new IssuePagerAdapter(this, viewModel, !focused));
		final PageIndicatorView pageIndicator = contentView.findViewById(R.id.issue_pager_indicator);

		pagerController = new RecyclerPagerHelper(pager, adapter);

		// A single issue needs no indicator. Otherwise, taps on the indicator scroll the pager and
		// the helper keeps the indicator in step.
		if (hasFocusedIssue) {
			pageIndicator.setVisibility(View.GONE);
		} else {
			pagerController.indicatorView = pageIndicator;
			if (pageIndicator != null)
				pageIndicator.setOnPageSelectedListener(pagerController::scrollToPage);
		}

		// Runs on each primary page change; viaUser marks user swipes. The posted id feeds
		// selectedIssue, which drives the per-issue status below.
		pagerController.listener = (primaryItemId, viaUser) -> {
			viewModel.focusedIssueId.postValue(primaryItemId);
			IssueListState issueList = viewModel.issueList.getValue();

			if (issueList != null && viewModel.issueList.hasActiveObservers()) {
				int issueCount = issueList.issues.size();
				// An id that is not found gives -1, which is not 0, so the load-more test then
				// compares count + 1 with 10.
				int primaryItemPosition = viewModel.indexOfIssue(primaryItemId, issueList);

				/*
				 * First page refreshes the list; pages close to the end load more issues.
				 */
				if (primaryItemPosition == 0) {
					int hasIssuesYear1 = issueList.type;

					// Type 1 refreshes the current issue and type 2 the free issues. Type 3, the
					// single-issue list, refreshes only that issue on an io thread.
					if (hasIssuesYear1 == 1)
						IssuesInteractor.DatabaseHolder.instance.refreshCurrentIssue();
					else if (hasIssuesYear1 == 2)
						IssuesInteractor.DatabaseHolder.instance.refreshFreeIssues();

					else if (hasIssuesYear1 == 3) {
						IssuesInteractor interactor = IssuesInteractor.DatabaseHolder.instance;
						Completable
								.defer(() -> interactor.refreshIssueSubject(primaryItemId))
								.subscribeOn(Schedulers.io())
								.subscribe();
					}
				} else if (issueCount - primaryItemPosition < 10) {
					// Example: 25 issues at position 16 leaves 9 pages, so a type 1 list refreshes
					// the last issue, index 24. Other types load nothing more.
					int hasIssuesYear2 = issueList.type;

					if (hasIssuesYear2 == 1) {
						List<Issue2> issues = issueList.issues;
						long issueId = issues
								.get(issueCount - 1)
								.key;
						IssuesInteractor interactor = IssuesInteractor.DatabaseHolder.instance;
						Completable
								.defer(() -> interactor.refreshIssue(issueId))
								.subscribeOn(Schedulers.io())
								.subscribe();
					}
				}
			}
			/*
			 * Hide "swipe for more" hint on first page scroll.
			 */
			if (viaUser && !viewModel.swipeHintDismissed) {
				// The view model flag prevents a preference write on every swipe; the stored false
				// persists the dismissal.
				viewModel.swipeHintDismissed = true;
				PreferenceStore
						.SingletonHolder
						.instance
						.prefs
						.edit()
						.putBoolean("show_on_swipe_bar", false)
						.apply();
				viewModel.swipeHintVisible.postValue(false);
			}

			// Passes the new page's scroll offset to the indicator behavior, which is created on
			// first use.
			Point scroll = adapter.getPageScrollState(primaryItemId);
			int x = scroll.x;
			int y = scroll.y;
			if (pageIndicator.behavior == null)
				pageIndicator.behavior = new PageIndicatorBehavior();
			pageIndicator.behavior.update(x, y);
		};

		if (savedInstanceState != null) {
			pagerController.restoreState(savedInstanceState);
		}

		adapter.setOnArticleClickListener((issueId,articleId) -> {
			String vt = AppRoutes.issuesTag;
			Route articleRoute = AppRoutes.articleRouteWithGroup(new ArticleGroup.IssueReel(issueId), articleId, false, vt);

			// When no router is attached, the click is ignored.
			Router target = router.router;
			if (target != null)
				target.push(articleRoute);
		});
		adapter.setOnIssueClickListener(issueId -> {
			Route issueRoute = AppRoutes.focusedIssueRoute(issueId);

			Router target = router.router;
			if (target != null)
				target.push(issueRoute);
		});

		final Toolbar toolbar = contentView.findViewById(R.id.common_toolbar);

		// Maps each session update to its enabled flag; LATEST keeps only the newest value. A null
		// flag counts as logged out.
		final Flowable<Boolean> session = AuthInteractor.Holder.INSTANCE
				.observeSession()
				.map(IssueValueExtractor.INSTANCE)
				.toFlowable(BackpressureStrategy.LATEST);
		LiveDataReactiveStreams.fromPublisher(session).observe(this, loggedIn -> {
			ViewUtils.setupToolbar(toolbar, router, AppRoutes.issuesTag, null, loggedIn != null && loggedIn);
		});
		// setPrimaryItemId is skipped after restoreState, so a recreated fragment keeps its
		// restored page instead of jumping back to the focused issue.
		if (focused) {
			if (savedInstanceState == null)
				pagerController.setPrimaryItemId(focusedIssueId, false, false);
			toolbar.setNavigationIcon(R.drawable.ic_back);
			toolbar.setNavigationOnClickListener(v -> router.handleBack());
		}

		viewModel.getIssueList().observe(this, state -> {
			if (state == null)	return;
			adapter.setIssues(state.issues);
		});

		final ProgressDialog.Helper progressDialog = new ProgressDialog.Helper(this);

		// Built once per view model, so a recreated fragment reuses the merged stream instead of
		// adding sources again.
		if (viewModel.combinedState == null) {
			ArrayList sources = new ArrayList<>();
			/*
			 * Display state of currently open issue.
			 */
			if (viewModel.selectedIssue == null)
				viewModel.selectedIssue = LiveDataUtils.combine(
						viewModel.focusedIssueId,
						viewModel.getIssueList(),
						(issueId, issues) -> viewModel.findIssue(issueId, issues)
				);
			// switchMap follows whichever issue is selected and drops the previous issue's stream;
			// resolveState reduces the issue state to a Resource.
			sources.add(
					Transformations
							.map(
									Transformations
											.switchMap(viewModel.selectedIssue, issue -> viewModel.getIssueStateFor(issue)),
									IssuesViewModel::resolveState
							)
			);
			/*
			 * Display issue list state.
			 */
			sources.add(
					Transformations
							.map(
									viewModel.getIssueList(),
									IssuesViewModel::resolveListState
							)
			);
			viewModel.combinedState = LiveDataUtils.combineAll(sources, Resource::merge, true);
		}

		// Network errors go to a snackbar; other resources that carry an id go to the message
		// dialog.
		viewModel.combinedState.observe(this, resource -> {
			if (resource == null)	return;

			progressDialog.setVisible(resource.loading);

			if (resource.isNetworkError())	router.showSnackbar(resource.getErrorMessage(), null);
			else if (resource.hasId())	ConfirmDialog.showMessageIfValid(this, resource);
		});
	}
}
