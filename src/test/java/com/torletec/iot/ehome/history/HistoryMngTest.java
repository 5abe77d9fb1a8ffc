/*
 * Tests the sensor history chart, opened from the first sensor's menu. setUp reports temp1 twice
 * yesterday (20.0 at 08:10 and 24.0 at 20:30) and once now (26.0), plus one reading for temp2. It
 * then opens HistoryActivity from the intent MainActivity starts. The tests find points in the
 * CombinedChart's data sets by x: the day of the month in the monthly view, and the hour in the
 * day view.
 */
package com.torletec.iot.ehome.history;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.github.mikephil.charting.charts.CombinedChart;
import com.github.mikephil.charting.data.CandleEntry;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;
import com.torletec.iot.ehome.MainActivity;
import com.torletec.iot.ehome.R;
import com.torletec.iot.ehome.StandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HistoryMngTest {
    private Activity history;
    private Calendar day;
    private Intent opened;

    @Before
    public void setUp() throws Exception {
        StandIn.start();
        String home = StandIn.newHome();
        String mac = "AA" + System.nanoTime();
        day = Calendar.getInstance();
        // Yesterday is computed once and used both for the reported times and for the expected x
        // value.
        day.add(Calendar.DATE, -1);
        String yesterday = new SimpleDateFormat("yyyy-MM-dd").format(day.getTime());
        StandIn.report(mac, "temp1", "1", "1", "1", "20.0", yesterday + " 08:10:00");
        StandIn.report(mac, "temp1", "1", "1", "1", "24.0", yesterday + " 20:30:00");
        StandIn.report(mac, "temp1", "1", "1", "1", "26.0", null);
        StandIn.report(mac, "temp2", "1", "1", "1", "30.0", yesterday + " 08:10:00");
        StandIn.bind(home, mac);
        MainActivity activity = StandIn.logIn(home, "admin", "pw1");
        GridView grid = (GridView) activity.findViewById(R.id.gridSensorView);
        // The expected numbers are temp1's readings, so grid row 0 is taken to be temp1; entry 4
        // of its menu starts the history activity.
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.imageSensorMore).performClick();
        StandIn.pick(4);
        opened = shadowOf(activity).getNextStartedActivity();
        history = Robolectric.buildActivity(HistoryActivity.class, opened).setup().get();
        ShadowLooper.idleMainLooper();
    }

    private DataSet<?> set(int index) {
        return ((CombinedChart) history.findViewById(R.id.MPchart)).getData().getDataSets().get(index);
    }

    /**
     * Returns the first point of the set whose x, cut to an int, equals x, and fails the test if
     * no point matches.
     */
    private Entry at(int index, int x) {
        for (Entry e : set(index).getValues()) {
            if ((int) e.getX() == x) {
                return e;
            }
        }
        throw new AssertionError("no point at " + x);
    }

    @Test
    public void chartsOneSensorsDailyMinimumMaximumAndAverage() {
        int d = day.get(Calendar.DAY_OF_MONTH);
        // Set 0 holds averages and set 1 candles with high and low: for yesterday (20.0 + 24.0) /
        // 2 = 22.0, and temp2's 30.0 plays no part.
        assertEquals(22.0f, at(0, d).getY(), 0.001f);
        assertEquals(24.0f, ((CandleEntry) at(1, d)).getHigh(), 0.001f);
        assertEquals(20.0f, ((CandleEntry) at(1, d)).getLow(), 0.001f);
    }

    @Test
    public void chartsADayByTheHourAndStepsBack() {
        // imageDay switches to today's hourly view, where the 26.0 reported now sits at the
        // current hour; imageLine then shows the type and date texts.
        history.findViewById(R.id.imageDay).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(26.0f, at(0, Calendar.getInstance().get(Calendar.HOUR_OF_DAY)).getY(), 0.001f);
        history.findViewById(R.id.imageLine).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("hour", text(R.id.tvHISTORYType));
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date()), text(R.id.tvHistoyDate));

        // Each imagePre steps one day back: yesterday's readings appear at hours 8 and 20, and the
        // day before has none, so the chart is hidden.
        history.findViewById(R.id.imagePre).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(20.0f, at(0, 8).getY(), 0.001f);
        assertEquals(24.0f, at(0, 20).getY(), 0.001f);

        history.findViewById(R.id.imagePre).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(View.GONE, history.findViewById(R.id.MPchart).getVisibility());
    }

    private String text(int id) {
        return ((TextView) history.findViewById(id)).getText().toString();
    }

    @Test
    public void stepsBackAMonthWhenOpenedOffline() {
        // Clearing the active network before rebuilding the activity makes it open offline;
        // stepping back then moves the date text back one month.
        shadowOf((ConnectivityManager) history.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        history = Robolectric.buildActivity(HistoryActivity.class, opened).setup().get();
        ShadowLooper.idleMainLooper();
        history.findViewById(R.id.imagePre).performClick();
        ShadowLooper.idleMainLooper();
        Calendar month = Calendar.getInstance();
        // The expected text is the previous month as yyyy-MM; day 1 is set first so that the month
        // arithmetic starts from a day that every month has.
        month.set(Calendar.DAY_OF_MONTH, 1);
        month.add(Calendar.MONTH, -1);
        assertEquals(new SimpleDateFormat("yyyy-MM").format(month.getTime()), text(R.id.tvHistoyDate));
    }

    @Test
    public void aValuesMarkerShiftsInwardsOnlyNearAnEdge() {
        HistoryMng mng = (HistoryMng) history.getFragmentManager().findFragmentById(R.id.frameMapContent);
        // The marker is laid out 200 pixels wide; at mid-screen its x offset is -100, half its
        // width, and near the right edge it moves further left, near the left edge less far.
        HistoryMng.ValueMarkerView marker = mng.new ValueMarkerView(history, R.layout.history_markerview);
        marker.measure(0, 0);
        marker.layout(0, 0, 200, 50);
        int screen = history.getResources().getDisplayMetrics().widthPixels;
        assertEquals(-100, marker.getXOffset(screen / 2f));
        assertTrue(marker.getXOffset(screen - 1f) < -100);
        assertTrue(marker.getXOffset(1f) > -100);
    }
}
