/*
 * Makes the RecyclerView animator refuse to reuse a changed IndicatorViewHolder while its
 * indicator is visible, so a separate holder animates the change; other holders follow
 * DefaultItemAnimator.
 */
package ui.adlock;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;

import adapter.ChartView.IndicatorViewHolder;

public class IndicatorItemAnimator extends DefaultItemAnimator {
    @Override
    public boolean canReuseUpdatedViewHolder(@NonNull RecyclerView.ViewHolder viewHolder) {
        if( viewHolder instanceof IndicatorViewHolder) {
            return !((IndicatorViewHolder)viewHolder).isIndicatorVisible();
        }else{
            return super.canReuseUpdatedViewHolder(viewHolder);
        }
    }
}
