// Stand-in for com.github.twocoffeesoneteam.glidetovectoryou.GlideToVectorYou (not served here):
// fetches an SVG off the main thread, renders it with AndroidSVG and sets it on the ImageView.
package com.github.twocoffeesoneteam.glidetovectoryou;

import android.app.Activity;
import android.graphics.drawable.PictureDrawable;
import android.net.Uri;
import android.util.Log;
import android.widget.ImageView;

import com.caverock.androidsvg.SVG;

import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class GlideToVectorYou {
    private static final String TAG = "GlideToVectorYou";
    private static final OkHttpClient CLIENT = new OkHttpClient();
    private static final ExecutorService LOADER = Executors.newCachedThreadPool(runnable -> {
        Thread thread = new Thread(runnable, TAG);
        thread.setDaemon(true);
        return thread;
    });

    /**
     * Failures are logged and leave the view as it is.
     */
    public static void justLoadImage(Activity activity, Uri uri, ImageView imageView) {
        // Unlike the library, which loads through Glide with caching tied to the activity's
        // lifecycle, this stub fetches with OkHttp on every call.
        LOADER.execute(() -> {
            try (Response response = CLIENT.newCall(new Request.Builder().url(uri.toString()).build()).execute()) {
                if (!response.isSuccessful()) {
                    throw new IOException("HTTP " + response.code());
                }
                SVG svg = SVG.getFromInputStream(response.body().byteStream());
                PictureDrawable drawable = new PictureDrawable(svg.renderToPicture());
                activity.runOnUiThread(() -> imageView.setImageDrawable(drawable));
            } catch (Exception e) {
                Log.e(TAG, "justLoadImage " + uri + ": " + e);
            }
        });
    }
}
