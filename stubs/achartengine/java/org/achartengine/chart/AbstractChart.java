/*
 * Stand-in for AChartEngine (org.achartengine), a plain renderer: something that draws into a
 * rectangle of a canvas.
 */
package org.achartengine.chart;

import android.graphics.Canvas;
import android.graphics.Paint;

public abstract class AbstractChart {
    public abstract void draw(Canvas canvas, int x, int y, int width, int height, Paint paint);
}
