// Stand-in for the app's image loader (not served): the loader's configuration, Universal Image Loader's.
package com.syrania.imageloader.core;

import android.content.Context;

import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public final class p {
    public final ImageLoaderConfiguration configuration;

    public p(Context context) {
        configuration = ImageLoaderConfiguration.createDefault(context);
    }
}
