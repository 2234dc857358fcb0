/* Stand-in for AChartEngine (not served): how one series is drawn (colour, line width, fill under the line). */
package org.achartengine.renderer;

public class XYSeriesRenderer {
    private int color = 0xFF0000FF;
    private float lineWidth = 1;
    private FillOutsideLine fill;

    public void setColor(int color) {
        this.color = color;
    }

    public int getColor() {
        return color;
    }

    public void setLineWidth(float lineWidth) {
        this.lineWidth = lineWidth;
    }

    public float getLineWidth() {
        return lineWidth;
    }

    public void addFillOutsideLine(FillOutsideLine fill) {
        this.fill = fill;
    }

    /** The fill between the line and the X axis, or null. */
    public FillOutsideLine getFillOutsideLine() {
        return fill;
    }

    public static class FillOutsideLine {
        private int color;

        /** BOUNDS_ALL, the only type: the whole area under the line. */
        public FillOutsideLine(Type type) {
        }

        public void setColor(int color) {
            this.color = color;
        }

        public int getColor() {
            return color;
        }

        public enum Type {
            BOUNDS_ALL
        }
    }
}
