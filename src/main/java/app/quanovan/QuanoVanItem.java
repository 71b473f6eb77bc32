/*
 * One list row: intros use their negated key as id and Long.MIN_VALUE as sortOrder, while articles
 * use their key and article id.
 */
package app.quanovan;

public class QuanoVanItem {
    public final long id;
    public final long sortOrder;
    public final String title;
    public final CharSequence summary;

    public QuanoVanItem(long id, long sortOrder, String title, CharSequence summary) {
        this.id = id;
        this.sortOrder = sortOrder;
        this.title = title;
        this.summary = summary;
    }
}
