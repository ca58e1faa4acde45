// Stand-in for the analytics service's client: the service is not rebuilt; each event is logged.
package com.baidu.mobstat;

import android.content.Context;
import android.util.Log;

public final class StatService {
    public static void onEvent(Context context, String eventId, String label) {
        Log.i("StatService", eventId + ": " + label);
    }
}
