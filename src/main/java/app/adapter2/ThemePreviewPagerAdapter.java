package app.adapter2;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import com.lantatix.fineadscreensdk.data.ThemePreviewData;

import app.todo.ui.TodoPageFragment;
import app.todo.listener.FragmentEventListener;

public class ThemePreviewPagerAdapter extends FragmentStateAdapter {

    private final FragmentEventListener  eventListener;
    /**
     * Null when the three-argument constructor is used; pages are then created without preview
     * data.
     */
    private ThemePreviewData themePreviewData;

    public ThemePreviewPagerAdapter(@NonNull FragmentManager fragmentManager, @NonNull Lifecycle lifecycle, FragmentEventListener eventListener) {
        super(fragmentManager, lifecycle);
        this.eventListener = eventListener;
    }

    public ThemePreviewPagerAdapter(@NonNull FragmentManager fragmentManager, @NonNull Lifecycle lifecycle, FragmentEventListener eventListener, ThemePreviewData themePreviewData) {
        super(fragmentManager, lifecycle);
        this.eventListener = eventListener;
        this.themePreviewData = themePreviewData;
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {
        // Called for each page the base adapter has to create, so the listener and preview data
        // are set on every new fragment here.
        TodoPageFragment todoPageFragment = TodoPageFragment.newInstance(position);

        // EventListener 정의
        todoPageFragment.setOnFragmentEventListener(eventListener);

        if(themePreviewData != null){
            // ThemePreviewData 세팅
            todoPageFragment.setThemePreviewData(themePreviewData);
        }
        return todoPageFragment;
    }

    @Override
    public int getItemCount() {
        // The page count is constant, so positions run from 0 to 14.
        return 15;
    }

    @Override
    public void registerAdapterDataObserver(@NonNull RecyclerView.AdapterDataObserver observer) {
        // Only delegates to the base class, so observers behave as in FragmentStateAdapter.
        super.registerAdapterDataObserver(observer);
    }
}
