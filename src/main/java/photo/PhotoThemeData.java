/*
 * Holds the edit settings of a photo or GIF background as public fields, and Gson reads and writes
 * those fields directly. The matrix accessors convert between android.graphics.Matrix and the
 * stored nine-value arrays in both directions, and null passes through either way. Default values
 * apply to any field that a new object or the JSON leaves unset.
 */
package photo;

import android.graphics.Matrix;

import com.lantatix.fineadscreensdk.data.FineFont;
import com.lantatix.fineadscreensdk.data.GSONData;
import com.lantatix.fineadscreensdk.util.GPUImageFilterTools;

/**
 * The edit settings of a photo or GIF background. toString() is its JSON (GSONData), which
 * ConfigDatabase stores and reads back with Gson. Matrices are kept as their 9 values, so the JSON
 * holds them.
 */
public class PhotoThemeData extends GSONData {
    public int blur;
    public int opacity;
    /**
     * Defaults to 1 for a new object; nothing here checks its range.
     */
    public float delay = 1f;
    /**
     * Defaults to -1 for a new object; this class gives the value no further meaning.
     */
    public int repeatCount = -1;
    public float[] matrix;
    public float[] suppMatrix;
    public int[] originalSize;
    public int[] imageSize;
    public GPUImageFilterTools.FilterData filterData;
    /**
     * Also defaults to -1; getFilterValue returns it unchanged.
     */
    public int filterValue = -1;
    public FineFont fineFont;

    public int getBlur() {
        return blur;
    }

    public void setBlur(int blur) {
        this.blur = blur;
    }

    public int getOpacity() {
        return opacity;
    }

    public void setOpacity(int opacity) {
        this.opacity = opacity;
    }

    public float getDelay() {
        return delay;
    }

    public void setDelay(float delay) {
        this.delay = delay;
    }

    public int getRepeatCount() {
        return repeatCount;
    }

    public void setRepeatCount(int repeatCount) {
        this.repeatCount = repeatCount;
    }

    /**
     * Each call builds a new Matrix, so changing the returned object leaves the stored values as
     * they were.
     */
    public Matrix getMatrix() {
        return toMatrix(matrix);
    }

    /**
     * The values are copied when this is called, so later changes to m are not stored.
     */
    public void setMatrix(Matrix m) {
        matrix = toValues(m);
    }

    public Matrix getSuppMatrix() {
        return toMatrix(suppMatrix);
    }

    public void setSuppMatrix(Matrix m) {
        suppMatrix = toValues(m);
    }

    public int[] getOriginalSize() {
        return originalSize;
    }

    public void setOriginalSize(int[] originalSize) {
        this.originalSize = originalSize;
    }

    public int[] getImageSize() {
        return imageSize;
    }

    public void setImageSize(int[] imageSize) {
        this.imageSize = imageSize;
    }

    public GPUImageFilterTools.FilterData getFilterData() {
        return filterData;
    }

    public void setFilterData(GPUImageFilterTools.FilterData filterData) {
        this.filterData = filterData;
    }

    public int getFilterValue() {
        return filterValue;
    }

    public void setFilterValue(int filterValue) {
        this.filterValue = filterValue;
    }

    public FineFont getFineFont() {
        return fineFont;
    }

    public void setFineFont(FineFont fineFont) {
        this.fineFont = fineFont;
    }

    private static float[] toValues(Matrix m) {
        // A null matrix is stored as null, so the field is cleared.
        if (m == null) return null;
        float[] values = new float[9];
        m.getValues(values);
        return values;
    }

    private static Matrix toMatrix(float[] values) {
        // A stored null, or a field the JSON leaves out, gives back a null Matrix.
        if (values == null) return null;
        Matrix m = new Matrix();
        m.setValues(values);
        return m;
    }
}
