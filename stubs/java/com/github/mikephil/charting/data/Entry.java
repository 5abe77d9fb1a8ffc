/*
 * Stand-in for MPAndroidChart v3.0.0-beta1 (not served on these registries): the members the app
 * calls, keeping the data they are given for CombinedChart to draw plainly.
 */
package com.github.mikephil.charting.data;

public class Entry {
    private final float x;
    private final float y;

    public Entry(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }
}
