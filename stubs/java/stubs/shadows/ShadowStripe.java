/*
 * Stand-in for Stripe's token service, as a Robolectric shadow of the SDK's Stripe class: the app's
 * createToken call never leaves the machine. It answers every card as declined, unless a test's own
 * call to approveCards(true) lets it hand out a token.
 */
package stubs.shadows;

import com.stripe.android.ApiResultCallback;
import com.stripe.android.Stripe;
import com.stripe.android.exception.CardException;
import com.stripe.android.model.Card;
import com.stripe.android.model.Token;

import java.util.Date;
import java.util.UUID;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

@Implements(Stripe.class)
public class ShadowStripe {
    private static boolean approve;

    /** Only a test's own call may let cards through. */
    public static void approveCards(boolean approved) {
        approve = approved;
    }

    @Resetter
    public static void reset() {
        approve = false;
    }

    @Implementation
    protected void createToken(Card card, ApiResultCallback<Token> callback) {
        if (approve && card.validateCard()) {
            callback.onSuccess(new Token("tok_" + UUID.randomUUID().toString().replace("-", ""), false, new Date(), false, card));
        } else {
            callback.onError(new CardException("Your card was declined.", null, "card_declined", null, "generic_decline", null, null));
        }
    }
}
