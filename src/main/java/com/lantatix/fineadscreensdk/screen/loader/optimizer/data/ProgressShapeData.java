/*
 * Holds one progress-shape choice as a GSONData subclass: whether it is checked, a preview
 * resource name, a numeric id and a shape name. A nested builder collects the same four values and
 * copies them into a new instance.
 */
package com.lantatix.fineadscreensdk.screen.loader.optimizer.data;

import com.lantatix.fineadscreensdk.data.GSONData;

public class ProgressShapeData extends GSONData {

    public boolean isChecked;
    public String previewResName;
    public int id = 0;
    public String shapeName;

    /**
     * Fields default to false, null and 0 until a with-method sets them, and each with-method
     * returns the same builder so calls can be chained.
     */
    public static final class Builder {
        public boolean isChecked;
        public String previewResName;
        public int id = 0;
        public String shapeName;

        public static Builder aProgressShapeData() {
            return new Builder();
        }

        public Builder withIsChecked(boolean isChecked) {
            this.isChecked = isChecked;
            return this;
        }

        public Builder withPreviewResName(String previewResName) {
            this.previewResName = previewResName;
            return this;
        }

        public Builder withId(int id) {
            this.id = id;
            return this;
        }

        public Builder withShapeName(String shapeName) {
            this.shapeName = shapeName;
            return this;
        }

        /**
         * Each call creates a new instance with the builder's current values, so one builder can
         * produce several separate objects.
         */
        public ProgressShapeData build() {
            ProgressShapeData progressShapeData = new ProgressShapeData();
            progressShapeData.isChecked = this.isChecked;
            progressShapeData.previewResName = this.previewResName;
            progressShapeData.id = this.id;
            progressShapeData.shapeName = this.shapeName;
            return progressShapeData;
        }
    }
}
