/*
 * One-method callback that receives the boolean result of an IP address check.
 */
package com.telnodex.zyadaggregate;

public interface ZYCheckIpAddressCallBack {
    void checkIpAddressCallBack(boolean isIncludes);
}
