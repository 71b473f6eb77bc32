/*
 * Robolectric test that the chosen text size is stored and used by the article reader. It opens
 * the font size screen from the second settings row and moves the seek bar two steps right from M.
 * It then checks that the stored text_size equals TextSize.XL.scale, and that an article's body
 * text has the matching pixel size. body and containing find that body view by a depth-first
 * search for a known sentence.
 */
package app.settings.fontsize;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.article.ArticlePagerFragment;
import app.article.Reader;
import app.player.PreferenceStore;
import app.settings.landing.LandingSettingsFragment;

import com.elleto.android.R;
import com.elleto.grants.TestSupport;
import com.elleto.grants.data.entities.TextSize;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class FontsizeSettingsTest {

    @Test
    @Config(qualifiers = "h900dp")
    public void chosenSizeIsStoredAndTheReaderUsesIt() {
        TestSupport.login();
        Reader reader = new Reader();
        TestSupport.tabs(reader.activity).getChildAt(4).performClick();
        assertTrue(TestSupport.await(() -> reader.active() instanceof LandingSettingsFragment
                && reader.active().getView() != null && row(reader) != null));
        row(reader).performClick();
        assertTrue(TestSupport.await(() -> reader.active() instanceof FontsizeSettingsFragment));
        SeekBar bar = reader.active().requireView().findViewById(R.id.article_pager_text_size_selector);
        // The bar must start at M's ordinal; the two steps below only reach XL if XL is two
        // ordinals after M.
        assertTrue(TestSupport.await(() -> bar.getProgress() == TextSize.M.ordinal()));
        // Each DPAD_RIGHT key press is expected to move the bar one step, so two presses go from M
        // to XL.
        for (int i = 0; i < 2; i++) {
            bar.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
        }
        assertEquals(TextSize.XL.scale, PreferenceStore.SingletonHolder.instance.prefs.getFloat("text_size", 0f), 0.001f);

        TestSupport.tabs(reader.activity).getChildAt(0).performClick();
        ArticlePagerFragment article = reader.open("Silver catches up");
        float density = reader.activity.getResources().getDisplayMetrics().density;
        // The expected pixel size is 19 times the XL scale times the display density; with a scale
        // of 1.25 and a density of 2 that gives 19 × 1.25 × 2 = 47.5 px.
        assertEquals(19 * TextSize.XL.scale * density, body(article).getTextSize(), 0.01f);
    }

    private static TextView body(ArticlePagerFragment article) {
        return containing(Reader.page(article), "Silver has risen faster than gold");
    }

    private static View row(Reader reader) {
        RecyclerView rows = reader.active().requireView().findViewById(R.id.landing_settings_recycler);
        // Returns null until the holder at position 1 is bound, so the await condition can be
        // false without throwing.
        RecyclerView.ViewHolder holder = rows.findViewHolderForAdapterPosition(1);
        return holder == null ? null : holder.itemView;
    }

    /**
     * Depth-first search that returns the view itself if it is a TextView containing the text,
     * otherwise the first match among its children in order, or null. A view that is not a
     * ViewGroup skips the loop because the instanceof check is part of the loop condition.
     */
    private static TextView containing(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return (TextView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            TextView found = containing(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
