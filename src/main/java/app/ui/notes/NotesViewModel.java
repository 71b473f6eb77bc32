/*
 * Exposes articles that carry notes, paired with the notes interactor's state, as one lazily
 * created LiveData, plus a static mapping from each pair to the status that NotesFragment shows.
 * The query and flowables are built directly on the first getNotes call, not inside a defer.
 */
package app.ui.notes;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.LiveDataReactiveStreams;
import androidx.lifecycle.ViewModel;
import androidx.room.RoomSQLiteQuery;
import androidx.room.RxRoom;

import app.data.entity.ArticleDetail;
import app.data.entity.Resource;
import app.interactors.NotesInteractor;

import com.elleto.grants.data.dao.ArticlesDao_Impl;
import com.elleto.grants.data.dao.ArticleDetailQueryAlt;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.schedulers.Schedulers;

import java.util.Collections;
import java.util.List;

public final class NotesViewModel extends ViewModel {

    public LiveData<NotesData> notesData;
    public LiveData<Resource> articleStatus;

    /**
     * A null item maps to EMPTY. Otherwise the status is passed through when there are no notes or
     * it has an id; for example, 2 notes with an id-less status give EMPTY.
     */
    public static Resource resolveStatus(NotesData data) {
        if (data != null && (data.notes.size() == 0 || data.status.hasId())) {
            return data.status;
        }
        return Resource.EMPTY;
    }

    public LiveData<NotesData> getNotes() {
        if (notesData == null) {

            final NotesInteractor interactor = NotesInteractor.NotesHolder.instance;

            // Articles with notes from the database, emitted again whenever
            // the articles/issues tables change.
            final ArticlesDao_Impl dao = (ArticlesDao_Impl) interactor.articleDao;
            // The left outer join keeps noted articles that have no matching issue row, with null
            // issue columns. Empty-string notes are excluded along with null ones.
            final RoomSQLiteQuery query = RoomSQLiteQuery.acquire("select a.id, a.title, a.snippet, a.favorite, a.notes, i.date as issue_date, i.volume as issue_volume, i.number as issue_number from articles a left outer join issues i on a.issue_id = i.id where a.notes is not null and a.notes != '' order by a.notes_index asc",
                    0);
            final Flowable<List<ArticleDetail>> notesFlowable = RxRoom.createFlowable(dao.__db,
                    new String[]{"articles", "issues"},
                    new ArticleDetailQueryAlt(dao, query)).subscribeOn(Schedulers.io());
            final Flowable<Resource> stateFlowable =
                    interactor.state.toFlowable(BackpressureStrategy.LATEST);

            // Emits only after both the query and the state subject have produced an item. On an
            // error it emits one empty list with a status built by Resource.info from the error
            // message, and then completes.
            final Flowable<NotesData> dataFlowable = Flowable.combineLatest(
                    notesFlowable,
                    stateFlowable,
                    NotesData::new).onErrorReturn(e ->
                    new NotesData(Collections.emptyList(), Resource.info(e.getMessage())));

            notesData = LiveDataReactiveStreams.fromPublisher(dataFlowable);
        }
        return notesData;
    }

}
