package com.gardenia.ulity;

/**
 * One point of a heart-rate chart: x is the time (or distance), y the value at it.
 */
public class HrPoint {
	public int x;
	public int y;

	public HrPoint(int x, int y) {
		this.x = x;
		this.y = y;
	}

	public int getX() { return x; }
	public int getY() { return y; }
}
