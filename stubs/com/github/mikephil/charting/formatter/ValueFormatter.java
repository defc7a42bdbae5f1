// Stand-in for com.github.mikephil.charting.formatter.ValueFormatter (MPAndroidChart, not served by any registry): turns an
// axis value into its label; subclasses override getFormattedValue.
package com.github.mikephil.charting.formatter;

public abstract class ValueFormatter {
    public String getFormattedValue(float value) {
        return String.valueOf(value);
    }
}
