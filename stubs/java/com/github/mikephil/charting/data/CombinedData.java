/*
 * Stand-in for MPAndroidChart v3.0.0-beta1 (not served on these registries): the members the app
 * calls, keeping the data they are given for CombinedChart to draw plainly.
 */
package com.github.mikephil.charting.data;

import java.util.ArrayList;
import java.util.List;

public class CombinedData {
    private LineData lineData;
    private CandleData candleData;

    public void setData(LineData data) {
        lineData = data;
    }

    public void setData(CandleData data) {
        candleData = data;
    }

    /** Every data set, the line's first. */
    public List<DataSet<?>> getDataSets() {
        List<DataSet<?>> sets = new ArrayList<DataSet<?>>();
        if (lineData != null) {
            sets.addAll(lineData.getDataSets());
        }
        if (candleData != null) {
            sets.addAll(candleData.getDataSets());
        }
        return sets;
    }

    public float getXMax() {
        float max = 0f;
        for (DataSet<?> set : getDataSets()) {
            for (Entry e : set.getValues()) {
                max = Math.max(max, e.getX());
            }
        }
        return max;
    }
}
