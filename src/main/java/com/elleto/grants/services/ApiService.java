/*
 * Declares the app's HTTP endpoints for Retrofit: each method names one server script and returns
 * an RxJava Single that emits the parsed response once or fails. Arguments travel either as URL
 * query parameters (@Query) or as form-encoded body fields (@Field, @FieldMap), and calls that act
 * for a signed-in user pass the userid and auth pair together. No request is sent until the
 * returned Single is subscribed.
 */
package com.elleto.grants.services;

import com.elleto.grants.data.remote.AdsResponse;
import com.elleto.grants.data.remote.ArticleResponse;
import com.elleto.grants.data.remote.CurrentIssueResponse;
import com.elleto.grants.data.remote.FavoritesResponse;
import com.elleto.grants.data.remote.FreeIssuesResponse;
import com.elleto.grants.data.remote.IssueByIdResponse;
import com.elleto.grants.data.remote.NotesResponse;
import com.elleto.grants.data.remote.ProfileResponse;
import com.elleto.grants.services.models.about_grants.AboutGrants;
import com.elleto.grants.services.models.almost_daily_grants.AlmostDailyGrants;
import com.elleto.grants.services.models.almost_daily_grants.AlmostDailySignUpResponse;
import com.elleto.grants.services.models.archives.IssuesBaseResponse;
import com.elleto.grants.services.models.archives.SearchKeyBaseResponse;
import com.elleto.grants.services.models.conferences.BillResponse;
import com.elleto.grants.services.models.conferences.ConferencesBaseResponse;
import com.elleto.grants.services.models.forgot_password.ForgotPassword;
import com.elleto.grants.services.models.highlight_reel.QuanoVanBaseResponse;
import com.elleto.grants.services.models.highlight_reel.QuanoVanSubmitResponse;
import com.elleto.grants.services.models.investment_ideas.InvementIdeasBaseResponse;
import com.elleto.grants.services.models.login.LoginBaseResponse;
import com.elleto.grants.services.models.pod_casts.PodCasts;
import com.elleto.grants.services.models.share.ShareBaseResponse;

import io.reactivex.Single;

import java.util.Map;

import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface ApiService {

    /**
     * Plain POST with no parameters, so the request carries an empty body. The same applies to
     * getConferences, getInvestementIdeas and quanoVan.
     */
    @POST("getMostRecentIssue.cfm")
    Single<CurrentIssueResponse> getCurrentIssue();

    /**
     * GET methods without parameters send no query string, so the server alone decides what comes
     * back.
     */
    @GET("getFreeIssues.cfm")
    Single<FreeIssuesResponse> getFreeIssues();

    @POST("getConferences.cfm")
    Single<ConferencesBaseResponse> getConferences();

    @GET("getpodcasts.cfm")
    Single<PodCasts> getPodCasts();

    @GET("getADG.cfm")
    Single<AlmostDailyGrants> getAlmostDailyGrants();

    /**
     * Same script as getAlmostDailyGrants plus a dcid query parameter, e.g. id "42" requests
     * getADG.cfm?dcid=42; Retrofit drops a null query value, which makes the two calls identical.
     */
    @GET("getADG.cfm")
    Single<AlmostDailyGrants> getAdgById(@Query("dcid") String id);

    @GET("AboutGrantsV2.cfm")
    Single<AboutGrants> getAboutGrants();

    @FormUrlEncoded
    @POST("getProfile.cfm")
    Single<ProfileResponse> getProfile(@Field("userid") String userId,
                                       @Field("auth") String auth);

    /**
     * Takes no arguments, so no account identifier is sent with this request.
     */
    @GET("forgotPW.cfm")
    Single<ForgotPassword> forgotPassword();

    /**
     * Credentials go in the POST body under the keys Username and Password, not in the URL.
     */
    @FormUrlEncoded
    @POST("Userlogin.cfm")
    Single<LoginBaseResponse> loginWithUsername(@Field("Username") String username,
                                                @Field("Password") String passWord);

    @GET("getadsv4.cfm")
    Single<AdsResponse> getAds();

    @FormUrlEncoded
    @POST("getFavorites.cfm")
    Single<FavoritesResponse> getFavorites(@Field("userid") String userId,
                                           @Field("auth") String auth);

    @FormUrlEncoded
    @POST("getNotes.cfm")
    Single<NotesResponse> getNotes(@Field("userid") String userId,
                                   @Field("auth") String auth);

    /**
     * The server sees the annotation keys, not the Java names: senderName goes out as fname1,
     * receiverEmail as lname1 and email as email.
     */
    @FormUrlEncoded
    @POST("share.cfm")
    Single<ShareBaseResponse> shareArticleWithID(@Field("articleid") String articleId,
                                                 @Field("userid") String userId, @Field("auth") String auth,
                                                 @Field("message") String messageToSend,
                                                 @Field("email") String email,
                                                 @Field("fname1") String senderName,
                                                 @Field("lname1") String receiverEmail);

    /**
     * qty is an int sent as decimal text, e.g. 10 becomes qty=10.
     */
    @FormUrlEncoded
    @POST("getIssueV18.cfm")
    Single<IssueByIdResponse> getIssueById(@Field("issueId") String issueId,
                                           @Field("qty") int articleNumber);

    /**
     * keyword and searchtype are sent as given, with no checking on this side.
     */
    @FormUrlEncoded
    @POST("getSearch.cfm")
    Single<SearchKeyBaseResponse> searchWithKeyword(@Field("keyword") String keyword,
                                                    @Field("searchtype") String searchtype);

    @FormUrlEncoded
    @POST("getIssuesForYear.cfm")
    Single<IssuesBaseResponse> archivesSearchWithYear(@Field("year") int year);

    @FormUrlEncoded
    @POST("getArticleV2.cfm")
    Single<ArticleResponse> getArticleById(@Field("userid") String userId,
                                           @Field("auth") String auth,
                                           @Field("articleid") String articleId);

    @FormUrlEncoded
    @POST("getArticleV2.cfm")
    Single<ArticleResponse> getHighlighReelArticleById(@Field("userid") String userId,
                                                       @Field("auth") String auth,
                                                       @Field("articleid") String articleId,
                                                       @Field("highlight") String highlight);

    /**
     * timestamp is a String and is sent untouched, so its format is whatever the caller builds.
     */
    @FormUrlEncoded
    @POST("setNote.cfm")
    Single<NotesResponse> setArticleNotes(@Field("userid") String userId,
                                          @Field("auth") String auth,
                                          @Field("articleid") String articleId,
                                          @Field("timestamp") String timestamp,
                                          @Field("content") String noteContent);

    /**
     * favorite is sent as a String, so the caller picks the exact text the server reads.
     */
    @FormUrlEncoded
    @POST("setFavorite.cfm")
    Single<FavoritesResponse> setFavorite(@Field("userid") String userId,
                                          @Field("auth") String auth,
                                          @Field("articleid") String articleId,
                                          @Field("favorite") String favorite);

    /**
     * Every map entry becomes one form field; Retrofit rejects a null key or value with an
     * exception before sending.
     */
    @FormUrlEncoded
    @POST("WebinarSubmitV2.cfm")
    Single<BillResponse> webinarSubmit(@FieldMap Map<String, String> map);

    /**
     * Same field map rules as webinarSubmit; only the target script differs.
     */
    @FormUrlEncoded
    @POST("ConferenceSubmitV2.cfm")
    Single<BillResponse> conferenceSubmit(@FieldMap Map<String, String> map);

    /**
     * isSub is a String field, so the caller supplies its exact text; lastName is sent under
     * lastname.
     */
    @FormUrlEncoded
    @POST("AdgSignUp.cfm")
    Single<AlmostDailySignUpResponse> signUpAlmostDailyGrants(@Field("email") String email,
                                                              @Field("phone") String phone,
                                                              @Field("firstname") String firstname,
                                                              @Field("lastname") String lastName,
                                                              @Field("isSub") String isSub);
    @POST("GetOurIdeasS.cfm")
    Single<InvementIdeasBaseResponse> getInvestementIdeas();

    @POST("quanoVan.cfm")
    Single<QuanoVanBaseResponse> quanoVan();

    /**
     * The article id is sent under the key AID.
     */
    @FormUrlEncoded
    @POST("quanovanSubmit.cfm")
    Single<QuanoVanSubmitResponse> submitQuanoVanForm(@Field("firstname") String firstname,
                                                                @Field("lastname") String lastname,
                                                                @Field("email") String email,
                                                                @Field("phone") String phone,
                                                                @Field("AID") String articleId);

}
