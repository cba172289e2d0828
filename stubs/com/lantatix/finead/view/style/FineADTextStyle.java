// Stand-in for the maker's ad layer (com.lantatix.finead.view.style.FineADTextStyle): text size
// and colour for a part of an ad view.
package com.lantatix.finead.view.style;

public class FineADTextStyle {
    private float textSize;
    private int textColor;

    public static class Builder {
        private final FineADTextStyle style = new FineADTextStyle();

        public Builder setTextSize(float textSize) {
            style.textSize = textSize;
            return this;
        }

        public Builder setTextColor(int textColor) {
            style.textColor = textColor;
            return this;
        }

        public FineADTextStyle build() {
            return style;
        }
    }
}
