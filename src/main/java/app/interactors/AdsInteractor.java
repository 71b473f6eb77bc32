/*
 * Holds the latest ads and swipe settings from the remote ads endpoint, and turns a swipe count
 * into the index of the ad to show. refreshAds fetches on the io scheduler and then replaces
 * response, ads and swipeCount together on the main thread. getAdIndex reads response, so until a
 * refresh succeeds it returns -1 for every count.
 */
package app.interactors;

import androidx.core.util.Pair;

import app.util.ViewUtils;
import app.logging.Logger;

import app.data.model.TextBundle;
import app.network.ApiClient;

import com.elleto.grants.data.remote.AdsResponse;

import io.reactivex.Completable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AdsInteractor {

    public interface InstanceHolder {
        /**
         * Built on first access through getInstance, with the shared ApiClient.
         */
        AdsInteractor instance = new AdsInteractor(ApiClient.getInstance());
    }

    public final ApiClient services;

    /**
     * Empty until a refresh succeeds; refreshAds then replaces the whole list.
     */
    public List<TextBundle> ads = Collections.emptyList();

    public AdsResponse response;

    public boolean currentAdPicked;

    public int swipeCount;

    /**
     * Long.MIN_VALUE is the starting value before any page id is stored.
     */
    public long currentPageId = Long.MIN_VALUE;
    public long previousPageId = Long.MIN_VALUE;

    public TextBundle currentAd = null;
    public TextBundle previousAd = null;

    /**
     * With firstSwipeCount 3 and maxSwipeCount 5, count 3 gives 0, count 10 gives 2, count 7 gives
     * -1 and count 0 gives 0. A maxSwipeCount of zero or less is raised to 1, so every count
     * becomes its own index. The result is not checked against the size of ads.
     */
    public final int getAdIndex(int swipeCount) {
        if (response == null) {
            return -1;
        }

        if (swipeCount == response.getFirstSwipeCount()) {
            return 0;
        } else {
            final int repeat = Math.max(1, response.getMaxSwipeCount());
            if (swipeCount % repeat == 0) {
                return swipeCount / repeat;
            } else {
                return -1;
            }
        }
    }

    /**
     * Refreshes ads.
     */
    public void refreshAds() {
        // Deferred so that ViewUtils.isOnline() is evaluated at subscription, on the io scheduler. Errors are
        // logged and swallowed, which leaves the previous response and ads in place.
        Completable
                .defer(() -> {
                    if (!ViewUtils.isOnline()) {
                        return Completable.complete();
                    } else {
                        return services
                                .service
                                .getAds()
                                .map(response -> {
                                    final List<TextBundle> ads = new ArrayList<>();
                                    for (AdsResponse.Ad ad : response.getAds()) {
                                        final String url = ad.getUrl(),
                                                phone = ad.getPhone(),
                                                mobileV = ad.getTabletV(),
                                                mobileH = ad.getTabletH();
                                        ads.add(new TextBundle(url, phone, mobileV, mobileH, null));
                                    }
                                    Logger.info("AdsInteractor", "refreshed ads: count=" + ads.size() + "; " +
                                            "firstSwipeCount=" + response.getFirstSwipeCount() + "; " +
                                            "maxSwipeCount=" + response.getMaxSwipeCount());
                                    return Pair.create(response, ads);
                                })
                                .doOnError(error -> Logger.info("AdsInteractor", "refreshAds error", error))
                                .observeOn(AndroidSchedulers.mainThread())
                                .doOnSuccess(adsResponsePair -> {
                                    this.response = adsResponsePair.first;
                                    this.ads = adsResponsePair.second;
                                    this.swipeCount = 0;
                                })
                                .ignoreElement()
                                .onErrorComplete();
                    }
                })
                .subscribeOn(Schedulers.io())
                .subscribe();
    }

    public AdsInteractor(ApiClient services) {
        this.services = services;
    }

    public static AdsInteractor getInstance() {
        return InstanceHolder.instance;
    }
}
