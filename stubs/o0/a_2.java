package o0;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Registry;
import com.bumptech.glide.module.AppGlideModule;
import com.bumptech.glide.module.GlideModule;
import com.themesdk.feature.gif.glide.KbdGifDecoder;
import com.themesdk.feature.gif.glide.KbdGifDrawable;

import java.io.InputStream;

/**
 * Stand-in for the theme SDK's Glide module (scrambled name o0.a_2), the base of
 * SDKFineScreenAppGlideModule: registers the KbdGifDrawable decoder. No annotation processor runs
 * here, so Glide finds the module through the manifest's "GlideModule" meta-data (GlideModule).
 */
public class a_2 extends AppGlideModule implements GlideModule {
    @Override
    public void registerComponents(@NonNull Context context, @NonNull Glide glide, @NonNull Registry registry) {
        registry.append(InputStream.class, KbdGifDrawable.class, new KbdGifDecoder());
    }
}
