/*
 * Builds the bottom editing panel shown while a theme is applied: it inflates one layout, looks up
 * its child views, and turns touches on its seek bars, spinners, effect list and tab radios into
 * calls on a single AnalyticsLogger host listener. Setters such as setFilter, setCurrentFont,
 * setRepeatCount and the setSeekbarValue methods push the host's current state back into the
 * widgets, converting between stored values and seek bar indices. init fixes the required order:
 * inflate, find views, attach listeners, then configure each widget. Font picks either apply at
 * once or start a download whose result is posted back to the UI thread before being applied.
 */
package com.lantatix.fineadscreensdk.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.appcompat.widget.ListPopupWindow;
import androidx.recyclerview.widget.RecyclerView;

import adapter.ChartView;
import adapter.ChartDescription;

import com.lantatix.fineadscreensdk.activity.view.IndicatorSeekBar;
import com.lantatix.fineadscreensdk.config.font.FineFontManager;
import com.lantatix.fineadscreensdk.data.FineFont;
import com.lantatix.fineadscreensdk.util.FirebaseAnalyticsHelper;
import com.lantatix.fineadscreensdk.util.GPUImageFilterTools;
import com.lantatix.fineadscreensdk.util.ResourceLoader;
import com.lantatix.util.CommonUtil;
import com.lantatix.util.GraphicsUtil;
import com.lantatix.util.LogUtil;
import com.ralvarel.english.util.ToastManager;

import java.lang.reflect.Field;
import java.util.ArrayList;

import ui.adlock.IndicatorItemAnimator;

/**
 * 테마 적용 시의 하단 편집화면 Layout
 */
public class PhotoEditView extends LinearLayout {
    /**
     * Blur seek bar range; bar positions 0 to 100 map to blur values 0 to 25 (divide by 4 on the
     * way out, multiply by 4 on the way in).
     */
    public static final int BLUR_MAX = 100;
    /**
     * Repeat counts in the same order as the four repeat spinner labels, so a spinner position
     * indexes this array directly; -1 is paired with the infinity label.
     */
    public static final int[] LOOP_SETTING = new int[]{1, 3, 5, -1};
    /**
     * Divisor between gif speed seek bar positions and delay values, so position 4 gives (4 + 1) /
     * 10 = 0.5.
     */
    public static final float DELAY_MUTIPLE = 10f;
    public static final int DELAY_MAX = 19;
    public static final int DELAY_MIN = 1;
    public static final float DELAY_DEFUALT = 1f;
    /**
     * Font drop-down height in dp, converted to pixels before use.
     */
    public static final int DROP_DOWN_HEIGHT = 300;
    /**
     * Opacity bar is inverted: bar position is OPACITY_MAX minus the opacity value.
     */
    public static final int OPACITY_MAX = 100;

    public Context context;

    public ViewGroup menuParent;
    public ViewGroup botMenuParent;
    public RadioGroup menuGroup;
    public RadioButton effectsRadio;
    public RadioButton fontRadio;

    public ViewGroup effectsLayout;
    public ViewGroup blurLayout;
    public ViewGroup seekbarLayout;
    public TextView opacityText;
    public TextView blurText;
    public IndicatorSeekBar opacitySeekBar;
    public IndicatorSeekBar blurSeekBar;
    public RecyclerView effectsRecycler;
    public ChartView effectsAdapter;
    public ViewGroup fontLayout;
    public AppCompatSpinner fontSpinner;
    public ChartDescription fontAdapter;
    public ViewGroup gifLayout;
    public IndicatorSeekBar gifSpeedSeekBar;
    public Spinner repeatSpinner;
    public ChartDescription repeatAdapter;
    public TextView gifSpeedText;

    public ResourceLoader resourceLoader;

    /**
     * Single receiver for every edit event; each call site checks it for null, so events are
     * silently dropped until setPhotoEditListener is called.
     */
    public PhotoEditView.AnalyticsLogger editListener;
    /**
     * Repeat spinner selections are only forwarded while this is true, so selection events fired
     * before the host finishes gif setup are not reported.
     */
    public boolean gifReady;


    public PhotoEditView(Context context) {
        this(context, null);
    }

    public PhotoEditView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PhotoEditView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // All three constructors end here, so every widget field is set before any public setter
        // can run.
        init(context);
    }

    /**
     * Host callbacks for each editable value; values arrive already converted from seek bar
     * positions, e.g. blur 0 to 25 and opacity with the bar direction undone.
     */
    public interface AnalyticsLogger {
        void onEffectsChanged(GPUImageFilterTools.FilterData filterData, boolean fromEdit);
        void onEffectsValueChanged(int value);
        void onBlurChanged(int blur);
        void onSpeedChanged(float delay);
        void onRepeatCountChanged(int count);
        void onThemeOpacityChanged(int value);
        void onFontChanged(FineFont font);
    }

    /**
     * Gif화면 셋팅이 모드 끝까지 셋팅이 되고 난 후에 ReadyForGif를 한다.
     */
    public void isReadyForGif(boolean ready){
        // Must be set true after gif state is pushed into the widgets, otherwise repeat spinner
        // changes are ignored.
        this.gifReady = ready;
    }

    /**
     * 폰트 다운로드 결과를 받아 UI 스레드에서 적용한다.
     * */
    private class FontDownloadCallback implements  FineFontManager.FontDownloadListener{
        /**
         * The font captured when the download started; this is what gets applied, not the font
         * passed back to onDownload.
         */
        private FineFont font;
        private PhotoEditView photoEditView;
        public FontDownloadCallback(PhotoEditView view,FineFont fineFont) {
            font = fineFont;
            photoEditView = view;
        }
        @Override
        public void onDownload(FineFont fineFont, int result) {
            // Download results may arrive off the UI thread, so applying is posted to a view's
            // queue; if fontLayout is null nothing is posted and the result is dropped.
            final FontApplyRunnable fontApplyRunnable = new FontApplyRunnable(this, result);
            View rootView = fontLayout;
            if (rootView != null) {
                rootView.post(fontApplyRunnable);
            }
        }
    }
    private  class FontApplyRunnable implements  Runnable{
        private FontDownloadCallback downloadCallback;
        private int result;
        public FontApplyRunnable(FontDownloadCallback callback, int result) {
            downloadCallback = callback;
            this.result = result;
        }
        @Override
        public void run() {
            // Stays null on success, and showToast skips empty messages, so only failures show a
            // toast.
            String message = null;
            // 0이 아니면 다운로드 실패
            if (result != 0) {
                ResourceLoader resourceLoader = ResourceLoader.createInstance(downloadCallback.photoEditView.getContext());
                message = resourceLoader.getString("fassdk_toast_apply_font_failed");
            } else {
                downloadCallback.photoEditView.setFontFace(downloadCallback.font);
            }
            downloadCallback.photoEditView.showToast(message);
        }
    }

    /**
     * 폰트별 다운로드를 셋팅합니다.
     * */
    public final void downloadFont(FineFont fineFont){
        Log.d("CommonTAG" , "doDownload ::: fineFont : "+ fineFont.toString());
        // Marks the font as loading before the request so the font list can reflect it; the
        // callback is bound to this exact font object.
        fineFont.isLoading = true;
        FineFontManager.getInstance(getContext()).downloadFont(fineFont,new FontDownloadCallback(this,fineFont));
    }

    /**
     * 초기화 화면에서 썸네일로 예시데이터 만들기
     */
    public void setSampleImage(Bitmap bitmap) {
        // Ignored until setupEffects has created the adapter or when no bitmap is given.
        if (effectsAdapter != null && bitmap != null) {
            effectsAdapter.setSampleImage(bitmap);
        }
    }

    /** mode에 따라 화면 보이게 한다. */
    public void setMode(int mode) {
        // Mode 1 is the gif layout: shows gif controls, hides blur and effect list, retitles the
        // effects tab and lets the seek bar area size to its content by editing its layout params
        // in place.
        if (mode == 1) {
            gifLayout.setVisibility(View.VISIBLE);
            blurLayout.setVisibility(View.GONE);
            effectsRecycler.setVisibility(View.GONE);
            effectsRadio.setText(resourceLoader.getString("fassdk_photo_edit_menu_effect_gif"));
            seekbarLayout.setBackgroundColor(Color.TRANSPARENT);
            seekbarLayout.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
        } else if (mode == 2) {
            gifLayout.setVisibility(View.GONE);
            blurLayout.setVisibility(View.GONE);
            effectsRecycler.setVisibility(View.GONE);

            seekbarLayout.setBackgroundColor(Color.TRANSPARENT);
        } else {
            // Any other mode only hides the gif controls and leaves blur and effects as they were.
            gifLayout.setVisibility(View.GONE);
        }
    }

    public final void init(Context context) {
        this.context = context;
        resourceLoader = ResourceLoader.createInstance(context);

        // Order matters: views must exist before findViews, fields must be set before listeners
        // attach, and listeners must be attached before initMenuSelection so checking the effects
        // tab triggers the listener that reveals its layout.
        inflateLayout();
        findViews();
        setupListeners();
        // 시작 시 레이아웃 숨기기
        hideEffectAndFontLayouts();

        setupSeekBars();
        initMenuSelection();
        setupEffects();
        setupFontSpinner();
        setupRepeatSpinner();
    }

    public final void inflateLayout() {
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflates straight into this LinearLayout, so the layout's root children become this
        // view's children.
        layoutInflater.inflate(resourceLoader.layout.get("fassdk_view_photo_edit"), this);

    }

    @SuppressLint("CutPasteId")
    public final void findViews() {
        menuParent = findViewById(resourceLoader.id.get("rl_photo_edit_menu_parent"));
        botMenuParent = findViewById(resourceLoader.id.get("ll_photo_edit_bot_menu_parent"));
        menuGroup = findViewById(resourceLoader.id.get("rg_photo_edit_menu"));
        effectsRadio = findViewById(resourceLoader.id.get("rb_photo_edit_menu_effects"));
        fontRadio = findViewById(resourceLoader.id.get("rb_photo_edit_menu_font"));
        effectsLayout = findViewById(resourceLoader.id.get("rl_photo_edit_effects"));
        blurLayout = findViewById(resourceLoader.id.get("rl_photo_edit_blur"));
        seekbarLayout = findViewById(resourceLoader.id.get("ll_photo_edit_seekbar"));
        opacityText = findViewById(resourceLoader.id.get("tv_photo_edit_opacity"));
        blurText = findViewById(resourceLoader.id.get("tv_photo_edit_blur"));
        opacitySeekBar = findViewById(resourceLoader.id.get("isb_photo_edit_opacity"));
        blurSeekBar = findViewById(resourceLoader.id.get("isb_photo_edit_blur"));
        effectsRecycler = findViewById(resourceLoader.id.get("rv_photo_edit_effects"));
        fontLayout = findViewById(resourceLoader.id.get("rl_photo_edit_font"));
        fontSpinner = findViewById(resourceLoader.id.get("sp_photo_edit_font"));
        gifLayout = findViewById(resourceLoader.id.get("rl_photo_edit_gif"));
        gifSpeedSeekBar = findViewById(resourceLoader.id.get("isb_photo_edit_gif_speed"));
        repeatSpinner = findViewById(resourceLoader.id.get("sp_photo_edit_gif_repeat"));
        gifSpeedText = findViewById(resourceLoader.id.get("tv_photo_edit_gif_speed"));
    }

    /** 효과 선택 목록 셋팅 */
    public final void setupEffects() {
        // Effects scroll horizontally; onViewAnimationUpdate below scrolls to the position the
        // adapter reports.
        CenterLayoutManager layoutManager = new CenterLayoutManager(getContext(), RecyclerView.HORIZONTAL, false);
        IndicatorItemAnimator animator = new IndicatorItemAnimator();

        effectsRecycler.setItemAnimator(animator);
        effectsAdapter = new ChartView(getContext());
        effectsAdapter.setEffectsListener(new ChartView.EffectsListener() {
            @Override
            public void onItemClick(int i, int imageIdx, GPUImageFilterTools.FilterData filterData, boolean flag) {
                //필터 클릭
                if(editListener != null)
                    editListener.onEffectsChanged(filterData,flag);
            }

            @Override
            public void onProgressChanged(int i) {
                if(editListener != null)
                    editListener.onEffectsValueChanged(i);
            }

            @Override
            public void onViewAnimationUpdate(int position) {
                effectsRecycler.smoothScrollToPosition(position);
            }
        });

        effectsRecycler.setHasFixedSize(true);
        effectsRecycler.setLayoutManager(layoutManager);
        effectsRecycler.setAdapter(effectsAdapter);
    }

    /** 국문 이외의 언어일 때는 하단 메뉴를 숨긴다. */
    public void setBottomMenu() {
        if (botMenuParent == null || menuParent == null) {
            return;
        }

        // Korean locale keeps the bottom menu and full menu height; other locales hide it and
        // shrink the menu by the bottom menu's height.
        if (CommonUtil.isKoreanLocale()) {
            botMenuParent.setVisibility(View.VISIBLE);
            menuParent.getLayoutParams().height = resourceLoader.getDimension("fassdk_theme_edit_menu_height");
        } else {
            botMenuParent.setVisibility(View.GONE);
            menuParent.getLayoutParams().height = resourceLoader.getDimension("fassdk_theme_edit_menu_height") -
                    resourceLoader.getDimension("fassdk_theme_edit_bot_menu_height");
        }
    }

    public void setCurrentFont(FineFont font) {
        if (font == null) {
            return;
        }

        try {
            // The cast and lookup are inside the try, so an unexpected list type is logged instead
            // of thrown.
            ArrayList<FineFont> fonts = (ArrayList<FineFont>) fontAdapter.getSpinnerList();
            if(fonts == null)
                return;
            for (int i = 0; i < fonts.size(); i++) {
                // Matches by id and selects the first match; setSelection then fires the spinner
                // listener, which may apply or download that font.
                if (fonts.get(i).id == font.id) {
                    fontSpinner.setSelection(i);
                    return;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void setFilter(final GPUImageFilterTools.FilterData filterData, final int selectedIndex) {
        if (filterData != null) {
            // The adapter returns the filter's list position, used both for scrolling and for
            // finding its row later.
            final int position = effectsAdapter.setFilter(filterData);
            RecyclerView.OnScrollListener recyclerScrollerListener = new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    // Waits until the scroll settles so the row's view holder exists, then sets
                    // its intensity index and reports it; the listener removes itself so it runs
                    // once per setFilter call.
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        ChartView.IndicatorViewHolder viewHolder = (ChartView.IndicatorViewHolder)
                                effectsRecycler.findViewHolderForAdapterPosition(position);
                        // selectedIndex -1 means no intensity to restore, so no index is set or
                        // reported.
                        if (viewHolder != null && selectedIndex != -1) {
                            viewHolder.isb_list_item_effects.setSelectIdx(selectedIndex);
                            if(editListener != null)
                                editListener.onEffectsValueChanged(selectedIndex);
                        }
                        recyclerView.removeOnScrollListener(this);
                    }
                }
            };

            effectsRecycler.removeOnScrollListener(recyclerScrollerListener);
            effectsRecycler.addOnScrollListener(recyclerScrollerListener);
            effectsRecycler.smoothScrollToPosition(position);

            if (selectedIndex != -1) {
                effectsAdapter.setIsIndicatorVisible(true);
            }
        }
    }

    public void setFontDropDownBackground(Drawable drawable) {
        fontSpinner.setPopupBackgroundDrawable(drawable);
    }

    public void setPhotoEditListener(PhotoEditView.AnalyticsLogger listener) {
        this.editListener = listener;
    }

    /**
     * gif 사용할 때 반복횟수 셋팅
     */
    public void setRepeatCount(int count) {
        try{
            // Only exact matches in LOOP_SETTING change the selection; any other count leaves the
            // spinner as it is, e.g. 5 selects position 2.
            for(int i = 0; i<LOOP_SETTING.length; i++) {
                if(count == LOOP_SETTING[i]){
                    repeatSpinner.setSelection(i);
                    repeatAdapter.setSelectedPosition(i);
                    break;
                }
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }


    /**
     * seekbar 상에서 배속값 셋팅
     */
    public void setSeekBarValueForDelay(float delay) {
            // Inverse of getSeekBarValueForDelay: 0.5 gives 0.5 * 10 - 1 = 4, the position that
            // reads back as 0.5; the cast truncates toward zero.
            int displayedDelay = (int) (delay * DELAY_MUTIPLE - DELAY_DEFUALT);
            // Results at or below zero are raised to DELAY_MIN and results above DELAY_MAX are
            // capped, keeping the index within the bar's 0 to 19 range.
            if (displayedDelay <= 0) {
                gifSpeedSeekBar.setSelectIdx(DELAY_MIN);
            } else if (displayedDelay > 0 && displayedDelay <= DELAY_MAX) {
                gifSpeedSeekBar.setSelectIdx(displayedDelay);
            } else if (displayedDelay > DELAY_MAX) {
                gifSpeedSeekBar.setSelectIdx(DELAY_MAX);
            }
    }

    /**
     * seekbar 상에서 blur값 셋팅
     */
    public void setSeekbarValueForBlur(int value) {
        // Blur 25 becomes position 100, the bar's maximum.
        blurSeekBar.setSelectIdx(value * 4);
    }

    /**
     * seekbar 상에서 themeOpacity값 셋팅
     */
    public void setSeekbarValueForThemeOpacity(int value) {
        // Opacity 30 becomes position 70; the change listener subtracts again to report 30.
        opacitySeekBar.setSelectIdx(OPACITY_MAX - value);
    }


    /** gif 값을 보여주는 seekbar에서 배속값 구하기 */
    private float getSeekBarValueForDelay() {
        // Position 0 to 19 maps to delay 0.1 to 2.0, matching the labels built in setupSeekBars.
        int multipleDelay = (int)gifSpeedSeekBar.getCurrentIdx()+1;
        return multipleDelay/DELAY_MUTIPLE;
    }

    /**
     * gif 여부에 따른 화면 세팅
     */
    public void setView(boolean isGif) {
        if (isGif) {
            setMode(1);
        } else {
            // For non-gif themes both labels are capped at 100dp wide.
            int padding = GraphicsUtil.dpToPixel(getContext(), 100d);
            opacityText.setMaxWidth(padding);
            blurText.setMaxWidth(padding);
        }
    }

    /** 폰트를 선택하고 다운로드 받는 스피너 */
    public final void setupFontSpinner() {
        fontAdapter = new ChartDescription(getContext());

        final FineFontManager fontManager = FineFontManager.getInstance(context);
        // Loads the list asynchronously and fills the adapter whenever the callback arrives,
        // whatever isSuccess is.
        fontManager.doLoadFontList("theme", new FineFontManager.FontListReceiveListener() {
            @Override
            public void onReceive(boolean isSuccess, ArrayList<FineFont> fonts) {
                fontAdapter.setSpinnerList(fonts);
                fontAdapter.notifyDataSetChanged();
            }
        });

        fontSpinner.setAdapter(fontAdapter);
        fontSpinner.setDropDownVerticalOffset(GraphicsUtil.dpToPixel(getContext(), -7d));

        fontSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (fontAdapter.getSpinnerList() != null && fontAdapter.getSpinnerList().get(position) instanceof FineFont) {
                    FineFont currentFont = (FineFont) fontAdapter.getSpinnerList().get(position);
                    fontManager.setFontClick(currentFont);
                    // Fonts already on disk, and the font with id -1, are applied immediately;
                    // others are downloaded and applied in FontApplyRunnable when the download
                    // finishes.
                    if (fontManager.isExistFontFile(currentFont) || (currentFont.id == -1)) {
                        setFontFace(currentFont);
                    } else {
                        downloadFont(currentFont);
                    }

                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        //드랍다운 메뉴 높이 조정
        try {
            // Reads the spinner's private popup field by reflection to set the drop-down height;
            // if the field is missing or of another type, the exception is printed and the default
            // height stays.
            Field popupField = AppCompatSpinner.class.getDeclaredField("mPopup");
            popupField.setAccessible(true);
            ListPopupWindow listPopupWindow = (ListPopupWindow) popupField.get(fontSpinner);
            listPopupWindow.setHeight(GraphicsUtil.dpToPixel(getContext(), DROP_DOWN_HEIGHT));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 선택한 폰트 페이스 셋팅 및 예외처리
     * */
    private void setFontFace(FineFont font){
        try {
            // Errors thrown by the host while applying the font are logged, not propagated to the
            // spinner or the download callback.
            if (editListener != null) {
                editListener.onFontChanged(font);
            }
        }catch (Exception ex){
            LogUtil.printStackTrace(ex);
        }

    }

    /**
     * seekbar 초기 설정
     */
    public final void setupSeekBars() {
        opacitySeekBar.setMax(OPACITY_MAX);
        setCommonSeekbarOption(opacitySeekBar);

        blurSeekBar.setMax(BLUR_MAX);
        setCommonSeekbarOption(blurSeekBar);

        gifSpeedSeekBar.setMax(DELAY_MAX);
        // One label per position 0 to DELAY_MAX, e.g. position 4 gives 4 / 10 + 0.1 = 0.5,
        // formatted with one decimal in the device locale.
        String[] datas = new String[DELAY_MAX + 1];
        for (int i = 0; i <= DELAY_MAX; i++) {
            String multipleString = String.format(getResources().getConfiguration().locale,"%.1f", i / DELAY_MUTIPLE + 0.1f);
            datas[i] = multipleString + resourceLoader.getString("libthm_multiple_speed");
        }
        gifSpeedSeekBar.setSeekbarDatas(datas);
        setCommonSeekbarOption(gifSpeedSeekBar);
    }

    private void setCommonSeekbarOption(IndicatorSeekBar seekbar) {
        // Shared look for all three bars; the thumb text is drawn only while the thumb is being
        // dragged.
        seekbar.setIndicatorVisible(false);

        seekbar.setMainColor(resourceLoader.getColor("libthm_main_on_color"));
        seekbar.setThumbColor(Color.WHITE);
        seekbar.setDrawThumbTextOnlyScroll(true);
        seekbar.setThumbSize(18);
    }

    /**
     * 클릭 시 동작되는 액션을 셋팅
     */
    public final void setupListeners() {
        menuGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Both panels are hidden first so only the checked tab's panel ends up visible.
                hideEffectAndFontLayouts();
                if (checkedId == effectsRadio.getId()) {
                    effectsLayout.setVisibility(View.VISIBLE);
                } else if (checkedId == fontRadio.getId()) {
                    fontLayout.setVisibility(View.VISIBLE);
                    FirebaseAnalyticsHelper.getInstance(getContext()).writeLog("CLICK_THEME_EDIT_TAB_FONT");
                }
            }
        });

        blurSeekBar.setOnChangeMarkListener(new IndicatorSeekBar.OnChangeMarkListener() { // blur
            @Override
            public void onChanged(int value) {
                if(editListener != null)
                    editListener.onBlurChanged((int)(value/4f)); // 0~100 값을 0~25 범위로 변환
            }
        });

        gifSpeedSeekBar.setOnChangeMarkListener(new IndicatorSeekBar.OnChangeMarkListener() { // speed 딜레이 값 변경
            @Override
            public void onChanged(int value) {
                // The delay is read back from the bar's current position rather than from value.
                if(editListener != null)
                    editListener.onSpeedChanged(getSeekBarValueForDelay());
            }
        });

        repeatSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() { // 반복횟수 변경
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                try{
                    if(gifReady){
                        // Re-applies the count so the adapter's selected position follows the
                        // spinner, then reports the LOOP_SETTING entry for that position.
                        setRepeatCount(LOOP_SETTING[position]);
                        if(editListener != null)
                            editListener.onRepeatCountChanged(LOOP_SETTING[position]);
                    }
                }catch (Exception ex){
                    ex.printStackTrace();
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        opacitySeekBar.setOnChangeMarkListener(new IndicatorSeekBar.OnChangeMarkListener() { // 투명도값 변경
            @Override
            public void onChanged(int value) {
                if(editListener != null)
                    editListener.onThemeOpacityChanged(OPACITY_MAX - value);
            }
        });
    }

    public final void setupRepeatSpinner() {
        repeatAdapter = new ChartDescription(getContext());
        ArrayList<String> datas = new ArrayList<>();
        // Label order must match LOOP_SETTING, since spinner positions index that array.
        datas.add(resourceLoader.getString("fassdk_gif_repeat_once"));
        datas.add(resourceLoader.getString("fassdk_gif_repeat_three_times"));
        datas.add(resourceLoader.getString("fassdk_gif_repeat_five_times"));
        datas.add(resourceLoader.getString("fassdk_gif_repeat_infinity"));

        repeatAdapter.setSpinnerList(datas);
        repeatAdapter.setDisplayCheck(false);
        repeatSpinner.setAdapter(repeatAdapter);
        repeatSpinner.setDropDownVerticalOffset(GraphicsUtil.dpToPixel(getContext(), -7d));
    }


    public final void hideEffectAndFontLayouts() {
        effectsLayout.setVisibility(View.GONE);
        fontLayout.setVisibility(View.GONE);
    }

    public final void initMenuSelection() {
        // Mode 0 only hides the gif controls; checking the effects tab then shows the effects
        // panel through the listener.
        setMode(0);
        menuGroup.check(effectsRadio.getId());
    }

    public final void showToast(final String message) {
        try {
            // Null or empty messages are skipped, which is how a successful font apply shows no
            // toast.
            if(!TextUtils.isEmpty(message)) {
                ToastManager.showToast(getContext(), message, Toast.LENGTH_LONG, Gravity.CENTER);
            }
        } catch (Exception e) {
            LogUtil.printStackTrace(e);
        }
    }
}
