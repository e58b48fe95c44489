package com.baidu.mapapi.map;

/**
 * Stand-in for com.baidu.mapapi.map.Graphic of the old Baidu map SDK (not served by any reachable
 * repository): a geometry drawn with a symbol.
 */
public class Graphic {

	private final Geometry mGeometry;
	private final Symbol mSymbol;

	public Graphic(Geometry geometry, Symbol symbol) {
		mGeometry = geometry;
		mSymbol = symbol;
	}

	public Geometry getGeometry() {
		return mGeometry;
	}

	public Symbol getSymbol() {
		return mSymbol;
	}
}
