package com.lantatix.fineadscreensdk.screen.loader.english;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.lantatix.fineadscreensdk.data.ThemePreviewData;
import com.lantatix.fineadscreensdk.screen.loader.OnPreparedListener;
import com.lantatix.fineadscreensdk.screen.loader.ScreenContentsLoader;
import com.lantatix.util.RManager;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Calendar;

/**
 * The English page: the word of the day with its meaning, from the words that the server's
 * category config for "english" lists ([{"word", "mean"}, ...]); one a day, in turn.
 */
public class EnglishContentsLoader extends ScreenContentsLoader {
    public final String config;
    public View contentsView;

    public EnglishContentsLoader(Context context, String config) {
        super(context);
        this.config = config;
    }

    @Override
    public void prepareContents(OnPreparedListener listener) {
        if (listener != null) listener.onPrepared(1);
    }

    @Override
    public void setView(LinearLayout container) {
        container.addView(createView(), new LinearLayout.LayoutParams(-1, -1, 1));
    }

    @Override
    public void setPreview(@NonNull ThemePreviewData previewData) {
        setView(previewData.parentsView);
        if (previewData.previewListener != null) previewData.previewListener.onPreviewReady();
    }

    public final View createView() {
        contentsView = RManager.getLayout(mContext, "fassdk_view_screen_english");
        TextView word = contentsView.findViewById(RManager.getID(mContext, "tv_english_word"));
        TextView mean = contentsView.findViewById(RManager.getID(mContext, "tv_english_mean"));
        try {
            JSONArray words = new JSONArray(config);
            JSONObject today = words.getJSONObject(Calendar.getInstance().get(Calendar.DAY_OF_YEAR) % words.length());
            word.setText(today.optString("word"));
            mean.setText(today.optString("mean"));
        } catch (Exception e) {
            word.setText(RManager.getText(mContext, "fassdk_contents_empty_text"));
        }
        return contentsView;
    }
}
