// Stand-in for the app's image loader (not served): display options, handed on to Universal Image Loader.
package com.syrania.imageloader;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.syrania.imageloader.core.ImageScaleType;
import com.syrania.imageloader.core.i;

public final class c {
    final DisplayImageOptions options;

    c(DisplayImageOptions options) {
        this.options = options;
    }

    public static final class a {
        private final DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();

        // image while loading
        public a a(int resId) {
            builder.showImageOnLoading(resId);
            return this;
        }

        // image for an empty uri
        public a b(int resId) {
            builder.showImageForEmptyUri(resId);
            return this;
        }

        // image on failure
        public a c(int resId) {
            builder.showImageOnFail(resId);
            return this;
        }

        public a a(boolean resetViewBeforeLoading) {
            builder.resetViewBeforeLoading(resetViewBeforeLoading);
            return this;
        }

        public a b(boolean cacheInMemory) {
            builder.cacheInMemory(cacheInMemory);
            return this;
        }

        public a d(boolean cacheOnDisk) {
            builder.cacheOnDisk(cacheOnDisk);
            return this;
        }

        public a e(boolean considerExifParams) {
            builder.considerExifParams(considerExifParams);
            return this;
        }

        public a a(i displayer) {
            builder.displayer(displayer);
            return this;
        }

        public a a(Bitmap.Config config) {
            builder.bitmapConfig(config);
            return this;
        }

        public a a(ImageScaleType type) {
            builder.imageScaleType(com.nostra13.universalimageloader.core.assist.ImageScaleType.valueOf(type.name()));
            return this;
        }

        public c a() {
            return new c(builder.build());
        }
    }
}
