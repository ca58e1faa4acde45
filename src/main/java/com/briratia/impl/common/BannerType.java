/*
 * Which banner view is loading; BannerView maps RECTANGLE_BANNER to loadMode 1 and BANNER to 0.
 */
package com.briratia.impl.common;

public enum BannerType {
    BANNER,
    RECTANGLE_BANNER
}
