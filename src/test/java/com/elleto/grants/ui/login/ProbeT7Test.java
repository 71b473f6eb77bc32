package com.elleto.grants.ui.login;

import java.security.Provider;
import java.security.Security;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ProbeT7Test {
    @Test
    public void probe() throws Exception {
        for (Provider p : Security.getProviders()) System.out.println("PROV " + p.getName() + " " + p.getClass());
        try { java.security.KeyStore ks = java.security.KeyStore.getInstance("AndroidKeyStore"); ks.load(null); System.out.println("KS OK " + ks.getProvider()); } catch (Exception e) { System.out.println("KS FAIL " + e); }
        try { System.out.println("ENC " + app.ui.util.AesKeyStoreCipher.encrypt("x")); } catch (Exception e) { e.printStackTrace(System.out); }
    }
}
