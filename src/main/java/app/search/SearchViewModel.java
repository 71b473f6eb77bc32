package app.search;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import androidx.lifecycle.ViewModel;

import app.interactors.SearchInteractor;

import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.BehaviorSubject;

/**
 * A view model that handles search and query updates in {@link SearchFragment}
 */
public final class SearchViewModel extends ViewModel {

	/**
	 * A BehaviorSubject replays its latest query to new subscribers. A query pushed before the
	 * results chain is built is still searched.
	 */
	public BehaviorSubject<String> querySubject;

	public LiveData<SearchResult> results;

	public SearchViewModel() {
		querySubject = BehaviorSubject.create();

		// create a writable live data for search results
		new MutableLiveData<SearchResult>();
	}

	/**
	 * Search for a query
	 *
	 * @param interactor a search interactor
	 * @param category a search category
	 * @param query a query to search for
	 * @return a single emitting the search result
	 */
	public static SingleSource search(final SearchInteractor interactor, final String category, final String query) throws Exception {
		if (interactor == null) {
			throw null;
		}
		// defer calls interactor.search once per subscription, on Schedulers.io(). Mapping then
		// pairs the articles with the query.
		return Single.defer(() -> interactor.search(query, category))
				.subscribeOn(Schedulers.io())
				.map(new SearchResultMapper(query));
	}

	/**
	 * Return <tt>true</tt> if a specific query is new and needs to be searched for
	 *
	 * @param query a query to check
	 * @return <tt>true</tt> if it differs from the previously searched query
	 */
	public boolean isQueryChanged(final String query) throws Exception {
		// True when nothing has been shown yet. Comparison is case-sensitive: after results for
		// "tax", "tax" gives false and "Tax" gives true.
		return results == null || results.getValue() == null
				|| ! results.getValue().query.equals(query);
	}
}
