/*
 * Shows a sensor's history for one month (one value per day) or for one day (one value per hour),
 * lets the user step back and forth between periods, and offers two chart types. Button, radio and
 * lifecycle handlers read the current period and mode from static text views. ProcessDateHistory
 * turns them into a Calendar, and GetHistory updates the shown date, builds a JSON request and
 * runs SensorUtility.RESTful_GetHistoryData with the chart type. The static ShowHistory,
 * ShowHistoryFinal and DisableShowHistoryFinal draw or hide results with AChartEngine or
 * MPAndroidChart. They share the static arrays and views with the click Toast and ValueMarkerView,
 * so onActivityCreated must run first to assign those statics.
 */
package com.torletec.iot.ehome.history;

import android.app.Activity;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.Snackbar;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.torletec.iot.ehome.ApkInfo;
import com.torletec.iot.ehome.R;
import com.torletec.iot.ehome.common.Utility;
import com.torletec.iot.ehome.sensor.SensorUtility;
import com.github.mikephil.charting.charts.CombinedChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.CandleData;
import com.github.mikephil.charting.data.CandleDataSet;
import com.github.mikephil.charting.data.CandleEntry;
import com.github.mikephil.charting.data.CombinedData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.AxisValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.chart.PointStyle;
import org.achartengine.model.RangeCategorySeries;
import org.achartengine.model.SeriesSelection;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Fragment whose view state lives partly in static fields, so that the static chart methods and
 * the marker view can reach it without a fragment instance.
 */
public class HistoryMng extends Fragment {

    private View view;
    private ImageButton imageMonth, imageDay, imageBar, imageLine, imagePre, imageNext;
    /**
     * These text views double as state: tvHISTORYType holds "day" or "hour", tvHISTORYChartType
     * holds "1" or "2", tvHistoryDate holds the shown period, and tvHISTORYTODAY holds the date
     * the fragment was created. tvHISTORYST, tvHISTORYMAC and tvHISTORYUID identify the sensor.
     */
    private static TextView tvHISTORYUID, tvHISTORYMAC, tvHISTORYType, tvHISTORYTODAY, tvHISTORYST, tvHistoryDate, tvHISTORYChartType;
    /**
     * Holds "ECSLanID", the index into every ApkInfo text array (0 when unset), and "ECSHomeID",
     * which goes into each request.
     */
    private static SharedPreferences spSetting;
    private RadioGroup rgHistoryType;
    private RadioButton rbHistoryDay, rbHistoryMonth;

    /**
     * ShowHistory stores maxData and minData for its click Toast, and ShowHistoryFinal stores
     * avgData for ValueMarkerView; each is read by x index.
     */
    private static double[] maxData, minData, avgData;
    /**
     * Set by ShowHistoryFinal and indexed by ValueMarkerView with the selected entry's x value.
     */
    private static float[] maxFloatData, minFloatData;
    private static GraphicalView mChartView;
    private static CombinedChart mChart;
    private static ValueMarkerView ValueMark;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.history_layout, container, false);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Views are looked up through the activity rather than the inflated view, so the layout
        // must already be attached, which holds by onActivityCreated.
        spSetting = getActivity().getSharedPreferences("ECSeHome", Context.MODE_PRIVATE);
        tvHISTORYST = (TextView) getActivity().findViewById(R.id.tvHISTORYST);
        tvHISTORYMAC = (TextView) getActivity().findViewById(R.id.tvHISTORYMAC);
        tvHISTORYUID = (TextView) getActivity().findViewById(R.id.tvHISTORYUID);
        tvHISTORYType = (TextView) getActivity().findViewById(R.id.tvHISTORYType);
        tvHistoryDate = (TextView) getActivity().findViewById(R.id.tvHistoyDate);
        tvHISTORYTODAY = (TextView) getActivity().findViewById(R.id.tvHISTORYTODAY);
        tvHISTORYChartType = (TextView) getActivity().findViewById(R.id.tvHISTORYChartType);

        // The defaults are chart type "1" and search type "day", that is, a month view with one
        // point per day.
        tvHISTORYChartType.setText("1");
        tvHISTORYType.setText("day");

        SimpleDateFormat dt = new SimpleDateFormat("yyyy-MM-dd");
        // Today's date in "yyyy-MM-dd"; later code takes characters 8 to 9 as the day of month.
        tvHISTORYTODAY.setText(dt.format(new Date()));
        // The initial "yyyy-MM" value is 7 characters long, and ProcessDateHistory uses that
        // length to tell a month from a full date.
        tvHistoryDate.setText(new SimpleDateFormat("yyyy-MM").format(new Date()));
        imageMonth = (ImageButton) getActivity().findViewById(R.id.imageMonth);
        imageDay = (ImageButton) getActivity().findViewById(R.id.imageDay);
        imageLine = (ImageButton) getActivity().findViewById(R.id.imageLine);
        imageBar = (ImageButton) getActivity().findViewById(R.id.imageBar);
        imagePre = (ImageButton) getActivity().findViewById(R.id.imagePre);
        imageNext = (ImageButton) getActivity().findViewById(R.id.imageNext);
        imageNext.setOnClickListener(new Button_Next_Click());
        imagePre.setOnClickListener(new Button_Pre_Click());

        rgHistoryType = (RadioGroup) getActivity().findViewById(R.id.rgHistoryType);
        rbHistoryDay = (RadioButton) getActivity().findViewById(R.id.rbHistoryDay);
        rbHistoryMonth = (RadioButton) getActivity().findViewById(R.id.rbHistoryMonth);

        // Radio labels come from the ApkInfo arrays at the language index.
        rbHistoryMonth.setText(ApkInfo.HISTORY_MONTH[spSetting.getInt("ECSLanID", 0)]);
        rbHistoryDay.setText(ApkInfo.HISTORY_DAY[spSetting.getInt("ECSLanID", 0)]);

        // The month radio is checked to match the "day" search type. The change listener is only
        // attached further down, so this sends no request.
        rbHistoryMonth.setChecked(true);
        rbHistoryDay.setChecked(false);

        mChart = (CombinedChart) getActivity().findViewById(R.id.MPchart);
        ValueMark = new ValueMarkerView(getActivity(), R.layout.history_markerview);

        Bundle bundle = null;
        // getArguments is wrapped, and when no bundle arrives the sensor views keep whatever text
        // the layout gives them.
        try {
            bundle = getArguments();
        } catch (Exception ex) {
        }
        if (bundle != null) {
            // ST, MAC and UID go into every request that GetHistory builds. ST also picks the
            // sensor label: "1" gives the first label, "2" the second, and anything else the
            // ninth.
            tvHISTORYST.setText(bundle.getString("eHomeHistoryST"));
            tvHISTORYMAC.setText(bundle.getString("eHomeHistoryMAC"));
            tvHISTORYUID.setText(bundle.getString("eHomeHistoryUID"));
        }

        // imageMonth and imageDay set only the search type, and imageLine and imageBar only the
        // chart type; null keeps what the view holds at click time.
        imageMonth.setOnClickListener(new Button_Click(null, "day"));
        imageDay.setOnClickListener(new Button_Click(null, "hour"));
        imageLine.setOnClickListener(new Button_Click("2", null));
        imageBar.setOnClickListener(new Button_Click("1", null));

        // Registered after the initial setChecked calls, so only user changes trigger loading.
        rgHistoryType.setOnCheckedChangeListener(mChangeRadio);
    }

    /**
     * Click handler that optionally overwrites the chart type and search type, then reloads the
     * period currently shown.
     */
    class Button_Click implements View.OnClickListener {
        String ChartType, SearchType;

        Button_Click(String chart, String search) {
            ChartType = chart;
            SearchType = search;
        }

        public void onClick(View v) {
            if (ChartType != null) tvHISTORYChartType.setText(ChartType);
            if (SearchType != null) tvHISTORYType.setText(SearchType);
            // An offset of 0 redraws the period in tvHistoryDate with the new settings instead of
            // moving to another one.
            ProcessDateHistory(0, tvHISTORYChartType.getText().toString());
        }
    }

    /**
     * Steps one period back: one month in "day" mode, one day in "hour" mode, as
     * ProcessDateHistory applies the offset.
     */
    class Button_Pre_Click implements View.OnClickListener {
        public void onClick(View v) {
            ProcessDateHistory(-1, tvHISTORYChartType.getText().toString());
        }
    }

    /**
     * Steps one period forward, with the same unit rules as the previous button.
     */
    class Button_Next_Click implements View.OnClickListener {
        public void onClick(View v) {
            ProcessDateHistory(+1, tvHISTORYChartType.getText().toString());
        }
    }

    /**
     * Keeps the two radios exclusive, sets the search type and loads data for the new mode.
     */
    private RadioGroup.OnCheckedChangeListener mChangeRadio = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            rbHistoryMonth.setChecked(false);
            rbHistoryDay.setChecked(false);
            if (checkedId == rbHistoryDay.getId()) {
                tvHISTORYType.setText("hour");
                rbHistoryDay.setChecked(true);
                // With tvHistoryDate still "yyyy-MM", ProcessDateHistory takes the day from today,
                // so offset -1 opens the day before today's day number within the shown month.
                ProcessDateHistory(-1, tvHISTORYChartType.getText().toString());
            } else if (checkedId == rbHistoryMonth.getId()) {
                tvHISTORYType.setText("day");
                rbHistoryMonth.setChecked(true);
                // ProcessDateHistory only reads year and month from tvHistoryDate, so a full date
                // left over from hour mode still yields its month, starting at day 1.
                ProcessDateHistory(0, tvHISTORYChartType.getText().toString());
            }
        }
    };

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Any state other than "OK" is shown as a Snackbar and no request is made.
        String NETSTATUS = Utility.getNetState(view.getContext());
        if (NETSTATUS.equals("OK") == false) {
            Snackbar.make(view, NETSTATUS, Snackbar.LENGTH_LONG)
                    .setAction("Action", null).show();
        } else {

            // A one-point placeholder (line value 1.0 and a zero-height candle at x 1) gives the
            // chart data before the response arrives.
            mChart.setDescription("");
            CombinedData data = new CombinedData();
            data.setData(generateLineData(new double[]{1.0}));
            data.setData(generateCandleData(new float[]{1}, new float[]{1}, new float[]{1}));
            mChart.setData(data);
            mChart.invalidate();

            Calendar cal = Calendar.getInstance();
            // The day of month becomes today's day minus 1. Calendar is lenient by default, so on
            // day 1 the value 0 rolls to the last day of the previous month.
            cal.set(Calendar.DAY_OF_MONTH, Integer.valueOf(tvHISTORYTODAY.getText().toString().substring(8, 10)) - 1);

            // Here day is the month length, date is the 1-based month and d is the day of month.
            // Chart type "1" is passed whatever tvHISTORYChartType holds.
            int day = cal.getActualMaximum(Calendar.DATE);
            int date = cal.get(Calendar.MONTH) + 1;
            int year = cal.get(Calendar.YEAR);
            int d = cal.get(Calendar.DATE);
            GetHistory(day, date, year, d, cal.getTime(), cal, "1");
        }
    }

    /**
     * Builds a Calendar for the period i steps from the shown one (i is -1, 0 or +1) and passes
     * its fields to GetHistory.
     */
    private void ProcessDateHistory(int i, String Type) {

        Calendar cal = Calendar.getInstance();

        int mYear = 0, mMonth = 0, mDay = 1;
        // tvHistoryDate holds "yyyy-MM" or "yyyy-MM-dd": this month from onActivityCreated, then
        // what GetHistory writes.
        mYear = Integer.valueOf(tvHistoryDate.getText().toString().substring(0, 4));
        // substring(5, 7) is the month in both "yyyy-MM" and "yyyy-MM-dd".
        mMonth = Integer.valueOf(tvHistoryDate.getText().toString().substring(5, 7));
        cal.set(Calendar.YEAR, mYear);
        if (tvHISTORYType.getText().toString().equals("hour") == true) {
            cal.set(Calendar.MONTH, mMonth - 1);
            // A 7-character tvHistoryDate has no day, so today's day stands in. Otherwise the
            // shown date's own day is used.
            if (tvHistoryDate.getText().toString().length() == 7)
                mDay = Integer.valueOf(tvHISTORYTODAY.getText().toString().substring(8, 10));
            else
                mDay = Integer.valueOf(tvHistoryDate.getText().toString().substring(8, 10));

            // Lenient roll-over handles edges: day 1 with i = -1 gives day 0, which is the last
            // day of the previous month.
            cal.set(Calendar.DAY_OF_MONTH, mDay + i);
        } else {
            // Month index mMonth - 1 + i may leave 0 to 11. For example, month 1 with i = -1 gives
            // -1, which is December of the year before.
            cal.set(Calendar.MONTH, mMonth - 1 + i);
            // Pinning day 1 keeps today's day number from overflowing a shorter month. A 31st
            // would otherwise push a 30-day month into the next one.
            cal.set(Calendar.DAY_OF_MONTH, mDay);
        }

        // Same field meanings as in onResume: month length, day of month, 1-based month, year.
        int day = cal.getActualMaximum(Calendar.DATE);
        int d = cal.get(Calendar.DATE);
        int date = cal.get(Calendar.MONTH) + 1;
        int year = cal.get(Calendar.YEAR);

        GetHistory(day, date, year, d, cal.getTime(), cal, Type);
    }

    /**
     * Shows a spinner, builds the JSON request for the period in datetime and starts the async
     * history task. The dialog is handed to that task.
     */
    private void GetHistory(int day, int date, int year, int d, Date datetime, Calendar cal, String Type) {
        final ProgressDialog pBar = new ProgressDialog(getActivity());
        pBar.setMessage(ApkInfo.HISTORY_DATA_PROCESS[spSetting.getInt("ECSLanID", 0)]);
        pBar.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        // Touches outside the dialog do not dismiss it.
        pBar.setCanceledOnTouchOutside(false);
        pBar.show();

        JSONObject jsonObject = new JSONObject();

        try {
            // accumulate on a fresh key simply stores the value. The MAC goes in as a one-element
            // array, while the other fields are plain strings.
            jsonObject.accumulate("homeId", spSetting.getString("ECSHomeID", ""));

            JSONArray jsonINArray = new JSONArray();
            jsonINArray.put(tvHISTORYMAC.getText().toString());
            jsonObject.accumulate("mac", jsonINArray);

            jsonObject.accumulate("uid", tvHISTORYUID.getText().toString());
            jsonObject.accumulate("searchType", tvHISTORYType.getText().toString());
            jsonObject.accumulate("st", tvHISTORYST.getText().toString());

            // The search type decides both how tvHistoryDate is rewritten and the span of the
            // request.
            if (tvHISTORYType.getText().toString().equals("day")) {

                SimpleDateFormat dt = new SimpleDateFormat("yyyy-MM");
                tvHistoryDate.setText(dt.format(datetime));

                // The range covers the whole month, for example month 4 with length 30 gives start
                // "-04-01" and end "-04-30" after the year. The unpadded end day is at least 28,
                // so it is always two digits.
                jsonObject.accumulate("startdate", String.valueOf(year) + "-" + String.format("%02d", date) + "-01");
                jsonObject.accumulate("enddate", String.valueOf(year) + "-" + String.format("%02d", date) + "-" + String.valueOf(day));
            } else {

                SimpleDateFormat dt = new SimpleDateFormat("yyyy-MM-dd");
                // In hour mode tvHistoryDate becomes the full date, which is 10 characters long
                // and switches ProcessDateHistory to using its own day.
                tvHistoryDate.setText(dt.format(datetime));

                cal.add(Calendar.DATE, 1);
                jsonObject.accumulate("startdate", tvHistoryDate.getText().toString());
                // The end date comes from Utility.getSpecifiedDay with the same date and offset 1.
                jsonObject.accumulate("enddate", Utility.getSpecifiedDay(dt.format(datetime), 1));
            }

            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            // Adds the moment of the request as "yyyy-MM-dd HH:mm:ss".
            jsonObject.accumulate("date", sdf.format(new Date()));
        } catch (Exception ex) {

        }

        // The task receives the progress dialog, the mode and date views, the preferences, the
        // request body and the month length, and runs with the chart type string.
        SensorUtility.RESTful_GetHistoryData RESTful_GetHistoryData
                = new SensorUtility.RESTful_GetHistoryData(view, getActivity(), pBar, tvHISTORYST, tvHISTORYType, tvHistoryDate, spSetting, jsonObject, day);
        RESTful_GetHistoryData.execute(Type);

    }

    /**
     * Builds an AChartEngine chart with a red min/max range bar per point and a blue average line,
     * shows values in a Toast on click, and appends the chart to R.id.chart. minData, maxData and
     * avgData must be at least as long as pos.
     */
    public static void ShowHistory(final Activity activity, TextView tvHISTORYType, SharedPreferences spSetting, double[] minData, double[] maxData, double[] avgData, int ymin, int ymax, double[] pos) {

        // Kept in statics because the click listener below indexes them by the selected x value.
        HistoryMng.minData = minData;
        HistoryMng.maxData = maxData;

        int[] colors = new int[]{Color.RED};
        XYMultipleSeriesRenderer rendererMin = buildBarRenderer(colors);
        rendererMin.setOrientation(XYMultipleSeriesRenderer.Orientation.HORIZONTAL);
        rendererMin.setBarSpacing(0.5);

        int length = pos.length;

        rendererMin.setXLabels(20);
        rendererMin.setYLabels(10);

        XYMultipleSeriesDataset dataset = new XYMultipleSeriesDataset();

        RangeCategorySeries series1 = new RangeCategorySeries(ApkInfo.HISTORY_MINMAX[spSetting.getInt("ECSLanID", 0)]);
        XYSeries Line = new XYSeries(ApkInfo.HISTORY_AVG[spSetting.getInt("ECSLanID", 0)]);

        // Index 0 is skipped. Range bars are added in index order while line points use pos[k] as
        // x, and every even k gets an x label of (int) pos[k].
        for (int k = 1; k < length; k++) {
            series1.add(minData[k], maxData[k]);
            Line.add(pos[k], avgData[k]);
            if (k % 2 == 0)
                rendererMin.addXTextLabel(k, String.valueOf((int) pos[k]));
        }

        // Dataset order, renderer order and the types array must line up: index 0 is the range bar
        // and index 1 is the line.
        dataset.addSeries(series1.toXYSeries());
        dataset.addSeries(Line);

        // The x title is the day or hour unit for the mode. The y range is padded by 1 on each
        // side, so ymin 10 and ymax 30 give an axis from 9 to 31.
        HistoryMng.setChartSettings(rendererMin, "",
                tvHISTORYType.getText().toString().equals("day") == true ? ApkInfo.HISTORY_UNIT_DAY[spSetting.getInt("ECSLanID", 0)] : ApkInfo.HISTORY_UNIT_HOUR[spSetting.getInt("ECSLanID", 0)],
                "", 0, pos.length, ymin - 1, ymax + 1, Color.WHITE, Color.GRAY);
        rendererMin.setMargins(new int[]{5, 120, 200, 0});
        rendererMin.setYLabelsAlign(Paint.Align.RIGHT);

        XYSeriesRenderer sRenderMin = (XYSeriesRenderer) rendererMin.getSeriesRendererAt(0);
        sRenderMin.setDisplayChartValues(false);
        sRenderMin.setChartValuesTextSize(32);
        sRenderMin.setGradientEnabled(true);
        // The gradient runs from ymin - 1 for negative ranges, otherwise from 0, up to ymax, in
        // one colour.
        sRenderMin.setGradientStart(ymin < 0 ? ymin - 1 : 0, Color.RED);
        sRenderMin.setGradientStop(ymax, Color.RED);

        XYSeriesRenderer sRenderLine = new XYSeriesRenderer();
        sRenderLine.setColor(Color.BLUE);
        sRenderLine.setLineWidth(7);
        sRenderLine.setPointStyle(PointStyle.CIRCLE);
        sRenderLine.setFillPoints(true);

        rendererMin.addSeriesRenderer(sRenderLine);

        String[] types = new String[]{"RangeBar", "Line"};
        mChartView = ChartFactory.getCombinedXYChartView(activity.getBaseContext(), dataset, rendererMin, types);

        mChartView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                try {
                    // Series 0 is the range bar, so its min and max are looked up from the statics
                    // by x index. Any other series reports the clicked value.
                    SeriesSelection seriesSelection = mChartView.getCurrentSeriesAndPoint();
                    if (seriesSelection != null) {
                        String strFA = ApkInfo.HISTORY_AVG[HistoryMng.spSetting.getInt("ECSLanID", 0)];
                        String strFValues;

                        if (seriesSelection.getSeriesIndex() == 0) {
                            strFA = ApkInfo.HISTORY_MINMAX[HistoryMng.spSetting.getInt("ECSLanID", 0)];
                            double valuesMin = HistoryMng.minData[(int) seriesSelection.getXValue()];
                            double valuesMax = HistoryMng.maxData[(int) seriesSelection.getXValue()];
                            strFValues = String.valueOf(valuesMin) + " / " + String.valueOf(valuesMax);
                        } else {
                            double values = seriesSelection.getValue();
                            strFValues = String.valueOf(values);
                        }

                        // Toast text is the x value as an integer, the day or hour label, the
                        // sensor label chosen by ST, the series name and the value(s).
                        Toast.makeText(activity, new StringBuilder().append((int) seriesSelection.getXValue()
                        ).append(HistoryMng.tvHISTORYType.getText().toString().equals("day") ? ApkInfo.HISTORY_DAY[HistoryMng.spSetting.getInt("ECSLanID", 0)] : ApkInfo.HISTORY_HOUR[HistoryMng.spSetting.getInt("ECSLanID", 0)]
                        ).append(" : ").append(tvHISTORYST.getText().toString().equals("1") ? ApkInfo.SENSOR_TYPE[HistoryMng.spSetting.getInt("ECSLanID", 0)][0] : tvHISTORYST.getText().toString().equals("2") ? ApkInfo.SENSOR_TYPE[HistoryMng.spSetting.getInt("ECSLanID", 0)][1] : ApkInfo.SENSOR_TYPE[HistoryMng.spSetting.getInt("ECSLanID", 0)][8]
                        ).append(strFA).append(" ").append(strFValues).toString()
                                , Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception ex) {
                }
            }
        });

        rendererMin.setClickEnabled(true);

        // Each call appends a new chart view to this layout.
        LinearLayout layout = (LinearLayout) activity.findViewById(R.id.chart);
        layout.addView(mChartView);
    }

    /**
     * Applies titles, axis ranges and colours to a renderer. Grids are on, points are 20 px, a
     * touch within 40 px selects a point, and zoom and pan work on x only.
     */
    protected static void setChartSettings(XYMultipleSeriesRenderer renderer, String title,
                                           String xTitle, String yTitle, double xMin, double xMax,
                                           double yMin, double yMax, int axesColor, int labelsColor) {

        renderer.setChartTitle(title);
        renderer.setXTitle(xTitle);
        renderer.setYTitle(yTitle);
        renderer.setXAxisMin(xMin);
        renderer.setXAxisMax(xMax);
        renderer.setYAxisMin(yMin);
        renderer.setYAxisMax(yMax);
        renderer.setXLabelsColor(Color.GRAY);
        renderer.setYLabelsColor(0, Color.GRAY);
        renderer.setAxesColor(axesColor);
        renderer.setLabelsColor(labelsColor);
        renderer.setShowGrid(true);
        renderer.setShowGridX(true);
        renderer.setShowGridY(true);
        renderer.setGridColor(Color.GRAY);
        renderer.setSelectableBuffer(40);
        renderer.setShowCustomTextGrid(true);
        renderer.setPointSize(20);
        renderer.setFitLegend(true);
        renderer.setZoomEnabled(true, false);
        renderer.setPanEnabled(true, false);
    }

    /**
     * Creates a renderer with large text and one series renderer per colour, in array order, so
     * series index i is drawn in colors[i].
     */
    protected static XYMultipleSeriesRenderer buildBarRenderer(int[] colors) {
        XYMultipleSeriesRenderer renderer = new XYMultipleSeriesRenderer();
        renderer.setAxisTitleTextSize(58);
        renderer.setChartTitleTextSize(60);
        renderer.setLabelsTextSize(52);
        renderer.setLegendTextSize(52);

        int length = colors.length;
        XYSeriesRenderer r;
        for (int i = 0; i < length; i++) {
            r = new XYSeriesRenderer();
            r.setColor(colors[i]);
            renderer.addSeriesRenderer(r);
        }
        return renderer;
    }

    /**
     * Hides the MPAndroidChart view assigned in onActivityCreated.
     */
    public static void DisableShowHistoryFinal() {
        mChart.setVisibility(View.GONE);
    }

    /**
     * Draws the MPAndroidChart combined chart: a line of averages plus one candle per xPos
     * spanning min to max. It stores the arrays for ValueMarkerView, so maxData, minData and
     * avgData must cover every x index the chart can select.
     */
    public static void ShowHistoryFinal(Activity activity, double[] avgData, float[] maxData, float[] minData, int ymin, int ymax, float[] xPos) {
        mChart.setVisibility(View.VISIBLE);

        minFloatData = minData;
        maxFloatData = maxData;
        HistoryMng.avgData = avgData;

        mChart.setDescription("");

        mChart.setBackgroundColor(Color.WHITE);
        mChart.setDrawGridBackground(false);
        mChart.setDrawBarShadow(false);
        mChart.setHighlightFullBarEnabled(false);

        // The marker is only attached on the first selection, and later selections reuse it.
        mChart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {

            @Override
            public void onValueSelected(Entry e, Highlight h) {
                mChart.setMarkerView(ValueMark);
            }

            @Override
            public void onNothingSelected() {

            }
        });

        // draw candles behind lines
        mChart.setDrawOrder(new CombinedChart.DrawOrder[]{
                CombinedChart.DrawOrder.CANDLE, CombinedChart.DrawOrder.LINE
        });

        Legend l = mChart.getLegend();
        l.setWordWrapEnabled(true);
        l.setPosition(Legend.LegendPosition.BELOW_CHART_CENTER);
        l.setTextSize(16f);

        YAxis rightAxis = mChart.getAxisRight();
        rightAxis.setDrawGridLines(true);
        // Both y axes start at ymin, and the top is left to the chart.
        rightAxis.setAxisMinValue(ymin);

        YAxis leftAxis = mChart.getAxisLeft();
        leftAxis.setDrawGridLines(true);
        leftAxis.setAxisMinValue(ymin);

        XAxis xAxis = mChart.getXAxis();
        xAxis.enableGridDashedLine(10f, 10f, 0f);
        xAxis.setPosition(XAxis.XAxisPosition.BOTH_SIDED);
        xAxis.setAxisMinValue(0f);
        xAxis.setGranularity(1f);

        xAxis.setValueFormatter(new AxisValueFormatter() {
            @Override
            public String getFormattedValue(float v, AxisBase axisBase) {
                // The axis value is used as an index into xPos, and the modulo wraps it. For
                // example, with 24 positions the value 25 shows the label of xPos[1].
                return String.valueOf((int) xPos[(int) v % xPos.length]);
            }

            @Override
            public int getDecimalDigits() {
                return 0;
            }
        });

        CombinedData data = new CombinedData();
        mChart.clear();

        data.setData(generateLineData(avgData));
        data.setData(generateCandleData(xPos, maxData, minData));

        mChart.clear();
        // The extra 0.25 keeps the last candle from being cut at the right edge.
        xAxis.setAxisMaxValue(data.getXMax() + 0.25f);

        // The x animation lasts 8000 ms.
        mChart.animateX(8000);

        drawChart(mChart, data);
    }

    /**
     * One line entry per average, at x equal to its array index, so line x values match the
     * indexes ValueMarkerView uses.
     */
    private static LineData generateLineData(double[] avgData) {
        LineData d = new LineData();
        ArrayList<Entry> entries = new ArrayList<>();

        double val;
        for (int j = 0; j < avgData.length; j++) {
            val = avgData[j];
            entries.add(new Entry(j, (float) val));
        }

        LineDataSet set = new LineDataSet(entries, ApkInfo.HISTORY_AVG[spSetting.getInt("ECSLanID", 0)]);
        set.setColor(Color.rgb(148, 212, 212));
        set.setLineWidth(2.5f);
        set.setCircleColor(Color.rgb(0, 0, 0));
        set.setCircleRadius(3f);
        set.setFillColor(Color.rgb(255, 0, 0));
        set.setMode(LineDataSet.Mode.LINEAR);
        set.setDrawValues(false);
        set.setValueTextSize(10f);
        set.setValueTextColor(Color.rgb(0, 0, 0));
        set.setAxisDependency(YAxis.AxisDependency.LEFT);

        set.setHighLightColor(Color.RED);
        set.setHighlightLineWidth(1f);

        d.addDataSet(set);
        return d;
    }

    /**
     * Each candle sits at xPos[i] with open and high set to max and close and low set to min.
     * Because open is never below close, every candle counts as decreasing, which is why only the
     * decreasing colour is set. maxData and minData must be at least as long as xPos.
     */
    protected static CandleData generateCandleData(float[] xPos, float[] maxData, float[] minData) {
        CandleData d = new CandleData();

        ArrayList<CandleEntry> entries = new ArrayList<>();
        for (int i = 0; i < xPos.length; i++) {
            entries.add(new CandleEntry(0f + xPos[i], maxData[i], minData[i], maxData[i], minData[i]));
        }

        CandleDataSet set = new CandleDataSet(entries, ApkInfo.HISTORY_MINMAX[spSetting.getInt("ECSLanID", 0)]);
        set.setDecreasingColor(Color.rgb(255, 208, 140));
        set.setHighLightColor(Color.RED);
        set.setHighlightLineWidth(1f);

        set.setBarSpace(0.3f);
        set.setValueTextSize(10f);
        set.setDrawValues(false);

        d.addDataSet(set);

        return d;
    }

    /**
     * Clears the old content before setting the new data and forcing a redraw.
     */
    private static void drawChart(@NonNull CombinedChart mChart, @NonNull CombinedData mCombinedData) {
        mChart.clear();
        mChart.setData(mCombinedData);
        mChart.invalidate();
    }

    /**
     * Marker shown on selection, with the period, the sensor label, max, min and average for the
     * selected x.
     */
    public class ValueMarkerView extends MarkerView {

        private TextView MarkerContent;

        public ValueMarkerView(Context context, int layoutResource) {
            super(context, layoutResource);

            MarkerContent = (TextView) findViewById(R.id.MarkerContent);
        }

        @Override
        public void refreshContent(Entry e, Highlight highlight) {

            // The entry x is used as an array index, which only matches when x values equal
            // indexes, as they do for line entries.
            double valuesMin = minFloatData[(int) e.getX()];
            double valuesMax = maxFloatData[(int) e.getX()];
            double avgResult = avgData[(int) e.getX()];

            // Day mode appends "-" and a two-digit day to the "yyyy-MM" date, so x 5 gives "-05";
            // hour mode appends a space, the hour and the hour label. Max and min are rounded to
            // two decimals (23.456 becomes 2346 over 100, that is 23.46), while the average is
            // shown as stored.
            String strShow = tvHistoryDate.getText().toString() +
                    (tvHISTORYType.getText().toString().equals("day") == true ? "-" + String.format("%02d", (int) e.getX()) : " " + String.valueOf((int) e.getX()) + ApkInfo.HISTORY_HOUR[spSetting.getInt("ECSLanID", 0)])
                    + "\n"
                    + (tvHISTORYST.getText().toString().equals("1") ? ApkInfo.SENSOR_TYPE[spSetting.getInt("ECSLanID", 0)][0] : tvHISTORYST.getText().toString().equals("2") ? ApkInfo.SENSOR_TYPE[spSetting.getInt("ECSLanID", 0)][1] : ApkInfo.SENSOR_TYPE[spSetting.getInt("ECSLanID", 0)][8])
                    + "\n"
                    + ApkInfo.HISTORY_MAX[spSetting.getInt("ECSLanID", 0)]
                    + " : "
                    + (float) Math.round(valuesMax * 100) / 100
                    + "\n"
                    + ApkInfo.HISTORY_MIN[spSetting.getInt("ECSLanID", 0)]
                    + " : "
                    + (float) Math.round(valuesMin * 100) / 100
                    + "\n"
                    + ApkInfo.HISTORY_AVG[spSetting.getInt("ECSLanID", 0)]
                    + " : "
                    + avgResult;
            MarkerContent.setText(strShow);
        }

        @Override
        public int getXOffset(float xpos) {

            DisplayMetrics metrics = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
            // points per screen: days of a month or hours of a day
            int point = tvHISTORYType.getText().toString().equals("day") == true ? 32 : 24;
            // Integer division sets the edge zone to (point / 8) * width. On a 1080 px screen in
            // day mode, width is 33 and the zone is 4 * 33 = 132 px; in hour mode it is 3 * 45 =
            // 135 px.
            int width = metrics.widthPixels / point;

            // shift the marker inwards near the left and right edges
            return (xpos < ((point / 8) * width)) ? -(getWidth() / 2) + 80
                    : (xpos > (metrics.widthPixels - ((point / 8) * width))) ? -(getWidth() / 2) - 80 : -(getWidth() / 2);
        }

        @Override
        public int getYOffset(float ypos) {
            // A negative full height puts the marker's bottom at the touched point, so it appears
            // above it.
            return -getHeight();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }
}
