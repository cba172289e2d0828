// Stand-in for the maker's ad layer (com.lantatix.finead.data.FineADRequest): what one ad request
// asks for (placement, container, format, style, extra data).
package com.lantatix.finead.data;

import com.lantatix.finead.view.FineADView;
import com.lantatix.finead.view.style.FineADCPIStyle;

import java.util.HashMap;
import java.util.Map;

public class FineADRequest {
    private String adPlacement;
    private FineADView adContainer;
    private int adFormat;
    private FineADCPIStyle style;
    private final Map<String, String> extraData = new HashMap<>();

    public String getAdPlacement() {
        return adPlacement;
    }

    /**
     * A request may show an ad when the app's ad config allows ads.
     */
    public boolean isCanShowAD(boolean isEnableAD) {
        return isEnableAD;
    }

    public static class Builder {
        private final FineADRequest request = new FineADRequest();

        public Builder setADPlacement(String placement) {
            request.adPlacement = placement;
            return this;
        }

        public Builder setADContainer(FineADView container) {
            request.adContainer = container;
            return this;
        }

        public Builder setADFormat(int format) {
            request.adFormat = format;
            return this;
        }

        public Builder setFineADStyle(FineADCPIStyle style) {
            request.style = style;
            return this;
        }

        public Builder addExtraData(String key, String value) {
            request.extraData.put(key, value);
            return this;
        }

        public FineADRequest build() {
            return request;
        }
    }
}
