// Stand-in for MPAndroidChart (com.github.mikephil.charting.components.ComponentBase): what every
// chart part has: on/off, text size (set in dp, kept in px) and text colour.
package com.github.mikephil.charting.components;

import android.content.res.Resources;
import android.graphics.Color;

public abstract class ComponentBase {
    private boolean enabled = true;
    private float textSize = dp(10f);
    private int textColor = Color.BLACK;

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public float getTextSize() {
        return textSize;
    }

    /** Size in dp, held to 6..24 dp. */
    public void setTextSize(float size) {
        textSize = dp(Math.max(6f, Math.min(24f, size)));
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int color) {
        textColor = color;
    }

    static float dp(float value) {
        return value * Resources.getSystem().getDisplayMetrics().density;
    }
}
