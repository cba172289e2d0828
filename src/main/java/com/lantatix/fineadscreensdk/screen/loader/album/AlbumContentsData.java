package com.lantatix.fineadscreensdk.screen.loader.album;

import android.net.Uri;

/**
 * One photo of the album contents: its MediaStore id, the day it was taken and its orientation.
 */
public class AlbumContentsData {
    private final long id;
    private final String date;
    private final String address;
    /**
     * Transient, so field-based serializers skip it; a copy rebuilt that way has a null imageUri.
     */
    private final transient Uri imageUri;
    /**
     * The MediaStore orientation in degrees, kept as a decimal string, e.g. "90".
     */
    private final String orientation;

    public AlbumContentsData(long id, String date, String address, Uri imageUri, String orientation) {
        this.id = id;
        this.date = date;
        this.address = address;
        this.imageUri = imageUri;
        this.orientation = orientation;
    }

    public long getId() { return id; }
    public String getDate() { return date; }
    public String getAddress() { return address; }
    public Uri getImageUri() { return imageUri; }
    public String getOrientation() { return orientation; }
}
