/*
 * Turns a DSP's JSON answer into a DspResponse whose public fields BannerView and its listeners
 * read. Only click and its url are required; the rest fall back to defaults, so
 * {"click":{"url":"u"}} gives url "u", empty tracking and deepLink strings, actionType 0, no
 * impression tracking URL and refreshSeconds 0.
 */
package com.briratia.impl.dsp;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

/**
 * A DSP's answer for an ad: what a click does, where to track the impression, when to refresh.
 */
public final class DspResponse {
    public final ClickInfo clickInfo = new ClickInfo();
    public final ImpressionInfo impressionInfo = new ImpressionInfo();
    /**
     * Zero when absent; startLoad asks for a refresh only when this is above zero.
     */
    public int refreshSeconds;

    public static final class ClickInfo {
        public String url;
        public String trackingUrl;
        public int actionType;
        public String deepLink;
    }

    public static final class ImpressionInfo {
        public String trackingUrl;
    }

    // null when the body is not an answer
    public static DspResponse parse(byte[] body) {
        // A null body throws NullPointerException, which is not caught here; startLoad checks for
        // null first.
        try {
            JSONObject json = new JSONObject(new String(body, StandardCharsets.UTF_8));
            JSONObject click = json.getJSONObject("click");
            DspResponse response = new DspResponse();
            response.clickInfo.url = click.getString("url");
            response.clickInfo.trackingUrl = click.optString("tracking");
            response.clickInfo.actionType = click.optInt("actionType");
            response.clickInfo.deepLink = click.optString("deepLink");
            // Null rather than empty when impression is absent or not an object.
            response.impressionInfo.trackingUrl = json.optJSONObject("impression") == null ? null
                    : json.getJSONObject("impression").optString("tracking");
            response.refreshSeconds = json.optInt("refresh");
            return response;
        } catch (JSONException e) {
            return null;
        }
    }
}
