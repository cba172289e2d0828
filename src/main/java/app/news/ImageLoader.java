/*
 * Lazily builds one Picasso instance and shares it through a static field. Only the context of the
 * first successful build is used, and a failed build is logged and returns null.
 */
package app.news;

import android.content.Context;

import com.squareup.picasso.Picasso;

/**
 * 이미지 로더
 */
public class ImageLoader {
    public static Picasso picasso;

    public static Picasso getPicasso(Context context) {
        try {
            if (picasso == null) {
                synchronized (Picasso.class) {
                    picasso = new Picasso.Builder(context).build();
                }
            }
        } catch (Exception e) {
            ErrorLogger.printStackTrace(e);
        }
        return picasso;
    }
}
