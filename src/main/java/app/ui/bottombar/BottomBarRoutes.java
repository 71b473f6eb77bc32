/*
 * Supplies a default Router.HostProvider and a Host factory, both backed by empty nested classes
 * that add no members.
 */
package app.ui.bottombar;

import app.router.Router;

public class BottomBarRoutes
{

	public static final String TAG = "c.d.a.g.m.k.d";

	public static final Router.HostProvider defaultRouter = new StubRouter();

	public static Router.HostProvider.Host createRoute()
	{
		return new StubRoute();
	}

	public static class StubRouter implements Router.HostProvider
	{

	}

	public static class StubRoute implements Router.HostProvider.Host
	{

	}
}
