/*
 * Turns the interactor's issue table and state stream into ArchiveResult values grouped by year.
 * createSource wires the streams and starts a background refresh; buildResult merges each issue
 * list into the groups map, which persists between calls.
 */
package app.archive;

import androidx.lifecycle.LiveData;

import androidx.lifecycle.ViewModel;

import app.util.ViewUtils;
import app.data.entity.Resource;
import app.interactors.IssuesInteractor;
import app.data.model.Issue2;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Completable;
import io.reactivex.Flowable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.reactivestreams.Publisher;

public class ArchiveViewModel extends ViewModel {

    public LiveData<ArchiveResult> yearLists;
    public HashMap<Integer, YearGroup> groups = new HashMap<>();

    /**
     * Example: issues from 2019, 2021 and 2020 give groups ordered 2021, 2020, 2019 and labels
     * "2021", "2020", "2019", one per group. An issue whose key is already in its year's map
     * replaces the earlier entry.
     */
    public final ArchiveResult buildResult(Resource resource, List<Issue2> issues) {
        for (Issue2 issue : issues) {
            int year = ViewUtils.yearOf(issue.date);
            if (groups.get(year) == null) {
                groups.put(year, new YearGroup(year, new HashMap<>()));
            }
            groups.get(year).entries.put(issue.key, issue);
        }
        ArrayList<YearGroup> list = new ArrayList<>(groups.values());
        Collections.sort(list, (o1, o2) -> Long.compare(o2.year, o1.year));
        ArrayList<String> labels = new ArrayList<>(list.size());
        for (YearGroup group : list) {
            labels.add(String.valueOf(group.year));
        }
        return new ArchiveResult(resource, list, labels);
    }

    public Publisher<ArchiveResult> createSource(IssuesInteractor interactor) throws Exception {
        Flowable<Resource> stateFlowable = interactor.stateSubject
                                                     .toFlowable(BackpressureStrategy.LATEST);
        // Empty lists are dropped, so nothing is emitted until at least one issue exists.
        Flowable<List<Issue2>> issuesFlowable = interactor.issueDao
                                                          .observeByFlags(4)
                                                          .subscribeOn(Schedulers.io())
                                                          .filter(list -> list.size() > 0);
        Completable.defer(() -> interactor.refreshIssuesByYear())
           .subscribeOn(Schedulers.io())
           .subscribe();
        // combineLatest waits for one value from each side, then rebuilds on every later emission
        // from either; an error ends the stream with one result whose entries and labels are
        // empty.
        return Flowable
            .combineLatest(
                stateFlowable,
                issuesFlowable,
                this::buildResult
            )
            .onErrorReturn(error -> new ArchiveResult(
                Resource.info(error.getMessage()),
                Collections.emptyList(),
                Collections.emptyList()
            ));
    }
}
