/*
 * Edits the notes of the article named by the articleId argument. A Room query on articles joined
 * with issues fills in the title, the issue date and the stored notes, and copies the notes into
 * the editor only while the user has not edited. Saving runs on the io scheduler and reports
 * through the view model's Resource state, whose observer drives the progress dialog, the error
 * dialogs and closing. The edited flag, set by the text watcher and kept in saved state, decides
 * whether stored notes may overwrite the editor and whether save writes or just closes.
 */
package app.notes.edit;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.style.CharacterStyle;
import android.text.style.DynamicDrawableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.LiveDataReactiveStreams;
import androidx.lifecycle.ViewModelProvider;
import androidx.room.RoomSQLiteQuery;
import androidx.room.RxRoom;

import app.ui.common.ConfirmDialog;
import app.interactors.NotesInteractor;
import app.data.entity.ArticleDetail;
import app.data.entity.ArticleSummary;
import app.data.entity.Resource;
import app.router.RouterViewModel;
import widget.shadow.EdgeShadowDecoration;

import app.util.ViewUtils;

import com.elleto.android.R;
import com.elleto.grants.data.dao.ArticlesDao_Impl;
import com.elleto.grants.data.dao.ArticleDetailQuery;
import com.elleto.grants.ui.widget.ProgressDialog;
import com.elleto.grants.ui.widget.ScrollView;

import io.reactivex.Flowable;
import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Objects;

public class EditNotesFragment extends Fragment {

    public RouterViewModel navigator;

    /**
     * Id of the last Resource handled, so a state delivered again with the same id opens no second
     * dialog.
     */
    public int lastState;

    public EditText editor;

    /**
     * True once the editor text has changed; while true, later database emissions leave the editor
     * alone.
     */
    public boolean edited;

    /**
     * Latest article from the query, null until it arrives; sharing does nothing while it is null.
     */
    public ArticleSummary article;



    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // getBoolean defaults to false, and onSaveInstanceState writes the key only when edited is
        // true.
        edited = savedInstanceState != null && savedInstanceState.getBoolean("edited");
        View v = Objects.requireNonNull(getView());
        Context ctx = v.getContext();
        final EditNotesViewModel vm = new ViewModelProvider(this).get(EditNotesViewModel.class);
        Bundle args = getArguments();
        // Without the argument the id is Long.MIN_VALUE, and that value is then used for both the
        // query and the save.
        vm.articleId = args != null ? args.getLong("articleId", Long.MIN_VALUE) : Long.MIN_VALUE;
        navigator = RouterViewModel.forFragment(this);

        editor = v.findViewById(R.id.edit_notes_editor);
        editor.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any change sets this, including the setText done by the query observer, which
                // resets it afterwards.
                edited = true;
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Drop all character styles; text covered by an image span is removed as well
                CharacterStyle[] spans = s.getSpans(0, s.length(), CharacterStyle.class);
                // These end up holding the range of the last image span found in the array; -1
                // means there was none.
                int spanFrom = -1;
                int spanTo = -1;
                for (CharacterStyle span : spans) {
                    if (span instanceof DynamicDrawableSpan) {
                        spanFrom = s.getSpanStart(span);
                        spanTo = s.getSpanEnd(span);
                    }
                    s.removeSpan(span);
                }
                // replace re-enters this watcher, but every span has been removed by then, so the
                // second pass finds no image span and stops.
                if (spanFrom >= 0 && spanFrom < spanTo) {
                    s.replace(spanFrom, spanTo, "");
                }
            }
        });

        View save = v.findViewById(R.id.edit_notes_save);
        View cancel = v.findViewById(R.id.edit_notes_cancel);
        View share = v.findViewById(R.id.edit_notes_share);
        View[] buttons = new View[]{save, cancel, share};
        for (View b : buttons) {
            ViewUtils.setPressedHighlight(R.color.pressed_highlight_toolbar, b);
        }

        // Unedited notes need no write, so save just closes; otherwise the state observer closes
        // the screen once the save result is loaded.
        save.setOnClickListener(v1 -> {
            if (edited) {
                String notes = editor.getText().toString();
                vm.state.postValue(Resource.LOADING);
                NotesInteractor interactor = NotesInteractor.NotesHolder.instance;
                long articleId = vm.articleId;
                // The text and id are captured before deferring, so the io thread never reads the
                // views; the returned Resource is posted because it arrives off the main thread.
                Single.defer(() -> interactor.saveNotes(articleId, notes))
                        .subscribeOn(Schedulers.io())
                        .doOnSuccess(vm.state::postValue)
                        .subscribe();
            } else {
                close();
            }
        });
        cancel.setOnClickListener(v1 -> close());
        // Builds a mailto SENDTO intent with the article title in the subject and the current
        // editor text as the body, offered through a chooser.
        share.setOnClickListener(v1 -> {
            ArticleSummary a = article;
            if (a == null) {
                return;
            }
            String notes = editor.getText().toString();
            Context ctx1 = getContext();
            if (ctx1 == null) {
                return;
            }
            String subject = ctx1.getString(R.string.edit_notes_share_subject, a.title);
            Intent intent = new Intent(Intent.ACTION_SENDTO);
            intent.setType("text/plain");
            intent.setData(Uri.fromParts("mailto", "", null));
            intent.putExtra(Intent.EXTRA_SUBJECT, subject);
            intent.putExtra(Intent.EXTRA_TEXT, notes);
            startActivity(Intent.createChooser(intent, null));
        });

        TextView articleTitle = v.findViewById(R.id.edit_notes_article_title);
        TextView articleDate = v.findViewById(R.id.edit_notes_article_date);
        // Locale.US keeps month names and digits the same whatever the device locale is.
        final SimpleDateFormat f = new SimpleDateFormat(ctx.getString(R.string.edit_notes_article_date_format), Locale.US);

        // The query LiveData lives in the view model, so it is built once and reused when the view
        // is recreated.
        if (vm.notes == null) {
            NotesInteractor interactor = NotesInteractor.NotesHolder.instance;
            long articleId = vm.articleId;
            ArticlesDao_Impl dao = (ArticlesDao_Impl) interactor.articleDao;
            // One parameter is bound, the article id; the left outer join keeps an article that
            // has no issue and leaves its issue columns null.
            RoomSQLiteQuery query = RoomSQLiteQuery.acquire("select a.id, a.title, a.snippet, a.favorite, a.notes, i.date as issue_date, i.volume as issue_volume, i.number as issue_number from articles a left outer join issues i on a.issue_id = i.id where a.id = ?",
                    1);
            query.bindLong(1, articleId);
            // Listing both tables makes Room rerun the query whenever articles or issues change,
            // so saved notes flow back into this observer.
            Flowable flowable = RxRoom.createFlowable(dao.__db, new String[]{"articles", "issues"}, new ArticleDetailQuery(dao, query))
                    .subscribeOn(Schedulers.io());
            vm.notes = LiveDataReactiveStreams.fromPublisher(flowable);
        }
        vm.notes.observe(this, list -> {
            ArticleDetail article = ViewUtils.firstOrNull(list);
            EditNotesFragment.this.article = article;
            // An issueDate of 0 counts as no date and clears the date field; otherwise the
            // formatted date, volume and number fill the issue string.
            String date = article != null && article.issueDate != 0L ? ctx.getString(
                    R.string.edit_notes_article_date_issue,
                    f.format(new Date(article.issueDate)),
                    article.issueVolume,
                    article.issueNumber
            ) : null;
            articleTitle.setText(article != null ? article.title : null);
            articleDate.setText(date);
            CharSequence notes = article != null ? article.notes : null;
            // Once the user has typed, incoming notes are ignored, so a database update never
            // overwrites unsaved text.
            if (!edited) {
                Editable text = editor.getText();
                int l1 = text != null ? text.length() : 0;
                int l2 = notes != null ? notes.length() : 0;
                // Replace the editor content only when it differs from the stored notes
                boolean equal = l1 == l2 && ViewUtils.regionMatches(text, false, 0, notes, 0, l1);
                if (!equal) {
                    editor.setText(notes);
                    // setText fired the watcher, which set edited to true; it is reset because
                    // this text came from storage, not from the user.
                    edited = false;
                }
            }
        });

        ProgressDialog.Helper progress = new ProgressDialog.Helper(this);
        vm.state.observe(this, resource -> {
            if (resource == null) {
                return;
            }
            progress.setVisible(resource.loading);
            // A resource whose id matches lastState is skipped, so a state delivered again stays
            // silent.
            if (resource.hasId() && lastState != resource.id) {
                lastState = resource.id;
                // A warning gets a login prompt instead of a plain message.
                if (resource.type == Resource.TYPE_WARNING) {
                    ConfirmDialog.showLoginPrompt(this, resource.getErrorMessage());
                } else {
                    ConfirmDialog.showMessage(this, resource.getErrorMessage());
                }
            }
            // A loaded state closes the screen, which is how a finished save ends the edit.
            if (resource.isLoaded()) {
                close();
            }
        });

        ScrollView scroll = v.findViewById(R.id.edit_notes_scroll);
        // The scroll view draws edge shadows at its top and bottom from the shared shadow
        // settings.
        EdgeShadowDecoration decor = ViewUtils.createEdgeShadowDecoration(ctx);
        decor.topShadows = ViewUtils.getTopShadows(ctx);
        decor.bottomShadows = ViewUtils.getBottomShadows(ctx);
        scroll.setItemDecoration(decor);
    }

    /**
     * Hides the keyboard, then navigates back; editor and navigator are only set in
     * onActivityCreated, so this must not run earlier.
     */
    public final void close() {
        ViewUtils.setKeyboardVisible(editor, false);
        navigator.handleBack();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.edit_notes, container, false);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        if (edited) {
            outState.putBoolean("edited", true);
        }
    }
}
