package app.conference.register;

import android.content.Context;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import app.data.model.ItemList;
import app.ui.conferences.ConferenceRoutes;
import app.text.spans.LeadingTextSpan;
import app.text.spans.LinkColorSpan;
import app.text.spans.RunnableClickSpan;
import app.ui.util.SpannedTextUtils;
import app.router.Route;
import widget.shadow.EdgeShadowDecoration;

import app.util.ViewUtils;

import com.elleto.android.R;
import com.elleto.grants.ui.widget.LinearLayout;
import com.elleto.grants.ui.widget.ScrollView;

import java.util.Objects;

/** Screen showing the registration policy list and footer before moving on to payment. */
public class ConfirmFragment extends BaseRegistrationFragment {
  public ConfRegSelection conferenceInfo;
  /** Attendees entered so far. */
  public ItemList attendees;

  /**
   * Back goes to the last attendee: a count of 3 gives index 2; before the list arrives it falls
   * back to index 0.
   */
  @Override public Route getPreviousPage() {
    // Go back to the last attendee
    int index = (attendees != null) ? (attendees.getCount() - 1) : 0;
    return ConferenceRoutes.conferenceAtIndexRoute(conferenceInfo, index);
  }

  @Nullable @Override public View onCreateView(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    return inflater.inflate(R.layout.conf_reg_confirm, container, false);
  }

  @Override public void onActivityCreated(@Nullable Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    conferenceInfo = getConferenceInfo();
    ConfRegViewModel model = attendeeViewModel;
    View root = Objects.requireNonNull(getView());
    Context context = root.getContext();

    // Add shadow at top of scrollView
    ScrollView rootScroll = root.findViewById(R.id.conf_reg_confirm_scroll);
    EdgeShadowDecoration shadowDecoration = ViewUtils.createEdgeShadowDecoration(context);
    shadowDecoration.topShadows = ViewUtils.getTopShadows(context);
    rootScroll.setItemDecoration(shadowDecoration);

    // Add margin decoration on fields
    LinearLayout rootLayout = root.findViewById(R.id.conf_reg_confirm_layout);
    rootLayout.setItemDecoration(ViewUtils.createItemDecoration(context));

    Context c = root.getContext();

    // Add text spans for each policy item
    View policyItem = root.findViewById(R.id.conf_reg_confirm_policy);
    ViewGroup parent = (ViewGroup) policyItem.getParent();
    // The header's position is the base; each policy item is inserted after the previously
    // inserted one.
    int policyIndex = parent.indexOfChild(policyItem);

    // Leading span with a middle-dot bullet.
    LeadingTextSpan leadingSpan = new LeadingTextSpan(
        (int) ViewUtils.dpToPx(c, 15.0F), "\u00B7");

    // Dynamically add all items in array list after header item position
    LayoutInflater layoutInflater = LayoutInflater.from(c);
    String policyList[] = c.getResources()
        .getStringArray(R.array.conf_reg_confirm_policy_list);
    for (String text : policyList) {
      SpannableString span = new SpannableString(text);
      // One span instance is shared by every item and covers each item's full text.
      span.setSpan(leadingSpan, 0, span.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

      // Bind span to new view, and add view to parent after index - that increases each time.
      TextView textView = (TextView) layoutInflater
          .inflate(R.layout.conf_reg_confirm_policy_item, parent, false);
      textView.setText(span);
      // Pre-increment keeps array order: a header at 4 puts three items at 5, 6 and 7.
      parent.addView(textView, ++policyIndex, textView.getLayoutParams());
    }

    // Add email and phone links to the footer text.
    TextView footerView = root.findViewById(R.id.conf_reg_confirm_footer);
    // Without LinkMovementMethod the click spans in the footer would not receive taps.
    footerView.setMovementMethod(LinkMovementMethod.getInstance());
    CharSequence footerText = SpannedTextUtils.getAnnotatedViewText(root,
        R.string.conf_reg_confirm_footer, annotation -> {
          String value = annotation.getValue();
          // Annotations with any other key get no span, so their text shows plainly.
          switch (annotation.getKey()) {
            case "email":
              return new RunnableClickSpan(() -> ViewUtils.sendEmail(this, value));
            case "phone":
              return new RunnableClickSpan(() -> ViewUtils.dialPhone(getContext(), value));
            case "link-color":
              return new LinkColorSpan();
          }
          return null;
        });
    footerView.setText(footerText);

    // Payment button moves user on to next page
    root.findViewById(R.id.conf_reg_confirm_payment)
        .setOnClickListener(v -> {
          navigate(ConferenceRoutes.conferenceScheduleRoute(conferenceInfo));
        });

    // Press back button
    ((Toolbar) root.findViewById(R.id.common_toolbar))
        .setNavigationOnClickListener(v -> navigate(getPreviousPage()));

    // The list is kept only so the back target can point at the last attendee.
    model.getRegInfo().observe(this, regInfo -> {
      if (regInfo == null) return;
      attendees = regInfo;
    });

  }

}
