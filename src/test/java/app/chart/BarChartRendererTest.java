/*
 * Renders a bar chart with the custom rounded-corner renderer into a real bitmap and reads pixels
 * back. It checks the fill and the corner rounding, then checks the label the date formatter gives
 * an x value counted in days.
 */
package app.chart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

/**
 * Native graphics mode makes Canvas draw real pixels into the bitmap, so getPixel can be checked.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BarChartRendererTest {
    @Test
    public void drawsRoundedUsageBarsWithDateLabels() {
        Application context = RuntimeEnvironment.getApplication();
        BarChart chart = new BarChart(context);
        chart.getAxisLeft().setAxisMinimum(0f);
        chart.getAxisRight().setEnabled(false);
        chart.getAxisLeft().setDrawLabels(false);
        chart.getAxisLeft().setDrawGridLines(false);
        chart.getXAxis().setPosition(XAxis.XAxisPosition.BOTTOM);
        chart.getXAxis().setValueFormatter(new DateAxisFormatter(context));
        BarChartRenderer renderer = new BarChartRenderer(chart, chart.getAnimator(), chart.getViewPortHandler());
        renderer.setRadius(40f);
        chart.setRenderer(renderer);
        // Days since the epoch serve as x values, which the axis formatter turns back into dates.
        long day = TimeUnit.MILLISECONDS.toDays(System.currentTimeMillis());
        // Yesterday's bar has zero height and today's reaches 30 on an axis starting at 0.
        BarDataSet set = new BarDataSet(Arrays.asList(new BarEntry(day - 1, 0f), new BarEntry(day, 30f)), null);
        set.setColor(Color.RED);
        set.setDrawValues(false);
        BarData data = new BarData(set);
        // A width of 0.5 puts today's bar from day - 0.25 to day + 0.25 in x.
        data.setBarWidth(0.5f);
        chart.setFitBars(true);
        chart.setData(data);

        // Measured and laid out by hand because the chart is never attached to a window.
        chart.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        chart.layout(0, 0, 400, 300);
        Bitmap bitmap = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        chart.draw(new Canvas(bitmap));

        // today's bar is filled in its middle; its top corner is rounded off
        float[] points = {day, 15f, day - 0.25f, 30f};
        // Converts the value pairs to pixels in place: (day, 15) is the bar's middle and (day -
        // 0.25, 30) its top-left corner.
        chart.getTransformer(YAxis.AxisDependency.LEFT).pointValuesToPixel(points);
        assertEquals(Color.RED, bitmap.getPixel((int) points[0], (int) points[1]));
        // With a 40 px radius, the rounding circle's centre lies 40 px right of and below the
        // corner. A point 1 px in is about 55 px from that centre, outside the arc. A point 20 px
        // in is about 28 px away, inside it.
        assertNotEquals(Color.RED, bitmap.getPixel((int) points[2] + 1, (int) points[3] + 1));
        assertEquals(Color.RED, bitmap.getPixel((int) points[2] + 20, (int) points[3] + 20));
        assertEquals(new java.text.SimpleDateFormat("M/d").format(TimeUnit.DAYS.toMillis(day)),
                chart.getXAxis().getFormattedLabel(day));
    }
}
