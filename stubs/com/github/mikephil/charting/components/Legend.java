// Stand-in for MPAndroidChart (com.github.mikephil.charting.components.Legend). The stand-in chart
// draws no legend; it is only switched.
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase {
}
