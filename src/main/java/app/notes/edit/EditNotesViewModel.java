/*
 * Survives view recreation: holds the article id, the lazily built notes query and the Resource
 * state of saving.
 */
package app.notes.edit;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import app.data.entity.ArticleDetail;
import app.data.entity.Resource;

import java.util.List;

public class EditNotesViewModel extends ViewModel {
    public LiveData<List<ArticleDetail>> notes;
    public MutableLiveData<Resource> state = new MutableLiveData<>();
    public long articleId;
}
