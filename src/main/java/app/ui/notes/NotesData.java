/*
 * Immutable pair of notes and a status; the (notes, status) constructor order matches
 * combineLatest's (notesFlowable, stateFlowable) order, so NotesData::new serves as the combiner.
 */
package app.ui.notes;

import androidx.annotation.NonNull;

import app.data.entity.ArticleDetail;
import app.data.entity.Resource;

import java.util.List;

public final class NotesData {

    @NonNull public final List<ArticleDetail> notes;
    @NonNull public final Resource status;

    public NotesData(@NonNull List<ArticleDetail> notes, @NonNull Resource status) {
        this.notes = notes;
        this.status = status;
    }

}
