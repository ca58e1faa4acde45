/*
 * Marks loaded ads and names the one creative size RectangleBannerView asks for.
 */
package com.briratia;

/**
 * An ad the SDK has loaded.
 */
public interface Ad {
    String AD_CREATIVE_SIZE_1200x627 = "1200x627";
}
