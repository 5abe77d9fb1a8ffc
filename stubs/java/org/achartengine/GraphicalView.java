/*
 * Stand-in for AChartEngine 1.1.0 (not served on these registries): the members the app calls,
 * keeping the data they are given for GraphicalView to draw plainly.
 */
package org.achartengine;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import org.achartengine.model.SeriesSelection;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;

/**
 * Draws only a 4-pixel dot per point in its series renderer's colour, or black, scaled to the
 * data's range padded by one unit each way, with none of AChartEngine's axes, labels, grid or
 * chart types. The selection is the point whose x lies nearest the last touch, judged by
 * horizontal distance alone.
 */
public class GraphicalView extends View {
    private final XYMultipleSeriesDataset dataset;
    private final XYMultipleSeriesRenderer renderer;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float touchX = -1;
    private double xMin, xMax, yMin, yMax;

    public GraphicalView(Context context, XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer) {
        super(context);
        this.dataset = dataset;
        this.renderer = renderer;
    }

    private void bounds() {
        xMin = yMin = Double.MAX_VALUE;
        xMax = yMax = -Double.MAX_VALUE;
        for (int s = 0; s < dataset.getSeriesCount(); s++) {
            XYSeries series = dataset.getSeriesAt(s);
            for (int i = 0; i < series.getItemCount(); i++) {
                xMin = Math.min(xMin, series.getX(i) - 1);
                xMax = Math.max(xMax, series.getX(i) + 1);
                yMin = Math.min(yMin, series.getY(i) - 1);
                yMax = Math.max(yMax, series.getY(i) + 1);
            }
        }
    }

    private float px(double x) {
        return (float) ((x - xMin) / (xMax - xMin) * getWidth());
    }

    private float py(double y) {
        return (float) (getHeight() - (y - yMin) / (yMax - yMin) * getHeight());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        bounds();
        for (int s = 0; s < dataset.getSeriesCount(); s++) {
            XYSeries series = dataset.getSeriesAt(s);
            paint.setColor(s < renderer.getSeriesRendererCount() ? renderer.getSeriesRendererAt(s).getColor() : 0xFF000000);
            for (int i = 0; i < series.getItemCount(); i++) {
                canvas.drawCircle(px(series.getX(i)), py(series.getY(i)), 4f, paint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        touchX = event.getX();
        return super.onTouchEvent(event);
    }

    /** The point nearest to the last touch, or null. */
    public SeriesSelection getCurrentSeriesAndPoint() {
        bounds();
        SeriesSelection nearest = null;
        float distance = Float.MAX_VALUE;
        for (int s = 0; s < dataset.getSeriesCount(); s++) {
            XYSeries series = dataset.getSeriesAt(s);
            for (int i = 0; i < series.getItemCount(); i++) {
                float d = Math.abs(px(series.getX(i)) - touchX);
                if (touchX >= 0 && d < distance) {
                    distance = d;
                    nearest = new SeriesSelection(s, series.getX(i), series.getY(i));
                }
            }
        }
        return nearest;
    }
}
