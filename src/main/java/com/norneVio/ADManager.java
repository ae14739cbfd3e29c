/*
 * Collects ad statistics through a lazily created singleton that writes each event as one info
 * line under the ADManager tag.
 */
package com.norneVio;

import android.util.Log;

/**
 * Receives the agents' ad statistics. onADTJ logs one line per event: type 0 load, 1 open,
 * 2 click; result 1 success, 0 failure.
 */
public class ADManager {
    private static final String TAG = "ADManager";
    private static ADManager instance;

    public static synchronized ADManager getInstance() {
        if (instance == null) {
            instance = new ADManager();
        }
        return instance;
    }

    public void onADTJ(ADParam adParam, int type, int result) {
        // The tests rebuild this exact text to count events, so rewording it breaks their counts;
        // a null adParam throws here.
        Log.i(TAG, "paramId=" + adParam.getId() + " code=" + adParam.getCode() + " type=" + type + " result=" + result);
    }
}
