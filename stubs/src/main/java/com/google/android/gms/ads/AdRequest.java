// Stand-in for the Google Mobile Ads SDK (no ad service here): a request, and how every request
// of the stand-in is answered.
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

import java.util.function.IntConsumer;

public final class AdRequest {
    /** The error code of a request with an empty or null ad unit id. */
    public static final int ERROR_CODE_INVALID_REQUEST = 1;

    /**
     * Stand-in only: answers a request later on the main looper, never inside the load call. An
     * empty or null ad unit id fails with ERROR_CODE_INVALID_REQUEST; any other id fills.
     */
    public static void answer(final String adUnitId, final Runnable fill, final IntConsumer fail) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // Only the ad unit id decides the answer here; the real SDK can also fail for no
                // fill or network errors.
                if (adUnitId == null || adUnitId.isEmpty()) {
                    fail.accept(ERROR_CODE_INVALID_REQUEST);
                } else {
                    fill.run();
                }
            }
        });
    }

    public static final class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
