package app.chub.adapter;

import com.lantatix.finead.FineADListener;
import com.lantatix.finead.data.FineADError;
import com.lantatix.finead.view.FineADView;

import model.NewsItem;

/**
 * Banner callbacks for one list row: the item is kept for removal on failure and for the loaded
 * flag, and the position is used for the height sync.
 */
public class BannerAdListener extends FineADListener.SimpleFineADListener {
    public final ChubListAdapter adapter;
    public final int position;
    public final ChubListAdapter.AdHolder holder;
    public final NewsItem item;

    public BannerAdListener(ChubListAdapter adapter, int position, ChubListAdapter.AdHolder holder, NewsItem item) {
        this.adapter = adapter;
        this.position = position;
        this.holder = holder;
        this.item = item;
    }

    @Override
    public void onADFailed(FineADError fineADError) {
        // Removes by object rather than by position, so it still finds the right row after the
        // list has shifted.
        adapter.removeItem(item);
    }

    @Override
    public void onADLoaded(FineADView fineADView) {
        // Marks the stored item itself, so the flag lands on the right row even if items were
        // removed before the ad loaded.
        item.setAdLoaded(true);
        fineADView.getViewTreeObserver().addOnGlobalLayoutListener(new AdHeightListener(this, fineADView));
    }
}
