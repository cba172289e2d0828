/*
 * Lets the user choose which photo albums to use, shown as a bottom-anchored window over a
 * transparent background. After the album permission group is granted, initView inflates the
 * layout, reads the previously saved bucket ids from ConfigManager and starts loader 0.
 * onLoadFinished turns the loader's result into the albums list, preselecting saved ids or, when
 * none are saved, buckets whose names contain two fixed words. AlbumAdapter renders albums, and
 * its row clicks keep each album's checked flag and the selectedBucketIds list in step. The OK
 * button writes selectedBucketIds back as a JSON array under albumSelectedKey and closes the
 * screen.
 */
package com.lantatix.fineadscreensdk.screen.loader.album;

import permission.PermissionCallback;
import permission.PermissionChecker;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.RecyclerView;

import com.lantatix.fineadscreensdk.config.ConfigManager;
import com.lantatix.fineadscreensdk.config.font.FineFontManager;
import com.lantatix.util.GraphicsUtil;
import com.lantatix.util.LogUtil;
import com.lantatix.util.RManager;

import java.io.FileDescriptor;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;

import loader.ToastHelper;
import loader.WeatherData;

import database.SettingsDatabase;

/**
 * 앨범 선택 화면 클래스 - 데이터 로더사용
 */
public class AlbumSelectedActivity extends AppCompatActivity  implements LoaderManager.LoaderCallbacks<ArrayList<WeatherData>> {
    public Context context = null;
    /**
     * Config key under which the chosen bucket ids are stored as a JSON array string; initView
     * reads it and the OK button writes it.
     */
    public final String albumSelectedKey = "albumSelectedIdKey";
    public ArrayList<WeatherData> albums;
    public ProgressBar loadingBar;
    public AlbumAdapter adapter;
    /**
     * Saved selection, parsed once in initView; it stays null when nothing is saved or the stored
     * text is not valid JSON, and that makes onLoadFinished fall back to name-based preselection.
     */
    public JSONArray selectedIdsJson;
    /**
     * Bucket ids that are currently checked; deduplicated at the end of onLoadFinished, and after
     * that changed only by row clicks.
     */
    public ArrayList<String> selectedBucketIds;
    public ConfigManager configManager;

    /**
     * 액티비티 실행 Intent 정보 취득
     * @param c
     * @return Intent
     */
    public static Intent getStartActivityIntent(Context c) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setClass(c, AlbumSelectedActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            return intent;
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 액티비티 실행
     * @param c
     */
    public static void startActivity(Context c) {
        // Same intent as getStartActivityIntent, started right away from the given context.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setClass(c, AlbumSelectedActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        c.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is set, so this comes before
        // super.onCreate and initView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);// 타이틀 바 없애기

        super.onCreate(savedInstanceState);
        context = this;

        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        // Copies the current attributes so that only the gravity and the window animation change.
        params.copyFrom(getWindow().getAttributes());

        params.gravity = Gravity.BOTTOM;
        params.windowAnimations = RManager.r(context, "style", "DialogBottomUpAnimation");
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        getWindow().setAttributes(params);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null)
            actionBar.hide();

        final boolean isDark = SettingsDatabase.getDatabase(context).isDarkTheme();
        setTheme(isDark ? RManager.r(this,"style","FirstScreenTheme.DarkMode") : RManager.r(this,"style","FirstScreenTheme.LightMode"));

        PermissionChecker permissionChecker = new PermissionChecker(context);
        // The screen is built only on the grant callback; a denial closes it whether or not a
        // retry is possible.
        permissionChecker.doCheck("GROUP_ALBUM_PERMISSION", new PermissionCallback() {
            @Override
            public void onPermissionGranted() {
                // 권한이 모두 획득되었을때
                initView();
            }

            @Override
            public void onPermissionDenied(boolean canRetry) {
                // 권한이 획득되지 않았을때
                finish();
            }

        });
    }

    /**
     * 화면 초기화
     */
    public final void initView() {
        View layout = RManager.getLayout(context, "fassdk_activity_album_selected");

        // Deferred with post so that it runs after setContentView below; a font failure is logged
        // and the default font stays.
        layout.post(new Runnable() {
            @Override
            public void run() {
                try {
                    Typeface typeface = FineFontManager.getInstance(context).getCurrentTypface();
                    if (typeface != null)
                        GraphicsUtil.setTypepace(layout, typeface);
                } catch (Exception e) {
                    LogUtil.printStackTrace(e);
                }
            }
        });

        setContentView(layout);

        configManager = ConfigManager.getInstance(context);
        selectedBucketIds = new ArrayList<String>();
        // An empty or missing value leaves selectedIdsJson null.
        String selectedIds = configManager.getContentsConfig(albumSelectedKey);
        if (!TextUtils.isEmpty(selectedIds)) {
            try {
                selectedIdsJson = new JSONArray(selectedIds);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // loadingBar must be assigned before initLoader, because onCreateLoader shows it as soon
        // as the loader is created.
        loadingBar = findViewById(RManager.getID(context, "pb_loading"));
        RecyclerView rcvAlbumList = findViewById(RManager.getID(context, "rv_album_list"));

        LoaderManager.getInstance(this).initLoader(0, null, this);
        adapter = new AlbumAdapter();
        rcvAlbumList.setAdapter(adapter);

        findViewById(RManager.getID(context, "btn_ok")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty selection is never saved: a toast asks the user to choose and the
                // screen stays open. For example, checked ids a and b are stored as ["a","b"].
                if (selectedBucketIds.size() > 0) {
                    JSONArray jsonArray = new JSONArray();
                    for (String bucketId : selectedBucketIds)
                        jsonArray.put(bucketId);

                    configManager.setContentsConfig(albumSelectedKey, jsonArray.toString());

                    AlbumSelectedActivity.this.finish();
                } else {
                    Toast.makeText(context, RManager.getText(context, "fassdk_album_setting_toast_text"), Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    @NonNull
    @Override
    public Loader<ArrayList<WeatherData>> onCreateLoader(int id, @Nullable Bundle args) {
        // Shows the progress bar for the duration of the load; onLoadFinished hides it again.
        loadingBar.setVisibility(View.VISIBLE);
        return new ToastHelper(context);
    }

    @Override
    public void onLoaderReset(@NonNull Loader<ArrayList<WeatherData>> loader) {
        // destroyLoader here re-entered the destroy that onLoadFinished starts (the loader library throws)
    }

    @Override
    public void onLoadFinished(@NonNull Loader<ArrayList<WeatherData>> loader, ArrayList<WeatherData> data) {
        // Destroys loader 0 as soon as data arrives, so the result is processed once and not
        // delivered again.
        LoaderManager.getInstance(this).destroyLoader(0);

        // Rebuilt from scratch each time, so a null or empty result leaves an empty list and the
        // adapter shows no rows.
        albums = new ArrayList<WeatherData>();

        if (data != null && !data.isEmpty()) {
            try {

                for (WeatherData albumData : data) {
                    String bucketId = albumData.getBucketId();

                    // With a saved selection, an album is checked when its bucket id matches any
                    // saved entry; duplicates in the saved array can add the same id twice, and
                    // the set below removes them.
                    if (selectedIdsJson != null && selectedIdsJson.length() > 0) {
                        for (int i = 0; i < selectedIdsJson.length(); i++) {
                            if (bucketId.equals(selectedIdsJson.getString(i))) {
                                selectedBucketIds.add(bucketId);

                                albumData.setChecked(true);
                            }
                        }
                    } else {
                        String thumbnailUri = albumData.getBucketThumbnail().getPath();

                        String bucketName = albumData.getBucketName();
                        // With nothing saved, a bucket is preselected when its lower-cased name
                        // contains either fixed word; for example, a bucket named Camera is
                        // checked and one named Screenshots is not.
                        if (!TextUtils.isEmpty(bucketName)
                                && (bucketName.toLowerCase().contains("camera")
                                    || bucketName.toLowerCase().contains("kakaotalk"))) {
                            selectedBucketIds.add(bucketId);
                            albumData.setChecked(true);
                        }
                    }

                    albums.add(albumData);
                }
            } catch (JSONException e) {
                // A JSONException stops the loop, so albums holds only the entries processed
                // before it.
                LogUtil.printStackTrace(e);
            }
        }

        // Removes duplicate ids; HashSet does not keep the original order.
        Set<String> set = new HashSet<>(selectedBucketIds);
        selectedBucketIds = new ArrayList<>(set);

        adapter.notifyDataSetChanged();

        loadingBar.setVisibility(View.GONE);
    }

    /**
     * Binds albums to rows, one row per entry; albums is null until the first load finishes, which
     * gives zero items.
     */
    public class AlbumAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        public class AlbumViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

            public final CardView thumbContainer;
            public final ImageView thumbnail;
            public final ImageView selectedOverlay;
            public final TextView nameText;
            public final TextView countText;

            public AlbumViewHolder(@NonNull View itemView) {
                super(itemView);

                GraphicsUtil.setTypepace(itemView);
                itemView.setOnClickListener(this);
                thumbContainer = itemView.findViewById(RManager.getID(context, "card_setting_album_thumb_container"));

                thumbnail = itemView.findViewById(RManager.getID(context, "iv_setting_album_thumb"));

                // After the first layout gives the thumbnail a width, its height is set to 0.87 of
                // that width; for example, a width of 200 px gives a height of 174 px. The
                // listener then removes itself, so this runs once per holder.
                thumbnail.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        ViewGroup.LayoutParams params = thumbnail.getLayoutParams();
                        params.height = (int) (thumbnail.getWidth() * 0.87);

                        thumbnail.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                });

                selectedOverlay = itemView.findViewById(RManager.getID(context, "iv_selected_img"));
                // Builds a half-transparent tint from the theme color by replacing the alpha with
                // 80 hex. Integer.toHexString drops leading zeros, so 0xFF3366CC gives "ff3366cc",
                // which becomes "#803366cc"; a six-digit result just gets the prefix added.
                String colorStr = Integer.toHexString(ContextCompat.getColor(context, RManager.getColorID(context,"apps_theme_color")));

                if (!TextUtils.isEmpty(colorStr)) {
                    if (colorStr.trim().length() == 6) {
                        colorStr = "#80" + colorStr;
                    } else if (colorStr.trim().length() == 8) {
                        colorStr = "#80" + colorStr.substring(2, 8);
                    }
                }

                selectedOverlay.setBackgroundColor(Color.parseColor(colorStr));

                nameText = itemView.findViewById(RManager.getID(context, "tv_setting_album_name"));
                countText = itemView.findViewById(RManager.getID(context, "tv_setting_album_count"));
            }

            @Override
            public void onClick(View view) {

                // Takes the position from the adapter; the row's checked flag, its overlay and
                // selectedBucketIds are flipped together so the list and the ids to be saved
                // agree.
                int idx = getBindingAdapterPosition();
                boolean state = false;

                if (albums.get(idx).isChecked()) {
                    state = false;
                    selectedOverlay.setVisibility(View.GONE);
                } else {
                    state = true;
                    selectedOverlay.setVisibility(View.VISIBLE);
                }

                albums.get(idx).setChecked(state);


                String bucketId = albums.get(idx).getBucketId();

                if (state) {
                    // The contains check keeps an id from being added twice; remove drops its
                    // single entry.
                    if (!selectedBucketIds.contains(bucketId))
                        selectedBucketIds.add(bucketId);
                } else {
                    selectedBucketIds.remove(bucketId);
                }
            }
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new AlbumViewHolder(LayoutInflater.from(context).inflate(RManager.getLayoutID(context, "fassdk_album_list_row_selected"), parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            AlbumViewHolder holder1 = (AlbumViewHolder) holder;
            WeatherData album = albums.get(position);

            Bitmap thumb = null;
            try {
                BitmapFactory.Options options = new BitmapFactory.Options();
                // Decodes at 1/16 of each side to keep thumbnails small; for example, a 4000x3000
                // source decodes to about 250x187.
                options.inSampleSize = 16;
                ParcelFileDescriptor parcelFileDescriptor =
                        context.getContentResolver().openFileDescriptor(album.getBucketThumbnail(), "r");
                FileDescriptor fileDescriptor = parcelFileDescriptor.getFileDescriptor();
                thumb = BitmapFactory.decodeFileDescriptor(fileDescriptor, new Rect(), options);
                parcelFileDescriptor.close();

                holder1.thumbnail.setImageBitmap(thumb);
            } catch (Exception e) {
                // Any failure while opening or decoding the thumbnail is logged and leaves the
                // image view unchanged.
                LogUtil.printStackTrace(e);
            }

            holder1.nameText.setText(album.getBucketName());
            holder1.countText.setText(String.valueOf(album.getImageCount()));

            // Overlay visibility is set on every bind because holders are reused across rows.
            if (album.isChecked()){
                holder1.selectedOverlay.setVisibility(View.VISIBLE);
            } else {
                holder1.selectedOverlay.setVisibility(View.GONE);
            }
        }

        @Override
        public int getItemCount() {
            return (albums == null ? 0 : albums.size());
        }
    }
}
