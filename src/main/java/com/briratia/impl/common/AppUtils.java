/*
 * Helpers shared by the SDK: an HTTP GET whose result is posted back to the main thread, an
 * ACTION_VIEW launcher, and the screen size. AdLoader, BannerView, DspAdHelper and EventTracker
 * send their requests through fetch.
 */
package com.briratia.impl.common;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.Log;

import com.briratia.impl.Config;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class AppUtils {
    /**
     * A cached pool starts a thread when none is idle, so concurrent fetches run side by side
     * instead of queueing.
     */
    private static final ExecutorService executor = Executors.newCachedThreadPool();

    public interface FetchCallback {
        // body is null when the request failed
        void onResult(byte[] body);
    }

    // GETs the url off the main thread and hands the body to the callback, if any, on the main thread.
    public static void fetch(final String url, final FetchCallback callback) {
        // Made on the calling thread but bound to the main looper, so fetch may be called from any
        // thread.
        final Handler handler = new Handler(Looper.getMainLooper());
        executor.execute(() -> {
            byte[] body = null;
            try {
                // A malformed URL, or a status of 400 or above at getInputStream, throws
                // IOException and reaches the callback as a null body; any other exception ends
                // the task without calling the callback.
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                try (InputStream in = connection.getInputStream()) {
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    byte[] buffer = new byte[4096];
                    // read returns -1 at the end and copies at most 4096 bytes per pass, so a
                    // 10000-byte body takes at least three reads.
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        out.write(buffer, 0, n);
                    }
                    body = out.toByteArray();
                } finally {
                    // Runs even when reading fails, so the connection is released either way.
                    connection.disconnect();
                }
            } catch (IOException e) {
                Log.w(Config.logTag, "request failed: " + url, e);
            }
            final byte[] result = body;
            // A null callback makes the request fire-and-forget, as EventTracker.track uses it.
            if (callback != null) {
                handler.post(() -> callback.onResult(result));
            }
        });
    }

    public static void openUrl(Context context, String url) {
        // The new-task flag is required when context is not an Activity.
        openDeepLink(context, url, true);
    }

    public static void openDeepLink(Context context, String link, boolean newTask) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        if (newTask) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.w(Config.logTag, "nothing opens " + link);
        }
    }

    // The screen's size in pixels as held upright, {shorter side, longer side}, however it is turned now.
    public static int[] getScreenSize(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // A landscape 1920x1080 display gives {1080, 1920}.
        return new int[]{Math.min(metrics.widthPixels, metrics.heightPixels),
                Math.max(metrics.widthPixels, metrics.heightPixels)};
    }
}
