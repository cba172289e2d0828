/*
 * Holds one screen-theme background as a Drawable and derives from it a solid color, a
 * center-pixel color and a blurred copy, each computed on first request and then cached in fields.
 * The constructors take a color, a Drawable, a Bitmap, or a ThemeDescriptor whose imageUri is
 * resolved right away for drawable references, color references and hex colors. For any other
 * source, Glide loads the image in the background, mDrawable stays null until a callback fills it,
 * and the ThemeDrawableListener is told of success. release() recycles the owned bitmaps and
 * clears the drawables, so getters return null afterwards.
 */
package com.lantatix.fineadscreensdk.config.theme;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.PictureDrawable;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.lantatix.fineadscreensdk.util.ResourceLoader;
import com.lantatix.util.GraphicsUtil;
import com.lantatix.util.LogUtil;
import com.themesdk.feature.data.ThemeDescriptSet;
import com.themesdk.feature.gif.glide.KbdGifDrawable;

import themedata.ThemeDescriptor;
import photo.PhotoThemeData;

import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestListener;

import com.bumptech.glide.request.RequestOptions;

import com.bumptech.glide.request.target.Target;

import com.bumptech.glide.load.engine.GlideException;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

import com.bumptech.glide.load.DataSource;

public class ScreenThemeDrawable {
    public static final int MAX_WIDTH = 1000;
    public static final int MAX_HEIGHT = 1000;

    /**
     * Radius passed to GraphicsUtil.blur for every blurred copy this class builds.
     */
    public static final int BLUR_IMAGE_RADIUS = 20;
    private Bitmap mBitmap = null;
    /**
     * Set by the color constructors and setColor, taken from a ColorDrawable, or reset to 0 when a
     * Glide load fails; getCenterColor falls back to it when there is no drawable.
     */
    private int mColor;
    private int mCenterColor = 0;
    /**
     * Once true, getCenterColor returns the cached value even if mDrawable is replaced later, for
     * example by a Glide load that finishes after the first call.
     */
    private boolean mCenterColorChecked = false;
    private Drawable mDrawable = null;
    /**
     * mBlurDrawable wraps mBlurBitmap; both are built once by getBlurDrawable, and release
     * recycles the bitmap.
     */
    private Drawable mBlurDrawable = null;
    private Bitmap mBlurBitmap = null;
    private ThemeDrawableListener themeDrawableListener;
    private PhotoThemeData mScreenThemePhotoData = null;
    
    /**
     * Called only from the Glide success callbacks, after mDrawable has been replaced; failures
     * are not reported.
     */
    public interface ThemeDrawableListener {
    	void onResourceReady();
    }

    public ScreenThemeDrawable(Drawable drawable) {
        this(null, drawable);
    }

    public ScreenThemeDrawable(int color) {
        this(null, new ColorDrawable(color));
        this.mColor = color;
    }

    /**
     * The bitmap is also kept in mBitmap so that getBlurDrawable can blur it directly, and release
     * will recycle it.
     */
    public ScreenThemeDrawable(Context context, Bitmap bitmap) {
        this(bitmap, new BitmapDrawable(context.getResources(), bitmap));
    }

    /**
     * Only a ColorDrawable sets mColor here; for any other drawable mColor stays 0.
     */
    public ScreenThemeDrawable(Bitmap bitmap, Drawable drawable) {
        super();
        this.mBitmap = bitmap;
        this.mDrawable = drawable;
        if (drawable instanceof ColorDrawable) {
            this.mColor = ((ColorDrawable) drawable).getColor();
        }
    }

    /**
     * The Future returned by submit() is not kept, so the load cannot be cancelled from here.
     */
    @SuppressLint("CheckResult")
    public ScreenThemeDrawable(Context context, ThemeDescriptor themeDescriptor) {
        ResourceLoader loader = ResourceLoader.createInstance(context);
        try {
            String imageSource = themeDescriptor.imageUri;
            // Photo data is stored first so that its image size can set the decode override below.
            setPhotoEditData(themeDescriptor.screenThemePhotoData);
            if (!TextUtils.isEmpty(imageSource)) {
                BaseRequestOptions<RequestOptions> requestOptions = new RequestOptions();
                //Photo 모드인 경우 sampling size를 이미지 크기와 맞추어 준다.
                if (this.mScreenThemePhotoData != null && this.mScreenThemePhotoData.getImageSize() != null) {
                    // Index 0 is passed as the width and index 1 as the height of the decoded
                    // image.
                    requestOptions.override(this.mScreenThemePhotoData.getImageSize()[0], this.mScreenThemePhotoData.getImageSize()[1]);
                }
                // 종류 판별은 공백 제거된 값으로, 로드는 원래 값으로 한다.
                String trimmedSource = imageSource.trim();
                // "@drawable/" has 10 characters, so substring(10) leaves the resource name;
                // "@drawable/bg_main" becomes "bg_main".
                if (trimmedSource.startsWith("@drawable/")) {
                    mDrawable = loader.getDrawable(trimmedSource.substring(10));
                } else if (trimmedSource.startsWith("@color/")) {
                    int color = ThemeDescriptSet.parseColor(context, trimmedSource);
                    mDrawable = new ColorDrawable(color);
                } else if (trimmedSource.startsWith("#")) {
                    // An invalid hex value throws IllegalArgumentException, which the outer catch
                    // logs, leaving mDrawable null.
                    int color = Color.parseColor(trimmedSource);
                    mDrawable = new ColorDrawable(color);
                } else if (trimmedSource.endsWith(".gif")) {
                    Glide.with(context)
                            .as(KbdGifDrawable.class)
                            .load(imageSource)
                            .apply(requestOptions)
                            .listener(new RequestListener<KbdGifDrawable>() {
								@Override
								public boolean onLoadFailed(@Nullable GlideException e, Object model,
										Target<KbdGifDrawable> target,
										boolean isFirstResource) {
									// On failure the drawable becomes a ColorDrawable of 0, which
									// is fully transparent, and the listener is not called.
									if(e != null)e.printStackTrace();
									mColor = 0;
									mDrawable = new ColorDrawable(mColor);
									// Returning false lets Glide carry on with its normal target
									// handling.
									return false;
								}

								@Override
								public boolean onResourceReady(KbdGifDrawable resource, Object model,
															   Target<KbdGifDrawable> target, DataSource dataSource, boolean isFirstResource) {
									// Only this path makes isGif() return true.
									mDrawable = resource;
									if(themeDrawableListener != null)themeDrawableListener.onResourceReady();
									return false;
								}
							})
                            .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                            .skipMemoryCache(true)
                            .submit();

                } else {
                    // All other sources are decoded as a Bitmap and wrapped in a BitmapDrawable
                    // when ready.
                    Glide.with(context)
                            .asBitmap()
                            .load(imageSource)
                            .apply(requestOptions)
                            .listener(new RequestListener<Bitmap>() {
								@Override
								public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
									mColor = 0;
									mDrawable = new ColorDrawable(0);
									if(e != null)e.printStackTrace();
									return false;
								}

								@Override
								public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
									try {
										mDrawable = new BitmapDrawable(context.getResources(), resource);
										if(themeDrawableListener != null)themeDrawableListener.onResourceReady();
									}catch (Exception e){
										e.printStackTrace();
									}
									return false;
								}
							})
                            .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                            .submit();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public Bitmap getBitmap() {
        return this.mBitmap;
    }

    /**
     * 블러처리된 배경이미지 반환
     */
    public Drawable getBlurDrawable(Context context) {
        // Holds an intermediate render of mDrawable; the finally block recycles it on both the
        // success and the failure path.
        Bitmap tempBitmap = null;
        try {
            int sdk = Build.VERSION.SDK_INT;
            // On API 16 or lower and on API 27 nothing is built, and the cached value, possibly
            // null, is returned.
            if (sdk > Build.VERSION_CODES.JELLY_BEAN && sdk != 27) {
                if (mBlurDrawable == null) {
                    // A bitmap passed to a constructor takes priority over the drawable.
                    if (mBitmap != null) {
                        mBlurBitmap = GraphicsUtil.blur(context, mBitmap, BLUR_IMAGE_RADIUS);
                        mBlurDrawable = new BitmapDrawable(context.getResources(), mBlurBitmap);
                    } else {
                        // A ColorDrawable or a null drawable produces no blur, so null is
                        // returned.
                        if (mDrawable != null && !(mDrawable instanceof ColorDrawable)) {
                            if (mDrawable instanceof BitmapDrawable) {
                                mBlurBitmap = GraphicsUtil.blur(context, ((BitmapDrawable) mDrawable).getBitmap(), BLUR_IMAGE_RADIUS);
                                mBlurDrawable = new BitmapDrawable(context.getResources(), mBlurBitmap);
                            } else if (mDrawable instanceof PictureDrawable) {
                                PictureDrawable pictureDrawable = (PictureDrawable) mDrawable;
                                // A picture with zero intrinsic size makes createBitmap throw; the
                                // catch logs it and null is returned.
                                tempBitmap = Bitmap.createBitmap(pictureDrawable.getIntrinsicWidth(), pictureDrawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
                                Canvas canvas = new Canvas(tempBitmap);
                                canvas.drawPicture(pictureDrawable.getPicture());
                                mBlurBitmap = GraphicsUtil.blur(context, tempBitmap, BLUR_IMAGE_RADIUS);
                                mBlurDrawable = new BitmapDrawable(context.getResources(), mBlurBitmap);
                            } else {
                                int width = mDrawable.getIntrinsicWidth();
                                int height = mDrawable.getIntrinsicHeight();
                                // Drawables without an intrinsic size report -1, so at least a 1x1
                                // bitmap is used.
                                if (width <= 0) {
                                    width = 1;
                                }
                                if (height <= 0) {
                                    height = 1;
                                }
                                tempBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                                Canvas canvas = new Canvas(tempBitmap);
                                // This changes the bounds of mDrawable itself, and they stay
                                // changed for any other user of the drawable.
                                mDrawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
                                mDrawable.draw(canvas);
                                mBlurBitmap = GraphicsUtil.blur(context, tempBitmap, BLUR_IMAGE_RADIUS);
                                mBlurDrawable = new BitmapDrawable(context.getResources(), mBlurBitmap);
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            LogUtil.printStackTrace(e);
        } finally {
            if (tempBitmap != null) {
                tempBitmap.recycle();
            }
        }
        return mBlurDrawable;
    }

    /**
     * 센터 컬러 가져옴
     */
    public int getCenterColor() {
        // Computed once; mCenterColorChecked keeps later calls from sampling again.
        if (!mCenterColorChecked) {
            if (mDrawable != null) {
                if (mDrawable instanceof ColorDrawable) {
                    mCenterColor = ((ColorDrawable) mDrawable).getColor();
                } else if (mDrawable instanceof BitmapDrawable) {
                    mCenterColor = getCenterColor(((BitmapDrawable) mDrawable).getBitmap());
                } else {
                    // Drawables other than color and bitmap drawables are drawn into a 50x50
                    // bitmap and sampled at (25,25).
                    Bitmap tempBitmap = Bitmap.createBitmap(50, 50, Bitmap.Config.ARGB_8888);
                    // draw bitmap to canvas
                    Canvas canvas = new Canvas(tempBitmap);
                    mDrawable.setBounds(0, 0, 50, 50);
                    mDrawable.draw(canvas);
                    mCenterColor = getCenterColor(tempBitmap);
                    tempBitmap.recycle();
                }
            } else {
                mCenterColor = mColor;
            }
            mCenterColorChecked = true;
        }

        return mCenterColor;
    }

    public int getColor() {
        return mColor;
    }

    /**
     * 드로어블 반환
     */
    @Nullable
    public Drawable getDrawable() {
        return mDrawable;
    }

    public PhotoThemeData getPhotoData(){
        return  this.mScreenThemePhotoData;
    }

    /**
     * True only after a successful GIF load through Glide.
     */
    public boolean isGif() {
        return mDrawable instanceof KbdGifDrawable;
    }

    /**
     * The center color cache is not reset, so getCenterColor still returns the old value after
     * release.
     */
    public void release() {
        if (mBitmap != null) {
            mBitmap.recycle();
        }
        mBitmap = null;
        mDrawable = null;

        if (mBlurBitmap != null) {
            mBlurBitmap.recycle();
            mBlurBitmap = null;
        }
        mBlurDrawable = null;
    }

    public void setColor(int color) {
        this.mColor = color;
    }

    /**
     * Theme Photo Data
     */
    public void setPhotoEditData(PhotoThemeData screenThemePhotoData) {
        this.mScreenThemePhotoData = screenThemePhotoData;
    }
    
    /**
     * Samples the pixel at the integer-halved coordinates; a 101x51 bitmap is read at (50,25). Any
     * exception, such as one from a recycled bitmap, gives 0.
     */
    private int getCenterColor(Bitmap bitmap) {
        try {
            return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
        } catch (Exception e) {
        }
        return 0;
    }

	public void setThemeDrawableListener(ThemeDrawableListener listener) {
		themeDrawableListener = listener;
	}
}
