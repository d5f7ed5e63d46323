/*
 * Stand-in for AChartEngine (org.achartengine), a plain renderer: draws the dataset's series as
 * lines (with their fills) inside the renderer's margins, over an optional grid, with the axes,
 * a few Y values and the X text labels (or labels made by formatXLabel at the first series' x
 * values when there are none).
 */
package org.achartengine.chart;

import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;

import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

import java.util.Map;

public abstract class XYChart extends AbstractChart {
    private static final int Y_STEPS = 4;

    protected XYMultipleSeriesDataset mDataset;
    protected XYMultipleSeriesRenderer mRenderer;

    public XYChart(XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer) {
        this.mDataset = dataset;
        this.mRenderer = renderer;
    }

    public XYMultipleSeriesDataset getDataset() {
        return mDataset;
    }

    public XYMultipleSeriesRenderer getRenderer() {
        return mRenderer;
    }

    /** Text of an X label made at a data point when no text labels are set. */
    protected String formatXLabel(double x) {
        return x == Math.rint(x) ? String.valueOf((long) x) : String.valueOf(x);
    }

    /**
     * In AChartEngine, XYChart leaves series drawing to subclasses such as LineChart, which
     * TimeChart extends there, and it also draws titles and, when enabled, a legend. This stub
     * draws every series as a line itself and draws no titles or legend.
     */
    @Override
    public void draw(Canvas canvas, int x, int y, int width, int height, Paint paint) {
        XYMultipleSeriesRenderer r = mRenderer;
        int[] m = r.getMargins();
        float left = x + m[1], top = y + m[0], right = x + width - m[3], bottom = y + height - m[2];
        if (right <= left || bottom <= top) return;

        paint.setShader(null);
        paint.setStyle(Paint.Style.FILL);
        if (r.isApplyBackgroundColor()) {
            paint.setColor(r.getMarginsColor());
            canvas.drawRect(x, y, x + width, y + height, paint);
            paint.setColor(r.getBackgroundColor());
            canvas.drawRect(left, top, right, bottom, paint);
        }

        // ranges: those set on the renderer, otherwise the data's
        double minX = r.getXAxisMin(), maxX = r.getXAxisMax(), minY = r.getYAxisMin(), maxY = r.getYAxisMax();
        double[] data = dataRange();
        if (Double.isNaN(minX)) minX = data[0];
        if (Double.isNaN(maxX)) maxX = data[1];
        if (Double.isNaN(minY)) minY = data[2];
        if (Double.isNaN(maxY)) maxY = data[3];
        if (!(maxX > minX)) maxX = minX + 1;
        if (!(maxY > minY)) maxY = minY + 1;
        double sx = (right - left) / (maxX - minX), sy = (bottom - top) / (maxY - minY);

        paint.setTextSize(r.getLabelsTextSize());
        paint.setStrokeWidth(1);
        // Y grid and values
        for (int i = 0; i <= Y_STEPS; i++) {
            double v = minY + (maxY - minY) * i / Y_STEPS;
            float py = (float) (bottom - (v - minY) * sy);
            if (r.isShowGrid()) {
                paint.setColor(r.getGridColor());
                canvas.drawLine(left, py, right, py, paint);
            }
            paint.setColor(r.getYLabelsColor());
            paint.setTextAlign(r.getYLabelsAlign());
            canvas.drawText(formatY(v), left - r.getYLabelsPadding(), py - r.getYLabelsVerticalPadding(), paint);
        }
        // X labels
        paint.setTextAlign(Paint.Align.CENTER);
        Map<Double, String> labels = r.getXTextLabels();
        if (!labels.isEmpty()) {
            for (Map.Entry<Double, String> e : labels.entrySet()) {
                drawXLabel(canvas, paint, (float) (left + (e.getKey() - minX) * sx), bottom, top, e.getValue());
            }
        } else if (mDataset.getSeriesCount() > 0) {
            XYSeries s = mDataset.getSeriesAt(0);
            int step = Math.max(1, (int) Math.ceil(s.getItemCount() / 8.0));
            for (int i = 0; i < s.getItemCount(); i += step) {
                drawXLabel(canvas, paint, (float) (left + (s.getX(i) - minX) * sx), bottom, top, formatXLabel(s.getX(i)));
            }
        }
        // axes
        paint.setColor(r.getXAxisColor());
        canvas.drawLine(left, bottom, right, bottom, paint);
        paint.setColor(r.getYAxisColor());
        canvas.drawLine(left, top, left, bottom, paint);

        // series
        canvas.save();
        canvas.clipRect(left, top, right, bottom);
        for (int i = 0; i < mDataset.getSeriesCount() && i < r.getSeriesRendererCount(); i++) {
            XYSeries s = mDataset.getSeriesAt(i);
            if (s.getItemCount() == 0) continue;
            XYSeriesRenderer sr = r.getSeriesRendererAt(i);
            Path line = new Path();
            for (int k = 0; k < s.getItemCount(); k++) {
                float px = (float) (left + (s.getX(k) - minX) * sx);
                float py = (float) (bottom - (s.getY(k) - minY) * sy);
                if (k == 0) line.moveTo(px, py);
                else line.lineTo(px, py);
            }
            for (XYSeriesRenderer.FillOutsideLine fill : sr.getFillOutsideLine()) {
                Path area = new Path(line);
                area.lineTo((float) (left + (s.getX(s.getItemCount() - 1) - minX) * sx), bottom);
                area.lineTo((float) (left + (s.getX(0) - minX) * sx), bottom);
                area.close();
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(fill.getColor());
                if (fill.isGradient()) {
                    paint.setShader(new LinearGradient(0, top, 0, bottom, fill.getColor(), fill.getColor2(),
                            Shader.TileMode.CLAMP));
                }
                canvas.drawPath(area, paint);
                paint.setShader(null);
            }
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(2);
            paint.setColor(sr.getColor());
            canvas.drawPath(line, paint);
        }
        canvas.restore();
        paint.setStyle(Paint.Style.FILL);
    }

    private void drawXLabel(Canvas canvas, Paint paint, float px, float bottom, float top, String text) {
        if (mRenderer.isShowGrid()) {
            paint.setColor(mRenderer.getGridColor());
            canvas.drawLine(px, top, px, bottom, paint);
        }
        paint.setColor(mRenderer.getXLabelsColor());
        canvas.drawText(text, px, bottom + paint.getTextSize() + 4, paint);
    }

    private static String formatY(double v) {
        return v == Math.rint(v) ? String.valueOf((long) v) : String.format("%.1f", v);
    }

    /** minX, maxX, minY, maxY over all series (0..1 when there is no point). */
    private double[] dataRange() {
        double[] range = {Double.MAX_VALUE, -Double.MAX_VALUE, Double.MAX_VALUE, -Double.MAX_VALUE};
        for (int i = 0; i < mDataset.getSeriesCount(); i++) {
            XYSeries s = mDataset.getSeriesAt(i);
            for (int k = 0; k < s.getItemCount(); k++) {
                range[0] = Math.min(range[0], s.getX(k));
                range[1] = Math.max(range[1], s.getX(k));
                range[2] = Math.min(range[2], s.getY(k));
                range[3] = Math.max(range[3], s.getY(k));
            }
        }
        if (range[0] > range[1]) return new double[]{0, 1, 0, 1};
        return range;
    }
}
