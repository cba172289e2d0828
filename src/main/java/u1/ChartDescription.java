/*
 * A RecyclerView adapter that shows one row per quiz model, with the model's title and the row's
 * image hidden. Each row view gets a new AnswerClickListener from the study activity when it is
 * created, so taps are handled there rather than in the adapter. getList and refresh let callers
 * change the backing list and redraw every row. The two lookup helpers fetch drawables and colours
 * by resource name.
 */
package u1;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.lantatix.fineadscreensdk.model.BravolorModel;
import com.lantatix.fineadscreensdk.screen.loader.bravolor.activity.BravolorStudyActivity;
import com.lantatix.util.RManager;

import java.util.ArrayList;

/**
 * The choices of a bravolor quiz problem; a tap goes to BravolorStudyActivity.AnswerClickListener.
 */
public class ChartDescription extends RecyclerView.Adapter<ChartDescription.ViewHolder> {
    private final Context context;
    private final ArrayList<BravolorModel> list;
    private boolean clickable = true;

    public ChartDescription(Context context, ArrayList<BravolorModel> list) {
        this.context = context;
        this.list = list;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final View rl_common_study_example;
        public final ImageView iv_common_study;
        public final TextView tv_common_study;

        public ViewHolder(View itemView) {
            super(itemView);
            // Views are found by resource name at runtime, so the inflated layout must define
            // these names.
            rl_common_study_example = itemView.findViewById(RManager.getID(itemView.getContext(), "rl_common_study_example"));
            iv_common_study = itemView.findViewById(RManager.getID(itemView.getContext(), "iv_common_study"));
            tv_common_study = itemView.findViewById(RManager.getID(itemView.getContext(), "tv_common_study"));
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(RManager.getLayoutID(context, "fassdk_common_list_item_study"), parent, false);
        // The listener is attached when the view is created rather than when it is bound, so a
        // recycled row keeps the same listener instance across positions.
        view.setOnClickListener(new BravolorStudyActivity.AnswerClickListener());
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.tv_common_study.setText(list.get(position).getTitle());
        // INVISIBLE rather than GONE, so the hidden image still takes up its space in the row.
        holder.iv_common_study.setVisibility(View.INVISIBLE);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public boolean isClickable() {
        return clickable;
    }

    public void setClickable(boolean clickable) {
        this.clickable = clickable;
    }

    /**
     * Returns the adapter's own list rather than a copy, and changes made through it appear after
     * refresh.
     */
    public ArrayList<BravolorModel> getList() {
        return list;
    }

    public void refresh() {
        // Rebinds every row, because the adapter does not track which items changed.
        notifyDataSetChanged();
    }

    /**
     * The resource id is resolved from its name and type before ContextCompat loads it.
     */
    public Drawable getDrawarble(String name) {
        return ContextCompat.getDrawable(context, RManager.getDrawableID(context, name));
    }

    public int getColor(String name) {
        return ContextCompat.getColor(context, RManager.getColorID(context, name));
    }
}
