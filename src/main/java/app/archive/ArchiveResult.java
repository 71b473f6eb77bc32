/*
 * Carries the year groups shown in the archive list and the section labels used by its fast
 * scroller.
 */
package app.archive;

import app.data.entity.Resource;

import java.util.List;

public class ArchiveResult {

    public final List<YearGroup> entries;
    public final List<String> labels;

    public ArchiveResult(Resource resource, List<YearGroup> entries, List<String> labels) {
        this.entries = entries;
        this.labels = labels;
    }
}
