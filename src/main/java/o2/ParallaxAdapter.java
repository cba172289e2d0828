/*
 * Wraps a subclass's rows behind an optional header in row 0. Row positions are shifted by one
 * whenever a header is set, both in the item count and when binding. setParallaxHeader stores the
 * header and adds a scroll listener to the list. That listener moves the header by half the scroll
 * offset and reports progress to the registered OnParallaxScrollListener. Clicks are wired at bind
 * time and report the subclass's own position.
 */
package o2;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A list whose first row is a header that scrolls at half speed; the listener hears how far it
 * has gone (0 to 1). Subclasses give the rows after the header.
 */
public abstract class ParallaxAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Every non-header row is typed 0 by getItemViewType, so onCreateViewHolderImpl always
     * receives 0.
     */
    private static final int TYPE_HEADER = -1;
    private View header;
    private OnItemClickListener clickListener;
    private OnParallaxScrollListener scrollListener;

    public interface OnItemClickListener {
        void onClick(View v, int position);
    }

    public interface OnParallaxScrollListener {
        void onParallaxScroll(float percentage, float offset, View parallax);
    }

    public abstract VH onCreateViewHolderImpl(ViewGroup parent, int viewType);

    public abstract void onBindViewHolderImpl(VH holder, int position);

    public abstract int getItemCountImpl();

    public void setParallaxHeader(View header, RecyclerView view) {
        this.header = header;
        view.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                // The listener stays attached even if the header is later null; then it does
                // nothing.
                if (ParallaxAdapter.this.header == null) return;
                float offset = recyclerView.computeVerticalScrollOffset();
                // Moving the header down by half of what has scrolled makes it appear to scroll at
                // half speed.
                ParallaxAdapter.this.header.setTranslationY(offset / 2);
                if (scrollListener != null) {
                    // At least 1, so the division is safe before the header has been laid out with
                    // a real height.
                    float height = Math.max(1, ParallaxAdapter.this.header.getHeight());
                    // For example, with a 400 px header, an offset of 100 gives 0.25, and an
                    // offset of 600 is capped at 1.
                    scrollListener.onParallaxScroll(Math.min(1, offset / height), offset, ParallaxAdapter.this.header);
                }
            }
        });
    }

    public void setOnClickEvent(OnItemClickListener listener) {
        this.clickListener = listener;
    }

    public void setOnParallaxScroll(OnParallaxScrollListener listener) {
        this.scrollListener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        return header != null && position == 0 ? TYPE_HEADER : 0;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_HEADER) {
            // A view can have only one parent, so the header is detached from any earlier holder's
            // parent before it is reused.
            if (header.getParent() != null) ((ViewGroup) header.getParent()).removeView(header);
            return new RecyclerView.ViewHolder(header) {
            };
        }
        return onCreateViewHolderImpl(parent, viewType);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == TYPE_HEADER) return;
        // With a header, list position 3 becomes the subclass's item 2.
        final int itemPosition = header != null ? position - 1 : position;
        onBindViewHolderImpl((VH) holder, itemPosition);
        // Header rows return early, so only subclass rows get this click handler.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at click time, so a later setOnClickEvent call also applies
                // to rows that are already bound.
                if (clickListener != null) clickListener.onClick(v, itemPosition);
            }
        });
    }

    @Override
    public int getItemCount() {
        // One extra row is counted for the header when it is set.
        return getItemCountImpl() + (header != null ? 1 : 0);
    }
}
