package com.amap.api.services.geocoder;

/**
 * Stand-in for com.amap.api.services.geocoder.RegeocodeAddress of the AMap search SDK (not served
 * by any reachable repository): the address found for a point.
 */
public class RegeocodeAddress {

	private final String formatAddress;

	RegeocodeAddress(String formatAddress) {
		this.formatAddress = formatAddress;
	}

	/** The whole address in one line, e.g. "云南省昆明市五华区…". */
	public String getFormatAddress() {
		return formatAddress;
	}
}
