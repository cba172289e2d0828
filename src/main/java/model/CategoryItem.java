package model;

/**
 * A news hub category: its id (for example "home") and display name.
 */
public class CategoryItem {
	/**
	 * No constructor: both strings stay null until their setters run.
	 */
	private String categoryId;
	private String categoryName;
	private boolean enable;

	public String getCategoryId() {
		return categoryId;
	}

	public void setCategoryId(String categoryId) {
		this.categoryId = categoryId;
	}

	public String getCategoryName() {
		return categoryName;
	}

	public void setCategoryName(String categoryName) {
		this.categoryName = categoryName;
	}

	public void setEnable(boolean enable) {
		this.enable = enable;
	}
}
