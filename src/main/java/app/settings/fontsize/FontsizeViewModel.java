/*
 * Holds the LiveData the font size fragment builds once, plus the combiner that joins each emitted
 * text size with the example items.
 */
package app.settings.fontsize;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;

import com.elleto.grants.data.entities.TextSize;
import com.elleto.grants.ui.settings.fontsize.ExampleTextItem;

import java.util.Arrays;

public final class FontsizeViewModel extends ViewModel {

    public LiveData<FontsizeState> examples;
    public LiveData<TextSize>      textSize;

    public static FontsizeState combineExampleText(TextSize textSize, ExampleTextItem[] dummy) throws Exception {
        // Arrays.asList gives a fixed-size list view backed by the array.
        return new FontsizeState(Arrays.asList(dummy), textSize);
    }
}
