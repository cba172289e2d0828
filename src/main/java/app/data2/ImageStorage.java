package app.data2;

import android.content.Context;
import android.net.Uri;
import android.os.Build;

import java.io.File;

/**
 * 이미지 파일등을 저장하는 클래스
 */
public class ImageStorage {

    //그림자 투명도(30%)
    public static final int SHADOW_OPACITY = 30;
    /**
     * Static and filled once by getImageSaveDirRoot. Every instance shares the same directory.
     */
    public static String saveDirRoot;
    public boolean isLGPhone = false;
    public Context context;

    //singleton 객체
    public static ImageStorage instance;

    /**
     * The application context is kept so the stored context does not hold on to an Activity.
     */
    public ImageStorage(Context context) {

        try {
            isLGPhone = Build.MANUFACTURER.toUpperCase().startsWith("LG");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        this.context = context.getApplicationContext();
    }

    /**
     * get instance of ImageStorage
     *
     * @param context
     */
    public static ImageStorage createInstance(Context context) {
        // Locked on the class so that two threads cannot create two instances.
        synchronized (ImageStorage.class) {
            if (instance == null) {
                instance = new ImageStorage(context.getApplicationContext());
            }
            return instance;
        }
    }

    /**
     * prefix에 시간을 붙힌 이미지 Uri를 반환한다.
     *
     * @param prefix  이미지 파일명 prefix
     * @param postfix 확장자명
     */
    public final Uri createImageUri(String prefix, String postfix) {
        // The name is unique only to the millisecond. Two calls with the same prefix in the same
        // millisecond give the same file.
        String fileName = prefix + System.currentTimeMillis() + postfix;
        String imageSaveDir = getImageSaveDirRoot();
        return Uri.fromFile(new File(new File(imageSaveDir), fileName));
    }

    /**
     * prefix를 포함한 이미지파일을 모두 삭제한다.
     *
     * @param prefix       prefix
     * @param postfix      postfix
     * @param excludePath  삭제에서 제외하고 싶은 이미지 Path
     */
    public final void deleteImagesWithPrefix(String prefix, String postfix, String excludePath) {
        try {
            String skipFileName = null;
            if (excludePath != null) {
                skipFileName = new File(excludePath).getName();
            }
            String imageSaveDir = getImageSaveDirRoot();
            File dir = new File(imageSaveDir);
            File[] allFiles = dir.listFiles();
            if (allFiles != null) {
                for (File f : allFiles) {
                    try {
                        String name = f.getName();
                        // The exclusion compares file names only, so a file with that name in any
                        // folder protects the file here. A null prefix or postfix throws, and the
                        // catch below only logs it.
                        if (name.startsWith(prefix) && name.endsWith(postfix) && !(skipFileName != null && skipFileName.equals(name))) {

                            //특정 이미지는 삭제
                            try {
                                if (!f.delete()) {
                                    // A file that cannot be deleted now is scheduled for deletion
                                    // when the VM exits.
                                    f.deleteOnExit();
                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 캡쳐이미지 Uri를 반환한다.
     */
    public Uri createCaptureImageSavePathUri() {
        //기존 이미지는 삭제
        deleteCapturedImage();
        return createImageUri("cap_", ".jpg");
    }

    /**
     * 화면 Background Gif 이미지 Uri를 반환한다.
     */
    public Uri createScreenBgGifSavePathUri() {
        // Shares its prefix with the PNG background, but deleteScreenBgImage matches only ".png".
        // GIF backgrounds are never cleared by that call.
        return createImageUri("fassdk_bg_img_", ".gif");
    }

    /**
     * 화면 Background 이미지 Uri를 반환한다.
     */
    public Uri createScreenBgImageSavePathUri() {
        return createImageUri("fassdk_bg_img_", ".png");
    }

    /**
     * 생성되어 있는 캡쳐이미지를 제거한다.
     */
    public void deleteCapturedImage() {
        deleteImagesWithPrefix("cap_", ".jpg", null);
    }

    /**
     * 생성되어 있는 화면 Background 이미지를 제거한다.
     */
    public void deleteScreenBgImage(String excludePath) {
        deleteImagesWithPrefix("fassdk_bg_img_", ".png", excludePath);
    }

    /**
     * 이미지 저장 루트경로를 반환한다.
     *
     * @return 이미지 저장 루트경로 문자열
     */
    public String getImageSaveDirRoot() {
        synchronized (ImageStorage.class) {
            if (saveDirRoot == null) {
                // External app storage is preferred. Internal files storage is used when external
                // storage is unavailable.
                File extStorageAppBasedPath = context.getExternalFilesDir(null);
                if (extStorageAppBasedPath != null) {
                    saveDirRoot = extStorageAppBasedPath.getAbsolutePath();
                } else {
                    saveDirRoot = context.getFilesDir().getAbsolutePath();
                }
                saveDirRoot = saveDirRoot + File.separator + "data";

                //폴더가 없다면 만든다.
                try {
                    File dirFile = new File(saveDirRoot);
                    if (!dirFile.exists()) {
                        // A failed mkdirs is not detected. Later writes into the folder would then
                        // fail.
                        dirFile.mkdirs();
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            return saveDirRoot;
        }
    }

}
