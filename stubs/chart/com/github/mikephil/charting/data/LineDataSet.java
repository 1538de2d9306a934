/*
 * Stand-in for MPAndroidChart (com.github.mikephil.charting), which no reachable registry serves.
 * It keeps what the app gives it so that it can be read back, and draws nothing.
 */
package com.github.mikephil.charting.data;

import java.util.List;

public class LineDataSet extends DataSet<Entry> {
    public enum Mode { HORIZONTAL_BEZIER }

    /**
     * Null here; the library defaults to linear mode.
     */
    private Mode mode;
    /**
     * The library defaults wider, and its setter clamps the width and converts dp to pixels.
     */
    private float lineWidth = 1f;
    private boolean drawCircles = true;
    /**
     * 0 here; the library uses a nonzero default.
     */
    private int highLightColor;
    private float highlightLineWidth;
    private boolean drawHorizontalHighlightIndicator = true;
    private boolean drawVerticalHighlightIndicator = true;

    public LineDataSet(List<Entry> entries, String label) {
        super(entries, label);
    }

    public Mode getMode() { return mode; }

    public void setMode(Mode mode) { this.mode = mode; }

    public float getLineWidth() { return lineWidth; }

    public void setLineWidth(float width) { lineWidth = width; }

    public boolean isDrawCirclesEnabled() { return drawCircles; }

    public void setDrawCircles(boolean enabled) { drawCircles = enabled; }

    public int getHighLightColor() { return highLightColor; }

    public void setHighLightColor(int color) { highLightColor = color; }

    public float getHighlightLineWidth() { return highlightLineWidth; }

    public void setHighlightLineWidth(float width) { highlightLineWidth = width; }

    public void setDrawHighlightIndicators(boolean enabled) {
        drawHorizontalHighlightIndicator = enabled;
        drawVerticalHighlightIndicator = enabled;
    }

    public boolean isHorizontalHighlightIndicatorEnabled() { return drawHorizontalHighlightIndicator; }

    public void setDrawHorizontalHighlightIndicator(boolean enabled) { drawHorizontalHighlightIndicator = enabled; }

    public boolean isVerticalHighlightIndicatorEnabled() { return drawVerticalHighlightIndicator; }

    public void setDrawVerticalHighlightIndicator(boolean enabled) { drawVerticalHighlightIndicator = enabled; }
}
