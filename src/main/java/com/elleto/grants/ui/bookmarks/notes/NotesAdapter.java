/*
 * Feeds a RecyclerView with article notes: setNotes swaps in a list and redraws everything,
 * onCreateViewHolder inflates a card whose views NotesViewHolder looks up once, and
 * onBindViewHolder fills them from the article at that position. Tapping the edit icon passes the
 * article id to the edit listener. Tapping the card passes that id, plus the ids of all listed
 * notes in list order, to the article listener. Note text is shown with runs of blank lines
 * collapsed.
 */
package com.elleto.grants.ui.bookmarks.notes;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.data.entity.ArticleDetail;

import app.util.ViewUtils;

import com.elleto.android.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Адаптер для списка заметок
 */
public final class NotesAdapter extends RecyclerView.Adapter<NotesAdapter.NotesViewHolder> {

    /**
     * Интерфейс для перехода на просмотр статьи
     */
    public interface OnArticleClickListener {

        /**
         * @param articleId id статьи
         * @param idsList список id статей, для свайпинга по ним
         */
        void onArticleClick(long articleId, long[] idsList);
    }

    /**
     * Интерфейс для перехода к редактированию заметки
     */
    public interface OnEditNoteClickListener {

        /**
         * @param articleId по id статьи можно получить её заметку
         */
        void onEditNoteClick(long articleId);
    }

    @NonNull
    public OnArticleClickListener onArticleClickListener;
    @NonNull
    public OnEditNoteClickListener onEditNoteClickListener;
    /**
     * The adapter keeps the very list given to setNotes rather than a copy, so changes made to it
     * elsewhere reach the screen only after a notify call.
     */
    public List<ArticleDetail> notes = new ArrayList<>();

    public NotesAdapter(@NonNull OnArticleClickListener onArticleClickListener,
                 @NonNull OnEditNoteClickListener onEditNoteClickListener) {
        this.onArticleClickListener = onArticleClickListener;
        this.onEditNoteClickListener = onEditNoteClickListener;
    }

    @Override
    public int getItemCount() {
        return notes.size();
    }

    /**
     * Заменить повторяющиеся переводы строк пробелом
     */
    public static String removeLineBreaks(String string) {
        if (string == null) {
            return null;
        }
        // Only runs of two or more line breaks, each "\n" or "\r\n", become one space, while a
        // single break stays. For example "a\n\nb" and "a\r\n\r\n\r\nb" both give "a b", but
        // "a\nb" is returned unchanged.
        return string.replaceAll("(\r?\n){2,}", " ");
    }

    private long[] getNotesIds() {
        // Built when a card is tapped rather than at bind time, so the array matches the list as
        // it is at that moment. An empty list gives an empty array.
        long[] ids = new long[notes.size()];
        for (int k = 0; k < notes.size(); k++) {
            ids[k] = notes.get(k).articleId;
        }
        return ids;
    }

    @NonNull
    private String getIssueLabel(@NonNull ArticleDetail article, @NonNull Context context) {
        // The label needs both volume and number. If either is blank the label is the empty
        // string, which also clears text left over from a recycled card.
        if (ViewUtils.isBlank((CharSequence) article.issueVolume) || ViewUtils.isBlank((CharSequence) article.issueNumber)) {
            return "";
        }
        return context.getString(R.string.issue_name_format,
                article.issueVolume, article.issueNumber);
    }

    @NonNull
    @Override
    public NotesViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
            .inflate(R.layout.bookmarks_notes_listitem, parent, false);
        return new NotesViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull NotesViewHolder holder, int position) {
        final ArticleDetail article = notes.get(position);
        Context context = holder.itemView.getContext();
        holder.titleView.setText(article.title);
        holder.labelView.setText(getIssueLabel(article, context));
        holder.dateView.setText(ViewUtils.formatDate(article.issueDate));
        holder.noteView.setText(removeLineBreaks(article.notes));
        // Listeners are set again on every bind because holders are recycled. Each lambda captures
        // this position's article, so a tap reports the id of the card actually shown.
        holder.editView.setOnClickListener(v -> {
            onEditNoteClickListener.onEditNoteClick(article.articleId);
        });
        holder.itemView.setOnClickListener(v -> {
            onArticleClickListener.onArticleClick(article.articleId, getNotesIds());
        });
        // флаги направления тени карточки
        holder.itemView.setTag(R.id.key_shadow_direction, 15);
    }


    public void setNotes(@NonNull List<ArticleDetail> notes) {
        this.notes = notes;
        notifyDataSetChanged();
    }


    public final class NotesViewHolder extends RecyclerView.ViewHolder {

        public final TextView labelView;
        public final TextView titleView;
        public final TextView dateView;
        public final TextView noteView;
        public final ImageView editView;

        public NotesViewHolder(View itemView) {
            super(itemView);
            labelView = itemView.findViewById(R.id.bookmarks_notes_listitem_label);
            dateView = itemView.findViewById(R.id.bookmarks_notes_listitem_date);
            titleView = itemView.findViewById(R.id.bookmarks_notes_listitem_title);
            noteView = itemView.findViewById(R.id.bookmarks_notes_listitem_note);
            editView = itemView.findViewById(R.id.bookmarks_notes_listitem_edit);
            ViewUtils.setPressedHighlight(R.color.pressed_highlight_card, itemView);
        }
    }
}
