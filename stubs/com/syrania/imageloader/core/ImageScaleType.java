// Stand-in for the app's image loader (not served): scale types, named as Universal Image Loader's.
package com.syrania.imageloader.core;

public enum ImageScaleType {
    EXACTLY_STRETCHED
}
