/*
 * Builds the editor's effect list from FilterType, makes a new GPUImage filter with a starting
 * value for a chosen type, and lets a slider retune that filter. FilterAdjuster wraps the very
 * filter object it is given, so adjust changes that filter in place. Each call to
 * createFilterForType returns a fresh filter, so an adjuster affects only the filter it was built
 * with.
 */
package com.lantatix.fineadscreensdk.util;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageBrightnessFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageContrastFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageGrayscaleFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSaturationFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSepiaToneFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageVignetteFilter;

/**
 * The photo editor's effects: the list shown in the effects row (the first, "Original", applies no
 * filter), the GPUImage filter of each, and its strength control (0..100).
 */
public class GPUImageFilterTools {

    /**
     * getFilterList follows this declaration order, so NONE being declared first is what puts
     * "Original" at the head of the list.
     */
    public enum FilterType {
        NONE, SEPIA, GRAYSCALE, CONTRAST, BRIGHTNESS, SATURATION, VIGNETTE
    }

    public static class FilterData {
        private FilterType filterType;
        private String name;
        private String englishName;

        public FilterData(FilterType filterType, String name, String englishName) {
            this.filterType = filterType;
            this.name = name;
            this.englishName = englishName;
        }

        public FilterType getFilterType() {
            return filterType;
        }

        public String getName() {
            return name;
        }

        public String getEnglishName() {
            return englishName;
        }

        @Override
        public String toString() {
            return englishName;
        }
    }

    public static List<FilterData> getFilterList(Context context) {
        ResourceLoader loader = ResourceLoader.createInstance(context);
        List<FilterData> filters = new ArrayList<>();
        for (FilterType type : FilterType.values()) {
            // The English name keeps only the first letter upper case, so SATURATION gives
            // "Saturation". The localized name comes from the key "fassdk_filter_" plus the
            // lower-cased constant, for example "fassdk_filter_saturation".
            String englishName = type.name().charAt(0) + type.name().substring(1).toLowerCase();
            if (type == FilterType.NONE) englishName = "Original";
            filters.add(new FilterData(type, loader.getString("fassdk_filter_" + type.name().toLowerCase()), englishName));
        }
        return filters;
    }

    /** Null for NONE: the original image is kept. */
    public static GPUImageFilter createFilterForType(Context context, FilterType type) {
        // A null type gives null, and NONE reaches the default branch and also gives null, so
        // callers must handle a null filter.
        if (type == null) return null;
        switch (type) {
            case SEPIA:
                return new GPUImageSepiaToneFilter();
            case GRAYSCALE:
                return new GPUImageGrayscaleFilter();
            case CONTRAST:
                return new GPUImageContrastFilter(1.5f);
            case BRIGHTNESS:
                return new GPUImageBrightnessFilter(0.2f);
            case SATURATION:
                return new GPUImageSaturationFilter(1.5f);
            case VIGNETTE:
                return new GPUImageVignetteFilter();
            default:
                return null;
        }
    }

    public static class FilterAdjuster {
        private final GPUImageFilter filter;

        public FilterAdjuster(GPUImageFilter filter) {
            this.filter = filter;
        }

        public boolean canAdjust() {
            // Grayscale is the one created filter with no strength, so it and a null filter report
            // false.
            return filter instanceof GPUImageSepiaToneFilter || filter instanceof GPUImageContrastFilter
                    || filter instanceof GPUImageBrightnessFilter || filter instanceof GPUImageSaturationFilter
                    || filter instanceof GPUImageVignetteFilter;
        }

        /** percentage 0..100 */
        public void adjust(int percentage) {
            // The percentage is clamped to 0..100 and scaled to p in 0..1. At 50, p = 0.5 gives
            // sepia intensity 1.0, contrast 1.0, brightness 0.0, saturation 1.0 and vignette start
            // 0.6. At 100, brightness is 1.0 and vignette start is 0.3, so a higher value starts
            // the dark edge nearer the centre. A filter of any other type is left unchanged.
            float p = Math.max(0, Math.min(100, percentage)) / 100f;
            if (filter instanceof GPUImageSepiaToneFilter) {
                ((GPUImageSepiaToneFilter) filter).setIntensity(p * 2f);
            } else if (filter instanceof GPUImageContrastFilter) {
                ((GPUImageContrastFilter) filter).setContrast(p * 2f);
            } else if (filter instanceof GPUImageBrightnessFilter) {
                ((GPUImageBrightnessFilter) filter).setBrightness(p * 2f - 1f);
            } else if (filter instanceof GPUImageSaturationFilter) {
                ((GPUImageSaturationFilter) filter).setSaturation(p * 2f);
            } else if (filter instanceof GPUImageVignetteFilter) {
                ((GPUImageVignetteFilter) filter).setVignetteStart(0.9f - p * 0.6f);
            }
        }
    }
}
