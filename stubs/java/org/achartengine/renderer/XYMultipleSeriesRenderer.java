/*
 * Stand-in for AChartEngine 1.1.0 (not served on these registries): the members the app calls,
 * keeping the series renderers it is given for GraphicalView to draw plainly.
 */
package org.achartengine.renderer;

import android.graphics.Paint;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps only the series renderers, whose colours GraphicalView reads. Every other setter drops its
 * argument, so axis limits, labels, titles, text sizes, zoom, pan and click settings have no
 * effect here, whereas AChartEngine stores them and applies them when drawing.
 */
public class XYMultipleSeriesRenderer {
    public enum Orientation { HORIZONTAL, VERTICAL }

    private final List<XYSeriesRenderer> renderers = new ArrayList<XYSeriesRenderer>();

    public void addSeriesRenderer(XYSeriesRenderer renderer) {
        renderers.add(renderer);
    }

    public XYSeriesRenderer getSeriesRendererAt(int index) {
        return renderers.get(index);
    }

    public int getSeriesRendererCount() {
        return renderers.size();
    }

    public void setOrientation(Orientation orientation) {
    }

    public void setBarSpacing(double spacing) {
    }

    public void setXLabels(int xLabels) {
    }

    public void setYLabels(int yLabels) {
    }

    public void addXTextLabel(double x, String text) {
    }

    public void setMargins(int[] margins) {
    }

    public void setYLabelsAlign(Paint.Align align) {
    }

    public void setClickEnabled(boolean enabled) {
    }

    public void setChartTitle(String title) {
    }

    public void setXTitle(String title) {
    }

    public void setYTitle(String title) {
    }

    public void setXAxisMin(double min) {
    }

    public void setXAxisMax(double max) {
    }

    public void setYAxisMin(double min) {
    }

    public void setYAxisMax(double max) {
    }

    public void setXLabelsColor(int color) {
    }

    public void setYLabelsColor(int scale, int color) {
    }

    public void setAxesColor(int color) {
    }

    public void setLabelsColor(int color) {
    }

    public void setShowGrid(boolean show) {
    }

    public void setShowGridX(boolean show) {
    }

    public void setShowGridY(boolean show) {
    }

    public void setGridColor(int color) {
    }

    public void setSelectableBuffer(int buffer) {
    }

    public void setShowCustomTextGrid(boolean show) {
    }

    public void setPointSize(float size) {
    }

    public void setFitLegend(boolean fit) {
    }

    public void setZoomEnabled(boolean x, boolean y) {
    }

    public void setPanEnabled(boolean x, boolean y) {
    }

    public void setAxisTitleTextSize(float size) {
    }

    public void setChartTitleTextSize(float size) {
    }

    public void setLabelsTextSize(float size) {
    }

    public void setLegendTextSize(float size) {
    }
}
