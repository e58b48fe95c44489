package com.amap.api.services.geocoder;

/**
 * Stand-in for com.amap.api.services.geocoder.GeocodeResult of the AMap search SDK (not served by
 * any reachable repository). Forward geocoding is not offered by the stand-in, so this only gives
 * OnGeocodeSearchListener.onGeocodeSearched its parameter type.
 */
public class GeocodeResult {
}
