/*
 * Holds one travel spot's name, address, link and picture address, all set once in the
 * constructor.
 */
package com.lantatix.fineadscreensdk.screen.loader.domestictravel;

/**
 * One travel spot: its name, address, page and picture.
 */
public class DomesticTravelNotiData {
    private final String title;
    private final String address;
    private final String linkUrl;
    private final String imageUrl;

    /**
     * The values are stored as given, and none is checked for null or empty.
     */
    public DomesticTravelNotiData(String title, String address, String linkUrl, String imageUrl) {
        this.title = title;
        this.address = address;
        this.linkUrl = linkUrl;
        this.imageUrl = imageUrl;
    }

    public String getTitle() { return title; }
    public String getAddress() { return address; }
    public String getLinkUrl() { return linkUrl; }
    public String getImageUrl() { return imageUrl; }
}
