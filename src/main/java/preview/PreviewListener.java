package preview;

/**
 * Called when a content page has finished drawing into the theme preview.
 */
public interface PreviewListener {
    void onPreviewReady();
}
