/*
 * Part of the stand-in for Stripe's token service: a Robolectric shadow that lets the SDK's Stripe
 * constructor build no PaymentController (it would open Stripe's network stack); the app only creates
 * tokens, which ShadowStripe answers.
 */
package stubs.shadows;

import android.content.Context;

import com.stripe.android.StripeRepository;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(className = "com.stripe.android.PaymentController")
public class ShadowStripePaymentController {
    @Implementation
    protected static Object create(Context context, StripeRepository repository) {
        return null;
    }
}
