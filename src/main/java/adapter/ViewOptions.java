/*
 * Lists the study mode names as plain text rows. A tap reports its row index to the listener while
 * clickable is on.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lantatix.util.RManager;

import java.util.ArrayList;

/**
 * The study modes of StudyTypeFragment, one row each.
 */
public class ViewOptions extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Context context;
    private final ArrayList<String> list;
    private ItemClickListener listener;
    /**
     * Checked at tap time, so turning it off also silences rows that are already bound.
     */
    private boolean clickable = true;

    public interface ItemClickListener {
        void onClickItem(int position);
    }

    public ViewOptions(Context context, ArrayList<String> list) {
        this.context = context;
        this.list = list;
    }

    public void setListener(ItemClickListener listener) {
        this.listener = listener;
    }

    public boolean isClickable() {
        return clickable;
    }

    public void setClickable(boolean clickable) {
        this.clickable = clickable;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The inflated root is used directly as the TextView, so the layout's root must be a
        // TextView.
        View view = LayoutInflater.from(context).inflate(RManager.getLayoutID(context, "fassdk_common_list_item_study_type"), parent, false);
        // RecyclerView.ViewHolder is abstract, so an empty anonymous subclass wraps the row.
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, int position) {
        ((TextView) holder.itemView).setText(list.get(position));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the holder's current position at tap time rather than the bound one, so
                // the reported index follows later inserts or moves.
                if (clickable && listener != null) listener.onClickItem(holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }
}
