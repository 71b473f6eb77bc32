/*
 * Holds one year's issues keyed by issue key; compareByDate orders two issues with the later date
 * first.
 */
package app.archive;

import app.data.model.Issue2;

import java.util.Map;

public class YearGroup {

    public final int year;
    public final Map<Long, Issue2> entries;

    public YearGroup(int year, Map<Long, Issue2> entries) {
        this.year = year;
        this.entries = entries;
    }

    public static int compareByDate(Issue2 o1, Issue2 o2) {
        return Long.compare(o2.date, o1.date);
    }
}
