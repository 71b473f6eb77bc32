/*
 * Immutable pairing of the example items with the text size to render them at, emitted by the
 * combined stream and read by the fragment's observer.
 */
package app.settings.fontsize;

import androidx.annotation.NonNull;

import com.elleto.grants.data.entities.TextSize;
import com.elleto.grants.ui.settings.fontsize.ExampleTextItem;

import java.util.List;

public final class FontsizeState {
    public final @NonNull List<ExampleTextItem> examples;
    public final TextSize textSize;

    public FontsizeState(@NonNull List<ExampleTextItem> examples, @NonNull TextSize textSize) {
        this.examples = examples;
        this.textSize = textSize;
    }
}
