/*
 * Global settings the SDK reads; all are mutable statics, so a change applies to every later read.
 */
package com.briratia.impl;

public final class Config {
    public static String logTag = "briratia";
    // The ad server's address: a setting, pointed elsewhere by whoever runs the SDK.
    public static String serverUrl = "https://api.briratia.com";
    public static String bannerLinkPrefix = "briratia://open?from=banner&link=";
    public static String rectangleLinkPrefix = "briratia://open?from=rectangle&link=";
}
