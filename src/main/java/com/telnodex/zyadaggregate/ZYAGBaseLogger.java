package com.telnodex.zyadaggregate;

import android.util.Log;

/**
 * The default logger: writes to the Android log under the tag "ZYAG".
 */
public class ZYAGBaseLogger implements ZYAGLogger {
    /**
     * Filtering the Android log by this tag shows all aggregator messages.
     */
    private static final String TAG = "ZYAG";

    @Override
    public void log(String msg) {
        Log.i(TAG, msg);
    }

    @Override
    public void error(String msg) {
        Log.e(TAG, msg);
    }
}
