package com.syrania.keepsafe.album;

final class AlbumListUpdater implements java.lang.Runnable {
    final com.syrania.keepsafe.album.AlbumTrashLoader owner;
    final java.util.List items;

    AlbumListUpdater(com.syrania.keepsafe.album.AlbumTrashLoader loader, java.util.List list) {
        this.owner = loader;
        this.items = list;
    }

    @Override
    public final void run() {
        // Rebuilds the list from scratch each time, so repeated loads never stack items.
        this.owner.activity.items.clear();
        // Show at most six trashed items, followed by a trailing extra entry
        int min = Math.min(6, this.items.size());
        for (int i = 0; i < min; i++) {
            this.owner.activity.items.add(new com.syrania.keepsafe.home.view.AlbumRecyclerView.AlbumItem((com.syrania.keepsafe.mgr.model.SecretMedia) this.items.get(i)));
        }
        // The trailing entry appears only when at least one item was added; an empty trash shows
        // nothing.
        if (!this.owner.activity.items.isEmpty()) {
            this.owner.activity.items.add(new com.syrania.keepsafe.home.view.AlbumRecyclerView.AlbumItem(1));
        }
        this.owner.activity.adapter.notifyDataSetChanged();
    }
}
