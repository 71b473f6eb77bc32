/*
 * Stateless static helpers that screens and data code call directly; the private constructor keeps
 * the class from being instantiated. Most methods work only on their arguments. The exceptions
 * read process-wide singletons: isOnline, isDemoMode, resolveFile and fetch use
 * GrantsApplication.instance, and isLoggedIn reads the PreferenceStore singleton. The date helpers
 * all fix Locale.US and UTC, so text from formatDate parses back through parseDate with the same
 * pattern. For the fingerprint flow, generateKey must first create the key under
 * FINGERPRINT_KEY_NAME before initCipher can load it from the same keystore.
 */
package app.util;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.UserManager;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyPermanentlyInvalidatedException;
import android.security.keystore.KeyProperties;
import android.text.Spannable;
import android.text.SpannableString;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ScrollView;

import androidx.annotation.ColorRes;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.cache.IndexRange;
import app.logging.Logger;
import app.network.ApiClient;
import app.player.PreferenceStore;
import app.profile.ProfileFragment;
import app.router.Route;
import app.router.RouterViewModel;
import app.ui.bottombar.BottomBarRoutes;
import app.ui.html.HtmlContentHandler;
import app.ui.html.HtmlOutput;
import app.ui.html.TagFactory;
import app.ui.progress.CanvasDecorator;
import app.ui.util.SpannedTextUtils;

import com.bumptech.glide.Glide;
import com.elleto.android.R;
import com.elleto.grants.data.remote.RemoteArticle;
import com.elleto.grants.data.util.BitmapSizeListener;
import com.elleto.grants.ui.AppRoutes;
import com.elleto.grants.utils.GlideApp;
import com.elleto.grants.utils.GlideRequests;
import com.elleto.grants.utils.GrantsApplication;

import io.reactivex.Single;

import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.security.KeyStore;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;

import okhttp3.Request;
import okhttp3.Response;
import okio.BufferedSink;
import okio.Okio;

import org.ccil.cowan.tagsoup.Parser;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

import widget.shadow.ChildShadowDecoration;
import widget.shadow.EdgeShadowDecoration;
import widget.shadow.NinePatchShadow;
import widget.shadow.ShadowFactory;
import widget.shadow.TaggedShadowDecoration;

/**
 * The app's static helpers: text, dates, network and session state, device class, intents,
 * shadows, HTML parsing and the fingerprint key.
 */
public final class ViewUtils {
    /**
     * PreferenceStore key of the session flag; AuthInteractor sets it on login and clears it on
     * logout.
     */
    public static final String KEY_LOGGED_IN = "logged_in";
    /**
     * Alias of the Android-Keystore key that the fingerprint cipher uses.
     */
    public static final String FINGERPRINT_KEY_NAME = "grants_fingerprint_key";

    private ViewUtils() {
    }

    // ---- text

    public static boolean isEmpty(@Nullable CharSequence text) {
        // Whitespace counts as content here; isBlank is the variant that ignores it.
        return text == null || text.length() == 0;
    }

    public static boolean isBlank(@Nullable CharSequence text) {
        if (text == null) return true;
        for (int i = 0; i < text.length(); i++) {
            // Character.isWhitespace does not treat the non-breaking space as whitespace, so text
            // made only of such spaces is not blank.
            if (!Character.isWhitespace(text.charAt(i))) return false;
        }
        return true;
    }

    public static String toStringOrEmpty(@Nullable CharSequence text) {
        // Turns null into "" so callers can chain String calls without a null check.
        return text == null ? "" : text.toString();
    }

    /**
     * String.regionMatches over CharSequences.
     */
    public static boolean regionMatches(CharSequence a, boolean ignoreCase, int aOffset,
                                        CharSequence b, int bOffset, int length) {
        // When both are Strings, the JDK method does the work, including its own bounds rule.
        if (a instanceof String && b instanceof String) {
            return ((String) a).regionMatches(ignoreCase, aOffset, (String) b, bOffset, length);
        }
        // Out-of-range regions return false instead of throwing, matching String.regionMatches.
        // For example, aOffset 3, length 4 on a 5-char text gives 7 > 5, so false.
        if (aOffset < 0 || bOffset < 0 || aOffset + length > a.length() || bOffset + length > b.length()) {
            return false;
        }
        for (int i = 0; i < length; i++) {
            char c1 = a.charAt(aOffset + i);
            char c2 = b.charAt(bOffset + i);
            // Equal chars match in either mode; only differing chars go through the case folding
            // below.
            if (c1 == c2) continue;
            if (!ignoreCase) return false;
            char u1 = Character.toUpperCase(c1);
            char u2 = Character.toUpperCase(c2);
            // Comparing the upper-cased chars and then their lower-cased forms follows the same
            // two-step rule as String.regionMatches, so 'a' and 'A' match while 'a' and 'b' fail
            // both tests.
            if (u1 != u2 && Character.toLowerCase(u1) != Character.toLowerCase(u2)) return false;
        }
        return true;
    }

    public static boolean startsWithIgnoreCase(String text, String prefix) {
        // Null text gives false, but a null prefix throws on prefix.length(). A prefix longer than
        // text fails the bounds check inside regionMatches and gives false.
        return text != null && text.regionMatches(true, 0, prefix, 0, prefix.length());
    }

    public static boolean containsIgnoreCase(String text, String part) {
        if (text == null) return false;
        // Tries each start index that still leaves room for part. For "Abc" and "BC": i=0 compares
        // "Ab" and fails, i=1 compares "bc" and matches. An empty part matches at i=0, even in
        // empty text.
        for (int i = 0; i + part.length() <= text.length(); i++) {
            if (text.regionMatches(true, i, part, 0, part.length())) return true;
        }
        return false;
    }

    public static Spannable toSpannable(@Nullable CharSequence text) {
        // Null becomes an empty Spannable, so callers always get a non-null result.
        return SpannableString.valueOf(text == null ? "" : text);
    }

    /**
     * A factory that hands back text that is already Spannable instead of copying it, so spans
     * set later on the same object stay visible.
     */
    public static Spannable.Factory spannableFactory() {
        // Every call returns the same instance; it has no fields, so one object serves all
        // callers.
        return SPANNABLE_FACTORY;
    }

    private static final Spannable.Factory SPANNABLE_FACTORY = new Spannable.Factory() {
        @Override
        public Spannable newSpannable(CharSequence source) {
            // Spannable input is returned as the same object; any other text goes to the default
            // factory, which builds a new SpannableString.
            return source instanceof Spannable ? (Spannable) source : super.newSpannable(source);
        }
    };

    // ---- dates (Locale.US, UTC)

    public static String formatDate(String pattern, long millis) {
        // Each call makes its own formatter because SimpleDateFormat keeps mutable state and must
        // not be shared across threads.
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
        // The date shown is the UTC calendar date, which can differ by one day from the device's
        // local date near midnight.
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date(millis));
    }

    public static String formatDate(long millis) {
        // Locale.US gives full English month names; millis 0 formats as "January 1, 1970".
        return formatDate("MMMM d, yyyy", millis);
    }

    /**
     * Formats milliseconds as minutes and seconds, rounded to the second, e.g. 125400 as "02:05".
     */
    public static String formatDuration(long millis) {
        // Adding 500 before the integer division rounds half up: 59600 becomes 60100 / 1000 = 60
        // seconds, shown as "01:00".
        long seconds = (millis + 500L) / 1000L;
        // Minutes are neither capped at 59 nor split into hours, so 3600000 ms shows as "60:00".
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    /**
     * Returns 0 for null or unparsable text.
     */
    public static long parseDate(String pattern, @Nullable String text) {
        if (text == null) return 0;
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
        // Text without a zone is read as UTC, like formatDate. With "MMMM d, yyyy" the result is
        // midnight UTC of that day.
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            // DateFormat.parse reads from the start of the text and may leave trailing characters
            // unread, so text with extra characters after a full match still parses.
            return format.parse(text).getTime();
        } catch (ParseException e) {
            // Unparsable text is reported as 0 rather than as an exception, the same value as for
            // null text.
            return 0;
        }
    }

    public static int yearOf(long millis) {
        // Uses UTC, like formatDate, so the year agrees with the date that formatDate shows for
        // the same millis.
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"), Locale.US);
        calendar.setTimeInMillis(millis);
        return calendar.get(Calendar.YEAR);
    }

    // ---- collections

    @Nullable
    public static <T> T firstOrNull(@Nullable List<T> list) {
        // Null, an empty list and a list whose first element is null all give null.
        return list == null || list.isEmpty() ? null : list.get(0);
    }

    public static List<String> collectArticleIds(List<? extends RemoteArticle> articles) {
        // Presized to the input. Order and duplicates are kept, so the result lines up with
        // articles by index.
        List<String> ids = new ArrayList<>(articles.size());
        for (RemoteArticle article : articles) {
            ids.add(article.getId());
        }
        return ids;
    }

    public static List<String> collectIssueIds(List<? extends RemoteArticle> articles) {
        List<String> ids = new ArrayList<>(articles.size());
        for (RemoteArticle article : articles) {
            // Keeps the first-seen order and drops repeated issue ids: issues A, B, A give [A, B].
            // ArrayList.contains scans linearly, so the cost grows with the square of the count.
            if (!ids.contains(article.getIssueId())) {
                ids.add(article.getIssueId());
            }
        }
        return ids;
    }

    // ---- network and session

    public static boolean isOnline() {
        // Uses the application context held by GrantsApplication.instance, so callers need no
        // Context of their own.
        return isNetworkAvailable(GrantsApplication.instance);
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo is null when there is no default network. A missing
        // ConnectivityManager is also treated as offline.
        NetworkInfo info = manager != null ? manager.getActiveNetworkInfo() : null;
        // isConnected shows only that a connection is established, not that a given server can be
        // reached.
        return info != null && info.isConnected();
    }

    public static boolean isLoggedIn() {
        // A missing key reads as false, so a fresh install counts as logged out.
        return PreferenceStore.SingletonHolder.instance.prefs.getBoolean(KEY_LOGGED_IN, false);
    }

    /**
     * True while the app is used without a logged-in account.
     */
    public static boolean isUnauthorizedUse() {
        return !isLoggedIn();
    }

    /**
     * True on a retail demo device, which skips the login screen.
     */
    public static boolean isDemoMode() {
        // UserManager.isDemoUser exists only from API 25 (N_MR1); older releases always report
        // false.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N_MR1) return false;
        UserManager userManager = (UserManager) GrantsApplication.instance.getSystemService(Context.USER_SERVICE);
        return userManager != null && userManager.isDemoUser();
    }

    /**
     * Downloads url into the cache directory as namePrefix + ".pdf", unless that file is there
     * already, and returns the file. Blocking.
     */
    public static File resolveFile(ApiClient api, String url, String namePrefix) throws IOException {
        File file = new File(GrantsApplication.instance.getCacheDir(), namePrefix + ".pdf");
        // File.length is 0 for a missing file, so both missing and empty files lead to a download.
        // The cache is keyed by namePrefix alone, not by url.
        if (file.length() > 0) {
            return file;
        }
        // The body goes to a ".part" sibling first, so an interrupted write never leaves a
        // non-empty file under the final name, which the check above would take as complete.
        File partial = new File(file.getPath() + ".part");
        Request request = new Request.Builder().url(url).build();
        // execute blocks the calling thread. Try-with-resources closes the response and its body
        // on both success and failure.
        try (Response response = api.httpClient.newCall(request).execute()) {
            if (!response.isSuccessful() || response.body() == null) {
                // A non-2xx status or a missing body becomes an IOException carrying the code and
                // message, such as "HTTP 404 Not Found".
                throw new IOException("HTTP " + response.code() + " " + response.message());
            }
            // The sink is closed by the inner try before the rename, so all buffered bytes are on
            // disk when the file gets its final name.
            try (BufferedSink sink = Okio.buffer(Okio.sink(partial))) {
                sink.writeAll(response.body().source());
            }
        }
        // File.renameTo reports failure through its return value, not an exception, so the false
        // result is turned into an IOException here.
        if (!partial.renameTo(file)) {
            throw new IOException("rename failed: " + partial);
        }
        return file;
    }

    /**
     * Loads the image at url and emits its decoded width as start and height as end.
     */
    public static Single<IndexRange> fetch(String url) {
        // Single.create defers the work: nothing loads until subscription, and each subscription
        // starts a new Glide request. The emitter reaches the result only through
        // BitmapSizeListener.
        return Single.create(emitter -> Glide.with(GrantsApplication.instance)
                .asBitmap()
                .load(url)
                .listener(new BitmapSizeListener(emitter))
                .submit());
    }

    public static GlideRequests glideWith(View view) {
        return GlideApp.with(view);
    }

    public static GlideRequests glideWith(Context context) {
        return GlideApp.with(context);
    }

    // ---- device class and views

    public static boolean isTablet(Context context) {
        // The value comes from a boolean resource, so it follows whatever resource set applies to
        // the current configuration; there is no size check in code.
        return context.getResources().getBoolean(R.bool.is_tablet);
    }

    public static boolean isTabletLandscape(Context context) {
        return context.getResources().getBoolean(R.bool.is_tablet_landscape);
    }

    public static boolean isPortrait(Context context) {
        // Square or undefined orientation counts as not portrait.
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    public static float dpToPx(Context context, float dp) {
        // Returns an unrounded float: at density 2.0, 16 dp gives 32.0 px.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    public static float dpToPx(View view, float dp) {
        return dpToPx(view.getContext(), dp);
    }

    /**
     * Applies a selector that covers the view with the given colour while it is pressed.
     */
    public static void setPressedHighlight(@ColorRes int colorRes, View view) {
        StateListDrawable selector = new StateListDrawable();
        // Only the pressed state has a drawable, so in every other state the selector draws
        // nothing and the view looks unchanged.
        selector.addState(new int[]{android.R.attr.state_pressed},
                new ColorDrawable(ContextCompat.getColor(view.getContext(), colorRes)));
        // Foreground on a plain View is available from API 23 (M). On older releases the selector
        // replaces the view's background, and any background it had is lost.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            view.setForeground(selector);
        } else {
            view.setBackground(selector);
        }
    }

    public static void setKeyboardVisible(View view, boolean visible) {
        InputMethodManager manager = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (manager == null) return;
        if (visible) {
            // Focus comes first because showSoftInput acts on the focused view. SHOW_IMPLICIT is a
            // request that the system may decline.
            view.requestFocus();
            manager.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        } else {
            manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Scrolls so that view's top sits offset pixels below the top of scrollView.
     */
    public static void scrollToView(ScrollView scrollView, View view, int offset, boolean smooth) {
        Rect rect = new Rect();
        view.getDrawingRect(rect);
        // getDrawingRect gives the view's bounds in its own coordinates, and the offset turns them
        // into scrollView content coordinates. view must be a descendant of scrollView, or this
        // call throws IllegalArgumentException.
        scrollView.offsetDescendantRectToMyCoords(view, rect);
        // Clamped at 0 for views near the top: a top of 500 with offset 80 scrolls to 420, and a
        // top of 50 with offset 80 scrolls to 0.
        int y = Math.max(0, rect.top - offset);
        if (smooth) {
            scrollView.smoothScrollTo(0, y);
        } else {
            scrollView.scrollTo(0, y);
        }
    }

    public static boolean isPointInView(RecyclerView recyclerView, float x, float y) {
        // x and y are in the RecyclerView's coordinates. Padding and gaps between children count
        // as outside, because only a hit on a child returns true.
        return recyclerView.findChildViewUnder(x, y) != null;
    }

    @Nullable
    public static View findToolbar(List<View> views) {
        for (View view : views) {
            // Returns the first view with the common toolbar id, or null when there is none.
            if (view.getId() == R.id.common_toolbar) return view;
        }
        return null;
    }

    /**
     * Sets up a section toolbar: a search action that opens the search for searchType (null
     * searches everywhere) under tag, and a profile action while logged in. Runs again on every
     * session change.
     */
    public static void setupToolbar(Toolbar toolbar, RouterViewModel router, String tag,
                                    @Nullable String searchType, boolean loggedIn) {
        // The menu is cleared first; because setup runs again, inflateMenu alone would append
        // duplicate items on each call.
        toolbar.getMenu().clear();
        toolbar.inflateMenu(R.menu.search_menu);
        if (loggedIn) {
            toolbar.inflateMenu(R.menu.profile_menu);
        }
        // Replaces any earlier listener, so clicks use the tag, searchType and router of the
        // latest call.
        toolbar.setOnMenuItemClickListener(item -> {
            int id = item.getItemId();
            if (id == R.id.search) {
                // The tablet-landscape check runs at click time on the toolbar's context, so
                // rotation after setup is taken into account.
                router.navigate(AppRoutes.searchResultsRoute(tag, searchType, isTabletLandscape(toolbar.getContext())));
            } else if (id == R.id.profile) {
                Route route = new Route(ProfileFragment.class);
                // The profile route carries both the section's tag and BottomBarRoutes.TAG.
                route.tags = new String[]{tag, BottomBarRoutes.TAG};
                router.navigate(route);
            } else {
                // Any other item is reported as not handled, leaving it to other handlers.
                return false;
            }
            return true;
        });
    }

    // ---- intents and arguments

    public static void openUrl(@Nullable Context context, String url) {
        if (context == null) return;
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    public static void dialPhone(@Nullable Context context, String phone) {
        if (context == null) return;
        // Uri.fromParts encodes the number as the scheme-specific part, so characters such as '#'
        // are not read as a fragment. ACTION_DIAL only fills in the dialer and places no call.
        context.startActivity(new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", phone, null)));
    }

    public static void sendEmail(Fragment fragment, String email) {
        // ACTION_SENDTO with a mailto Uri limits the chooser to email apps. The fragment must be
        // attached, or Fragment.startActivity throws.
        fragment.startActivity(new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", email, null)));
    }

    @Nullable
    public static Object getArgument(Fragment fragment, String key) {
        Bundle arguments = fragment.getArguments();
        // Null covers both a fragment without arguments and a missing key.
        return arguments != null ? arguments.get(key) : null;
    }

    @Nullable
    public static String getStringArgument(Fragment fragment, String key) {
        Bundle arguments = fragment.getArguments();
        // Bundle.getString also returns null when the value under key is not a String.
        return arguments != null ? arguments.getString(key) : null;
    }

    // ---- shadows

    /**
     * The content-area shadow and card fill for scrolling screens; callers add top and bottom
     * edge shadows.
     */
    public static EdgeShadowDecoration createEdgeShadowDecoration(Context context) {
        // The card fill is the attribute's raw data from resolveAttrData; resolveColor is the
        // helper that also follows a colour resource or selector.
        return new EdgeShadowDecoration(ShadowFactory.fromStyle(context, R.style.CardShadow),
                SpannedTextUtils.resolveAttrData(context, R.attr.colorBackgroundCard));
    }

    /**
     * Each call builds a new single-element array with a fresh shadow from the style.
     */
    public static NinePatchShadow[] getTopShadows(Context context) {
        return new NinePatchShadow[]{ShadowFactory.fromStyle(context, R.style.TopEdgeShadow)};
    }

    public static NinePatchShadow[] getBottomShadows(Context context) {
        return new NinePatchShadow[]{ShadowFactory.fromStyle(context, R.style.BottomEdgeShadow)};
    }

    /**
     * Shadows for the views of a custom layout tagged with R.string.view_tag_shadow, e.g. form
     * fields.
     */
    public static CanvasDecorator createItemDecoration(Context context) {
        // Views are matched by the string value of R.string.view_tag_shadow, read from resources
        // at creation time.
        return new TaggedShadowDecoration(ShadowFactory.fromStyle(context, R.style.FieldShadow),
                context.getString(R.string.view_tag_shadow));
    }

    /**
     * Card shadows and fill for RecyclerView children tagged with R.id.key_shadow_direction.
     */
    public static ChildShadowDecoration createCardShadowDecoration(Context context) {
        // Uses the same style and fill as createEdgeShadowDecoration, but decorates individual
        // children instead of the content area.
        return new ChildShadowDecoration(ShadowFactory.fromStyle(context, R.style.CardShadow),
                SpannedTextUtils.resolveAttrData(context, R.attr.colorBackgroundCard));
    }

    // ---- HTML

    /**
     * Parses an HTML fragment with TagSoup into output; null html does nothing.
     */
    public static void parseHtml(@Nullable String html, HtmlOutput output, TagFactory tagFactory) {
        if (html == null) return;
        // A new Parser is made on each call. TagSoup repairs malformed markup and supplies missing
        // html and body elements around a fragment.
        Parser parser = new Parser();
        parser.setContentHandler(new HtmlContentHandler(output, tagFactory));
        try {
            parser.parse(new InputSource(new StringReader(html)));
        } catch (IOException | SAXException e) {
            // Reading from a StringReader rarely raises IOException, so in practice this path
            // carries SAX errors. Both are rethrown unchecked, and callers see no checked
            // exception.
            throw new IllegalStateException(e);
        }
    }

    /**
     * Elements that only wrap a document and get neither a span nor a break.
     */
    public static boolean isIgnoredElement(String name) {
        // Matched case-insensitively, so "BODY" and "body" are both ignored.
        return "html".equalsIgnoreCase(name) || "head".equalsIgnoreCase(name) || "body".equalsIgnoreCase(name);
    }

    public static boolean isBlockElement(String name) {
        switch (name.toLowerCase(Locale.US)) {
            case "p":
            case "div":
            case "ul":
            case "ol":
            case "li":
            case "blockquote":
            case "pre":
            case "table":
            case "tr":
                // Headings are not in this list; getBlockStyle gives their level.
                return true;
            default:
                return false;
        }
    }

    /**
     * The heading level 1 to 6 for h1 to h6, 0 for any other element.
     */
    public static int getBlockStyle(String name) {
        // Only two-char names can qualify, so "h10" and "hr" give 0.
        if (name.length() == 2 && (name.charAt(0) == 'h' || name.charAt(0) == 'H')) {
            char level = name.charAt(1);
            // Subtracting '0' turns the digit char into its value: "H3" gives '3' - '0' = 3. "h7"
            // fails the range check and gives 0.
            if (level >= '1' && level <= '6') return level - '0';
        }
        return 0;
    }

    // ---- fingerprint key

    /**
     * Creates the AES/CBC/PKCS7 fingerprint key, which needs user authentication, in keyStore.
     */
    @RequiresApi(Build.VERSION_CODES.M)
    public static boolean generateKey(KeyStore keyStore, KeyGenerator keyGenerator) {
        try {
            // An AndroidKeyStore-style store needs load(null) before use; no input stream is
            // involved.
            keyStore.load(null);
            // keyGenerator has to be an AES generator that works with this spec. Generating again
            // under the same alias replaces the previous key.
            keyGenerator.init(new KeyGenParameterSpec.Builder(FINGERPRINT_KEY_NAME,
                    KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                    .setBlockModes(KeyProperties.BLOCK_MODE_CBC)
                    .setUserAuthenticationRequired(true)
                    .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_PKCS7)
                    .build());
            // With user authentication required, the key can be used only after the user
            // authenticates. Enrolling new biometrics invalidates it, which initCipher reports as
            // KeyPermanentlyInvalidatedException.
            keyGenerator.generateKey();
            return true;
        } catch (Exception e) {
            Logger.error("ViewUtils", "fingerprint key generation failed", e);
            // Every failure is logged and reported as false; no exception reaches the caller.
            return false;
        }
    }

    /**
     * False when the key was invalidated (e.g. a new fingerprint was enrolled) or cannot be used.
     */
    @RequiresApi(Build.VERSION_CODES.M)
    public static boolean initCipher(Cipher cipher, KeyStore keyStore) {
        try {
            keyStore.load(null);
            // getKey returns null when no key exists under the alias. Cipher.init then throws
            // InvalidKeyException, which the generic catch turns into false.
            SecretKey key = (SecretKey) keyStore.getKey(FINGERPRINT_KEY_NAME, null);
            // cipher must use AES/CBC/PKCS7Padding to match the key. In ENCRYPT_MODE the provider
            // generates the IV.
            cipher.init(Cipher.ENCRYPT_MODE, key);
            return true;
        } catch (KeyPermanentlyInvalidatedException e) {
            // Invalidation returns false without logging, unlike other failures; callers get the
            // same false in both cases.
            return false;
        } catch (Exception e) {
            Logger.error("ViewUtils", "fingerprint cipher init failed", e);
            return false;
        }
    }
}
