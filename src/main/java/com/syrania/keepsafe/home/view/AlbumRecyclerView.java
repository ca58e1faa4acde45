/*
 * Groups two grid helpers. The first is a cell model that holds either a media item or a typed
 * extra entry. The second is a decoration that gives every cell the same small inset on each side.
 */
package com.syrania.keepsafe.home.view;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.syrania.keepsafe.mgr.model.SecretMedia;

/**
 * The parts of the album grid: its cells and their spacing.
 */
public final class AlbumRecyclerView {
    /**
     * A cell of an album grid: a media, or an extra entry (such as a footer) of the given type.
     */
    public static class AlbumItem {
        /**
         * Tells which constructor ran. media is null exactly when this is false.
         */
        public final boolean hasMedia;
        public final SecretMedia media;
        public final int type;

        public AlbumItem(SecretMedia media) {
            this.hasMedia = true;
            this.media = media;
            // Media cells always carry type 0, so extra entries need a nonzero type to be told
            // apart by type alone.
            this.type = 0;
        }

        public AlbumItem(int type) {
            this.hasMedia = false;
            this.media = null;
            this.type = type;
        }
    }

    // A thin gap around every cell.
    public static class AlbumItemDecoration extends RecyclerView.ItemDecoration {
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // Density is truncated to an int. That gives 1 px at density 1 and 3 px at density 3,
            // and 1.5 rounds down to 1 px. Neighbouring cells therefore sit twice that apart.
            int gap = (int) view.getResources().getDisplayMetrics().density;
            outRect.set(gap, gap, gap, gap);
        }
    }
}
