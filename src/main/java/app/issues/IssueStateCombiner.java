/*
 * Combiner for Flowable.combineLatest that wraps the latest resource and issue list in an
 * IssueListState, tagged with the type fixed at construction.
 */
package app.issues;

import app.data.entity.Resource;

import io.reactivex.functions.BiFunction;

import java.util.List;

public final class IssueStateCombiner
        implements BiFunction
{
    private final int type;

    public IssueStateCombiner(int type)
    {
        this.type = type;
    }

    @Override
    public final Object apply(Object resource, Object issues)
    {
        return new IssueListState((Resource) resource, (List) issues, type);
    }
}
