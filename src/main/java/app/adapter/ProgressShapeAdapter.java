/*
 * Shows a selectable list of progress shapes in a RecyclerView, each row with a preview image
 * loaded by resource name, a name and a radio icon. The selected row index is kept in
 * selectedPosition, which doubles as the progress shape mode read and written by
 * getProgressShapeMode and setProgressShapeMode. Tapping a row calls selectItem, which moves the
 * index and asks RecyclerView to rebind the old and new rows so onBindViewHolder redraws their
 * checked and unchecked icons.
 */
package app.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.lantatix.fineadscreensdk.R;
import com.lantatix.fineadscreensdk.screen.loader.optimizer.data.ProgressShapeData;
import com.lantatix.fineadscreensdk.util.ResourceLoader;
import com.lantatix.util.GraphicsUtil;

import java.util.List;

public class ProgressShapeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public ResourceLoader resourceLoader;
    public Context context;
    public List<ProgressShapeData> shapes;
    /**
     * Index into shapes of the checked row; 0 means the first shape starts checked.
     */
    public int selectedPosition = 0;

    public ProgressShapeAdapter(Context context, List<ProgressShapeData> shapes) {
        this.context = context;
        this.resourceLoader = ResourceLoader.createInstance(context);
        this.shapes = shapes;
    }

    /**
     * Rebinds both the previously and the newly selected rows, e.g. moving from 0 to 2 redraws
     * rows 0 and 2; choosing the row already selected notifies it twice with no visible change.
     */
    public final void selectItem(int position) {
        int old = this.selectedPosition;
        this.selectedPosition = position;
        notifyItemChanged(old);
        notifyItemChanged(selectedPosition);
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows rather than failing.
        return shapes == null ? 0 : shapes.size();
    }

    public int getProgressShapeMode() {
        return selectedPosition;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        ProgressShapeData data = shapes.get(position);
        ShapeViewHolder viewHolder = (ShapeViewHolder) holder;
        // A null entry leaves the recycled row's views and click listener as they were.
        if (data != null) {
            boolean checked = (selectedPosition == position);
            viewHolder.iv_list_item_optimizer_shape.setImageDrawable(resourceLoader.getDrawable(data.previewResName));
            // The radio icon reflects whether this row is the selected one, and it is tinted with
            // the theme color whichever state it shows.
            viewHolder.iv_list_item_optimizer_shape_checked.setImageDrawable(ContextCompat.getDrawable(context, checked ? R.drawable.fassdk_radio_checked : R.drawable.fassdk_radio_unchecked));
            viewHolder.iv_list_item_optimizer_shape_checked.setColorFilter(ContextCompat.getColor(context, R.color.apps_theme_color));
            viewHolder.tv_list_item_optimizer_shape.setText(data.shapeName);

            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    selectItem(position);
                }
            });
        }
    }

    /**
     * Only stores the index; rows already on screen keep their old icons until they are rebound,
     * so a caller wanting an immediate redraw must notify the adapter itself.
     */
    public void setProgressShapeMode(int progressShapeMode) {
        this.selectedPosition = progressShapeMode;
    }

    @NonNull
    @Override
    public ShapeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.fassdk_optimizer_list_item_shape, parent, false);
        return new ShapeViewHolder(view);
    }

    public class ShapeViewHolder extends RecyclerView.ViewHolder {
        public ImageView iv_list_item_optimizer_shape;
        public ImageView iv_list_item_optimizer_shape_checked;
        public TextView tv_list_item_optimizer_shape;

        @SuppressLint("CutPasteId")
        public ShapeViewHolder(@NonNull View itemView) {
            super(itemView);
            GraphicsUtil.setTypepace(itemView);
            iv_list_item_optimizer_shape = itemView.findViewById(R.id.iv_list_item_optimizer_shape);
            iv_list_item_optimizer_shape_checked = itemView.findViewById(R.id.iv_list_item_optimizer_shape_checked);
            tv_list_item_optimizer_shape = itemView.findViewById(R.id.tv_list_item_optimizer_shape);
        }
    }
}
