/*
 * Builds file paths under the photo-theme image directory provided by ImageStorage and writes the
 * device wallpaper there as a PNG. A single instance is kept: the first call to createInstance
 * stores its Context, and later calls return that instance and ignore their argument. Each path
 * getter joins the directory root with a fixed file name, keyed by photo id where one is given.
 */
package com.lantatix.fineadscreensdk.config.theme;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.lantatix.fineadscreensdk.util.ResourceLoader;

import java.io.File;
import java.io.FileOutputStream;

import app.data2.ImageStorage;

public class ScreenThemeFileManager {

    private static ScreenThemeFileManager singleTone;

    private static String TAG = ScreenThemeFileManager.class.getSimpleName();

    private static String SCREEN_THEME_PATH;

    private Context mContext;

    private static final String SERVER_URL = "https://api.vendor.example/keyboard/";

    private static final String FIELD_ID = "id";
    private static final String FIELD_LANGUAGE_CODE = "langCode";
    private static final String FIELD_COUNT = "count";
    private static final String FIELD_START = "start";
    private static final String FIELD_KEYWORD = "keyword";
    private static final String FIELD_APP_KEY = "appKey";
    private static final String FIELD_CATEGORY_CODE = "categoryCode";

    private ScreenThemeFileManager(Context context) {
        mContext = context;
    }

    public static ScreenThemeFileManager createInstance(Context context) {
        if (singleTone == null) {
            singleTone = new ScreenThemeFileManager(context);
        }
        return singleTone;
    }

    /**
     * 배경화면 이미지를 photo theme 폴더에 파일로 저장한다.
     * 기존 파일과 같거나 저장하지 못한 경우 null을 반환한다.
     */
    public File createWallpapaerFile() {
        // The wallpaper file is written only when the wallpaper is a BitmapDrawable and either the
        // file is new or its pixels differ; every other case returns null.
        File wallpaperFile = null;
        try {
            Drawable drawable = ResourceLoader.createInstance(mContext).getWallpaper();
            wallpaperFile = new File(createInstance(mContext).getPhotoThemeWallpaperFilePath());
            // A new empty file is created first; if the wallpaper then turns out not to be a
            // BitmapDrawable, that empty file stays on disk.
            if (!wallpaperFile.exists()) {
                wallpaperFile.createNewFile();
            }else{
                // Bitmap.sameAs compares dimensions, config and pixel data; if the file cannot be
                // decoded, decodeFile gives null and the result is false, so the file is
                // rewritten.
                if(drawable instanceof  BitmapDrawable) {
                    boolean isSame = ((BitmapDrawable)drawable).getBitmap().sameAs(BitmapFactory.decodeFile(wallpaperFile.getPath()));
                    Log.d("CommonTAG", "createWallpapaerFile ::: isSame : " + isSame);
                    if(isSame)return  null;
                }
            }
            Uri mOutputFileUri = Uri.fromFile(wallpaperFile);
            if(drawable instanceof BitmapDrawable) {
                Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
                if (!TextUtils.isEmpty(mOutputFileUri.getPath()) && bitmap != null) {
                    // 파일 생성 및 bitmap 삽입
                    FileOutputStream out = new FileOutputStream(mOutputFileUri.getPath());
                    // PNG is lossless, so the quality value 100 has no effect on the output.
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                    out.flush();
                    out.close();
                    // The wallpaper bitmap is recycled after writing, so it must not be drawn
                    // afterwards.
                    bitmap.recycle();
                    return wallpaperFile;
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return null;
    }

    /**
     * photoTheme이미지 폴더
     */
    public String getThemeDirAbsolutePath(){
        return ImageStorage.createInstance(mContext).getImageSaveDirRoot();
    }

    /**
     * photo theme wallpaper 이미지 파일 path
     */
    public String getPhotoThemeWallpaperFilePath(){
        // For a root of "/x" this gives "/x/Wallpaper.png".
        return getThemeDirAbsolutePath() + File.separator + "Wallpaper.png";
    }

    /**
     * 썸네일 파일 full path
     */
    public String getPhotoThemeThumbFilePath(int photoId){
        // Photo id 7 gives "P_7.thumbpng" in the theme directory.
        return getThemeDirAbsolutePath() + File.separator + "P_"+  photoId + ".thumbpng";
    }

    /**
     * gif image 썸네일 파일 full path
     */
    public String getPhotoThemeThumbGifFilePath(int photoId){
        return getThemeDirAbsolutePath() + File.separator + "P_"+  photoId + ".thumbgif";
    }

    /***
     * photo theme 원본 이미지 파일 path
     */
    public String getPhotoThemeOrgImageFilePath(int photoId){
        // Photo id 7 gives "PIMG_7.png"; the GIF variant below differs only in its extension.
        return getThemeDirAbsolutePath() + File.separator + "PIMG_"+  photoId + ".png";
    }

    /**
     * photo theme 원본 gif 파일 path
     */
    public String getPhotoThemeOrgGifFilePath(int photoId){
        return getThemeDirAbsolutePath() + File.separator + "PIMG_"+  photoId + ".gif";
    }
}
