/*
 * Robolectric tests of the note editor, which is reached from two places: the reader toolbar's
 * notes button and the edit button on a bookmarks notes list item. The first test types a note and
 * saves it. It then checks the note in the article held by Reader, in the entries returned by the
 * ApiClient notes call, and in the analytics events, before reopening the same note from the
 * bookmarks tab and sharing it by mail through a chooser. The second test checks that a guest gets
 * the login-required dialog instead. Both editor entry points go through awaitEditor.
 */
package app.notes.edit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import app.article.ArticlePagerFragment;
import app.article.Reader;
import app.bookmarks.BookmarksPagerFragment;
import app.interactors.AuthInteractor;
import app.network.ApiClient;
import app.player.PreferenceStore;

import com.elleto.android.R;
import com.elleto.grants.TestSupport;
import com.elleto.grants.data.remote.RemoteBookmarkArticle;
import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubs.shadows.ShadowFirebaseAnalytics;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1600dp")
public class EditNotesTest {

    @Test
    public void toolbarNotesSavesTheNoteAndTheNotesListEditsAndMailsIt() {
        TestSupport.login();
        Reader screen = new Reader();
        ArticlePagerFragment reader = screen.open("Silver catches up");
        // The article id is captured before leaving the reader, so the saved note can be looked up
        // through Reader.article after navigation.
        long id = reader.pagerHelper.primaryItemId;
        reader.requireView().findViewById(R.id.article_pager_notes).performClick();
        EditNotesFragment notes = awaitEditor(screen);
        assertEquals("Silver catches up", ((TextView) notes.requireView().findViewById(R.id.edit_notes_article_title)).getText().toString());
        notes.editor.setText("Buy silver");
        notes.requireView().findViewById(R.id.edit_notes_save).performClick();
        assertTrue(TestSupport.await(() -> screen.active() instanceof ArticlePagerFragment));
        assertEquals("Buy silver", Reader.article(id).notes);
        PreferenceStore store = PreferenceStore.SingletonHolder.instance;
        // The notes call uses the stored user_id and the value getEncrypted returns for "auth".
        // blockingGet makes the call synchronous, so the first entry can be compared at once.
        RemoteBookmarkArticle saved = ApiClient.getInstance().service.getNotes(store.prefs.getString("user_id", ""),
                store.getEncrypted("auth", "")).blockingGet().data.get(0);
        // Joining id and content checks both in one assertion: the entry must carry id 9009 and
        // exactly the typed text.
        assertEquals("9009 Buy silver", saved.id + " " + saved.content);
        assertTrue(ShadowFirebaseAnalytics.events.contains("Note"));

        screen.activity.onBackPressed();
        // The tab bar is awaited before its third child (index 2) is clicked to reach the
        // bookmarks pager.
        assertTrue(TestSupport.await(() -> TestSupport.tabs(screen.activity) != null));
        TestSupport.tabs(screen.activity).getChildAt(2).performClick();
        // The pager must have two tabs before the second one (index 1), whose list holds the notes
        // edit button, is selected.
        assertTrue(TestSupport.await(() -> screen.active() instanceof BookmarksPagerFragment
                && ((TabLayout) screen.active().requireView().findViewById(R.id.bookmarks_tabs)).getTabCount() == 2));
        ((TabLayout) screen.active().requireView().findViewById(R.id.bookmarks_tabs)).getTabAt(1).select();
        assertTrue(TestSupport.await(() -> screen.activity.findViewById(R.id.bookmarks_notes_listitem_edit) != null));
        screen.activity.findViewById(R.id.bookmarks_notes_listitem_edit).performClick();
        EditNotesFragment edit = awaitEditor(screen);
        // The test waits for the saved text instead of reading it once, so it still passes if the
        // text arrives after the editor view exists.
        assertTrue(TestSupport.await(() -> "Buy silver".equals(edit.editor.getText().toString())));

        edit.requireView().findViewById(R.id.edit_notes_share).performClick();
        // Share starts a chooser, and the actual SENDTO mail intent travels inside it as
        // EXTRA_INTENT. Its subject is the share subject string formatted with the article title.
        Intent chooser = shadowOf(screen.activity).getNextStartedActivity();
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getData().getScheme());
        assertEquals(screen.activity.getString(R.string.edit_notes_share_subject, "Silver catches up"),
                mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("Buy silver", mail.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void guestGetsTheLoginPromptFromTheToolbar() {
        // The server is started without a login, and logout is called so the reader opens as a
        // guest.
        TestSupport.server();
        AuthInteractor.Holder.INSTANCE.logout();
        Reader screen = new Reader();
        screen.open("A year of easy money, again").requireView().findViewById(R.id.article_pager_notes).performClick();
        assertEquals(screen.activity.getString(R.string.functionality_logged_in_error), Reader.dialogMessage());
    }

    /**
     * Waits until the active fragment is an EditNotesFragment whose editor field is set. Both
     * callers write to or read that field immediately afterwards, so a null editor would throw.
     */
    private static EditNotesFragment awaitEditor(Reader screen) {
        assertTrue(TestSupport.await(() -> screen.active() instanceof EditNotesFragment
                && ((EditNotesFragment) screen.active()).editor != null));
        return (EditNotesFragment) screen.active();
    }
}
