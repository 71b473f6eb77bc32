/*
 * Shows bookmark pages in a tabbed pager whose page list comes from the view model. A mediator,
 * created once per view model, turns each value from BookmarksLiveData into either every
 * BookmarkItem or an empty list. Each list refills the adapter, shows the overlay when empty,
 * restores the selected page and restyles the tabs. A page listener tracks the selected index,
 * which is kept across recreation in the saved state. Separately, the session flag from
 * AuthInteractor becomes LiveData that reconfigures the toolbar.
 */
package app.bookmarks;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.lifecycle.LiveDataReactiveStreams;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewpager.widget.ViewPager;

import app.interactors.AuthInteractor;
import app.router.RouterViewModel;

import app.util.ViewUtils;

import com.google.android.material.tabs.TabLayout;
import com.elleto.android.R;
import com.elleto.grants.ui.AppRoutes;
import com.elleto.grants.ui.bookmarks.BookmarkItem;
import com.elleto.grants.ui.bookmarks.BookmarksLiveData;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public final class BookmarksPagerFragment extends Fragment {
    /**
     * Page to restore after each list update; the page listener writes it and onSaveInstanceState
     * stores it under current_index.
     */
    public int currentIndex;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        View v = Objects.requireNonNull(getView());
        RouterViewModel navigator = RouterViewModel.forFragment(this);
        final BookmarksViewModel vm = new ViewModelProvider(this).get(BookmarksViewModel.class);

        if (savedInstanceState != null) {
            currentIndex = savedInstanceState.getInt("current_index");
        }

        ViewPager pager = v.findViewById(R.id.bookmarks_view_pager);
        BookmarksPagerAdapter adapter = new BookmarksPagerAdapter(getChildFragmentManager());
        pager.setAdapter(adapter);
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                currentIndex = position;
            }
        });
        TabLayout tabLayout = v.findViewById(R.id.bookmarks_tabs);
        tabLayout.setupWithViewPager(pager);
        View overlay = v.findViewById(R.id.bookmarks_pager_no_authorized);

        // The view model outlives the view, so the mediator and its source are wired only once and
        // later views just observe it again.
        if (vm.bookmarks == null) {
            vm.bookmarks = new MediatorLiveData<>();
            BookmarksLiveData authorizedState = new BookmarksLiveData(vm);
            vm.bookmarks.addSource(authorizedState, value -> vm.updateBookmarks(value));
        }
        vm.bookmarks.observe(this, items -> {
            if (items == null) {
                return;
            }
            // updateBookmarks posts an empty list for a false or null state, and an empty list
            // shows the overlay over the pager.
            overlay.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
            adapter.items = items;
            adapter.notifyDataSetChanged();
            // Reapplies the tracked index after the adapter changes, so a restored or earlier
            // chosen page stays selected.
            pager.setCurrentItem(currentIndex);
            Context ctx = v.getContext();
            // After notifyDataSetChanged the linked TabLayout rebuilds its tabs, so every tab gets
            // a fresh custom view from single_tab_layout; the cast needs that layout's root to be
            // a TextView.
            for (int i = 0; i < tabLayout.getTabCount(); i++) {
                TextView custom = (TextView) LayoutInflater.from(ctx).inflate(R.layout.single_tab_layout, null);
                TabLayout.Tab tab = tabLayout.getTabAt(i);
                if (tab != null) {
                    tab.setCustomView(custom);
                }
            }
        });

        Toolbar toolbar = v.findViewById(R.id.bookmarks_pager_toolbar);
        toolbar.setNavigationOnClickListener(v1 -> navigator.handleBack());

        // Each session value is mapped to its enabled flag; LATEST keeps only the newest flag when
        // the observer falls behind.
        Flowable<Boolean> ov = AuthInteractor.Holder.INSTANCE.observeSession()
                .map(ValueExtractor.INSTANCE)
                .toFlowable(BackpressureStrategy.LATEST);
        // A null flag is passed to setupToolbar as false.
        LiveDataReactiveStreams.fromPublisher(ov)
                .observe(this, flag -> ViewUtils.setupToolbar(toolbar, navigator, AppRoutes.bookmarksTag, null, flag != null && flag.booleanValue()));
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.bookmarks_pager, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {}

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        outState.putInt("current_index", currentIndex);
    }

    /**
     * Items start empty, so the pager has no pages until the first list arrives; getItem builds a
     * new fragment for each requested position.
     */
    public final class BookmarksPagerAdapter extends FragmentStatePagerAdapter {
        public List<BookmarkItem> items = new ArrayList<>();

        public BookmarksPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Fragment getItem(int position) {
            return items.get(position).createFragment();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return BookmarksPagerFragment.this.getString(items.get(position).getTitle());
        }
    }
}
