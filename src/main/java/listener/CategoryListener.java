/*
 * Receives a category list, as OneNewsCategoryDialog gets from UiUtils.
 */
package listener;

import java.util.ArrayList;

import model.CategoryItem;

public interface CategoryListener {
	void onCategory(ArrayList<CategoryItem> categoryList);
}
