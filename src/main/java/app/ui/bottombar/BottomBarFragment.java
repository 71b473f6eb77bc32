/*
 * Hosts the bottom bar. On tablets it binds the tab strip to the activity-scoped MainTabsViewModel
 * and router through TabBarController. On every device it shows a login button that starts
 * LoginActivity for a result, and it hides that button (plus the two shadows on phones) while the
 * shared isLoggedIn LiveData is true. A RESULT_OK from login makes onActivityResult edit the
 * activity's router directly: registration routes leave the back stack first, then saved states
 * are pruned against the shortened stack.
 */
package app.ui.bottombar;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import app.conference.register.BaseRegistrationFragment;
import app.main.BaseMainActivity;
import app.main.MainTabsViewModel;
import app.main.TabBarController;
import app.router.FragmentKey;
import app.router.Route;
import app.router.Router;

import app.util.ViewUtils;

import com.elleto.android.R;
import com.elleto.grants.ui.login.LoginActivity;
import com.elleto.grants.ui.main.LoggedInLiveData;

import java.util.Iterator;
import java.util.Objects;

public class BottomBarFragment extends Fragment
{

	private static final int LOGIN_REQUEST = 1000;

	@Override
	public void onActivityCreated(@Nullable final Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		// Fails fast unless the host is a BaseMainActivity, because its router and its
		// ViewModelStore are used below.
		BaseMainActivity activity = Objects.requireNonNull((BaseMainActivity) getActivity());
		View view = Objects.requireNonNull(getView());

		boolean isTablet = ViewUtils.isTablet(view.getContext());
		if (isTablet)
		{
			ViewGroup tabs = view.findViewById(R.id.bottom_bar_tabs);
			// Scoped to the activity, so the tab bar and the login observer below get the same
			// MainTabsViewModel instance.
			MainTabsViewModel viewModel = new ViewModelProvider(activity)
					.get(MainTabsViewModel.class);
			TabBarController.bind(this, viewModel, tabs, activity.router);
		}

		View loginButton = view.findViewById(R.id.bottom_bar_login);
		View[] shadows = {view.findViewById(R.id.bottom_bar_shadow_1),
				view.findViewById(R.id.bottom_bar_shadow_2)};
		// getContext() is read at click time and may be null once the fragment is detached; the
		// click then does nothing.
		loginButton.setOnClickListener(v -> {
			Context context = getContext();
			if (context != null)
			{
				startActivityForResult(LoginActivity.createLoginIntent(context, true), LOGIN_REQUEST);
			}
		});

		MainTabsViewModel viewModel = new ViewModelProvider(activity)
				.get(MainTabsViewModel.class);
		// The logged-in flag is created once per view model, so a recreated fragment observes the same
		// LiveData.
		if (viewModel.isLoggedIn == null)
		{
			viewModel.isLoggedIn = new LoggedInLiveData(viewModel);
		}

		// Hide the login button (and on phones its shadows) while the flag is set
		viewModel.isLoggedIn.observe(this, isLoggedIn -> {
			if (isLoggedIn != null)
			{
				// A null value leaves the views unchanged.
				int visible = isLoggedIn ? View.GONE : View.VISIBLE;
				loginButton.setVisibility(visible);

				if (!isTablet)
				{
					for (View shadow : shadows)
					{
						shadow.setVisibility(visible);
					}
				}
			}
		});
	}

	@Override
	public void onActivityResult(final int requestCode, final int resultCode, final Intent data)
	{
		if (requestCode == LOGIN_REQUEST)
		{
			if (resultCode == Activity.RESULT_OK)
			{
				BaseMainActivity activity = Objects.requireNonNull((BaseMainActivity) getActivity());
				Router router = activity.router;
				// remove login pages
				int count = router.backStack.size();
				// Walks backwards so that remove(i) only shifts entries already visited; e.g. with
				// three entries where indexes 2 and 1 match, removing 2 and then 1 leaves index 0
				// in place.
				for (int i = count - 1; i >= 0; i--)
				{
					if (isLoginItem(router.backStack.get(i).route))
					{
						router.backStack.remove(i);
					}
				}
				// drop saved states of keys no longer in the back stack
				Iterator<FragmentKey> iterator = router.savedStates.keySet().iterator();
				while (iterator.hasNext())
				{
					FragmentKey key = iterator.next();
					if (!router.isInBackStack(key))
					{
						iterator.remove();
					}
				}
			}
		}
	}

	/**
	 * Matches both the base registration fragment by class name and any subclass of it, so every
	 * registration screen counts as a login page; route and its fragmentKey must be non-null.
	 */
	public static boolean isLoginItem(final Route route)
	{
		FragmentKey fragmentKey = route.fragmentKey;
		return Objects.equals(fragmentKey.className, BaseRegistrationFragment.class.getName()) ||
				BaseRegistrationFragment.class.isAssignableFrom(fragmentKey.getFragmentClass());
	}

	@Nullable
	@Override
	public View onCreateView(@NonNull final LayoutInflater inflater, @Nullable final ViewGroup container,
	                         @Nullable final Bundle savedInstanceState)
	{
		return inflater.inflate(R.layout.bottom_bar, container, false);
	}
}
