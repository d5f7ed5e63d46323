/*
 * Stand-in for AChartEngine (org.achartengine), a plain renderer: an XY chart whose x values are
 * times; labels made at data points use the date format (a SimpleDateFormat pattern; empty or
 * unset means a short date).
 */
package org.achartengine.chart;

import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.XYMultipleSeriesRenderer;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeChart extends XYChart {
    private String dateFormat;

    public TimeChart(XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer) {
        super(dataset, renderer);
    }

    public void setDateFormat(String format) {
        this.dateFormat = format;
    }

    public String getDateFormat() {
        return dateFormat;
    }

    @Override
    protected String formatXLabel(double x) {
        DateFormat format = dateFormat == null || dateFormat.isEmpty()
                ? DateFormat.getDateInstance(DateFormat.SHORT)
                : new SimpleDateFormat(dateFormat);
        return format.format(new Date((long) x));
    }
}
