package com.themesdk.feature.network.data;

import com.lantatix.fineadscreensdk.data.GSONData;

import java.util.ArrayList;

/**
 * The image-search server's reply, read with Gson by FineAppImageSearchClient: {"images": [...]}.
 */
public class FineAppImageSearchResult extends GSONData {
    public ArrayList<ImageObject> images;

    public static class ImageObject extends GSONData {
        public String url;
    }
}
