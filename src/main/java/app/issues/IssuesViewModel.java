/*
 * Builds and caches the LiveData streams behind the issue pager: the issue list, per-issue states
 * keyed by id, and read history. A fragment may assign issueList before calling getIssueList,
 * which then returns that list instead of building the default one. Each per-issue stream joins
 * the issue subject, the stored issue row and its articles into an IssueState. Static helpers turn
 * list and issue states into Resources for a merged status, and they build the single-issue and
 * per-year lists.
 */
package app.issues;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.collection.LongSparseArray;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.LiveDataReactiveStreams;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Transformations;
import androidx.lifecycle.ViewModel;
import androidx.room.RoomSQLiteQuery;
import androidx.room.RxRoom;
import androidx.room.util.StringUtil;

import app.data.entity.ReadRecord;
import app.data.entity.Resource;
import app.interactors.ArticlesInteractor;
import app.interactors.IssuesInteractor;
import app.interactors.SortConsumer;
import app.data.model.Issue2;
import app.util.ViewUtils;
import app.logging.Logger;
import com.elleto.grants.data.dao.IssuesDao_Impl;
import com.elleto.grants.data.dao.IssueListCallable;
import com.elleto.grants.data.dao.ReadRecordListCallable;
import com.elleto.grants.ui.util.LiveDataUtils;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.reactivestreams.Publisher;

public class IssuesViewModel extends ViewModel
{
	public LiveData<IssueListState> issueList;
	/**
	 * getIssueState adds entries here and nothing in this class removes them, so every issue id
	 * requested stays cached while the view model lives.
	 */
	public final LongSparseArray<LiveData<IssueState>> issueStateCache = new LongSparseArray<>();
	/**
	 * Built on the first getReadIssues call and shared by later calls.
	 */
	public LiveData<List<ReadRecord>> readIssues;
	public final MutableLiveData<Long> focusedIssueId = new MutableLiveData<>();
	public LiveData<Resource> combinedState;
	public LiveData<Issue2> selectedIssue;
	public LiveData<Boolean> swipeHintEnabled;
	public MutableLiveData<Boolean> swipeHintVisible;
	public boolean swipeHintDismissed;

	@Nullable
	public final Issue2 findIssue(final long issueId, @NonNull final IssueListState list)
	{
		int index = indexOfIssue(issueId, list);
		return ((index < 0) ? null : list.issues.get(index));
	}

	public final int indexOfIssue(long issueId, @NonNull IssueListState state)
	{
		List<Issue2> issueList = state.issues;

		int count = issueList.size();
		// Linear scan that returns the first match. Example: keys [7, 9, 12] with id 9 give 1, and
		// id 5 gives -1.
		for (int i = 0; i < count; ++i)
			if (issueList.get(i).key == issueId)
				return i;

		return -1;
	}

	/**
	 * @return {@link LiveData} that represent current state of individual issue.
	 */
	public LiveData<IssueState> getIssueState(long issueId)
	{
		// A cached entry means one Flowable chain already serves this id for every caller.
		LiveData<IssueState> state = issueStateCache.get(issueId);
		if (state == null) {
			final IssuesInteractor issues = IssuesInteractor.DatabaseHolder.instance;
			final Flowable<Resource> issueQ = issues.subjectFor(issueId).toFlowable(BackpressureStrategy.LATEST);
			IssuesDao_Impl issuesDao = (IssuesDao_Impl) issues.issueDao;
			long[] ids = new long[]{issueId};
			// Builds "select * from issues where id in (?)" with one placeholder and binds the id
			// at index 1, because SQLite parameters are 1-based.
			StringBuilder builder = StringUtil.newStringBuilder();
			builder.append("select * from issues where id in (");
			StringUtil.appendPlaceholders(builder, 1);
			RoomSQLiteQuery query = RoomSQLiteQuery.acquire(builder.append(")").toString(), 1);
			int argIndex = 1;
			for (int i = 0; i < 1; i++) {
				query.bindLong(argIndex, ids[i]);
				argIndex++;
			}
			// RxRoom re-runs the query and emits again whenever the issues table changes.
			final Flowable<List<Issue2>> storedIssues = RxRoom
					.createFlowable(issuesDao.database, new String[]{"issues"}, new IssueListCallable(issuesDao, query))
					.subscribeOn(Schedulers.io());
			// combineLatest first emits after the subject, the stored row and the articles have
			// each emitted once. After that it emits on every change to any of them.
			final Flowable<IssueState> result = Flowable
					.combineLatest(
							issueQ,
							storedIssues,
							ArticlesInteractor.DefaultHolder.instance.getArticlesForIssue(issueId),
							(resource, issue, articles) -> {
								boolean lockedOrDead;
								IssueState result1;
								Issue2 resolvedIssue = ViewUtils.firstOrNull(issue);
								// A missing row or a lastRefreshDate of 0 gives a state with no
								// issue and no articles, but it keeps the subject's resource.
								if ((resolvedIssue == null) || (resolvedIssue.lastRefreshDate == 0)) {
									/*
									 * Issue is not stored locally yet.
									 */
									result1 = new IssueState(issueId, resource, null, Collections.emptyList(), false);
								} else if (!resolvedIssue.hasFlag(16)) {
									/*
									 * Incomplete issue: request it again and report it as not available.
									 */
									final IssuesInteractor i = IssuesInteractor.DatabaseHolder.instance;
									final long k = resolvedIssue.key;
									final String m = resolvedIssue.cartoon;
									// Fetch errors are recorded on the issue and then swallowed. A
									// new fetch starts on every emission that reaches this branch
									// while flag 16 stays unset.
									ViewUtils.fetch(m)
											.observeOn(Schedulers.io())
											.doOnSuccess(result123 -> i.updateIssueRecord(k, result123))
											.doOnError(error -> i.applyIssueError(k, error))
											.ignoreElement()
											.onErrorComplete()
											.subscribe();
									result1 = new IssueState(issueId, Resource.LOADING, null, Collections.emptyList(), false);
								} else {
									// The issue is locked only when flag 1 (free) is not set and
									// the user lacks full access.
									lockedOrDead = (!resolvedIssue.hasFlag(1) &&
										!ViewUtils.isLoggedIn());

									result1 = new IssueState(issueId, resource, resolvedIssue, articles, lockedOrDead);
								}

								return result1;
							})
					.doOnSubscribe(s -> Logger.debug("IssuesViewModel", "subscribed to issueId=" + issueId))
					.doOnCancel(() -> Logger.debug("IssuesViewModel", "unsubscribed from issueId=" + issueId))
					.onErrorReturn(error -> new IssueState(issueId, Resource.info(error.getMessage()), null, Collections.emptyList(), false));
			issueStateCache.put(issueId, state = LiveDataReactiveStreams.fromPublisher(result));
		}
		return state;
	}

	/**
	 * Observes the issue list.
	 */
	public LiveData<IssueListState> getIssueList()
	{
		if (issueList == null) {
			final IssuesInteractor issues = IssuesInteractor.DatabaseHolder.instance;
			final Flowable<IssueListState> result = Flowable
					.defer(() -> {
						final boolean showAll = ViewUtils.isLoggedIn();
						// Logged-in users get flag 8 issues as type 1, and everyone else gets flag
						// 1 issues as type 2.
						final int displayMode = (showAll ? 1 : 2);
						final AtomicBoolean polled = new AtomicBoolean(false);
						final Flowable<Resource> sourceQ = issues
								.stateSubject
								.toFlowable(BackpressureStrategy.LATEST);
						final Flowable<List<Issue2>> observable = (showAll
								? issues
								.issueDao
								.observeByFlags(8)
								.subscribeOn(Schedulers.io())
								: issues
								.issueDao
								.observeByFlags(1)
								.subscribeOn(Schedulers.io()));

						{
							IssueStateCombiner combiner = new IssueStateCombiner(displayMode);
							final Flowable<IssueListState> combined = Flowable.combineLatest(sourceQ, observable, combiner);
							// compareAndSet flips on the first emission whether or not that list
							// is empty, so later empty lists never trigger a refresh. The check
							// runs separately for each subscription.
							final Flowable<IssueListState> pollerQ = combined
									.doOnNext(state -> {
										/*
										 * Request a refresh once when the first emitted list is empty.
										 */
										if (polled.compareAndSet(false, true) && state.issues.size() == 0) {
											if (ViewUtils.isLoggedIn())
												issues.refreshCurrentIssue();
											else
												issues.refreshFreeIssues();
										}
									})
									.onErrorReturn(error -> new IssueListState(Resource.info(error.getMessage()), Collections.emptyList(), displayMode));
							return pollerQ;
						}
					})
					.subscribeOn(Schedulers.io());
			issueList = LiveDataReactiveStreams.fromPublisher(result);
		}
		return issueList;
	}

	public LiveData<List<ReadRecord>> getReadIssues(long excludedId)
	{
		if (readIssues == null) {
			IssuesDao_Impl issuesDao = (IssuesDao_Impl) IssuesInteractor.DatabaseHolder.instance.issueDao;
			// Returns one row per issue that has read articles, carrying the latest read_date
			// among them.
			RoomSQLiteQuery query = RoomSQLiteQuery.acquire("select issues.*, max(articles.read_date) as read_date from articles inner join issues on issues.id = articles.issue_id where articles.read_date != 0 group by articles.issue_id", 0);
			// Emits again when either the articles table or the issues table changes.
			Flowable flowable = RxRoom
					.createFlowable(
							issuesDao.database,
							new String[]{"articles", "issues"},
							new ReadRecordListCallable(issuesDao, query)
					)
					.doOnNext(SortConsumer.INSTANCE)
					.subscribeOn(Schedulers.io());

			readIssues = LiveDataReactiveStreams.fromPublisher(flowable);
		}
		// Each call wraps the shared source in a new mapped LiveData with its own excludedId.
		// Example: logged out with excludedId 5, and rows for issue 5, issue 6 (flag 1) and issue
		// 7 (no flag 1), leaves only issue 6.
		return Transformations
				.map(
						readIssues,
						issues -> {
							List<ReadRecord> result = new ArrayList<>(issues.size());
							boolean showAll = ViewUtils.isLoggedIn();
							for (ReadRecord issue : issues)
								if ((issue.issue.key != excludedId) && (showAll || issue.issue.hasFlag(1)))
									result.add(issue);

							return result;
						}
				);
	}

	/**
	 * The throws clause lets this fit the Callable given to Flowable.defer. On each emission,
	 * keeps the flag 4 issues whose date falls in the year and returns them as a type 1 list.
	 */
	public static Publisher issuesByYear(IssuesInteractor interactor, final int year) throws Exception
	{
		final Flowable<IssueListState> flowable = interactor
				.issueDao
				.observeByFlags(4)
				.subscribeOn(Schedulers.io())
				.map(issues -> {
					ArrayList<Issue2> list = new ArrayList<>();

					for (Issue2 issue : issues)
						if (ViewUtils.yearOf(issue.date) == year)
							list.add(issue);

					return new IssueListState(Resource.EMPTY, list, 1);
				});
		return flowable;
	}

	public LiveData getIssueStateFor(Issue2 issue)
	{
		// A null issue maps to LiveDataUtils.ABSENT.
		return (issue != null
				? getIssueState(issue.key)
				: LiveDataUtils.ABSENT);
	}

	/**
	 * Reports the issue's state only when the issue is missing or the state is info or a warning;
	 * otherwise returns EMPTY.
	 */
	public static Resource resolveState(IssueState source)
	{
		// Null input gives EMPTY.
		if (source == null)
			return Resource.EMPTY;

		if (source.issue == null || source.state.isInfoOrWarning())
			return source.state;

		return Resource.EMPTY;
	}

	public static Resource resolveListState(IssueListState listAndState)
	{
		// Reports the list's state only when the list is empty or the state is info or a warning;
		// otherwise returns EMPTY.
		if (listAndState.issues.size() == 0 || listAndState.state.isInfoOrWarning())
			return listAndState.state;

		return Resource.EMPTY;
	}

	/**
	 * Without a stored issue, builds a placeholder that carries only the id, so the pager still
	 * has one page. Type 3 makes a first-page visit refresh just this issue.
	 */
	public static IssueListState toIssueList(long issueId, IssueState issue)
	{
		Issue2 argIssue = issue.issue;
		if (argIssue == null) {
			argIssue = new Issue2();
			argIssue.key = issueId;
		}
		List<Issue2> list = Collections.singletonList(argIssue);

		return new IssueListState(Resource.EMPTY, list, 3);
	}

	/*
	 * Reports when there are multiple issues to view.
	 */
	public static Boolean canSwipeWith(IssueListState issues, Boolean revealed)
	{
		// Example: two issues with revealed true give true; a single issue gives false.
		return (issues.issues.size() > 1 && revealed);
	}
}
