/*
 * Computes the image cache's default byte budget as 15% of heap. It uses the app's memory class
 * when an application context is available, and otherwise the runtime's maximum heap.
 */
package imagecache;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;

import appcontext.AppContextHolder;

// Cache sizes are 15% of the available heap, in bytes.
public class CacheSizes {
  public static int calculateMaxMemoryCacheSize() {
    final int maxMemory =
      (int) Runtime.getRuntime().maxMemory();
    // Example: a 256 MB maximum heap gives about 40 MB.
    final int cacheSizeAsFloat = (int) (maxMemory * 0.15f);
    return cacheSizeAsFloat;
  }

  public static int calculateCacheSizeFromContext(final Context context) {
    ActivityManager activityManager = (ActivityManager) context
      .getSystemService(Context.ACTIVITY_SERVICE);
    // The large memory class applies only when the app declares largeHeap in its manifest.
    int heapSizeMb = (context.getApplicationInfo().flags & ApplicationInfo.FLAG_LARGE_HEAP) != 0
      ? activityManager.getLargeMemoryClass()
      : activityManager.getMemoryClass();
    // The memory class is in megabytes, and the long multiply keeps the byte count from
    // overflowing int before scaling; for example, 128 MB gives about 20.1 million bytes.
    return (int) (heapSizeMb * 1024L * 1024 * 0.15f);
  }

  public static int getDefaultCacheSize() {
    Context context =
      AppContextHolder.getInstance().getApplicationContext();
    if (context != null) {
      return calculateCacheSizeFromContext(context);
    } else {
      return calculateMaxMemoryCacheSize();
    }
  }
}
