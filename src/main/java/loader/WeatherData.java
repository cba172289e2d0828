/*
 * Holds one MediaStore photo bucket for the album list: a fixed id, name and thumbnail Uri, a
 * count that ToastHelper raises once per image, and a checked flag for the chooser's selection.
 */
package loader;

import android.net.Uri;

/**
 * One photo album (a MediaStore bucket) of the album chooser: its id, name, first photo and count.
 */
public class WeatherData {
    private final String bucketId;
    private final String bucketName;
    private final Uri bucketThumbnail;
    private int imageCount;
    /**
     * Selection state, false until setChecked is called.
     */
    private boolean checked;

    public WeatherData(String bucketId, String bucketName, Uri bucketThumbnail) {
        this.bucketId = bucketId;
        this.bucketName = bucketName;
        this.bucketThumbnail = bucketThumbnail;
    }

    public String getBucketId() { return bucketId; }
    public String getBucketName() { return bucketName; }
    public Uri getBucketThumbnail() { return bucketThumbnail; }
    public int getImageCount() { return imageCount; }
    /**
     * Called once for each photo found in the bucket, counting up from zero.
     */
    public void addImage() { imageCount++; }
    public boolean isChecked() { return checked; }
    public void setChecked(boolean checked) { this.checked = checked; }
}
