// Stand-in for com.github.mikephil.charting.data.LineDataSet (MPAndroidChart, not served by any registry): a labelled list of
// entries with the line and circle settings the app sets.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.ArrayList;
import java.util.List;

public class LineDataSet implements ILineDataSet {
    private final List<Entry> entries;
    private final String label;
    private float lineWidth = 1f;
    private float circleRadius;
    private float circleHoleRadius;
    private int circleHoleColor;

    public LineDataSet(List<Entry> entries, String label) {
        this.entries = entries == null ? new ArrayList<>() : new ArrayList<>(entries);
        this.label = label;
    }

    @Override public String getLabel() { return label; }
    @Override public int getEntryCount() { return entries.size(); }
    @Override public Entry getEntryForIndex(int index) { return entries.get(index); }

    public void setLineWidth(float width) { lineWidth = width; }
    public void setCircleRadius(float radius) { circleRadius = radius; }
    public void setCircleHoleRadius(float radius) { circleHoleRadius = radius; }
    public void setCircleHoleColor(int color) { circleHoleColor = color; }
}
