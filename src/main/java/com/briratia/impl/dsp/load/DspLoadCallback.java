/*
 * Hears how startLoad's DSP request ended: onLoaded, plus onRefresh when refreshSeconds is above
 * zero, or onFailed.
 */
package com.briratia.impl.dsp.load;

import com.briratia.impl.dsp.DspResponse;

public interface DspLoadCallback {
    void onLoaded(DspResponse dspResponse);

    void onFailed();

    // The answer asks for a refresh after DspResponse.refreshSeconds.
    void onRefresh();
}
