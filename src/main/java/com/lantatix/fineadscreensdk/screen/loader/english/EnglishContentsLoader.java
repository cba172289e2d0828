package com.lantatix.fineadscreensdk.screen.loader.english;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.lantatix.fineadscreensdk.screen.loader.ConfigContentsLoader;
import com.lantatix.util.RManager;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Calendar;

/**
 * The English page: the word of the day with its meaning, from the words that the server's
 * category config for "english" lists ([{"word", "mean"}, ...]); one a day, in turn.
 */
public class EnglishContentsLoader extends ConfigContentsLoader {
    public EnglishContentsLoader(Context context, String config) {
        super(context, config);
    }

    @Override
    public final View createView() {
        contentsView = RManager.getLayout(mContext, "fassdk_view_screen_english");
        TextView word = contentsView.findViewById(RManager.getID(mContext, "tv_english_word"));
        TextView mean = contentsView.findViewById(RManager.getID(mContext, "tv_english_mean"));
        try {
            JSONArray words = new JSONArray(config);
            // The word is picked by the day of the year: with 30 words, day 61 gives index 1.
            JSONObject today = words.getJSONObject(Calendar.getInstance().get(Calendar.DAY_OF_YEAR) % words.length());
            word.setText(today.optString("word"));
            mean.setText(today.optString("mean"));
        } catch (Exception e) {
            // An empty list or bad JSON lands here; only the word line gets the empty text, and
            // the meaning keeps what the layout had.
            word.setText(RManager.getText(mContext, "fassdk_contents_empty_text"));
        }
        return contentsView;
    }
}
