/*
 * Sets bit 0x10 in the flags of each issue an IssueCache stale-visitor pass hands it, through one
 * shared instance.
 */
package app.interactors;

import app.data.model.Issue2;
import app.cache.IssueCache;

public final class FlagSetter implements IssueCache.StaleVisitor {
    public static final FlagSetter instance = new FlagSetter();

    @Override
    public final void visit(Issue2 issue) {
        issue.flags |= 0x10;
    }

    private FlagSetter() {
    }
}
