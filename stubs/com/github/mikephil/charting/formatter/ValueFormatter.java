// Stand-in for MPAndroidChart (com.github.mikephil.charting.formatter.ValueFormatter): turns axis
// and bar values into label text.
package com.github.mikephil.charting.formatter;

public abstract class ValueFormatter {
    /** Used where no formatter was set. */
    public static final ValueFormatter DEFAULT = new ValueFormatter() {
    };

    public String getFormattedValue(float value) {
        return String.valueOf(value);
    }
}
