/*
 * Banner zone that keeps the base zone's behaviour unchanged.
 */
package com.telnodex.zyadaggregate;

public class ZYAGAdZoneBanner extends ZYAGAdZone {
}
