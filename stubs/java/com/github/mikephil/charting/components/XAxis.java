/*
 * Stand-in for MPAndroidChart v3.0.0-beta1 (not served on these registries): the members the app
 * calls, keeping the data they are given for CombinedChart to draw plainly.
 */
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.AxisValueFormatter;

public class XAxis extends AxisBase {
    public enum XAxisPosition { TOP, BOTTOM, BOTH_SIDED, TOP_INSIDE, BOTTOM_INSIDE }

    private AxisValueFormatter formatter;

    public void enableGridDashedLine(float lineLength, float spaceLength, float phase) {
    }

    public void setPosition(XAxisPosition position) {
    }

    public void setGranularity(float granularity) {
    }

    public void setValueFormatter(AxisValueFormatter formatter) {
        this.formatter = formatter;
    }

    /** The label under x: the formatter's text, or x itself. */
    public String getLabel(float x) {
        return formatter == null ? String.valueOf((int) x) : formatter.getFormattedValue(x, this);
    }
}
