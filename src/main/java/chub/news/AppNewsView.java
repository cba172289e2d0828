/*
 * Displays a horizontal list of app ads, each with a rounded icon and a title, plus a more button
 * that opens the recommended-apps screen. Every constructor calls initView, which builds the
 * layout once. Later, setData stores the ad list and installs a fresh adapter. That adapter reads
 * the outer apps field at bind and click time and holds no copy of its own. A touch listener
 * settles whether a drag belongs to the list or the parent, and tapping an item opens its landing
 * URL.
 */
package chub.news;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lantatix.util.GraphicsUtil;
import com.lantatix.finechubsdk.R;
import com.lantatix.finechubsdk.activity.RecommendAppActivity;

import app.chub.adapter.InflatingAdapter;

import model.AppAd;

import java.util.ArrayList;

import app.news.ErrorLogger;
import app.news.ImageLoadCallback;
import app.news.ImageLoader;
import app.news.LandingUrlUtil;

import me.everything.android.ui.overscroll.OverScrollDecoratorHelper;

public class AppNewsView extends FrameLayout {
    public RecyclerView newsList;
    public ArrayList<AppAd> apps;
    /**
     * Touch start coordinates are saved on ACTION_DOWN and read back on each later ACTION_MOVE.
     */
    public float touchStartX;
    public float touchStartY;

    public AppNewsView(@NonNull Context context) {
        super(context);
        initView();
    }

    public AppNewsView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public AppNewsView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void onMoreClicked(View v) {
        RecommendAppActivity.startActivity(getContext());
    }

    public final void initView() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View layout = inflater.inflate(R.layout.chub_list_row_content_app, (ViewGroup) getParent(), false);
        // The row is inflated unattached and then added with full width and wrapped height.
        this.addView(layout, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Lookups on this view find the row's children because the layout was added just above.
        TextView moreBtn = findViewById(R.id.tv_btn_more);
        moreBtn.setVisibility(VISIBLE);
        moreBtn.setOnClickListener(this::onMoreClicked);
        newsList = findViewById(R.id.rv_app_news);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        newsList.setLayoutManager(mLayoutManager);

        // Keeps horizontal swipes inside the list and hands mostly vertical drags back to the parent
        newsList.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
                switch (e.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // Every gesture starts by keeping the parent from intercepting, so
                        // horizontal swipes stay in the list.
                        rv.getParent().requestDisallowInterceptTouchEvent(true);
                        touchStartX = e.getX();
                        touchStartY = e.getY();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        float dx = touchStartX - e.getX();
                        float dy = touchStartY - e.getY();

                        // Distances are in pixels. With dx=10 and dy=40 the parent may take the
                        // drag back. With dx=20 and dy=40 it stays with the list.
                        if (Math.abs(dy) > 30 && Math.abs(dx) < 15) {
                            rv.getParent().requestDisallowInterceptTouchEvent(false);
                        }
                        break;
                }
                // Returning false never claims the events, so the list scrolls as usual.
                return false;
            }

            @Override
            public void onTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
            }

            @Override
            public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
            }
        });
        OverScrollDecoratorHelper.setUpOverScroll(newsList, OverScrollDecoratorHelper.ORIENTATION_HORIZONTAL);
    }

    public void setData(ArrayList<AppAd> apps) {
        this.apps = apps;
        // A new adapter is installed only when both the list view and the data are non-null.
        if (newsList != null && apps != null) {
            AppNewsAdapter adapter = new AppNewsAdapter(getContext());
            newsList.setAdapter(adapter);
        }
    }


    public class AppNewsAdapter extends InflatingAdapter {

        public AppNewsAdapter(Context context) {
            super(context);
        }

        @Override
        public int getItemCount() {
            // A null list counts as empty.
            return apps == null ? 0 : apps.size();
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            super.onBindViewHolder(holder, position);
            AppAd app = apps.get(position);
            AppNewsViewHolder h = (AppNewsViewHolder) holder;
            if (app != null) {
                String imgUrl = app.getIconImage();
                String title = app.getAppName();
                // When the app name is empty, the ad title is shown instead.
                if (TextUtils.isEmpty(title)) {
                    title = app.getAdTitle();
                }

                try{
                    // The scale type is reset on each bind because the error paths switch it to
                    // CENTER and holders are recycled.
                    h.iconView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    // An empty URL is swapped for a fixed non-empty string before the load call.
                    ImageLoader.getPicasso(context).load(TextUtils.isEmpty(imgUrl) ? "image" : imgUrl)
                            .into(h.iconView, new ImageLoadCallback() {
                        @Override
                        public void onSuccess() {
                            // On success the loaded bitmap is rewrapped with 5dp rounded,
                            // anti-aliased corners.
                            Bitmap mBitmap = ((BitmapDrawable) h.iconView.getDrawable()).getBitmap();
                            RoundedBitmapDrawable bitmapDrawable = RoundedBitmapDrawableFactory.create(context.getResources(), mBitmap);
                            bitmapDrawable.setCornerRadius(GraphicsUtil.dpToPixel(context, 5.0));
                            bitmapDrawable.setAntiAlias(true);
                            h.iconView.setImageDrawable(bitmapDrawable);
                        }

                        @Override
                        public void onError(Exception e) {
                            ErrorLogger.printStackTrace(e);
                            // On failure the default image is shown centred and uncropped.
                            h.iconView.setImageResource(R.drawable.chub_card_defualt_img);
                            h.iconView.setScaleType(ImageView.ScaleType.CENTER);
                        }

                        @Override
                        public void onError() {
                            h.iconView.setImageResource(R.drawable.chub_card_defualt_img);
                            h.iconView.setScaleType(ImageView.ScaleType.CENTER);
                        }
                    });

                }catch (Exception e){
                    ErrorLogger.printStackTrace(e);
                }

                // The title is set outside the try, so it appears even if starting the image load
                // throws.
                h.titleView.setText(title);
            }
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View v = inflater.inflate(R.layout.chub_layout_cpi_ad_item, parent, false);
            return new AppNewsViewHolder(v);
        }

        public class AppNewsViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

            public final ImageView iconView;
            public final TextView titleView;

            public AppNewsViewHolder(@NonNull View itemView) {
                super(itemView);
                itemView.setOnClickListener(this);
                iconView = itemView.findViewById(R.id.chub_layout_cpiad_item_icon_iv);
                titleView = itemView.findViewById(R.id.chub_layout_cpiad_item_title_tv);
            }

            @Override
            public void onClick(View v) {
                int pos = getBindingAdapterPosition();
                // Reads apps at click time. A position of NO_POSITION (-1) or a null entry is
                // ignored.
                if (pos == RecyclerView.NO_POSITION || apps.get(pos) == null) {
                    return;
                }
                String url = apps.get(pos).getAdLinkUrl();
                // Only a non-empty link URL opens a landing page. Otherwise the tap does nothing.
                if (!TextUtils.isEmpty(url)) {
                    LandingUrlUtil.goLandingURL(context, url);
                }
            }
        }
    }
}
