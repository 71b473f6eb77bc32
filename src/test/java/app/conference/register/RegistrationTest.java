/*
 * Drives the conference registration wizard end to end under Robolectric: conferences list,
 * option, attendee, confirm, payment and finish pages. Each test must call startWizard first,
 * because it builds the activity every helper reads and leaves the option page open. Pages are
 * found with page() and awaited with await(). ShadowStripe.approveCards decides whether the card
 * is accepted. TestSupport.server().registrations() records each submission, so tests take its
 * size just before submitting and read the new entry at that index.
 */
package app.conference.register;

import static app.ui.conferences.ConferencesTest.await;
import static app.ui.conferences.ConferencesTest.page;
import static app.ui.conferences.ConferencesTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.ui.conferences.ConferencesFragment;
import app.ui.conferences.ConferencesTest;

import com.elleto.android.R;
import com.elleto.grants.TestSupport;
import com.elleto.grants.ui.main.MainActivityLight;
import com.stripe.android.view.CardInputWidget;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import stubs.shadows.ShadowStripe;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class RegistrationTest {
    /**
     * Set by startWizard, so open() and page lookups fail if used before it runs.
     */
    private MainActivityLight activity;

    /**
     * Polls until a fragment of the given type is on screen, failing with its simple name, then
     * returns its view. requireView throws if the fragment has no view yet.
     */
    private View open(Class<? extends BaseRegistrationFragment> type) {
        assertTrue(type.getSimpleName(), await(() -> page(activity, type) != null));
        return page(activity, type).requireView();
    }

    private void startWizard() {
        // Called before the activity is built; the same TestSupport.server() object later answers
        // registrations() in the tests.
        TestSupport.server();
        activity = Robolectric.buildActivity(MainActivityLight.class).setup().get();
        RecyclerView list = ConferencesTest.openConferences(activity, 2);
        // Row 0 is the first conference. Its register button starts the wizard, whose first page
        // is the option page.
        list.getChildAt(0).findViewById(R.id.conference_item_register).performClick();
        open(ConfRegOptionFragment.class);
    }

    /**
     * setText fires any TextWatcher on the field. The validation test relies on this when a
     * country change clears the state error without pressing Next.
     */
    private static void type(View page, int id, String value) {
        ((TextView) page.findViewById(id)).setText(value);
    }

    /**
     * Only first name, email, state and country vary between calls; the other required fields get
     * fixed valid values. Country is typed before state, since a country change clears the state
     * field's error.
     */
    private static void fillAttendee(View page, String first, String email, String state, String country) {
        type(page, R.id.conf_reg_attendee_first_name, first);
        type(page, R.id.conf_reg_attendee_last_name, "Lee");
        type(page, R.id.conf_reg_attendee_email, email);
        type(page, R.id.conf_reg_attendee_phone, "555 0100");
        type(page, R.id.conf_reg_attendee_address_1, "2 Main St");
        type(page, R.id.conf_reg_attendee_city, "Albany");
        type(page, R.id.conf_reg_attendee_zip, "12207");
        type(page, R.id.conf_reg_attendee_country, country);
        type(page, R.id.conf_reg_attendee_state, state);
    }

    /**
     * Returns the error that validation set on the field, or null when it has none.
     */
    private static CharSequence error(View page, int id) {
        return ((TextView) page.findViewById(id)).getError();
    }

    /**
     * Counts only a showing dialog that contains the alert_message view, so other dialogs do not
     * satisfy the wait.
     */
    private static boolean alertShown() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() && dialog.findViewById(R.id.alert_message) != null;
    }

    /**
     * Waits for the alert, then dismisses it, so the next alertShown poll does not see the same
     * dialog still showing. The message is read afterwards from the dialog's decor view.
     */
    private static String takeDialogMessage() {
        assertTrue(await(RegistrationTest::alertShown));
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.dismiss();
        return text(dialog.getWindow().getDecorView(), R.id.alert_message);
    }

    /**
     * Uses the well-known Stripe test card number. Whether payment succeeds is set by
     * ShadowStripe.approveCards, not by the card: the second test submits this same card and sees
     * both a decline and a success.
     */
    private static void enterCard(View payment) {
        CardInputWidget card = payment.findViewById(R.id.conf_reg_payment_card_input);
        card.setCardNumber("4242424242424242");
        card.setExpiryDate(12, 2030);
        card.setCvcCode("123");
    }

    @Test
    public void liveRegistrationIsPaidAndMarksTheConferenceRegistered() {
        startWizard();
        // Approval is set before reaching payment, so the single submit succeeds.
        ShadowStripe.approveCards(true);
        View option = page(activity, ConfRegOptionFragment.class).requireView();
        // One tap on the live option's attendee increment takes the count from 1 to 2, as the
        // "Attendee 1 of 2" title then confirms.
        option.findViewById(R.id.conf_reg_option_live).findViewById(R.id.conf_reg_option_attendee_inc).performClick();
        option.findViewById(R.id.conf_reg_option_next).performClick();

        View first = open(AttendeeFragment.class);
        assertEquals("Attendee 1 of 2", text(first, R.id.conf_reg_attendee_title));
        fillAttendee(first, "Ann", "ann@example.com", "New York", "United States");
        first.findViewById(R.id.conf_reg_attendee_next).performClick();
        // Both attendee pages are the same fragment class, so open() alone would return the first
        // page at once. This waits for the zero-based index to become 1, the second attendee.
        assertTrue(await(() -> page(activity, AttendeeFragment.class) != null
                && page(activity, AttendeeFragment.class).getIndex() == 1));
        View second = open(AttendeeFragment.class);
        fillAttendee(second, "Bob", "bob@example.com", "New York", "United States");
        second.findViewById(R.id.conf_reg_attendee_next).performClick();

        open(ConfirmFragment.class).findViewById(R.id.conf_reg_confirm_payment).performClick();
        View payment = open(ConfRegPaymentFragment.class);
        // Per-attendee live price 895.00 times two attendees gives the 1,790.00 subtotal.
        assertEquals("$895.00", text(payment, R.id.conf_reg_payment_price));
        assertEquals("Subtotal: $1,790.00", text(payment, R.id.conf_reg_payment_subtotal));
        // Copies the first attendee into the billing fields, so billing first name becomes Ann.
        payment.findViewById(R.id.conf_reg_payment_use_attendee_info).performClick();
        assertEquals("Ann", text(payment, R.id.conf_reg_payment_first_name));
        enterCard(payment);
        // Taken just before submit, so the new submission sits at index before.
        int before = TestSupport.server().registrations().size();
        payment.findViewById(R.id.conf_reg_payment_submit).performClick();

        View finish = open(FinishFragment.class);
        List<Map<String, String>> registrations = TestSupport.server().registrations();
        assertEquals(before + 1, registrations.size());
        Map<String, String> sent = registrations.get(before);
        // A live registration is posted to ConferenceSubmitV2.cfm; the webinar test expects
        // WebinarSubmitV2.cfm.
        assertEquals("ConferenceSubmitV2.cfm", sent.get("_endpoint"));
        assertEquals("2", sent.get("attendees"));
        assertEquals("Bob", sent.get("attendee2_firstname"));
        assertEquals("Ann", sent.get("billing_firstname"));
        assertTrue(sent.get("stripeToken").startsWith("tok_"));

        // Done returns to the conferences list. The wait requires both rows before row 0 is
        // inspected.
        finish.findViewById(R.id.conf_reg_finish_done).performClick();
        assertTrue(await(() -> page(activity, ConferencesFragment.class) != null
                && ((RecyclerView) activity.findViewById(R.id.conferences_recycler)).getChildCount() == 2));
        View row = ((RecyclerView) activity.findViewById(R.id.conferences_recycler)).getChildAt(0);
        // Once registered, the row shows the already-registered marker and the register button
        // reads "Register a friend".
        assertEquals(View.VISIBLE, row.findViewById(R.id.conference_item_already_register).getVisibility());
        assertEquals("Register a friend", text(row, R.id.conference_item_register));
    }

    @Test
    public void formsCheckTheirFieldsAndADeclinedCardStaysOnThePaymentPageUntilRetried() {
        startWizard();
        // Cards are declined until the test switches approval on before the retry.
        ShadowStripe.approveCards(false);
        View option = page(activity, ConfRegOptionFragment.class).requireView();
        // The webinar option is chosen without touching the attendee count, so there is one
        // attendee and a 295.00 subtotal.
        option.findViewById(R.id.conf_reg_option_webinar).performClick();
        option.findViewById(R.id.conf_reg_option_next).performClick();

        View attendee = open(AttendeeFragment.class);
        assertEquals(View.GONE, attendee.findViewById(R.id.conf_reg_attendee_not_known).getVisibility());
        // Next on an empty form raises the required-fields alert and no field errors.
        attendee.findViewById(R.id.conf_reg_attendee_next).performClick();
        assertEquals("Please fill in all required fields.", takeDialogMessage());
        // "ann@" fails the email check and "ZZ" fails the state check for United States. Both
        // errors show on one Next press.
        fillAttendee(attendee, "Ann", "ann@", "ZZ", "United States");
        attendee.findViewById(R.id.conf_reg_attendee_next).performClick();
        assertEquals("Please enter a valid email address.", String.valueOf(error(attendee, R.id.conf_reg_attendee_email)));
        assertEquals("Please enter a valid state.", String.valueOf(error(attendee, R.id.conf_reg_attendee_state)));
        // Typing a new country clears the state error straight away, before any Next press.
        type(attendee, R.id.conf_reg_attendee_country, "Narnia");
        assertNull(error(attendee, R.id.conf_reg_attendee_state));
        // With an unknown country, Next flags the country field and the wizard stays on the
        // attendee page.
        attendee.findViewById(R.id.conf_reg_attendee_next).performClick();
        assertEquals("Please enter a valid country.", String.valueOf(error(attendee, R.id.conf_reg_attendee_country)));
        assertNotNull(page(activity, AttendeeFragment.class));
        fillAttendee(attendee, "Ann", "ann@example.com", "New York", "United States");
        attendee.findViewById(R.id.conf_reg_attendee_next).performClick();

        open(ConfirmFragment.class).findViewById(R.id.conf_reg_confirm_payment).performClick();
        View payment = open(ConfRegPaymentFragment.class);
        assertEquals("Subtotal: $295.00", text(payment, R.id.conf_reg_payment_subtotal));
        // A card alone is not enough: empty billing fields block submit with the required-fields
        // alert.
        enterCard(payment);
        payment.findViewById(R.id.conf_reg_payment_submit).performClick();
        assertEquals("Please fill in all required fields.", takeDialogMessage());
        payment.findViewById(R.id.conf_reg_payment_use_attendee_info).performClick();
        int before = TestSupport.server().registrations().size();
        payment.findViewById(R.id.conf_reg_payment_submit).performClick();
        // A decline shows the card error, keeps the payment page, and records no submission, since
        // the count still equals before.
        assertEquals("Your card was declined.", takeDialogMessage());
        assertNotNull(page(activity, ConfRegPaymentFragment.class));
        assertEquals(before, TestSupport.server().registrations().size());

        // The retry reuses the card already entered on the same page. Because the decline added
        // nothing, the successful submission lands at index before.
        ShadowStripe.approveCards(true);
        payment.findViewById(R.id.conf_reg_payment_submit).performClick();
        open(FinishFragment.class);
        assertEquals("WebinarSubmitV2.cfm", TestSupport.server().registrations().get(before).get("_endpoint"));
    }
}
