// Stand-in for the app's image loader (not served): the loader, handed on to Universal Image Loader.
package com.syrania.imageloader;

import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.syrania.imageloader.core.p;

public final class d {
    private static final d instance = new d();

    public static d a() {
        return instance;
    }

    // Shows the image at a file path or uri in the view, set up with the config on first use.
    public void a(String uri, ImageView view, c options, p config) {
        ImageLoader loader = ImageLoader.getInstance();
        if (!loader.isInited()) {
            loader.init(config.configuration);
        }
        loader.displayImage(uri.startsWith("/") ? ImageDownloader.Scheme.FILE.wrap(uri) : uri, view, options.options);
    }
}
