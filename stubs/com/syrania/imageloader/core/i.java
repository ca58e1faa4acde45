// Stand-in for the app's image loader (not served): a fade-in display, handed on to Universal Image Loader.
package com.syrania.imageloader.core;

import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

public final class i extends FadeInBitmapDisplayer {
    public i(int durationMillis) {
        super(durationMillis);
    }
}
