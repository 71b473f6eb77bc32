/*
 * Plain holders for the data of one article screen. ArticleContent pairs a Resource with a list of
 * items and an ArticleSettings. Each nested class wraps one piece of display data: body and title
 * spans, a date line, labels, timestamps, a source range or a row id. Except for the DateInfo
 * fields and ArticleSettings.listener, every field is final, so instances are filled only through
 * their constructors.
 */
package app.article;

import android.text.Spannable;

import androidx.annotation.StringRes;

import app.data.entity.Resource;
import app.text.spans.IndentSpan;
import app.text.spans.LineHeightFixSpan;

import java.util.Collections;
import java.util.Date;
import java.util.List;

public class ArticleContent {
    public final Resource item;
    public final List items;
    public final ArticleSettings settings;
    /**
     * One shared instance. Every ArticleContent built with the two-argument constructor points at
     * it, so setting its listener affects all of them at once.
     */
    public static final ArticleSettings defaultSettings = new ArticleSettings();


    public ArticleContent(long id, Resource item) {
        this.item = item;
        this.items = Collections.emptyList();
        this.settings = defaultSettings;
    }

    /**
     * The list and the settings are stored as given, not copied, so later changes to the caller's
     * list show through items.
     */
    public ArticleContent(long id, Resource item, List items, ArticleSettings settings) {
        this.item = item;
        this.items = items;
        this.settings = settings;
    }

    public static class BodyText {
        public final Spannable bodyText;

        public BodyText(Spannable bodyText) {
            this.bodyText = bodyText;
        }
    }

    /**
     * Holds a date line in one of two forms, told apart by hasText: free text with an author and a
     * source name, or a date with a string resource label.
     */
    public static class DateInfo {
        public boolean hasText;
        public Date date;
        public String author;
        public String sourceName;
        public String text;
        @StringRes public int labelRes;

        /**
         * Text form: hasText is true and labelRes stays 0.
         */
        public DateInfo(String text, Date date, String author, String sourceName) {
            hasText = true;
            this.text = text;
            this.date = date;
            this.author = author;
            this.sourceName = sourceName;
        }

        /**
         * Label form: text, author and sourceName stay null and hasText is false, so readers must
         * take the wording from labelRes.
         */
        public DateInfo(Date date, @StringRes int labelRes) {
            hasText = false;
            this.date = date;
            this.labelRes = labelRes;
        }
    }

    public static class TitleText {
        public final Spannable titleText;

        public TitleText(Spannable titleText) {
            this.titleText = titleText;
        }
    }

    public static class Labels {
        public final String title;
        public final String subtitle;
        public final String footer;

        public Labels(String title, String subtitle, String footer) {
            this.title = title;
            this.subtitle = subtitle;
            this.footer = footer;
        }
    }

    public static class Timestamps {
        public final long startTime;
        public final long endTime;
        public final long lastSeen;

        /**
         * All three times default to 0, so a default instance looks the same as one built with
         * three zeros.
         */
        public Timestamps() {
            this.startTime = 0;
            this.endTime = 0;
            this.lastSeen = 0;
        }

        public Timestamps(long startTime, long endTime, long lastSeen) {
            this.startTime = startTime;
            this.endTime = endTime;
            this.lastSeen = lastSeen;
        }
    }

    public static class SourceRange {
        public final long startId;
        public final long endId;
        public final CharSequence startLabel;
        public final CharSequence endLabel;

        public SourceRange(long startId, long endId, CharSequence startLabel, CharSequence endLabel) {
            this.startId = startId;
            this.endId = endId;
            this.startLabel = startLabel;
            this.endLabel = endLabel;
        }
    }

    public static class RowId {
        public final long rowId;

        public RowId(long rowId) {
            this.rowId = rowId;
        }
    }

    /**
     * Each settings instance creates its own two span objects. Only listener can be replaced after
     * construction.
     */
    public static class ArticleSettings {
        public final LineHeightFixSpan textSettings = new LineHeightFixSpan();
        public final IndentSpan colorSettings = new IndentSpan();
        public LinkListener listener;
    }

    public interface LinkListener {
        void onUrl(String url);
    }
}
