/*
 * Clears the bits of a fixed mask from the flags of each issue it visits during IssueCache's stale
 * walk.
 */
package app.interactors;

import app.cache.IssueCache;
import app.data.model.Issue2;

public final class MaskClearer implements IssueCache.StaleVisitor {

    private final int mask;

    public MaskClearer(int mask) {
        this.mask = mask;
    }

    @Override
    public final void visit(Issue2 issue) {
        issue.flags &= ~mask;
    }
}
