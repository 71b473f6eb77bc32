/*
 * Describes one screen to open as a FragmentKey plus tags and a soft input mode. Routes link
 * through next into a chain, and the router shows the later links as service fragments alongside
 * the main one. The chain is parceled recursively, and each link is followed by a flag byte
 * telling whether another link follows.
 */
package app.router;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.fragment.app.Fragment;

import com.elleto.grants.utils.ParcelableCreator;

public class Route implements Parcelable, Cloneable {
    public final FragmentKey fragmentKey;
    public Route next;

    public String[] tags;
    public int softInputMode;

    public Route(Class<? extends Fragment> fragmentClass) {
        this.fragmentKey = new FragmentKey(fragmentClass, null);
    }

    public Route(Class<? extends Fragment> fragmentClass, Bundle args) {
        this.fragmentKey = new FragmentKey(fragmentClass, args);
    }

    public Route append(Route route) {
        // Walks to the end of the chain, so appending to a three-link route makes the new route
        // the fourth link; returns the head so calls can be chained.
        if (next != null)
            next.append(route);
        else
            next = route;
        return this;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the same two fields as FragmentKey.writeToParcel, so the Parcel constructor can
        // read them back with FragmentKey.CREATOR.
        dest.writeString(fragmentKey.className);
        dest.writeBundle(fragmentKey.args);
        if (next != null) {
            dest.writeByte((byte) 1);
            next.writeToParcel(dest, flags);
        } else {
            dest.writeByte((byte) 0);
        }
        dest.writeStringArray(tags);
        dest.writeInt(softInputMode);
    }

    public Route(Parcel in) {
        fragmentKey = FragmentKey.CREATOR.createFromParcel(in);
        byte hasNext = in.readByte();
        next = hasNext != 0 ? CREATOR.createFromParcel(in) : null;
        tags = in.createStringArray();
        softInputMode = in.readInt();
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        try {
            // This is a shallow copy: the clone shares fragmentKey, next and the tags array with
            // the original.
            return (Route) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new RuntimeException(e);
        }
    }

    public static final Creator<Route> CREATOR = new ParcelableCreator<>(
            Route::new,
            Route[]::new
    );
}
