/*
 * Stand-in for AChartEngine (org.achartengine), a plain renderer: how one series is drawn, its
 * line colour and the areas filled next to the line.
 */
package org.achartengine.renderer;

import java.util.ArrayList;
import java.util.List;

public class XYSeriesRenderer {
    private int color = 0xFF0000FF;
    private final List<FillOutsideLine> fills = new ArrayList<>();

    public void setColor(int color) {
        this.color = color;
    }

    public int getColor() {
        return color;
    }

    public void addFillOutsideLine(FillOutsideLine fill) {
        fills.add(fill);
    }

    public FillOutsideLine[] getFillOutsideLine() {
        return fills.toArray(new FillOutsideLine[0]);
    }

    /** A filled area between the line and the bottom of the chart; a gradient runs color to color2. */
    public static class FillOutsideLine {
        public enum Type {
            BOUNDS_ALL
        }

        private final Type type;
        private int color = 0x7D0000FF;
        private int color2;
        private boolean gradient;

        public FillOutsideLine(Type type) {
            this.type = type;
        }

        public Type getType() {
            return type;
        }

        public void setColor(int color) {
            this.color = color;
        }

        public int getColor() {
            return color;
        }

        public void setColor2(int color2) {
            this.color2 = color2;
        }

        public int getColor2() {
            return color2;
        }

        public void setGradient(boolean gradient) {
            this.gradient = gradient;
        }

        public boolean isGradient() {
            return gradient;
        }
    }
}
