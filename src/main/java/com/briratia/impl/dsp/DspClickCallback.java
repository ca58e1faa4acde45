/*
 * Gets the click URL when a view from DspAdHelper is tapped.
 */
package com.briratia.impl.dsp;

public interface DspClickCallback {
    void onClick(String clickUrl);
}
