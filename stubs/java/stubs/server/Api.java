/*
 * Stand-in for the publisher's API server, written from the app's callers (ApiService and the
 * response models under com.elleto.grants.services.models and com.elleto.grants.data.remote);
 * see shared/notes/server-api.md. This file holds the endpoint logic: it answers from the data set
 * in stubs/data.json and keeps logins, favorites, notes, shares, sign-ups and registrations in
 * memory.
 */
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

final class Api {

    /** Endpoint file name to the HTTP method ApiService declares for it. */
    static final Map<String, String> METHODS = new LinkedHashMap<>();

    static {
        String[] get = {"getFreeIssues.cfm", "getpodcasts.cfm", "getADG.cfm", "AboutGrantsV2.cfm",
                "forgotPW.cfm", "getadsv4.cfm"};
        String[] post = {"getMostRecentIssue.cfm", "getConferences.cfm", "getProfile.cfm",
                "Userlogin.cfm", "getFavorites.cfm", "getNotes.cfm", "share.cfm", "getIssueV18.cfm",
                "getSearch.cfm", "getIssuesForYear.cfm", "getArticleV2.cfm", "setNote.cfm",
                "setFavorite.cfm", "WebinarSubmitV2.cfm", "ConferenceSubmitV2.cfm", "AdgSignUp.cfm",
                "GetOurIdeasS.cfm", "quanoVan.cfm", "quanovanSubmit.cfm"};
        for (String s : get) {
            METHODS.put(s, "GET");
        }
        for (String s : post) {
            METHODS.put(s, "POST");
        }
    }

    private static final String LOGIN_MSG = "Please log in with a subscriber account to continue.";
    private static final String SESSION_MSG = "Your session is no longer valid. Please log in again.";

    private final JsonObject data;
    /** Issues, newest first. */
    private final List<JsonObject> issues = new ArrayList<>();
    private final Map<String, JsonObject> articles = new LinkedHashMap<>();
    private final Map<String, JsonObject> issueOf = new HashMap<>();
    private final SecureRandom random = new SecureRandom();

    /** auth token -> user id. */
    private final Map<String, String> sessions = new HashMap<>();
    /** user id -> favorite article ids, in the order they were set. */
    private final Map<String, Set<String>> favorites = new HashMap<>();
    /** user id -> article id -> {content, timestamp}. */
    private final Map<String, Map<String, String[]>> notes = new HashMap<>();
    final List<Map<String, String>> shares = new ArrayList<>();
    final List<Map<String, String>> adgSignUps = new ArrayList<>();
    final List<Map<String, String>> quanovanSignUps = new ArrayList<>();
    final List<Map<String, String>> registrations = new ArrayList<>();
    private final Set<Long> registeredConferences = new LinkedHashSet<>();

    Api(JsonObject data) {
        this.data = data;
        for (JsonElement e : data.getAsJsonArray("issues")) {
            JsonObject issue = e.getAsJsonObject();
            issues.add(issue);
            for (JsonElement a : issue.getAsJsonArray("articles")) {
                articles.put(s(a.getAsJsonObject(), "id"), a.getAsJsonObject());
                issueOf.put(s(a.getAsJsonObject(), "id"), issue);
            }
        }
        Collections.sort(issues, (a, b) -> Long.compare(time(s(b, "date")), time(s(a, "date"))));
    }

    /** Answers one API call, or returns null for an unknown endpoint. */
    synchronized JsonObject handle(String name, Map<String, String> p) {
        switch (name) {
            case "getMostRecentIssue.cfm": return mostRecentIssue();
            case "getFreeIssues.cfm": return freeIssues();
            case "getConferences.cfm": return conferences();
            case "getpodcasts.cfm": return podcasts();
            case "getADG.cfm": return adg(p.get("dcid"));
            case "AboutGrantsV2.cfm": return about();
            case "getProfile.cfm": return profile(p);
            case "forgotPW.cfm": return forgotPassword();
            case "Userlogin.cfm": return login(p.get("Username"), p.get("Password"));
            case "getadsv4.cfm": return ads();
            case "getFavorites.cfm": return favoritesList(p);
            case "getNotes.cfm": return notesList(p);
            case "share.cfm": return share(p);
            case "getIssueV18.cfm": return issueById(p.get("issueId"), p.get("qty"));
            case "getSearch.cfm": return search(p.get("keyword"), p.get("searchtype"));
            case "getIssuesForYear.cfm": return issuesForYear(p.get("year"));
            case "getArticleV2.cfm": return article(p);
            case "setNote.cfm": return setNote(p);
            case "setFavorite.cfm": return setFavorite(p);
            case "WebinarSubmitV2.cfm": return submitRegistration(p, false);
            case "ConferenceSubmitV2.cfm": return submitRegistration(p, true);
            case "AdgSignUp.cfm": return adgSignUp(p);
            case "GetOurIdeasS.cfm": return ideas();
            case "quanoVan.cfm": return highlightReel();
            case "quanovanSubmit.cfm": return quanovanSubmit(p);
            default: return null;
        }
    }

    // ---- issues and articles ----

    private JsonObject mostRecentIssue() {
        JsonObject r = status(false, "");
        JsonObject d = new JsonObject();
        d.addProperty("issueID", s(issues.get(0), "id"));
        r.add("#data", d);
        return r;
    }

    private JsonObject freeIssues() {
        JsonArray list = new JsonArray();
        for (JsonObject issue : issues) {
            if (bool(issue, "free")) {
                list.add(issueJson(issue, false));
            }
        }
        JsonObject r = status(false, "");
        r.add("#data", wrap("issues", list));
        return r;
    }

    /** getIssueV18: the issue issueId and the issues before it, newest first, qty at most. */
    private JsonObject issueById(String issueId, String qtyText) {
        int qty = toInt(qtyText, 1);
        int start = -1;
        for (int i = 0; i < issues.size(); i++) {
            if (s(issues.get(i), "id").equals(issueId)) {
                start = i;
            }
        }
        JsonObject r = new JsonObject();
        JsonArray list = new JsonArray();
        String msg = start < 0 ? "Issue " + issueId + " was not found."
                : qty < 1 ? "qty must be a positive number." : "";
        for (int i = start; msg.isEmpty() && i < issues.size() && i < start + qty; i++) {
            list.add(issueJson(issues.get(i), false));
        }
        r.addProperty("##error", !msg.isEmpty());
        r.addProperty("##errormessage", msg);
        r.add("##data", wrap("issues", list));
        return r;
    }

    private JsonObject issuesForYear(String yearText) {
        int year = toInt(yearText, -1);
        JsonArray list = new JsonArray();
        for (JsonObject issue : issues) {
            if (s(issue, "date").endsWith("/" + year)) {
                list.add(issueJson(issue, true));
            }
        }
        JsonObject r = status(year < 0, year < 0 ? "year must be a number." : "");
        JsonObject d = wrap("issues", list);
        d.addProperty("count", list.size());
        r.add("#data", d);
        return r;
    }

    /** RemoteIssue, or with archive=true the archive Issue model (printablePDF, articleImage, isPDF). */
    private JsonObject issueJson(JsonObject issue, boolean archive) {
        int idx = issues.indexOf(issue);
        JsonObject o = new JsonObject();
        o.addProperty("issueID", s(issue, "id"));
        o.addProperty("issue", s(issue, "number"));
        o.addProperty("issueVolumeNumber", s(issue, "volume"));
        o.addProperty("issueDate", s(issue, "date"));
        o.addProperty("issueCartoon", s(issue, "cartoon"));
        o.addProperty("PDFUrl", s(issue, "pdf"));
        if (archive) {
            o.addProperty("printablePDF", s(issue, "pdf"));
        } else {
            o.addProperty("prevIssueID", idx + 1 < issues.size() ? s(issues.get(idx + 1), "id") : "");
            o.addProperty("nextIssueID", idx > 0 ? s(issues.get(idx - 1), "id") : "");
        }
        JsonArray list = new JsonArray();
        for (JsonElement e : issue.getAsJsonArray("articles")) {
            JsonObject a = e.getAsJsonObject();
            JsonObject x = articleInfo(a);
            if (archive) {
                x.addProperty("articleImage", firstExhibit(a));
                x.addProperty("isPDF", false);
            }
            list.add(x);
        }
        o.add("articles", list);
        return o;
    }

    private JsonObject article(Map<String, String> p) {
        JsonObject a = articles.get(p.get("articleid"));
        if (a == null) {
            return status(true, "Article " + p.get("articleid") + " was not found.");
        }
        String user = user(p);
        boolean highlight = p.containsKey("highlight") && inHighlightReel(s(a, "id"));
        if (user == null && !isFree(a) && !highlight) {
            return status(true, authMessage(p));
        }
        JsonArray list = new JsonArray();
        list.add(remoteArticle(a, user, false));
        JsonObject r = status(false, "");
        r.add("#data", list);
        return r;
    }

    /** An article's id, title and snippet, as every list of articles gives them. */
    private static JsonObject articleInfo(JsonObject a) {
        JsonObject x = new JsonObject();
        x.addProperty("articleID", s(a, "id"));
        x.addProperty("articleTitle", s(a, "title"));
        x.addProperty("articleTextSnippet", s(a, "snippet"));
        return x;
    }

    /** Adds the issue an article stands in (RemoteArticleInfo's issue fields). */
    private static JsonObject issueInfo(JsonObject x, JsonObject issue) {
        x.addProperty("issueID", s(issue, "id"));
        x.addProperty("issue", s(issue, "number"));
        x.addProperty("issueVolumeNumber", s(issue, "volume"));
        x.addProperty("issueDate", s(issue, "date"));
        return x;
    }

    /** RemoteArticle; as a bookmark (RemoteBookmarkArticle) "issue" is packed and "content" added. */
    private JsonObject remoteArticle(JsonObject a, String user, boolean bookmark) {
        JsonObject issue = issueOf.get(s(a, "id"));
        String[] note = user == null ? null : notesOf(user).get(s(a, "id"));
        JsonObject o = issueInfo(articleInfo(a), issue);
        if (bookmark) {
            o.addProperty("issue", longDate(s(issue, "date")) + ", vol. " + s(issue, "volume") + ", no. " + s(issue, "number"));
        }
        o.addProperty("articleBody", s(a, "body"));
        o.addProperty("PDFUrl", "/media/article-" + s(a, "id") + ".pdf");
        o.addProperty("favorite", user != null && favoritesOf(user).contains(s(a, "id")) ? 1 : 0);
        o.addProperty("note", note == null ? "" : note[0]);
        JsonArray exhibits = new JsonArray();
        if (a.has("exhibits")) {
            for (JsonElement e : a.getAsJsonArray("exhibits")) {
                JsonObject x = new JsonObject();
                x.addProperty("articleExhibitTitle", s(e.getAsJsonObject(), "title"));
                x.addProperty("articleExhibitURL", s(e.getAsJsonObject(), "url"));
                x.addProperty("articleExhibitCaption", s(e.getAsJsonObject(), "caption"));
                exhibits.add(x);
            }
        }
        o.add("articleExhibits", exhibits);
        JsonArray related = new JsonArray();
        if (a.has("related")) {
            for (JsonElement id : a.getAsJsonArray("related")) {
                related.add(issueInfo(articleInfo(articles.get(id.getAsString())), issueOf.get(id.getAsString())));
            }
        }
        o.add("relatedArticles", related);
        if (bookmark) {
            o.addProperty("content", note == null ? "" : note[0]);
        }
        return o;
    }

    // ---- members: login, profile, favorites, notes, share ----

    private JsonObject login(String username, String password) {
        String u = username == null ? "" : username.trim();
        String pw = password == null ? "" : password.trim();
        for (JsonElement e : data.getAsJsonArray("accounts")) {
            JsonObject acc = e.getAsJsonObject();
            if (s(acc, "email").equalsIgnoreCase(u) && s(acc, "password").equals(pw) && !pw.isEmpty()) {
                byte[] b = new byte[16];
                random.nextBytes(b);
                StringBuilder token = new StringBuilder();
                for (byte x : b) {
                    token.append(String.format("%02x", x));
                }
                String id = s(acc, "userid");
                sessions.put(token.toString(), id);
                JsonObject d = profileJson(acc);
                for (String k : new String[] {"userid", "userID", "userId", "id"}) {
                    d.addProperty(k, id);
                }
                for (String k : new String[] {"auth", "authToken", "token"}) {
                    d.addProperty(k, token.toString());
                }
                d.addProperty("email", s(acc, "email"));
                d.addProperty("issub", time(s(acc, "expiration")) > System.currentTimeMillis());
                JsonObject r = status(false, "");
                r.add("#data", d);
                return r;
            }
        }
        return status(true, "Invalid e-mail or password.");
    }

    private JsonObject profile(Map<String, String> p) {
        String user = user(p);
        if (user == null) {
            return status(true, authMessage(p));
        }
        JsonObject r = status(false, "");
        r.add("#data", profileJson(account(user)));
        return r;
    }

    private JsonObject profileJson(JsonObject acc) {
        JsonObject d = new JsonObject();
        d.addProperty("username", s(acc, "email"));
        d.addProperty("firstname", s(acc, "firstname"));
        d.addProperty("lastname", s(acc, "lastname"));
        d.addProperty("company", s(acc, "company"));
        d.addProperty("expiration", s(acc, "expiration"));
        d.addProperty("forgotPWurl", s(data, "forgotPWurl"));
        return d;
    }

    private JsonObject forgotPassword() {
        JsonObject r = status(false, "");
        JsonObject d = new JsonObject();
        d.addProperty("forgotPWurl", s(data, "forgotPWurl"));
        r.add("#data", d);
        return r;
    }

    private JsonObject favoritesList(Map<String, String> p) {
        String user = user(p);
        if (user == null) {
            return status(true, authMessage(p));
        }
        return bookmarks(user, "#favorites", favoritesOf(user));
    }

    /** The articles of a member's favorites or notes, as RemoteBookmarkArticles under the list's key. */
    private JsonObject bookmarks(String user, String key, Collection<String> ids) {
        JsonArray list = new JsonArray();
        for (String id : ids) {
            list.add(remoteArticle(articles.get(id), user, true));
        }
        JsonObject r = status(false, "");
        r.add(key, list);
        return r;
    }

    private JsonObject setFavorite(Map<String, String> p) {
        String user = user(p);
        if (user == null) {
            return status(true, authMessage(p));
        }
        String id = p.get("articleid");
        if (!articles.containsKey(id)) {
            return status(true, "Article " + id + " was not found.");
        }
        if ("true".equalsIgnoreCase(p.get("favorite")) || "1".equals(p.get("favorite"))) {
            favoritesOf(user).add(id);
        } else {
            favoritesOf(user).remove(id);
        }
        return favoritesList(p);
    }

    private JsonObject notesList(Map<String, String> p) {
        String user = user(p);
        if (user == null) {
            return status(true, authMessage(p));
        }
        return bookmarks(user, "#notes", notesOf(user).keySet());
    }

    private JsonObject setNote(Map<String, String> p) {
        String user = user(p);
        if (user == null) {
            return status(true, authMessage(p));
        }
        String id = p.get("articleid");
        if (!articles.containsKey(id)) {
            return status(true, "Article " + id + " was not found.");
        }
        String content = p.get("content") == null ? "" : p.get("content");
        if (content.trim().isEmpty()) {
            notesOf(user).remove(id);
        } else {
            notesOf(user).remove(id); // re-insert so the list is in order of last change
            notesOf(user).put(id, new String[] {content, nz(p.get("timestamp"))});
        }
        return notesList(p);
    }

    private JsonObject share(Map<String, String> p) {
        String user = user(p);
        String msg = user == null ? authMessage(p)
                : !articles.containsKey(p.get("articleid")) ? "Article " + p.get("articleid") + " was not found."
                : !nz(p.get("email")).contains("@") ? "Please enter a valid e-mail address."
                : nz(p.get("fname1")).trim().isEmpty() || nz(p.get("lname1")).trim().isEmpty()
                        ? "Please enter a first and last name." : "";
        JsonObject r = status(!msg.isEmpty(), msg);
        if (msg.isEmpty()) {
            Map<String, String> rec = record(p, "articleid", "email", "fname1", "lname1", "message");
            rec.put("userid", user);
            shares.add(rec);
            r.addProperty("#message", "The article was sent to " + p.get("email") + ".");
        }
        return r;
    }

    // ---- search ----

    private JsonObject search(String keyword, String searchType) {
        String k = keyword == null ? "" : keyword.trim().toLowerCase(Locale.ROOT);
        String type = searchType == null ? "" : searchType.trim().toLowerCase(Locale.ROOT);
        boolean all = type.isEmpty();
        boolean known = all || type.equals("article") || type.equals("newsletter")
                || type.equals("podcast") || type.equals("adg");
        List<JsonObject> found = new ArrayList<>();
        if (k.length() >= 2 && known) {
            if (all || type.equals("article") || type.equals("newsletter")) {
                for (JsonObject a : articles.values()) {
                    if (matches(k, s(a, "title"), s(a, "snippet"), s(a, "body"))) {
                        JsonObject issue = issueOf.get(s(a, "id"));
                        JsonObject o = hit("newsletter", s(a, "id"), s(a, "title"), s(a, "snippet"),
                                "Vol. " + s(issue, "volume") + ", No. " + s(issue, "number"), s(issue, "date"));
                        o.addProperty("issueID", s(issue, "id"));
                        o.addProperty("volume", s(issue, "volume"));
                        o.addProperty("issue", s(issue, "number"));
                        o.addProperty("articleImage", firstExhibit(a));
                        found.add(o);
                    }
                }
            }
            if (all || type.equals("podcast")) {
                for (JsonElement e : data.getAsJsonArray("podcasts")) {
                    JsonObject pc = e.getAsJsonObject();
                    if (matches(k, s(pc, "title"), s(pc, "description"))) {
                        found.add(hit("Podcast", s(pc, "podcastid"), s(pc, "title"), s(pc, "description"),
                                duration(pc), s(pc, "pubdate")));
                    }
                }
            }
            if (all || type.equals("adg")) {
                for (JsonElement e : data.getAsJsonArray("adg")) {
                    JsonObject day = e.getAsJsonObject();
                    StringBuilder snippet = new StringBuilder();
                    String title = null;
                    for (JsonElement x : day.getAsJsonArray("articles")) {
                        JsonObject a = x.getAsJsonObject();
                        if (matches(k, s(a, "title"), s(a, "summary"), s(a, "body"))) {
                            title = title == null ? s(a, "title") : title;
                            snippet.append(snippet.length() == 0 ? "" : "<BR><BR>")
                                    .append(s(a, "title")).append("<BR>").append(s(a, "summary"));
                        }
                    }
                    if (title != null) {
                        found.add(hit("ADG", s(day, "dcid"), title, snippet.toString(),
                                "Almost Daily Grant's", s(day, "pubdate")));
                    }
                }
            }
        }
        Collections.sort(found, (a, b) -> Long.compare(time(s(b, "articleDate")), time(s(a, "articleDate"))));
        String msg = !known ? "Unknown search type " + searchType + "."
                : k.length() < 2 ? "Please enter at least two characters." : "";
        JsonObject r = status(!msg.isEmpty(), msg);
        JsonArray list = new JsonArray();
        for (JsonObject o : found) {
            list.add(o);
        }
        JsonObject d = wrap("articles", list);
        d.addProperty("count", list.size());
        r.add("#data", d);
        return r;
    }

    private static JsonObject hit(String type, String id, String title, String snippet, String sub, String date) {
        JsonObject o = new JsonObject();
        o.addProperty("type", type);
        o.addProperty("articleID", id);
        o.addProperty("articleTitle", title);
        o.addProperty("articleSnippit", snippet);
        o.addProperty("articleSubTitle", sub);
        o.addProperty("articleDate", date);
        for (String k : new String[] {"issueID", "volume", "issue", "articleImage"}) {
            o.addProperty(k, ""); // filled in for newsletter hits
        }
        return o;
    }

    private static boolean matches(String keyword, String... texts) {
        for (String t : texts) {
            if (t.replaceAll("<[^>]*>", " ").toLowerCase(Locale.ROOT).contains(keyword)) {
                return true;
            }
        }
        return false;
    }

    // ---- podcasts, ADG, about, ads, ideas, highlight reel ----

    private JsonObject podcasts() {
        JsonArray list = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("podcasts")) {
            JsonObject pc = e.getAsJsonObject();
            JsonObject o = new JsonObject();
            o.addProperty("podcastid", pc.get("podcastid").getAsInt());
            o.addProperty("title", s(pc, "title"));
            o.addProperty("description", s(pc, "description"));
            o.addProperty("pubdate", s(pc, "pubdate"));
            o.addProperty("duration", duration(pc));
            o.addProperty("mp3", s(pc, "mp3"));
            o.addProperty("bytes", String.valueOf(Media.mp3(pc.get("seconds").getAsInt()).length));
            list.add(o);
        }
        JsonObject r = status(false, "");
        r.addProperty("#issub", false);
        r.add("#data", list);
        return r;
    }

    private JsonObject adg(String dcid) {
        JsonArray list = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("adg")) {
            if (dcid == null || s(e.getAsJsonObject(), "dcid").equals(dcid.trim())) {
                list.add(e.deepCopy());
            }
        }
        boolean missing = dcid != null && list.size() == 0;
        JsonObject r = status(missing, missing ? "Almost Daily Grant's " + dcid + " was not found." : "");
        r.addProperty("#issub", false);
        r.add("#data", list);
        return r;
    }

    private JsonObject adgSignUp(Map<String, String> p) {
        String msg = !nz(p.get("email")).contains("@") ? "Please enter a valid e-mail address."
                : nz(p.get("firstname")).trim().isEmpty() || nz(p.get("lastname")).trim().isEmpty()
                        ? "Please enter your first and last name." : "";
        if (msg.isEmpty()) {
            adgSignUps.add(record(p, "email", "phone", "firstname", "lastname", "isSub"));
        }
        return status(!msg.isEmpty(), msg);
    }

    private JsonObject about() {
        JsonObject a = data.getAsJsonObject("about");
        JsonObject r = new JsonObject();
        for (String k : new String[] {"about", "pubinfo", "contact", "copyright"}) {
            r.addProperty(k, s(a, k));
        }
        r.add("#staff", a.getAsJsonArray("staff").deepCopy());
        return r;
    }

    private JsonObject ads() {
        JsonObject a = data.getAsJsonObject("ads");
        JsonObject r = new JsonObject();
        r.addProperty("first_show_swipe_count", a.get("first_show_swipe_count").getAsInt());
        r.addProperty("swipe_count", a.get("swipe_count").getAsInt());
        r.add("#data", a.getAsJsonArray("list").deepCopy());
        return r;
    }

    private JsonObject ideas() {
        JsonArray list = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("ideas")) {
            JsonObject idea = e.getAsJsonObject();
            JsonObject a = articles.get(s(idea, "articleID"));
            JsonObject issue = issueOf.get(s(a, "id"));
            JsonObject o = new JsonObject();
            o.addProperty("company", s(idea, "company"));
            o.addProperty("tickersymbol", s(idea, "tickersymbol"));
            o.addProperty("articleID", s(a, "id"));
            o.addProperty("issueID", s(issue, "id"));
            o.addProperty("articleTitle", s(a, "title"));
            o.addProperty("issue", s(issue, "number"));
            o.addProperty("issueDate", s(issue, "date"));
            o.addProperty("free", isFree(a) ? "1" : "0");
            list.add(o);
        }
        JsonObject r = status(false, "");
        JsonObject d = wrap("articles", list);
        d.addProperty("counterPage", 1);
        d.addProperty("count", list.size());
        r.add("#data", d);
        return r;
    }

    private JsonObject highlightReel() {
        JsonObject h = data.getAsJsonObject("highlightReel");
        JsonArray list = new JsonArray();
        for (JsonElement e : h.getAsJsonArray("articleIds")) {
            JsonObject a = articles.get(e.getAsString());
            JsonObject o = new JsonObject();
            o.addProperty("articleID", Integer.parseInt(s(a, "id")));
            o.addProperty("articleTitle", s(a, "title"));
            o.addProperty("articleTextSnippet", s(a, "snippet"));
            o.addProperty("issueDate", s(issueOf.get(s(a, "id")), "date"));
            list.add(o);
        }
        JsonObject r = new JsonObject();
        r.addProperty("intro", s(h, "intro"));
        r.addProperty("cta", s(h, "cta"));
        r.add("#data", list);
        return r;
    }

    private JsonObject quanovanSubmit(Map<String, String> p) {
        String msg = !nz(p.get("email")).contains("@") ? "Please enter a valid e-mail address."
                : nz(p.get("firstname")).trim().isEmpty() || nz(p.get("lastname")).trim().isEmpty()
                        ? "Please enter your first and last name." : "";
        if (msg.isEmpty()) {
            quanovanSignUps.add(record(p, "firstname", "lastname", "email", "phone", "AID"));
        }
        return status(!msg.isEmpty(), msg);
    }

    // ---- conferences and payment ----

    private JsonObject conferences() {
        JsonArray list = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("conferences")) {
            JsonObject c = e.getAsJsonObject();
            long id = c.get("confID").getAsLong();
            JsonObject o = new JsonObject();
            for (String k : new String[] {"confID", "confId", "confid", "id"}) {
                o.addProperty(k, id);
            }
            o.addProperty("title", s(c, "title"));
            o.addProperty("startDate", s(c, "startDate"));
            o.addProperty("startdate", s(c, "startDate"));
            o.addProperty("endDate", s(c, "endDate"));
            o.addProperty("enddate", s(c, "endDate"));
            o.addProperty("address1", s(c, "address1"));
            o.addProperty("city", s(c, "city"));
            o.addProperty("state", s(c, "state"));
            o.addProperty("price", s(c, "price"));
            o.addProperty("webinarPrice", s(c, "webinarPrice"));
            o.addProperty("webinarprice", s(c, "webinarPrice"));
            o.addProperty("registered", registeredConferences.contains(id));
            o.addProperty("isRegistered", registeredConferences.contains(id));
            o.add("speakers", c.getAsJsonArray("speakers").deepCopy());
            o.add("speakersArrayList", c.getAsJsonArray("speakers").deepCopy());
            list.add(o);
        }
        JsonObject r = status(false, "");
        JsonObject d = wrap("conferences", list);
        d.addProperty("count", list.size());
        r.add("#data", d);
        return r;
    }

    /**
     * The field map is built in code missing from the client, so its keys are unknown: the token is
     * the value of a token-like key, else any value starting with "tok_"; the conference id and the
     * attendee count are looked up under a few plausible keys. Answers BillResponse.
     */
    private JsonObject submitRegistration(Map<String, String> p, boolean live) {
        String token = pick(p, "stripeToken", "stripetoken", "stripe_token", "token", "tokenId", "tokenid", "source");
        for (String v : p.values()) {
            token = token == null && v.startsWith("tok_") ? v : token;
        }
        String confText = pick(p, "confID", "confId", "confid", "eventId", "eventid", "event_id",
                "conferenceId", "conferenceid", "id");
        JsonObject conf = null;
        for (JsonElement e : data.getAsJsonArray("conferences")) {
            conf = s(e.getAsJsonObject(), "confID").equals(nz(confText).trim()) ? e.getAsJsonObject() : conf;
        }
        int count = live ? toInt(pick(p, "qty", "quantity", "attendees", "attendeeCount", "numAttendees",
                "count"), 1) : 1;
        String price = conf == null ? "" : s(conf, live ? "price" : "webinarPrice");
        String error = token == null ? "No payment token was sent."
                : !token.startsWith("tok_") ? "The payment token is not valid."
                : token.toLowerCase(Locale.ROOT).contains("decline") ? "Your card was declined."
                : confText != null && conf == null ? "Conference " + confText + " was not found."
                : conf != null && price.isEmpty() ? (live ? "This event has no live attendance." : "This event has no webinar.")
                : count < 1 || count > 10 ? "Between 1 and 10 attendees can be registered." : null;
        JsonObject r = new JsonObject();
        if (error != null) {
            r.addProperty("error", error);
            return r;
        }
        Map<String, String> rec = new LinkedHashMap<>(p);
        rec.put("_endpoint", live ? "ConferenceSubmitV2.cfm" : "WebinarSubmitV2.cfm");
        registrations.add(rec);
        String charge = "";
        if (conf != null) {
            registeredConferences.add(conf.get("confID").getAsLong());
            charge = String.format(Locale.US, " Your card was charged $%.2f.", Double.parseDouble(price) * count);
        }
        r.addProperty("message", "Thank you, your registration is complete." + charge);
        return r;
    }

    // ---- helpers ----

    /** The user id when userid/auth belong to a session from Userlogin.cfm, else null. */
    private String user(Map<String, String> p) {
        String id = p.get("userid");
        String owner = sessions.get(nz(p.get("auth")));
        return id != null && id.equals(owner) ? id : null;
    }

    private static String authMessage(Map<String, String> p) {
        return nz(p.get("userid")).isEmpty() || nz(p.get("auth")).isEmpty() ? LOGIN_MSG : SESSION_MSG;
    }

    private JsonObject account(String userId) {
        for (JsonElement e : data.getAsJsonArray("accounts")) {
            if (s(e.getAsJsonObject(), "userid").equals(userId)) {
                return e.getAsJsonObject();
            }
        }
        return new JsonObject();
    }

    private Set<String> favoritesOf(String user) {
        if (!favorites.containsKey(user)) {
            favorites.put(user, new LinkedHashSet<String>());
        }
        return favorites.get(user);
    }

    private Map<String, String[]> notesOf(String user) {
        if (!notes.containsKey(user)) {
            notes.put(user, new LinkedHashMap<String, String[]>());
        }
        return notes.get(user);
    }

    private boolean isFree(JsonObject article) {
        return bool(issueOf.get(s(article, "id")), "free");
    }

    private boolean inHighlightReel(String articleId) {
        for (JsonElement e : data.getAsJsonObject("highlightReel").getAsJsonArray("articleIds")) {
            if (e.getAsString().equals(articleId)) {
                return true;
            }
        }
        return false;
    }

    private static String firstExhibit(JsonObject a) {
        return a.has("exhibits") ? s(a.getAsJsonArray("exhibits").get(0).getAsJsonObject(), "url") : "";
    }

    private static String duration(JsonObject podcast) {
        int sec = podcast.get("seconds").getAsInt();
        return String.format("%02d:%02d", sec / 60, sec % 60);
    }

    /** Sets "#error" and the message under every spelling the models use. */
    private static JsonObject status(boolean error, String msg) {
        JsonObject r = new JsonObject();
        r.addProperty("#error", error);
        r.addProperty("#errormessage", msg);
        r.addProperty("#errorMessage", msg);
        r.addProperty("#message", msg);
        return r;
    }

    private static JsonObject wrap(String key, JsonArray list) {
        JsonObject o = new JsonObject();
        o.add(key, list);
        return o;
    }

    private static Map<String, String> record(Map<String, String> p, String... keys) {
        Map<String, String> m = new LinkedHashMap<>();
        for (String k : keys) {
            m.put(k, p.get(k));
        }
        return m;
    }

    private static String pick(Map<String, String> p, String... keys) {
        for (String k : keys) {
            if (p.containsKey(k)) {
                return p.get(k);
            }
        }
        return null;
    }

    static String s(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static boolean bool(JsonObject o, String key) {
        return o != null && o.has(key) && o.get(key).getAsBoolean();
    }

    private static String nz(String v) {
        return v == null ? "" : v;
    }

    private static int toInt(String v, int fallback) {
        try {
            return Integer.parseInt(nz(v).trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    private static SimpleDateFormat format(String pattern) {
        SimpleDateFormat f = new SimpleDateFormat(pattern, Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f;
    }

    private static long time(String mmddyyyy) {
        try {
            return format("MM/dd/yyyy").parse(mmddyyyy).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }

    private static String longDate(String mmddyyyy) {
        return format("MMMM dd, yyyy").format(new java.util.Date(time(mmddyyyy)));
    }
}
