/*
 * Why a load fails, as AdListener and AdLoadListener hear it.
 */
package com.briratia;

public enum AdError {
    NO_OFFERS,
    NO_MATERIAL,
    NETWORK_ERROR
}
