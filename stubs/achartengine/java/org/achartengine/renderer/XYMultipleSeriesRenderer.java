/*
 * Stand-in for AChartEngine (org.achartengine), a plain renderer: the settings of a whole XY
 * chart. It stores what the app sets; XYChart reads back what it draws with.
 */
package org.achartengine.renderer;

import android.graphics.Paint;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class XYMultipleSeriesRenderer {
    private boolean applyBackgroundColor;
    private int backgroundColor = 0xFF000000;
    private int marginsColor = 0;
    /**
     * Zoom, pan, legend and tick-mark flags (and axisTitleTextSize below) are only stored here: no
     * getter reads them and this stub's chart draws no legend or ticks. In AChartEngine they
     * control touch zooming and panning and the drawn legend and tick marks.
     */
    private boolean zoomX = true, zoomY = true, panX = true, panY = true;
    private boolean showLegend = true;
    private boolean showGrid;
    private int gridColor = 0x4BC8C8C8;
    private boolean showTickMarks = true;
    private int[] margins = {20, 30, 10, 20};
    private int xAxisColor = 0xFFC8C8C8, yAxisColor = 0xFFC8C8C8;
    private int xLabelsColor = 0xFFEAEAEA, yLabelsColor = 0xFFEAEAEA;
    private Paint.Align yLabelsAlign = Paint.Align.CENTER;
    private float yLabelsPadding, yLabelsVerticalPadding;
    private float axisTitleTextSize = 12, labelsTextSize = 10;
    private double xMin = Double.NaN, xMax = Double.NaN, yMin = Double.NaN, yMax = Double.NaN;
    private final Map<Double, String> xTextLabels = new TreeMap<>();
    private final List<XYSeriesRenderer> seriesRenderers = new ArrayList<>();

    public void setApplyBackgroundColor(boolean apply) { applyBackgroundColor = apply; }
    public boolean isApplyBackgroundColor() { return applyBackgroundColor; }
    public void setBackgroundColor(int color) { backgroundColor = color; }
    public int getBackgroundColor() { return backgroundColor; }
    public void setMarginsColor(int color) { marginsColor = color; }
    public int getMarginsColor() { return marginsColor; }
    public void setZoomEnabled(boolean x, boolean y) { zoomX = x; zoomY = y; }
    public void setPanEnabled(boolean x, boolean y) { panX = x; panY = y; }
    public void setShowLegend(boolean show) { showLegend = show; }
    public void setShowGrid(boolean show) { showGrid = show; }
    public boolean isShowGrid() { return showGrid; }
    public void setGridColor(int color) { gridColor = color; }
    public int getGridColor() { return gridColor; }
    public void setShowTickMarks(boolean show) { showTickMarks = show; }

    /** Margins in pixels: top, left, bottom, right. */
    public void setMargins(int[] margins) { this.margins = margins; }
    public int[] getMargins() { return margins; }

    public void setXAxisColor(int color) { xAxisColor = color; }
    public int getXAxisColor() { return xAxisColor; }
    public void setYAxisColor(int color) { yAxisColor = color; }
    public int getYAxisColor() { return yAxisColor; }
    public void setXLabelsColor(int color) { xLabelsColor = color; }
    public int getXLabelsColor() { return xLabelsColor; }
    public void setYLabelsAlign(Paint.Align align) { yLabelsAlign = align; }
    public Paint.Align getYLabelsAlign() { return yLabelsAlign; }

    /** One Y scale only here, so the scale index is ignored. */
    public void setYLabelsColor(int scale, int color) { yLabelsColor = color; }
    public int getYLabelsColor() { return yLabelsColor; }
    public void setYLabelsPadding(float padding) { yLabelsPadding = padding; }
    public float getYLabelsPadding() { return yLabelsPadding; }
    public void setYLabelsVerticalPadding(float padding) { yLabelsVerticalPadding = padding; }
    public float getYLabelsVerticalPadding() { return yLabelsVerticalPadding; }
    public void setAxisTitleTextSize(float size) { axisTitleTextSize = size; }
    public void setLabelsTextSize(float size) { labelsTextSize = size; }
    public float getLabelsTextSize() { return labelsTextSize; }

    public void setXAxisMin(double v) { xMin = v; }
    public double getXAxisMin() { return xMin; }
    public void setXAxisMax(double v) { xMax = v; }
    public double getXAxisMax() { return xMax; }
    public void setYAxisMin(double v) { yMin = v; }
    public double getYAxisMin() { return yMin; }
    public void setYAxisMax(double v) { yMax = v; }
    public double getYAxisMax() { return yMax; }

    public void clearXTextLabels() { xTextLabels.clear(); }
    public void addXTextLabel(double x, String text) { xTextLabels.put(x, text); }

    /** The text labels of the X axis by position, in order. */
    public Map<Double, String> getXTextLabels() { return xTextLabels; }

    public void addSeriesRenderer(XYSeriesRenderer renderer) { seriesRenderers.add(renderer); }
    public int getSeriesRendererCount() { return seriesRenderers.size(); }
    public XYSeriesRenderer getSeriesRendererAt(int index) { return seriesRenderers.get(index); }
}
