/*
 * Chooses and builds the ScreenContentsLoader for a content category. getCurrentLoader steps
 * through the categories selected in ConfigManager and writes the chosen index back, so each call
 * moves one category on. It passes the name to getScreenContentsLoader, which matches it
 * case-insensitively to a loader class. The "app" category is built by reflection from a class
 * named in the host app's manifest meta-data. ConfigManager, reached through getInstance(context),
 * holds the stored category state, while currentCategory only records the factory's last requested
 * name.
 */
package app.screen;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.lantatix.fineadscreensdk.config.ConfigManager;
import com.lantatix.fineadscreensdk.screen.loader.ScreenContentsLoader;
import com.lantatix.fineadscreensdk.screen.loader.album.AlbumContentsLoader;
import com.lantatix.fineadscreensdk.screen.loader.chunjamun.ChunjamunContentsLoader;
import com.lantatix.fineadscreensdk.screen.loader.bravolor.BravolorContentsLoader;
import com.lantatix.fineadscreensdk.screen.loader.domestictravel.DomesticTravelContentsLoader;
import com.lantatix.fineadscreensdk.screen.loader.english.EnglishContentsLoader;
import com.lantatix.fineadscreensdk.screen.loader.health.HealthContentsLoader;
import com.lantatix.fineadscreensdk.screen.loader.humor.HumorContentsLoader;
import com.lantatix.fineadscreensdk.screen.loader.idiom.IdiomContentsLoader;
import com.lantatix.fineadscreensdk.screen.loader.news.NewsContentsLoader;
import com.lantatix.fineadscreensdk.screen.loader.optimizer.OptimizerContentsLoaderKt;
import com.lantatix.fineadscreensdk.screen.loader.todo.TodoContentsLoader;
import com.lantatix.fineadscreensdk.screen.loader.weather.WeatherContentsLoader;

import java.lang.reflect.Constructor;
import java.util.ArrayList;

public class ContentsLoaderFactory {

    public Context context;
    public String currentCategory;

    public ContentsLoaderFactory(Context context) {
        this.context = context;
    }

    /**
     * Writes only to ConfigManager, not to the currentCategory field; a null or empty name is
     * ignored.
     */
    public void setCurrentCategory(String currentCategory) {
        if (TextUtils.isEmpty(currentCategory)) return;

        ConfigManager.getInstance(context).setCurrentCategory(currentCategory);
    }

    /**
     * Returns the last name passed to getScreenContentsLoader, which can differ from the
     * ConfigManager value read by getCurrentContentsCategory.
     */
    public String getCurrentCategory() {
        return currentCategory;
    }

    public String getCurrentContentsCategory() {
        return ConfigManager.getInstance(context).getCurrentCategory();
    }


    public ScreenContentsLoader getCurrentLoader() {
        ScreenContentsLoader ret = null;
        try {
            ConfigManager config = ConfigManager.getInstance(context);
            ArrayList<String> loaderList = config.getSelectedContentsCategory();

            int idx = config.getLastCategoryContentsIdx();
            // Example: with three selected categories and a stored index of 2, idx becomes 3 and
            // wraps to 0, so the first category is used and 0 is stored. With an empty list, get
            // throws, the exception is caught, and null is returned.
            idx++;
            if (idx >= loaderList.size()) idx = 0;

            String category = loaderList.get(idx);
            // The index is saved only after get succeeds, so a failed lookup leaves the stored
            // position unchanged.
            config.setLastCategoryContentsIdx(idx);
            ret = getScreenContentsLoader(category);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }



    public ScreenContentsLoader getScreenContentsLoader(String category) {
        ScreenContentsLoader ret = null;

        // Set before matching, so an unknown category is still recorded even though null is
        // returned.
        currentCategory = category;
        // Fetched for every category, but only the domesticTrip, humor and english loaders receive
        // it.
        String contentsCategoryConfig = ConfigManager.getInstance(context).getContentsCategoryConfig(category);

        if ("app".equalsIgnoreCase(category)) {
            ret = getAppContentsLoader(context);
        } else if ("album".equalsIgnoreCase(category)) {
            ret = new AlbumContentsLoader(context);
        } else if ("domesticTrip".equalsIgnoreCase(category)) {
            ret = new DomesticTravelContentsLoader(context, contentsCategoryConfig);
        } else if ("humor".equalsIgnoreCase(category)) {
            ret = new HumorContentsLoader(context, contentsCategoryConfig);
        } else if ("news".equalsIgnoreCase(category)) {
            ret = new NewsContentsLoader(context);
        } else if ("optimization".equalsIgnoreCase(category)) {
            ret = new OptimizerContentsLoaderKt(context);
        } else if ("todo".equalsIgnoreCase(category)) {
            ret = new TodoContentsLoader(context);
        } else if ("weather".equalsIgnoreCase(category)) {
            ret = new WeatherContentsLoader(context);
        } else if ("english".equalsIgnoreCase(category)) {
            ret = new EnglishContentsLoader(context, contentsCategoryConfig);
        } else if ("bravolor".equalsIgnoreCase(category)) {
            ret = new BravolorContentsLoader(context);
        } else if ("idiom".equalsIgnoreCase(category)) {
            ret = new IdiomContentsLoader(context);
        } else if ("chunjamun".equalsIgnoreCase(category)) {
            ret = new ChunjamunContentsLoader(context);
        } else if ("health".equalsIgnoreCase(category)) {
            ret = new HealthContentsLoader(context);
        }

        // The loader is tagged with the name exactly as passed in, keeping its original letter
        // case.
        if (ret != null) ret.setContentsCategory(category);

        return ret;
    }


    /**
     * Reads the meta-data key "ScreenContentsLoader" of the calling package. The named class must
     * be a ScreenContentsLoader with a public constructor taking a Context. Any failure returns
     * null after printing the stack trace, including absent meta-data, an unknown class or a
     * missing constructor.
     */
    public ScreenContentsLoader getAppContentsLoader(Context context) {
        ScreenContentsLoader appContentsLoader = null;
        ApplicationInfo ai = null;
        try {
            ai = context.getPackageManager().getApplicationInfo(
                            context.getPackageName(), PackageManager.GET_META_DATA);
            String contentsLoaderName = ai.metaData.getString("ScreenContentsLoader");

            // loader name 을 정의한 후 생성자를 가져오고, 생성자를 이용하여 loader instance 를 생성한다.
            if (contentsLoaderName.startsWith(".")) {
                // Example: ".MyLoader" in package com.example becomes com.example.MyLoader.
                contentsLoaderName = context.getPackageName() + contentsLoaderName;
            }
            Class<?> c = Class.forName(contentsLoaderName);
            Constructor localConstructor =
                    c.getConstructor(new Class[] { Context.class });

            appContentsLoader = (ScreenContentsLoader) localConstructor.newInstance(
                    context);
        } catch (Exception e1) {
            e1.printStackTrace();
        }

        return appContentsLoader;
    }
}
