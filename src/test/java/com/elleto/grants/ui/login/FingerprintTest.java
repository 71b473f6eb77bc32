/*
 * Tests fingerprint login. After an earlier login has left an encrypted password in preferences, a
 * device with fingerprint hardware, one enrolled fingerprint and a secure keyguard makes the login
 * screen show FingerprintDialog. A failed scan shows the not-recognized message, and a successful
 * scan logs in and opens the main activity. Robolectric has no AndroidKeyStore provider, so setUp
 * registers an in-memory one whose KeyGenerator and KeyStore share one static key map, and
 * tearDown removes it by name.
 */
package com.elleto.grants.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.KeyguardManager;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Looper;
import android.security.keystore.KeyGenParameterSpec;
import android.widget.TextView;

import app.interactors.AuthInteractor;
import app.login.fingerprint.FingerprintDialog;
import app.player.PreferenceStore;
import app.util.ViewUtils;

import com.elleto.android.R;
import com.elleto.grants.TestSupport;
import com.elleto.grants.ui.main.MainActivityLight;

import java.io.InputStream;
import java.io.OutputStream;
import java.security.Key;
import java.security.KeyStore;
import java.security.KeyStoreSpi;
import java.security.Provider;
import java.security.SecureRandom;
import java.security.Security;
import java.security.cert.Certificate;
import java.security.spec.AlgorithmParameterSpec;
import java.time.Duration;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.KeyGeneratorSpi;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadows.ShadowKeyguardManager;

@RunWith(RobolectricTestRunner.class)
public class FingerprintTest {

    @Before
    public void setUp() {
        // Registered under the provider name "AndroidKeyStore", so lookups that name that provider
        // resolve to the in-memory services below.
        Security.addProvider(new AndroidKeyStore());
        TestSupport.server();
    }

    @After
    public void tearDown() {
        // Removes the provider by the name given in its constructor.
        Security.removeProvider("AndroidKeyStore");
    }

    @Test
    public void scanLogsInWithStoredPair() {
        TestSupport.login();
        // Resets the auth interactor after login; the assert then confirms the secure password
        // entry is still stored, so the login screen has a saved pair to offer.
        AuthInteractor.Holder.INSTANCE.reset();
        assertNotNull(PreferenceStore.SingletonHolder.instance.prefs.getString("user_password.secure", null));
        Application app = RuntimeEnvironment.getApplication();
        ShadowFingerprintManager fingerprints = Shadow.extract(app.getSystemService(FingerprintManager.class));
        fingerprints.setIsHardwareDetected(true);
        // Hardware present and one enrolled fingerprint: both are set because the dialog is only
        // expected on a device that has both.
        fingerprints.setDefaultFingerprints(1);
        ((ShadowKeyguardManager) Shadow.extract(app.getSystemService(KeyguardManager.class))).setIsKeyguardSecure(true);

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The fingerprint dialog is expected to be the first fragment in the login screen's
        // fragment manager.
        FingerprintDialog dialog = (FingerprintDialog) login.getSupportFragmentManager().getFragments().get(0);
        assertEquals(TestSupport.EMAIL, ((TextView) dialog.requireView().findViewById(R.id.fingerprint_email)).getText().toString());

        // A failed scan leaves the dialog open and shows the message in its result view.
        fingerprints.authenticationFails();
        assertEquals(login.getString(R.string.login_fingerprint_not_recognized), dialog.resultView.getText().toString());
        fingerprints.authenticationSucceeds();
        // Runs main-looper tasks scheduled up to one second ahead, so delayed steps after a
        // successful scan are carried out.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(TestSupport.await(() -> shadowOf(login).peekNextStartedActivity() != null));
        assertEquals(MainActivityLight.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertTrue(ViewUtils.isLoggedIn());
    }

    /** Stand-in for the host's AndroidKeyStore, which Robolectric lacks: AES keys kept in memory. */
    static final class AndroidKeyStore extends Provider {
        /**
         * Maps each key alias to its AES key; Generator writes it and Store reads it, across every
         * instance.
         */
        static final Map<String, SecretKey> KEYS = new ConcurrentHashMap<>();

        /**
         * Each service overrides newInstance to build its SPI directly rather than creating it
         * from the class name by reflection.
         */
        AndroidKeyStore() {
            super("AndroidKeyStore", "1.0", "in-memory AndroidKeyStore for tests");
            putService(new Service(this, "KeyStore", "AndroidKeyStore", Store.class.getName(), null, null) {
                @Override
                public Object newInstance(Object parameter) {
                    return new Store();
                }
            });
            putService(new Service(this, "KeyGenerator", "AES", Generator.class.getName(), null, null) {
                @Override
                public Object newInstance(Object parameter) {
                    return new Generator();
                }
            });
        }
    }

    /**
     * Creates random AES keys and records each one in KEYS under the alias taken from the
     * KeyGenParameterSpec. Only init with a parameter spec is supported; the other init forms
     * throw.
     */
    public static final class Generator extends KeyGeneratorSpi {
        private String alias;
        private int bits = 256;

        @Override
        protected void engineInit(AlgorithmParameterSpec spec, SecureRandom random) {
            // Any spec that is not a KeyGenParameterSpec fails this cast with ClassCastException.
            alias = ((KeyGenParameterSpec) spec).getKeystoreAlias();
            // Uses the spec's key size when it is positive, otherwise 256 bits.
            bits = ((KeyGenParameterSpec) spec).getKeySize() > 0 ? ((KeyGenParameterSpec) spec).getKeySize() : 256;
        }

        @Override
        protected void engineInit(SecureRandom random) {
            throw new UnsupportedOperationException();
        }

        @Override
        protected void engineInit(int keySize, SecureRandom random) {
            throw new UnsupportedOperationException();
        }

        @Override
        protected SecretKey engineGenerateKey() {
            // The key size is in bits, so 256 bits gives a 32-byte key.
            byte[] bytes = new byte[bits / 8];
            new SecureRandom().nextBytes(bytes);
            SecretKey key = new SecretKeySpec(bytes, "AES");
            // Replaces any key already stored under the same alias; if init was never called,
            // alias is null and ConcurrentHashMap.put throws NullPointerException.
            AndroidKeyStore.KEYS.put(alias, key);
            return key;
        }
    }

    /**
     * Read side of the in-memory store: keys come from KEYS, and there are no certificates. Adding
     * entries throws; keys enter only through Generator. Load and store do nothing, since nothing
     * is persisted.
     */
    public static final class Store extends KeyStoreSpi {
        @Override
        public Key engineGetKey(String alias, char[] password) {
            // The password is ignored; an unknown alias returns null.
            return AndroidKeyStore.KEYS.get(alias);
        }

        @Override
        public KeyStore.Entry engineGetEntry(String alias, KeyStore.ProtectionParameter protection) {
            SecretKey key = AndroidKeyStore.KEYS.get(alias);
            // Wraps the key as a SecretKeyEntry, or returns null when the alias is unknown.
            return key == null ? null : new KeyStore.SecretKeyEntry(key);
        }

        @Override
        public Certificate[] engineGetCertificateChain(String alias) {
            return null;
        }

        @Override
        public Certificate engineGetCertificate(String alias) {
            return null;
        }

        @Override
        public Date engineGetCreationDate(String alias) {
            return null;
        }

        @Override
        public void engineSetKeyEntry(String alias, Key key, char[] password, Certificate[] chain) {
            throw new UnsupportedOperationException();
        }

        @Override
        public void engineSetKeyEntry(String alias, byte[] key, Certificate[] chain) {
            throw new UnsupportedOperationException();
        }

        @Override
        public void engineSetCertificateEntry(String alias, Certificate cert) {
            throw new UnsupportedOperationException();
        }

        @Override
        public void engineDeleteEntry(String alias) {
            AndroidKeyStore.KEYS.remove(alias);
        }

        @Override
        public Enumeration<String> engineAliases() {
            return Collections.enumeration(AndroidKeyStore.KEYS.keySet());
        }

        @Override
        public boolean engineContainsAlias(String alias) {
            return AndroidKeyStore.KEYS.containsKey(alias);
        }

        @Override
        public int engineSize() {
            return AndroidKeyStore.KEYS.size();
        }

        @Override
        public boolean engineIsKeyEntry(String alias) {
            // Every stored entry is a secret key, so being present means being a key entry.
            return engineContainsAlias(alias);
        }

        @Override
        public boolean engineIsCertificateEntry(String alias) {
            return false;
        }

        @Override
        public String engineGetCertificateAlias(Certificate cert) {
            return null;
        }

        /**
         * Nothing is written; keys live only in KEYS.
         */
        @Override
        public void engineStore(OutputStream stream, char[] password) {
        }

        /**
         * Nothing is read, so loading the store leaves KEYS as it is.
         */
        @Override
        public void engineLoad(InputStream stream, char[] password) {
        }
    }
}
