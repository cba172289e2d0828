/*
 * Supplies rows of text to an AdapterView from a list of CharSequence, inflating a row layout once
 * and reusing it through a holder kept in the view's tag. An optional text size set with
 * setTextSize is applied in sp to every bound row, and setList swaps the list without notifying
 * observers.
 */
package app.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lantatix.fineadscreensdk.R;
import com.lantatix.fineadscreensdk.util.ResourceLoader;
import com.lantatix.util.GraphicsUtil;

import java.util.List;

public class TextRollingAdapter extends BaseAdapter {
    public ResourceLoader resourceLoader;
    public Context context;
    public List<CharSequence> items;
    /**
     * Size in sp for row text; 0 keeps the size given by the layout.
     */
    public int textSize;

    public TextRollingAdapter(Context context, List<CharSequence> items) {
        this.items = items;
        this.resourceLoader = ResourceLoader.createInstance(context);
        this.context = context;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public CharSequence getItem(int position) {
        // An out-of-range position or a null list throws here and is caught, so callers get null
        // instead.
        try {
            return items.get(position);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        // Row ids are just positions, so they change whenever the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        try {
            TextViewHolder holder = null;
            if (convertView == null) {
                LayoutInflater inflater = LayoutInflater.from(context);
                convertView = inflater.inflate(R.layout.fassdk_optimizer_list_item_text_rolling, parent, false);
                if (convertView != null) {
                    holder = new TextViewHolder(convertView);
                    convertView.setTag(holder);
                }
            } else {
                // Recycled views carry the holder that was set when they were inflated.
                holder = (TextViewHolder) convertView.getTag();
            }

            if (holder != null) {
                CharSequence item = getItem(position);
                // Empty or null items skip binding, so a recycled row keeps the text of whatever
                // item it showed before.
                if (!TextUtils.isEmpty(item)) {
                    holder.textView.setText(item);
                    if (textSize != 0) {
                        holder.textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return convertView;
    }

    public void setList(List<CharSequence> items) {
        this.items = items;
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    public class TextViewHolder {
        public TextView textView;

        public TextViewHolder(View view) {
            if (view != null) {
                GraphicsUtil.setTypepace(view);
                // The id is looked up by name through resourceLoader instead of through R.id.
                this.textView = (TextView) view.findViewById(resourceLoader.id.get("tv_list_item_text_rolling"));
            }
        }
    }
}
