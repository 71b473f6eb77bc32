package app.search;

import com.elleto.grants.data.views.ArticleSearch;

import java.util.List;

/**
 * A data class that stores a search query
 * along with the corresponding result articles
 */
public class SearchResult {
	/**
	 * Must be non-null, because isQueryChanged calls equals on it.
	 */
	public List<ArticleSearch> articles;
	public String query;

	public SearchResult(final List<ArticleSearch> articles, final String query) {
		this.articles = articles;
		this.query = query;
	}
}
