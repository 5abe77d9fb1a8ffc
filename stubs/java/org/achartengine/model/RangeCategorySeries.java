/*
 * Stand-in for AChartEngine 1.1.0 (not served on these registries): the members the app calls,
 * keeping the data they are given for GraphicalView to draw plainly.
 */
package org.achartengine.model;

import java.util.ArrayList;
import java.util.List;

public class RangeCategorySeries {
    private final String title;
    private final List<double[]> ranges = new ArrayList<double[]>();

    public RangeCategorySeries(String title) {
        this.title = title;
    }

    public void add(double min, double max) {
        ranges.add(new double[]{min, max});
    }

    /** Each range as two points at its category's x (1, 2, ...): the minimum, then the maximum. */
    public XYSeries toXYSeries() {
        XYSeries series = new XYSeries(title);
        for (int i = 0; i < ranges.size(); i++) {
            series.add(i + 1, ranges.get(i)[0]);
            series.add(i + 1, ranges.get(i)[1]);
        }
        return series;
    }
}
