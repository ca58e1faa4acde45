/*
 * Rebuilds the activity's album list on the UI thread from trash media handed over by
 * AlbumTrashLoader, then tells the adapter to redraw.
 */
package com.syrania.keepsafe.album;

import com.syrania.keepsafe.home.view.AlbumRecyclerView;
import com.syrania.keepsafe.mgr.model.SecretMedia;

import java.util.List;

final class AlbumListUpdater implements Runnable {
    final AlbumTrashLoader owner;
    final List<SecretMedia> items;

    AlbumListUpdater(AlbumTrashLoader loader, List<SecretMedia> list) {
        this.owner = loader;
        this.items = list;
    }

    @Override
    public final void run() {
        // Clearing first means repeated runs replace the list instead of appending to it.
        this.owner.activity.items.clear();
        // Show at most six trashed items, followed by a trailing extra entry
        int min = Math.min(6, this.items.size());
        for (int i = 0; i < min; i++) {
            this.owner.activity.items.add(new AlbumRecyclerView.AlbumItem(this.items.get(i)));
        }
        // The footer is added only if at least one item was copied: 10 trashed items give 6
        // entries plus the footer, while 0 items leave the list empty.
        if (!this.owner.activity.items.isEmpty()) {
            this.owner.activity.items.add(new AlbumRecyclerView.AlbumItem(AdvanceUpgradeActivity.ITEM_FOOTER));
        }
        this.owner.activity.adapter.notifyDataSetChanged();
    }
}
