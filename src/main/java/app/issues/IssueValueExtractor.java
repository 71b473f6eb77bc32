/*
 * RxJava mapping function that reads the enabled flag off a FlagHolder; the pager maps the session
 * stream through the shared INSTANCE.
 */
package app.issues;

import app.data.model.FlagHolder;

import io.reactivex.functions.Function;

public final class IssueValueExtractor
        implements Function
{
    public static final IssueValueExtractor INSTANCE = new IssueValueExtractor();

    private IssueValueExtractor()
    {
    }

    @Override
    public final Object apply(Object holder)
    {
        return ((FlagHolder) holder).enabled;
    }
}
