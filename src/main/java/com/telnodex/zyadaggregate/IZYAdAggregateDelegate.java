/*
 * Takes the aggregator's events: the results of a remote config refresh and, through ZYAGAdZone,
 * each ad's request, load, failure, display, click, completion and skip, each with its platform
 * config.
 */
package com.telnodex.zyadaggregate;

public interface IZYAdAggregateDelegate {
    void onRefreshRemoteConfigSucccess();

    void onRefreshRemoteConfigFailed(String msg);

    void onAdRequest(ZYAGAdPlatformConfig config);

    void onAdReceived(ZYAGAdPlatformConfig config);

    void onFailToReceiveAd(ZYAGAdPlatformConfig config, ZYAdAggregate.ErrorType errorCode);

    void onAdDisplay(ZYAGAdPlatformConfig config);

    void onAdDisplayError(ZYAGAdPlatformConfig config);

    void onAdClick(ZYAGAdPlatformConfig config);

    void onAdComplete(ZYAGAdPlatformConfig config);

    void onAdSkipped(ZYAGAdPlatformConfig config);
}
