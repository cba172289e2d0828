/*
 * Holds one topic built by StoriesController.getDataFromJson from the "id", "title" and "imageUrl"
 * keys of a JSON item. The public fields can also be changed directly, bypassing the getters.
 */
package beltalia;

public class TopicCategory {
    public String categoryId;
    public String categoryTitle;
    public String categoryThumbnailUrl;

    public TopicCategory(String categoryId, String categoryTitle, String categoryThumbnailUrl) {
        this.categoryId = categoryId;
        this.categoryTitle = categoryTitle;
        this.categoryThumbnailUrl = categoryThumbnailUrl;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public String getCategoryThumbnailUrl() {
        return categoryThumbnailUrl;
    }

    public String getCategoryTitle() {
        return categoryTitle;
    }
}
