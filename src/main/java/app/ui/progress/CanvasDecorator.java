package app.ui.progress;

import android.graphics.Canvas;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

/**
 * A single-method interface, so it can be given as a lambda.
 */
public interface CanvasDecorator {
    /**
     * Draws onto the canvas of the given parent.
     *
     * @param canvas Canvas to draw on
     * @param parent Host view
     */
    void draw(@NonNull Canvas canvas, @NonNull ViewGroup parent);
}
