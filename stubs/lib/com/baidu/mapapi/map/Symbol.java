package com.baidu.mapapi.map;

/**
 * Stand-in for com.baidu.mapapi.map.Symbol of the old Baidu map SDK (not served by any reachable
 * repository): colour and width of a line.
 */
public class Symbol {

	/** RGBA colour, 0-255 each. */
	public class Color {
		public int red;
		public int green;
		public int blue;
		public int alpha;
	}

	private Color mLineColor;
	private int mLineWidth;

	public Symbol() {
	}

	public void setLineSymbol(Color color, int width) {
		mLineColor = color;
		mLineWidth = width;
	}

	public Color getLineColor() {
		return mLineColor;
	}

	public int getLineWidth() {
		return mLineWidth;
	}
}
