package com.dranovan.android.widget;

import org.achartengine.chart.TimeChart;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.XYMultipleSeriesRenderer;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * The thermometer's time chart: the X labels follow the chosen span (a Calendar field): hours of
 * a day, days of a week, or dates of a month.
 */
public class MyTimeChart extends TimeChart {
    private int mTimeUnit = Calendar.HOUR_OF_DAY;

    public MyTimeChart(XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer) {
        super(dataset, renderer);
    }

    public void setTimeUnit(int unit) {
        mTimeUnit = unit;
    }

    @Override
    protected String formatXLabel(double x) {
        if (getDateFormat() != null && !getDateFormat().isEmpty()) {
            return super.formatXLabel(x);
        }
        String pattern = mTimeUnit == Calendar.HOUR_OF_DAY ? "H" : "M/d";
        return new SimpleDateFormat(pattern).format(new Date((long) x));
    }
}
