/*
 * Binds the news list of a VideoItem into two kinds of row. An item whose contents type is
 * "weather" gets a weather-news row showing a relative publish time in caller-chosen text colors,
 * and every other item gets a video row. Holder creation and binding both branch on
 * getItemViewType, which keeps the casts in onBindViewHolder matched to the holder class built for
 * that type. Each holder handles its own taps: a playable video (a video item with layout type 2)
 * opens CHubVideoActivity with a JSON list led by the tapped item, and anything else opens
 * CHubWebViewActivity on the item's news URL.
 */
package app.chub.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lantatix.finechubsdk.R;
import com.lantatix.finechubsdk.activity.CHubVideoActivity;
import com.lantatix.finechubsdk.activity.CHubWebViewActivity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import model.NewsItem;
import model.VideoItem;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import app.news.ErrorLogger;
import app.news.ImageLoader;
import com.lantatix.fineadscreensdk.util.FirebaseAnalyticsHelper;
import app.ui2.ViewUtil;
import config.AppInitializer;

public class VideoNewsAdapter extends InflatingAdapter {
    /**
     * Taken straight from the VideoItem and may be null, which getItemCount reports as zero items.
     * The click handlers index into this same list by adapter position.
     */
    public final ArrayList<NewsItem> items;

    /**
     * Text colors read only by WeatherViewHolder when it is created, so changing them later
     * affects new holders only. Video rows keep the colors from their layout. The short
     * constructor sets all three to white.
     */
    public int titleColor;
    public int subColor;
    public int dividerColor;

    public VideoNewsAdapter(Context context, VideoItem data) {
        super(context);
        titleColor = Color.WHITE;
        subColor = Color.WHITE;
        dividerColor = Color.WHITE;

        items = data.getVideoArray();
    }

    public VideoNewsAdapter(Context context, VideoItem data, int titleColor, int subColor, int dividerColor) {
        super(context);

        this.items = data.getVideoArray();
        this.titleColor = titleColor;
        this.subColor = subColor;
        this.dividerColor = dividerColor;
    }

    @Override
    public int getItemCount() {
        return (items == null) ? 0 : items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Type 1 selects the weather-news row and 0 the video row. An item with a null contents
        // type falls into 0, because equals is called on the literal.
        return "weather".equals(items.get(position).getContentsType()) ? 1 : 0;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The base implementation is empty, so this call adds nothing.
        super.onBindViewHolder(holder, position);
        NewsItem item = items.get(position);
        // Padding is set at every position because holders are recycled. The first row gets 6 dp
        // on its left, the last row 6 dp on its right, and every other row is reset to zero. With
        // a single item, position 0 takes the first branch and so gets only the left padding.
        if (position == 0) {
            holder.itemView.setPadding(ViewUtil.dpToPixel(context, 6.0), 0 ,0,0 );
        } else {
            if(position == getItemCount() -1){
                holder.itemView.setPadding(0, 0, ViewUtil.dpToPixel(context, 6.0),0 );
            }else {
                holder.itemView.setPadding(0, 0,0,0);
            }
        }
        if (item != null) {
            int viewType = getItemViewType(position);
            if (viewType != 1) {
                final VideoViewHolder viewHolder = (VideoViewHolder) holder;
                try {
                    // The 144 thumbnail is preferred and the plain thumbnail is the fallback; when
                    // both are empty, no load is started.
                    if (!TextUtils.isEmpty(item.getThumbnail144())) {
                        ImageLoader.getPicasso(context).load(item.getThumbnail144()).into(viewHolder.thumbnail);
                    } else if (!TextUtils.isEmpty(item.getThumbnail())) {
                        ImageLoader.getPicasso(context).load(item.getThumbnail()).into(viewHolder.thumbnail);
                    }

                    if (item.isVideo()) {
                        int playTimeSec = item.getPlayTimeSec();
                        if (playTimeSec > 0) {
                            String playTime;
                            // Minutes are not wrapped into hours: 125 seconds gives "02:05" and
                            // 3725 seconds gives "62:05".
                            int min = playTimeSec / 60;
                            int sec = playTimeSec % 60;
                            playTime = String.format(Locale.getDefault(), "%02d", min) + ":" + String.format(Locale.getDefault(), "%02d", sec);

                            viewHolder.playTime.setText(playTime);
                            viewHolder.playTime.setVisibility(View.VISIBLE);
                        } else {
                            viewHolder.playTime.setVisibility(View.GONE);
                        }

                        viewHolder.playIcon.setVisibility(View.VISIBLE);
                    } else {
                        viewHolder.playTime.setVisibility(View.GONE);
                        viewHolder.playIcon.setVisibility(View.GONE);
                    }
                } catch (Exception ignore) {
                    ErrorLogger.printStackTrace(ignore);
                }
                // Text is written only when it is non-empty; otherwise the view keeps what it
                // already shows.
                if (!TextUtils.isEmpty(item.getNewsTitle())) {
                    viewHolder.titleView.setText(item.getNewsTitle());
                }
                if (!TextUtils.isEmpty(item.getAuthor())) {
                    viewHolder.authorView.setText(item.getAuthor());
                }
            }
            else {
                // Same thumbnail and play-time handling as the video row, followed by a relative
                // publish time.
                final WeatherViewHolder viewHolder = (WeatherViewHolder)holder;
                try {
                    if(!TextUtils.isEmpty(item.getThumbnail144())) {
                        ImageLoader.getPicasso(context).load(item.getThumbnail144()).into(viewHolder.thumbnail);
                    }
                    else if(!TextUtils.isEmpty(item.getThumbnail())) {
                        ImageLoader.getPicasso(context).load(item.getThumbnail()).into(viewHolder.thumbnail);
                    }

                    if(item.isVideo()) {
                        int playTimeSec = item.getPlayTimeSec();
                        if(playTimeSec > 0) {
                            String playTime;
                            int min = playTimeSec / 60;
                            int sec = playTimeSec % 60;
                            playTime = String.format(Locale.getDefault(), "%02d", min) + ":" + String.format(Locale.getDefault(), "%02d", sec);

                            viewHolder.playTime.setText(playTime);
                            viewHolder.playTime.setVisibility(View.VISIBLE);
                        }
                        else {
                            viewHolder.playTime.setVisibility(View.GONE);
                        }

                        viewHolder.playIcon.setVisibility(View.VISIBLE);
                    }
                    else {
                        viewHolder.playTime.setVisibility(View.GONE);
                        viewHolder.playIcon.setVisibility(View.GONE);
                    }

                    // The publish time must match yyyy-MM-dd HH:mm:ss and is read in the device's
                    // default time zone. A string that does not parse throws into the catch below,
                    // which logs it and leaves the divider and time views as they were.
                    String pubTime = item.getContentsPubTime();

                    if (!TextUtils.isEmpty(pubTime)) {
                        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
                        Date tempDate = formatter.parse(pubTime);
                        if (tempDate != null) {
                            long targetMilli = tempDate.getTime();
                            // Elapsed time in milliseconds. A publish time equal to or later than
                            // now gives zero or less, which hides the divider and time instead of
                            // showing a count.
                            long tempMilli = System.currentTimeMillis() - targetMilli;
                            String agoText;
                            if (tempMilli > 0) {
                                // The largest unit with a whole count of at least one wins.
                                // 5,400,000 ms (90 minutes) is under a day but 1 in hours, so it
                                // shows the hour string with 1. 90,000,000 ms (25 hours) shows 1
                                // day.
                                if ((tempMilli / (1000L * 60 * 60 * 24)) >= 1) {
                                    //일
                                    int dayAgo = (int) (tempMilli / (1000L * 60 * 60 * 24));
                                    agoText = context.getString(R.string.chub_weather_news_day_ago, dayAgo);
                                    viewHolder.pubTimeView.setText(agoText);
                                } else if ((tempMilli / (1000L * 60 * 60)) >= 1) {
                                    //시간
                                    int hourAgo = (int) (tempMilli / (1000L * 60 * 60));
                                    agoText = context.getString(R.string.chub_weather_news_hour_ago, hourAgo);
                                    viewHolder.pubTimeView.setText(agoText);
                                } else if ((tempMilli / (1000L * 60)) >= 1) {
                                    //분
                                    int minAgo = (int) (tempMilli / (1000L * 60));
                                    agoText = context.getString(R.string.chub_weather_news_min_ago, minAgo);
                                    viewHolder.pubTimeView.setText(agoText);
                                } else {
                                    //초
                                    int secAgo = (tempMilli / (1000L) > 1) ? (int) (tempMilli / (1000L)) : 1;
                                    agoText = context.getString(R.string.chub_weather_news_sec_ago, secAgo);
                                    viewHolder.pubTimeView.setText(agoText);
                                }

                                // Divider and time are shown together whenever a count was
                                // written.
                                viewHolder.dividerView.setVisibility(View.VISIBLE);
                                viewHolder.pubTimeView.setVisibility(View.VISIBLE);
                            } else {
                                viewHolder.dividerView.setVisibility(View.GONE);
                                viewHolder.pubTimeView.setVisibility(View.GONE);
                            }
                        } else {
                            viewHolder.dividerView.setVisibility(View.GONE);
                            viewHolder.pubTimeView.setVisibility(View.GONE);
                        }
                    } else {
                        viewHolder.dividerView.setVisibility(View.GONE);
                        viewHolder.pubTimeView.setVisibility(View.GONE);
                    }
                } catch (Exception ignore) {
                    ErrorLogger.printStackTrace(ignore);
                }

                if (!TextUtils.isEmpty(item.getNewsTitle())) {
                    viewHolder.titleView.setText(item.getNewsTitle());
                }

                if (!TextUtils.isEmpty(item.getAuthor())) {
                    viewHolder.authorView.setText(item.getAuthor());
                }
            }
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // ViewHolder를 생성하여 반환합니다.
        if(viewType != 1) {
            // The row is inflated without attaching it, so the RecyclerView adds it itself using
            // the parent's layout params.
            View view = inflater.inflate(R.layout.chub_list_row_video, parent, false);
            return new VideoViewHolder(view);
        } else {
            View view = inflater.inflate(R.layout.chub_list_row_weather_news, parent, false);
            return new WeatherViewHolder(view);
        }
    }

    //비디오 ViewHolder
    public class VideoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        public final ImageView thumbnail;
        public final ImageView playIcon;
        public final TextView playTime;
        public final TextView titleView;
        public final TextView authorView;

        /**
         * Registers itself as the click listener for the whole row and looks up the child views
         * once, so binding only sets content.
         */
        public VideoViewHolder(@NonNull View itemView) {
            super(itemView);

            itemView.setOnClickListener(this);

            thumbnail = itemView.findViewById(R.id.iv_thumbnail);
            playIcon = itemView.findViewById(R.id.iv_play);
            playTime = itemView.findViewById(R.id.tv_play_time);
            titleView = itemView.findViewById(R.id.tv_title);
            authorView = itemView.findViewById(R.id.tv_author);
        }

        @Override
        public void onClick(View v) {

            // A tap while the row has no bound position (NO_POSITION, -1, during a layout change)
            // is ignored.
            int index = getBindingAdapterPosition();
            if (index < 0) return;

            NewsItem item = getItems().get(index);

            // Only a video item with layout type 2 goes to the video activity. Anything else,
            // including a video with another layout type, opens in the web view.
            boolean isPlayer = (item.isVideo() && item.getLayoutType() == 2);
            if(isPlayer) {
                // The player receives the whole list with the tapped item moved to the front and
                // the rest kept in order: for [A, B, C] and a tap on B it gets [B, A, C]. Items
                // that are not playable are included as well.
                ArrayList<NewsItem> tagItems = new ArrayList<>();
                tagItems.addAll(getItems());
                tagItems.remove(index);
                tagItems.add(0, item);

                Gson gson = new Gson();
                // The TypeToken keeps the generic ArrayList<NewsItem> type so that Gson serializes
                // each element as a NewsItem.
                Type list_type = new TypeToken<ArrayList<NewsItem>>(){}.getType();
                String listJson = gson.toJson(tagItems, list_type);

                CHubVideoActivity.startActivity(context, listJson);
            }
            else {
                CHubWebViewActivity.startActivity(context, item.getNewsUrl());
            }
        }
    }

    //날씨뉴스 ViewHolder
    public class WeatherViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        public final ImageView thumbnail;
        public final ImageView playIcon;
        public final TextView playTime;
        public final TextView titleView;
        public final TextView authorView;

        public final TextView pubTimeView;

        public final TextView dividerView;

        /**
         * Unlike the video row, this row applies the adapter's colors and the app typeface once
         * here, so rebinding does not apply them again.
         */
        public WeatherViewHolder(@NonNull View itemView) {
            super(itemView);

            itemView.setOnClickListener(this);

            thumbnail = itemView.findViewById(R.id.iv_thumbnail);
            playIcon = itemView.findViewById(R.id.iv_play);
            playTime = itemView.findViewById(R.id.tv_play_time);
            titleView = itemView.findViewById(R.id.tv_title);
            authorView = itemView.findViewById(R.id.tv_author);
            pubTimeView = itemView.findViewById(R.id.tv_pub_time);
            dividerView = itemView.findViewById(R.id.tv_div);
            titleView.setTextColor(getTitleColor());
            authorView.setTextColor(getSubColor());
            pubTimeView.setTextColor(getSubColor());
            dividerView.setTextColor(getDividerColor());
            ViewUtil.setFont(itemView, AppInitializer.getTypeface());
        }

        @Override
        public void onClick(View v) {

            int index = getBindingAdapterPosition();
            if (index < 0) return;

            NewsItem item = getItems().get(index);

            boolean isPlayer = (item.isVideo() && item.getLayoutType() == 2);
            if(isPlayer) {
                ArrayList<NewsItem> tagItems = new ArrayList<>();
                // Only the other playable items are kept, and then the tapped one goes first. For
                // [A, w, B], where A and B are playable and w is not, a tap on B sends [B, A].
                for(int i =0; i<getItems().size(); i++){
                    if(i != index) {
                        NewsItem newsItem = getItems().get(i);
                        if(newsItem.isVideo() && newsItem.getLayoutType() == 2) {
                            tagItems.add(newsItem);
                        }
                    }
                }
                tagItems.add(0, item);

                Gson gson = new Gson();
                Type list_type = new TypeToken<ArrayList<NewsItem>>(){}.getType();
                String listJson = gson.toJson(tagItems, list_type);

                CHubVideoActivity.startActivity(context, listJson);
            }
            else {
                CHubWebViewActivity.startActivity(context, item.getNewsUrl());
            }

            // The click event is logged after either activity is started. A failure in the
            // analytics call is caught, so it cannot break the tap.
            try {
                FirebaseAnalyticsHelper.getInstance(context).writeLog("WEATHER_NEWS_CLICK");
            }
            catch(Exception ignore) {
                ErrorLogger.printStackTrace(ignore);
            }
        }
    }

    /**
     * These private getters give the inner holder classes access to the adapter's fields.
     */
    private ArrayList<NewsItem> getItems() {
        return items;
    }

    private int getTitleColor() {
        return titleColor;
    }

    private int getSubColor() {
        return subColor;
    }

    private int getDividerColor() {
        return dividerColor;
    }
}
