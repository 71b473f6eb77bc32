/*
 * Robolectric tests of the article reader on a tall screen, built from Reader's helpers.
 * longArticle changes the served data once per class so the body is long enough for the ad slot
 * and ads start on the first swipe. The first test opens an article as a subscriber and checks
 * body, exhibit, ad, footer, read marking, fullscreen toggling, text resizing and the footer and
 * related-article links. The second opens a member article as a guest, follows the login prompt
 * and feeds back a successful login result.
 */
package app.article;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import app.interactors.AuthInteractor;
import app.player.PreferenceStore;

import com.elleto.android.R;
import com.elleto.grants.TestSupport;
import com.elleto.grants.data.entities.TextSize;
import com.elleto.grants.ui.login.LoginActivity;
import com.google.gson.JsonObject;

import java.time.Duration;
import java.util.Collections;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubs.shadows.ShadowFirebaseAnalytics;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1600dp")
public class ArticleReaderTest {
    private static final String PARAGRAPH = "Solar panel demand accounts for much of the gain.";

    /** A body long enough for the ad slot, and the first ad shown on the first swipe. */
    @BeforeClass
    public static void longArticle() throws Exception {
        // Takes the first article of the issue at index 4 in the served data.
        JsonObject data = TestSupport.data();
        JsonObject article = data.getAsJsonArray("issues").get(4).getAsJsonObject().getAsJsonArray("articles")
                .get(0).getAsJsonObject();
        // Appends four newline-led paragraphs of one sentence repeated 18 times, then a closing
        // line.
        article.addProperty("body", article.get("body").getAsString()
                + String.join("", Collections.nCopies(4, "\n" + "Miners cannot keep up. ".repeat(18))) + "\nThe end.");
        data.getAsJsonObject("ads").addProperty("first_show_swipe_count", 1);
        TestSupport.serve(data);
    }

    @Test
    public void tappedArticleShowsBodyExhibitAdRelatedAndFooterIsMarkedReadAndResizes() {
        // Login comes before Reader builds its activity, so the reader opens as a subscriber.
        TestSupport.login();
        Reader screen = new Reader();
        ArticlePagerFragment reader = screen.open("Silver catches up");
        View page = Reader.page(reader);
        assertTrue(Reader.texts(page).containsAll(List.of("Silver catches up",
                "Silver has risen faster than gold over the past twelve months.", PARAGRAPH)));
        assertEquals("Gold-to-silver ratio",
                ((ImageView) page.findViewById(R.id.article_layout_image_content)).getContentDescription());
        assertEquals(View.VISIBLE, page.findViewById(R.id.article_layout_ad_image).getVisibility());
        assertEquals(View.VISIBLE, page.findViewById(R.id.article_layout_footer_next_article).getVisibility());
        // The first article of the issue shows a next-article link but no previous one.
        assertEquals(View.GONE, page.findViewById(R.id.article_layout_footer_prev_article).getVisibility());
        // Kept to tell later whether the pager moved to another article.
        long id = reader.pagerHelper.primaryItemId;
        // readDate is written asynchronously, so the test polls the database.
        assertTrue(TestSupport.await(() -> Reader.article(id).readDate != 0));
        assertTrue(ShadowFirebaseAnalytics.events.contains("Read"));

        TextView paragraph = Reader.find(page, PARAGRAPH);
        // A tap on the body text enters fullscreen and a second tap leaves it.
        paragraph.performClick();
        assertTrue(reader.toolbarController.isFullscreen);
        paragraph.performClick();
        assertFalse(reader.toolbarController.isFullscreen);

        float size = paragraph.getTextSize();
        reader.requireView().findViewById(R.id.article_pager_text_size).performClick();
        // Idling the main looper 500 ms lets the text-size panel finish showing before its
        // visibility is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        SeekBar selector = reader.requireView().findViewById(R.id.article_pager_text_size_selector);
        assertEquals(View.VISIBLE, ((View) selector.getParent()).getVisibility());
        selector.setProgress(TextSize.XL.ordinal());
        // The listener is called directly with fromUser true, as a user drag would report it.
        shadowOf(selector).getOnSeekBarChangeListener().onProgressChanged(selector, TextSize.XL.ordinal(), true);
        // The paragraph is found again because the page is rebound at the new size, and it must
        // grow by more than 10%.
        assertTrue(TestSupport.await(() -> Reader.find(Reader.page(reader), PARAGRAPH).getTextSize() > size * 1.1f));
        // The chosen scale is stored as a float preference and must match exactly.
        assertEquals(TextSize.XL.getScale(), PreferenceStore.SingletonHolder.instance.prefs.getFloat("text_size", 0), 0);

        page.findViewById(R.id.article_layout_footer_next_article).performClick();
        assertTrue(TestSupport.await(() -> reader.pagerHelper.primaryItemId != id && Reader.page(reader) != null
                && Reader.texts(Reader.page(reader)).containsAll(List.of(
                "Money market fund assets rose again as deposits left the banks.", "Gold in a paper world"))));
        ((View) Reader.find(Reader.page(reader), "Gold in a paper world").getParent()).performClick();
        // Tapping a related article opens a new ArticlePagerFragment, so the test waits for a
        // different instance.
        assertTrue(TestSupport.await(() -> screen.active() instanceof ArticlePagerFragment && screen.active() != reader
                && Reader.page((ArticlePagerFragment) screen.active()) != null && Reader.texts(Reader.page(
                (ArticlePagerFragment) screen.active())).contains("Private investors, by contrast, sold.")));
    }

    @Test
    public void memberArticleAsGuestPromptsLoginAndLoadsAfterIt() {
        // The server is prepared without a login, then any session is cleared, so the reader opens
        // as a guest.
        TestSupport.server();
        AuthInteractor.Holder.INSTANCE.logout();
        Reader screen = new Reader();
        screen.openYear(2026, "3105");
        ArticlePagerFragment reader = screen.open("Silver catches up");
        assertEquals("Please log in with a subscriber account to continue.", Reader.dialogMessage());
        Reader.confirm();
        // Confirming the prompt starts LoginActivity for a result; the test logs in and hands back
        // RESULT_OK so the same reader loads the body.
        Intent login = shadowOf(screen.activity).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());

        TestSupport.login();
        shadowOf(screen.activity).receiveResult(login, Activity.RESULT_OK, new Intent());
        assertTrue(TestSupport.await(() -> Reader.page(reader) != null
                && Reader.texts(Reader.page(reader)).contains("Silver has risen faster than gold over the past twelve months.")));
    }
}
