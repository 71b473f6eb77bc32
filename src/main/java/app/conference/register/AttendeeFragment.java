/*
 * Shows an editable form for one attendee of a registration, chosen by the index argument, and
 * stores what is entered into the shared ConfRegViewModel. onActivityCreated registers the
 * FormHelper fields with their getters, setters, validators and suggestions. It then wires three
 * actions. Next saves only after validation, while Not Known and the toolbar save without
 * validating, and each then routes to the neighbouring page. The observed registration info fills
 * the form once on a fresh start, sets the title, and toggles the Not Known button and top padding
 * by its mode. Until that first observation attendees is null, so getNextPage returns null and
 * navigate does nothing.
 */
package app.conference.register;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.core.util.PatternsCompat;

import app.data.model.Attendee;
import app.data.model.ItemList;
import geo.codes.RegionCodes;
import app.ui.conferences.ConferenceRoutes;
import app.router.Route;
import widget.shadow.EdgeShadowDecoration;

import app.util.ViewUtils;

import com.elleto.android.R;
import com.elleto.grants.ui.util.FormHelper;
import com.elleto.grants.ui.widget.LinearLayout;
import com.elleto.grants.ui.widget.ScrollView;

import java.util.Objects;

/**
 * Screen for entering attendee info. Bundle arguments contain
 * <ul>
 *   <li>conferenceInfo:{@link ConfRegSelection}</li>
 *   <li>index:int, 0-based index of attendee</li>
 * </ul>
 */
public class AttendeeFragment extends BaseRegistrationFragment {
  /**
   * Set from the bundle arguments in onActivityCreated and passed into every route this screen
   * builds.
   */
  public ConfRegSelection conferenceInfo;
  /** List of attendees for which we want to enter info. */
  public ItemList attendees;
  /**
   * True only until the first non-null registration info after a fresh start; false when state is
   * restored, so the form is not refilled from the model.
   */
  public boolean firstBind;

  /** 0-based index of attendee. */
  public int getIndex() {
    Bundle arguments = getArguments();
    // Missing arguments or a missing index key both give 0, the first attendee.
    return arguments != null ? arguments.getInt("index", 0) : 0;
  }

  /**
   * Attendee 0 goes back to the session page; attendee 2, for example, goes back to attendee 1.
   */
  @Override public Route getPreviousPage() {
    int index = getIndex();
    if (index == 0) {
      return ConferenceRoutes.conferenceSessionRoute(conferenceInfo);
    } else {
      return ConferenceRoutes.conferenceAtIndexRoute(conferenceInfo, index - 1);
    }
  }

  public Route getNextPage() {
    // Null until the observer has stored the attendee list, so Next or Not Known pressed earlier
    // does not navigate.
    if (attendees == null) return null;
    // With 3 attendees, index 1 leads to index 2, and index 2 gives nextIndex 3, which is not
    // below 3, so it leads to the conference route.
    int nextIndex = getIndex() + 1;
    if (nextIndex < attendees.getCount()) {
      return ConferenceRoutes.conferenceAtIndexRoute(conferenceInfo, nextIndex);
    } else {
      return ConferenceRoutes.conferenceRoute(conferenceInfo);
    }
  }

  @Override public void onActivityCreated(@Nullable Bundle savedInstanceState) {
    // The super call must come first, because it sets attendeeViewModel, which is read just below.
    super.onActivityCreated(savedInstanceState);
    conferenceInfo = getConferenceInfo();

    int index = getIndex();
    ConfRegViewModel model = attendeeViewModel;
    View root = Objects.requireNonNull(getView());
    Context context = root.getContext();
    ScrollView rootScroll = root.findViewById(R.id.conf_reg_attendee_scroll);

    // Add shadow at top of scroll view
    EdgeShadowDecoration shadowDecoration = ViewUtils.createEdgeShadowDecoration(context);
    shadowDecoration.topShadows = ViewUtils.getTopShadows(context);
    rootScroll.setItemDecoration(shadowDecoration);
    // Captured once, before the observer changes the padding, so later mode changes can restore
    // the layout's original top padding.
    int basePadTop = rootScroll.getPaddingTop();

    // Add margin decoration on fields
    LinearLayout rootLayout = root.findViewById(R.id.conf_reg_attendee_layout);
    rootLayout.setItemDecoration(ViewUtils.createItemDecoration(context));

    // Create form helper, add fields, setup validator for each field
    FormHelper helper = new FormHelper<>(rootScroll);

    // Each field pairs a view id with an Attendee getter and setter; the same ids are how
    // getValue, setValue and validate reach a field further down.
    helper.addField(R.id.conf_reg_attendee_first_name,
        FirstNameGetter.INSTANCE, FirstNameSetter.INSTANCE)
        .setRequired(true);

    helper.addField(R.id.conf_reg_attendee_last_name,
        LastNameGetter.INSTANCE, LastNameSetter.INSTANCE)
        .setRequired(true);

    helper.addField(R.id.conf_reg_attendee_email,
        EmailGetter.INSTANCE, EmailSetter.INSTANCE)
        .setErrorSpacingView(root.findViewById(R.id.conf_reg_attendee_email_error_spacing_1),
            root.findViewById(R.id.conf_reg_attendee_email_error_spacing_2))
        .setRequired(true)
        .setValidator(this::validateEmail);

    helper.addField(R.id.conf_reg_attendee_phone,
        PhoneGetter.INSTANCE, PhoneSetter.INSTANCE)
        .setRequired(true);

    helper.addField(R.id.conf_reg_attendee_company,
        RegInfoFieldGetter.INSTANCE, CompanySetter.INSTANCE)
        .setRequired(false);

    helper.addField(R.id.conf_reg_attendee_address_1,
        Address1Getter.INSTANCE, RegInfoAddressSetter.INSTANCE)
        .setRequired(true);

    helper.addField(R.id.conf_reg_attendee_address_2,
        Address2Getter.INSTANCE, Address2Setter.INSTANCE)
        .setRequired(false);

    helper.addField(R.id.conf_reg_attendee_city,
        CityGetter.INSTANCE, RegInfoCitySetter.INSTANCE)
        .setRequired(true);

    // State suggestions and validity both depend on the country field, read at call time rather
    // than captured when the field is set up.
    helper.addField(R.id.conf_reg_attendee_state,
        StateGetter.INSTANCE, StateSetter.INSTANCE)
        .setErrorSpacingView(root.findViewById(R.id.conf_reg_attendee_state_error_spacing_1),
            root.findViewById(R.id.conf_reg_attendee_state_error_spacing_2))
        .setRequired(true)
        .setSuggestionProvider(() ->
            model.getStateSuggestions(helper.getValue(R.id.conf_reg_attendee_country)))
        .setSuggestionListener(index2 -> {
          // Picking a state suggestion while the country is blank sets the country to United
          // States.
          if (ViewUtils.isBlank(helper.getValue(R.id.conf_reg_attendee_country))) {
            helper.setValue(R.id.conf_reg_attendee_country, "United States");
          }
        })
        .setValidator(stateCode -> !model.isValidState(stateCode,
                helper.getValue(R.id.conf_reg_attendee_country)) ?
            getString(R.string.conf_reg_invalid_state) : null);

    helper.addField(R.id.conf_reg_attendee_zip,
        ZipGetter.INSTANCE, ZipSetter.INSTANCE)
        .setRequired(true);

    // Country must be a key of RegionCodes.countryCodes, and each input here revalidates the state
    // field, because the state validator depends on the country.
    helper.addField(R.id.conf_reg_attendee_country,
        CountryGetter.INSTANCE, CountrySetter.INSTANCE)
        .setErrorSpacingView(root.findViewById(R.id.conf_reg_attendee_country_error_spacing_1),
            root.findViewById(R.id.conf_reg_attendee_country_error_spacing_2))
        .setRequired(true)
        .setSuggestionProvider(model::getCountrySuggestions)
        .setValidator(countryCode -> !RegionCodes.countryCodes.containsKey(countryCode.toString()) ?
            getString(R.string.conf_reg_invalid_country) : null)
        .addOnInputListener((i, s) -> helper.validate(R.id.conf_reg_attendee_state));

    // Save the validated attendee and go to the next page
    root.findViewById(R.id.conf_reg_attendee_next).setOnClickListener(v -> {
      // Nothing is saved and no navigation happens unless validation passes for the form.
      if (helper.validate(new OtherMandatoryMsgTask(this))) {
        Attendee newAttendee = (Attendee) helper.collect(new Attendee());
        // Only this path sets complete; Not Known and the toolbar store the attendee without
        // setting it.
        newAttendee.complete = true;
        model.setAttendeeInfo(index, newAttendee);
        navigate(getNextPage());
      }
    });

    // Skip over current (missing) details
    View notKnownButton = root.findViewById(R.id.conf_reg_attendee_not_known);
    // Stores whatever has been typed, even blank or invalid values, then moves forward in the same
    // way as Next.
    notKnownButton.setOnClickListener(v -> {
      // Save the details entered so far without validating them
      model.setAttendeeInfo(index, (Attendee) helper.collect(new Attendee()));
      navigate(getNextPage());
    });

    // Offset the shadow by the button's height including margins when its layout changes
    notKnownButton.addOnLayoutChangeListener(
        (v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> {
          ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
          // Height plus vertical margins, for example 48 + 8 + 8 = 72 px, becomes the top padding
          // of the shadow decoration.
          int naturalHeight = v.getHeight() + params.topMargin + params.bottomMargin;
          shadowDecoration.padding.top = naturalHeight;
        });

    ((Toolbar) root.findViewById(R.id.common_toolbar)).setNavigationOnClickListener(v -> {
      // Save details of current attendee and go to the previous page
      Attendee newAttendee = (Attendee) helper.collect(new Attendee());
      // Going back also saves the unvalidated form at this index, like Not Known but toward the
      // previous page.
      model.setAttendeeInfo(index, newAttendee);
      navigate(getPreviousPage());
    });

    TextView titleView = root.findViewById(R.id.conf_reg_attendee_title);

    // On a fresh start, the first bind of data copies data from [index] attendee into the form.
    firstBind = (savedInstanceState == null);

    // Runs for each non-null registration info emitted while this fragment is active; the
    // attendees set here is what getNextPage needs.
    model.getRegInfo().observe(this, regInfo -> {
      if (regInfo == null) return;
      attendees = regInfo;

      Attendee attendee = regInfo.getItem(index);
      // Only the first emission after a fresh start fills the form: with stored data if this index
      // has an attendee, otherwise with just the default country.
      if (firstBind) {
        firstBind = false;
        if (attendee != null) {
          // Restore previously entered attendee data
          helper.fill(attendee);
        } else {
          // Set a default country
          helper.setValue(R.id.conf_reg_attendee_country, "United States");
        }
      }

      // Set title
      int count = regInfo.getCount();
      // A single attendee gets a fixed title; otherwise the 1-based position and the count are
      // formatted, so index 1 of 3 gives args 2 and 3.
      if (count == 1) {
        titleView.setText(R.string.conf_reg_attendee_title_single);
      } else {
        Object args[] = new Object[] { index + 1, count };
        titleView.setText(getResources().getString(R.string.conf_reg_attendee_title, args));
      }

      // "Not Known" button is only shown in mode 1
      boolean firstAttendee = (regInfo.mode == 1);
      // Mode 1 shows Not Known and drops the top scroll padding; any other mode hides the button
      // and restores basePadTop.
      notKnownButton.setVisibility(firstAttendee ? View.VISIBLE : View.GONE);

      // Update scroll padding: no top padding in mode 1, else the original top padding.
      int padTop = firstAttendee ? 0 : basePadTop;
      rootScroll.setPadding(rootScroll.getPaddingLeft(), padTop,
          rootScroll.getPaddingRight(), rootScroll.getPaddingBottom());
    });
  }

  @Nullable @Override public View onCreateView(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    return inflater.inflate(R.layout.conf_reg_attendee, container, false);
  }

  /** Checks email address is valid, returning error message string if invalid else null. */
  public final String validateEmail(CharSequence email) {
    // The input is normalised through ViewUtils before it is matched against the Android email
    // pattern. A mismatch returns the localized error text, and a match returns null.
    email = ViewUtils.toStringOrEmpty(email);

    if (!PatternsCompat.EMAIL_ADDRESS.matcher(email).matches()) {
      return getString(R.string.conf_reg_invalid_email);
    }
    return null;
  }
}
