/*
 * Plain stand-in for Tencent's ad SDK (GDT), which no registry here serves: the size, in pixels,
 * at which a native express ad is requested.
 */
package com.qq.e.ads.nativ;

public class ADSize {
    final int width;
    final int height;

    public ADSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
