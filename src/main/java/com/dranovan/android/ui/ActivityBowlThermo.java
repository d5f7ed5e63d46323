/*
 * Shows a temperature screen with four controls: a preset temperature on an arc dial, a low/high
 * limit range, an auto toggle, and a line chart of readings whose time scale is picked in the unit
 * radio group. onCreate binds the views, then buildChartView creates one series and one renderer.
 * Every unit change refills those same objects through setupChartView before the view is
 * repainted. Plotted values come from randomValue and lie between 10 and 29, inside the fixed 0 to
 * 40 Y axis. The preset and limit controls only update their own labels.
 */
package com.dranovan.android.ui;

import android.graphics.Paint;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.dranovan.android.R;
import com.dranovan.android.utils.Utils;
import com.dranovan.android.widget.MyTimeChart;
import com.triggertrap.seekarc.SeekArc;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Random;

import org.achartengine.GraphicalView;
import org.achartengine.model.TimeSeries;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;
import org.florescu.android.rangeseekbar.RangeSeekBar;

public class ActivityBowlThermo extends BaseActivity {

    FrameLayout mContainer;
    RadioGroup mUnitGroup;

    TextView mLowLimitTextView;
    TextView mHighLimitTextView;
    RangeSeekBar<Number> mRangeSeekBar;
    Button mAutoButton;

    TextView mPresetTextView;
    SeekArc mPresetArc;

    GraphicalView mGraphView;

    /**
     * mChart, mSeries and mRenderer are created once in buildChartView and then changed in place
     * by setupChartView, so the GraphicalView keeps drawing the same objects.
     */
    MyTimeChart mChart;
    TimeSeries mSeries;
    XYMultipleSeriesRenderer mRenderer;


    final Random r = new Random();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bowl_thermo);
        // Binding must come before buildChartView, which adds the chart to mContainer, and before
        // any listener is attached to a bound field.
        ButterKnife.bind(this);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        buildChartView();

        // The preset arc and the lower bound of the range both start at 26, and the upper bound
        // starts at 30.
        int quilinTemp = 26;
        mPresetArc.setProgress(quilinTemp);
        mPresetTextView.setText(getString(R.string.label_preset_temp, quilinTemp));
        mPresetArc.setOnSeekArcChangeListener(new SeekArc.OnSeekArcChangeListener() {
            @Override
            public void onStartTrackingTouch(SeekArc seekArc) {

            }

            @Override
            public void onProgressChanged(SeekArc seekArc, int progress, boolean fromUser) {
                mPresetTextView.setText(getString(R.string.label_preset_temp, progress));
            }

            @Override
            public void onStopTrackingTouch(SeekArc seekArc) {

            }
        });

        // Maps radio ids to Calendar fields: hour shows today hour by hour, day shows the current
        // Sunday-to-Saturday week, and the month option passes WEEK_OF_YEAR to plot the current
        // month in weekly points.
        mUnitGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.unit_day:
                        setupChartView(Calendar.DAY_OF_MONTH);
                        break;
                    case R.id.unit_hour:
                        setupChartView(Calendar.HOUR_OF_DAY);
                        break;
                    case R.id.unit_month:
                        setupChartView(Calendar.WEEK_OF_YEAR);
                        break;
                }
                // setupChartView only changes the series and renderer data, so the view has to be
                // repainted to show it.
                mGraphView.repaint();
            }
        });

        mRangeSeekBar.setSelectedMinValue(quilinTemp);
        mRangeSeekBar.setSelectedMaxValue(30);
        mLowLimitTextView.setText(quilinTemp + "℃");
        mHighLimitTextView.setText("30℃");
        // Only copies the chosen bounds into the two labels with a Celsius sign; nothing else
        // reads them here.
        mRangeSeekBar.setOnRangeSeekBarChangeListener(new RangeSeekBar.OnRangeSeekBarChangeListener<Number>() {
            @Override
            public void onRangeSeekBarValuesChanged(RangeSeekBar<?> bar, Number minValue, Number maxValue) {
                mLowLimitTextView.setText(minValue + "℃");
                mHighLimitTextView.setText(maxValue + "℃");
            }
        });
    }

    /**
     * Builds a one-series dataset and a styled renderer with zoom, pan, legend and tick marks
     * turned off and a gradient fill under the line.
     */
    void buildChartView() {
        XYMultipleSeriesDataset dataset = new XYMultipleSeriesDataset();
        dataset.addSeries(mSeries = new TimeSeries("val"));
        mRenderer = new XYMultipleSeriesRenderer();
        mRenderer.setApplyBackgroundColor(true);
        mRenderer.setBackgroundColor(0xff403f61);
        mRenderer.setMarginsColor(0xff403f61);
        mRenderer.setZoomEnabled(false, false);
        mRenderer.setPanEnabled(false, false);
        mRenderer.setXAxisColor(0xff716fa8);
        mRenderer.setYAxisColor(0xff716fa8);
        mRenderer.setXLabelsColor(0xffe5e5e5);
        mRenderer.setYLabelsAlign(Paint.Align.RIGHT);
        mRenderer.setYLabelsColor(0, 0xffe5e5e5);
        mRenderer.setYLabelsPadding(4f);
        mRenderer.setAxisTitleTextSize(22);
        mRenderer.setYLabelsVerticalPadding(-8);
        mRenderer.setShowLegend(false);
        mRenderer.setLabelsTextSize(Utils.sp2px(this, 12));
        mRenderer.setMargins(new int[]{40, 40, 10, 30});
        mRenderer.setShowGrid(true);
        mRenderer.setGridColor(0xff716fa8);
        mRenderer.setShowTickMarks(false);

        XYSeriesRenderer seriesRenderer = new XYSeriesRenderer();
        seriesRenderer.setColor(0xffff0000);
        XYSeriesRenderer.FillOutsideLine fillLine = new XYSeriesRenderer.FillOutsideLine(
                XYSeriesRenderer.FillOutsideLine.Type.BOUNDS_ALL);
        fillLine.setGradient(true);
        fillLine.setColor(0xA0FF0000);
        fillLine.setColor2(0xA0403F61);
        seriesRenderer.addFillOutsideLine(fillLine);
        mRenderer.addSeriesRenderer(seriesRenderer);
        // A fixed 0 to 40 range keeps the scale the same across unit switches, and every value
        // randomValue produces fits inside it.
        mRenderer.setYAxisMin(0);
        mRenderer.setYAxisMax(40);

        mChart = new MyTimeChart(dataset, mRenderer);
        // Must run after mChart exists, since setupChartView calls setTimeUnit on it, and must
        // fill the series before the GraphicalView first draws. The first view shown is hourly.
        setupChartView(Calendar.HOUR_OF_DAY);

        mGraphView = new GraphicalView(this, mChart);
        mContainer.addView(mGraphView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * Clears and refills mSeries, the X text labels and the X axis bounds for the given Calendar
     * field; any other value only changes the chart's time unit. Each branch first truncates a
     * Calendar to midnight so that points fall on exact boundaries.
     */
    void setupChartView(int unit) {
        mChart.setTimeUnit(unit);
        if (unit == Calendar.HOUR_OF_DAY) {
            mChart.setDateFormat("");
            mSeries.clear();
            mRenderer.clearXTextLabels();
            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.HOUR_OF_DAY, 0);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);
            Date startTime = calendar.getTime();
            // Adds points at 00:00 through 24:00 and advances an hour after each one. For even i,
            // the label text i is placed at its point's time, so "0" sits at 00:00 and "2" at
            // 02:00.
            for (int i = 0; i <= 24; i++) {
                mSeries.add(calendar.getTime(), randomValue());
                if (i % 2 == 0) {
                    mRenderer.addXTextLabel(calendar.getTimeInMillis(), String.valueOf(i));
                }
                calendar.add(Calendar.HOUR_OF_DAY, 1);
            }
            // After the loop the calendar is at 01:00 of the next day. One more point there, plus
            // the axis maximum, makes the axis span 25 hours with 26 points.
            mSeries.add(calendar.getTime(), randomValue());
            mRenderer.setXAxisMin(startTime.getTime());
            mRenderer.setXAxisMax(calendar.getTimeInMillis());
        } else if (unit == Calendar.DAY_OF_MONTH) {
            mChart.setDateFormat("EEE");
            mSeries.clear();
            mRenderer.clearXTextLabels();
            Calendar calendar = Calendar.getInstance();
            // DAY_OF_WEEK counts Sunday as 1, so subtracting (day - 1) moves back to this week's
            // Sunday; from a Wednesday (4) it goes back 3 days.
            calendar.add(Calendar.DAY_OF_WEEK, - (calendar.get(Calendar.DAY_OF_WEEK) - 1));
            calendar.set(Calendar.HOUR_OF_DAY, 0);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);
            Date startTime = calendar.getTime();
            for (int i = 0; i < 7; i++) {
                mSeries.add(calendar.getTime(), randomValue());
                calendar.add(Calendar.DATE, 1);
            }
            // The loop leaves the calendar on the next Sunday, and stepping back one day puts the
            // axis end exactly on Saturday's point, the last of the seven.
            calendar.add(Calendar.DATE, -1);
            mRenderer.setXAxisMin(startTime.getTime());
            mRenderer.setXAxisMax(calendar.getTimeInMillis());
        } else if (unit == Calendar.WEEK_OF_YEAR) {
            mChart.setDateFormat("");
            SimpleDateFormat format = new SimpleDateFormat("M/d");
            mSeries.clear();
            mRenderer.clearXTextLabels();
            Calendar calendar = Calendar.getInstance();
            // Moves back to the 1st of the current month. Its midnight becomes begin, and the axis
            // runs from there to the 1st of the next month.
            calendar.add(Calendar.DAY_OF_MONTH, - (calendar.get(Calendar.DAY_OF_MONTH) - 1));
            calendar.set(Calendar.HOUR_OF_DAY, 0);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);
            Date begin = calendar.getTime();
            // the first week gets no label unless the month starts on a Sunday
            boolean partialFirstWeek = (calendar.get(Calendar.DAY_OF_WEEK) != Calendar.SUNDAY);
            calendar.add(Calendar.MONTH, 1);
            Date lastDate = calendar.getTime();
            mRenderer.setXAxisMin(begin.getTime());
            mRenderer.setXAxisMax(lastDate.getTime());
            Date lastSunday = begin;
            calendar.setTime(begin);
            // Points start at the Sunday on or before the 1st, so in a month that starts midweek
            // the first point lies left of the axis minimum.
            calendar.add(Calendar.DAY_OF_WEEK, - (calendar.get(Calendar.DAY_OF_WEEK) - 1));
            // Each pass adds a point and advances a week. When the month started midweek, the
            // first advance only records the first Sunday inside the month. Later advances label
            // the week just passed at the midpoint between its Sunday and the next, as "M/d~M/d".
            // That label ends on Saturday because t is one millisecond before the next Sunday. A
            // week that would run past lastDate gets no label.
            while(calendar.getTimeInMillis() <= lastDate.getTime()) {
                mSeries.add(calendar.getTime(), randomValue());
                calendar.add(Calendar.WEEK_OF_YEAR, 1);
                if (partialFirstWeek) {
                    lastSunday = calendar.getTime();
                    partialFirstWeek = false;
                    continue;
                }
                if (calendar.getTimeInMillis() <= lastDate.getTime()) {
                    Date t = new Date(calendar.getTimeInMillis() - 1);
                    mRenderer.addXTextLabel((lastSunday.getTime() + calendar.getTimeInMillis()) / 2, format.format(lastSunday) + "~" + format.format(t));
                    lastSunday = calendar.getTime();
                }
            }
            // The last point sits exactly on the axis maximum, the 1st of the next month.
            mSeries.add(lastDate, randomValue());

        }

    }

    /**
     * nextInt(20) returns 0 to 19, so results range from 10 to 29 inclusive.
     */
    int randomValue() {
        return 10 + r.nextInt(20);
    }

    /**
     * Only flips the button's selected state; it is called by the click listener attached in the
     * view binding.
     */
    public void toggleAuto() {
        mAutoButton.setSelected(! mAutoButton.isSelected());
    }

}
