/*
 * Wraps an Android LruCache of bitmaps keyed by string and sized in bytes from CacheSizes, logging
 * each load, save and clear. Saves reject empty keys and null bitmaps. A bitmap larger than the
 * whole budget is not stored, and any older entry under its key is dropped.
 */
package imagecache;

import app.logging.Logger2;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.LruCache;

import image.ImageLoader;
import image.BitmapUtils2;

public class ImageCache {
  public static final String TAG =
    ImageLoader.class.getSimpleName() + "$" + ImageCache.class.getSimpleName();

  public LruCache<String, Bitmap> lruCache =
    new LruCache<String, Bitmap>(CacheSizes.getDefaultCacheSize()) {

      @Override
      public int sizeOf(final String key, final Bitmap value) {
        // The cache size is measured in bytes rather than
        // number of items.
        int mem = 0;
        if (value == null) {
          mem = lruCache.maxSize() + 1;
        } else {
          mem = BitmapUtils2.byteSizeOf(value);
        }
        return mem;
      }
    };

  public ImageCache() {
    Logger2.d(TAG, "Blicacho() | Cache built with size: " + lruCache.maxSize());
  }


  public void clearCache() {
    lruCache.evictAll();
    // evictionCount counts every eviction since the cache was built, not only those of this call.
    Logger2.d(TAG, "clearCache() | Cleared " + lruCache.evictionCount() + " items from cache.");
  }

  public Bitmap loadBitmapFromCache(String key) {
    // Empty and null keys are rejected here, because LruCache itself throws on a null key.
    if (TextUtils.isEmpty(key)) {
      Logger2.e(TAG, "saveBitmapInCache() | Cache cannot load null key.");
      return null;
    }

    // get also marks the entry as most recently used, which delays its eviction.
    Bitmap cacheVal = lruCache.get(key);
    if (cacheVal != null) {
      Logger2.d(TAG, "loadBitmapFromCache() | Returning bitmap from cache (Shortened: "
        + BitmapUtils2.getShortenedUrl(key) + ")");
      return cacheVal;
    } else {
      Logger2.d(TAG, "loadBitmapFromCache() | No Bitmap in cache (Shortened: "
        + BitmapUtils2.getShortenedUrl(key) + ")");
    }

    return null;
  }

  public void saveBitmapInCache(String key, Bitmap bitmap) {
    if (TextUtils.isEmpty(key)) {
      Logger2.e(TAG, "saveBitmapInCache() | Cache cannot save null key.");
      return;
    }
    if (bitmap == null) {
      Logger2.e(TAG, "saveBitmapInCache() | Cache cannot save null Bitmap.");
      return;
    }
    // This is checked before put, so an oversized bitmap never flushes every other entry; for
    // example, a 40 MB bitmap against a 30 MB budget is refused.
    if (BitmapUtils2.byteSizeOf(bitmap) > lruCache.maxSize()) {
      // Removes any older bitmap under this key so the cache cannot serve a stale image for it.
      lruCache.remove(key);
      Logger2.d(TAG, "saveBitmapInCache() | Bitmap mem size larger than cache, not saving. (Shortened: " + BitmapUtils2.getShortenedUrl(key) + ")");
      return;
    }
    // put replaces an existing entry for the key and may evict least recently used entries to stay
    // within maxSize.
    lruCache.put(key, bitmap);
    Logger2.d(TAG, "saveBitmapInCache() | Saved bitmap in cache (Shortened: " + BitmapUtils2.getShortenedUrl(key) + ")");
  }


}
