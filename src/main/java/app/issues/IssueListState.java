/*
 * Holder that pairs a load state with an issue list and a type code (1, 2 or 3 in this code),
 * which picks the pager's refresh behavior.
 */
package app.issues;

import app.data.entity.Resource;
import app.data.model.Issue2;

import java.util.List;

public class IssueListState
{
    public final Resource state;
    public final List<Issue2> issues;
    public final int type;

    public IssueListState(Resource state, List<Issue2> issues, int type)
    {
        this.state = state;
        this.issues = issues;
        this.type = type;
    }
}
