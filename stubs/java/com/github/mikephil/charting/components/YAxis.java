/*
 * Stand-in for MPAndroidChart v3.0.0-beta1 (not served on these registries): the members the app
 * calls, keeping the data they are given for CombinedChart to draw plainly.
 */
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {
    public enum AxisDependency { LEFT, RIGHT }

    public void setDrawGridLines(boolean enabled) {
    }
}
