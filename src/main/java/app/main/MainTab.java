/*
 * Immutable tab description: title and icon resources, the tag string matched against route tags,
 * and the route opened when selected.
 */
package app.main;

import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;

import app.router.Route;

import java.util.concurrent.atomic.AtomicInteger;

public class MainTab {
	public final int id;
	public final int titleRes;
	public final int iconRes;
	public final String route;
	public final Route destination;

	/**
	 * Shared counter: create hands out ids 1, 2, 3 and so on in call order, while the constructor
	 * accepts any id.
	 */
	public static final AtomicInteger idGenerator = new AtomicInteger();

	public static MainTab create(@StringRes int titleRes, @DrawableRes int iconRes, String route, Route destination) {
		return new MainTab(idGenerator.incrementAndGet(), titleRes, iconRes, route, destination);
	}

	public MainTab(int id, int titleRes, int iconRes, String route, Route destination) {
		this.id = id;
		this.titleRes = titleRes;
		this.iconRes = iconRes;
		this.route = route;
		this.destination = destination;
	}
}
