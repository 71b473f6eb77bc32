/*
 * Checks that a refused login leaves an existing session untouched and that logout ends it. The
 * test logs in through TestSupport, sends a wrong password to the test server through the real API
 * service, and passes the blocking reply to handleLoginResponse.
 */
package app.interactors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import app.data.entity.Resource;
import app.network.ApiClient;
import app.player.PreferenceStore;
import app.util.ViewUtils;

import com.elleto.grants.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AuthInteractorTest {

    @Test
    public void refusedLoginKeepsTheSessionAndLogoutEndsItWithTheStoredPassword() {
        TestSupport.login();
        AuthInteractor auth = AuthInteractor.Holder.INSTANCE;
        PreferenceStore store = PreferenceStore.SingletonHolder.instance;

        Resource refused = auth.handleLoginResponse(TestSupport.EMAIL, "wrong",
                ApiClient.getInstance().service.loginWithUsername(TestSupport.EMAIL, "wrong").blockingGet());
        // The refusal arrives as a warning carrying the server's message.
        assertEquals(Resource.TYPE_WARNING, refused.type);
        assertEquals("Invalid e-mail or password.", refused.message);
        // The session still stands: logged in, user id 1001, the original password still stored,
        // and the session flow enabled.
        assertTrue(ViewUtils.isLoggedIn());
        assertEquals("1001", store.prefs.getString("user_id", null));
        assertEquals(TestSupport.PASSWORD, store.getEncrypted("user_password", null));
        assertTrue(auth.observeSession().blockingFirst().enabled);

        // Logout disables the session and removes the encrypted auth and password entries.
        auth.logout();
        assertFalse(auth.observeSession().blockingFirst().enabled);
        assertNull(store.getEncrypted("auth", null));
        assertNull(store.getEncrypted("user_password", null));
    }
}
