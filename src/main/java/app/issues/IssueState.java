/*
 * Snapshot of one issue: its load state, stored record, article summaries and whether it is
 * locked. The issueId argument is not kept.
 */
package app.issues;

import app.data.entity.ArticleSummary;
import app.data.entity.Resource;
import app.data.model.Issue2;

import java.util.List;

public class IssueState
{
	public final Resource state;
	public final Issue2 issue;
	public final List<ArticleSummary> articles;
	public boolean locked;

	public IssueState(long issueId, Resource state, Issue2 issue, List<ArticleSummary> articles, boolean locked)
	{
		this.state = state;
		this.issue = issue;
		this.articles = articles;
		this.locked = locked;
	}
}
