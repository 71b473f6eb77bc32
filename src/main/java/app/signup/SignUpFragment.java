/*
 * Sign-up screen with an optionally styled title and description, inputs for first name, last
 * name, email and phone, and a policy checkbox whose text carries clickable links. On submit it
 * checks, in order, the first name, the last name, the email format and then the checkbox, and it
 * shakes the first one that fails. Once all checks pass, it asks SignUpViewModel to sign up in the
 * way the "action" argument selects. The view model's result drives a progress dialog and error
 * messages. Once a result has loaded, the screen either pushes the "nextRoute" argument or goes
 * back.
 */
package app.signup;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import app.router.Route;
import app.router.Router;
import app.router.RouterViewModel;
import app.text.spans.RunnableClickSpan;
import app.ui.common.ConfirmDialog;
import app.ui.util.SpannedTextUtils;
import app.util.ViewUtils;

import com.elleto.android.R;
import com.elleto.grants.ui.widget.LinearLayout;
import com.elleto.grants.ui.widget.ProgressDialog;

import java.util.Objects;

public class SignUpFragment extends Fragment {
    /**
     * Loaded lazily on first use and then shared by every shake, for input fields and for the
     * policy text alike.
     */
    public Animation shakeAnimation;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Context context = Objects.requireNonNull(getContext());
        View root = Objects.requireNonNull(getView());
        RouterViewModel routerViewModel = RouterViewModel.forFragment(this);
        SignUpViewModel viewModel = new ViewModelProvider(this).get(SignUpViewModel.class);
        Bundle arguments = getArguments();
        // A style resource id; 0, including when there are no arguments, keeps the layout's own
        // title and description.
        int style = arguments != null ? arguments.getInt("style", 0) : 0;
        if (style != 0) {
            TextView formTitle = (TextView) root.findViewById(R.id.sign_up_form_title);
            TextView formDesc = (TextView) root.findViewById(R.id.sign_up_form_desc);
            // Index 1 of the SignUpForm attributes fills the title and index 0 fills the
            // description.
            TypedArray array = context.obtainStyledAttributes(style, R.styleable.SignUpForm);
            formTitle.setText(array.getString(1));
            formDesc.setText(array.getString(0));
            // The TypedArray is recycled once both strings have been read.
            array.recycle();
        }
        ((LinearLayout) root.findViewById(R.id.sign_up_form_layout)).setItemDecoration(ViewUtils.createItemDecoration(context));
        // "No thanks" routes back without submitting anything.
        root.findViewById(R.id.sign_up_form_no_thanks).setOnClickListener(view -> routerViewModel.handleBack());
        EditText firstName = (EditText) root.findViewById(R.id.sign_up_form_first_name);
        EditText lastName = (EditText) root.findViewById(R.id.sign_up_form_last_name);
        EditText email = (EditText) root.findViewById(R.id.sign_up_form_email);
        EditText phone = (EditText) root.findViewById(R.id.sign_up_form_phone);
        TextView policyText = (TextView) root.findViewById(R.id.policy_text);
        policyText.setMovementMethod(LinkMovementMethod.getInstance());
        // Turns "link" annotations of the policy text into clickable spans that open their value
        SpannedTextUtils.AnnotationMapper annotationMapper = annotation -> {
            String key = annotation.getKey();
            // Annotations with any other key get no span.
            if (!key.equals("link")) {
                return null;
            }
            String value = annotation.getValue();
            // The annotation's value is the URL, and the context is looked up at click time.
            return new RunnableClickSpan(() -> ViewUtils.openUrl(getContext(), value));
        };
        policyText.setText(SpannedTextUtils.getAnnotatedText(root.getContext(), R.string.terms_conditions_and_privacy_policy, annotationMapper));
        CheckBox policyCheckbox = (CheckBox) root.findViewById(R.id.sign_up_policy_checkbox);
        root.findViewById(R.id.sign_up_form_submit).setOnClickListener(view -> {
            // The texts are read fresh on each tap.
            String firstNameText = ViewUtils.toStringOrEmpty(firstName.getText());
            String lastNameText = ViewUtils.toStringOrEmpty(lastName.getText());
            String emailText = ViewUtils.toStringOrEmpty(email.getText());
            String phoneText = ViewUtils.toStringOrEmpty(phone.getText());
            // Checks stop at the first failure, so only one field is flagged per tap.
            if (ViewUtils.isEmpty(firstNameText)) {
                showFieldError(firstName);
                return;
            }
            if (ViewUtils.isEmpty(lastNameText)) {
                showFieldError(lastName);
                return;
            }
            // The email must be non-empty and must match the platform email pattern; the phone is
            // not checked at all.
            if (!ViewUtils.isEmpty(emailText) && Patterns.EMAIL_ADDRESS.matcher(emailText).matches()) {
                if (!policyCheckbox.isChecked()) {
                    // An unchecked policy only shakes its text; there is no scrolling or focusing.
                    if (this.shakeAnimation == null) {
                        this.shakeAnimation = AnimationUtils.loadAnimation(policyText.getContext(), R.anim.shake);
                    }
                    policyText.startAnimation(this.shakeAnimation);
                    return;
                }
                // action 1 signs up with the articleId argument, or Long.MIN_VALUE when it is
                // absent, and action 2 signs up with 0; any other value, including a missing
                // action, sends nothing.
                int action = 0;
                Bundle arguments2 = getArguments();
                if (arguments2 != null) {
                    action = arguments2.getInt("action", 0);
                }
                if (action != 1) {
                    if (action == 2) {
                        viewModel.signUp(0L, firstNameText, lastNameText, emailText, phoneText);
                    }
                } else {
                    Bundle arguments3 = getArguments();
                    viewModel.signUp(arguments3 != null ? arguments3.getLong("articleId", Long.MIN_VALUE) : Long.MIN_VALUE, firstNameText, lastNameText, emailText, phoneText);
                }
                // Returning here means the email error below is reached only when the email check
                // fails.
                return;
            }
            showFieldError(email);
        });
        ProgressDialog.Helper progressHelper = new ProgressDialog.Helper(this);
        viewModel.result.observe(this, resource -> {
            // A null resource hides the progress dialog rather than being skipped.
            progressHelper.setVisible(resource != null && resource.loading);
            // A resource with an id shows its message, and the loaded branch below still runs for
            // the same resource.
            if (resource != null && resource.hasId()) {
                ConfirmDialog.showMessageIfValid(this, resource);
            }
            if (resource != null && resource.isLoaded()) {
                Bundle arguments2 = getArguments();
                // A parcelable Route argument, when one is given, replaces going back once the
                // result has loaded.
                Route nextRoute = (Route) (arguments2 != null ? arguments2.getParcelable("nextRoute") : null);
                if (nextRoute != null) {
                    Router router = routerViewModel.router;
                    // Nothing is pushed when the router view model holds no router.
                    if (router != null) {
                        router.push(nextRoute);
                    }
                } else {
                    routerViewModel.handleBack();
                }
            }
        });
    }

    /**
     * Shakes the field, scrolls its nearest ScrollView ancestor to it with a 16dp offset, then
     * focuses it with the caret at the end of the text.
     */
    public final void showFieldError(EditText field) {
        if (this.shakeAnimation == null) {
            this.shakeAnimation = AnimationUtils.loadAnimation(field.getContext(), R.anim.shake);
        }
        field.startAnimation(this.shakeAnimation);
        int offset = (int) ViewUtils.dpToPx(field, 16.0F);
        // Find the nearest enclosing ScrollView, if any
        ViewParent parent = field.getParent();
        ScrollView scrollView;
        while (true) {
            if (parent == null) {
                scrollView = null;
                break;
            }
            if (parent instanceof ScrollView) {
                scrollView = (ScrollView) parent;
                break;
            }
            parent = parent.getParent();
        }
        // Without a ScrollView ancestor, the field is only shaken and focused.
        if (scrollView != null) {
            ViewUtils.scrollToView(scrollView, field, offset, false);
        }
        field.requestFocus();
        // The caret goes after the last character, for example at position 5 for "hello".
        field.setSelection(field.length());
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.sign_up_form, container, false);
    }
}
