/*
 * Parcel-reading function for ParcelableCreator that yields
 * PageIndicatorBehavior.ScrolledState.scrolledState for every parcel, so restored indicator state
 * is that one shared object.
 */
package app.ui.animation;

import android.os.Parcel;

import com.elleto.grants.ui.util.pageindicator.PageIndicatorBehavior;
import com.elleto.grants.utils.ParcelableCreator;

public final class PageIndicatorParcelFunction implements ParcelableCreator.Function {
    /**
     * Single shared instance; the private constructor keeps it the only one.
     */
    public static final PageIndicatorParcelFunction INSTANCE = new PageIndicatorParcelFunction();

    private PageIndicatorParcelFunction() {
    }

    @Override
    public final Object apply(Object obj) {
        // Ignores the parcel contents and returns the shared state instance.
        Parcel parcel = (Parcel) obj;
        return PageIndicatorBehavior.ScrolledState.scrolledState;
    }
}
