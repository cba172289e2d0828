/*
 * Callbacks for carousel data, carousel load failure, and full-screen story state.
 */
package stories;

public interface StoriesInternalListener {
    void onData(String content);

    void carouselTopicsFailedToLoad();

    void fullScreenStoryManagedToOpen(boolean isSuccess);

    void onFinishShowingFullScreen();
}
