/*
 * Wraps each search's article list with the query that produced it, so isQueryChanged can compare
 * later queries against the shown result.
 */
package app.search;

import com.elleto.grants.data.views.ArticleSearch;

import io.reactivex.functions.Function;

import java.util.List;

/**
 * {@link io.reactivex.functions.Function} that maps
 * {@link com.elleto.grants.data.views.ArticleSearch}
 * list to a {@link SearchResult}
 */
public final class SearchResultMapper implements Function<List<ArticleSearch>, SearchResult> {
	private final String query;

	/**
	 * Each search call creates its own mapper holding that call's query.
	 */
	public SearchResultMapper(final String query) {
		this.query = query;
	}

	@Override
	public final SearchResult apply(final List<ArticleSearch> articles) {
		return new SearchResult(articles, query);
	}
}
