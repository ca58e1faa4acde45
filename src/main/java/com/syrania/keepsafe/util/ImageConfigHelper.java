package com.syrania.keepsafe.util;

import com.syrania.imageloader.core.p;
import com.syrania.keepsafe.SafeApp;

public final class ImageConfigHelper {
    private static p loaderConfig;

    public static synchronized p getLoaderConfig() {
        if (loaderConfig == null) {
            loaderConfig = new p(SafeApp.getContext());
        }
        return loaderConfig;
    }
}
