package app.ui.common;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import b.q.c.p;
import b.q.c.s;
import b.q.c.t;
import b.q.c.u;

public class PageSnapHelper extends p
{
    /**
     * Both are created lazily on first use and reused after that; the s helper fills
     * horizontalHelper and the t helper verticalHelper.
     */
    public u verticalHelper;
    public u horizontalHelper;

    @Override
    public void a(@Nullable RecyclerView recyclerView) throws IllegalStateException {
        super.a(recyclerView);
    }

    @Override
    public int[] a(@NonNull RecyclerView.k layoutManager, @NonNull View targetView) {
        // out[0] belongs to the axis tested by layoutManager.a() and out[1] to layoutManager.b();
        // an axis whose test is false gets 0.
        int[] out = new int[2];

        if (layoutManager.a()) {
            if (horizontalHelper == null)
                horizontalHelper = new s(layoutManager);

            out[0] = horizontalHelper.d(targetView) - horizontalHelper.f();
        } else
            out[0] = 0;

        if (layoutManager.b()) {
            if (verticalHelper == null)
                verticalHelper = new t(layoutManager);

            out[1] = verticalHelper.d(targetView) - verticalHelper.f();
        } else
            out[1] = 0;

        return out;
    }

    @Override
    public View b(RecyclerView.k layoutManager) {
        // Only a LinearLayoutManager gets the custom choice; other managers fall back to super.b.
        if (layoutManager instanceof LinearLayoutManager) {
            u helper;
            if (layoutManager.a()) {
                if (horizontalHelper == null)
                    horizontalHelper = new s(layoutManager);

                helper = horizontalHelper;
            } else {
                if (verticalHelper == null)
                    verticalHelper = new t(layoutManager);

                helper = verticalHelper;
            }

            return findSnapView(layoutManager, helper);
        }

        return super.b(layoutManager);
    }

    /**
     * Snaps to the first visible item if at least half of it is shown,
     * otherwise to the next one; nothing at the end of the list.
     * */
    public final View findSnapView(RecyclerView.k layoutManager, u helper) {
        if (layoutManager instanceof LinearLayoutManager) {
            LinearLayoutManager linear = (LinearLayoutManager) layoutManager;

            int childIndex = linear.u();
            boolean endOfList = linear.v() == layoutManager.g() - 1;
            // The non-short-circuit | evaluates both sides. A childIndex of -1, or linear.v()
            // equal to layoutManager.g() - 1, gives no snap view.
            if (childIndex == -1 | endOfList)
                return null;
            else {
                View v = layoutManager.b(childIndex);
                // Integer division: with helper.b(v) of 101 the threshold is 50, so a helper.a(v)
                // of 50 keeps v. helper.a(v) must also be above 0, so 0 never selects v; the item
                // at childIndex + 1 is taken instead.
                if (helper.a(v) >= helper.b(v) / 2 && helper.a(v) > 0)
                    return v;
                else if (((LinearLayoutManager) layoutManager).v() == layoutManager.g() - 1)
                    return null;
                else
                    return layoutManager.b(childIndex + 1);
            }
        }

        return super.b(layoutManager);
    }
}
