/*
 * Holds the five main tabs and the current selection as LiveData for TabBarController. The tab
 * list is built once when the class loads and posted by the constructor. selectTab maps a route to
 * the first tab whose route string equals one of that route's tags, or to null.
 */
package app.main;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import app.about.AboutFragment;
import app.bookmarks.BookmarksPagerFragment;
import app.ui.bottombar.BottomBarRoutes;
import app.router.Route;
import app.settings.landing.LandingSettingsFragment;

import com.elleto.android.R;
import com.elleto.grants.ui.AppRoutes;

import java.util.Arrays;
import java.util.List;
import java.util.Objects;

public class MainTabsViewModel extends ViewModel {
	public final MutableLiveData<List<MainTab>> tabsLiveData = new MutableLiveData<>();
	public final MutableLiveData<MainTab> selectedTab = new MutableLiveData<>();

	public static final List<MainTab> tabs;

	static {
		Route bookmarksRoute = new Route(BookmarksPagerFragment.class);
		// Each locally built route carries its tab tag plus BottomBarRoutes.TAG, and selectTab can
		// match the tab through either.
		bookmarksRoute.tags = new String[]{AppRoutes.bookmarksTag, BottomBarRoutes.TAG};
		Route aboutRoute = new Route(AboutFragment.class);
		aboutRoute.tags = new String[]{AppRoutes.aboutTag, BottomBarRoutes.TAG};
		Route settingsRoute = new Route(LandingSettingsFragment.class);
		settingsRoute.tags = new String[]{AppRoutes.settingsTag, BottomBarRoutes.TAG};
		tabs = Arrays.asList(
				MainTab.create(R.string.main_tab_issues, R.drawable.ic_paragraph, AppRoutes.issuesTag, AppRoutes.issuesRoute()),
				MainTab.create(R.string.main_tab_hub, R.drawable.ic_hub, AppRoutes.hubTag, AppRoutes.searchRoute()),
				MainTab.create(R.string.main_tab_bookmarks, R.drawable.ic_bookmark, AppRoutes.bookmarksTag, bookmarksRoute),
				MainTab.create(R.string.main_tab_about, R.drawable.ic_info, AppRoutes.aboutTag, aboutRoute),
				MainTab.create(R.string.main_tab_settings, R.drawable.ic_settings, AppRoutes.settingsTag, settingsRoute)
		);
	}

	/**
	 * Assigned lazily by BaseMainActivity, so it is null until the first activity onCreate.
	 */
	public LiveData<Boolean> isLoggedIn;

	@SuppressWarnings("ConstantConditions")
	public void selectTab(Route currentRoute) {

		MainTab mainTab = null;
		String[] currentRouteTags = currentRoute != null ? currentRoute.tags : null;
		List<MainTab> currentTabs = tabsLiveData.getValue();
		// Tabs are scanned in list order and the first match wins. For example, tags
		// {bookmarksTag, BottomBarRoutes.TAG} select the bookmarks tab, while a null route, null
		// tags or no match clears the selection.
		if (currentRouteTags != null && currentTabs != null) {
			outer:
			for (MainTab mainTabItem : currentTabs) {
				for (String tag : currentRouteTags) {
					if (Objects.equals(mainTabItem.route, tag)) {
						mainTab = mainTabItem;
						break outer;
					}
				}
			}
		}

		// setValue must run on the main thread; the router's currentRoute observer calls it there.
		selectedTab.setValue(mainTab);
	}

	public MainTabsViewModel() {
		tabsLiveData.setValue(tabs);
	}
}
