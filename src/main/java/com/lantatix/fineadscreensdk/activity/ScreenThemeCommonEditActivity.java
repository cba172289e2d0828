/*
 * Edits a photo or GIF that becomes the screen theme background, and shows a live preview of the
 * screen contents drawn over it. The static startActivity overloads decide between the GIF and
 * photo activities and pack the image, source URL and any saved history into extras. onCreate
 * reads those extras, restores edit values, builds the preview and asks Glide to load the image;
 * once the bitmap arrives, taskHandler starts LoadPhotoTask, which applies the saved edit state
 * and snapshots it. Slider callbacks then update shared fields such as blur, opacity, filterData,
 * filterValue and currentFont, and either re-render the photo through gpuImage or rebuild the
 * preview. saveHistory stores the result, applies it as the current theme and finishes after an
 * interstitial ad.
 */
package com.lantatix.fineadscreensdk.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.ParcelFileDescriptor;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StyleSpan;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.UiThread;
import androidx.cardview.widget.CardView;

import com.airbnb.lottie.LottieAnimationView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.lantatix.finead.FineADListener;
import com.lantatix.finead.config.FineADConfig;
import com.lantatix.finead.data.FineADError;
import com.lantatix.fineadscreensdk.activity.view.KeyEventFrameLayout;
import com.lantatix.fineadscreensdk.api.ScreenAPI;
import com.lantatix.fineadscreensdk.config.ConfigManager;
import com.lantatix.fineadscreensdk.config.font.FineFontManager;
import com.lantatix.fineadscreensdk.config.theme.ScreenThemeFileManager;
import com.lantatix.fineadscreensdk.config.theme.ScreenThemeHistoryDB;
import com.lantatix.fineadscreensdk.data.FineFont;
import com.lantatix.fineadscreensdk.data.ThemePreviewData;
import com.lantatix.fineadscreensdk.screen.loader.ScreenContentsLoader;
import com.lantatix.fineadscreensdk.util.BitmapUtils;
import com.lantatix.fineadscreensdk.util.FirebaseAnalyticsHelper;
import com.lantatix.fineadscreensdk.util.GPUImageFilterTools;
import com.lantatix.fineadscreensdk.util.ResourceLoader;
import com.lantatix.fineadscreensdk.util.ScreenViewManager;
import com.lantatix.fineadscreensdk.util.ThemeUtil;
import com.lantatix.fineadscreensdk.util.ViewHelper;
import com.lantatix.fineadscreensdk.view.OutlineTextView;
import com.lantatix.fineadscreensdk.view.PhotoEditView;
import com.lantatix.fineadscreensdk.view.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;
import com.lantatix.fineadscreensdk.view.photoview.PhotoView;
import com.lantatix.util.GraphicsUtil;
import com.lantatix.util.LogUtil;
import com.lantatix.util.RManager;
import com.google.gson.Gson;
import com.valdavia.weatherlibrary.util.WeatherNotiManager;
import com.themesdk.feature.activity.ThemeEditActivity;
import com.lantatix.fineadscreensdk.data.GSONData;
import com.themesdk.feature.gif.glide.KbdGifDrawable;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Locale;

import photo.PhotoThemeData;
import themedata.ThemeDecoder;
import themedata.ThemeDescriptor;
import themedata.ThemeHistoryData;

import preview.PreviewListener;

import com.lantatix.fineadscreensdk.util.FileUtil;
import app.ui2.ViewUtils;

import app.screen.ContentsLoaderFactory;

import screen.ScreenViewHolder;

import app.data2.ConfigDatabase;
import settings.ProgressFileHelper;

import dialog.ReportDialog;
import dialog.SettingDialog;

import config.AppInitializer;

import listener.LoadCallback;

import database.SettingsDatabase;

import photoview.OnMatrixChangedListener;

import ui.ToastUtil;

/**
 * Holds the editing state and UI shared by the GIF and photo edit activities; callers launch it
 * through the static startActivity overloads, which pick the concrete activity class.
 */
public class ScreenThemeCommonEditActivity extends ThemeEditActivity {
    public static final String TAG = "ScreenThemeCommonEditActivity";
    /**
     * Bundle key under which a Glide failure message travels from the load listener to
     * errorHandler, which picks the toast from its text.
     */
    public static final String EXTRA_GLIDE_EXCEPTION = "EXTRA_GLIDE_EXCEPTION";
    /**
     * Read from EXTRA_IS_GIF; when true the Glide callbacks, GPU sync and photo-filter analytics
     * are skipped, and the editor is put in GIF mode.
     */
    public boolean isGif;
    // Handlers
    public Handler taskHandler;
    /**
     * Any message on errorHandler ends the activity with RESULT_CANCELED after a toast that
     * matches the failure text.
     */
    public Handler errorHandler;
    
    // UI 컴포넌트
    public ImageView backgroundImage;
    public ImageView contentsImage;
    public ImageView wallpaperImage;
    public PhotoView photoView;
    public CardView editCardView;
    public RelativeLayout previewLayout;

    public PhotoEditView photoEditView;
    public ViewGroup editParentLayout;
    public RelativeLayout progressLayout;
    public RelativeLayout progressBackground;
    public LottieAnimationView progressAnimation;
    public TextView progressText;
    public RelativeLayout uiLayout;
    public View cancelView;
    public View finishView;
    public View reportView;
    // Alpha, repeat count, delay, and blur values
    public int opacity = 0;
    public int blur = 0;
    /**
     * GIF frame delay passed to gifDrawable and the delay slider; getPhotoData leaves the stored
     * delay unset when this is -1.
     */
    public float speed = 1.0f;
    /**
     * GIF loop count; saveHistory logs -1 as the infinite-repeat case.
     */
    public int repeatCount = -1;
    /**
     * Null means no photo was given: Glide loads the wallpaper bitmap instead, and saveHistory
     * stores the edit as wallpaper settings rather than as a history entry.
     */
    public Uri imageUri;
    /**
     * Zoom and pan restored from history; applyEditState puts it on photoView when it is not null.
     */
    public Matrix suppMatrix;
    public int imageType;
    public int imageIndex;
    public String fromUri;
    public FineFont currentFont;
    public FineFont previousFont;
    /**
     * Snapshot taken at the end of LoadPhotoTask; it stays null until then, so a back press before
     * loading finishes closes without the discard dialog.
     */
    public PhotoThemeData initialPhotoData;
    /**
     * Filter strength from the effect slider; -1 means no value, and applyFilterAdjustment then
     * leaves the filter untouched.
     */
    public int filterValue = -1;
    /**
     * Created with the activity on the UI thread; refreshPreview posts previewRunnable on it.
     */
    public Handler handler = new Handler();
    // 필터 관련 -----------
    public GPUImage gpuImage;
    public GPUImageFilterTools.FilterData filterData;
    public ViewGroup previewRootView;
    public Runnable previewRunnable;
    public ScreenContentsLoader contentsLoader;
    public ThemeHistoryData historyData;
    public SettingsDatabase themeDatabase;
    public PreviewListener previewListener;
    /**
     * Set only when the system wallpaper is a BitmapDrawable; stays null otherwise, which drops
     * the wallpaper layer from the thumbnail.
     */
    public Bitmap wallpaperBitmap;
    // 그룹 레이아웃
    public ViewGroup menualBackground;
    public ViewGroup menualLayout;
    public ViewGroup menuParent;

    public View hand1View;
    public View hand2View;

    public OutlineTextView filterNameText;

    public OutlineTextView batteryWarningText;
    // gif
    public KbdGifDrawable gifDrawable;


    /**
     * Reopens a saved history entry; the target class depends only on whether orgImage ends in
     * ".gif", so "a.GIF" (upper case) goes to the photo activity.
     */
    public static void startActivity(Activity activity, ThemeHistoryData history, int requestCode) {
        LogUtil.d(TAG, history.toJsonString());
        Intent i = new Intent("android.intent.action.VIEW");
        boolean isGif = false;
        // The ".gif" suffix check is case-sensitive.
        if (!TextUtils.isEmpty(history.orgImage) && history.orgImage.endsWith(".gif")) {
            isGif = true;
        }
        if (isGif) {
            i.setClass(activity, ScreenThemeGifEditActivity.class);
        } else {
            i.setClass(activity, ScreenThemePhotoEditActivity.class);
        }
        if (!TextUtils.isEmpty(history.orgImage)) {
            i.putExtra("EXTRA_IMAGE_URI", "file://" + history.orgImage);
        }
        String imageUri = history.fromUri;
        if (imageUri == null || !imageUri.startsWith("http") || imageUri.startsWith("https://api.sample.example/keyboard/photoThemeImage/recommend")) {
            imageUri = "";
        }
        i.putExtra("EXTRA_IMAGE_FROM_URI", imageUri);
        i.putExtra("EXTRA_IMAGE_TYPE", history.type);
        i.putExtra("EXTRA_IMAGE_INDEX", history.index);
        // EXTRA_FROM_HISTORY tells getHistory to decode EXTRA_HISTORY_DATA and restore the saved
        // edit values.
        i.putExtra("EXTRA_FROM_HISTORY", true);
        i.putExtra("EXTRA_HISTORY_DATA", history.toJsonString());
        i.putExtra("EXTRA_IS_GIF", isGif);
        activity.startActivityForResult(i, requestCode);
    }
    
    /**
     * The order matters: intent data and history must be read before views are set up, because
     * updateViewStates reads isGif and fromUri; bindViews must come before any view access; and
     * showLoading runs before loadImageIntoView so the overlay covers the load until LoadPhotoTask
     * or errorHandler hides it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.lantatix.fineadscreensdk.R.layout.fassdk_activity_theme_photo_common_edit);
        themeDatabase = SettingsDatabase.getDatabase(this);
        getIntentData();
        getHistory();
        createHandlers();
        // 상태바 설정 및 UI 초기화
        bindViews();
        setupStatusBar();
        updateViewStates();
        // 프리뷰 컨텐츠 
        setupPreview();
        createPreviewRunnable();
        resizePreview();
        setListeners();
        showLoading(false);
        loadImageIntoView();
    }
    /**
     * Puts photoEditView into GIF or photo layout, and stops photoView from handing edge drags to
     * its parent, so panning stays inside the photo.
     */
    public final void updateViewStates() {
        photoEditView.setView(isGif);
        photoView.setAllowParentInterceptOnEdge(false);
        // The report button appears only when fromUri is not empty, since the report dialog is
        // built from that URL.
        reportView.setVisibility(isFromUriEmpty() ? View.GONE : View.VISIBLE);
    }

    /**
     * Empty, non-final hook that runs right after the Glide request is issued.
     */
    public void onLoadImage(){}
    /**
     * Posts the load to photoView's queue, so it runs after onCreate has returned, and skips it if
     * the activity is already finishing.
     */
    public final void loadImageIntoView() {
        photoView.post(new Runnable() {
            @Override
            public void run() {
                try {
                    if (!isFinishing()) {
                        // The wallpaper has to be read first because, with no imageUri, the Glide
                        // model falls back to wallpaperBitmap.
                        loadWallpaper();
                        RequestBuilder<Bitmap> builder = Glide.with(ScreenThemeCommonEditActivity.this).asBitmap();
                        builder.load(imageUri == null ? wallpaperBitmap : imageUri)
                                .listener(new RequestListener<Bitmap>() {
                                    @Override
                                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                                        try {
                                            if(!isGif) {
                                                if(e != null) {
                                                    Message msg = new Message();
                                                    Bundle b = new Bundle();
                                                    b.putString(EXTRA_GLIDE_EXCEPTION, e.getMessage());
                                                    msg.setData(b);
                                                    errorHandler.sendMessage(msg);
                                                }
                                            }
                                        }catch (Exception ex) {
                                            ex.printStackTrace();
                                        }
                                        return false;
                                    }

                                    @Override
                                    public boolean onResourceReady(@NonNull Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                                        // The result goes to the main looper; for photos it feeds
                                        // photoView and triggers LoadPhotoTask, and for GIFs
                                        // nothing happens here.
                                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (!isGif) {
                                                    photoView.setImageBitmap(resource);
                                                    taskHandler.sendEmptyMessage(0);
                                                }
                                            }
                                        });
                                        // Returning false lets Glide also put the bitmap into
                                        // backgroundImage, which blurBackground reads later.
                                        return false;
                                    }
                                })
                                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                                .dontTransform()
                                .skipMemoryCache(true)
                                .centerInside()
                                .into(backgroundImage);
                        onLoadImage();
                    }
                }catch (Exception e) {
                    e.printStackTrace();
                }
            }

        });
    }

    /**
     * The base version only shows the progress overlay.
     */
    public void onClickFinish() {
        showLoading(true);
    }
    /**
     * Reports failure to the caller, shows the apply-failed toast and closes.
     */
    public void onCanceled() {
        setResult(Activity.RESULT_CANCELED);
        hideLoading();
        ToastUtil.showToast(this, resourceHelper.getString("libthm_failed_theme_apply"), Toast.LENGTH_LONG);
        finish();
    }

    /**
     * On success it toasts, returns RESULT_OK and asks ScreenAPI to show the first screen; on
     * failure it returns RESULT_CANCELED with the failure toast; both then hide the overlay and
     * finish.
     */
    public final void finishWithResult(boolean isSuccess) {
        if(isSuccess) {
            ToastUtil.showToast(this, resourceHelper.getThemeCompleteString());
            setResult(Activity.RESULT_OK);
            ScreenAPI.getInstance(this).doShowFirstScreen();
        }else {
            setResult(Activity.RESULT_CANCELED);
            ToastUtil.showToast(this, resourceHelper.getString("libthm_failed_theme_apply"));
        }
        hideLoading();
        finish();
    }

    /**
     * Only a BitmapDrawable wallpaper gives a bitmap; any other drawable leaves wallpaperBitmap as
     * it was.
     */
    public final void loadWallpaper() {
        Drawable drawable = ResourceLoader.createInstance(this).getWallpaper();
        if(drawable instanceof BitmapDrawable) {
            wallpaperBitmap = ((BitmapDrawable) drawable).getBitmap();
        }
    }

    /**
     * Returns true when the discard dialog is shown; the right button closes and logs the exit,
     * and the left one dismisses it so editing goes on. With no changes it closes at once and
     * returns false.
     */
    public final boolean handleBackPressed() {
        // 변 경 사항이 있는지 바교
        boolean isDialogShown = hasUnsavedChanges();
        if(isDialogShown) {
            final SettingDialog settingDialog = new SettingDialog(this, new SettingDialog.SettingDialogListener() {
                @Override
                public void onClickRightBtn() {
                    closeEditor();
                    closeWithLog();
                }

                @Override
                public void onClickLeftBtn() {
                }
            });
            settingDialog.show();
        }else {
            closeEditor();
            closeWithLog();
        }
        return isDialogShown;
    }

    @Override
    public void onBackPressed() {
        // Falls through to the default back handling only when no dialog was shown.
        if (!handleBackPressed()) {
            super.onBackPressed();
        }
    }
    /**
     * Closes with RESULT_CANCELED and hides the progress overlay.
     */
    public final void closeEditor() {
        setResult(Activity.RESULT_CANCELED);
        hideLoading();
        finish();
    }

    /**
     * Records the current state as the baseline that hasUnsavedChanges compares against.
     */
    public final void loadPhotoData() {
        initialPhotoData = getPhotoData();
    }

    /**
     * Removing pending callbacks first merges quick changes: three slider moves before the queue
     * runs lead to one preview rebuild.
     */
    public final void refreshPreview() {
        handler.removeCallbacks(previewRunnable);
        handler.post(previewRunnable);
    }
    /**
     * Fades the tutorial over 200 ms, then hides both it and its dimmed background.
     */
    public final void hideMenu(boolean batteryWarning, int menualCountSaved) {
        menualLayout.animate().alpha(0.0f).setDuration(200).setInterpolator(new AccelerateDecelerateInterpolator()).withEndAction(new Runnable() {
            @Override
            public void run() {
                menualBackground.setVisibility(View.GONE);
                menualLayout.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Resolves each view by resource name through resourceHelper; every method that touches a
     * view, or gpuImage, which is created here, needs this to have run.
     */
    @SuppressLint("CutPasteId")
    public final void bindViews() {
        editParentLayout = findViewById(resourceHelper.id.get("rl_photo_edit_parent"));
        backgroundImage = findViewById(resourceHelper.id.get("iv_photo_edit_background"));
        previewLayout = findViewById(resourceHelper.id.get("rl_photo_edit_preview"));
        editCardView = findViewById(resourceHelper.id.get("cv_photo_edit"));
        photoView = findViewById(resourceHelper.id.get("pv_photo_edit"));
        contentsImage = findViewById(resourceHelper.id.get("iv_photo_edit_contents"));
        wallpaperImage = findViewById(resourceHelper.id.get("iv_photo_edit_wallpaper"));
        photoEditView = findViewById(resourceHelper.id.get("pev_photo"));
        progressLayout = findViewById(resourceHelper.id.get("rl_photo_edit_progress"));
        progressBackground = findViewById(resourceHelper.id.get("rl_photo_edit_progress_bg"));
        progressAnimation = findViewById(resourceHelper.id.get("lav_photo_edit_progress"));
        progressText = findViewById(resourceHelper.id.get("tv_photo_edit_progress"));
        uiLayout = findViewById(resourceHelper.id.get("rl_photo_edit_ui"));
        cancelView = findViewById(resourceHelper.id.get("tv_photo_edit_cancel"));
        finishView = findViewById(resourceHelper.id.get("tv_photo_edit_finish"));
        reportView = findViewById(resourceHelper.id.get("rl_photo_edit_report"));
        menualBackground = findViewById(resourceHelper.id.get("rl_photo_edit_menual_background"));
        menualLayout = findViewById(resourceHelper.id.get("rl_photo_edit_menual"));
        hand1View = findViewById(resourceHelper.id.get("iv_photo_edit_hand1"));
        hand2View = findViewById(resourceHelper.id.get("iv_photo_edit_hand2"));
        // TextView 초기화
        filterNameText = findViewById(resourceHelper.id.get("tv_photo_edit_filter_name"));

        batteryWarningText = findViewById(resourceHelper.id.get("tv_photo_edit_battery_warning"));

        menuParent = findViewById(resourceHelper.id.get("rl_photo_edit_menu_parent"));
        // GPUImage 초기화
        gpuImage = new GPUImage(this);
    }

    /**
     * An empty or missing EXTRA_IMAGE_URI leaves imageUri null, which switches the editor to
     * wallpaper mode.
     */
    public final void getIntentData() {
        Intent intent = getIntent();

        String uriString = intent.getStringExtra("EXTRA_IMAGE_URI");
        if(!TextUtils.isEmpty(uriString)) {
            imageUri = Uri.parse(uriString);
        }
        fromUri = intent.getStringExtra("EXTRA_IMAGE_FROM_URI");

        imageType = intent.getIntExtra("EXTRA_IMAGE_TYPE", 1002);
        imageIndex = intent.getIntExtra("EXTRA_IMAGE_INDEX", 0);
        isGif = intent.getBooleanExtra("EXTRA_IS_GIF", false);
    }
    public final boolean isFromUriEmpty() {
        return TextUtils.isEmpty(fromUri);
    }
    public final boolean isImageUriNull() {
        return imageUri == null;
    }
    /**
     * A history entry with photo data restores every edit value and returns early. Without one, or
     * when its photo data is null, it uses the current theme opacity, the current font and the
     * first filter in the list. Any exception leaves the field initial values, such as opacity 0
     * and blur 0.
     */
    public void getHistory(){
        try {
            Intent intent = getIntent();
            boolean fromHistory = intent.getBooleanExtra("EXTRA_FROM_HISTORY", false);
            if(fromHistory) {
                String json = intent.getStringExtra("EXTRA_HISTORY_DATA");
                ThemeHistoryData history = ThemeHistoryData.fromString(new Gson(), json);
                historyData = history;
                if(history != null) {
                    PhotoThemeData models = history.screenThemePhotoData;
                    if(models != null) {
                        this.suppMatrix = models.getSuppMatrix();
                        this.blur = models.getBlur();
                        this.opacity = models.getOpacity();
                        this.repeatCount = models.getRepeatCount();
                        this.speed = models.getDelay();
                        this.filterData = models.getFilterData();
                        this.filterValue = models.getFilterValue();
                        this.currentFont = models.getFineFont();
                        return;
                    }
                }
            }

            // Default path for fresh edits.
            this.opacity = ThemeUtil.getInstance(this).getThemeOpacity();
            this.currentFont = FineFontManager.getInstance(this).getCurrentFont();
            this.filterData = (GPUImageFilterTools.FilterData) GPUImageFilterTools.getFilterList(this).get(0);
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Both handlers are built with the Callback constructor on the UI thread during onCreate, so
     * their messages run on the main looper.
     */
    public final void createHandlers() {
        taskHandler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message message) {
                // Each message starts a separate task; the Glide listener sends one per successful
                // photo load.
                new LoadPhotoTask().execute();
                return false;
            }
        });

        errorHandler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message message) {
                try {
                    Bundle bundle = message.getData();
                    if(bundle != null) {
                        String errorMessage = bundle.getString(EXTRA_GLIDE_EXCEPTION);
                        if(!TextUtils.isEmpty(errorMessage)) {
                            LogUtil.d(TAG, "glideException : " +errorMessage);
                            // The failure text is matched by substring: "OutOfMemoryError" gives
                            // the out-of-memory toast, "NotFound" the missing-file toast, and
                            // anything else the generic load failure. An empty message gives no
                            // toast, yet the activity still closes.
                            if (errorMessage.contains("OutOfMemoryError")) {
                                ToastUtil.showToast(ScreenThemeCommonEditActivity.this, resourceHelper.getString("libthm_out_of_memory"), Toast.LENGTH_LONG);
                            } else if(errorMessage.contains("NotFound")) {
                                ToastUtil.showToast(ScreenThemeCommonEditActivity.this, resourceHelper.getString("libthm_not_found_theme_file"), Toast.LENGTH_LONG);
                            } else {
                                ToastUtil.showToast(ScreenThemeCommonEditActivity.this, resourceHelper.getString("libthm_failed_theme_load"), Toast.LENGTH_LONG);
                            }
                        }
                    }else {
                        ToastUtil.showToast(ScreenThemeCommonEditActivity.this, resourceHelper.getString("libthm_failed_theme_load"), Toast.LENGTH_LONG);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
                // The activity closes whatever the message held, even when building the toast
                // threw.
                hideLoading();
                setResult(Activity.RESULT_CANCELED);
                finish();

                return false;
            }
        });
    }
    /**
     * Compares the toString forms of the baseline and current data, ignoring case; for example,
     * moving opacity from 30 to 50 changes the string and returns true. A null baseline always
     * counts as unchanged.
     */
    public final boolean hasUnsavedChanges() {
        GSONData data = initialPhotoData;
        return data != null && !data.toString().equalsIgnoreCase(getPhotoData().toString());
    }
    /**
     * Performs the main editing tasks in the background.
     */
    public class LoadPhotoTask extends AsyncTask<Void, Void, Void> {

        @Override
        public Void doInBackground(Void... params) {
            try {
                // This runs first because it reads the drawable Glide placed in backgroundImage.
                blurBackground(); // 배경을 블러 처리(pre 작업)
                applyEditState(); // 사진 속성 적용(pre 작업)
                // The sliders are seeded with the restored values, so the controls match the
                // photo.
                photoEditView.setSeekbarValueForThemeOpacity(opacity);
                photoEditView.setFilter(filterData, filterValue);
                photoEditView.setCurrentFont(currentFont);
                photoEditView.setSeekBarValueForDelay(speed);
                photoEditView.setSeekbarValueForBlur(blur);
                // The snapshot is taken last, so it includes the restored state and
                // hasUnsavedChanges stays false until the user edits something.
                loadPhotoData();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        /**
         * Displays the edit menu after completing the tasks.
         */
        @Override
        public void onPostExecute(Void result) {
            super.onPostExecute(result);
            try{
                // Setup is done in this order: enable the GIF controls, set the loop count, show
                // the tutorial or warning, then the wallpaper layer.
                photoEditView.isReadyForGif(true);
                photoEditView.setRepeatCount(repeatCount);
                setupMenu();

                showWallpaper();
                // Mode 1 is used for GIFs, and mode 2 for the no-image case, where zooming is also
                // turned off; a photo instead gives the editor its current bitmap as a sample.
                if(isGif){
                    // GIF 모드
                    photoEditView.setMode(1);
                }else if(isImageUriNull()){
                    // 이미지 없는 모드
                    photoEditView.setMode(2);
                    photoView.setZoomable(false);
                }else {
                    // photoView already holds the filtered and blurred bitmap at this point.
                    photoEditView.setSampleImage(photoView.getBitmap());
                }
                hideLoading();
            }catch(Exception e){
                e.printStackTrace();
            }
        }
    }
    /**
     * Displays a battery warning for GIFs.
     */
    public final void showBatteryWarning() {
        new ContentsLoaderFactory(this).getCurrentContentsCategory();
        ThemeUtil.getInstance(this).setBoolean("KEY_PHOTO_EDIT_BATTERY_WARNING", false);
        String warningMessage = resourceHelper.getString("fassdk_photo_edit_battery_warning_title");
        String warningExplain = resourceHelper.getString("fassdk_photo_edit_battery_warning_explain");
        int titleSize = resourceHelper.getDimension("fassdk_photo_edit_battery_warning_title_size");
        int explainSize = resourceHelper.getDimension("fassdk_photo_edit_battery_warning_explain_size");
        String fullText = warningMessage + "\n\n" + warningExplain;
        SpannableString spannableString = new SpannableString(fullText);
        spannableString.setSpan(new AbsoluteSizeSpan(titleSize), fullText.indexOf(warningMessage), fullText.indexOf(warningMessage) + warningMessage.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new StyleSpan(Typeface.BOLD), fullText.indexOf(warningMessage), fullText.indexOf(warningMessage) + warningMessage.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new AbsoluteSizeSpan(explainSize), fullText.indexOf(warningExplain), fullText.indexOf(warningExplain) + warningExplain.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        batteryWarningText.setText(spannableString);
        batteryWarningText.setVisibility(View.VISIBLE);
    }

    /**
     * The open counter rises on every edit that has an image. A first photo edit gives 0 → 1, so
     * the tutorial shows; a second gives 2 > 1, so it stays hidden. A GIF while the warning flag
     * is still true shows both the warning and the tutorial; later GIFs show neither. In wallpaper
     * mode both stay hidden and no listeners are added.
     */
    public final void setupMenu() {
        menualBackground.setVisibility(View.GONE);
        menualLayout.setVisibility(View.GONE);
        if(!isImageUriNull()){
            ThemeUtil util = ThemeUtil.getInstance(this);
            int previousCount = util.getInt("KEY_PHOTO_EDIT_MENUAL", 0);
            util.setInt("KEY_PHOTO_EDIT_MENUAL", previousCount + 1);
            final int menualCountSaved = util.getInt("KEY_PHOTO_EDIT_MENUAL", 0);
            final boolean batteryWarning = util.getBoolean("KEY_PHOTO_EDIT_BATTERY_WARNING", true);
            boolean menuShow = true;
            if (isGif && batteryWarning) {
                showBatteryWarning();
            } else if (isGif || menualCountSaved > 1) {
                menuShow = false;
            }
            if(menuShow){
                menualLayout.setVisibility(View.VISIBLE);
                menualBackground.setVisibility(View.VISIBLE);
                int transValue = ResourceLoader.createInstance(this).getDimension("fassdk_photo_edit_menual_translate_xy");
                ViewHelper.setRountTripAnimation(hand1View, -transValue, 400);
                ViewHelper.setRountTripAnimation(hand2View, transValue, 400);
            }
            // 메트릭스 변경 및 뷰 이벤트에 따른 메뉴 숨김 처리
            photoView.setOnMatrixChangeListener(new OnMatrixChangedListener() {
                @Override
                public void onMatrixChanged(RectF rectF) {
                    hideMenu(batteryWarning, menualCountSaved);
                }
            });
            photoView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    hideMenu(batteryWarning, menualCountSaved);
                }
            });
        }
    }


    /**
     * Applies editing changes such as scaling and applying filters.
     */
    public final void applyEditState() {
        photoView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        if (suppMatrix != null) {
            photoView.setSuppMatrix(suppMatrix);
        }

        applyFilter(filterData);
        applyFilterAdjustment(filterValue);
        refreshPreview();
        syncImageToGpu();
    }

    /**
     * Synchronizes the image with the GPU for filter processing.
     */
    public final void syncImageToGpu() {
        if (!isGif) {
            gpuImage.setImage(photoView.getBitmap());
        }
    }
  /**
     * Blurs the background image.
     */
    public final void blurBackground() {
        Drawable drawable = backgroundImage.getDrawable();
         if (drawable != null) {
            Bitmap bitmap = BitmapUtils.drawableToBitmap(drawable);
             backgroundImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
            final Bitmap blurred = GraphicsUtil.blur(this, bitmap, 25);
            final Matrix matrix = backgroundImage.getImageMatrix();
            matrix.postScale(2f, 2f);
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    backgroundImage.setImageDrawable(new BitmapDrawable(getResources(), blurred));
                    backgroundImage.setScaleType(ImageView.ScaleType.MATRIX);
                    backgroundImage.setImageMatrix(matrix);
                }
            });
        }
    }

    /**
     * Sets listeners for the layout
     */
    public final void setListeners() {

        photoEditView.setPhotoEditListener(new PhotoEditView.AnalyticsLogger(){
            @Override
            public void onBlurChanged(int progress) {
                LogUtil.d(TAG, "onBlurChanged ::: blur : " +progress);
                // Blur is applied after the filter, so a blur change re-runs applyFilter with the
                // filter already chosen.
                blur = progress;
                applyFilter(filterData);
            }

            @Override
            public void onEffectsChanged(GPUImageFilterTools.FilterData filterData, boolean showFilterName) {
                LogUtil.d(TAG, "onEffectsChanged ::: filterData : " +filterData.toString());
                applyFilter(filterData);
                if(showFilterName){
                    showFilterName(filterData);
                }
            }

            @Override
            public void onEffectsValueChanged(int progress) {
                LogUtil.d(TAG, "onEffectsValueChanged ::: percentage : " +progress);
                filterValue = progress;
                applyFilterAdjustment(progress);
            }

            @Override
            public void onFontChanged(FineFont fineFont) {
                LogUtil.d(TAG, "onFontChanged ::: FineFont : " +fineFont.toString());
                currentFont = fineFont;
                refreshPreview();
            }


            @Override
            public void onRepeatCountChanged(int count) {
                LogUtil.d(TAG,"onRepeatCountChanged ::: repeatCount : " +count);
                repeatCount = count;
                if(gifDrawable !=null) {
                    gifDrawable.setLoopCount(repeatCount);
                }
                
            }

            @Override
            public void onSpeedChanged(float speed) {
                LogUtil.d(TAG, "onSpeedChanaged ::: speed : " +speed);
                ScreenThemeCommonEditActivity.this.speed = speed;
                if(gifDrawable != null) {
                    gifDrawable.setFrameDelay(speed);
                }

            }

            @Override
            public void onThemeOpacityChanged(int themeOpacity) {
                LogUtil.d(TAG, "onThemeOpacityChanged ::: opacity : " +themeOpacity);
                opacity = themeOpacity;
                refreshPreview();
            }
        });
        // Cancel uses the same path as the back key, including the discard dialog.
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleBackPressed();
            }});
        finishView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickFinish();
            }});
        reportView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showConfirmDialog();
            }});
    }



    /**
     * Shrinks the preview by the share of the screen the menu leaves free, minus 5%, and uses one
     * factor for both sides to keep the aspect ratio. For example, height 2000 and menu 400 give
     * 0.8 − 0.05 = 0.75, so 1080×2000 becomes 810×1500.
     */
    public final void resizePreview() {
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        int deviceWidth = displayMetrics.widthPixels;
        int deviceHeight = displayMetrics.heightPixels;
        int menuHeight = (int) resourceHelper.getDimension("fassdk_theme_edit_menu_height");
        float previewScale = ((float) (deviceHeight - menuHeight)) / ((float) deviceHeight);
        float margin = (float) 0.05;
        float scale = previewScale - margin;

        ViewGroup.LayoutParams params = previewLayout.getLayoutParams();
        params.width = (int) (deviceWidth * scale);
        params.height = (int) (deviceHeight * scale);
        previewLayout.setLayoutParams(params);
    }



    /**
     * Does nothing when no bitmap wallpaper was captured.
     */
    public final void showWallpaper() {
        if (wallpaperBitmap != null) {
            wallpaperImage.setImageBitmap(wallpaperBitmap);
        }
    }


    /**
     * Shows the filter name for 850 ms, then fades it over 200 ms and hides it. The text is not
     * cleared on hide, so picking the last-shown filter again does not show it again.
     */
    public final void showFilterName(final GPUImageFilterTools.FilterData filterData) {
        // Check if the same filter name is already showing
        if (filterNameText.getText().toString().equals(filterData.getName())) {
            return; // Avoid setting the same filter name again
        }

        // Prepare animation and update filter name
        filterNameText.clearAnimation();
        filterNameText.setAlpha(1.0f);
        filterNameText.setText(filterData.getName());
        filterNameText.setVisibility(View.VISIBLE);
        filterNameText.animate().setStartDelay(850).setDuration(200).alpha(0.0f).setInterpolator(new AccelerateDecelerateInterpolator()).withStartAction(new Runnable() {
            @Override
            public void run() {
            }
        }).withEndAction(new Runnable() {
            @Override
            public void run() {
                filterNameText.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Applies the selected filter to the image.
     */
    public final void applyFilter(GPUImageFilterTools.FilterData filterData) {
        try {
            if (filterData != null && gpuImage.getCurrentBitmap() != null) {
                this.filterData = filterData;
                GPUImageFilter createdFilter = GPUImageFilterTools.createFilterForType(this, filterData.getFilterType());
                if (createdFilter != null) {
                    gpuImage.setFilter(createdFilter);
                }
                Matrix matrix = new Matrix();
                photoView.getSuppMatrix(matrix);
                Bitmap bitmap = null;
                if (createdFilter != null) {
                    bitmap = gpuImage.getBitmapWithFilterApplied();
                } else {
                    bitmap = gpuImage.getCurrentBitmap();
                }
                bitmap = GraphicsUtil.blur(this, bitmap, blur);
                photoView.setImageBitmap(bitmap);
                photoView.setSuppMatrix(matrix);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Adjusts the intensity of the selected filter.
     */
    public final void applyFilterAdjustment(int progress) {
        try {
            if (gpuImage.getCurrentBitmap() != null) {
                GPUImageFilter gpuImageFilter = gpuImage.getFilter();
                if (gpuImageFilter != null) {
                    GPUImageFilterTools.FilterAdjuster adjuster = new GPUImageFilterTools.FilterAdjuster(gpuImageFilter);
                    if (adjuster.canAdjust() && progress != -1) {
                        adjuster.adjust(progress);
                        Matrix matrix = new Matrix();
                        photoView.getSuppMatrix(matrix);
                        Bitmap bitmap = gpuImage.getBitmapWithFilterApplied();
                        bitmap = GraphicsUtil.blur(this, bitmap, blur);
                        photoView.setImageBitmap(bitmap);
                        photoView.setSuppMatrix(matrix);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a new object from the current fields and photoView geometry on each call, so callers
     * can compare two calls made at different times. The image size is recorded only when
     * photoView has a drawable.
     */
    public PhotoThemeData getPhotoData() {
        PhotoThemeData data = new PhotoThemeData();
        data.setBlur(blur);
        if (speed != -1) {
            data.setDelay(speed);
        }
        data.setMatrix(photoView.getImageMatrix());
        Matrix matrix = new Matrix();
        photoView.getSuppMatrix(matrix);
        data.setSuppMatrix(matrix);
        data.setOpacity(opacity);
        data.setOriginalSize(new int[]{photoView.getWidth(), photoView.getHeight()});
        Drawable d = photoView.getDrawable();
        if (d != null) {
            data.setImageSize(new int[]{d.getIntrinsicWidth(), d.getIntrinsicHeight()});
        }
        data.setRepeatCount(repeatCount);
        data.setFilterData(filterData);
        data.setFilterValue(filterValue);
        data.setFineFont(currentFont);
        return data;
    }

    /**
     * Opens the report dialog for fromUri and restyles it once shown: two equal-weight buttons
     * with no background, 14 dp vertical padding and their own colours, and no bottom padding on
     * the content.
     */
    public final void showConfirmDialog() {
        final ReportDialog dialog = new ReportDialog(this, fromUri);
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                try{
                    int padding = GraphicsUtil.dpToPixel(ScreenThemeCommonEditActivity.this, 14.0);
                    TextView btnRight = dialog.getBtnOk();
                    btnRight.setBackgroundResource(0);
                    LinearLayout.LayoutParams rightParam =  (LinearLayout.LayoutParams) btnRight.getLayoutParams();
                    rightParam.width =0;
                    rightParam.weight = 1.0f;
                    rightParam.setMargins(0, 0, 0,0);
                    btnRight.setPadding(0, padding, 0, padding);
                    btnRight.setLayoutParams(rightParam);
                    btnRight.setTextColor(resourceHelper.getColor("libthm_main_on_color"));

                    TextView btnLeft = dialog.getBtnCancel();
                    btnLeft.setBackgroundResource(0);
                    LinearLayout.LayoutParams leftParam = (LinearLayout.LayoutParams) btnLeft.getLayoutParams();
                    leftParam.width = 0;
                    leftParam.weight = 1.0f;
                    leftParam.setMargins(0, 0, 0, 0);
                    btnLeft.setPadding(0, padding, 0, padding);
                    btnLeft.setLayoutParams(leftParam);
                    btnLeft.setTextColor(0xffa0a0a0);
                    dialog.getLine().setBackgroundColor(0xfff0f0f0);

                    ViewGroup dialogContainer = dialog.getContentView();
                    dialogContainer.setPadding(dialogContainer.getPaddingLeft(), dialogContainer.getPaddingTop(), dialogContainer.getPaddingRight(), 0);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
        dialog.show();
    }

    /**
     * Inflates a new preview root on each call, since previewRunnable calls it for every refresh.
     * The content hub view is added at index 0, under the other children, once AppInitializer
     * reports it is loaded.
     */
    public final void setupPreview() {
        previewRootView = (KeyEventFrameLayout) RManager.getLayout(this, "fassdk_activity_screen_abs");
        ConfigManager configManager = ConfigManager.getInstance(this);
        AppInitializer.initialize(this, ScreenAPI.getInstance(this).isFullVersion(), SettingsDatabase.getDatabase(this).isLockEnable(), FineFontManager.getInstance(this).getCurrentTypface(), configManager.getAppKey(), configManager.getContentsHubAppKey(), FineADConfig.getInstance(this).getGoogleADID(), new LoadCallback() {
            @Override
            public void onLoaded() {
                View view = new ScreenViewHolder(ScreenThemeCommonEditActivity.this, RManager.getLayout(ScreenThemeCommonEditActivity.this, "fassdk_activity_screen")).getContentsHubView();
                if(previewRootView != null && view != null) {
                    previewRootView.addView(view, 0);
                }
            }

            @Override
            public void onFailed() {

            }
        });
        ContentsLoaderFactory factory = new ContentsLoaderFactory(this);
        contentsLoader = factory.getScreenContentsLoader(factory.getCurrentContentsCategory());
        ScreenViewManager.setBottomView(this, contentsLoader, previewRootView, false);
        previewListener = new PreviewListener() {
            @Override
            public void onPreviewReady() {
                ((ViewGroup) previewRootView.findViewById(RManager.getID(ScreenThemeCommonEditActivity.this, "ll_filter"))).setBackgroundColor(GraphicsUtil.makeAlphaColor(0xff000000, ((float) opacity) / 100));
                ScreenViewManager.setCurrentTime(ScreenThemeCommonEditActivity.this, previewRootView);
                ScreenViewManager.setRightTopView(ScreenThemeCommonEditActivity.this, contentsLoader, factory, previewRootView, WeatherNotiManager.getInstance().getWeatherNotiData(ScreenThemeCommonEditActivity.this, 0));
                int width = getResources().getDisplayMetrics().widthPixels;
                // The mode 1073741824 is MeasureSpec.EXACTLY; the view is measured at full screen
                // width and at the edit area's height.
                previewRootView.measure(View.MeasureSpec.makeMeasureSpec((int) width, 1073741824),
                        View.MeasureSpec.makeMeasureSpec(editParentLayout.getHeight(), 1073741824));
                // The view is measured again after the typeface change, because the new font can
                // change text sizes.
                GraphicsUtil.setTypepace(previewRootView, currentFont);
                previewRootView.measure(View.MeasureSpec.makeMeasureSpec((int) width, 1073741824),
                        View.MeasureSpec.makeMeasureSpec(editParentLayout.getHeight(), 1073741824));
                GraphicsUtil.setShadow(previewRootView, opacity);
                // Scales the full-size render down to photoView; for example, 1080 width and 2000
                // height drawn into an 810×1500 photoView give 0.75 on both axes.
                float scaleX = (float) photoView.getWidth() / width;
                float scaleY = (float) photoView.getHeight() / editParentLayout.getHeight();

                Matrix matrix = new Matrix();
                matrix.setScale(scaleX, scaleY);

                if (ViewUtils.isRTL(ScreenThemeCommonEditActivity.this)) {
                    setRtlRecursive(previewRootView);
                }
                contentsImage.setImageBitmap(loadBitmapFromView(previewRootView, matrix));
            }
        };
    }

    /**
     * Walks the tree depth-first and sets RTL on every child and leaf; a ViewGroup passed as the
     * root keeps its own direction.
     */
    public final void setRtlRecursive(View view) {
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                setRtlRecursive(((ViewGroup) view).getChildAt(i));
                ((ViewGroup) view).getChildAt(i).setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            }
        } else {
            view.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        }
    }

    /**
     * Each run rebuilds the preview from scratch using the current font and opacity, then renders
     * it into contentsImage through onPreviewReady. Any exception is swallowed, so a failed
     * refresh leaves the previous preview image in place.
     */
    public final void createPreviewRunnable() {
        previewRunnable = new Runnable() {
            @Override
            public void run() {
                try {
                    // Records the font the preview is being built with.
                    previousFont = currentFont;
                    setupPreview();
                    ThemePreviewData themePreviewData = new ThemePreviewData();
                    themePreviewData.setParentsView((LinearLayout) previewRootView.findViewById(RManager.getID(ScreenThemeCommonEditActivity.this, "ll_screen_content")));
                    themePreviewData.setFineFont(currentFont);
                    themePreviewData.setShadow(opacity);
                    themePreviewData.setPreviewListener(previewListener);

                    contentsLoader.setPreview(themePreviewData);
                    previewListener.onPreviewReady();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
    }


    /**
     * Ads are shown only when the app is not the full version.
     */
    @Override
    public boolean isShowAD() {
        return !ScreenAPI.getInstance(this).isFullVersion();
    }
    /**
     * Builds the thumbnail from three layers drawn at the origin: the wallpaper resized to the
     * edited photo's size, then the edited photo, then the screen contents. It is saved as PNG,
     * where the quality value has no effect. Any failure returns null, and the stream is closed
     * either way.
     */
    public File createThumbFile(int timestamp) {
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        FileOutputStream fOut = null;
        File fileToSave = null;

        try {
            fileToSave = new File(ScreenThemeFileManager.createInstance(this).getPhotoThemeThumbFilePath(timestamp));
            Bitmap editedBitmap = photoView.getEditedBitmap(blur);
            int width = editedBitmap.getWidth();
            int height = editedBitmap.getHeight();
            Bitmap combinedBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Bitmap contentsBitmap = getScreenBitmap();
            Bitmap wallpaperResized = wallpaperBitmap != null ? GraphicsUtil.getResizedBitmap(wallpaperBitmap, width, height) : null;
            Canvas canvas = new Canvas(combinedBitmap);

            // 배경 초기화
            canvas.drawColor(Color.TRANSPARENT);

            // 배경 및 사진 요소 그리기
            if (wallpaperResized != null) {
                canvas.drawBitmap(wallpaperResized, 0, 0, paint);
            }
            canvas.drawBitmap(editedBitmap, 0, 0, paint);
            canvas.drawBitmap(contentsBitmap, 0, 0, paint);

            fOut = new FileOutputStream(fileToSave);
            combinedBitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            ViewUtils.closeStream(fOut);
        }
        return fileToSave;
    }

    /**
     * Chooses the Lottie animation resource through ProgressFileHelper.
     */
    @Override
    public int getProgressFileRes(boolean isGifMode) {
        return ProgressFileHelper.getProgressFileRes(this);
    }
    /**
     * Expects the BitmapDrawable that onPreviewReady put into contentsImage; any other state
     * throws, which makes createThumbFile return null.
     */
    public Bitmap getScreenBitmap() {
        return ((BitmapDrawable) contentsImage.getDrawable()).getBitmap();
    }
    /**
     * The output always matches photoView's size; the optional matrix scales the view's drawing
     * into it.
     */
    public Bitmap loadBitmapFromView(@NonNull View view, @Nullable Matrix matrix){
        Bitmap resultBitmap = Bitmap.createBitmap(photoView.getWidth(), photoView.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(resultBitmap);
        if(matrix !=null) {
            canvas.setMatrix(matrix);
        }
        view.layout(view.getLeft(), view.getTop(), view.getRight(), view.getBottom());
        view.draw(canvas);
        return resultBitmap;
    }
    /**
     * On success it stores the edit, applies it as the current theme and font, and finishes with
     * RESULT_OK once the interstitial closes or fails to load. On failure it finishes at once with
     * RESULT_CANCELED.
     */
    public void saveHistory(String gifFilePath, boolean isSuccess) {
        // 성공하였다면
        if (isSuccess) {
            File imageFile = null;
            //사진일경우  Uri를 통해 사진을 카피한다.
            if (!isImageUriNull()) {
                int timestamp = (int) System.currentTimeMillis();
                if(historyData != null) {
                    // A reopened history entry reuses its original file, so nothing is copied.
                    imageFile = new File(historyData.orgImage);
                }else {
                    if(isGif) {
                        imageFile = new File(ScreenThemeFileManager.createInstance(this).getPhotoThemeOrgGifFilePath(timestamp));
                    }else {
                        imageFile = new File(ScreenThemeFileManager.createInstance(this).getPhotoThemeOrgImageFilePath(timestamp));
                    }
                    //복사
                    if (imageUri != null && imageUri.getPath() != null) {
                        try {
                            ParcelFileDescriptor parcelFileDescriptor = getContentResolver().openFileDescriptor(imageUri, "r");
                            if (parcelFileDescriptor != null) {
                                FileInputStream in = new FileInputStream(parcelFileDescriptor.getFileDescriptor());
                                FileOutputStream out = new FileOutputStream(imageFile);
                                FileUtil.copyFile(in, out);
                                parcelFileDescriptor.close();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                String themeName = null;
                File thumbFile = null;
                // Photos get a composited PNG thumbnail, while GIFs use the given gifFilePath as
                // their thumbnail.
                if(!isGif) {
                    themeName = resourceHelper.getString("libthm_theme_photo_search_option_photo");
                    thumbFile = createThumbFile(timestamp);
                    FirebaseAnalyticsHelper.getInstance(this).writeLog("CLICK_FINISH_PHOTO_THEME");
                    FirebaseAnalyticsHelper.getInstance(this).writeLog("SAVE_PHOTO_THEME_OPACITY", String.valueOf(opacity));
                }else {
                    themeName = resourceHelper.getString("libthm_theme_select_tab_gif_theme");
                    thumbFile = new File(gifFilePath);
                    FirebaseAnalyticsHelper.getInstance(this).writeLog("CLICK_FINISH_GIF_THEME");
                    FirebaseAnalyticsHelper.getInstance(this).writeLog("SAVE_GIF_THEME_OPACITY", String.valueOf(opacity));
                }

                try {
                    PhotoThemeData currentPhotoData = getPhotoData();
                    // If the baseline snapshot is null this throws, and the catch below skips the
                    // remaining analytics.
                    if(!initialPhotoData.getFineFont().name.equals(currentPhotoData.getFineFont().name)) {
                        FirebaseAnalyticsHelper.getInstance(this).writeLog("CHANGE_THEME_EDIT_FONT");
                    }

                    if (isGif==true) { //GIF
                        // Only the repeat counts -1, 1, 3 and 5 are logged; any other count logs
                        // nothing.
                        switch (currentPhotoData.getRepeatCount()) {
                            case -1:
                                FirebaseAnalyticsHelper.getInstance(this).writeLog("SAVE_GIF_THEME_REPEAT_INFINITY");
                                break;
                            case 1:
                                FirebaseAnalyticsHelper.getInstance(this).writeLog("SAVE_GIF_THEME_REPEAT_ONCE");
                                break;
                            case 3:
                                FirebaseAnalyticsHelper.getInstance(this).writeLog("SAVE_GIF_THEME_REPEAT_THREE_TIMES");
                                break;
                            case 5:
                                FirebaseAnalyticsHelper.getInstance(this).writeLog("SAVE_GIF_THEME_REPEAT_FIVE_TIMES");
                                break;
                        }
                    }else{ //Photo
                        FirebaseAnalyticsHelper.getInstance(this).writeLog("SAVE_PHOTO_THEME_FILTER_TYPE", currentPhotoData.getFilterData().getEnglishName());
                        LogUtil.d(TAG,"saveHistory ::: filterName : " +currentPhotoData.getFilterData().getEnglishName());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                ThemeHistoryData history = null;
                try {
                    history = ThemeHistoryData.createPhotoThemeHistory(themeName, thumbFile, imageFile, fromUri, getPhotoData());
                } catch (Exception e) {
                    LogUtil.printStackTrace(e);
                }
                // If the new entry matches the reopened one in opacity, blur and zoom, the old key
                // is deleted first so the history does not keep both.
                if (history != null) {
                    //기존 데이터가 존재하면서 새로 만든 모델과 동일한 경우
                    if (historyData != null && isSimilarPhotoTheme(history, historyData)) {
                        //이전 데이터를 삭제한다.
                        ScreenThemeHistoryDB.getInstance(this).deleteThemeByKey(historyData.getHashKey());
                    }
                    ScreenThemeHistoryDB.getInstance(this).saveHistory(history);
                }
            } else { //바탕화면일 경우
                try {
                    // In wallpaper mode the edit goes to ConfigDatabase rather than the history,
                    // and no image file is recorded.
                    ConfigDatabase.getInstance(this).savePhotoEditDataForWallpaper(getPhotoData());
                    FirebaseAnalyticsHelper.getInstance(this).writeLog("CLICK_FINISH_BASIC_THEME");
                    FirebaseAnalyticsHelper.getInstance(this).writeLog("SAVE_PHOTO_THEME_OPACITY", String.valueOf(opacity));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                imageFile = null;
            }
            // The applied theme points at the saved original image, or at no image in wallpaper
            // mode.
            ThemeDescriptor currentTheme = ThemeDecoder.getInstace(ScreenThemeCommonEditActivity.this).getEmptyImageThemeDescript(imageType, imageIndex, imageFile != null ? Uri.fromFile(imageFile) : null, getPhotoData());
            ThemeUtil.getInstance(ScreenThemeCommonEditActivity.this).setThemeOpacity(opacity);
            ThemeUtil.getInstance(ScreenThemeCommonEditActivity.this).setCurrentThemeInfo(currentTheme);

            FineFontManager.getInstance(ScreenThemeCommonEditActivity.this).setCurrentFont(currentFont);

            showInterstitialAD(new FineADListener.SimpleFineADListener() {
                @Override
                public void onADFailed(FineADError error) {
                    super.onADFailed(error);
                    finishWithResult(true);
                }

                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    finishWithResult(true);
                }
            });
        } else {
            finishWithResult(false);
        }

    }

    /**
     * Refreshes the bottom menu each time the activity resumes; the null check covers the case
     * where views are not bound.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (photoEditView != null) {
            photoEditView.setBottomMenu();
        }
    }

    /**
     * Resets the overlay's look on each call: text margin and colour, background and size, then
     * restarts the animation from frame 0.
     */
    @UiThread
    public void showLoading(boolean isGifMode) {
        try {
            progressLayout.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams percentParam = (RelativeLayout.LayoutParams) progressText.getLayoutParams();
            percentParam.setMargins(0, GraphicsUtil.dpToPixel(this, 5.0), 0, 0);
            progressText.setLayoutParams(percentParam);
            progressText.setTextColor(0xffffffff);

            progressBackground.setBackground(resourceHelper.getDrawable("fassdk_bg_theme_progress"));
            ResourceLoader resLoader = ResourceLoader.createInstance(this);
            int size = resLoader.getDimension("fassdk_theme_loading_size");
            progressBackground.getLayoutParams().width = size;
            progressBackground.getLayoutParams().height = size;
            progressBackground.requestLayout();
            progressAnimation.setAnimation(getProgressFileRes(isGifMode));
            progressAnimation.setFrame(0);
            progressAnimation.playAnimation();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Takes a fraction; 0.456 becomes 45.6, which prints as "46%".
     */
    public void updateLoading(double percent) {
        String percentStr = String.format(new Locale("kr"), "%.0f", percent * 100.0) + "%";
        progressText.setText(percentStr);
    }

    /**
     * Hides the overlay in a later loop pass of the calling thread, and clears the percent text so
     * the next showing starts blank.
     */
    public void hideLoading() {
        try {
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    progressLayout.setVisibility(View.GONE);
                    progressText.setText("");
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Logs that the user left without finishing, split by GIF and photo.
     */
    public final void closeWithLog() {
        try {
            if(isGif){
                FirebaseAnalyticsHelper.getInstance(ScreenThemeCommonEditActivity.this).writeLog("EXIT_DONT_FINISH_GIF_THEME");
            } else {
                FirebaseAnalyticsHelper.getInstance(this).writeLog("EXIT_DONT_FINISH_PHOTO_THEME");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Makes the status bar transparent with content drawn under it, then pads the UI so controls
     * sit below the bar.
     */
    public final void setupStatusBar() {
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
            applyStatusBarPadding();
        }
    }

    /**
     * Uses the system status_bar_height dimension and falls back to 24 dp (API 23 and up) or 25
     * dp, rounded up; at density 2.625, 24 dp gives 63 px. The height is added to the existing top
     * padding, and in this class it is applied once, from onCreate.
     */
    public final void applyStatusBarPadding() {
        Resources resources = getResources();
        int statusBarHeightId = resources.getIdentifier("status_bar_height", "dimen", "android");
        int statusBarHeight = 0;
        if (statusBarHeightId > 0) {
            statusBarHeight = resources.getDimensionPixelSize(statusBarHeightId);
        }
        if (statusBarHeight == 0) {
            statusBarHeight = (int) Math.ceil((Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? 24 : 25) * resources.getDisplayMetrics().density);
        }

        uiLayout.setPadding(
                uiLayout.getPaddingLeft(),
                uiLayout.getPaddingTop() + statusBarHeight,
                uiLayout.getPaddingRight(),
                uiLayout.getPaddingBottom()
        );
    }

    public static void startActivity(Activity activity, int imageType, int imageIndex, Uri imageUri, String fromUri, String filePath, int requestCode) {
        LogUtil.d(TAG,"imageUrl : " +imageUri);
        LogUtil.d(TAG,"fromUri : " +fromUri);
        Intent i = new Intent("android.intent.action.VIEW");

        boolean isGifImage = FileUtil.isGif(imageUri.toString());
        if (!isGifImage) {
            try {
                if (TextUtils.isEmpty(fromUri) && !TextUtils.isEmpty(imageUri.toString())) {
                    if (imageUri.toString().startsWith("content://")) {
                        String type = activity.getContentResolver().getType(imageUri);
                        isGifImage = FileUtil.isGif(imageUri.toString(), type);
                    }
                }else if (!TextUtils.isEmpty(imageUri.getPath())) {
                    ParcelFileDescriptor parcelFileDescriptor = activity.getContentResolver().openFileDescriptor(imageUri, "r");
                    if (parcelFileDescriptor != null) {
                        int signatureId = FileUtil.getSignatureIdFromHeader(new FileInputStream(parcelFileDescriptor.getFileDescriptor()));
                        isGifImage = signatureId == 2;
                        parcelFileDescriptor.close();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        //gif 인경우와 아닌경우를 구분한다.
        if (isGifImage) {
            i.setClass(activity, ScreenThemeGifEditActivity.class);
        } else { //photo edit
            i.setClass(activity, ScreenThemePhotoEditActivity.class);
        }
        i.putExtra("EXTRA_IMAGE_TYPE", imageType);
        i.putExtra("EXTRA_IMAGE_INDEX", imageIndex);
        i.putExtra("EXTRA_IMAGE_URI", imageUri.toString());
        String imageUriStr = fromUri;
        // Same source filter as the history overload: only "http" URLs outside the recommendation
        // prefix are kept.
        if (imageUriStr == null || !imageUriStr.startsWith("http") || imageUriStr.startsWith("https://api.sample.example/keyboard/photoThemeImage/recommend")) {
            imageUriStr = "";
        }
        i.putExtra("EXTRA_IMAGE_FROM_URI", imageUriStr);
        i.putExtra("EXTRA_IS_GIF", isGifImage);
        activity.startActivityForResult(i, requestCode);
    }
    /**
     * Two entries count as similar when opacity, blur and supp matrix are all equal. It also
     * returns true when either entry has no photo data, and false when the comparison throws, for
     * example on a null supp matrix.
     */
    public boolean isSimilarPhotoTheme(@NonNull ThemeHistoryData history, @NonNull ThemeHistoryData theme){
        try{
            PhotoThemeData photoD1 = history.screenThemePhotoData;
            PhotoThemeData photoD2 = theme.screenThemePhotoData;
            if(photoD1 != null && photoD2 != null) {
                boolean isEqualOpacity = photoD1.getOpacity() == photoD2.getOpacity();
                boolean isEqualBlur = photoD1.getBlur() == photoD2.getBlur();
                boolean isEqualSuppMatrix = photoD1.getSuppMatrix().equals(photoD2.getSuppMatrix());
                return isEqualOpacity && isEqualBlur && isEqualSuppMatrix;
            } else {
                return true;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return false;
    }
}
