/*
 * Stand-in for MPAndroidChart (com.github.mikephil.charting), which no reachable registry serves.
 * It keeps what the app gives it so that it can be read back, and draws nothing.
 */
package com.github.mikephil.charting.data;

import java.util.List;

public class BarDataSet extends DataSet<BarEntry> {
    private int highLightAlpha = 120;

    public BarDataSet(List<BarEntry> entries, String label) {
        super(entries, label);
    }

    public int getHighLightAlpha() { return highLightAlpha; }

    public void setHighLightAlpha(int alpha) { highLightAlpha = alpha; }
}
