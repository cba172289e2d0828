/*
 * Shows a two-day air-quality forecast as an animated GIF, with three text buttons that switch
 * between PM10, PM2.5 and O3. initViews inflates the layout, finds the buttons and the image view,
 * and wires each button to its select method. setData stores the JSON, hides the buttons and
 * dividers for pollutants that are absent, and posts a click on the first one present. That select
 * method restyles the buttons, shows the host's progress indicator and calls loadAnimation, which
 * reads the chosen type's "animation" URL and hands it to Glide. selectedType and retryCount are
 * state shared by the select methods, loadAnimation and the Glide listener.
 */
package com.valdavia.weatherlibrary.view;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import engine.DiskCacheStrategy;
import engine.GlideException;

import com.lantatix.fineadscreensdk.config.font.FineFontManager;
import com.lantatix.util.GraphicsUtil;
import com.lantatix.util.LogUtil;
import com.lantatix.util.RManager;
import com.google.gson.JsonObject;
import com.valdavia.weatherlibrary.activity.WeatherMapActivity;

import gif.GifDrawable;

import request.RequestListener;

import target.Target;

import util.JsonUtil;
import util.ModeColorUtil;

import load.DataSource;

public class Forecast2DayView extends FrameLayout {

    /**
     * Used for the whole layout and when buttons switch between bold and normal; it falls back to
     * Typeface.DEFAULT when the font manager yields none.
     */
    public Typeface typeface;
    public TextView pm10Button;
    public TextView pm25Button;
    public TextView o3Button;
    public ImageView contentsView;

    /**
     * Payload from setData, read as objects under "PM10", "PM25" and "O3", each holding an
     * "animation" URL string.
     */
    public JsonObject data;
    /**
     * 0 means nothing is chosen; it differs from every type constant, so the next select call
     * always goes ahead.
     */
    public int selectedType;
    /**
     * These are final fields set to constants, so they are compile-time constants and can serve as
     * the case labels in loadAnimation.
     */
    public final int typePm10 = 1;
    public final int typePm25 = 2;
    public final int typeO3 = 3;
    /**
     * Counts consecutive failed loads across all types; it is reset on success, on giving up, on
     * an exception and by reLoadUrl.
     */
    public int retryCount;

    public Forecast2DayView(@NonNull Context context) {
        super(context);
        initViews();
    }

    /**
     * A failure while styling the view tree is only logged and does not stop initialisation.
     */
    private void applyTypeface(View view) {
        try {
            GraphicsUtil.setTypepace(view, typeface);
        } catch (Exception e) {
            LogUtil.printStackTrace(e);
        }
    }

    public final void initViews() {
        try {
            typeface = FineFontManager.getInstance(getContext()).getCurrentTypface();
        } catch (Exception e) {
            LogUtil.printStackTrace(e);
        }

        View mainView = RManager.getLayout(getContext(), "weatherlib_map_view_airflow_2days");
        // When the layout cannot be loaded, the frame stays empty and all view fields stay null.
        if (mainView != null) {

            if (typeface != null) {
                // Posting defers the tree-wide font change to the view's message queue instead of
                // running it during construction.
                mainView.post(() -> applyTypeface(mainView));
            } else {
                typeface = Typeface.DEFAULT;
            }

            pm10Button = mainView.findViewById(RManager.getID(getContext(), "forecast_2day_type_pm10_btn"));
            pm25Button = mainView.findViewById(RManager.getID(getContext(), "forecast_2day_type_pm2_5_btn"));
            o3Button = mainView.findViewById(RManager.getID(getContext(), "forecast_2day_type_o3_btn"));

            // Method references send both user taps and the programmatic performClick calls in
            // setData through the same select methods.
            pm10Button.setOnClickListener(this::selectPm10);
            pm25Button.setOnClickListener(this::selectPm25);
            o3Button.setOnClickListener(this::selectO3);

            contentsView = mainView.findViewById(RManager.getID(getContext(), "forecast_2day_contents_iv"));

            removeAllViews();
            addView(mainView);
        }
    }

    private void clickPm10() {
        // performClick invokes the listener set in initViews, so this runs selectPm10 just as a
        // tap would.
        pm10Button.performClick();
    }

    private void selectPm10(View v) {
        // Tapping the type that is already selected does nothing, so the buttons are not restyled
        // and nothing reloads.
        if (selectedType != typePm10) {
            selectedType = typePm10;
            pm10Button.setTextColor(ModeColorUtil.getInstance(getContext()).getModeColor("weatherlib_tap_on_text2"));
            pm10Button.setTypeface(typeface, Typeface.BOLD);

            pm25Button.setTextColor(ModeColorUtil.getInstance(getContext()).getModeColor("weatherlib_tap_off_text2"));
            pm25Button.setTypeface(typeface, Typeface.NORMAL);
            o3Button.setTextColor(ModeColorUtil.getInstance(getContext()).getModeColor("weatherlib_tap_off_text2"));
            o3Button.setTypeface(typeface, Typeface.NORMAL);

            ((WeatherMapActivity) getContext()).showProgress();
            loadAnimation();
        }
    }

    private void clickPm25() {
        pm25Button.performClick();
    }

    private void selectPm25(View v) {
        if (selectedType != typePm25) {
            selectedType = typePm25;
            pm10Button.setTextColor(ModeColorUtil.getInstance(getContext()).getModeColor("weatherlib_tap_off_text2"));
            pm10Button.setTypeface(typeface, Typeface.NORMAL);
            pm25Button.setTextColor(ModeColorUtil.getInstance(getContext()).getModeColor("weatherlib_tap_on_text2"));
            pm25Button.setTypeface(typeface, Typeface.BOLD);


            o3Button.setTextColor(ModeColorUtil.getInstance(getContext()).getModeColor("weatherlib_tap_off_text2"));
            o3Button.setTypeface(typeface, Typeface.NORMAL);

            ((WeatherMapActivity) getContext()).showProgress();
            loadAnimation();
        }
    }

    private void clickO3() {
        o3Button.performClick();
    }

    private void selectO3(View v) {
        if (selectedType != typeO3) {
            selectedType = typeO3;
            pm10Button.setTextColor(ModeColorUtil.getInstance(getContext()).getModeColor("weatherlib_tap_off_text2"));
            pm10Button.setTypeface(typeface, Typeface.NORMAL);
            pm25Button.setTextColor(ModeColorUtil.getInstance(getContext()).getModeColor("weatherlib_tap_off_text2"));
            pm25Button.setTypeface(typeface, Typeface.NORMAL);
            o3Button.setTextColor(ModeColorUtil.getInstance(getContext()).getModeColor("weatherlib_tap_on_text2"));
            o3Button.setTypeface(typeface, Typeface.BOLD);

            ((WeatherMapActivity) getContext()).showProgress();
            loadAnimation();
        }
    }


    /**
     * Resets the retry budget so a manual reload gets the full set of attempts, then reloads the
     * current type.
     */
    public void reLoadUrl() {
        retryCount = 0;
        ((WeatherMapActivity) getContext()).showProgress();
        loadAnimation();
    }

    public final void loadAnimation() {

        try {

            String url = null;
            // With no data, or with selectedType still 0, url stays null and nothing is requested.
            if (data != null) {
                JsonObject typeJson;
                switch (selectedType) {
                    case typePm25:
                        typeJson = JsonUtil.getInstance().getAsJsonObject(data, "PM25");
                        url = JsonUtil.getInstance().getAsString(typeJson, "animation");
                        break;
                    case typeO3:
                        typeJson = JsonUtil.getInstance().getAsJsonObject(data, "O3");
                        url = JsonUtil.getInstance().getAsString(typeJson, "animation");
                        break;
                    case typePm10:
                        typeJson = JsonUtil.getInstance().getAsJsonObject(data, "PM10");
                        url = JsonUtil.getInstance().getAsString(typeJson, "animation");
                        break;
                }

                if (!TextUtils.isEmpty(url)) {
                    // Glide.with(this) ties the request to this view's lifecycle. Disk caching is
                    // off, so every retry or reselection fetches the URL again, and the GIF
                    // replaces whatever contentsView showed.
                    com.bumptech.glide.Glide.with(this)
                            .asGif()
                            .load(url)
                            .diskCacheStrategy(DiskCacheStrategy.NONE)
                            .addListener(new RequestListener<GifDrawable>() {

                                // Calls the outer loadAnimation, which reads selectedType afresh,
                                // so a retry that runs after the user switches type loads the new
                                // type's URL.
                                private void reloadAnimation() {
                                    loadAnimation();
                                }
                                @Override
                                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<GifDrawable> target, boolean isFirstResource) {
                                    // retry up to 5 times, then give up and hide the progress
                                    if(retryCount < 5) {
                                        // Trace: failures seen with retryCount 0 through 4 each
                                        // raise it and reload after 200 ms, and the failure seen
                                        // at 5 gives up. That makes one request plus five retries,
                                        // with about one second of delay in total.
                                        retryCount++;
                                        // The handler binds to the looper of the thread running
                                        // this callback, so the retry is posted back onto that
                                        // thread.
                                        Handler handler = new Handler();
                                        handler.postDelayed(() -> {
                                            reloadAnimation();
                                        }, 200);
                                    } else {
                                        ((WeatherMapActivity) getContext()).hideProgress();
                                        retryCount = 0;
                                    }
                                    // Returning false lets Glide go on with its normal failure
                                    // handling for the target.
                                    return false;
                                }

                                @Override
                                public boolean onResourceReady(GifDrawable resource, Object model, Target<GifDrawable> target, DataSource dataSource, boolean isFirstResource) {
                                    ((WeatherMapActivity) getContext()).hideProgress();
                                    retryCount = 0;
                                    // Returning false lets Glide set the GIF into contentsView
                                    // itself.
                                    return false;
                                }
                            })
                            .into(contentsView);
                }
            }
        } catch (Exception e) {
            // Any exception while building the request ends the loading state: the progress
            // indicator is hidden and the retry count is cleared.
            LogUtil.printStackTrace(e);
            ((WeatherMapActivity) getContext()).hideProgress();
            retryCount = 0;
        }
    }

    public void setData(JsonObject data) {
        if(data != null) {
            try {
                // The payload is stored before the checks so that loadAnimation, run later from
                // the posted click, reads it.
                this.data = data;
                JsonUtil ju = JsonUtil.getInstance();
                boolean pm10 = ju.hasMemberName(data, "PM10");
                boolean pm25 = ju.hasMemberName(data, "PM25");
                boolean o3 = ju.hasMemberName(data, "O3");

                // Divider visibility follows the members present: div1 is hidden along with the
                // PM10 button, and div2 whenever PM25 or O3 is missing. For example, data holding
                // only PM10 and O3 hides div2 and the PM2.5 button, keeps div1, and selects PM10.
                if(!pm10) {
                    pm10Button.setVisibility(View.GONE);
                    findViewById(RManager.getID(getContext(), "forecast_2day_type_div1")).setVisibility(View.GONE);
                }

                if(!pm25 || !o3) {
                    findViewById(RManager.getID(getContext(), "forecast_2day_type_div2")).setVisibility(View.GONE);

                    if (!pm25) {
                        pm25Button.setVisibility(View.GONE);
                    }
                    if (!o3) {
                        o3Button.setVisibility(View.GONE);
                    }
                }

                // The first available type is picked in the order PM10, PM25, O3. The click is
                // posted so it runs after the buttons are laid out. The selection is cleared first
                // so the click always loads the new data.
                selectedType = 0;
                if (pm10) {
                    pm10Button.post(() -> clickPm10());
                } else if (pm25) {
                    pm25Button.post(() -> clickPm25());
                } else if (o3) {
                    o3Button.post(() -> clickO3());
                } else {
                    if (getContext() instanceof WeatherMapActivity) {
                    }
                }

            } catch (Exception e) {
                // A missing button, when the layout did not load, or a JSON error ends up here and
                // is only logged, so no type is selected.
                LogUtil.printStackTrace(e);
                if (getContext() instanceof WeatherMapActivity) {

                }
            }
        } else {
            if (getContext() instanceof WeatherMapActivity) {

            }
        }
    }
}
