/*
 * Images held in the code as base64 text.
 */
package com.briratia.impl.res;

public enum ImageResources {
    // A blank grey placeholder PNG, 10x3.
    REDIRECT_LOADING_IMG("iVBORw0KGgoAAAANSUhEUgAAAAoAAAADCAYAAACqPZ51AAAAE0lEQVR42mPYu3fvf2IwA9UVAgAaaGBVcAjNnQAAAABJRU5ErkJggg==");

    /**
     * The text as given; nothing is decoded here.
     */
    public final String base64Data;

    ImageResources(String base64Data) {
        this.base64Data = base64Data;
    }
}
