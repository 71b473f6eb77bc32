/*
 * Part of the stand-in for Stripe's token service: a Robolectric shadow that skips the static set-up of
 * the SDK's ConnectionFactory, whose StripeSSLSocketFactory fails to load under Robolectric (duplicated
 * LocalVariableTable), so that the app's new Stripe(...) runs. No connection is ever made: ShadowStripe
 * answers createToken.
 */
package stubs.shadows;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(className = "com.stripe.android.ConnectionFactory")
public class ShadowStripeConnectionFactory {
    @Implementation
    protected static void __staticInitializer__() {
    }
}
