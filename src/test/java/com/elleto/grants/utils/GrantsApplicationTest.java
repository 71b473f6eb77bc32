/*
 * Robolectric tests of GrantsApplication's process-wide behavior. The first test saves a resume
 * article through NavigationState. It checks that an RxJava error with no handler leaves that
 * article in place, while the default uncaught-exception handler clears the article and deletes
 * its state file. The second test serves changed data and logs in. It checks that AdsInteractor
 * loads a new response each time MainActivityLight returns to the foreground. It also checks that,
 * in a long article opened in the Reader, the ad row's image is visible and a click on it opens
 * the first ad's link. find() locates the reader's RecyclerView inside the page.
 */
package com.elleto.grants.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.article.ArticleContent;
import app.article.ArticlePagerFragment;
import app.article.Reader;
import app.data.model.LongValue;
import app.interactors.AdsInteractor;
import app.interactors.NavigationState;

import com.elleto.android.R;
import com.elleto.grants.TestSupport;
import com.elleto.grants.ui.article.ArticleLayoutAdapter;
import com.elleto.grants.ui.main.MainActivityLight;
import com.google.gson.JsonObject;

import io.reactivex.Completable;

import java.io.IOException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class GrantsApplicationTest {

    @Test
    public void rxErrorsAreLoggedAndACrashClearsTheResumeState() {
        // The application Robolectric created is the object GrantsApplication keeps in its static
        // instance.
        assertSame(RuntimeEnvironment.getApplication(), GrantsApplication.instance);
        NavigationState state = NavigationState.getInstance();
        LongValue article = new LongValue();
        article.value = 9001;
        state.save(article);
        // The state file is checked through TestSupport.await rather than once, right after save.
        assertTrue(TestSupport.await(state.stateFile::exists));

        // subscribe() without an onError hands the IOException to RxJava's global error handling.
        // The saved article must still be 9001 afterwards.
        Completable.error(new IOException("lost")).subscribe();
        assertEquals(9001, state.getState().value);

        // The default handler is called directly, not triggered by a throw, so the test thread
        // keeps running. The handler must clear both the in-memory state and the file.
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), new IllegalStateException());
        assertNull(state.getState());
        assertTrue(TestSupport.await(() -> !state.stateFile.exists()));
    }

    @Test
    public void adsAreRefreshedOnEachReturnToTheForegroundAndFillTheReadersAdSlot() throws Exception {
        JsonObject data = TestSupport.data();
        data.getAsJsonObject("ads").addProperty("first_show_swipe_count", 1);
        // Article 0 of the issue at index 4 is the one later opened as "Silver catches up". Its
        // body becomes 50 copies of one sentence plus a second paragraph.
        JsonObject silver = data.getAsJsonArray("issues").get(4).getAsJsonObject().getAsJsonArray("articles").get(0)
                .getAsJsonObject();
        silver.addProperty("body", "Silver has risen faster than gold. ".repeat(50) + "\nSolar panel demand accounts for much of the gain.");
        TestSupport.serve(data);
        TestSupport.login();

        AdsInteractor ads = AdsInteractor.getInstance();
        ActivityController<?> first = Robolectric.buildActivity(MainActivityLight.class).setup();
        // The first setup must produce a response with exactly two parsed ads.
        assertTrue(TestSupport.await(() -> ads.response != null && ads.ads.size() == 2));
        // With response reset to null, the next await can only pass if the return to the
        // foreground loads ads again.
        ads.response = null;
        first.pause().stop();
        first.start().resume();
        assertTrue(TestSupport.await(() -> ads.response != null));
        // The activity is left stopped before the Reader screen is opened.
        first.pause().stop();

        Reader screen = new Reader();
        ArticlePagerFragment reader = screen.open("Silver catches up");
        RecyclerView rows = (RecyclerView) find(Reader.page(reader), RecyclerView.class);
        java.util.List<?> items = ((ArticleLayoutAdapter) rows.getAdapter()).items;
        // slot is the index of the first ArticleContent.RowId item. indexOf(null) gives -1 when
        // there is none, and the assert also rules out an ad in the first row.
        int slot = items.indexOf(items.stream().filter(i -> i instanceof ArticleContent.RowId).findFirst().orElse(null));
        assertTrue(slot > 0);
        rows.scrollToPosition(slot);
        // findViewHolderForAdapterPosition gives null until the scrolled-to row has been laid out,
        // so the test waits for it.
        assertTrue(TestSupport.await(() -> rows.findViewHolderForAdapterPosition(slot) != null));
        View image = rows.findViewHolderForAdapterPosition(slot).itemView.findViewById(R.id.article_layout_ad_image);
        assertEquals(View.VISIBLE, image.getVisibility());
        image.performClick();
        Intent opened = shadowOf(screen.activity).getNextStartedActivity();
        assertNotNull(opened);
        // The click must start an intent whose data string equals the first field of the first ad.
        assertEquals(ads.ads.get(0).first, opened.getDataString());
    }

    /**
     * Depth-first pre-order search that returns the first view of the given type, checking the
     * view itself before its children. Views that are not ViewGroups end the loop at once, and
     * null means no match anywhere below.
     */
    private static View find(View view, Class<?> type) {
        if (type.isInstance(view)) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
