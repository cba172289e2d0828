package app.adapter2;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lantatix.fineadscreensdk.util.ResourceLoader;

import java.util.ArrayList;

import app.todo.listener.TodoListEventListener;

/**
 * 할일 메인 - 최근 검색어 Adapter
 */
public class RecentSearchAdapter  extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Context context;
    private TodoListEventListener todoListEventListener;
    private ArrayList<String> items;
    /**
     * Resolves layouts and views by resource name. Its id map is also used in onClick to tell the
     * delete icon from the rest of the row.
     */
    private final ResourceLoader resourceLoader;

    public RecentSearchAdapter(Context context){
        this.context = context;
        this.resourceLoader = ResourceLoader.createInstance(context);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = resourceLoader.inflateLayout(context,"fassdk_todo_list_row_resent_search",parent,false);
        return new SearchItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        SearchItemViewHolder searchItemViewHolder = (SearchItemViewHolder) holder;
        String item = getItem(position);
        // Null or empty words are not written to the view.
        if(!TextUtils.isEmpty(item)) {
            searchItemViewHolder.searchWordView.setText(item);
        }
    }

    /**
     * Returns null instead of throwing when the list is unset or the position is outside 0 to
     * size-1, e.g. -1.
     */
    public String getItem(int position){
        if(items != null && position >= 0 && position < items.size()){
            return items.get(position);
        }
        return null;
    }

    @Override
    public int getItemCount() {
        return (items == null) ? 0 : items.size();
    }

    public class SearchItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView searchWordView;
        public ImageView deleteButton;

        public SearchItemViewHolder(@NonNull View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);

            searchWordView = (TextView)resourceLoader.findViewById(itemView,"tv_search_word");
            deleteButton = (ImageView)resourceLoader.findViewById(itemView,"iv_delete_btn");
            deleteButton.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // The row and the icon share this handler. The position is read at tap time, so it
            // reflects earlier inserts or removals. It is passed on unchecked, so it can be
            // RecyclerView.NO_POSITION.
            int position = getBindingAdapterPosition();
            if(view.getId() == resourceLoader.id.get("iv_delete_btn")){
                if(todoListEventListener != null) { todoListEventListener.onItemDelete(position);}
            } else {
                if(todoListEventListener != null) { todoListEventListener.onItemClick(position); }
            }
        }
    }

    /**
     * 온클릭 리스너
     */
    public void setOnTodoListEventListener (TodoListEventListener eventListener){
        this.todoListEventListener = eventListener;
    }

    public void setListData(ArrayList<String> arrayList) {
        // The words are copied rather than the caller's list being kept, so later changes to
        // arrayList do not reach the adapter. Null just empties it.
        if (items == null) { items = new ArrayList<>(); }
        items.clear();
        if (arrayList != null) { items.addAll(arrayList); }
        notifyDataSetChanged();
    }

}
