/*
 * Identifies a fragment to show by its class name plus an argument Bundle, and builds new
 * instances from that pair. The class is resolved lazily from the name and cached in
 * fragmentClass, so keys read back from a Parcel work without a Class object. Equality and hashing
 * compare the name and each argument value, so keys can serve as HashMap keys in the router and be
 * matched against back stack entries.
 */
package app.router;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.fragment.app.Fragment;

import com.elleto.grants.utils.ParcelableCreator;

import java.util.Objects;

public class FragmentKey implements Parcelable {
    public final String className;
    public final Bundle args;
    /**
     * Cache filled by getFragmentClass; both constructors leave it null.
     */
    public Class<? extends Fragment> fragmentClass;

    public FragmentKey(Class<? extends Fragment> fragmentClass, Bundle args) {
        this.className = fragmentClass.getName();
        this.args = args;
    }

    public Fragment createFragment() {
        Fragment fragment;

        try {
            // newInstance needs a public no-argument constructor, and any failure is rethrown
            // unchecked.
            fragment = getFragmentClass().newInstance();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }

        fragment.setArguments(args);
        return fragment;
    }

    // Falls back to Fragment when the class can't be loaded
    public final Class<? extends Fragment> getFragmentClass() {
        // The class is resolved once, and later calls reuse the cached class, including the
        // Fragment fallback.
        if (fragmentClass == null)
            try {
                fragmentClass = (Class<? extends Fragment>) Class.forName(className);
            } catch (Exception e) {
                fragmentClass = Fragment.class;
            }
        return fragmentClass;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || FragmentKey.class != o.getClass()) return false;
        FragmentKey that = (FragmentKey) o;

        if (!Objects.equals(this.className, that.className))
            return false;

        // A null Bundle counts as empty, so a key with null args equals one with an empty Bundle.
        int thisArgsSize = this.args != null ? this.args.size() : 0;
        int thatArgsSize = that.args != null ? that.args.size() : 0;
        if (thisArgsSize != thatArgsSize) return false;

        // The sizes already match, so that.args is non-null here.
        if (thisArgsSize != 0) {
            for (String key : this.args.keySet()) {
                if (!Objects.equals(this.args.get(key), that.args.get(key)))
                    return false;
            }
        }

        return true;
    }

    @Override
    public int hashCode() {
        // Summing the value hashes makes the result independent of key order, which matches the
        // order-free comparison in equals; null values add nothing.
        int hash = className.hashCode();
        if (args != null && args.size() != 0) {
            for (String key : args.keySet()) {
                Object value = args.get(key);
                if (value != null)
                    hash += value.hashCode();
            }
        }
        return hash;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(className);
        dest.writeBundle(args);
    }

    public FragmentKey(Parcel in) {
        this.className = in.readString();
        this.args = in.readBundle(FragmentKey.class.getClassLoader());
    }

    public static final Creator<FragmentKey> CREATOR = new ParcelableCreator<>(
            FragmentKey::new,
            FragmentKey[]::new
    );
}
