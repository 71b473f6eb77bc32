/*
 * Holds the shared registration state as an ItemList in regInfoData. Every change clones the
 * current value, edits the clone and sets it, so observers always receive a new object and older
 * snapshots stay as they were. It also carries the payment status, state and country suggestion
 * lists built once on first request, and the United States rules for validating states.
 */
package app.conference.register;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import androidx.lifecycle.ViewModel;

import app.data.entity.Resource;
import app.data.model.Attendee;
import app.data.model.ItemList;
import app.ui.text.FormattedText;
import geo.codes.RegionCodes;

import app.util.ViewUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class ConfRegViewModel extends ViewModel {

  public final MutableLiveData<ItemList> regInfoData
      = new MutableLiveData<>();

  public final MutableLiveData<Resource> paymentStatus
      = new MutableLiveData<>();

  public List<FormattedText> stateSuggestions;
  public List<FormattedText> countrySuggestions;

  @NonNull
  public final ItemList getCurrentRegInfo() {
    ItemList val = getRegInfo().getValue();
    // Throws if regInfoData was set to null directly; otherwise getRegInfo guarantees a value.
    return Objects.requireNonNull(val);
  }

  /**
   * Pads the attendee list with nulls up to index. For example, index 3 on a list of size 1 adds
   * three nulls, then replaces the last. If this changes which attendee findSelected returns,
   * compared by identity, copying that attendee's details is switched off.
   */
  public void setAttendeeInfo(int index, Attendee a) {
    ItemList regInfo = getCurrentRegInfo().clone();

    Attendee oldSelected = regInfo.findSelected();

    // The clone gets a new list instead of writing into the one it already holds.
    List<Attendee> items = new ArrayList<>(regInfo.items);

    while (items.size() <= index) {
      items.add(null);
    }

    items.set(index, a);

    regInfo.items = items;

    Attendee newSelected = regInfo.findSelected();
    if (newSelected != oldSelected) {
      regInfo.enabled = false;
    }

    regInfoData.setValue(regInfo);
  }

  public void adjustAttendeeCount(int delta) {
    ItemList regInfo = getCurrentRegInfo();

    // Clamps the count to 1 to 10. For example, 1 with a delta of −1 gives min(10, 0) = 0 and then
    // max(1, 0) = 1, which matches the current count, so nothing is published.
    int newCount = Math.min(10, regInfo.count + delta);
    newCount = Math.max(1, newCount);

    if (regInfo.count != newCount) {
      regInfo = regInfo.clone();
      regInfo.count = newCount;

      regInfoData.setValue(regInfo);
    }
  }

  public void selectOption(int mode) {
    // Only modes 1 and 2 are accepted; any other value is ignored.
    if (mode != 1 && mode != 2) return;

    ItemList regInfo = getCurrentRegInfo();
    if (regInfo.mode != mode) {
      regInfo = regInfo.clone();
      regInfo.mode = mode;

      regInfoData.setValue(regInfo);
    }
  }

  @Nullable
  public Attendee applyAttendeeInfo(boolean enabled) {
    ItemList regInfo = getCurrentRegInfo();
    // Returns null without publishing when the flag already has the requested value.
    if (regInfo.enabled == enabled) return null;

    Attendee attendee = regInfo.findSelected();

    regInfo = regInfo.clone();
    // Enabled stays false when there is no selected attendee, even if true was requested.
    regInfo.enabled = (attendee != null && enabled);

    regInfoData.setValue(regInfo);

    return (enabled) ? attendee : null;
  }

  public static boolean isUnitedStates(CharSequence country) {
    // Compares length first, then matches case-insensitively. "united states" matches, while null
    // and "United States of America" do not.
    int length = (country != null) ? country.length() : 0;
    if (length != "United States".length()) return false;

    return ViewUtils.regionMatches(country, true, 0,
        "United States", 0, length);
  }

  public static List<FormattedText> toSortedList(Map<String, String> codes) {
    List<FormattedText> arr = new ArrayList<>();

    for (Map.Entry<String, String> entry : codes.entrySet()) {
      arr.add(new FormattedText(entry.getKey(), entry.getValue()));
    }

    // Sorts by each item's text, ignoring case.
    Collections.sort(arr, (a, b) -> a.text.compareToIgnoreCase(b.text));

    return arr;
  }

  public List<FormattedText> getStateSuggestions(CharSequence country) {
    // An empty country also gets the state list, which matches the payment form's default of
    // United States.
    if (ViewUtils.isEmpty(country) || isUnitedStates(country)) {
      if (stateSuggestions == null) {
        stateSuggestions = toSortedList(geo.codes.RegionCodes.stateCodes);
      }

      return stateSuggestions;
    }

    // Any other country gets an empty list.
    return Collections.emptyList();
  }

  public boolean isValidState(CharSequence state, CharSequence country) {
    // Outside the United States, every state is accepted.
    return !isUnitedStates(country)
        || RegionCodes.stateCodes.containsKey(state.toString());
  }

  public List<FormattedText> getCountrySuggestions() {
    if (countrySuggestions == null) {
      countrySuggestions = toSortedList(geo.codes.RegionCodes.countryCodes);
    }

    return countrySuggestions;
  }

  public LiveData<ItemList> getRegInfo() {
    if (regInfoData.getValue() == null) {
      // Seeds an empty registration so every caller and observer starts with a non-null value.
      regInfoData.setValue(new ItemList());
    }

    return regInfoData;
  }
}
