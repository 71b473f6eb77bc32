/*
 * Runs the payment step of conference registration. It has a billing form bound to an Attendee
 * through a FormHelper, a Stripe card input, and a price summary taken from the registration.
 * Submit checks the card first and then the form fields. It then creates a card token, submits the
 * registration, saves the result, and posts the outcome to vm.paymentStatus. The observer on that
 * status shows progress, shows each status message once, and opens the conference detail when the
 * status is loaded. The toolbar back button writes the form into the registration before leaving,
 * so the entries survive the round trip.
 */
package app.conference.register;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import com.elleto.android.R;

import app.data.entity.Resource;
import app.data.model.Attendee;
import app.data.model.ItemList;
import app.interactors.ConferenceInteractor;
import app.router.Route;
import app.ui.common.ConfirmDialog;
import app.ui.conferences.ConferenceRoutes;
import geo.codes.RegionCodes;

import app.util.ViewUtils;
import widget.shadow.EdgeShadowDecoration;

import com.elleto.grants.ui.util.FormHelper;
import com.elleto.grants.ui.widget.LinearLayout;
import com.elleto.grants.ui.widget.ProgressDialog;
import com.elleto.grants.ui.widget.ScrollView;
import com.stripe.android.model.Card;
import com.stripe.android.model.Token;
import com.stripe.android.view.CardInputWidget;

import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;

import java.util.Objects;

public class ConfRegPaymentFragment extends BaseRegistrationFragment {

  /**
   * Static, so it outlives this fragment. A status whose id was already shown is not shown again,
   * even by a recreated payment screen.
   */
  public static int lastShownStatusId;

  public ConfRegSelection options;
  public ProgressDialog.Helper progressHelper = new ProgressDialog.Helper(this);

  /**
   * Set only when the fragment starts without saved state. The first registration value then fills
   * the form once, and later values never overwrite what the user typed.
   */
  public boolean prefillPending;
  /**
   * Latest registration seen by the observer; submit is ignored until it has arrived.
   */
  public ItemList regInfo;

  @Override
  public void onActivityCreated(@Nullable Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);

    options = getConferenceInfo();

    ConfRegViewModel vm = attendeeViewModel;

    // Access the views
    View v = Objects.requireNonNull(getView());
    Context ctx = v.getContext();

    ScrollView scroll = v.findViewById(R.id.conf_reg_payment_scroll);
    EdgeShadowDecoration edgeDeco = ViewUtils.createEdgeShadowDecoration(ctx);
    edgeDeco.topShadows = ViewUtils.getTopShadows(ctx);
    scroll.setItemDecoration(edgeDeco);

    LinearLayout listLayout = v.findViewById(R.id.conf_reg_payment_layout);
    listLayout.setItemDecoration(ViewUtils.createItemDecoration(ctx));

    // Create a field setters and getters helper
    FormHelper<Attendee> helper = new FormHelper<>(scroll);
    helper.addField(R.id.conf_reg_payment_first_name, FirstNameGetter.INSTANCE, FirstNameSetter.INSTANCE)
        .setRequired(true);
    helper.addField(R.id.conf_reg_payment_last_name, LastNameGetter.INSTANCE, LastNameSetter.INSTANCE)
        .setRequired(true);

    helper.addField(R.id.conf_reg_payment_address_1, Address1Getter.INSTANCE, RegInfoAddressSetter.INSTANCE)
        .setRequired(true);
    helper.addField(R.id.conf_reg_payment_address_2, Address2Getter.INSTANCE, Address2Setter.INSTANCE)
        .setRequired(false);

    helper.addField(R.id.conf_reg_payment_city, CityGetter.INSTANCE, RegInfoCitySetter.INSTANCE)
        .setRequired(true);
    // State suggestions come from the view model: the sorted state list when country is empty or
    // United States, and nothing otherwise. Picking a suggestion fills an empty country with
    // "United States", because states are only offered for that country or a blank one. The
    // validator accepts any state outside the United States; inside it, the value must be a key of
    // RegionCodes.stateCodes.
    helper.addField(R.id.conf_reg_payment_state, StateGetter.INSTANCE, StateSetter.INSTANCE)
        .setErrorSpacingView(v.findViewById(R.id.conf_reg_payment_state_error_spacing_1),
            v.findViewById(R.id.conf_reg_payment_state_error_spacing_2))
        .setRequired(true)
        .setSuggestionProvider(()
            -> vm.getStateSuggestions(helper.getValue(R.id.conf_reg_payment_country)))
        .setSuggestionListener(value -> {
          if (ViewUtils.isEmpty(helper.getValue(R.id.conf_reg_payment_country))) {
            helper.setValue(R.id.conf_reg_payment_country, "United States");
          }
        })
        .setValidator(value -> {
          if (!vm.isValidState(value, helper.getValue(R.id.conf_reg_payment_country))) {
            return getString(R.string.conf_reg_invalid_state);
          }
          return null;
        });

    helper.addField(R.id.conf_reg_payment_zip, ZipGetter.INSTANCE, ZipSetter.INSTANCE)
        .setRequired(true);

    // The country must be a key of RegionCodes.countryCodes. Every input here revalidates the
    // state field, because state validity depends on the country; a state rejected under United
    // States passes once another country is entered.
    helper.addField(R.id.conf_reg_payment_country, CountryGetter.INSTANCE, CountrySetter.INSTANCE)
        .setErrorSpacingView(v.findViewById(R.id.conf_reg_payment_country_error_spacing_1),
            v.findViewById(R.id.conf_reg_payment_country_error_spacing_2))
        .setRequired(true)
        .setSuggestionProvider(vm::getCountrySuggestions)
        .setValidator(value -> {
          if (!RegionCodes.countryCodes.containsKey(value.toString())) {
            return getString(R.string.conf_reg_invalid_country);
          }
          return null;
        })
        .addOnInputListener((f, value) -> helper.validate(R.id.conf_reg_payment_state));


    // Any edit to the form calls applyAttendeeInfo(false). That publishes only if copying was on,
    // and the observer then unchecks the box, so edited details are no longer marked as the
    // attendee's.
    helper.addOnInputListener((f, value) -> vm.applyAttendeeInfo(false));
    CheckBox useAttendeeInfo = v.findViewById(R.id.conf_reg_payment_use_attendee_info);
    // Checking returns the selected attendee, which fills the form. Unchecking, or checking with
    // no selected attendee, returns null and leaves the form untouched.
    useAttendeeInfo.setOnClickListener(checkBox -> {
      Attendee a = vm.applyAttendeeInfo(useAttendeeInfo.isChecked());
      if (a != null) {
        helper.fill(a);
      }
    });

    View submitButton = v.findViewById(R.id.conf_reg_payment_submit);
    CardInputWidget cardInput = v.findViewById(R.id.conf_reg_payment_card_input);

    submitButton.setOnClickListener(btn -> {
      if (regInfo == null) return;

      // Validate the card
      Card paymentCard = cardInput.getCard();
      // The Stripe card input returns null while the entered card is incomplete or invalid, so the
      // user is sent back to it before any field validation.
      if (paymentCard == null) {
        cardInput.requestFocus();

        // Scrolls to the card input and makes it visible
        ViewUtils.scrollToView(scroll, cardInput,
            (int) ViewUtils.dpToPx(scroll, 16f), false);

        return;
      }

      // Validate all fields
      if (!helper.validate(new PaymentMandatoryMsgTask(this))) {
        return;
      }

      Attendee attendee = helper.collect(new Attendee());
      long eventId = options.eventId;

      Resource oldStatus = vm.paymentStatus.getValue();
      // Starts only when there is no status yet, or when the last one is neither loading nor
      // loaded. A second tap while LOADING is set returns here, and so does any tap after a
      // successful payment.
      if (oldStatus == null || !oldStatus.loading && !oldStatus.isLoaded()) {
        // Set synchronously on the main thread so the observer shows progress and later taps are
        // blocked before the background work starts.
        vm.paymentStatus.setValue(Resource.LOADING);

        ConferenceInteractor interactor = ConferenceInteractor.ConferenceInteractorHolder.instance;

        // Snapshot of the registration at submit time. View model changes replace the value with a
        // clone, so later edits do not change what is sent.
        ItemList newInfo = vm.getCurrentRegInfo();

        // The card name is the attendee's first and last name joined by one space. For example,
        // "Ann" and "Lee" give "Ann Lee".
        Card card = paymentCard.toBuilder().name(attendee.firstName + " " + attendee.lastName)
            .addressZip(attendee.zip).build();

        // Each step runs on the io scheduler. The token is created through a callback emitter, the
        // registration is submitted with it, and the response is checked. The result is saved
        // under eventId only when that check succeeds. Any error along the chain becomes a
        // Resource through handleError, so a status is always posted, with postValue because this
        // is off the main thread.
        Single.<Token>create(e -> interactor.createToken(card, e))
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.io())
            .flatMap(t -> interactor.submitRegistration(newInfo, attendee, t))
            .map(ConferenceInteractor::checkBillResponse)
            .doOnSuccess(s -> interactor.saveRegisteredConference(eventId, s))
            .onErrorReturn(ConferenceInteractor::handleError)
            .doOnSuccess(vm.paymentStatus::postValue)
            .subscribe();
      }
    });

    Toolbar toolbar = v.findViewById(R.id.common_toolbar);
    // The collected form becomes the selected attendee of a cloned registration, so the payment
    // details are refilled when this screen is shown again.
    toolbar.setNavigationOnClickListener(backButton -> {
      Attendee attendee = helper.collect(new Attendee());
      ItemList newInfo = vm.getCurrentRegInfo().clone();
      newInfo.selected = attendee;
      vm.regInfoData.setValue(newInfo);

      navigate(ConferenceRoutes.conferenceRoute(options));
    });

    TextView priceView = v.findViewById(R.id.conf_reg_payment_price);
    TextView attendeeCountView = v.findViewById(R.id.conf_reg_payment_attendee_count);
    TextView subtotalView = v.findViewById(R.id.conf_reg_payment_subtotal);

    prefillPending = (savedInstanceState == null);
    vm.getRegInfo().observe(this, item -> {
      if (item == null) return;

      this.regInfo = item;
      Attendee attendee = item.selected;

      if (prefillPending) {
        prefillPending = false;

        if (attendee != null) {
          helper.fill(attendee);
        }
        else {
          // Set the default country
          helper.setValue(R.id.conf_reg_payment_country, "United States");
        }
      }

      Resources res = v.getResources();
      // Unit price for the chosen option; the subtotal is that price times the attendee count, for
      // example 50.0 × 3 = 150.0.
      double price = item.resolve(options);
      int count = item.getCount();
      double subtotal = item.resolve(options)
          * item.getCount();

      priceView.setText(res.getString(R.string.conf_reg_payment_price, price));
      // count both picks the plural form and fills the number into the text.
      attendeeCountView.setText(res.getQuantityString(R.plurals.conf_reg_payment_attendee_count,
          count, count));
      subtotalView.setText(res.getString(R.string.conf_reg_payment_subtotal, subtotal));

      // The box follows the registration's enabled flag. It is disabled and dimmed to 40% alpha
      // while no attendee is selected to copy from.
      useAttendeeInfo.setChecked(item.enabled);
      useAttendeeInfo.setEnabled(item.findSelected() != null);
      useAttendeeInfo.setAlpha(useAttendeeInfo.isEnabled() ? 1f : 0.4f);
    });

    vm.paymentStatus.observe(this, s -> {
      // Progress is visible only while the status is loading, so it hides on success, on error,
      // and on a null status.
      progressHelper.setVisible(s != null && s.loading);

      // Show each message only once
      if (s != null && s.hasId()
          && lastShownStatusId != s.id) {
        lastShownStatusId = s.id;
        ConfirmDialog.showMessage(this, s.getErrorMessage());
      }

      // A loaded status means the registration succeeded, and the user moves on to the conference
      // detail.
      if (s != null && s.isLoaded()) {
        navigate(ConferenceRoutes.conferenceDetailRoute(options));
      }
    });
  }

  @Override
  public Route getPreviousPage() {
    // Same target as the toolbar back button, but this path does not save the form into the
    // registration.
    return ConferenceRoutes.conferenceRoute(options);
  }

  @Nullable
  @Override
  public View onCreateView(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    return inflater.inflate(R.layout.conf_reg_payment, container, false);
  }
}
