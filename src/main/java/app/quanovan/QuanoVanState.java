/*
 * Snapshot for the highlight reel screen: a load status, the rows, and a mutable holder that link
 * spans read when tapped, which the fragment fills after each emission.
 */
package app.quanovan;

import app.data.entity.Resource;

import java.util.List;

public class QuanoVanState {
    public final Resource status;
    public final List<QuanoVanItem> items;
    public final LinkListenerHolder linkListener;

    public QuanoVanState(Resource status, List<QuanoVanItem> items, LinkListenerHolder linkListener) {
        this.status = status;
        this.items = items;
        this.linkListener = linkListener;
    }

    public static class LinkListenerHolder {
        public LinkClickListener listener;
    }

    public interface LinkClickListener {
        void onLinkClick(String url);
    }
}
