package app.profile;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.LiveDataReactiveStreams;
import androidx.lifecycle.ViewModelProvider;

import app.data.entity.Resource;
import app.interactors.ProfileInteractor;
import app.interactors.ProfileInteractor.ProfileHolder;
import app.router.RouterViewModel;
import app.ui.common.ConfirmDialog;
import widget.shadow.EdgeShadowDecoration;

import app.util.ViewUtils;

import com.elleto.android.R;
import com.elleto.grants.ui.widget.ProgressDialog;
import com.elleto.grants.ui.widget.ScrollView;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.schedulers.Schedulers;

import java.util.Objects;

/**
 A fragment that displays user's profile information
 and allows to log out of the app
 */
public class ProfileFragment extends Fragment {

	public ProfileViewModel viewModel;

	public TextView nameView;
	public TextView emailView;
	public TextView companyView;
	public TextView subscriptionView;
    public View companyLayout;
    public View subscriptionLayout;

	// inflates the profile layout
	@Override
	public View onCreateView(@NonNull final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_profile, container, false);
	}

	// sets up the views once the fragment's view exists
	@Override
	public void onActivityCreated(@Nullable final Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		final Context context = requireContext();
		final View view = Objects.requireNonNull(getView());

		// get viewModels
		viewModel = new ViewModelProvider(this).get(ProfileViewModel.class);
		final RouterViewModel routerViewModel = RouterViewModel.forFragment(this);

		// set up toolbar
		final Toolbar toolbar = view.findViewById(R.id.profile_toolbar);
		toolbar.setNavigationOnClickListener(v -> routerViewModel.handleBack());

		// set up a scroll view decoration to display shadows
		final ScrollView scrollView = view.findViewById(R.id.scroll_view_profile);
		final EdgeShadowDecoration decoration = ViewUtils.createEdgeShadowDecoration(context);
		decoration.topShadows = ViewUtils.getTopShadows(context);
		scrollView.setItemDecoration(decoration);

        // get views
        nameView = view.findViewById(R.id.profile_title_name);
        emailView = view.findViewById(R.id.profile_title_email);
        companyView = view.findViewById(R.id.profile_company_value);
        subscriptionView = view.findViewById(R.id.profile_subscription_value);
        companyLayout = view.findViewById(R.id.profile_company_layout);
        subscriptionLayout = view.findViewById(R.id.profile_subscription_layout);

		// start loading the profile, if it isn't loading yet
		final ProfileViewModel profileViewModel = viewModel;
		// The profile LiveData lives on the view model and is built only once, so a recreated
		// fragment re-observes the same stream instead of loading again.
		if (profileViewModel.profile == null) {
			final ProfileInteractor interactor = ProfileHolder.instance;
			// defer postpones loadProfile until the stream is subscribed, not when it is built
			// here.
			final Flowable profileFlowable = Flowable.defer(() -> ProfileViewModel.loadProfile(interactor))
					.subscribeOn(Schedulers.io());
			profileViewModel.profile = LiveDataReactiveStreams.fromPublisher(profileFlowable);
		}

		// populate fields with the profile
		profileViewModel.profile.observe(this, profile -> {
            // An all-empty MediaInfo (every field null and timestamp 0) is ignored, so the views
            // keep their previous text.
            if (profile == null || (profile.first == null && profile.second == null
                    && profile.third == null && profile.timestamp == 0L)) return;
            nameView.setText(profile.first);
            emailView.setText(profile.second);
            companyView.setText(profile.third);
            // The date is formatted even when timestamp is 0. The row is hidden below in that
            // case.
            subscriptionView.setText(getResources().getString(R.string.profile_subscription_format, ViewUtils.formatDate("MMMM yyyy", profile.timestamp)));

            // Only null hides the company row. An empty string still shows it.
            if (profile.third == null)
                companyLayout.setVisibility(View.GONE);
            else
                companyLayout.setVisibility(View.VISIBLE);

            if (profile.timestamp == 0)
                subscriptionLayout.setVisibility(View.GONE);
            else
                subscriptionLayout.setVisibility(View.VISIBLE);

            // set up a listener on the password layout,
            // that will open the change password url
            // when clicked
            final View passwordLayout = view.findViewById(R.id.profile_change_password_layout);
            // This listener is re-set on every emission, so it uses the latest fourth. A null or
            // empty link does nothing. A view keeps only the last click listener set, and the
            // listener at the end of setup targets the same view.
            passwordLayout.setOnClickListener(v -> {
                if (! TextUtils.isEmpty(profile.fourth)) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(profile.fourth)));
                }
            });
        });

		// attach progress dialog to the fragment
		final ProgressDialog.Helper dialogHelper = new ProgressDialog.Helper(this);

		if (viewModel == null) {
			throw null;
		}

		// and notify it whenever the loading state changes
		final Flowable<Resource> logoutFlowable = ProfileHolder.instance.state.toFlowable(BackpressureStrategy.LATEST);
		// LATEST keeps only the newest logout state while the observer is behind.
		LiveDataReactiveStreams.<Resource>fromPublisher(logoutFlowable).observe(this, resource -> {
			if (resource == null) return;
			// The progress dialog is shown exactly while resource.loading is true.
			dialogHelper.setVisible(resource.loading);
            // At most one branch runs per emission, checked in this order: a warning, then network
            // error, then any resource with an id.
            if (resource.type == Resource.TYPE_WARNING) {
                ConfirmDialog.showIfNewer(this, resource);
            } else if (resource.isNetworkError()) {
                routerViewModel.showSnackbar(resource.getErrorMessage(), null);
            } else if (resource.hasId()) {
                ConfirmDialog.showMessageIfValid(this, resource);
            }
		});

		// set a click listener on logout button
        final View logoutButton = view.findViewById(R.id.profile_logout_layout);
        // The dialog performs no logout itself. LogoutConfirmListener logs out only when which is
        // 0.
        logoutButton.setOnClickListener(v ->
                new ConfirmDialog(
                        getContext(),
                        getResources().getString(R.string.logout_alert_msg),
                        (byte) 2,
                        getResources().getString(R.string.logout_button),
                        getResources().getString(R.string.cancel_alert_button),
                        new LogoutConfirmListener(this)).show());

        // set up a listener on the password layout,
        // that will open the forgot password page
        // when clicked
        final View passwordLayout = view.findViewById(R.id.profile_change_password_layout);
        passwordLayout.setOnClickListener(v ->
                ViewUtils.openUrl(getContext(), "https://www.newsletter.example/info/forgotpw.cfm"));
	}

}
