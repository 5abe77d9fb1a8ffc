/*
 * Stand-in for MPAndroidChart v3.0.0-beta1 (not served on these registries): the members the app
 * calls, keeping the data they are given for CombinedChart to draw plainly.
 */
package com.github.mikephil.charting.components;

public class Legend {
    public enum LegendPosition { BELOW_CHART_CENTER, BELOW_CHART_LEFT, BELOW_CHART_RIGHT }

    public void setWordWrapEnabled(boolean enabled) {
    }

    public void setPosition(LegendPosition position) {
    }

    public void setTextSize(float size) {
    }
}
