/*
 * Provides the rows of a spinner for the photo editor. The list can hold any element type: font
 * entries are shown by their name in their own typeface, and anything else is shown as its
 * String.valueOf text. The closed spinner and its drop-down share one row layout through bind.
 * Only the drop-down shows a check mark, on the row whose index matches selectedPosition, and only
 * while displayCheck is on.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lantatix.fineadscreensdk.data.FineFont;
import com.lantatix.fineadscreensdk.util.ResourceLoader;

import java.util.ArrayList;

/**
 * Spinner adapter of the photo editor (fonts, GIF repeat counts): a list of FineFont (shown by
 * name) or strings; the drop-down marks the selected entry when display check is on.
 */
public class ChartDescription extends BaseAdapter {
    private final Context context;
    private final ResourceLoader res;
    private ArrayList<?> spinnerList;
    /**
     * -1 matches no row index, so no check mark is shown until a position is set.
     */
    private int selectedPosition = -1;
    private boolean displayCheck = true;

    public ChartDescription(Context context) {
        this.context = context;
        this.res = ResourceLoader.createInstance(context);
    }

    /**
     * Does not call notifyDataSetChanged, so the caller must refresh the spinner after swapping
     * the list.
     */
    public void setSpinnerList(ArrayList<?> list) {
        spinnerList = list;
    }

    public ArrayList<?> getSpinnerList() {
        return spinnerList;
    }

    /**
     * Redraws the rows at once so the check mark moves to the new row.
     */
    public void setSelectedPosition(int position) {
        selectedPosition = position;
        notifyDataSetChanged();
    }

    public void setDisplayCheck(boolean displayCheck) {
        this.displayCheck = displayCheck;
    }

    @Override
    public int getCount() {
        // With no list set, the spinner has no rows. getItem is only reached for the rows counted
        // here.
        return spinnerList == null ? 0 : spinnerList.size();
    }

    @Override
    public Object getItem(int position) {
        return spinnerList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return bind(position, convertView, parent, false);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return bind(position, convertView, parent, true);
    }

    private View bind(int position, View convertView, ViewGroup parent, boolean dropDown) {
        // Reuses the recycled row when the spinner passes one in, and inflates the row layout only
        // otherwise.
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(res.layout.get("fassdk_list_item_photo_edit_spinner"), parent, false);
        Object item = getItem(position);
        TextView text = view.findViewById(res.id.get("tv_spinner_item"));
        text.setText(item instanceof FineFont ? ((FineFont) item).name : String.valueOf(item));
        if (item instanceof FineFont) {
            text.setTypeface(((FineFont) item).getTypeface());
        }
        ImageView check = view.findViewById(res.id.get("iv_spinner_check"));
        // The closed spinner passes dropDown false, so the mark can only appear in the open list.
        // For example, with selectedPosition 2, only the third drop-down row shows it.
        check.setVisibility(dropDown && displayCheck && position == selectedPosition ? View.VISIBLE : View.GONE);
        return view;
    }
}
