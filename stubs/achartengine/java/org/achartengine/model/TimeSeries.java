/*
 * Stand-in for AChartEngine (org.achartengine), a plain renderer: a series whose x values are
 * times (milliseconds since the epoch).
 */
package org.achartengine.model;

import java.util.Date;

public class TimeSeries extends XYSeries {
    public TimeSeries(String title) {
        super(title);
    }

    public void add(Date x, double y) {
        add(x.getTime(), y);
    }
}
