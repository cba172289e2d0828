/*
 * Lists every idiom in a RecyclerView, in IdiomDataManager's position order, and scrolls to the
 * index the caller passed. A row tap opens IdiomDetailsActivity at that row's position, so both
 * screens index the list the same way.
 */
package com.lantatix.fineadscreensdk.screen.loader.idiom.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lantatix.fineadscreensdk.common.activity.CommonMainActivity;
import com.lantatix.fineadscreensdk.model.IdiomModel;
import com.lantatix.util.RManager;

import idiom.IdiomDataManager;

/**
 * The idiom main screen: the idioms in the order of the list, at the one the page showed; a tap
 * opens its details.
 */
public class IdiomMainActivity extends CommonMainActivity {
    public RecyclerView listView;

    /**
     * Returns an explicit intent; list_index is the position the list scrolls to when the screen
     * opens.
     */
    public static Intent getIntent(Context context, int listIndex, String from, boolean isFromScreen) {
        return new Intent(context, IdiomMainActivity.class).putExtra("list_index", listIndex)
                .putExtra("from", from).putExtra("is_from_screen", isFromScreen);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(RManager.getLayoutID(this, "fassdk_idiom_activity_main"));
        final IdiomDataManager dataManager = IdiomDataManager.getInstance(this);
        // The count is read once and captured by the adapter, so the list length does not follow
        // later changes in the data manager.
        final int size = dataManager.getListSize();
        listView = findViewById(RManager.getID(this, "rv_idiom_main"));
        listView.setLayoutManager(new LinearLayoutManager(this));
        listView.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                // ViewHolder is abstract, hence the empty anonymous subclass; the item layout's
                // root must be a TextView because onBindViewHolder casts itemView to one.
                return new RecyclerView.ViewHolder(LayoutInflater.from(IdiomMainActivity.this)
                        .inflate(RManager.getLayoutID(IdiomMainActivity.this, "fassdk_idiom_list_item_main"), parent, false)) {
                };
            }

            @Override
            public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, int position) {
                // A position maps first to an id and then the id to the model, so the row order is
                // the data manager's position order.
                IdiomModel model = dataManager.getData(dataManager.getIdFromPosition(position));
                ((TextView) holder.itemView).setText(model.getIdiom() + "  " + model.getSound());
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // getAdapterPosition is read at tap time so a recycled holder opens its
                        // current row; it can be RecyclerView.NO_POSITION (-1), which moveItem
                        // drops.
                        startActivity(IdiomDetailsActivity.getIntent(IdiomMainActivity.this, holder.getAdapterPosition()));
                    }
                });
            }

            @Override
            public int getItemCount() {
                return size;
            }
        });
        // Defaults to the top row when the intent carries no list_index.
        listView.scrollToPosition(getIntent().getIntExtra("list_index", 0));
    }
}
