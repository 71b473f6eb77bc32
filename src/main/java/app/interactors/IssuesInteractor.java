/*
 * Keeps the local issue and article tables in step with the remote issue service and reports each
 * refresh's outcome through shared Resource subjects. The refresh methods check connectivity, emit
 * LOADING, fetch remote data and funnel the results into saveIssues or saveArchiveIssues. Those
 * write issues and their ordered articles inside one DAO transaction through IssueCache and
 * ArticleCache. Every refresh maps its errors to a Resource: IOException becomes a network error
 * and anything else an info message, so the returned Completables do not fail. The flag helpers
 * rewrite bits of a single issue row inside a transaction.
 */
package app.interactors;

import android.database.Cursor;

import androidx.annotation.CheckResult;
import androidx.room.RoomSQLiteQuery;

import app.cache.ArticleCache;
import app.cache.IndexRange;
import app.cache.IssueCache;
import app.data.dao.ArticleDao;
import app.data.dao.IssueDao;
import app.data.entity.IssueFile;
import app.data.entity.ReadRecord;
import app.data.entity.Resource;
import app.data.model.ArchiveYear;
import app.data.model.Article2;
import app.data.model.Issue2;
import app.network.ApiClient;

import app.logging.Logger;
import app.util.ViewUtils;

import com.elleto.grants.data.dao.IssuesDao_Impl;
import com.elleto.grants.data.db.GrantsDatabase;
import com.elleto.grants.data.remote.RemoteArticleInfo;
import com.elleto.grants.data.remote.RemoteIssue;
import com.elleto.grants.services.models.archives.IssuesBaseResponse;
import com.elleto.grants.services.models.issues.Issue;
import com.elleto.grants.services.models.issues.IssuesArticle;

import io.reactivex.Completable;
import io.reactivex.CompletableSource;
import io.reactivex.Flowable;
import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.BehaviorSubject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class IssuesInteractor
{
	public final IssueDao issueDao;
	public final ArticleDao articleDao;
	public final ApiClient remoteService;

	/**
	 * Shared status stream for the list-level refreshes; being a BehaviorSubject, a new subscriber
	 * immediately gets the latest Resource, starting from EMPTY.
	 */
	public final BehaviorSubject<Resource> stateSubject = BehaviorSubject.createDefault( Resource.EMPTY );
	/**
	 * Per-issue status streams used by refreshIssueSubject, created on demand by subjectFor and
	 * kept for the life of the interactor.
	 */
	public final ConcurrentHashMap<Long, BehaviorSubject<Resource>> subjectsById = new ConcurrentHashMap<>();

	/**
	 * Wall-clock millisecond timestamps that throttle refreshFreeIssues and refreshCurrentIssue to
	 * one run per 60 seconds each.
	 */
	public long lastFreeRefreshTime;
	public long lastCurrentRefreshTime;

	public IssuesInteractor(
		final IssueDao issueDao,
		final ArticleDao articleDao,
		final ApiClient remoteService )
	{
		this.issueDao = issueDao;
		this.articleDao = articleDao;
		this.remoteService = remoteService;
	}

	/**
	 * Returns the single subject for an issue id, creating it on first use.
	 */
	public final BehaviorSubject<Resource> subjectFor( final Long issueId )
	{
		BehaviorSubject<Resource> subject = subjectsById.get( issueId );
		if( subject == null )
		{
			subject = BehaviorSubject.createDefault( Resource.EMPTY );
			// If two threads race here, putIfAbsent keeps the first subject and the loser switches
			// to it, so every caller observes the same stream.
			final BehaviorSubject<Resource> existing = subjectsById.putIfAbsent( issueId, subject );
			if( existing != null )
			{
				subject = existing;
			}
		}
		return subject;
	}

	/**
	 * Refreshes one stored issue into stateSubject; when offline it emits noInternet and completes
	 * without touching the database.
	 */
	public CompletableSource refreshIssue( final long key ) throws Exception
	{
		if( !ViewUtils.isOnline() )
		{
			stateSubject.onNext( Resource.noInternet() );

			return Completable.complete();
		}

		final Issue2 issue = issueDao.findById( key );
		if( issue == null || issue.hasFlag( 8 ) == false )
		{
			// skip if no issue or if flag 8 is not set
			return Completable.complete();
		}

		stateSubject.onNext( Resource.LOADING );

		// Limit 10 and mask 8 with cacheOnly false, so fetched issues gain flag 8 but issues
		// absent from the response keep theirs.
		return refreshIssueRemote( issue.remoteId, 10, 8, false )
			.onErrorReturn( error -> {
				Logger.warning( "IssuesInteractor", "issue refresh failed", error );
				if( error instanceof IOException )
				{
					return Resource.networkError();
				}
				return Resource.info( error.getMessage() );
			} )
			.doOnSuccess( stateSubject::onNext )
			.ignoreElement();
	}

	/**
	 * Same flow as refreshIssue but reports into the issue's own subject and needs no flag on the
	 * stored row.
	 */
	public CompletableSource refreshIssueSubject( final long key ) throws Exception
	{
		final BehaviorSubject<Resource> requestSubject = subjectFor( key );

		if( !ViewUtils.isOnline() )
		{
			requestSubject.onNext( Resource.noInternet() );

			return Completable.complete();
		}

		final Issue2 issue = issueDao.findById( key );
		if( issue == null )
		{
			return Completable.complete();
		}

		requestSubject.onNext( Resource.LOADING );

		// Mask 0 leaves every issue's flags unchanged in saveIssues (flags |= 0), so this only
		// updates fields and articles.
		return refreshIssueRemote( issue.remoteId, 1, 0, false )
			.onErrorReturn( error -> {
				Logger.warning( "IssuesInteractor", "issue refresh failed: remoteId=" + issue.remoteId, error );
				if( error instanceof IOException )
				{
					return Resource.networkError();
				}
				return Resource.info( error.getMessage() );
			} )
			.doOnSuccess( requestSubject::onNext )
			.ignoreElement();
	}

	/**
	 * Fire-and-forget refresh of which issue is current (flag 2); it subscribes itself on the io
	 * scheduler and reports through stateSubject.
	 */
	public void refreshCurrentIssue()
	{
		if( System.currentTimeMillis() - lastCurrentRefreshTime < 60000 )
		{
			// don't refresh if last refresh was less than 60 seconds ago
			return;
		}

		// The timestamp is taken before the request runs, so a failed or offline attempt also
		// blocks another try for 60 seconds; e.g. a call at 100000 ms blocks calls until 160000
		// ms.
		lastCurrentRefreshTime = System.currentTimeMillis();

		// defer postpones the connectivity check and state emissions until subscription on the io
		// thread.
		Completable.defer( () -> {
			if( !ViewUtils.isOnline() )
			{
				stateSubject.onNext( Resource.noInternet() );

				return Completable.complete();
			}

			stateSubject.onNext( Resource.LOADING );

			return remoteService.service.getCurrentIssue()
				.flatMap( response -> {
					if( response.isError() )
					{
						Logger.info( "IssuesInteractor", "current issue remote error: " + response.getErrorMessage() );

						return Single.just( Resource.warning( response.getErrorMessage() ) );
					}
					else
					{
						Logger.info( "IssuesInteractor", "current issue refreshed: remoteId=" + response.getIssueId() );

						// Moves flag 2 to the new current issue in one transaction before its
						// details are fetched.
						issueDao.runInTransaction( () -> {
							// load issues currently marked with flag 2
							final IssueCache issues = new IssueCache( issueDao );
							issues.cacheAll( issueDao.findByFlags( 2 ) );

							// set current issue in cache
							final Issue2 newCurrent = issues.getOrCreate( response.getIssueId() );
							newCurrent.flags |= 2;

							// clear old current issue
							for( final Issue2 issue : issues.issuesByRemoteId.values() )
							{
								// pendingUpdates.add returns false for an issue already queued, so
								// only cached issues not yet touched here lose flag 2 and are
								// queued for update.
								if( issues.pendingInserts.contains( issue.remoteId ) == false && issues.pendingUpdates.add( issue.remoteId ) )
								{
									issue.flags &= ~2;
								}
							}

							// flush changes
							issues.flushPending();
						} );

						// cacheOnly true makes saveIssues load every flag-8 issue and clear flag 8
						// from those missing in this response.
						return refreshIssueRemote( response.getIssueId(), 10, 8, true );
					}
				} )
				.onErrorReturn( error -> {
					Logger.warning( "IssuesInteractor", "current issue refresh failed", error );
					if( error instanceof IOException )
					{
						return Resource.networkError();
					}
					return Resource.info( error.getMessage() );
				} )
				.doOnSuccess( stateSubject::onNext )
				.ignoreElement();
		} ).subscribeOn( Schedulers.io() ).subscribe();
	}

	/**
	 * Fire-and-forget refresh of the free issue list, throttled and reported like
	 * refreshCurrentIssue.
	 */
	public void refreshFreeIssues()
	{
		if( System.currentTimeMillis() - lastFreeRefreshTime < 60000 )
		{
			// don't refresh if last refresh was less than 60 seconds ago
			return;
		}

		lastFreeRefreshTime = System.currentTimeMillis();

		Completable.defer( () -> {
			if( !ViewUtils.isOnline() )
			{
				stateSubject.onNext( Resource.noInternet() );

				return Completable.complete();
			}

			stateSubject.onNext( Resource.LOADING );

			return remoteService.service.getFreeIssues()
				.map( response -> {
					if( response.isError() )
					{
						Logger.warning( "IssuesInteractor", "free issues remote error: " + response.getErrorMessage() );

						return Resource.warning( response.getErrorMessage() );
					}
					else
					{
						Logger.info( "IssuesInteractor", "free issues refreshed: quantity=" + response.getIssues().size() );

						final long refreshDate = System.currentTimeMillis();

						// Flag 1 with cacheOnly true: returned issues gain flag 1 and the flag is
						// cleared from issues the cache treats as stale.
						saveIssues( response.getIssues(), refreshDate, 1, true );

						return Resource.EMPTY;
					}
				} )
				.onErrorReturn( error -> {
					Logger.warning( "IssuesInteractor", "free issues refresh failed", error );
					if( error instanceof IOException )
					{
						return Resource.networkError();
					}
					return Resource.info( error.getMessage() );
				} )
				.doOnSuccess( stateSubject::onNext )
				.ignoreElement();
		} ).subscribeOn( Schedulers.io() ).subscribe();
	}

	/**
	 * Builds a download descriptor for an issue's PDF, or returns null when the issue is missing
	 * or has an empty pdfUrl.
	 */
	public IssueFile createDownloadRequest( final long key ) throws Exception
	{
		final Issue2 issue = issueDao.findById( key );
		if( issue == null || ViewUtils.isEmpty( issue.pdfUrl ) )
		{
			return null;
		}

		final IssueFile model = new IssueFile();
		model.issue = issue;
		// The local file is named from the remote id, so repeated requests for one issue resolve
		// to the same name.
		model.file = ViewUtils.resolveFile( remoteService, issue.pdfUrl, "issue-" + issue.remoteId );

		return model;
	}

	/**
	 * Refreshes the archive year by year, fetching only years whose last update is more than 8
	 * hours old.
	 */
	public CompletableSource refreshIssuesByYear() throws Exception
	{
		if( !ViewUtils.isOnline() )
		{
			stateSubject.onNext( Resource.noInternet() );

			return Completable.complete();
		}

		final long now = System.currentTimeMillis();
		final List<ArchiveYear> years;
		final List<Integer> yearsToRefresh = new ArrayList<>();
		final int maxYear = Calendar.getInstance().get( Calendar.YEAR );
		final int minYear = 1983;

		// Reads the archive_year table directly through the Room implementation's database, so
		// issueDao must be that implementation or the cast throws.
		final IssuesDao_Impl dao = (IssuesDao_Impl)issueDao;
		final RoomSQLiteQuery query = RoomSQLiteQuery.acquire( "select * from archive_year", 0 );
		final Cursor cursor = dao.database.query( query );
		try
		{
			final int idIndex = cursor.getColumnIndexOrThrow( "id" );
			final int yearIndex = cursor.getColumnIndexOrThrow( "year" );
			final int lastUpdatedIndex = cursor.getColumnIndexOrThrow( "last_updated" );
			years = new ArrayList<>( cursor.getCount() );
			while( cursor.moveToNext() )
			{
				final ArchiveYear archiveYear = new ArchiveYear();
				archiveYear.key = cursor.getLong( idIndex );
				archiveYear.year = cursor.getInt( yearIndex );
				archiveYear.lastUpdated = cursor.getLong( lastUpdatedIndex );
				years.add( archiveYear );
			}
		}
		finally
		{
			cursor.close();
			query.release();
		}

		// The stored rows are used only if there is exactly one per year from minYear through the
		// current year; otherwise a fresh list with lastUpdated 0 makes every year due.
		if( years.size() == 0 || years.size() != (maxYear-minYear+1) )
		{
			years.clear();

			for( int year = maxYear; year >= minYear; year-- )
			{
				years.add( new ArchiveYear( year, 0L ) );
			}
		}

		for( final ArchiveYear year : years )
		{
			// 8 hours is 28,800,000 ms; a year updated 9 hours ago (32,400,000 ms) is refetched,
			// one updated 2 hours ago is not.
			if( now - year.lastUpdated > (1000 * 60 * 60 * 8) ) // 8 hours
			{
				yearsToRefresh.add( year.year );
			}
		}

		if( yearsToRefresh.size() == 0 )
		{
			// no need to refresh
			return Completable.complete();
		}

		stateSubject.onNext( Resource.LOADING );

		// flatMap with delayErrors true lets the other years finish before an error surfaces, and
		// the year requests may run concurrently.
		return Flowable.fromIterable( yearsToRefresh )
			.flatMap( year -> remoteService.service.archivesSearchWithYear( year )
				.doOnSuccess( response -> issueDao.runInTransaction( () -> {
					final long archiveUpdateDate = System.currentTimeMillis();
					final IssuesDao_Impl yearDao = (IssuesDao_Impl)issueDao;
					ArchiveYear archiveYear = null;
					final RoomSQLiteQuery yearQuery = RoomSQLiteQuery.acquire( "select * from archive_year where year = ?", 1 );
					yearQuery.bindLong( 1, year );
					final Cursor yearCursor = yearDao.database.query( yearQuery );
					try
					{
						final int idColumn = yearCursor.getColumnIndexOrThrow( "id" );
						final int yearColumn = yearCursor.getColumnIndexOrThrow( "year" );
						final int lastUpdatedColumn = yearCursor.getColumnIndexOrThrow( "last_updated" );
						if( yearCursor.moveToFirst() )
						{
							archiveYear = new ArchiveYear();
							archiveYear.key = yearCursor.getLong( idColumn );
							archiveYear.year = yearCursor.getInt( yearColumn );
							archiveYear.lastUpdated = yearCursor.getLong( lastUpdatedColumn );
						}
					}
					finally
					{
						yearCursor.close();
						yearQuery.release();
					}

					// A year without a row gets a new ArchiveYear with key 0, which routes it to
					// the insert branch below.
					if( archiveYear == null )
					{
						archiveYear = new ArchiveYear( year, archiveUpdateDate );
					}
					else
					{
						archiveYear.lastUpdated = archiveUpdateDate;
					}

					// rows without an id are new and get inserted, the rest are updated
					if( archiveYear.key == 0L )
					{
						final List<ArchiveYear> models = Collections.singletonList( archiveYear );
						yearDao.database.beginTransaction();
						try
						{
							yearDao.archiveYearInsertionAdapter.insertAndReturnIdsArray( models );
							yearDao.database.setTransactionSuccessful();
						}
						finally
						{
							yearDao.database.endTransaction();
						}
					}
					else
					{
						final List<ArchiveYear> models = Collections.singletonList( archiveYear );
						yearDao.database.beginTransaction();
						try
						{
							yearDao.archiveYearUpdateAdapter.handleMultiple( models );
							yearDao.database.setTransactionSuccessful();
						}
						finally
						{
							yearDao.database.endTransaction();
						}
					}
				} ) )
				.toFlowable(), true )
			.toList()
			.doOnSuccess( this::saveArchiveIssues )
			.map( response -> {
				Logger.info( "IssuesInteractor", "issues by year refreshed" );

				return Resource.EMPTY;
			} )
			.onErrorReturn( error -> {
				Logger.warning( "IssuesInteractor", "issues by year refresh failed", error );
				if( error instanceof IOException )
				{
					return Resource.networkError();
				}
				return Resource.info( error.getMessage() );
			} )
			.doOnSuccess( stateSubject::onNext )
			.ignoreElement();
	}

	/**
	 * Comparator ordering read records newest first: readDate 200 sorts before readDate 100.
	 */
	public static int compareByDateDesc( final ReadRecord v1, final ReadRecord v2 )
	{
		return Long.compare( v2.readDate, v1.readDate );
	}

	/**
	 * Stateless visitor, held as one shared instance, that clears bit 0x10, the bit
	 * updateIssueRecord sets.
	 */
	private static class FlagClearer implements IssueCache.StaleVisitor
	{
		static final FlagClearer instance = new FlagClearer();

		@Override public void visit( final Issue2 issue )
		{
			issue.flags &= ~0x10;
		}
	}

	/**
	 * Visitor that clears the given mask bits; saveIssues uses it on stale issues.
	 */
	private static class MaskClearer implements IssueCache.StaleVisitor
	{
		final int mask;

		MaskClearer( final int mask )
		{
			this.mask = mask;
		}

		@Override public void visit( final Issue2 issue )
		{
			issue.flags &= ~mask;
		}
	}

	/**
	 * Visitor that clears mask and then sets flags, so bits in both end up set; e.g. flags 0b0110,
	 * mask 0b0100, flags 0b0001 gives 0b0011.
	 */
	private static class ArticleFieldsApplier implements IssueCache.StaleVisitor
	{
		final int mask;

		final int flags;

		ArticleFieldsApplier( final int mask, final int flags )
		{
			this.mask = mask;
			this.flags = flags;
		}

		@Override public void visit( final Issue2 issue )
		{
			issue.flags &= ~mask;
			issue.flags |= flags;
		}
	}

	/**
	 * Stores the range bounds as the issue's cartoon width and height and sets bit 0x10.
	 */
	public void updateIssueRecord( final long key, final IndexRange range ) throws Exception
	{
		final IssueCache.StaleVisitor visitor = issue -> {
			issue.cartoonWidth = range.start;
			issue.cartoonHeight = range.end;
			issue.flags |= 0x10;
		};

		// Reading and writing the row inside one transaction keeps another write from landing
		// between them; a missing key does nothing.
		issueDao.runInTransaction( () -> {
			final Issue2 issue = issueDao.findById( key );
			if( issue != null )
			{
				visitor.visit( issue );

				issueDao.updateIssues( Collections.singletonList( issue ) );
			}
		} );
	}

	/**
	 * Clears bit 0x10 on the stored issue; the throwable is not used.
	 */
	public void applyIssueError( final long key, final Throwable throwable ) throws Exception
	{
		final IssueCache.StaleVisitor visitor = FlagClearer.instance;

		issueDao.runInTransaction( () -> {
			final Issue2 issue = issueDao.findById( key );
			if( issue != null )
			{
				visitor.visit( issue );

				issueDao.updateIssues( Collections.singletonList( issue ) );
			}
		} );
	}

	/**
	 * Replaces the mask bits of a stored issue with flags, read and written in one transaction.
	 */
	public void applyIssueFlags( final long key, final int mask, final int flags ) throws Exception
	{
		final IssueCache.StaleVisitor visitor = new ArticleFieldsApplier( mask, flags );

		issueDao.runInTransaction( () -> {
			final Issue2 issue = issueDao.findById( key );
			if( issue != null )
			{
				visitor.visit( issue );

				issueDao.updateIssues( Collections.singletonList( issue ) );
			}
		} );
	}

	/**
	 * Returns an unsubscribed Single; the save happens inside map, so it runs on the thread that
	 * delivers the response when a caller subscribes.
	 */
	@CheckResult
	public final Single<Resource> refreshIssueRemote(
		final String remoteId,
		final int limit,
		final int mask,
		final boolean cacheOnly )
	{
		return remoteService.service.getIssueById( remoteId, limit )
			.map( response -> {
				if( response.isError() )
				{
					Logger.warning( "IssuesInteractor", "issue remote error: remoteId=" + remoteId + "; message=" + response.getErrorMessage() );

					return Resource.warning( response.getErrorMessage() );
				}
				else
				{
					Logger.info( "IssuesInteractor", "issue refreshed: remoteId=" + remoteId + "; quantity=" + response.getIssues().size() + "/" + limit );

					final long refreshDate = System.currentTimeMillis();

					saveIssues( response.getIssues(), refreshDate, mask, cacheOnly );

					return Resource.EMPTY;
				}
			} );
	}

	/**
	 * Writes archive issues from all year responses in one transaction, each marked with flag 4
	 * and its articles reordered.
	 */
	public final void saveArchiveIssues( final List<IssuesBaseResponse> responses )
	{
		final long lastRefreshDate = System.currentTimeMillis();
		final List<Issue> dataIssues = new ArrayList<>();
		for( final IssuesBaseResponse trialIssues : responses )
		{
			dataIssues.addAll( trialIssues.data.getIssues() );
		}

		issueDao.runInTransaction( () -> {
			int sortIndex;
			for( final Issue dataIssue : dataIssues )
			{
				final String remoteId = dataIssue.getIssueID();
				// Issue dates arrive as month/day/year text and are stored as parsed milliseconds.
				final long date = ViewUtils.parseDate( "MM/dd/yyyy", dataIssue.getIssueDate() );
				final String volume = dataIssue.getIssueVolumeNumber();
				final String number = dataIssue.getIssue();
				final String cartoon = dataIssue.getIssueCartoon();
				final String pdfUrl = dataIssue.getpDFUrl();
				final List<IssuesArticle> dataArticles = dataIssue.getArticles();

				final IssueCache issues = new IssueCache( issueDao );
				final Issue2 model = issues.getOrCreate( remoteId );
				// Sets flag 4 and keeps all other bits.
				model.flags = (model.flags | 4) & ~0;
				if( lastRefreshDate != 0 )
				{
					model.lastRefreshDate = lastRefreshDate;
				}
				model.date = date;
				model.volume = volume;
				model.number = number;
				model.cartoon = cartoon;
				model.pdfUrl = pdfUrl;
				// The issue is flushed before model.key is read for the article lookup and for the
				// articles' issueId.
				issues.flushPending();

				sortIndex = -1;

				final ArticleCache articles = new ArticleCache( articleDao );
				// Caching both the issue's current articles and those named in the response lets
				// getOrCreate reuse rows and lets the loop below find articles that left the
				// issue.
				articles.cacheAll( articleDao.findByIssueIds( Collections.singletonList( model.key ) ) );
				final List<String> articleRemoteIds = new ArrayList<>();
				for( final IssuesArticle articleInfo : dataArticles )
				{
					articleRemoteIds.add( articleInfo.getArticleID() );
				}
				articles.loadByRemoteIds( articleRemoteIds );

				for( final IssuesArticle dataArticle : dataArticles )
				{
					final Article2 article = articles.getOrCreate( dataArticle.getArticleID() );
					article.issueId = model.key;
					// sortIndex starts at -1, so articles get indices 0, 1, 2 in response order.
					article.index = ++sortIndex;
					article.title = dataArticle.getArticleTitle();
					article.snippet = dataArticle.getArticleTextSnippet();
				}

				for( final Article2 article : articles.articlesByRemoteId.values() )
				{
					// Articles neither newly inserted nor already updated were not in the
					// response; they are detached by nulling issueId.
					if( articles.pendingInserts.contains( article.remoteId ) == false && articles.pendingUpdates.add( article.remoteId ) )
					{
						// remove stale article
						article.issueId = null;
					}
				}
				articles.flushPending();
			}
		} );
	}

	/**
	 * Upserts remote issues and their articles in one transaction, ORing flag into each issue;
	 * with cacheOnly it also clears flag from issues the cache treats as stale.
	 */
	public final void saveIssues( final List<RemoteIssue> remoteIssues, final long refreshTime, final int flag, final boolean cacheOnly )
	{
		issueDao.runInTransaction( () -> {
			int sortIndex;

			final IssueCache issues = new IssueCache( issueDao );
			// Loading every issue already carrying the flag is what lets forEachStale find those
			// missing from this response.
			if( cacheOnly )
			{
				issues.cacheAll( issueDao.findByFlags( flag ) );
			}
			final List<String> issueRemoteIds = new ArrayList<>( remoteIssues.size() );
			for( final RemoteIssue dataIssue : remoteIssues )
			{
				if( dataIssue != null )
				{
					issueRemoteIds.add( dataIssue.getId() );
				}
			}
			// One batch lookup by remote id before getOrCreate; null entries are skipped in every
			// pass.
			issues.loadByRemoteIds( issueRemoteIds );
			for( final RemoteIssue dataIssue : remoteIssues )
			{
				if( dataIssue == null )
				{
					// skip null issues
					continue;
				}

				final String remoteId = dataIssue.getId();
				final long date = dataIssue.getDate();
				final String volume = dataIssue.getVolume();
				final String number = dataIssue.getNumber();
				final String cartoon = dataIssue.getCartoon();
				final String pdfUrl = dataIssue.getPdfUrl();

				final Issue2 model = issues.getOrCreate( remoteId );
				model.lastRefreshDate = refreshTime;
				model.date = date;
				model.volume = volume;
				model.number = number;
				model.cartoon = cartoon;
				model.pdfUrl = pdfUrl;
				// OR keeps other bits; with flag 0 the flags are left as they were.
				model.flags |= flag;
			}
			if( cacheOnly )
			{
				// MaskClearer removes only this flag's bits.
				issues.forEachStale( new MaskClearer( flag ) );
			}
			// Issues are flushed before getLocalId is called so newly inserted issues already have
			// local ids.
			issues.flushPending();

			final List<String> articleIds = new ArrayList<>();
			final List<Long> issueIds = new ArrayList<>();
			for( final RemoteIssue dataIssue : remoteIssues )
			{
				if( dataIssue == null )
				{
					continue;
				}

				// Collects local ids of all returned issues so their existing articles can be
				// cached and detached if absent.
				issueIds.add( issues.getLocalId( dataIssue.getId() ) );
				for( final RemoteArticleInfo articleInfo : dataIssue.getArticles() )
				{
					if( articleInfo == null )
					{
						continue;
					}

					articleIds.add( articleInfo.getId() );
				}
			}

			final ArticleCache articles = new ArticleCache( articleDao );
			articles.cacheAll( articleDao.findByIssueIds( issueIds ) );
			articles.loadByRemoteIds( articleIds );
			for( final RemoteIssue dataIssue : remoteIssues )
			{
				if( dataIssue == null )
				{
					continue;
				}

				final long issueId = issues.getLocalId( dataIssue.getId() );
				// Indices restart at 0 for each issue; an article listed under two issues ends
				// with the later issue and its index.
				sortIndex = -1;
				for( final RemoteArticleInfo articleInfo : dataIssue.getArticles() )
				{
					if( articleInfo == null )
					{
						continue;
					}

					final Article2 article = articles.getOrCreate( articleInfo.getId() );
					article.issueId = issueId;
					article.index = ++sortIndex;
					article.title = articleInfo.getTitle();
					article.snippet = articleInfo.getSnippet();
				}
			}

			for( final Article2 article : articles.articlesByRemoteId.values() )
			{
				// Same stale-article rule as saveArchiveIssues: any cached article not touched
				// above loses its issue link.
				if( articles.pendingInserts.contains( article.remoteId ) == false && articles.pendingUpdates.add( article.remoteId ) )
				{
					// remove stale article
					article.issueId = null;
				}
			}
			articles.flushPending();
		} );
	}

	/**
	 * Shared instance built from the shared database's DAOs and the shared ApiClient when the
	 * holder interface is first accessed.
	 */
	public interface DatabaseHolder
	{
		IssuesInteractor instance = new IssuesInteractor(
			GrantsDatabase.DatabaseHolder.instance.issuesDao(),
			GrantsDatabase.DatabaseHolder.instance.articlesDao(),
			ApiClient.getInstance() );
	}
}
