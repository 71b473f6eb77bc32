/*
 * Five text size steps, each holding a multiplier relative to the medium size of 1.0.
 */
package com.elleto.grants.data.entities;

public enum TextSize {

	XS(0.85f),
	S(0.93f),
	M(1.0f),
	L(1.07f),
	XL(1.17f);

	public final float scale;

	TextSize(float scale) {
		this.scale = scale;
	}

	public float getScale() {
		return scale;
	}
}
