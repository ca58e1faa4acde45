/*
 * Builds Universal Image Loader's default configuration once from the app context and returns that
 * same instance afterwards; synchronized so concurrent first calls build only one.
 */
package com.syrania.keepsafe.util;

import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.syrania.keepsafe.SafeApp;

public final class ImageConfigHelper {
    private static ImageLoaderConfiguration loaderConfig;

    public static synchronized ImageLoaderConfiguration getLoaderConfig() {
        if (loaderConfig == null) {
            loaderConfig = ImageLoaderConfiguration.createDefault(SafeApp.getContext());
        }
        return loaderConfig;
    }
}
