/*
 * Stand-in for MPAndroidChart v3.0.0-beta1 (not served on these registries): the members the app
 * calls, keeping the data they are given for CombinedChart to draw plainly.
 */
package com.github.mikephil.charting.data;

import java.util.ArrayList;
import java.util.List;

public abstract class ChartData<T extends DataSet<?>> {
    private final List<T> sets = new ArrayList<T>();

    public void addDataSet(T set) {
        sets.add(set);
    }

    public List<T> getDataSets() {
        return sets;
    }
}
