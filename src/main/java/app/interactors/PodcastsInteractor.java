/*
 * Downloads the podcast list and upserts each entry into the local table by remote id, reporting
 * progress and outcome through state. refreshPodcasts checks connectivity, sets LOADING, stores
 * the reply through storePodcasts as a side effect, and maps failures to a Resource. storePodcasts
 * handles the whole list in one transaction. parseDate turns date and duration text into UTC
 * milliseconds, returning 0 when parsing fails.
 */
package app.interactors;

import app.data.dao.PodcastDao;
import app.data.entity.Resource;
import app.data.model.Podcast;
import app.network.ApiClient;

import app.util.ViewUtils;
import app.logging.Logger;

import com.elleto.grants.data.dao.PodcastsDao_Impl;
import com.elleto.grants.data.db.GrantsDatabase;
import com.elleto.grants.services.models.pod_casts.PodCasts;
import com.elleto.grants.services.models.pod_casts.PodCastsData;

import io.reactivex.Completable;
import io.reactivex.subjects.BehaviorSubject;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Maintains local state of podcast entries.
 */
public class PodcastsInteractor {

    public final PodcastDao podcastDao;
    public final ApiClient api;

    public final BehaviorSubject<Resource> state = BehaviorSubject.createDefault(Resource.EMPTY);

    public PodcastsInteractor(PodcastDao podcastDao, ApiClient api) {
        this.podcastDao = podcastDao;
        this.api = api;
    }

    /**
     * When offline, it reports noInternet immediately and returns an already completed Completable
     * without any request. Because storePodcasts sits before onErrorReturn, an exception while
     * writing is also caught: IOException maps to networkError, anything else to info.
     */
    public Completable refreshPodcasts() throws Exception {
        if (!ViewUtils.isOnline()) {
            state.onNext(Resource.noInternet());
            return Completable.complete();
        }
        state.onNext(Resource.LOADING);
        return api.service.getPodCasts()
                .doOnSuccess((this::storePodcasts))
                .map((podCasts) -> {
                    Logger.info("PodcastsInteractor", "podcasts refreshed");
                    return Resource.EMPTY;
                })
                .onErrorReturn((e) -> {
                    Logger.warning("PodcastsInteractor", "podcasts refresh failed", e);
                    if (e instanceof IOException) {
                        return Resource.networkError();
                    }
                    return Resource.info(e.getMessage());
                })
                .doOnSuccess((state::onNext))
                .ignoreElement();
    }

    public final void storePodcasts(final PodCasts podCasts) {
        final List<PodCastsData> podCastList = podCasts.data;

        Runnable runnable = () -> {
            // Each entry is looked up by remote id, so a podcast seen again updates its existing
            // row instead of adding another.
            for (PodCastsData remotePodcast : podCastList) {

                Podcast podcast = podcastDao.findByRemoteId(remotePodcast.getPodcastId());
                if (podcast == null) {
                    podcast = new Podcast();
                }
                podcast.remoteId = remotePodcast.getPodcastId();
                podcast.date = parseDate("MM/dd/yyyy", "failed to parse podcast date: podcastId=" + String.valueOf(remotePodcast.getPodcastId()), remotePodcast.getPubdate());
                podcast.title = remotePodcast.getTitle();
                podcast.description = remotePodcast.getDescription();
                podcast.fileUrl = remotePodcast.getMp3();
                podcast.bytes = remotePodcast.getBytes();
                // Duration is parsed as a UTC time of day, so "05:30" becomes 330000, the
                // milliseconds in five and a half minutes. An unparsable value stores 0.
                podcast.duration = parseDate("mm:ss", "failed to parse podcast duration: podcast=" + String.valueOf(remotePodcast.getPodcastId()), remotePodcast.getDuration());

                // A key of 0 is treated as a row never inserted. Stored rows go through the DAO's
                // update adapter inside a nested transaction within the outer one below.
                if (podcast.key == 0) {
                    podcastDao.insertAll(Collections.singletonList(podcast));
                } else {
                    PodcastsDao_Impl podcastsDaoImpl = (PodcastsDao_Impl) podcastDao;
                    podcastsDaoImpl.database.beginTransaction();
                    try {
                        podcastsDaoImpl.updateAdapter.handleMultiple(Collections.singletonList(podcast));
                        podcastsDaoImpl.database.setTransactionSuccessful();
                    } finally {
                        podcastsDaoImpl.database.endTransaction();
                    }
                }
            }
        };
        PodcastsDao_Impl impl = (PodcastsDao_Impl) podcastDao;
        // The outer transaction commits only if the loop finishes without throwing. Otherwise
        // endTransaction rolls back every insert and update made in it.
        impl.database.beginTransaction();
        try {
            runnable.run();
            impl.database.setTransactionSuccessful();
        } finally {
            impl.database.endTransaction();
        }
    }

    /**
     * Any exception, including a parse failure or a null input, is logged with errorPrefix and the
     * raw text and yields 0. A new SimpleDateFormat per call, fixed to the US locale and UTC,
     * keeps results independent of device settings. With "MM/dd/yyyy", a date maps to UTC midnight
     * of that day.
     */
    private long parseDate(String format, String errorPrefix, String date) {
        long timestamp = 0L;
        try {
            SimpleDateFormat df = new SimpleDateFormat(format, Locale.US);
            df.setTimeZone(TimeZone.getTimeZone("UTC"));
            timestamp = df.parse(date).getTime();
        } catch (Exception e) {
            Logger.warning("PodcastsInteractor", errorPrefix + "; rawDate=" + date);
        }
        return timestamp;
    }

    public interface PodcastsHolder {

        /**
         * Implicitly static and final, so it is built on first access to PodcastsHolder with the
         * database's podcast DAO and the shared API client.
         */
        PodcastsInteractor instance = new PodcastsInteractor(GrantsDatabase.DatabaseHolder.instance.podcastDao(), ApiClient.getInstance());
    }
}
