/*
 * Runs a sign-up form for first name, last name, email and phone, with a terms checkbox and a
 * policy text whose annotated links open URLs. The fields are prefilled from stored preferences
 * through SignUpViewModel.userProfile, and Submit passes the current values to
 * AlmostDailyInteractor.signUp on the io scheduler. The fragment reacts to the outcome only
 * through the interactor's sign-up state subject, exposed as signUpState. Its states toggle a
 * progress dialog, shake the offending field, show an error dialog, or on success replace this
 * screen with SignUpFinishFragment.
 */
package app.adg.signup;

import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.LiveDataReactiveStreams;
import androidx.lifecycle.ViewModelProvider;

import app.util.ViewUtils;
import app.ui.common.ConfirmDialog;
import app.interactors.AlmostDailyInteractor;
import app.player.PreferenceStore;
import app.ui.util.SpannedTextUtils;
import app.router.Route;
import app.router.Router;
import app.router.RouterViewModel;
import app.text.spans.RunnableClickSpan;

import com.elleto.android.R;
import com.elleto.grants.services.models.almost_daily_grants.AlmostDailySignUpState;
import com.elleto.grants.ui.AppRoutes;
import com.elleto.grants.ui.widget.LinearLayout;
import com.elleto.grants.ui.widget.ProgressDialog;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Completable;
import io.reactivex.Flowable;
import io.reactivex.schedulers.Schedulers;

import java.util.Objects;

public final class SignUpFragment extends Fragment {

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Fragment-scoped, so userProfile and signUpState outlive configuration changes.
        SignUpViewModel viewModel = new ViewModelProvider(this).get(SignUpViewModel.class);
        requireContext();
        View view = Objects.requireNonNull(getView());
        LinearLayout rootLayout = view.findViewById(R.id.adg_sign_up_layout);

        // LAYOUT_STABLE keeps the layout sized as if the system bars were shown, so it does not
        // jump when they appear or hide.
        rootLayout.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        rootLayout.setItemDecoration(ViewUtils.createItemDecoration(getContext()));
        EditText firstNameET = view.findViewById(R.id.adg_sign_up_first_name);
        EditText lastNameET = view.findViewById(R.id.adg_sign_up_last_name);
        EditText emailET = view.findViewById(R.id.adg_sign_up_email);
        // The phone field is never prefilled, because UserProfile carries only names and email.
        EditText phoneNumberET = view.findViewById(R.id.adg_sign_up_phone);
        // This observer is registered before the profile is posted at the end of
        // onActivityCreated(), so it receives that value.
        viewModel.userProfile.observe(this, profile -> {
            if (profile == null) {
                return;
            }
            // Do not load if the screen is recreated with an unchanged login state
            if (savedInstanceState != null) {
                // On first creation the fields are always filled. After recreation with loginState
                // true while still logged in, the fields are left as they are; after a login
                // change they are overwritten.
                if (savedInstanceState.getBoolean("loginState") == ViewUtils.isLoggedIn()) {
                    return;
                }
            }
            firstNameET.setText(profile.firstName);
            lastNameET.setText(profile.lastName);
            emailET.setText(profile.email);
        });

        TextView policyText = view.findViewById(R.id.policy_text);
        policyText.setMovementMethod(LinkMovementMethod.getInstance());
        // Each annotation keyed "link" in the string resource becomes a click span that opens its
        // value as a URL, and any other key maps to null. getContext() is read at click time.
        SpannedTextUtils.AnnotationMapper mapper = (annotation) -> {
            switch (annotation.getKey()) {
                case "link":
                    String link = annotation.getValue();
                    return new RunnableClickSpan(() -> ViewUtils.openUrl(getContext(),
                                                                          link));
            }
            return null;
        };
        CharSequence string = SpannedTextUtils.getAnnotatedText(view.getContext(),
                                                                R.string.terms_conditions_and_privacy_policy,
                                                                mapper);
        policyText.setText(string);
        Button submit = view.findViewById(R.id.adg_sign_up_submit);
        CheckBox policyCheckbox = view.findViewById(R.id.adg_sign_up_policy_checkbox);
        // The texts and the checkbox are read at tap time, and no checks happen here; the
        // Completable has no callbacks, so success or failure shows only through signUpState.
        submit.setOnClickListener((l) -> {
            String firstName = firstNameET.getText().toString();
            String lastName = lastNameET.getText().toString();
            String email = emailET.getText().toString();
            String phoneNumber = phoneNumberET.getText().toString();
            boolean acceptTerms = policyCheckbox.isChecked();

            AlmostDailyInteractor interactor = AlmostDailyInteractor.Holder.instance;
            // Deferred so that signUp() itself is called on the io thread rather than on the main
            // thread at tap time.
            Completable.defer(() -> interactor.signUp(firstName,
                                                     lastName,
                                                     email,
                                                     acceptTerms,
                                                     phoneNumber))
                    .subscribeOn(Schedulers.io())
                    .subscribe();
        });

        // Declining goes back through the router without calling the interactor.
        view.findViewById(R.id.adg_sign_up_no)
                .setOnClickListener(v -> {
                    RouterViewModel routerViewModel = RouterViewModel.forFragment(this);
                    routerViewModel.handleBack();
                });


        ProgressDialog.Helper progressHelper = new ProgressDialog.Helper(this);

        // Created once per ViewModel, so a recreated fragment observes the same LiveData; LATEST
        // keeps only the newest state if delivery lags.
        if (viewModel.signUpState == null) {
            Flowable<AlmostDailySignUpState> flowable = AlmostDailyInteractor.Holder.instance.signUpStateSubject
                    .toFlowable(BackpressureStrategy.LATEST);
            viewModel.signUpState = LiveDataReactiveStreams.fromPublisher(flowable);
        }

        viewModel.signUpState
                .observe(this,
                         (state) -> {
                             if (state != null) {
                                 // Progress follows every non-null state, including states that
                                 // carry errors.
                                 progressHelper.setVisible(state.isInProgress());
                                 if (state.getCredentialsError() != null) {
                                     // Ordinals map to widgets: 0 is the first name, 1 the last
                                     // name, 2 and 3 the email and 4 the policy text, and any
                                     // other value shakes nothing. The return below then skips the
                                     // error dialog and the success check for this state.
                                     switch (state.getCredentialsError().ordinal()) {
                                         case 0:
                                             firstNameET.startAnimation(AnimationUtils.loadAnimation(getContext(),
                                                                                                     R.anim.shake));
                                             break;
                                         case 1:
                                             lastNameET.startAnimation(AnimationUtils.loadAnimation(getContext(),
                                                                                                    R.anim.shake));
                                             break;
                                         case 2:
                                         case 3:
                                             emailET.startAnimation(AnimationUtils.loadAnimation(getContext(),
                                                                                                 R.anim.shake));
                                             break;
                                         case 4:
                                             policyText.startAnimation(AnimationUtils.loadAnimation(getContext(),
                                                                                                    R.anim.shake));
                                     }
                                     return;
                                 } else if (state.getErrorMessage() != null) {
                                     ConfirmDialog.showMessage(this,
                                                               state.getErrorMessage());
                                 }

                                 // On success the finish screen replaces this route, tagged with
                                 // the hub tag; without a router nothing happens.
                                 if (state.isSuccess()) {
                                     RouterViewModel routerViewModel = RouterViewModel.forFragment(this);
                                     Route route = new Route(SignUpFinishFragment.class);
                                     route.tags = new String[]{AppRoutes.hubTag};
                                     Router router = routerViewModel.router;
                                     if (router != null) {
                                         router.replace(route);
                                     }
                                 }
                             }
                         });

        // Posted on every call to onActivityCreated(); absent preferences become empty strings. The
        // saved-state check in the observer decides whether the fields are filled.
        viewModel.userProfile.postValue(new UserProfile(PreferenceStore.SingletonHolder.instance.prefs
                                                                .getString("user_first_name", ""),
                                                        PreferenceStore.SingletonHolder.instance.prefs
                                                                .getString("user_last_name", ""),
                                                        PreferenceStore.SingletonHolder.instance.prefs
                                                                .getString("user_email", ""))
        );
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_adg_signup,
                                container, false);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        // Read back in onActivityCreated() to detect a login change across recreation.
        outState.putBoolean("loginState", ViewUtils.isLoggedIn());
    }

}
