/*
 * Passes the tapped tab's route tag and destination to router.backToTagAndNavigate.
 */
package app.main;

import app.router.Router;

public final class RouterTabListener implements TabBarController.TabSelectListener {
	private final Router router;

	public RouterTabListener(Router router) {
		this.router = router;
	}

	@Override
	public final void onTabSelected(MainTab tab) {

		router.backToTagAndNavigate(tab.route, tab.destination);

	}
}
