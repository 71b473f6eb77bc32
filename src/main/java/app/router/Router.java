/*
 * Manages fragment navigation inside one activity container with its own back stack of Entry
 * records instead of the FragmentManager back stack. A navigation saves the outgoing fragment's
 * state into its entry and removes any entry for the target key. showEntry then replaces the
 * active fragment in one transaction, attaches the route chain's service fragments, and pushes the
 * new entry on top. backStack, fragmentTags, savedStates and serviceCounter together form the
 * state that RouterState parcels and the constructor restores. navigateBack, replace, navigateTo
 * and the tag methods skip their work once the FragmentManager has saved state, since transactions
 * can't be committed then.
 */
package app.router;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.WindowManager;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.MutableLiveData;

import com.elleto.android.R;
import com.elleto.grants.ui.AppRoutes;
import com.elleto.grants.ui.util.ParcelableUtils;
import com.elleto.grants.utils.ParcelableCreator;

import app.ui.bottombar.BottomBarFragment;
import app.ui.bottombar.BottomBarRoutes;

import app.logging.Logger;
import app.util.ViewUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Objects;

public final class Router {
    /**
     * Tag of the main fragment currently shown; showEntry and saveState look it up by this tag.
     */
    public static final String activeRouteTag = Router.class.getName() + ":activeRoute";
    /**
     * Tag of the BottomBarFragment wrapper, which exists only while a bottom-bar route is shown.
     */
    public static final String wrapperTag = Router.class.getName() + ":wrapper";
    /**
     * A service fragment tag is this prefix plus the incremented serviceCounter, so each new one
     * gets a distinct tag.
     */
    public static final String servicePrefix = Router.class.getName() + ":service:";

    public final FragmentActivity activity;
    public final int containerId;
    public final int defaultSoftInputMode;
    /**
     * Ordered oldest to newest; the last entry holds the route currently shown.
     */
    public final ArrayList<Entry> backStack = new ArrayList<Entry>();
    /**
     * Maps the key of each attached service fragment to its tag.
     */
    public final HashMap<FragmentKey, String> fragmentTags = new HashMap<>();
    /**
     * Holds the saved state of service fragments that were removed from view but are still
     * referenced by a back stack entry's chain.
     */
    public final HashMap<FragmentKey, Fragment.SavedState> savedStates = new HashMap<>();
    public final MutableLiveData<Route> currentRoute = new MutableLiveData<>();

    /**
     * Restored with the rest of the state, so new service tags don't reuse tags already handed
     * out.
     */
    public int serviceCounter;
    /**
     * When this is non-null, routes tagged BottomBarRoutes.TAG are shown inside the bottom bar
     * wrapper.
     */
    public HostProvider.Host host;

    public Router(FragmentActivity activity, int containerId, Parcelable restoreState) {
        this.activity = activity;
        this.containerId = containerId;
        // Captured before any route changes it, so showEntry can restore it for routes whose
        // softInputMode is 0.
        this.defaultSoftInputMode = activity.getWindow()
                .getAttributes().softInputMode;

        // Any other Parcelable, including null, starts the router with an empty back stack.
        if (restoreState instanceof RouterState) {
            RouterState state = (RouterState) restoreState;
            this.backStack.addAll(state.entries);
            this.fragmentTags.putAll(state.fragmentTags);
            this.savedStates.putAll(state.savedStates);
            this.serviceCounter = state.serviceCounter;
        }

        // Republishes the restored top route so observers see it without a new navigation.
        if (this.backStack.size() != 0) {
            Entry lastEntry = backStack.get(backStack.size() - 1);
            currentRoute.setValue(lastEntry.route);
        }
    }

    public boolean navigateBack() {
        // Reports the back press as handled, so the activity does nothing while no transaction can
        // run.
        if (activity.getSupportFragmentManager().isStateSaved())
            return true;

        Fragment activeFragment = activity.getSupportFragmentManager().findFragmentByTag(activeRouteTag);
        // The shown fragment can consume the back press before the router pops anything.
        if (activeFragment instanceof BackHandler &&
                ((BackHandler) activeFragment).onBackPressed())
            return true;

        // The top entry is popped first and is not put back when this returns false.
        Entry lastEntry = popEntries(1);
        Route route = null;
        Route lastRoute = currentRoute.getValue();
        // Leaving a route tagged hubSubsectionTag opens AppRoutes.searchRoute() in place of the
        // entry's backTo.
        if (lastRoute != null && hasTag(lastRoute, AppRoutes.hubSubsectionTag))
            route = AppRoutes.searchRoute();
        else {
            if (lastEntry == null || lastEntry.backTo == null)
                return false;
        }
        if (route == null && (lastEntry != null && lastEntry.backTo != null))
            route = lastEntry.backTo;
        if (route == null)
            return false;

        Logger.info("Router", "back to " + route);
        // storeCurrent is false because the entry being left was already popped above.
        navigateTo(route, false, null);
        return true;
    }

    public void push(Route route) {
        // The new route's back target is the route that was on top before the push.
        Route backTo = backStack.size() != 0 ? backStack.get(backStack.size() - 1).route : null;
        navigateTo(route, true, backTo);
    }

    public void pushAll(Route... routes) {
        Route backTo = backStack.size() != 0 ? backStack.get(backStack.size() - 1).route : null;
        // Every route but the last is stored without state and points back to the one before it.
        // For example, pushAll(a, b, c) on top of x stores a with backTo x and b with backTo a,
        // then shows c with backTo b.
        for (int i = 0; i < routes.length - 1; i++) {
            backStack.add(new Entry(routes[i], null, backTo));
            Logger.info("Router", "store " + routes[i] + " with state=false");
            backTo = routes[i];
        }
        Logger.info("Router", "opening " + routes[routes.length - 1] + " with state=false");
        // Goes straight to showEntry, so no state is captured for the outgoing fragment and no
        // existing entry for this key is removed.
        showEntry(new Entry(routes[routes.length - 1], null, backTo));
    }

    /**
     * Replaces the current entry with the route, keeping its back target
     */
    public void replace(Route route) {
        if (activity.getSupportFragmentManager().isStateSaved())
            return;

        // The top entry is popped without saving its state; with an empty stack nothing is opened.
        Entry lastEntry = popEntries(1);
        if (lastEntry != null)
            navigateTo(route, false, lastEntry.backTo);
    }

    /**
     * Returns to the latest entry that has the tag, or opens the route when there is none
     */
    public void backToTagAndNavigate(String tag, Route route) {
        if (activity.getSupportFragmentManager().isStateSaved())
            return;

        // Stores the current fragment's state in the top entry before any entry is moved.
        saveState();
        // Searches from newest to oldest, so the most recent entry with the tag wins.
        ListIterator<Entry> i = backStack.listIterator(backStack.size());
        while (i.hasPrevious()) {
            Entry entry = i.previous();
            if (hasTag(entry.route, tag)) {
                // The current route, and hub or search entries marked with removeTag, are reopened
                // fresh without saved state. The current entry stays on top, as navigateToTag
                // saves the top entry and pops the route's own entry itself; any other entry is
                // removed here, and showEntry adds it back on top.
                if (Objects.equals(entry.route, currentRoute.getValue()))
                    navigateToTag(tag, route);
                else if ((hasTag(entry.route, AppRoutes.hubSubsectionTag) || hasTag(entry.route, AppRoutes.searchTag)) && hasTag(entry.route, AppRoutes.removeTag)) {
                    i.remove();
                    navigateToTag(tag, route);
                } else {
                    i.remove();
                    Logger.info("Router", "opening " + entry + " by tag=" + tag);
                    showEntry(entry);
                }
                return;
            }
        }

        // When no entry carries the tag, the route opens with a back target only if an entry for
        // its key already exists.
        navigateTo(route, true, null);
    }

    public void navigateTo(Route route, boolean storeCurrent, Route backTo) {
        if (activity.getSupportFragmentManager().isStateSaved())
            return;
        // Stores the outgoing fragment's state in the top entry, so returning to that entry later
        // restores it.
        if (storeCurrent)
            saveState();

        // An existing entry for the same key, meaning the same class and equal args, is moved to
        // the top with its saved state instead of being duplicated.
        Entry entry = popEntry(route.fragmentKey);

        Fragment.SavedState savedState = entry != null ? entry.savedState : null;
        // An explicit backTo wins; otherwise the old entry's back target is kept.
        if (backTo == null && entry != null)
            backTo = entry.backTo;

        // Marks a hub or search back target with removeTag, which backToTagAndNavigate reads to
        // reopen that route fresh. This changes the shared Route object, so every entry holding it
        // sees the tag.
        if (backTo != null && (hasTag(backTo, AppRoutes.hubSubsectionTag) || hasTag(backTo, AppRoutes.searchTag))) {
            ArrayList<String> tags = new ArrayList<>(Arrays.asList(backTo.tags));
            tags.add(AppRoutes.removeTag);
            backTo.tags= tags.toArray(new String[tags.toArray().length]);
        }

        Logger.info("Router", "opening " + route + " with state=" + (savedState != null));
        showEntry(new Entry(route, savedState, backTo));
    }

    public final void navigateToTag(String tag, Route route) {
        Logger.info("Router", "opening " + route + " by tag=" + tag);
        if (activity.getSupportFragmentManager().isStateSaved())
            return;

        saveState();
        // The saved state of the route's own entry is dropped; only its back target is carried
        // over.
        Entry entry = popEntry(route.fragmentKey);
        Route backTo = entry != null ? entry.backTo : null;
        Logger.info("Router", "opening without restore state" + route);
        showEntry(new Entry(route, null, backTo));
    }

    @Nullable
    public final Entry popEntries(int count) {
        int size = backStack.size();
        if (count >= 1 && count <= size) {
            for (int skip = 1; skip < count; skip++)
                backStack.remove(size - skip);
            return backStack.remove(size - count);
        }

        return null;
    }

    /**
     * Removes and returns the newest entry whose route key equals key, or returns null when there
     * is none.
     */
    public final Entry popEntry(FragmentKey key) {
        ListIterator<Entry> iterator = backStack.listIterator(backStack.size());
        while (iterator.hasPrevious()) {
            Entry entry = iterator.previous();
            if (entry.route.fragmentKey.equals(key)) {
                iterator.remove();
                return entry;
            }
        }
        return null;
    }

    public void saveState() {
        // Entry is immutable, so the top entry is popped and re-added as a copy that holds the
        // fresh state.
        Entry lastEntry = popEntries(1);
        if (lastEntry == null)
            return;

        FragmentManager manager = activity.getSupportFragmentManager();
        Fragment activeFragment = manager.findFragmentByTag(activeRouteTag);
        Fragment.SavedState state = manager.saveFragmentInstanceState(activeFragment);
        backStack.add(new Entry(lastEntry.route, state, lastEntry.backTo));

        // Also snapshots every attached service fragment, so their state survives the removals in
        // showEntry.
        for (Map.Entry<FragmentKey, String> entry : fragmentTags.entrySet()) {
            activeFragment = manager.findFragmentByTag(entry.getValue());
            state = manager.saveFragmentInstanceState(activeFragment);
            if (state != null)
                savedStates.put(entry.getKey(), state);
        }
    }

    public final void showEntry(Entry entry) {
        // The main fragment starts from the entry's saved state, or from none.
        Fragment mainFr = entry.route.fragmentKey.createFragment();
        mainFr.setInitialSavedState(entry.savedState);

        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        FragmentTransaction ta = fragmentManager.beginTransaction();
        // Only the enter and exit animations are set, because the FragmentManager back stack is
        // never used for pops.
        ta.setCustomAnimations(R.animator.fragment_enter, R.animator.fragment_exit, 0, 0);

        // The wrapper is used only when host is set and the route has BottomBarRoutes.TAG. The main
        // fragment then goes into bottom_bar_content instead of containerId.
        HostProvider provider = host != null && hasTag(entry.route, BottomBarRoutes.TAG) ?
                BottomBarRoutes.defaultRouter : null;
        Fragment wrapperFr = fragmentManager.findFragmentByTag(wrapperTag);
        Fragment activeFr = fragmentManager.findFragmentByTag(activeRouteTag);

        // Hides the outgoing fragment's keyboard before the fragment is removed.
        if (activeFr != null) {
            ViewUtils.setKeyboardVisible(activeFr.getView(), false);
            ta.remove(activeFr);
        }

        // An existing wrapper is kept across bottom-bar routes, removed when leaving them, and
        // created on the first entry to one.
        if (provider == null && wrapperFr != null) {
            ta.remove(wrapperFr);
        } else if (provider != null && wrapperFr == null) {
            wrapperFr = new BottomBarFragment();
            ta.add(containerId, wrapperFr, wrapperTag);
        }

        int enterStateContainerId = containerId;
        if (provider != null)
            enterStateContainerId = R.id.bottom_bar_content;

        // Adds the service fragments of the route chain that are not attached yet
        HashSet<FragmentKey> visibleKeys = null;
        Route next = entry.route.next;
        fragmentManager = activity.getSupportFragmentManager();
        if (next != null) {
            visibleKeys = new HashSet<>();
            // Each link after the head gets a service fragment, but a key whose tagged fragment is
            // still attached is skipped. For example, for a chain a, b, c with b already attached,
            // only c is added.
            while (next != null) {
                FragmentKey key = next.fragmentKey;
                visibleKeys.add(key);

                String serviceFragTag = fragmentTags.get(key);
                if (serviceFragTag == null) {
                    // The pre-increment makes the first tag end in 1.
                    serviceFragTag = servicePrefix + String.valueOf(++serviceCounter);
                } else if (fragmentManager.findFragmentByTag(serviceFragTag) != null) {
                    next = next.next;
                    continue;
                }

                fragmentTags.put(key, serviceFragTag);
                Fragment serviceFragment = key.createFragment();
                serviceFragment.setInitialSavedState(savedStates.get(key));
                // Container id 0 adds the fragment without a view container, and it restores any
                // state kept in savedStates.
                ta.add(0, serviceFragment, serviceFragTag);

                next = next.next;
            }
        }

        // Removes the other service fragments, keeping the state of those still in the back stack
        if (fragmentTags.size() != 0) {
            Iterator<Map.Entry<FragmentKey, String>> iterator = fragmentTags.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<FragmentKey, String> tagEntry = iterator.next();
                FragmentKey key = tagEntry.getKey();
                // Service fragments that are still in the new chain stay attached.
                if (visibleKeys != null && visibleKeys.contains(key))
                    continue;

                Fragment fragment = fragmentManager.findFragmentByTag(tagEntry.getValue());
                // The state is kept only while some back stack entry's chain still holds the key,
                // so going back can restore it; otherwise it is forgotten.
                if (isInBackStack(key)) {
                    Fragment.SavedState state = fragmentManager.saveFragmentInstanceState(fragment);
                    if (state != null)
                        savedStates.put(key, state);
                } else {
                    savedStates.remove(key);
                }
                ta.remove(fragment);
                iterator.remove();
            }
        }

        // The main fragment is added last under activeRouteTag, and goes into bottom_bar_content
        // when wrapped.
        ta.add(enterStateContainerId, mainFr, activeRouteTag);
        // Keeps all navigation history in backStack rather than in the FragmentManager.
        ta.disallowAddToBackStack();
        ta.commit();

        // The entry is pushed without checking for duplicates, so callers remove any older entry
        // for the same key first.
        backStack.add(entry);
        currentRoute.setValue(entry.route);

        int currentSoftInputMode = defaultSoftInputMode;
        // A route softInputMode of 0 means the activity's starting mode is used.
        int stateSoftInputMode = entry.route.softInputMode != 0 ? entry.route.softInputMode : currentSoftInputMode;
        WindowManager.LayoutParams attrs = activity.getWindow().getAttributes();
        attrs.softInputMode = stateSoftInputMode;
        activity.getWindow().setAttributes(attrs);
    }

    // Checks whether the service chain of any back stack entry holds the key
    public final boolean isInBackStack(FragmentKey key) {
        // Only the links after each entry's head are checked, so a key that is only an entry's
        // main route doesn't count.
        for (int i = backStack.size() - 1; i >= 0; i--) {
            Entry entry = backStack.get(i);
            Route tail = entry.route.next;
            boolean isKeyHere = false;

            while (tail != null) {
                if (Objects.equals(tail.fragmentKey, key)) {
                    isKeyHere = true;
                    break;
                }
                tail = tail.next;
            }

            if (isKeyHere)
                return true;
        }
        return false;
    }

    /**
     * Returns false for null tags; tags are compared with Objects.equals.
     */
    public static boolean hasTag(Route route, String tag) {
        if (route.tags == null)
            return false;
        for (String s : route.tags) {
            if (Objects.equals(s, tag))
                return true;
        }
        return false;
    }

    /**
     * Back stack record holding a route, the fragment state captured when it was left, and the
     * route that Back returns to.
     */
    public static class Entry implements Parcelable {
        public final Route route;
        public final Fragment.SavedState savedState;
        public final Route backTo;

        public Entry(Route route, Fragment.SavedState savedState, Route backTo) {
            this.route = route;
            this.savedState = savedState;
            this.backTo = backTo;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            route.writeToParcel(dest, flags);
            if (savedState != null) {
                dest.writeByte((byte) 1);
                savedState.writeToParcel(dest, flags);
            } else
                dest.writeByte((byte) 0);
            if (backTo != null) {
                dest.writeByte((byte) 1);
                backTo.writeToParcel(dest, flags);
            } else
                dest.writeByte((byte) 0);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public String toString() {
            return "{" +
                    "key=" + route +
                    "; with state=" + (savedState != null) +
                    "; backTo=" + backTo +
                    '}';
        }

        public Entry(Parcel in) {
            route = Route.CREATOR.createFromParcel(in);
            byte stateHere = in.readByte();
            savedState = stateHere != 0 ? Fragment.SavedState.CREATOR.createFromParcel(in) : null;
            byte hasBackTo = in.readByte();
            backTo = hasBackTo != 0 ? Route.CREATOR.createFromParcel(in) : null;
        }

        public static final Creator<Entry> CREATOR = new ParcelableCreator<>(
                Entry::new,
                Entry[]::new
        );
    }

    /**
     * Snapshot of the router's four state fields, for saving instance state; passing it to the
     * Router constructor restores them.
     */
    public static class RouterState implements Parcelable {
        public final ArrayList<Entry> entries = new ArrayList<>();
        public final HashMap<FragmentKey, String> fragmentTags = new HashMap<>();
        public final HashMap<FragmentKey, Fragment.SavedState> savedStates = new HashMap<>();
        public final int serviceCounter;

        /**
         * The raw List and Map types are copied unchecked, so callers pass an Entry list and maps
         * keyed by FragmentKey.
         */
        public RouterState(List backStack, Map fragmentTags, Map savedStates, int serviceCounter) {
            entries.addAll(backStack);
            this.fragmentTags.putAll(fragmentTags);
            this.savedStates.putAll(savedStates);
            this.serviceCounter = serviceCounter;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The write order must match the read order in the Parcel constructor below.
            dest.writeTypedList(entries);
            ParcelableUtils.writeMap(fragmentTags, dest, flags, Parcelable::writeToParcel, ParcelableUtils.STRING_WRITER);
            ParcelableUtils.writeMap(savedStates, dest, flags, Parcelable::writeToParcel, Parcelable::writeToParcel);
            dest.writeInt(serviceCounter);
        }

        public RouterState(Parcel in) {
            in.readTypedList(entries, Entry.CREATOR);
            ParcelableUtils.readMap(in, fragmentTags, FragmentKey::new, ParcelableUtils.STRING_READER);
            ParcelableUtils.readMap(in, savedStates, FragmentKey::new, Fragment.SavedState.CREATOR::createFromParcel);
            serviceCounter = in.readInt();
        }

        public static final Creator<RouterState> CREATOR = new ParcelableCreator<>(
                RouterState::new,
                RouterState[]::new
        );
    }

    /**
     * Implemented by the active fragment; returning true stops navigateBack from popping the
     * stack.
     */
    public interface BackHandler {
        boolean onBackPressed();
    }

    /**
     * Has no methods; the router only checks whether a Host is set.
     */
    public interface HostProvider {
        interface Host {
        }
    }
}
