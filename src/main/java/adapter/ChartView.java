/*
 * Feeds the photo editor's horizontal list of filters, built once from GPUImageFilterTools when
 * the adapter is made. Each row shows the filter name over the shared sample image. The selected
 * row is marked, and its strength bar is shown only when indicatorVisible is on and the filter can
 * be adjusted. Taps change selected and indicatorVisible inside the adapter and report to the
 * listener. setFilter and setIsIndicatorVisible may run off the main thread, so they redraw
 * through refresh.
 */
package adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lantatix.fineadscreensdk.activity.view.IndicatorSeekBar;
import com.lantatix.fineadscreensdk.util.GPUImageFilterTools;
import com.lantatix.fineadscreensdk.util.ResourceLoader;

import java.util.List;

/**
 * The photo editor's effects row: one item per filter (GPUImageFilterTools) over the sample
 * image. A tap selects a filter; a tap on the selected one shows its strength bar (0..100) when the
 * filter can be adjusted.
 */
public class ChartView extends RecyclerView.Adapter<ChartView.IndicatorViewHolder> {

    /**
     * Callbacks to the editor for a newly tapped filter, a strength change on the bar, and every
     * tap, in that order.
     */
    public interface EffectsListener {
        void onItemClick(int position, int imageIdx, GPUImageFilterTools.FilterData filterData, boolean showFilterName);

        void onProgressChanged(int progress);

        void onViewAnimationUpdate(int position);
    }

    private final Context context;
    private final ResourceLoader res;
    private final List<GPUImageFilterTools.FilterData> filters;
    private EffectsListener listener;
    private Bitmap sampleImage;
    /**
     * Index into filters of the selected effect. It starts at 0, so the first filter is selected
     * until a tap or setFilter changes it.
     */
    private int selected;
    /**
     * Whether the selected row's strength bar is shown. Adjustability is checked separately in
     * onBindViewHolder.
     */
    private boolean indicatorVisible;

    public ChartView(Context context) {
        this.context = context;
        this.res = ResourceLoader.createInstance(context);
        this.filters = GPUImageFilterTools.getFilterList(context);
    }

    public class IndicatorViewHolder extends RecyclerView.ViewHolder {
        public ImageView iv_list_item_effects;
        public TextView tv_list_item_effects;
        public IndicatorSeekBar isb_list_item_effects;

        public IndicatorViewHolder(View itemView) {
            super(itemView);
            iv_list_item_effects = itemView.findViewById(res.id.get("iv_list_item_effects"));
            tv_list_item_effects = itemView.findViewById(res.id.get("tv_list_item_effects"));
            isb_list_item_effects = itemView.findViewById(res.id.get("isb_list_item_effects"));
            // The bar runs 0..100 and starts at the middle. This happens only when a holder is
            // created, so a recycled row keeps its last mark.
            isb_list_item_effects.setMax(100);
            isb_list_item_effects.setSelectIdx(50);
            // The listener is read when the value changes, so a listener set after the rows exist
            // still gets the progress.
            isb_list_item_effects.setOnChangeMarkListener(value -> {
                if (listener != null) listener.onProgressChanged(value);
            });
        }

        /**
         * Reads the bar's real visibility, which can differ from indicatorVisible when the filter
         * cannot be adjusted.
         */
        public boolean isIndicatorVisible() {
            return isb_list_item_effects.getVisibility() == View.VISIBLE;
        }
    }

    public void setEffectsListener(EffectsListener listener) {
        this.listener = listener;
    }

    public void setSampleImage(Bitmap bitmap) {
        sampleImage = bitmap;
        notifyDataSetChanged();
    }

    /** Selects the filter of the same type; returns its position. */
    public int setFilter(GPUImageFilterTools.FilterData filterData) {
        // Matches by filter type rather than by object. If no type matches, selected keeps its
        // previous value, and that value is what gets returned.
        for (int i = 0; i < filters.size(); i++) {
            if (filters.get(i).getFilterType() == filterData.getFilterType()) {
                selected = i;
                break;
            }
        }
        refresh();
        return selected;
    }

    public void setIsIndicatorVisible(boolean visible) {
        indicatorVisible = visible;
        refresh();
    }

    /** The editor sets the filter from its loading task: the list is redrawn on the main thread. */
    private void refresh() {
        // notifyDataSetChanged must run on the main thread. From any other thread the call is
        // posted to the main looper, so the redraw happens later.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            notifyDataSetChanged();
        } else {
            new Handler(Looper.getMainLooper()).post(this::notifyDataSetChanged);
        }
    }

    @NonNull
    @Override
    public IndicatorViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(res.layout.get("fassdk_list_item_photo_edit_effects"), parent, false);
        return new IndicatorViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull IndicatorViewHolder holder, int position) {
        final GPUImageFilterTools.FilterData filterData = filters.get(position);
        holder.tv_list_item_effects.setText(filterData.getName());
        holder.iv_list_item_effects.setImageBitmap(sampleImage);
        holder.itemView.setSelected(position == selected);
        // Builds a filter for the type just to ask whether it has a strength to adjust. This only
        // decides whether the bar may be shown.
        boolean adjustable = new GPUImageFilterTools.FilterAdjuster(GPUImageFilterTools.createFilterForType(context, filterData.getFilterType())).canAdjust();
        holder.isb_list_item_effects.setVisibility(position == selected && indicatorVisible && adjustable ? View.VISIBLE : View.GONE);
        holder.itemView.setOnClickListener(v -> {
            // The position passed to bind can be stale after the data changes, so the current one
            // is read at tap time. NO_POSITION means the row is leaving the list.
            int pos = holder.getAdapterPosition();
            if (pos == RecyclerView.NO_POSITION) return;
            // A second tap on the selected filter only toggles its bar. A tap on another filter
            // selects it, hides the bar, and reports the choice with image index 0.
            if (pos == selected) {
                indicatorVisible = !indicatorVisible;
            } else {
                selected = pos;
                indicatorVisible = false;
                if (listener != null) listener.onItemClick(pos, 0, filters.get(pos), true);
            }
            if (listener != null) listener.onViewAnimationUpdate(pos);
            // A full redraw is needed so the row that was selected before also loses its mark and
            // bar.
            notifyDataSetChanged();
        });
    }

    @Override
    public int getItemCount() {
        return filters.size();
    }
}
