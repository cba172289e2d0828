/*
 * Supplies one NewsFragment page per category to a ViewPager2. Fragments are cached in
 * pageFragments by position. The constructor refills that cache from NewsFragments the
 * FragmentManager already holds, and createFragment makes any missing one with
 * NewsFragment.newInstance. setCategoryNews later drives the cached fragment for a page: it
 * scrolls the page to the top once its import is complete, or otherwise asks it to load its
 * category layout.
 */
package app.chub.adapter;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import chub.news.ui.NewsFragment;

import model.CategoryItem;

import listener.CHubClickListener;

import java.util.ArrayList;
import java.util.List;

import app.news.ErrorLogger;

public class NewsPagerAdapter extends FragmentStateAdapter {
    public final ArrayList<CategoryItem> items;
    /**
     * Indexed by page position; its length is fixed at the category count when the adapter is
     * built.
     */
    public NewsFragment[] pageFragments;
    public final View hostView;

	public NewsPagerAdapter(@NonNull FragmentManager fragmentManager, @NonNull Lifecycle lifecycle, ArrayList<CategoryItem> categoryItems, View introView) {
		super(fragmentManager, lifecycle);
        this.items = categoryItems;

		if(pageFragments == null) {
            pageFragments = new NewsFragment[items.size()];
			// Reuses fragments the manager still holds after recreation; a NewsFragment takes the
			// slot matching its position among the NewsFragments in the manager's list.
			List<Fragment> fragmentList = fragmentManager.getFragments();
            if(!fragmentList.isEmpty()) {
				int index = 0;
                for (Fragment fragment : fragmentList) {
                    if(fragment instanceof NewsFragment && index < pageFragments.length) {
                        // NewsFragments beyond the number of categories are not kept.
                        pageFragments[index] = (NewsFragment)fragment;
                        index++;
                    }
                }
            }
        }

        hostView = introView;
	}


	@NonNull
	@Override
	public Fragment createFragment(int position) {

        // Only an empty slot inside the array is filled, so a reused fragment is returned as it is
        // rather than replaced.
        if (pageFragments.length > position && pageFragments[position] == null)
            pageFragments[position] = NewsFragment.newInstance(position);

        return pageFragments[position];
	}

	@Override
	public int getItemCount() {
		return (items == null) ? 0 : items.size();
	}

    /**
     * A page whose fragment was never cached is skipped. Any exception, such as one from a
     * position outside the list, is logged rather than thrown.
     */
    public void setCategoryNews(int position, CHubClickListener listener) {
        try {
            if (pageFragments[position] != null) {
                if(pageFragments[position].isImportComplete) {
                    pageFragments[position].topScroll();
                }
                else {
                    pageFragments[position].setCategoryNewsLayout(items.get(position).getCategoryId(), hostView, listener);
                }
            }
        }
        catch (Exception ex) {
            ErrorLogger.printStackTrace(ex);
        }
    }
}
