/*
 * Sets up the Universal Image Loader singleton once at application start, so later image loads
 * share one configured thread pool, memory cache and disk cache.
 */
package nit.main.classes;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Build;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

/**
 * Application class used to initialise lib
 */
public class ReunionApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        // onCreate runs before any activity, so the loader is initialised before anything asks
        // ImageLoader for an image.
        initUniversalImageLoader(getApplicationContext());
    }

    private void initUniversalImageLoader(Context context) {

        final int cacheSize;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR) {
            int memoryClass = ((ActivityManager) context.getSystemService(
                    Context.ACTIVITY_SERVICE)).getMemoryClass();
            // Uses an eighth of the per-app memory class, in whole megabytes: a 64 MB class gives
            // 8 MB, and a 20 MB class gives 2 MB because 20/8 truncates to 2.
            cacheSize = (memoryClass / 8) * 1024 * 1024;
        } else {
            cacheSize = 2 * 1024 * 1024;
        }

        // One download thread below normal priority, with LIFO order, makes the most recently
        // requested image load first; disk files are named by MD5 hash inside the app cache
        // directory.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .threadPoolSize(1)
                .memoryCacheSize(cacheSize)
                .discCache(new UnlimitedDiscCache(context.getCacheDir()))
                .memoryCache(new WeakMemoryCache())
                .discCacheFileNameGenerator(new Md5FileNameGenerator())
                .discCacheSize(50 * 1024 * 1024).discCacheFileCount(100)
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .defaultDisplayImageOptions(DisplayImageOptions.createSimple()).imageDownloader(new BaseImageDownloader(context))
                .build();
        ImageLoader.getInstance().init(config);
    }
}
