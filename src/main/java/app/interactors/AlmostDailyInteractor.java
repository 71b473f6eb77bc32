/*
 * Keeps a local database of daily data records and their ordered articles in step with the remote
 * service, and reports progress through two Rx subjects. The refresh methods check connectivity,
 * emit LOADING on stateSubject, fetch from the api, write the response through syncDailyDataList
 * or syncSingleDailyData, and then emit the final Resource. Failures are turned into Resource
 * values, so the returned Completable completes instead of erroring. Both sync methods pass every
 * record through saveDailyData, which upserts the record and reconciles its articles by position.
 * signUp validates form input in a fixed order and reports each outcome on signUpStateSubject.
 */
package app.interactors;

import android.database.Cursor;

import androidx.core.util.PatternsCompat;
import androidx.room.RoomSQLiteQuery;

import app.util.ViewUtils;
import app.logging.Logger;
import app.data.dao.EmptyDao;
import app.data.dao.DailyDataDao;
import app.data.model.DailyData;
import app.data.entity.Resource;
import app.network.ApiClient;
import app.player.PreferenceStore;

import com.elleto.android.R;
import com.elleto.grants.data.dao.AlmostDailyArticlesDao_Impl;
import com.elleto.grants.data.dao.AlmostDailyDataDao_Impl;
import com.elleto.grants.data.db.GrantsDatabase;
import com.elleto.grants.data.entities.AlmostDailyArticle;
import com.elleto.grants.services.models.almost_daily_grants.AlmostDailyCredentialsError;
import com.elleto.grants.services.models.almost_daily_grants.AlmostDailyData;
import com.elleto.grants.services.models.almost_daily_grants.AlmostDailyGrants;
import com.elleto.grants.services.models.almost_daily_grants.AlmostDailySignUpState;
import com.elleto.grants.utils.GrantsApplication;

import io.reactivex.Completable;
import io.reactivex.CompletableSource;

import io.reactivex.subjects.BehaviorSubject;
import io.reactivex.subjects.PublishSubject;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class AlmostDailyInteractor {

    /**
     * Tag passed to every Logger call in this class.
     */
    private static final String ADGI = "ADGInteractor";

    public final EmptyDao articlesDao;
    public final DailyDataDao dataDao;
    public final ApiClient api;

    /**
     * Starts at Resource.EMPTY and replays the latest state to each new subscriber, so a screen
     * that subscribes after a refresh has finished still sees its outcome.
     */
    public final BehaviorSubject<Resource> stateSubject = BehaviorSubject.createDefault(Resource.EMPTY);
    /**
     * Unlike stateSubject, this replays nothing: a subscriber only receives sign-up states emitted
     * after it subscribes.
     */
    public final PublishSubject<AlmostDailySignUpState> signUpStateSubject = PublishSubject.create();

    /**
     * dataDao and articlesDao are later cast to AlmostDailyDataDao_Impl and
     * AlmostDailyArticlesDao_Impl, so any other implementation fails with ClassCastException at
     * the first save or refresh.
     */
    public AlmostDailyInteractor(DailyDataDao dao, EmptyDao articlesDao, ApiClient api) {
        this.dataDao = dao;
        this.articlesDao = articlesDao;
        this.api = api;
    }

    /**
     * Upserts one daily data record matched by its remote id and returns its local key. Both sync
     * methods call it inside dataDao.runInTransaction, so the begin/end blocks below nest in that
     * outer transaction.
     */
    public final long saveDailyData(AlmostDailyData raw) {
        DailyData dailyData = dataDao.findByRemoteId(raw.getDcid());
        // A record not found by remote id is created new, and the key == 0 test below treats it as
        // not yet stored.
        if (dailyData == null) dailyData = new DailyData();
        dailyData.lastRefreshDate = System.currentTimeMillis();
        dailyData.remoteId = raw.getDcid();

        String dataId = String.valueOf(raw.getDcid());
        String rawDate = raw.getPubdate();
        long date;
        try {
            // pubdate is read as month/day/year at midnight UTC, so the stored value does not
            // shift with the device time zone. A null string or one that cannot be parsed falls to
            // the catch and stores 0.
            SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy", Locale.US);
            sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
            date = sdf.parse(rawDate).getTime();
        } catch (Exception e) {
            date = 0;
            Logger.warning(ADGI, "failed to parse dailyData date: dataId=" + dataId + "; rawDate=" + rawDate);
        }
        dailyData.date = date;

        long dailyDataId;
        // insertAll returns one generated row id per element, so index 0 is the new key.
        if (dailyData.key == 0) dailyDataId = dataDao.insertAll(Collections.singletonList(dailyData))[0];
        else {
            // Existing rows are updated through the update adapter in their own transaction; the
            // key does not change, so it is reused as the result.
            AlmostDailyDataDao_Impl dataDaoImpl = (AlmostDailyDataDao_Impl) dataDao;
            dataDaoImpl.database.beginTransaction();
            try {
                dataDaoImpl.__updateAdapterOfDailyData.handleMultiple(Collections.singletonList(dailyData));
                dataDaoImpl.database.setTransactionSuccessful();
            } finally {
                dataDaoImpl.database.endTransaction();
            }
            dailyDataId = dailyData.key;
        }

        // articles already stored for this daily data
        AlmostDailyArticlesDao_Impl articlesDaoImpl = (AlmostDailyArticlesDao_Impl) articlesDao;
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("select * from almost_daily_articles where data_id = ? order by `index` asc", 1);
        query.bindLong(1, dailyDataId);
        Cursor cursor = articlesDaoImpl.database.query(query);
        List<AlmostDailyArticle> prevArticles;
        try {
            int idIndex = cursor.getColumnIndexOrThrow("id");
            int dataIdIndex = cursor.getColumnIndexOrThrow("data_id");
            int bodyIndex = cursor.getColumnIndexOrThrow("body");
            int indexIndex = cursor.getColumnIndexOrThrow("index");
            int titleIndex = cursor.getColumnIndexOrThrow("title");
            int summaryIndex = cursor.getColumnIndexOrThrow("summary");
            int adIndex = cursor.getColumnIndexOrThrow("ad");
            prevArticles = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                AlmostDailyArticle article = new AlmostDailyArticle();
                article.setId(cursor.getLong(idIndex));
                article.setDataId(cursor.getLong(dataIdIndex));
                article.setBody(cursor.getString(bodyIndex));
                article.setIndex(cursor.getInt(indexIndex));
                article.setTitle(cursor.getString(titleIndex));
                article.setSummary(cursor.getString(summaryIndex));
                article.setAd(cursor.getString(adIndex));
                prevArticles.add(article);
            }
        } finally {
            cursor.close();
            query.release();
        }

        // Stored articles are keyed as dataId_index. The query filtered on dailyDataId, so every
        // key here has the same prefix as the keys built below, e.g. "7_0", "7_1".
        HashMap<String, AlmostDailyArticle> prev = new HashMap<>();
        for (AlmostDailyArticle prevA : prevArticles) {
            String key = prevA.getDataId() + "_" + prevA.getIndex();
            prev.put(key, prevA);
        }
        HashMap<String, AlmostDailyArticle> sync = new HashMap<>();
        HashMap<String, AlmostDailyArticle> create = new HashMap<>();
        // Reconciles by position: incoming article i reuses the stored row at index i, keeping its
        // id and overwriting only its fields. Positions without a stored row become new articles.
        for (int i = 0; i < raw.getAlmostDailyArticles().size(); i++) {
            String key = dailyDataId + "_" + i;
            if (create.containsKey(key) || sync.containsKey(key)) continue;
            AlmostDailyArticle syncA = prev.get(key);
            if (syncA == null) {
                syncA = new AlmostDailyArticle();
                create.put(key, syncA);
            } else sync.put(key, syncA);
            syncA.setIndex(i);
            syncA.setDataId(dailyDataId);
            syncA.setTitle(raw.getAlmostDailyArticles().get(i).getTitle());
            syncA.setBody(raw.getAlmostDailyArticles().get(i).getBody());
            syncA.setAd(raw.getAlmostDailyArticles().get(i).getAd());
            syncA.setSummary(raw.getAlmostDailyArticles().get(i).getSummary());
        }
        // Stored rows whose index no longer exists in the response are removed. Example: 5 stored
        // articles (indices 0 to 4) and 3 incoming ones give 3 updates, 0 inserts, and deletions
        // of indices 3 and 4.
        List<AlmostDailyArticle> delete = new ArrayList<>();
        for (AlmostDailyArticle article : prev.values()) {
            String key = article.getDataId() + "_" + article.getIndex();
            if (sync.containsKey(key) || create.containsKey(key)) continue;
            delete.add(article);
        }

        // Deletes, updates and inserts run as three separate blocks in this order. Each block's
        // finally runs endTransaction() even when its adapter call throws.
        articlesDaoImpl.database.beginTransaction();
        try {
            articlesDaoImpl.articleDeletionAdapter.handleMultiple(delete);
            articlesDaoImpl.database.setTransactionSuccessful();
        } finally {
            articlesDaoImpl.database.endTransaction();
        }
        articlesDaoImpl.database.beginTransaction();
        try {
            articlesDaoImpl.articleUpdateAdapter.handleMultiple(sync.values());
            articlesDaoImpl.database.setTransactionSuccessful();
        } finally {
            articlesDaoImpl.database.endTransaction();
        }
        articlesDaoImpl.database.beginTransaction();
        try {
            // The generated ids are not read back; new articles are found later only by data_id
            // and index.
            articlesDaoImpl.articleInsertionAdapter.insertAndReturnIdsArray(create.values());
            articlesDaoImpl.database.setTransactionSuccessful();
        } finally {
            articlesDaoImpl.database.endTransaction();
        }

        return dailyDataId;
    }

    /**
     * The connectivity check and the local row lookup run synchronously when this method is
     * called, not when the returned Completable is subscribed, so the calling thread performs the
     * database query.
     */
    public CompletableSource refreshDailyData(long dataId) throws Exception {
        if (!ViewUtils.isOnline()) {
            stateSubject.onNext(Resource.noInternet());
            return Completable.complete();
        }

        AlmostDailyDataDao_Impl dataDaoImpl = (AlmostDailyDataDao_Impl) dataDao;
        DailyData data = null;
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("select * from daily_data where id = ?", 1);
        query.bindLong(1, dataId);
        Cursor cursor = dataDaoImpl.database.query(query);
        try {
            int idIndex = cursor.getColumnIndexOrThrow("id");
            int lastRefreshDateIndex = cursor.getColumnIndexOrThrow("last_refresh_date");
            int remoteIdIndex = cursor.getColumnIndexOrThrow("remote_id");
            int dateIndex = cursor.getColumnIndexOrThrow("date");
            if (cursor.moveToFirst()) {
                data = new DailyData();
                data.key = cursor.getLong(idIndex);
                data.lastRefreshDate = cursor.getLong(lastRefreshDateIndex);
                data.remoteId = cursor.isNull(remoteIdIndex) ? null : Integer.valueOf(cursor.getInt(remoteIdIndex));
                data.date = cursor.getLong(dateIndex);
            }
        } finally {
            cursor.close();
            query.release();
        }
        // An unknown local id ends with an info state and makes no network call.
        if (data == null) {
            stateSubject.onNext(Resource.info("adg not found"));
            return Completable.complete();
        }

        stateSubject.onNext(Resource.LOADING);
        // The request uses the stored remote id, not the local key passed in. syncSingleDailyData
        // runs in doOnSuccess before onErrorReturn, so any exception it throws, including the one
        // for a response flagged as an error, becomes a state just like a failed request.
        return api.service.getAdgById(String.valueOf(data.remoteId))
                .doOnSuccess(this::syncSingleDailyData)
                .map(grants -> {
                    Logger.info(ADGI, "daily data refreshed adgId=" + dataId);
                    return Resource.EMPTY;
                })
                .onErrorReturn(e -> {
                    Logger.warning(ADGI, "daily data refresh failed adgId=" + dataId, e);
                    // An IOException maps to networkError; anything else maps to an info state
                    // carrying the exception message.
                    return e instanceof IOException ? Resource.networkError() : Resource.info(e.getMessage());
                })
                .doOnSuccess(stateSubject::onNext)
                .ignoreElement();
    }

    /**
     * Same flow as refreshDailyData but for the whole list. syncDailyDataList replaces the local
     * set, so stored records missing from the response are deleted.
     */
    public CompletableSource refreshAlmostDailyGrants() throws Exception {
        if (!ViewUtils.isOnline()) {
            stateSubject.onNext(Resource.noInternet());
            return Completable.complete();
        }

        stateSubject.onNext(Resource.LOADING);
        return api.service.getAlmostDailyGrants()
                .doOnSuccess(this::syncDailyDataList)
                .map(grants -> {
                    Logger.info(ADGI, "daily data refreshed");
                    return Resource.EMPTY;
                })
                .onErrorReturn(e -> {
                    Logger.warning(ADGI, "daily data refresh failed", e);
                    return e instanceof IOException ? Resource.networkError() : Resource.info(e.getMessage());
                })
                .doOnSuccess(stateSubject::onNext)
                .ignoreElement();

    }

    /**
     * Checks run in this order and stop at the first failure, each emitting one credentialsError
     * and completing: first name, last name, blank email, email pattern, then the checkbox. For
     * example, a blank last name together with a bad email reports only EMPTY_LAST_NAME.
     */
    public CompletableSource signUp(String firstName, String lastName, String email, boolean isChecked, String adgId) throws Exception {
        if (ViewUtils.isBlank(firstName)) {
            signUpStateSubject.onNext(AlmostDailySignUpState.credentialsError(AlmostDailyCredentialsError.EMPTY_FIRST_NAME));
            return Completable.complete();
        }
        if (ViewUtils.isBlank(lastName)) {
            signUpStateSubject.onNext(AlmostDailySignUpState.credentialsError(AlmostDailyCredentialsError.EMPTY_LAST_NAME));
            return Completable.complete();
        }
        if (ViewUtils.isBlank(email)) {
            signUpStateSubject.onNext(AlmostDailySignUpState.credentialsError(AlmostDailyCredentialsError.EMPTY_EMAIL));
            return Completable.complete();
        }
        if (!PatternsCompat.EMAIL_ADDRESS.matcher(ViewUtils.toStringOrEmpty(email)).matches()) {
            signUpStateSubject.onNext(AlmostDailySignUpState.credentialsError(AlmostDailyCredentialsError.INCORRECT_EMAIL));
            return Completable.complete();
        }
        if (!isChecked) {
            signUpStateSubject.onNext(AlmostDailySignUpState.credentialsError(AlmostDailyCredentialsError.ACCEPT_REQUIRED));
            return Completable.complete();
        }

        // Connectivity is checked only after the input passes, so invalid input is still reported
        // without a connection.
        if (!ViewUtils.isOnline()) {
            String errorM = GrantsApplication.instance.getString(R.string.internet_not_available_alert_msg);
            signUpStateSubject.onNext(AlmostDailySignUpState.error(errorM));
            return Completable.complete();
        }

        signUpStateSubject.onNext(AlmostDailySignUpState.inProgress());

        // isLoggedIn is read once, when the request is built, not at subscription.
        boolean isSub = ViewUtils.isLoggedIn();

        // The login state is sent as isSub, "1" or "0".
        return api.service.signUpAlmostDailyGrants(email, adgId, firstName, lastName, isSub ? "1" : "0")
                .map(r -> {
                    // The preference stores r.error, so it is true after a rejected sign-up and
                    // false after a successful one.
                    PreferenceStore.SingletonHolder.instance.prefs.edit().putBoolean("adg_sign_up", r.error).apply();
                    if (r.error) return AlmostDailySignUpState.error(r.errorMessage);
                    else return AlmostDailySignUpState.complete();
                })
                .onErrorReturn(e -> {
                    // A failed request also leaves adg_sign_up true. An IOException shows the
                    // localized response_failed text; other errors show their own message.
                    PreferenceStore.SingletonHolder.instance.prefs.edit().putBoolean("adg_sign_up", true).apply();
                    return AlmostDailySignUpState.error(e instanceof IOException
                            ? GrantsApplication.instance.getString(R.string.response_failed)
                            : e.getMessage());
                })
                .doOnSuccess(signUpStateSubject::onNext)
                .ignoreElement();
    }

    /**
     * A response flagged as an error throws before anything is written, leaving the database
     * unchanged; the refresh chain turns the exception into a state.
     */
    public final void syncDailyDataList(AlmostDailyGrants response) throws Exception {
        if (response.error) throw new Exception();
        List<AlmostDailyData> adg = response.data;
        // All reads, upserts and deletions run in one Room transaction, so an exception part way
        // through rolls back the whole sync.
        dataDao.runInTransaction(() -> {
            // all stored daily data, newest first
            AlmostDailyDataDao_Impl dataDaoImpl = (AlmostDailyDataDao_Impl) dataDao;
            // Loads every stored record, not only those matching the response; the ordering plays
            // no part in the logic below.
            RoomSQLiteQuery query = RoomSQLiteQuery.acquire("select * from daily_data order by date desc", 0);
            Cursor cursor = dataDaoImpl.database.query(query);
            List<DailyData> prev;
            try {
                int idIndex = cursor.getColumnIndexOrThrow("id");
                int lastRefreshDateIndex = cursor.getColumnIndexOrThrow("last_refresh_date");
                int remoteIdIndex = cursor.getColumnIndexOrThrow("remote_id");
                int dateIndex = cursor.getColumnIndexOrThrow("date");
                prev = new ArrayList<>(cursor.getCount());
                while (cursor.moveToNext()) {
                    DailyData prevD = new DailyData();
                    prevD.key = cursor.getLong(idIndex);
                    prevD.lastRefreshDate = cursor.getLong(lastRefreshDateIndex);
                    prevD.remoteId = cursor.isNull(remoteIdIndex) ? null : Integer.valueOf(cursor.getInt(remoteIdIndex));
                    prevD.date = cursor.getLong(dateIndex);
                    prev.add(prevD);
                }
            } finally {
                cursor.close();
                query.release();
            }
            List<DailyData> delete = new ArrayList<>();
            List<Long> createdIds = new ArrayList<>();

            // saveDailyData returns the local key for each record, whether it was inserted or
            // updated.
            for (AlmostDailyData raw : adg) {
                long saveId = saveDailyData(raw);
                createdIds.add(saveId);
            }

            // Stored records whose key was not returned for any incoming item are deleted.
            // Example: stored keys 1, 2 and 3, with a response that maps to 2, 3 and a new 4,
            // delete only 1. contains boxes prevD.key to Long, which compares by value.
            for (DailyData prevD : prev) {
                if (!createdIds.contains(prevD.key)) delete.add(prevD);
            }
            dataDaoImpl.database.beginTransaction();
            try {
                dataDaoImpl.__deletionAdapterOfDailyData.handleMultiple(delete);
                dataDaoImpl.database.setTransactionSuccessful();
            } finally {
                dataDaoImpl.database.endTransaction();
            }
        });
    }

    public final void syncSingleDailyData(AlmostDailyGrants response) throws Exception {
        if (response.error) throw new Exception();
        // Only the first element is saved, and other stored records are left untouched, unlike in
        // syncDailyDataList. When firstOrNull yields null, nothing is written.
        AlmostDailyData raw = ViewUtils.firstOrNull(response.data);
        if (raw == null) return;

        dataDao.runInTransaction(() -> saveDailyData(raw));
    }

    /**
     * instance is an implicitly static final interface field. It is created when Holder is first
     * initialized and wires the database's two daos and the shared ApiClient.
     */
    public interface Holder {
        AlmostDailyInteractor instance = new AlmostDailyInteractor(
                GrantsDatabase.DatabaseHolder.instance.almostDailyDataDao(),
                GrantsDatabase.DatabaseHolder.instance.almostDailyArticlesDao(),
                ApiClient.getInstance());
    }
}
