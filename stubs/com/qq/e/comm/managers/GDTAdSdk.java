/*
 * Plain stand-in for Tencent's ad SDK (GDT), which no registry here serves: its version and its
 * start, which has nothing to start here.
 */
package com.qq.e.comm.managers;

import android.content.Context;

public class GDTAdSdk {
    public static final String VERSION = "stand-in 1.0";

    /**
     * Unlike GDT, this does nothing.
     */
    public static void init(Context context, String appId) {
    }
}
