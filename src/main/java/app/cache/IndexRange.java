package app.cache;

/** Start and end index of a range. */
public class IndexRange {

    public final int start;
    public final int end;

    /**
     * Bounds are kept as passed; no ordering between start and end is enforced.
     */
    public IndexRange(int start, int end) {
        this.start = start;
        this.end = end;
    }

}
