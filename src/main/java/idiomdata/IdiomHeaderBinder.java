/*
 * Fills two horizontal RecyclerViews with one cell per character: the top one from the idiom and
 * the second from its reading. setHeader binds both rows, then hides the top row when headerMode
 * is 1. bind strips spaces and attaches a CharAdapter that colours each cell like the explain
 * TextView.
 */
package idiomdata;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lantatix.fineadscreensdk.model.IdiomModel;
import com.lantatix.util.RManager;

/**
 * The idiom header: one cell per character of the idiom in the top row and of its reading in the
 * second row.
 */
public class IdiomHeaderBinder {

    public static void setHeader(Context context, IdiomModel model, RecyclerView top, RecyclerView second, TextView explain) {
        // -1 is simply a mode other than 1, so both rows stay visible.
        setHeader(context, model, top, second, explain, -1);
    }

    /** headerMode 1 shows only the reading row. */
    public static void setHeader(Context context, IdiomModel model, RecyclerView top, RecyclerView second, TextView explain, int headerMode) {
        // A null model leaves both rows untouched.
        if (model == null) return;
        bind(context, top, model.getIdiom(), explain);
        bind(context, second, model.getSound(), explain);
        // The top row is still bound before it is hidden.
        if (headerMode == 1) top.setVisibility(View.GONE);
    }

    // The cells take the explain text's colours, which follow the page (none given: the default).
    private static void bind(Context context, RecyclerView list, String text, TextView explain) {
        if (list == null) return;
        list.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        // Spaces get no cell: a reading "a b" gives two cells, and a null text gives none.
        list.setAdapter(new CharAdapter(context, text == null ? "" : text.replace(" ", ""), explain));
    }

    static class CharAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final Context context;
        private final String text;
        private final TextView explain;

        CharAdapter(Context context, String text, TextView explain) {
            this.context = context;
            this.text = text;
            this.explain = explain;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Inflated with no parent, so the root's layout_width and layout_height are not
            // applied.
            View view = View.inflate(context, RManager.getLayoutID(context, "fassdk_idiom_list_item_header"), null);
            return new RecyclerView.ViewHolder(view) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            ((TextView) holder.itemView).setText(String.valueOf(text.charAt(position)));
            // The item root must itself be a TextView for these casts. The explain view's colours
            // are read on each bind, so a row bound later takes its colours at that time.
            if (explain != null) ((TextView) holder.itemView).setTextColor(explain.getTextColors());
        }

        @Override
        public int getItemCount() {
            // One cell per Java char of the stripped text.
            return text.length();
        }
    }
}
