package app.ui.util;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Swaps the toolbar logo for the title while the list is scrolled away from its top: the title
 * fades in and the logo fades out, and both reverse once the list is back at the top. The state
 * is kept in scrolled, which fragments save under "scrolled".
 */
public class ScrollTitleAnimator extends RecyclerView.OnScrollListener {
    public final Toolbar toolbar;
    public final View title;
    public final View logo;
    public boolean scrolled;

    public ScrollTitleAnimator(RecyclerView list, Toolbar toolbar, View title, View logo, boolean scrolled) {
        this.toolbar = toolbar;
        this.title = title;
        this.logo = logo;
        this.scrolled = scrolled;
        // The restored state is applied at once, without animation.
        show(title, scrolled, false);
        show(logo, !scrolled, false);
        list.addOnScrollListener(this);
    }

    public static boolean wasScrolled(@Nullable Bundle savedInstanceState) {
        return savedInstanceState != null && savedInstanceState.getBoolean("scrolled", false);
    }

    @Override
    public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
        // canScrollVertically(-1) is false only while the list is at its top.
        boolean atTop = !recyclerView.canScrollVertically(-1);
        if (atTop == !scrolled) return;
        scrolled = !atTop;
        show(title, scrolled, true);
        show(logo, !scrolled, true);
    }

    private static void show(@Nullable View view, boolean visible, boolean animate) {
        if (view == null) return;
        view.animate().cancel();
        if (!animate) {
            view.setAlpha(visible ? 1f : 0f);
            view.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        } else if (visible) {
            view.setVisibility(View.VISIBLE);
            view.animate().setDuration(100L).alpha(1f).start();
        } else {
            view.animate().setDuration(100L).alpha(0f)
                    .withEndAction(() -> view.setVisibility(View.INVISIBLE)).start();
        }
    }
}
