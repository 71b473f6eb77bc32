/*
 * Smoke test that opens each entry activity, the main activity under each of the three themes, and
 * a long list of routed fragments. Failures are collected instead of stopping at the first one,
 * and a single assert at the end reports them all. Routes are built from an issue and an article
 * read from the database, so screens that need real ids get them. After a route fails, the next
 * routes run on a freshly started MainActivityLight, because the old activity may be stuck on the
 * broken screen.
 */
package com.elleto.grants.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import app.adg.signup.SignUpFinishFragment;
import app.article.ArticleGroup;
import app.conference.register.ConfRegSelection;
import app.data.model.Article2;
import app.data.model.Issue2;
import app.interactors.ThemePreference;
import app.main.BaseMainActivity;
import app.main.MainTab;
import app.main.MainTabsViewModel;
import app.quanovan.QuanoVanFragment;
import app.router.Route;
import app.router.Router;
import app.ui.conferences.ConferenceRoutes;

import com.elleto.android.R;
import com.elleto.grants.TestSupport;
import com.elleto.grants.data.db.GrantsDatabase;
import com.elleto.grants.data.entities.ThemeInfo;
import com.elleto.grants.ui.about.AboutCard;
import com.elleto.grants.ui.login.CredentialsActivity;
import com.elleto.grants.ui.login.LoginActivity;
import com.elleto.grants.ui.login.forgotpassword.ForgotPasswordActivity;
import com.elleto.grants.ui.main.MainActivityDark;
import com.elleto.grants.ui.main.MainActivityLight;
import com.elleto.grants.ui.main.MainActivitySepia;
import com.elleto.grants.ui.splash.SplashActivity;

import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
    /**
     * Indexed with ThemeInfo.ordinal() below, so the order of this list must follow the order of
     * the enum's constants.
     */
    private static final List<Class<? extends BaseMainActivity>> MAINS =
            List.of(MainActivityLight.class, MainActivitySepia.class, MainActivityDark.class);
    /**
     * Filled by attempt; each entry is the screen name followed by up to 12 lines of its stack
     * trace.
     */
    private final List<String> failures = new ArrayList<>();

    @Test
    public void everyActivityAndRoutedFragmentOpens() {
        TestSupport.login();
        TestSupport.playerService();
        for (Class<? extends Activity> screen : List.of(SplashActivity.class, LoginActivity.class,
                CredentialsActivity.class)) {
            // setup() takes each activity through create, start, resume and visible.
            attempt(screen.getSimpleName(), () -> Robolectric.buildActivity(screen).setup());
        }
        attempt("ForgotPasswordActivity", () -> {
            // No page loads in Robolectric's WebView: the spinner would animate without end until told 100 %.
            ShadowChoreographer.setPaused(true);
            ForgotPasswordActivity forgot = Robolectric.buildActivity(ForgotPasswordActivity.class).setup().get();
            // Waits until the activity has asked its WebView to load a URL, so the progress report
            // below arrives after the load has begun.
            assertTrue(TestSupport.await(() -> shadowOf(forgot.webView).getLastLoadedUrl() != null));
            // Reporting 100 % stops the spinner, so the main looper can run again once frames
            // resume.
            shadowOf(forgot.webView).getWebChromeClient().onProgressChanged(forgot.webView, 100);
            ShadowChoreographer.setPaused(false);
            // Lets exactly one frame's worth of queued callbacks run after unpausing.
            shadowOf(Looper.getMainLooper()).idleFor(ShadowChoreographer.getFrameDelay());
        });
        for (ThemeInfo theme : List.of(ThemeInfo.Sepia, ThemeInfo.Dark, ThemeInfo.Light)) {
            // Sets the cached theme before starting the matching main activity, so each variant
            // starts with its own theme selected.
            ThemePreference.ThemePreferenceProvider.instance.cachedTheme = theme;
            attempt(theme.name(), () -> start(MAINS.get(theme.ordinal())));
        }
        // Held in a one-element array because the lambda below may only capture effectively final
        // locals, yet the loop must be able to replace the activity.
        BaseMainActivity[] activity = {start(MainActivityLight.class)};
        long[] ids = loadedIssueAndArticle();
        for (Route route : routes(ids[0], ids[1])) {
            // attempt returns false on any throwable, and the next route then gets a fresh
            // activity.
            if (!attempt(route.fragmentKey.className, () -> open(activity[0], route))) {
                activity[0] = start(MainActivityLight.class);
            }
        }
        // Comparing with an empty string puts the joined failure text in the assertion message.
        assertEquals("", String.join("\n", failures));
    }

    private BaseMainActivity start(Class<? extends BaseMainActivity> screen) {
        BaseMainActivity activity = Robolectric.buildActivity(screen).setup().get();
        // The main activity is ready once a fragment carries the active route tag and that
        // fragment has a view.
        assertTrue(TestSupport.await(() -> active(activity) != null && active(activity).getView() != null));
        return activity;
    }

    /**
     * Pushes the route and waits for a different active fragment whose class name equals the
     * route's fragment key and whose view exists; otherwise it throws, naming the fragment that is
     * shown. It then keeps TestSupport.await polling for about 300 ms before returning.
     */
    private static void open(BaseMainActivity activity, Route route) {
        Fragment before = active(activity);
        activity.router.push(route);
        String screen = route.fragmentKey.className;
        if (!TestSupport.await(() -> active(activity) != before && active(activity).getClass().getName().equals(screen)
                && active(activity).getView() != null)) {
            throw new AssertionError("shown instead: " + active(activity));
        }
        long end = System.currentTimeMillis() + 300;
        TestSupport.await(() -> System.currentTimeMillis() > end);
    }

    /**
     * Catches Throwable, not just Exception, so failed assertions and errors are recorded too and
     * the run continues.
     */
    private boolean attempt(String name, Runnable action) {
        try {
            action.run();
            return true;
        } catch (Throwable e) {
            StringWriter trace = new StringWriter();
            e.printStackTrace(new PrintWriter(trace));
            // Joins at most the first 12 trace lines with newlines; orElse covers an empty trace.
            failures.add(name + ": " + trace.toString().lines().limit(12).reduce((a, b) -> a + "\n" + b).orElse(""));
            return false;
        }
    }

    /**
     * Returns null when no fragment carries the active route tag.
     */
    private static Fragment active(BaseMainActivity activity) {
        return activity.getSupportFragmentManager().findFragmentByTag(Router.activeRouteTag);
    }

    /**
     * Polls until some issue with flags 0 has at least one article, then returns that issue's key
     * and the key of its first article. Each DAO query runs on an io thread and blocks.
     */
    private static long[] loadedIssueAndArticle() {
        GrantsDatabase db = GrantsDatabase.DatabaseHolder.instance;
        long[] ids = new long[2];
        assertTrue(TestSupport.await(() -> {
            List<Issue2> issues = Single.fromCallable(() -> db.issuesDao().findByFlags(0))
                    .subscribeOn(Schedulers.io()).blockingGet();
            for (Issue2 issue : issues) {
                List<Article2> articles = Single.fromCallable(() -> db.articlesDao()
                        .findByIssueIds(Collections.singletonList(issue.key))).subscribeOn(Schedulers.io()).blockingGet();
                if (!articles.isEmpty()) {
                    ids[0] = issue.key;
                    ids[1] = articles.get(0).key;
                    return true;
                }
            }
            return false;
        }));
        return ids;
    }

    /**
     * Collects fixed app routes, every main tab destination, every about card route, conference
     * routes built from a sample selection, and the sign-up screens. Any route without tags is
     * then given the hub tag.
     */
    private static List<Route> routes(long issueId, long articleId) {
        String tag = AppRoutes.hubTag;
        List<Route> routes = new ArrayList<>(List.of(AppRoutes.issuesRoute(), AppRoutes.focusedIssueRoute(issueId),
                AppRoutes.issuesYearRoute(issueId, 2025), AppRoutes.hubRoute(), AppRoutes.hubDetailRoute(),
                AppRoutes.hubSubsectionRoute(), AppRoutes.podcastRoute(71, false), AppRoutes.searchRoute(),
                AppRoutes.searchResultsRoute(AppRoutes.hubTag, "article", true),
                AppRoutes.articleRouteWithGroup(ArticleGroup.fromId(articleId), articleId, false, tag),
                AppRoutes.article(articleId), AppRoutes.articleRouteInSection(articleId, tag),
                AppRoutes.bookmarksRoute(articleId), AppRoutes.articleRouteWithOptions(issueId, articleId, true, tag),
                AppRoutes.articleRouteForSection(1, tag), AppRoutes.articleGroupRoute(articleId),
                AppRoutes.articleDetailRoute(articleId, tag), AppRoutes.articleFocusRoute(articleId, tag),
                AppRoutes.aboutRoute(), AppRoutes.profileRoute(), AppRoutes.settingsRoute(),
                AppRoutes.settingsDetailRoute()));
        for (MainTab tab : MainTabsViewModel.tabs) {
            routes.add(tab.destination);
        }
        for (AboutCard card : AboutCard.values()) {
            routes.add(card.getRouterKey());
        }
        // Sample event values for the conference screens, which take a selection.
        ConfRegSelection selection = new ConfRegSelection();
        selection.eventId = 41;
        selection.eventName = "New York";
        selection.livePrice = 895;
        selection.webinarPrice = 295;
        routes.addAll(List.of(ConferenceRoutes.conferenceListRoute(), ConferenceRoutes.conferenceSessionRoute(selection),
                ConferenceRoutes.conferenceAtIndexRoute(selection, 0), ConferenceRoutes.conferenceRoute(selection),
                ConferenceRoutes.conferenceScheduleRoute(selection), ConferenceRoutes.conferenceDetailRoute(selection)));
        // Arguments for the sign-up fragment; nextRoute points back to the loaded article.
        Bundle signUp = new Bundle();
        signUp.putInt("style", R.style.SignUpFormQuanoVan);
        signUp.putInt("action", 1);
        signUp.putLong("articleId", articleId);
        signUp.putParcelable("nextRoute", AppRoutes.article(articleId));
        routes.addAll(List.of(new Route(QuanoVanFragment.class), new Route(app.signup.SignUpFragment.class, signUp),
                new Route(app.adg.signup.SignUpFragment.class), new Route(SignUpFinishFragment.class)));
        for (Route route : routes) {
            // Only routes whose tags are null get the hub tag; routes that already have tags keep
            // them.
            if (route.tags == null) {
                route.tags = new String[]{tag};
            }
        }
        return routes;
    }
}
