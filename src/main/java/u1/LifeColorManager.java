/*
 * An adapter that uses ParallaxAdapter's Impl hooks to list quiz results. Each row shows a model's
 * title, a correct or wrong label from the data manager's answer record for the model's id, and
 * the model's explanation. The set of opened positions decides which explanations are visible, and
 * onClick toggles a position and then rebinds all rows.
 */
package u1;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lantatix.fineadscreensdk.model.BravolorModel;
import com.lantatix.util.RManager;

import java.util.ArrayList;
import java.util.HashSet;

import bravolor.BravolorDataManager;
import o2.ParallaxAdapter;

/**
 * The bravolor quiz results: each problem with a right or wrong mark; a tap opens its explanation.
 */
public class LifeColorManager extends ParallaxAdapter<LifeColorManager.ViewHolder> {
    private final Context context;
    private final ArrayList<BravolorModel> list;
    /**
     * Positions whose explanation is expanded; binding shows the explanation only for positions in
     * this set.
     */
    private final HashSet<Integer> opened = new HashSet<>();

    public LifeColorManager(Context context, ArrayList<BravolorModel> list) {
        this.context = context;
        this.list = list;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView title;
        final TextView mark;
        final TextView explain;

        ViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(RManager.getID(itemView.getContext(), "tv_common_result_item_title"));
            mark = itemView.findViewById(RManager.getID(itemView.getContext(), "tv_common_result_item_mark"));
            explain = itemView.findViewById(RManager.getID(itemView.getContext(), "tv_common_result_item_explain"));
        }
    }

    @Override
    public ViewHolder onCreateViewHolderImpl(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(RManager.getLayoutID(context, "fassdk_common_list_item_result"), parent, false));
    }

    @Override
    public void onBindViewHolderImpl(ViewHolder holder, int position) {
        BravolorModel model = list.get(position);
        holder.title.setText(model.getTitle());
        // Correctness is looked up by model id on every bind rather than read from the model.
        boolean correct = BravolorDataManager.getInstance(context).isCorrect(model.getId());
        holder.mark.setText(RManager.getText(context, correct ? "fassdk_common_correct_answer" : "fassdk_common_wrong_answer"));
        holder.explain.setText(model.getExplain());
        // Explanations are toggled between VISIBLE and GONE, so a closed one takes no space in its
        // row.
        holder.explain.setVisibility(opened.contains(position) ? View.VISIBLE : View.GONE);
    }

    @Override
    public int getItemCountImpl() {
        // A null list counts as empty.
        return list == null ? 0 : list.size();
    }

    public void onClick(int position) {
        // remove returns false when the position was not open, so one call toggles it: the first
        // tap on row 2 adds it and the next tap removes it.
        if (!opened.remove(position)) opened.add(position);
        refresh();
    }

    public ArrayList<BravolorModel> getList() {
        return list;
    }

    public void refresh() {
        // Every row is rebound, which reapplies the opened set to every explanation.
        notifyDataSetChanged();
    }
}
