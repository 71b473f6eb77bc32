/*
 * Robolectric tests of the share-by-email form opened from the reader toolbar. The logged-in test
 * walks through the form's checks in order. Sending empty fields shows the all-fields-mandatory
 * dialog, and a malformed email sets an error on the email field. A valid form shows a
 * confirmation naming the address and records exactly one share on the test server. The guest test
 * checks that the share button shows the login-required dialog instead.
 */
package app.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import app.article.ArticlePagerFragment;
import app.article.Reader;
import app.interactors.AuthInteractor;

import com.elleto.android.R;
import com.elleto.grants.TestSupport;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1600dp")
public class ShareTest {

    @Test
    public void toolbarShareChecksTheFormAndSendsTheArticle() {
        TestSupport.login();
        Reader screen = new Reader();
        ArticlePagerFragment reader = screen.open("Silver catches up");
        reader.requireView().findViewById(R.id.article_pager_share).performClick();
        assertTrue(TestSupport.await(() -> screen.active() instanceof ShareFragment && screen.active().getView() != null));
        // The same form view is reused for all three send attempts, so the fragment is expected to
        // stay active after each failed one.
        View form = screen.active().requireView();

        form.findViewById(R.id.share_send).performClick();
        assertEquals(screen.activity.getString(R.string.all_fields_mandatory_msg), Reader.dialogMessage());
        // Reader.confirm closes the mandatory-fields dialog before the fields are filled in.
        Reader.confirm();

        ((TextView) form.findViewById(R.id.share_first_name)).setText("Ann");
        ((TextView) form.findViewById(R.id.share_last_name)).setText("Lee");
        TextView email = form.findViewById(R.id.share_email);
        // An address without an @ must be rejected on the field itself through setError, not
        // through a dialog.
        email.setText("ann.example.com");
        form.findViewById(R.id.share_send).performClick();
        assertEquals(screen.activity.getString(R.string.conf_reg_invalid_email), String.valueOf(email.getError()));

        email.setText("ann@example.com");
        ((TextView) form.findViewById(R.id.share_note)).setText("Worth a read");
        form.findViewById(R.id.share_send).performClick();
        assertEquals("The article was sent to ann@example.com.", Reader.dialogMessage());
        // The recorded request pairs article id 9009 and user id 1001 with the form fields. A list
        // of exactly one map proves that neither earlier failed attempt sent anything.
        assertEquals(List.of(Map.of("articleid", "9009", "email", "ann@example.com", "fname1", "Ann", "lname1", "Lee",
                "message", "Worth a read", "userid", "1001")), TestSupport.server().shares());
        Reader.confirm();
        assertTrue(TestSupport.await(() -> screen.active() instanceof ArticlePagerFragment));
    }

    @Test
    public void guestGetsTheLoginPrompt() {
        // The server is started and the session logged out before the reader opens, so the share
        // button is pressed as a guest.
        TestSupport.server();
        AuthInteractor.Holder.INSTANCE.logout();
        Reader screen = new Reader();
        screen.open("A year of easy money, again").requireView().findViewById(R.id.article_pager_share).performClick();
        assertEquals(screen.activity.getString(R.string.functionality_logged_in_error), Reader.dialogMessage());
    }
}
