/*
 * Stand-in for MPAndroidChart v3.0.0-beta1's CombinedChart (not served on these registries): it
 * keeps the data it is given and draws it plainly, candles as bars from low to high and lines
 * through their points; a tap selects the nearest point and shows the marker there.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.CandleEntry;
import com.github.mikephil.charting.data.CombinedData;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

public class CombinedChart extends View {
    public enum DrawOrder { BAR, BUBBLE, LINE, CANDLE, SCATTER }

    private final Legend legend = new Legend();
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private CombinedData data;
    private String description = "";
    private OnChartValueSelectedListener listener;
    private MarkerView marker;
    private Entry selected;
    private float xMin, xMax, yMin, yMax;

    public CombinedChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(CombinedData data) {
        this.data = data;
        selected = null;
    }

    public CombinedData getData() {
        return data;
    }

    public void clear() {
        data = null;
        selected = null;
        invalidate();
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * Empty in this stub, unlike MPAndroidChart, where it switches the grid background drawing on
     * or off.
     */
    public void setDrawGridBackground(boolean enabled) {
    }

    /**
     * Ignored here, whereas the library draws a shadow behind each bar when this is enabled.
     */
    public void setDrawBarShadow(boolean enabled) {
    }

    public void setHighlightFullBarEnabled(boolean enabled) {
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener listener) {
        this.listener = listener;
    }

    public void setMarkerView(MarkerView marker) {
        this.marker = marker;
    }

    /**
     * Ignored in this stub: data sets are drawn in the order getDataSets gives them, while the
     * library draws the kinds in the order passed.
     */
    public void setDrawOrder(DrawOrder[] order) {
    }

    public Legend getLegend() {
        return legend;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    /**
     * No animation here: the library animates the values along x over the given time, while this
     * stub only redraws at once.
     */
    public void animateX(int durationMillis) {
        invalidate();
    }

    private boolean bounds() {
        if (data == null || data.getDataSets().isEmpty()) {
            return false;
        }
        xMin = yMin = Float.MAX_VALUE;
        xMax = yMax = -Float.MAX_VALUE;
        for (DataSet<?> set : data.getDataSets()) {
            for (Entry e : set.getValues()) {
                float low = e instanceof CandleEntry ? ((CandleEntry) e).getLow() : e.getY();
                float high = e instanceof CandleEntry ? ((CandleEntry) e).getHigh() : e.getY();
                xMin = Math.min(xMin, e.getX());
                xMax = Math.max(xMax, e.getX());
                yMin = Math.min(yMin, low);
                yMax = Math.max(yMax, high);
            }
        }
        if (xMin > xMax) {
            return false;
        }
        xMin -= 0.5f;
        xMax += 0.5f;
        yMin = axisLeft.getAxisMinimum(yMin - 1f);
        yMax += 1f;
        return true;
    }

    private float px(float x) {
        return getPaddingLeft() + 40 + (x - xMin) / (xMax - xMin) * (getWidth() - getPaddingLeft() - getPaddingRight() - 50);
    }

    private float py(float y) {
        return getHeight() - 60 - (y - yMin) / (yMax - yMin) * (getHeight() - 80);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setTextSize(20f);
        if (!bounds()) {
            paint.setColor(0xFF757575);
            canvas.drawText(description, 10, 30, paint);
            return;
        }
        paint.setColor(0xFF9E9E9E);
        canvas.drawLine(px(xMin), py(yMin), px(xMax), py(yMin), paint);
        canvas.drawLine(px(xMin), py(yMin), px(xMin), py(yMax), paint);
        canvas.drawText(String.valueOf((int) yMax), 2, py(yMax) + 10, paint);
        canvas.drawText(String.valueOf((int) yMin), 2, py(yMin), paint);
        float unit = px(1f) - px(0f);
        float legendX = 10;
        // what lies below the axis minimum is not drawn
        canvas.save();
        canvas.clipRect(0, 0, getWidth(), py(yMin));
        for (DataSet<?> set : data.getDataSets()) {
            paint.setColor(set.getColor());
            Entry previous = null;
            for (Entry e : set.getValues()) {
                if (e instanceof CandleEntry) {
                    canvas.drawRect(px(e.getX()) - unit * 0.35f, py(((CandleEntry) e).getHigh()),
                            px(e.getX()) + unit * 0.35f, py(((CandleEntry) e).getLow()) + 1, paint);
                } else {
                    paint.setStrokeWidth(3f);
                    if (previous != null) {
                        canvas.drawLine(px(previous.getX()), py(previous.getY()), px(e.getX()), py(e.getY()), paint);
                    }
                    canvas.drawCircle(px(e.getX()), py(e.getY()), 4f, paint);
                    previous = e;
                }
            }
            canvas.restore();
            canvas.drawRect(legendX, getHeight() - 22, legendX + 16, getHeight() - 6, paint);
            paint.setColor(0xFF000000);
            canvas.drawText(set.getLabel(), legendX + 22, getHeight() - 6, paint);
            legendX += 40 + paint.measureText(set.getLabel());
            canvas.save();
            canvas.clipRect(0, 0, getWidth(), py(yMin));
        }
        canvas.restore();
        paint.setColor(0xFF000000);
        int step = Math.max(1, (int) Math.ceil((xMax - xMin) / 8));
        for (int x = (int) Math.ceil(xMin); x <= xMax; x += step) {
            canvas.drawText(xAxis.getLabel(x), px(x) - 8, getHeight() - 34, paint);
        }
        if (selected != null && marker != null) {
            float x = px(selected.getX());
            float y = py(selected.getY());
            marker.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.AT_MOST),
                    MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.AT_MOST));
            marker.layout(0, 0, marker.getMeasuredWidth(), marker.getMeasuredHeight());
            canvas.save();
            canvas.translate(x + marker.getXOffset(x), y + marker.getYOffset(y));
            marker.draw(canvas);
            canvas.restore();
        }
    }

    /** Selects the line point nearest to x, or the nearest candle when there is no line. */
    private Entry select(float x) {
        Entry nearest = null;
        if (bounds()) {
            for (DataSet<?> set : data.getDataSets()) {
                for (Entry e : set.getValues()) {
                    if (nearest == null || Math.abs(px(e.getX()) - x) < Math.abs(px(nearest.getX()) - x)) {
                        nearest = e;
                    }
                }
                if (nearest != null) {
                    break;
                }
            }
        }
        selected = nearest;
        if (listener != null) {
            if (nearest == null) {
                listener.onNothingSelected();
            } else {
                listener.onValueSelected(nearest, new Highlight(nearest.getX(), nearest.getY()));
                if (marker != null) {
                    marker.refreshContent(nearest, new Highlight(nearest.getX(), nearest.getY()));
                }
            }
        }
        invalidate();
        return nearest;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only a finger lift is handled, selecting by x alone. The library's chart also pans and
        // zooms on touch gestures.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            select(event.getX());
            performClick();
        }
        return true;
    }
}
