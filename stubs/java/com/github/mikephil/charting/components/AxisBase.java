/*
 * Stand-in for MPAndroidChart v3.0.0-beta1 (not served on these registries): the members the app
 * calls, keeping the data they are given for CombinedChart to draw plainly.
 */
package com.github.mikephil.charting.components;

public class AxisBase {
    protected Float axisMinValue;
    protected Float axisMaxValue;

    public void setAxisMinValue(float min) {
        axisMinValue = min;
    }

    public void setAxisMaxValue(float max) {
        axisMaxValue = max;
    }

    /** The minimum set, or the given one. */
    public float getAxisMinimum(float otherwise) {
        return axisMinValue == null ? otherwise : axisMinValue;
    }
}
