package app.ui.util;

import android.content.Context;
import android.text.Annotation;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.util.TypedValue;
import android.view.View;

import androidx.annotation.AttrRes;
import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;

/**
 * Theme attribute lookups and string resources whose {@code <annotation>} tags become spans.
 */
public final class SpannedTextUtils {

    private SpannedTextUtils() {
    }

    /**
     * The resolved data of a theme attribute, e.g. a colour given as a literal.
     */
    public static int resolveAttrData(Context context, @AttrRes int attr) {
        TypedValue value = new TypedValue();
        context.getTheme().resolveAttribute(attr, value, true);
        return value.data;
    }

    /**
     * The colour of a theme attribute, also when it points to a colour resource or selector.
     */
    public static int resolveColor(Context context, @AttrRes int attr) {
        TypedValue value = new TypedValue();
        context.getTheme().resolveAttribute(attr, value, true);
        return value.resourceId != 0 ? ContextCompat.getColor(context, value.resourceId) : value.data;
    }

    /**
     * The string resource with each annotation replaced by the span the mapper returns for it;
     * annotations the mapper returns null for stay as they are.
     */
    public static CharSequence getAnnotatedText(Context context, @StringRes int stringRes, AnnotationMapper mapper) {
        CharSequence text = context.getText(stringRes);
        if (!(text instanceof Spanned)) {
            return text;
        }
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        for (Annotation annotation : builder.getSpans(0, builder.length(), Annotation.class)) {
            Object span = mapper.map(annotation);
            if (span != null) {
                int start = builder.getSpanStart(annotation);
                int end = builder.getSpanEnd(annotation);
                int flags = builder.getSpanFlags(annotation);
                builder.removeSpan(annotation);
                builder.setSpan(span, start, end, flags);
            }
        }
        return builder;
    }

    public static CharSequence getAnnotatedViewText(View view, @StringRes int stringRes, AnnotationMapper mapper) {
        return getAnnotatedText(view.getContext(), stringRes, mapper);
    }

    public interface AnnotationMapper {
        /**
         * @return the span to put in place of the annotation, or null to keep it.
         */
        Object map(Annotation annotation);
    }
}
