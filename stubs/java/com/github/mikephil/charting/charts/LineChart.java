// Stand-in for MPAndroidChart (com.github.mikephil.charting, 3.0.x API), used because that
// library is not served here. It holds only the members the app calls.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

/**
 * Draws nothing. It keeps the data, components, marker and no-data text it is given so they
 * can be read back; setters that only affect drawing or touch handling are ignored.
 */
public class LineChart extends Chart {

    private final Description description = new Description();
    private final Legend legend = new Legend();
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private LineData data;
    private MarkerView marker;
    /**
     * Null until set here; the library starts with an English default message.
     */
    private String noDataText;
    private boolean dragEnabled = true;

    public LineChart(Context context) {
        super(context);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Only stores the data; the library's setData also recomputes ranges and redraws.
     */
    public void setData(LineData data) {
        this.data = data;
    }

    public LineData getData() {
        return data;
    }

    public Description getDescription() {
        return description;
    }

    public Legend getLegend() {
        return legend;
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public void setMarker(MarkerView marker) {
        this.marker = marker;
    }

    public MarkerView getMarker() {
        return marker;
    }

    public void setNoDataText(String text) {
        noDataText = text;
    }

    public String getNoDataText() {
        return noDataText;
    }

    public void setDragEnabled(boolean enabled) {
        dragEnabled = enabled;
    }

    public boolean isDragEnabled() {
        return dragEnabled;
    }

    public void setNoDataTextColor(int color) {
    }

    public void setMaxVisibleValueCount(int count) {
    }

    public void setDrawGridBackground(boolean enabled) {
    }

    public void setDrawBorders(boolean enabled) {
    }

    public void setTouchEnabled(boolean enabled) {
    }

    public void setScaleEnabled(boolean enabled) {
    }

    public void setPinchZoom(boolean enabled) {
    }

    public void setHighlightPerDragEnabled(boolean enabled) {
    }

    public void setHighlightPerTapEnabled(boolean enabled) {
    }

    public void animateX(int durationMillis, Easing.EasingOption easing) {
    }

    public void enableScroll() {
    }

    public void highlightValues(Highlight[] highlights) {
    }

    // Nothing is scrolled or zoomed, so the visible range is the whole data range.
    public float getLowestVisibleX() {
        return getXChartMin();
    }

    public float getHighestVisibleX() {
        return getXChartMax();
    }

    /**
     * The library reads these from the axes, so a custom axis minimum or maximum counts there;
     * this stub returns the raw extremes of the entries.
     */
    public float getXChartMin() {
        return bound(true, false);
    }

    public float getXChartMax() {
        return bound(true, true);
    }

    public float getYChartMin() {
        return bound(false, false);
    }

    public float getYChartMax() {
        return bound(false, true);
    }

    /** Smallest or largest x or y over all entries, 0 without entries. */
    private float bound(boolean x, boolean max) {
        boolean found = false;
        float result = 0f;
        if (data != null) {
            for (ILineDataSet set : data.getDataSets()) {
                for (int i = 0; i < set.getEntryCount(); i++) {
                    Entry e = set.getEntryForIndex(i);
                    float v = x ? e.getX() : e.getY();
                    if (!found || (max ? v > result : v < result)) {
                        result = v;
                        found = true;
                    }
                }
            }
        }
        return result;
    }
}
