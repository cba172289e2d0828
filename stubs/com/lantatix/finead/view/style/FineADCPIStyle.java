// Stand-in for the maker's ad layer (com.lantatix.finead.view.style.FineADCPIStyle): the look of a
// CPI (app install) ad: dark mode and a title style.
package com.lantatix.finead.view.style;

import android.content.Context;

public class FineADCPIStyle {
    private boolean supportDarkMode;
    private FineADTextStyle title;

    public static class Builder {
        private final FineADCPIStyle style = new FineADCPIStyle();

        public Builder(Context context) {
        }

        public Builder setSupportDarkMode(boolean supportDarkMode) {
            style.supportDarkMode = supportDarkMode;
            return this;
        }

        public Builder setADTitle(FineADTextStyle title) {
            style.title = title;
            return this;
        }

        public FineADCPIStyle build() {
            return style;
        }
    }
}
