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
    public void refusedLoginKeepsSessionResetKeepsCredentialsLogoutDropsThem() {
        TestSupport.login();
        AuthInteractor auth = AuthInteractor.Holder.INSTANCE;
        PreferenceStore store = PreferenceStore.SingletonHolder.instance;
        String userId = store.prefs.getString("user_id", null);

        Resource refused = auth.handleLoginResponse(TestSupport.EMAIL, "wrong",
                ApiClient.getInstance().service.loginWithUsername(TestSupport.EMAIL, "wrong").blockingGet());
        assertEquals(Resource.TYPE_WARNING, refused.type);
        assertEquals("Invalid e-mail or password.", refused.message);
        assertTrue(ViewUtils.isLoggedIn());
        assertEquals(userId, store.prefs.getString("user_id", null));
        assertEquals(TestSupport.PASSWORD, store.getEncrypted("user_password", null));
        assertTrue(auth.observeSession().blockingFirst().enabled);

        auth.reset();
        assertFalse(ViewUtils.isLoggedIn());
        assertFalse(auth.observeSession().blockingFirst().enabled);
        assertNull(store.prefs.getString("user_id", null));
        assertNull(store.getEncrypted("auth", null));
        assertEquals(TestSupport.EMAIL, store.prefs.getString("user_email", null));
        assertEquals(TestSupport.PASSWORD, store.getEncrypted("user_password", null));

        auth.logout();
        assertNull(store.prefs.getString("user_email", null));
        assertNull(store.getEncrypted("user_password", null));
    }
}
