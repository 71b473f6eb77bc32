/*
 * Robolectric test of the profile screen's logout flow, reached from the issues toolbar's profile
 * menu item. The logout confirmation is opened twice. Cancel must keep the session and start no
 * activity. OK must clear the stored user id and email, start LoginActivity with
 * from_login_label_extra false, and finish the main activity.
 */
package app.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.MotionEvent;

import androidx.appcompat.widget.Toolbar;

import app.article.Reader;
import app.issues.IssuePagerFragment;
import app.player.PreferenceStore;
import app.util.ViewUtils;

import com.elleto.android.R;
import com.elleto.grants.TestSupport;
import com.elleto.grants.ui.login.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class LogoutTest {

    /**
     * Sends only an ACTION_DOWN event at (0,0) to the given button in the latest dialog, with no
     * ACTION_UP. The assertions after each tap hold only if the button acts on that down event
     * alone.
     */
    private static void tap(int button) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(button).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
    }

    @Test
    public void profileLogoutConfirmedClearsTheSessionAndOpensLogin() {
        TestSupport.login();
        Reader screen = new Reader();
        // Waits until the issues pager has a view and its toolbar menu contains the profile item;
        // performIdentifierAction on a menu without that item would do nothing.
        assertTrue(TestSupport.await(() -> screen.active() instanceof IssuePagerFragment && screen.active().getView() != null
                && ((Toolbar) screen.active().requireView().findViewById(R.id.common_toolbar)).getMenu().findItem(R.id.profile) != null));
        ((Toolbar) screen.active().requireView().findViewById(R.id.common_toolbar)).getMenu().performIdentifierAction(R.id.profile, 0);
        // The profile counts as loaded once any text in its view contains the test account's
        // email.
        assertTrue(TestSupport.await(() -> screen.active() instanceof ProfileFragment && screen.active().getView() != null
                && Reader.texts(screen.active().getView()).contains(TestSupport.EMAIL)));

        screen.active().requireView().findViewById(R.id.profile_logout_layout).performClick();
        assertEquals(screen.activity.getString(R.string.logout_alert_msg), Reader.dialogMessage());
        tap(R.id.alert_cancel);
        assertTrue(ViewUtils.isLoggedIn());
        // getNextStartedActivity returns null when no intent was recorded, which proves that
        // cancel started nothing.
        assertNull(shadowOf(screen.activity).getNextStartedActivity());

        screen.active().requireView().findViewById(R.id.profile_logout_layout).performClick();
        tap(R.id.alert_ok);
        assertFalse(ViewUtils.isLoggedIn());
        assertNull(PreferenceStore.SingletonHolder.instance.prefs.getString("user_id", null));
        assertNull(PreferenceStore.SingletonHolder.instance.prefs.getString("user_email", null));
        Intent login = shadowOf(screen.activity).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // The default passed is true, so this assertion fails both when the extra is missing and
        // when it is true.
        assertFalse(login.getBooleanExtra("from_login_label_extra", true));
        assertTrue(screen.activity.isFinishing());
    }
}
