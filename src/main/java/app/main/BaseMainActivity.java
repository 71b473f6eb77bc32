/*
 * Base main-screen activity built around a Router that fills main_content and whose state survives
 * restarts as a parcelable. onCreate restores that state from the saved bundle or the launch
 * intent. Without it, onCreate rebuilds an issues-then-article back stack from the saved
 * NavigationState. It also wires tab selection, switches push topics by login state and opens
 * notification routes. onSaveInstanceState writes the router state and records the open article.
 * applyTheme relaunches a themed subclass carrying the same state, and onStart and onStop lend the
 * router to RouterViewModel while the activity is visible.
 */
package app.main;

import android.app.ActivityOptions;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import app.logging.Logger;
import app.util.ViewUtils;

import app.ui.BaseActivity;
import app.article.ArticleGroup;
import app.article.ArticlePagerFragment;
import app.article.BaseArticleGroup;
import app.data.model.LongValue;
import app.ui.common.ConfirmDialog;
import app.interactors.NavigationState;
import app.ui.bottombar.BottomBarRoutes;
import app.player.MusicPlayerController;
import app.router.Route;
import app.router.Router;
import app.router.RouterViewModel;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.firebase.messaging.FirebaseMessaging;
import com.elleto.android.R;
import com.elleto.grants.data.entities.ThemeInfo;
import com.elleto.grants.ui.AppRoutes;
import com.elleto.grants.ui.main.MainActivityDark;
import com.elleto.grants.ui.main.MainActivityLight;
import com.elleto.grants.ui.main.MainActivitySepia;
import com.elleto.grants.ui.main.LoggedInLiveData;
import com.elleto.grants.utils.GrantsApplication;

import java.util.ArrayList;

public abstract class BaseMainActivity extends BaseActivity {

	/**
	 * One key serves both the saved-instance bundle and the relaunch intent built in applyTheme.
	 */
	static private final String EXTRA_ROUTER = "router";

	public Router router;
	public View sideBar;
	public View sideBarShadow;
	public View mainContent;
	public ViewGroup.LayoutParams mainContentLayoutParams;
	public RouterViewModel routerViewModel;

	/**
	 * True from onResume until onStop; onNewIntent reads it before pushing notification routes.
	 */
	public boolean resumed = false;

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (ViewUtils.isTablet(this)) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		setContentView(R.layout.main);

		boolean isNotificationOpen = getIntent().getBooleanExtra("NOTIFICATION_EXTRA", false);

		String dialogText = getIntent().getStringExtra("body");
		// Long.MIN_VALUE is the default when the extra is absent; it is passed to podcastRoute
		// without a check.
		long podcastId = getIntent().getLongExtra("PODCAST_ID_EXTRA", Long.MIN_VALUE);

		MainTabsViewModel globalViewModel = new ViewModelProvider(this).get(MainTabsViewModel.class);

		if (isNotificationOpen) {
			// Cleared before the restore step below reads the same holder, so a notification
			// launch does not rebuild the saved article stack.
			NavigationState.NavigationStateHolder.instance.clear();
		}

		Parcelable routerState;
		// The saved bundle takes precedence over the intent extra, which is what a theme relaunch
		// supplies; with neither, the router starts from null.
		if (savedInstanceState != null) {
			routerState = savedInstanceState.getParcelable(EXTRA_ROUTER);
		} else if (getIntent().hasExtra(EXTRA_ROUTER)) {
			routerState = getIntent().getParcelableExtra(EXTRA_ROUTER);
		} else {
			routerState = null;
		}

		router = new Router(this, R.id.main_content, routerState);

		//restore saved navigation state if possible
		if (routerState == null) {
			// Only without router state: the stack becomes issues, then the saved article. Each
			// entry records the route before it, so with an empty stack the issues entry has a
			// null predecessor and the article entry points to issues.
			LongValue state = NavigationState.NavigationStateHolder.instance.getState();
			if (state != null) {
				Route[] routes = new Route[2];
				routes[0] = AppRoutes.issuesRoute();
				long articleId = state.value;
				String tag = AppRoutes.issuesTag;
				routes[1] = AppRoutes.articleRouteWithGroup(ArticleGroup.fromId(articleId), articleId, false, tag);
				Route previousRoute;
				if (router.backStack.size() != 0) {
					ArrayList<Router.Entry> entries = router.backStack;
					previousRoute = entries.get(entries.size() - 1).route;
				} else {
					previousRoute = null;
				}
				for (Route route : routes) {
					Logger.info("Router", "push " + route);
					router.backStack.add(new Router.Entry(route, null, previousRoute));
					previousRoute = route;
				}
			}
		}

		// Every route change re-selects the matching tab in the shared view model.
		router.currentRoute.observe(this, globalViewModel::selectTab);

		router.host = BottomBarRoutes.createRoute();
		routerViewModel = new ViewModelProvider(this).get(RouterViewModel.class);

		sideBar = findViewById(R.id.main_side_bar);
		sideBarShadow = findViewById(R.id.main_side_bar_shadow);
		mainContent = findViewById(R.id.main_content);
		mainContentLayoutParams = mainContent.getLayoutParams();

		//tabs container may be absent in some layouts
		ViewGroup tabsContainer = findViewById(R.id.main_side_bar_tabs);
		if (tabsContainer != null) {
			TabBarController.bind(this, globalViewModel, tabsContainer, router);
		}

		// Created only once per view model, so a recreated activity observes the same LiveData.
		if (globalViewModel.isLoggedIn == null) {
			globalViewModel.isLoggedIn = new LoggedInLiveData(globalViewModel);
		}
		// Null values are ignored. False subscribes to the guest topic and leaves subscriber; true
		// does the reverse.
		globalViewModel.isLoggedIn.observe(this, isLoggedIn -> {
			if (isLoggedIn != null) {
				if (!isLoggedIn) {
					FirebaseMessaging.getInstance().subscribeToTopic("guest");
					FirebaseMessaging.getInstance().unsubscribeFromTopic("subscriber");
				} else {
					FirebaseMessaging.getInstance().unsubscribeFromTopic("guest");
					FirebaseMessaging.getInstance().subscribeToTopic("subscriber");
				}
			}
		});

		// On a fresh start only, the entry returned by popEntries(1) is shown if there is one;
		// after recreation this step is skipped.
		if (savedInstanceState == null) {
			Router.Entry entry = router.popEntries(1);
			if (entry != null) {
				router.showEntry(entry);
			}
		}
		// A notification pushes search, then the podcast. Otherwise issues is pushed only when the
		// stack is empty, so restored stacks are kept.
		if (isNotificationOpen) {
			router.pushAll(AppRoutes.searchRoute(), AppRoutes.podcastRoute(podcastId, false));
		} else if (router.backStack.size() == 0) {
			router.push(AppRoutes.issuesRoute());
		}

		// A "body" extra is shown in a confirm dialog on both fresh launches and new intents.
		if (dialogText != null) {
			ConfirmDialog.show(this, dialogText);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// Unbinds the player service from the application context and clears the static instance.
		MusicPlayerController player = MusicPlayerController.getInstance();
		GrantsApplication.instance.unbindService(player.connection);
		MusicPlayerController.instance = null;
	}

	@Override public void onResume() {
		super.onResume();
		resumed = true;
		GoogleApiAvailability availability = GoogleApiAvailability.getInstance();
		// Checked on every resume; the error dialog cannot be cancelled, so it stays until the
		// user acts on it.
		int errorCode = availability.isGooglePlayServicesAvailable(this);
		if (errorCode != ConnectionResult.SUCCESS) {
			Dialog dialog = availability.getErrorDialog(this, errorCode, 9000);
			dialog.setCancelable(false);
			dialog.show();
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Router state is saved only when the activity is not being recreated for a configuration
		// change; the parcel below is written in both cases.
		if (!isChangingConfigurations()) {
			router.saveState();
		}

		Parcelable routerState = new Router.RouterState(router.backStack, router.fragmentTags, router.savedStates, router.serviceCounter);
		if (!isChangingConfigurations()) {
			//use case of save/restore navigation state
			Fragment single = router.activity.getSupportFragmentManager().findFragmentByTag(Router.activeRouteTag);
			// Only an article pager whose group is a BaseArticleGroup records its primary item id;
			// other screens leave NavigationState untouched.
			if (single instanceof ArticlePagerFragment) {
				ArticlePagerFragment articlePager = (ArticlePagerFragment) single;
				Bundle arguments = articlePager.getArguments();
				ArticleGroup articleGroup = arguments != null ? arguments.getParcelable("articleGroup") : null;
				LongValue state;
				if (articleGroup instanceof BaseArticleGroup) {
					state = new LongValue();
					state.value = articlePager.pagerHelper.primaryItemId;
				} else {
					state = null;
				}
				if (state != null) {
					NavigationState.NavigationStateHolder.instance.save(state);
				}
			}
		}
		outState.putParcelable(EXTRA_ROUTER, routerState);
	}

	@Override
	public void onStart() {
		// Set before super.onStart; the saved article position is then cleared because onCreate
		// has already consumed it.
		routerViewModel.router = router;
		super.onStart();
		NavigationState.NavigationStateHolder.instance.clear();
	}

	@Override
	public void onStop() {
		// Cleared only while it still points to this router, so a router set by another instance
		// sharing the view model stays.
		if (routerViewModel.router == router) {
			routerViewModel.router = null;
		}
		super.onStop();
		resumed = false;
	}

	@Override
	public void applyTheme(ThemeInfo themeInfo) {
		Parcelable routerState;
		// Before onCreate builds the router it is null, so the state this activity was launched
		// with is forwarded unchanged.
		if (router != null) {
			router.saveState();
			routerState = new Router.RouterState(router.backStack, router.fragmentTags, router.savedStates, router.serviceCounter);
		} else {
			routerState = getIntent().getParcelableExtra(EXTRA_ROUTER);
		}
		ComponentName themeComponent = getThemeComponent(this, themeInfo);
		Intent intent = new Intent().setComponent(themeComponent).putExtra(EXTRA_ROUTER, routerState);
		// The new themed activity fades in over the old one, and finish leaves only the new
		// activity running.
		ActivityOptions options = ActivityOptions.makeCustomAnimation(this, R.anim.fade_in, R.anim.fixed);
		startActivity(intent, options.toBundle());
		finish();
	}

	public static ComponentName getThemeComponent(Context context, ThemeInfo themeInfo) {
		// Ordinal 1 selects sepia and 2 dark; 0 and any other value fall back to light.
		switch (themeInfo.ordinal()) {
			case 1:
				return new ComponentName(context, MainActivitySepia.class);
			case 2:
				return new ComponentName(context, MainActivityDark.class);
			default:
				return new ComponentName(context, MainActivityLight.class);
		}
	}

	@Override
	public void onBackPressed() {
		// The router handles back first; the system default runs only when it reports nothing to
		// go back to.
		if (!router.navigateBack()) {
			super.onBackPressed();
		}
	}

	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		boolean isNotificationOpen = intent.getBooleanExtra("NOTIFICATION_EXTRA", false);
		long podcastId = intent.getLongExtra("PODCAST_ID_EXTRA", Long.MIN_VALUE);

		if (isNotificationOpen) {
			// Unlike onCreate, routes are pushed only when the router exists and the activity is
			// not resumed.
			if (router != null && !resumed) {
				router.pushAll(AppRoutes.searchRoute(), AppRoutes.podcastRoute(podcastId, false));
			}
		}

		String dialogText = intent.getStringExtra("body");
		if (dialogText != null) {
			ConfirmDialog.show(this, dialogText);
		}
	}
}
