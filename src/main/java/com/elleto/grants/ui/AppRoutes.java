/*
 * Builds Route objects for every screen. Each factory picks a fragment class, an optional Bundle
 * of arguments, and tags naming the section it belongs to (plus a sub-section when needed),
 * usually alongside BottomBarRoutes.TAG. Tag strings come from the nested enums' toString, which
 * prefixes the enum class name, so equal constant names in different enums give different tags.
 * Every article pager route goes through articleRouteWithGroup, which packs a parcelable
 * ArticleGroup, the starting article id, the section tag and the related flag into one Bundle.
 */
package com.elleto.grants.ui;

import android.os.Bundle;
import android.view.WindowManager;

import app.adg.feed.AdgFragment;
import app.archive.ArchiveFragment;
import app.article.ArticleGroup;
import app.article.ArticlePagerFragment;
import app.notes.edit.EditNotesFragment;
import app.hub.HubFragment;
import app.valleno.ValleNoFragment;
import app.issues.IssuePagerFragment;
import app.ui.bottombar.BottomBarRoutes;
import app.ui.podcasts.PodcastsFragment;
import app.about.AboutFragment;
import app.profile.ProfileFragment;
import app.search.SearchFragment;
import app.settings.fontsize.FontsizeSettingsFragment;
import app.settings.theme.ThemeSettingsFragment;
import app.share.ShareFragment;
import app.router.Route;

import java.util.ArrayList;

public class AppRoutes {

    /**
     * Tags use the overridden enum toString, e.g. issuesTag is
     * "com.elleto.grants.ui.AppRoutes$Sections.Issues".
     */
    public static final String issuesTag = Sections.Issues.toString();
    /**
     * Section tag for the hub, podcast and search routes, and the section used by article() and
     * articleGroupRoute.
     */
    public static final String hubTag = Sections.Hub.toString();
    public static final String bookmarksTag = Sections.Bookmarks.toString();
    public static final String aboutTag = Sections.About.toString();
    public static final String settingsTag = Sections.Settings.toString();

    /**
     * Sub-section tags are added after a section tag. For example, articleRouteWithGroup appends
     * relatedArticleTag when isRelated is true.
     */
    public static final String relatedArticleTag = SubSections.Related_Article.toString();
    public static final String hubSubsectionTag = SubSections.Hub_subsection.toString();
    public static final String searchTag = SubSections.Search.toString();


    public static final String removeTag = Actions.Remove.toString();

    /**
     * Issues pager with no arguments, tagged with the Issues section and the bottom bar.
     */
    public static Route issuesRoute() {
        Route route = new Route(IssuePagerFragment.class);
        route.tags = new String[]{
                issuesTag,
                BottomBarRoutes.TAG,
        };
        return route;
    }

    /**
     * Same tags as issuesRoute. The given id is passed under "ARG_FOCUSED_ISSUE_ID".
     */
    public static Route focusedIssueRoute(long focusedArticleId) {
        Bundle bundle = new Bundle();
        bundle.putLong("ARG_FOCUSED_ISSUE_ID", focusedArticleId);

        Route route = new Route(IssuePagerFragment.class, bundle);
        route.tags = new String[]{
                issuesTag,
                BottomBarRoutes.TAG,
        };
        return route;
    }

    /**
     * Like focusedIssueRoute, and also passes the year as an int under "ARG_ISSUES_YEAR".
     */
    public static Route issuesYearRoute(long focusedArticleId, int year) {
        Bundle bundle = new Bundle();
        bundle.putLong("ARG_FOCUSED_ISSUE_ID", focusedArticleId);
        bundle.putInt("ARG_ISSUES_YEAR", year);

        Route route = new Route(IssuePagerFragment.class, bundle);
        route.tags = new String[]{
                issuesTag,
                BottomBarRoutes.TAG,
        };
        return route;
    }

    public static Route article(long articleId) {
        // Opens a single article in a QuanoVan group filed under the Hub section.
        return articleRouteWithGroup(new ArticleGroup.QuanoVan(articleId), articleId, false, hubTag);
    }

    /**
     * The group comes from ArticleGroup.fromId. With isRelated false, the only tag is forTag.
     */
    public static Route articleRouteInSection(long articleId, String forTag) {
        return articleRouteWithGroup(ArticleGroup.fromId(articleId), articleId, false, forTag);
    }

    public static Route bookmarksRoute(long articleId) {
        return articleRouteWithGroup(ArticleGroup.fromId(articleId), articleId, false, bookmarksTag);
    }

    /**
     * ADJUST_NOTHING keeps the window from resizing or panning when the soft keyboard opens.
     */
    public static Route hubRoute() {
        Route route = new Route(AdgFragment.class);
        route.tags = new String[]{
                hubTag,
                BottomBarRoutes.TAG,
        };
        route.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING;
        return route;
    }

    /**
     * Carries three tags: the hub section, the bottom bar, and the hub sub-section tag.
     */
    public static Route hubDetailRoute() {
        Route route = new Route(ArchiveFragment.class);
        route.tags = new String[]{
                hubTag,
                BottomBarRoutes.TAG,
                hubSubsectionTag
        };
        return route;
    }

    public static Route hubSubsectionRoute() {
        Route route = new Route(ValleNoFragment.class);
        route.tags = new String[]{
                hubTag,
                BottomBarRoutes.TAG,
                hubSubsectionTag
        };
        return route;
    }

    /**
     * The id goes under "focusedPodcast", and inApp is stored under the key "openedFromSearch".
     */
    public static Route podcastRoute(long articleId, boolean inApp) {
        Bundle bundle = new Bundle();
        bundle.putLong("focusedPodcast", articleId);
        bundle.putBoolean("openedFromSearch", inApp);
        Route route = new Route(PodcastsFragment.class,bundle);
        route.tags = new String[]{
                hubTag,
                BottomBarRoutes.TAG,
        };
        return route;
    }

    public static Route searchRoute() {
        Route route = new Route(HubFragment.class);
        route.tags = new String[]{
                hubTag,
                BottomBarRoutes.TAG,
        };
        return route;
    }


    public static Route bookmarkArticleRoute(long articleId) {
        return articleRouteWithGroup(ArticleGroup.fromId(articleId), articleId, false, bookmarksTag);
    }

    /**
     * The searchType parameter becomes a route tag, while the tag parameter goes into the bundle
     * under "searchType". For example, subSection true gives tags [BottomBarRoutes.TAG,
     * searchType, searchTag], and false drops searchTag. Both branches are otherwise identical.
     */
    public static Route searchResultsRoute(String searchType, String tag, boolean subSection) {
        if (subSection) {
            Bundle bundle = new Bundle();
            bundle.putString("searchType", tag);
            Route route = new Route(SearchFragment.class, bundle);
            route.tags =
                    new String[]{BottomBarRoutes.TAG, searchType, searchTag};
            route.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING;
            return route;
        } else {
            Bundle bundle = new Bundle();
            bundle.putString("searchType", tag);
            Route route = new Route(SearchFragment.class, bundle);
            route.tags =
                    new String[]{BottomBarRoutes.TAG, searchType};
            route.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING;
            return route;
        }
    }

    /**
     * Tagged only with forTag, without the bottom bar tag. The id goes under "articleId".
     */
    public static Route articleDetailRoute(long articleId, String forTag) {
        Bundle bundle = new Bundle();
        bundle.putLong("articleId", articleId);

        Route route = new Route(EditNotesFragment.class, bundle);
        route.tags = new String[]{forTag};
        return route;
    }

    /**
     * All four settings-area routes share the Settings section tag and the bottom bar tag. Only
     * the fragment class differs.
     */
    public static Route aboutRoute() {
        Route route = new Route(AboutFragment.class);
        route.tags = new String[]{
                settingsTag,
                BottomBarRoutes.TAG,
        };
        return route;
    }

    public static Route profileRoute() {
        Route route = new Route(ProfileFragment.class);
        route.tags = new String[]{
                settingsTag,
                BottomBarRoutes.TAG,
        };
        return route;
    }

    public static Route settingsRoute() {
        Route route = new Route(FontsizeSettingsFragment.class);
        route.tags = new String[]{
                settingsTag,
                BottomBarRoutes.TAG,
        };
        return route;
    }

    public static Route settingsDetailRoute() {
        Route route = new Route(ThemeSettingsFragment.class);
        route.tags = new String[]{
                settingsTag,
                BottomBarRoutes.TAG,
        };
        return route;
    }

    /**
     * ShareFragment receives the id under "ARG_ARTICLE_ID" and is tagged only with forTag.
     */
    public static Route articleFocusRoute(long articleId, String forTag) {
        Bundle bundle = new Bundle();
        bundle.putLong("ARG_ARTICLE_ID", articleId);

        Route route = new Route(ShareFragment.class, bundle);
        route.tags = new String[]{forTag};
        return route;
    }

    /**
     * articleId selects the IssueReel, while initialPositionId is what the bundle stores as
     * "articleId". The two may name different articles.
     */
    public static Route articleRouteWithOptions(long articleId, long initialPositionId, boolean isRelated,
                                                String forTag) {
        return articleRouteWithGroup(new ArticleGroup.IssueReel(articleId),
                initialPositionId, isRelated, forTag);
    }

    public static Route articleRouteForSection(long articleId, String forTag) {
        return articleRouteWithGroup(new ArticleGroup.DailyReel(articleId),
                articleId, false, forTag);
    }

    /**
     * A static list holding only this one article, filed under the Hub section.
     */
    public static Route articleGroupRoute(long articleId) {
        return articleRouteWithGroup(
                new ArticleGroup.StaticListReel(3, new long[]{articleId}),
                articleId, false, hubTag
        );
    }

    /**
     * Trace: forTag = hubTag with isRelated true gives tags [hubTag, relatedArticleTag]. With
     * isRelated false it gives just [hubTag]. No bottom bar tag is added here.
     */
    public static Route articleRouteWithGroup(ArticleGroup group,
                                              long initialPositionId, boolean isRelated,
                                              String forTag) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("articleGroup", group);
        bundle.putLong("articleId", initialPositionId);
        bundle.putString("sectionTag", forTag);
        bundle.putBoolean("isRelated", isRelated);

        ArrayList<String> routeTags = new ArrayList<>();
        routeTags.add(forTag);
        if (isRelated) {
            routeTags.add(AppRoutes.relatedArticleTag);
        }

        String[] tags = routeTags.toArray(new String[routeTags.size()]);

        Route route = new Route(ArticlePagerFragment.class, bundle);
        route.tags = tags;

        return route;
    }

    public enum Actions {
        Remove;

        @Override
        public String toString() {
            return Actions.class.getName() + "." + name();
        }
    }

    public enum Sections {
        Issues,
        Hub,
        Bookmarks,
        About,
        Settings;

        /**
         * Gives e.g. "com.elleto.grants.ui.AppRoutes$Sections.Hub"; all section tags derive
         * from this string.
         */
        @Override
        public String toString() {
            return Sections.class.getName() + "." + name();
        }
    }

    /**
     * Tags read like "com.elleto.grants.ui.AppRoutes$SubSections.Search", following the same
     * scheme as Sections.
     */
    public enum SubSections {
        Hub_subsection,
        Search,
        Related_Article;

        @Override
        public String toString() {
            return SubSections.class.getName() + "." + name();
        }
    }
}
