/*
 * Keeps a local about-information table and a staff table in step with the remote about payload,
 * and publishes results through three BehaviorSubjects. refreshAboutGrants fetches the payload and
 * compares it with the stored rows. It applies deletions, updates and insertions inside one outer
 * transaction and pushes a Resource state to stateSubject. loadAboutInfo and loadStaff read the
 * same tables back into infoSubject and staffSubject, and resolveState exposes stateSubject. Every
 * database step casts the injected TypedDao to AboutInformationDao_Impl, so that implementation
 * must be the one passed in.
 */
package app.interactors;

import android.database.Cursor;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.room.RoomSQLiteQuery;

import app.data.dao.TypedDao;
import app.data.entity.Resource;
import app.data.model.AboutInfo2;
import app.data.model.StaffMember;
import app.model.Marker;
import app.network.ApiClient;

import app.util.ViewUtils;
import app.logging.Logger;

import com.elleto.grants.data.dao.AboutInformationDao_Impl;
import com.elleto.grants.data.dao.AboutInfoCallable;
import com.elleto.grants.data.dao.StaffMemberListCallable;
import com.elleto.grants.data.db.GrantsDatabase;
import com.elleto.grants.data.entities.AboutInformationType;
import com.elleto.grants.data.remote.Staff;
import com.elleto.grants.services.models.about_grants.AboutInfo;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Completable;
import io.reactivex.CompletableSource;
import io.reactivex.Flowable;
import io.reactivex.Single;
import io.reactivex.subjects.BehaviorSubject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.reactivestreams.Publisher;

public final class AboutInteractor {
    // region DI
    public interface InstanceHolder {
        /**
         * Interface fields are static and final, so the shared interactor is built the first time
         * this field is read. It is wired to the database's about DAO and the shared ApiClient.
         */
        AboutInteractor instance = new AboutInteractor(
                GrantsDatabase.DatabaseHolder.instance.aboutInformationDao(),
                ApiClient.getInstance()
        );
    }
    // endregion

    @NonNull
    public ApiClient services;

    /**
     * Typed as TypedDao, but every use case casts it to AboutInformationDao_Impl. In loadAboutInfo
     * and loadStaff the cast runs at call time and throws there. In refreshAboutGrants it runs
     * inside map, so a failure becomes an info state.
     */
    @NonNull
    public TypedDao database;

    /**
     * Refresh state: noInternet or LOADING when refreshAboutGrants is called, then EMPTY on
     * success, networkError for an IOException, or info carrying the error message. As a
     * BehaviorSubject it replays the latest of these to each new subscriber.
     */
    public BehaviorSubject<Resource> stateSubject;

    /**
     * Receives the converted row from loadAboutInfo, or informationNotFound when that read fails.
     */
    public BehaviorSubject<AboutInfo> infoSubject;

    /**
     * Receives the stored staff list from loadStaff, or an empty list when that read fails.
     */
    public BehaviorSubject<List<StaffMember>> staffSubject;

    public AboutInteractor(
            @NonNull TypedDao database,
            @NonNull ApiClient services
    ) {
        // The subjects start without a value, so subscribers see nothing until a use case emits.
        stateSubject = BehaviorSubject.create();
        infoSubject = BehaviorSubject.create();
        staffSubject = BehaviorSubject.create();

        this.services = services;
        this.database = database;
    }

    // region Use cases

    public CompletableSource refreshAboutGrants() throws Exception {
        // When ViewUtils.isOnline() is false, the state becomes noInternet and the source completes at once,
        // without a request or a database write.
        if (!ViewUtils.isOnline()) {
            stateSubject.onNext(Resource.noInternet());
            return Completable.complete();
        } else {
            // LOADING is pushed when this method is called, before the request source is returned
            // or subscribed.
            stateSubject.onNext(Resource.LOADING);
            return services
                    .service
                    .getAboutGrants()
                    .map(info -> {
                        // The cast runs for each emitted payload. A ClassCastException here ends
                        // in onErrorReturn as an info state.
                        final AboutInformationDao_Impl dao = (AboutInformationDao_Impl) database;
                        final Runnable refresh = () -> {
                            // Loads every stored about row into AboutInfo2 objects. A missing
                            // column throws from getColumnIndexOrThrow, but the finally block
                            // still closes the cursor and releases the query.
                            final RoomSQLiteQuery aboutQuery = RoomSQLiteQuery.acquire("select * from about_info", 0);
                            final Cursor aboutCursor = dao.database.query(aboutQuery);
                            final List<AboutInfo2> aboutInfoList;
                            try {
                                final int idColumn = aboutCursor.getColumnIndexOrThrow("id");
                                final int infoColumn = aboutCursor.getColumnIndexOrThrow("info");
                                final int typeColumn = aboutCursor.getColumnIndexOrThrow("type");
                                aboutInfoList = new ArrayList<>(aboutCursor.getCount());
                                while (aboutCursor.moveToNext()) {
                                    final AboutInfo2 storedInfo = new AboutInfo2();
                                    storedInfo.key = aboutCursor.getLong(idColumn);
                                    storedInfo.info = aboutCursor.getString(infoColumn);
                                    // The type column holds an int, mapped back to the enum
                                    // through Marker.toAboutInformationType.
                                    storedInfo.type = Marker.toAboutInformationType(aboutCursor.getInt(typeColumn));
                                    aboutInfoList.add(storedInfo);
                                }
                            } finally {
                                aboutCursor.close();
                                aboutQuery.release();
                            }
                            final List<AboutInfo2> insertions = new ArrayList<>();
                            final List<AboutInfo2> updates = new ArrayList<>();
                            final List<AboutInfo2> deletions = new ArrayList<>();

                            // Runs one pass per enum constant, matching the first stored row of
                            // that type. A second stored row with the same type is never matched,
                            // so it is neither updated nor deleted.
                            for (AboutInformationType type : AboutInformationType.values()) {
                                AboutInfo2 aboutInfo = null;
                                for (AboutInfo2 currentInfo : aboutInfoList) {
                                    if (currentInfo.type == type) {
                                        aboutInfo = currentInfo;
                                        break;
                                    }
                                }

                                // by position in AboutInformationType; the staff entry has no text here
                                String infoText;
                                switch (type.ordinal()) {
                                    case 0:
                                        infoText = info.getAbout();
                                        break;
                                    case 1:
                                        infoText = info.getPublicInfo();
                                        break;
                                    case 3:
                                        infoText = info.getContact();
                                        break;
                                    case 4:
                                        infoText = info.getCopyright();
                                        break;
                                    default:
                                        infoText = null;
                                        break;
                                }

                                // Decides per type, using ViewUtils.isBlank. Non-blank text with
                                // no row becomes an insertion, and non-blank text with a row
                                // overwrites that row's info as an update. Blank text with a row
                                // becomes a deletion, and blank text with no row does nothing. For
                                // example, if getContact() is blank while a row of that type is
                                // stored, the row goes to deletions.
                                if (!ViewUtils.isBlank((CharSequence) infoText)) {
                                    if (aboutInfo == null) {
                                        // New rows get no key. The ids returned by the insertion
                                        // below are discarded.
                                        aboutInfo = new AboutInfo2();
                                        aboutInfo.info = infoText;
                                        aboutInfo.type = type;
                                        insertions.add(aboutInfo);
                                    } else {
                                        aboutInfo.info = infoText;
                                        updates.add(aboutInfo);
                                    }
                                } else if (aboutInfo != null) {
                                    deletions.add(aboutInfo);
                                }
                            }

                            // Deletes first, then updates, then inserts, each in its own nested
                            // transaction. These run inside the outer transaction begun further
                            // down, so nothing is committed until that outer transaction ends
                            // successfully. An exception in any step leaves it unmarked and rolls
                            // back every change of this refresh.
                            dao.database.beginTransaction();
                            try {
                                dao.aboutInfoDeletionAdapter.handleMultiple(deletions);
                                dao.database.setTransactionSuccessful();
                            } finally {
                                dao.database.endTransaction();
                            }
                            Logger.info("AboutInteractor", "Removed: " + deletions.size());

                            dao.database.beginTransaction();
                            try {
                                dao.aboutInfoUpdateAdapter.handleMultiple(updates);
                                dao.database.setTransactionSuccessful();
                            } finally {
                                dao.database.endTransaction();
                            }
                            Logger.info("AboutInteractor", "Updated: " + updates.size());

                            dao.database.beginTransaction();
                            try {
                                dao.aboutInfoInsertionAdapter.insertAndReturnIdsArray(insertions);
                                dao.database.setTransactionSuccessful();
                            } finally {
                                dao.database.endTransaction();
                            }
                            Logger.info("AboutInteractor", "Inserted: " + insertions.size());

                            // The staff list is iterated directly below. If it is null, the
                            // NullPointerException rolls back the about changes as well and ends
                            // as an info state.
                            final List<Staff> staff = info.getStaff();

                            // Loads every stored staff row, with the same cursor and query cleanup
                            // as the about read.
                            final RoomSQLiteQuery staffQuery = RoomSQLiteQuery.acquire("select * from staff", 0);
                            final Cursor staffCursor = dao.database.query(staffQuery);
                            final List<StaffMember> staffMembers;
                            try {
                                final int idColumn = staffCursor.getColumnIndexOrThrow("id");
                                final int emailColumn = staffCursor.getColumnIndexOrThrow("email");
                                final int nameColumn = staffCursor.getColumnIndexOrThrow("name");
                                final int titleColumn = staffCursor.getColumnIndexOrThrow("title");
                                final int imageColumn = staffCursor.getColumnIndexOrThrow("image");
                                staffMembers = new ArrayList<>(staffCursor.getCount());
                                while (staffCursor.moveToNext()) {
                                    final StaffMember storedMember = new StaffMember();
                                    storedMember.key = staffCursor.getLong(idColumn);
                                    storedMember.email = staffCursor.getString(emailColumn);
                                    storedMember.name = staffCursor.getString(nameColumn);
                                    storedMember.title = staffCursor.getString(titleColumn);
                                    storedMember.image = staffCursor.getString(imageColumn);
                                    staffMembers.add(storedMember);
                                }
                            } finally {
                                staffCursor.close();
                                staffQuery.release();
                            }
                            final List<StaffMember> insertionsSt = new ArrayList<>();
                            final List<StaffMember> updatesSt = new ArrayList<>();
                            final List<StaffMember> deletionsSt = new ArrayList<>();

                            // A remote entry matches a stored row only when email, name, title and
                            // image are all equal (two nulls count as equal). Changing any one
                            // field yields a deletion of the old row plus an insertion. A matched
                            // row is rewritten with the same four values. Two identical remote
                            // entries put the same stored row into updatesSt twice.
                            for (Staff staffMember : staff) {
                                StaffMember currentStaff = null;
                                for (StaffMember staffMemberStored : staffMembers) {
                                    if (Objects.equals(staffMemberStored.email, staffMember.getEmail())
                                            && Objects.equals(staffMemberStored.name, staffMember.getName())
                                            && Objects.equals(staffMemberStored.title, staffMember.getTitle())
                                            && Objects.equals(staffMemberStored.image, staffMember.getImage())) {
                                        currentStaff = staffMemberStored;
                                        break;
                                    }
                                }

                                if (currentStaff == null) {
                                    StaffMember newStaff = new StaffMember();
                                    newStaff.email = staffMember.getEmail();
                                    newStaff.name = staffMember.getName();
                                    newStaff.title = staffMember.getTitle();
                                    newStaff.image = staffMember.getImage();
                                    insertionsSt.add(newStaff);
                                } else {
                                    currentStaff.title = staffMember.getTitle();
                                    currentStaff.name = staffMember.getName();
                                    currentStaff.email = staffMember.getEmail();
                                    currentStaff.image = staffMember.getImage();
                                    updatesSt.add(currentStaff);
                                }
                            }

                            // Reverse pass: a stored row with no fully equal remote entry is
                            // deleted. Example: stored {a, b} and remote {b2, c}, where b2 differs
                            // from b only in title. Here a and b are deleted, b2 and c are
                            // inserted, and nothing is updated.
                            for (StaffMember staffMemberStored : staffMembers) {
                                Staff staffMemberOwned = null;
                                for (Staff staffMember : staff) {
                                    if (Objects.equals(staffMemberStored.email, staffMember.getEmail())
                                            && Objects.equals(staffMemberStored.name, staffMember.getName())
                                            && Objects.equals(staffMemberStored.title, staffMember.getTitle())
                                            && Objects.equals(staffMemberStored.image, staffMember.getImage())) {
                                        staffMemberOwned = staffMember;
                                        break;
                                    }
                                }

                                if (staffMemberOwned == null) {
                                    deletionsSt.add(staffMemberStored);
                                }
                            }

                            dao.database.beginTransaction();
                            try {
                                dao.staffDeletionAdapter.handleMultiple(deletionsSt);
                                dao.database.setTransactionSuccessful();
                            } finally {
                                dao.database.endTransaction();
                            }
                            Logger.info("AboutInteractor", "Removed: " + deletionsSt.size());

                            dao.database.beginTransaction();
                            try {
                                dao.staffUpdateAdapter.handleMultiple(updatesSt);
                                dao.database.setTransactionSuccessful();
                            } finally {
                                dao.database.endTransaction();
                            }
                            Logger.info("AboutInteractor", "Updated: " + updatesSt.size());

                            dao.database.beginTransaction();
                            try {
                                dao.staffInsertionAdapter.insertAndReturnIdsArray(insertionsSt);
                                dao.database.setTransactionSuccessful();
                            } finally {
                                dao.database.endTransaction();
                            }
                            Logger.info("AboutInteractor", "Inserted: " + insertionsSt.size());
                        };
                        // the whole refresh runs in one outer transaction
                        dao.database.beginTransaction();
                        try {
                            refresh.run();
                            dao.database.setTransactionSuccessful();
                        } finally {
                            dao.database.endTransaction();
                        }
                        Logger.info("AboutInteractor", "about information refreshed");
                        // EMPTY is the success state, forwarded to stateSubject by doOnSuccess.
                        return Resource.EMPTY;
                    })
                    .onErrorReturn(error -> {
                        Logger.info("AboutInteractor", "refreshing about information failed");
                        if (error instanceof IOException) {
                            return Resource.networkError();
                        } else {
                            String message = error.getMessage();

                            return Resource.info(message);
                        }
                    })
                    .doOnSuccess(stateSubject::onNext)
                    .ignoreElement();
        }
    }

    /**
     * Acquires and binds the query when called, with type.getValue() as the only argument.
     * AboutInfoCallable runs on subscription, and toAboutInfo converts its result. Any error is
     * logged and replaced by informationNotFound, so infoSubject still receives a value.
     */
    public CompletableSource loadAboutInfo(@NonNull AboutInformationType type) throws Exception {
        final AboutInformationDao_Impl dao = (AboutInformationDao_Impl) database;
        final RoomSQLiteQuery query = RoomSQLiteQuery.acquire("select * from about_info where type = ?", 1);
        query.bindLong(1, type.getValue());
        return Single.fromCallable(new AboutInfoCallable(dao, query))
                .map(this::toAboutInfo)
                .onErrorReturn(error -> {
                    final String reason = error.getMessage();

                    Logger.error("AboutInteractor", reason);

                    return AboutInfo.informationNotFound();
                })
                .doOnSuccess(infoSubject::onNext)
                .ignoreElement();
    }

    /**
     * Acquires the query when called and reads all staff rows on subscription. A failure logs the
     * message and publishes an empty list instead.
     */
    public CompletableSource loadStaff() throws Exception {
        final AboutInformationDao_Impl dao = (AboutInformationDao_Impl) database;
        final RoomSQLiteQuery query = RoomSQLiteQuery.acquire("select * from staff", 0);
        return Single.fromCallable(new StaffMemberListCallable(dao, query))
                .onErrorReturn(err -> {
                    final String reason = err.getMessage();

                    Logger.error("AboutInteractor", reason);

                    return new ArrayList<>();
                })
                .doOnSuccess(staffSubject::onNext)
                .ignoreElement();
    }

    /**
     * A positive state short-circuits to a single EMPTY (loaded). Zero or negative follows stateSubject
     * and keeps only the latest item under backpressure. A null Integer throws
     * NullPointerException on unboxing.
     */
    public Publisher<Resource> resolveState(Integer state) throws Exception {
        if (state > 0) {
            return Flowable.just(Resource.EMPTY);
        }
        return stateSubject.toFlowable(BackpressureStrategy.LATEST);
    }
    // endregion

    @NonNull
    public final AboutInfo toAboutInfo(@Nullable AboutInfo2 aboutInfo2) {
        if (aboutInfo2 == null) {
            return AboutInfo.informationNotFound();
        }
        // Picks the AboutInfo factory by the enum position of the stored type and passes it the
        // stored text. A position above 4 falls to informationNotFound. A non-null row with a null
        // type throws NullPointerException at ordinal().
        AboutInfo aboutInfo;
        // by position in AboutInformationType
        switch (aboutInfo2.type.ordinal()) {
            case 0:
                aboutInfo = AboutInfo.informationAboutJames(aboutInfo2.info);
                break;

            case 1:
                aboutInfo = AboutInfo.informationAboutOurMission(aboutInfo2.info);
                break;

            case 2:
                aboutInfo = AboutInfo.informationAboutStaff(aboutInfo2.info);
                break;

            case 3:
                aboutInfo = AboutInfo.informationAboutContacts(aboutInfo2.info);
                break;

            case 4:
                aboutInfo = AboutInfo.informationAboutCopyright(aboutInfo2.info);
                break;

            default:
                aboutInfo = AboutInfo.informationNotFound();
        }

        return aboutInfo;
    }
}
