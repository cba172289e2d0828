/*
 * Caches news fetched elsewhere in a local SQLite database and rebuilds display items from it. The
 * four tables hold rolling line news, weather, per-category news panels and the category list. The
 * store methods replace the old row with a new row stamped with the current time, and the read
 * methods parse the JSON text of the last row with Gson. The check methods return true when a
 * cache must be fetched again: the row is missing, its locale differs from the device default (the
 * row is then deleted), or its age exceeds maxAgeSec. createInstance must run first, because every
 * query method uses the static database handle it opens; ensureOpen reopens that handle if it has
 * been closed.
 */
package app.news;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.lantatix.finechubsdk.data.NewsContentData;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Objects;

import model.CategoryItem;
import model.NewsItem;
import model.RollingLineItem;
import model.VideoItem;
import app.ui2.LogUtil2;

/**
 * Subclassing SQLiteOpenHelper lets the framework call onCreate when the file is new and onUpgrade
 * when its stored version is below 3.
 */
public class NewsDatabaseHelper extends SQLiteOpenHelper {

    /**
     * Singleton set once by createInstance and null until then.
     */
    public static NewsDatabaseHelper instance;
    /**
     * Writable handle used by every query method below; ensureOpen replaces it with this helper's
     * handle if it has been closed.
     */
    public static SQLiteDatabase database;


    /**
     * Names the file chub_news.db at schema version 3 with the default cursor factory; the file is
     * not opened until getWritableDatabase is called.
     */
    public NewsDatabaseHelper(@Nullable Context context) {
        super(context, "chub_news.db", null, 3);
    }

    /**
     * Uses the application context so the singleton does not keep a short-lived context alive. The
     * first call opens the database, which runs onCreate or onUpgrade as needed. Later calls
     * return the existing helper and ignore their context argument. Being static synchronized, it
     * locks on the class, so two threads cannot both build a helper.
     */
    public static synchronized NewsDatabaseHelper createInstance(Context context) {
        if (NewsDatabaseHelper.instance == null) {
            NewsDatabaseHelper.instance = new NewsDatabaseHelper(context.getApplicationContext());
            NewsDatabaseHelper.database = NewsDatabaseHelper.instance.getWritableDatabase();
        }
        return instance;
    }

    /**
     * Every table has last_update_time and locale columns. CATEGORY_LIST_DB is read through SELECT
     * * by column index (1 categoryId, 2 categoryName, 3 isEnable, 5 locale), so reordering its
     * columns would break getAllCategoryList and insertCategoryList.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE LINE_NEWS_DATA_DB (_id INTEGER PRIMARY KEY AUTOINCREMENT, maxAgeSec INTEGER, rollingCycleMillis INTEGER, contents TEXT, last_update_time INTEGER, locale TEXT);");
        db.execSQL("CREATE TABLE WEATHER_NEWS_DATA_DB (_id INTEGER PRIMARY KEY AUTOINCREMENT, maxAgeSec INTEGER, rollingCycleMillis INTEGER, contents TEXT, last_update_time INTEGER, locale TEXT);");
        db.execSQL("CREATE TABLE CATEGORY_NEWS_DATA_DB (_id INTEGER PRIMARY KEY AUTOINCREMENT, categoryId TEXT, maxAgeSec INTEGER, panels TEXT, last_update_time INTEGER, locale TEXT);");
        db.execSQL("CREATE TABLE CATEGORY_LIST_DB (_id INTEGER PRIMARY KEY AUTOINCREMENT, categoryId TEXT, categoryName TEXT, isEnable INTEGER, last_update_time INTEGER, locale TEXT);");
    }

    /**
     * The version steps add up: a version 1 database runs both blocks in order and a version 2
     * database runs only the second. Rows that already exist get a NULL locale, which the check
     * methods treat as a mismatch, so those caches are dropped and fetched again.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Default 0 makes old category rows older than any cached line news in
        // checkLineNewsUpdateTime, so they never force a refresh by themselves.
        if (oldVersion == 1) {
            db.execSQL("ALTER TABLE CATEGORY_LIST_DB ADD COLUMN last_update_time INTEGER DEFAULT 0");
        }

        // Both older versions need the locale column on all four tables.
        if (oldVersion == 1 || oldVersion == 2) {
            db.execSQL("ALTER TABLE LINE_NEWS_DATA_DB ADD COLUMN locale TEXT DEFAULT NULL");
            db.execSQL("ALTER TABLE WEATHER_NEWS_DATA_DB ADD COLUMN locale TEXT DEFAULT NULL");
            db.execSQL("ALTER TABLE CATEGORY_NEWS_DATA_DB ADD COLUMN locale TEXT DEFAULT NULL");
            db.execSQL("ALTER TABLE CATEGORY_LIST_DB ADD COLUMN locale TEXT DEFAULT NULL");
        }
    }

    /**
     * Does nothing while database is null, which means createInstance has not run. In that case
     * the query methods throw inside their try blocks, log the error and return their default
     * results.
     */
    public final synchronized void ensureOpen(){

        if(database != null){
            if(!database.isOpen()){
                // A shared handle closed elsewhere is opened again before any query uses it.
                database = getWritableDatabase();
            }
        }

    }

    /**
     * Returns true when no row exists for categoryId, when the stored locale is not the current
     * default, or when the row has outlived maxAgeSec. A query failure leaves the initial false.
     */
    public synchronized boolean checkCategoryNewsUpdateTime(String categoryId){
        ensureOpen();

        boolean isNeedUpdate = false;
        Cursor cursor = null;

        try{
            cursor = database.rawQuery("SELECT maxAgeSec, last_update_time, locale FROM CATEGORY_NEWS_DATA_DB WHERE categoryId=?", new String[]{categoryId});
            if(cursor != null && cursor.getCount() > 0){
                // Only the last row counts; insertCategoryNewsList deletes before inserting, so
                // there is normally one row per category.
                cursor.moveToLast();

                String locale = cursor.getString(2);
                // Locale.toString form such as en_US; a NULL locale left over from onUpgrade never
                // matches.
                if (locale != null  && locale.equals(Locale.getDefault().toString())) {
                    int maxAgeSec = cursor.getInt(0);
                    long lastUpdateTime = cursor.getLong(1);

                    // The 1000L keeps the product in long arithmetic. Example: last_update_time
                    // 1,000,000 and maxAgeSec 300 give an expiry of 1,300,000, so any later clock
                    // time returns true.
                    if(lastUpdateTime + (maxAgeSec * 1000L) < System.currentTimeMillis()){//유지 시간이 지났으면...
                        isNeedUpdate = true;
                    }else{
                        isNeedUpdate = false;
                    }
                } else {
                    // The delete has no where clause, so the cached panels of every category are
                    // dropped, not only this one. The others then report missing rows on their own
                    // next check.
                    database.delete("CATEGORY_NEWS_DATA_DB", null, null);
                    isNeedUpdate = true;
                }
            } else {
                // A category that has never been stored must be fetched.
                isNeedUpdate = true;
            }
        }catch(Exception e){
            // isNeedUpdate keeps its last value, normally false, so a failed query reports that no
            // update is needed.
            LogUtil2.printStackTrace(e);
        }

        // Closing outside the try runs on both the normal path and the caught-exception path.
        if(cursor != null){
            cursor.close();
        }

        return isNeedUpdate;
    }

    /**
     * Same age and locale rules as the category check, with one more test. A cache that is still
     * fresh is also treated as stale when an enabled category row was stamped after it.
     * setEnableCategory and insertCategoryList write that stamp, so changing categories forces the
     * line news to be fetched again.
     */
    public synchronized boolean checkLineNewsUpdateTime(){
        ensureOpen();
        boolean isNeedUpdate = false;
        Cursor cursor = null;

        try{
            cursor = database.rawQuery("SELECT maxAgeSec, last_update_time, locale FROM LINE_NEWS_DATA_DB", null);
            if(cursor != null && cursor.getCount() > 0){
                cursor.moveToLast();

                String locale = cursor.getString(2);
                if (locale != null  && locale.equals(Locale.getDefault().toString())) {
                    int maxAgeSec = cursor.getInt(0);
                    long lastUpdateTime = cursor.getLong(1);

                    // Example: last_update_time 10,000 and maxAgeSec 60 give an expiry of 70,000
                    // ms.
                    if(lastUpdateTime + (maxAgeSec * 1000) < System.currentTimeMillis()){//유지 시간이 지났으면...
                        isNeedUpdate = true;
                    }else{
                        //한번 더 확인한다.
                        cursor.close();
                        // The first cursor was closed just above, so only this one stays open for
                        // the close at the end. The query fetches the newest stamp among enabled
                        // categories.
                        cursor = database.rawQuery("SELECT last_update_time FROM CATEGORY_LIST_DB WHERE isEnable = 1 ORDER BY last_update_time DESC LIMIT 1", null);
                        // With no enabled category this cursor is empty and getLong throws, so the
                        // catch leaves isNeedUpdate false.
                        cursor.moveToFirst();

                        // Example: line news saved at 5,000 and a category enabled at 6,000 give
                        // 5,000 < 6,000, so the result is true.
                        if (lastUpdateTime < cursor.getLong(0)) {
                            isNeedUpdate = true;
                        } else  {
                            isNeedUpdate = false;
                        }
                    }
                } else {
                    // deleteLineNews is synchronized too; Java monitors are reentrant, so calling
                    // it while holding this lock does not block.
                    deleteLineNews();
                    isNeedUpdate = true;
                }
            } else {
                isNeedUpdate = true;
            }
        }catch(Exception e){
            LogUtil2.printStackTrace(e);
        }

        if(cursor != null){
            cursor.close();
        }

        return isNeedUpdate;
    }

    /**
     * Same rules as the category check, applied to the single weather cache row.
     */
    public synchronized boolean checkWeatherNewsUpdateTime(){
        ensureOpen();

        boolean isNeedUpdate = false;
        Cursor cursor = null;

        try{
            cursor = database.rawQuery("SELECT maxAgeSec, last_update_time, locale FROM WEATHER_NEWS_DATA_DB", null);
            if(cursor != null && cursor.getCount() > 0){
                cursor.moveToLast();

                String locale = cursor.getString(2);
                if (locale != null  && locale.equals(Locale.getDefault().toString())) {
                    int maxAgeSec = cursor.getInt(0);
                    long lastUpdateTime = cursor.getLong(1);

                    if(lastUpdateTime + (maxAgeSec * 1000L) < System.currentTimeMillis()){//유지 시간이 지났으면...
                        isNeedUpdate = true;
                    }else{
                        isNeedUpdate = false;
                    }
                } else {
                    // A locale mismatch clears the whole weather table, so the next insert starts
                    // clean.
                    database.delete("WEATHER_NEWS_DATA_DB", null, null);
                    isNeedUpdate = true;
                }
            } else {
                isNeedUpdate = true;
            }
        }catch(Exception e){
            LogUtil2.printStackTrace(e);
        }

        if(cursor != null){
            cursor.close();
        }

        return isNeedUpdate;
    }


    /**
     * After this, insertCategoryList sees an empty table and takes its first-time branch, which
     * enables every category it inserts.
     */
    public synchronized void deleteCategoryList(){
        try{
            ensureOpen();
            database.delete("CATEGORY_LIST_DB", null, null);
        }catch(Exception e){
            LogUtil2.printStackTrace(e);
        }
    }


    /**
     * Leaves the table empty, so checkLineNewsUpdateTime then returns true.
     */
    public synchronized void deleteLineNews(){
        try{
            ensureOpen();
            database.delete("LINE_NEWS_DATA_DB", null, null);
        }catch(Exception e){
            LogUtil2.printStackTrace(e);
        }
    }

    /**
     * Returns every row, disabled ones included, in the order the query yields them.
     * last_update_time and locale are not read.
     */
    public synchronized ArrayList<CategoryItem> getAllCategoryList(){
        ensureOpen();
        ArrayList<CategoryItem> categoryItemList = new ArrayList<>();

        Cursor cursor = null;

        try{
            cursor = database.rawQuery("SELECT * FROM CATEGORY_LIST_DB", null);
            if(cursor != null && cursor.getCount() > 0){
                while (cursor.moveToNext()) {

                    CategoryItem categoryItem = new CategoryItem();
                    categoryItem.setCategoryId(cursor.getString(1));
                    categoryItem.setCategoryName(cursor.getString(2));
                    // Any value other than 1, NULL included, reads as disabled.
                    categoryItem.setEnable(cursor.getInt(3) == 1);

                    categoryItemList.add(categoryItem);
                }
            }
        }catch (Exception e){
            LogUtil2.printStackTrace(e);
        }

        if(cursor != null){
            cursor.close();
        }

        return categoryItemList;
    }


    /**
     * Flattens the panels JSON of the category's last row into one list. In NEWS panels, a
     * NEWS_POPPIN item becomes a NewsItem holding only a URL, a NEWS_VIDEO item becomes a
     * VideoItem, and any other item type yields one NewsItem per element of its contents array. An
     * AD panel item that has a type becomes one NewsItem holding an ad placement. Items of other
     * panel types are skipped. Nested try blocks mean a malformed panel, item or content drops
     * only itself.
     */
    public synchronized ArrayList<NewsItem> getCategoryNewsList(String category){
        ensureOpen();
        ArrayList<NewsItem> newsItemList = new ArrayList<>();
        Cursor cursor = null;

        try{
            cursor = database.rawQuery("SELECT panels FROM CATEGORY_NEWS_DATA_DB WHERE categoryId=?", new String[]{category});

            if(cursor != null &&cursor.getCount() > 0){
                cursor.moveToLast();
                String data = cursor.getString(0);

                // Gson returns null for a NULL column, and iterating null throws; the outer catch
                // then leaves the list empty.
                JsonArray panels = new Gson().fromJson(data, JsonArray.class);

                for (JsonElement element : panels) {
                    try {
                        JsonObject panelObject = element.getAsJsonObject();
                        String panelType = panelObject.get("type").getAsString();
                        // items is read before the panel type is checked, so any panel without an
                        // items array throws and is skipped as a whole.
                        JsonArray panelItems = panelObject.getAsJsonArray("items");

                        for (JsonElement itemElement : panelItems) {

                            try {
                                JsonObject itemObject = itemElement.getAsJsonObject();

                                if ("NEWS".equals(panelType)) {
                                    String contentType = itemObject.get("type").getAsString();
                                    // A missing data object makes get return null and the call
                                    // throw, so the item is skipped. An item whose data has no url
                                    // is dropped without logging.
                                    if ("NEWS_POPPIN".equals(contentType)) {
                                        JsonObject data2 = itemObject.get("data").getAsJsonObject();
                                        if (data2 != null && data2.has("url")) {
                                            NewsItem item = new NewsItem();
                                            item.setPanelType(panelType);
                                            item.setContentsType(contentType);
                                            item.setNewsUrl(data2.get("url").getAsString());
                                            newsItemList.add(item);
                                        }
                                    } else if ("NEWS_VIDEO".equals(contentType)) {
                                        // The list accepts a VideoItem, so VideoItem is a NewsItem
                                        // subtype; its fields are filled from the raw item object.
                                        VideoItem item = new VideoItem();
                                        item.setVideoData(itemObject);
                                        newsItemList.add(item);
                                    } else {
                                        // Without a contents array, getAsJsonArray returns null
                                        // and the loop throws, skipping only this item.
                                        JsonArray contentList = itemObject.getAsJsonArray("contents");

                                        for (JsonElement contentElement : contentList) {
                                            try {
                                                JsonObject contentObject = contentElement.getAsJsonObject();

                                                NewsItem contentItem = new NewsItem();
                                                contentItem.setPanelType(panelType);
                                                contentItem.setContentsType(contentType);
                                                // Each optional field is copied only when its key is
                                                // present. A JSON null value makes getAsString
                                                // throw, which drops this content element.
                                                if (contentObject.has("title")) {
                                                    contentItem.setNewsTitle(contentObject.get("title").getAsString());
                                                }
                                                if (contentObject.has("thumbnail")) {
                                                    contentItem.setThumbnail(contentObject.get("thumbnail").getAsString());
                                                }
                                                if (contentObject.has("thumbnail144")) {
                                                    contentItem.setThumbnail144(contentObject.get("thumbnail144").getAsString());
                                                }
                                                if (contentObject.has("author")) {
                                                    contentItem.setAuthor(contentObject.get("author").getAsString());
                                                }
                                                if (contentObject.has("contentsPubTime")) {
                                                    contentItem.setContentsPubTime(contentObject.get("contentsPubTime").getAsString());
                                                }
                                                if (contentObject.has("categoryName")) {
                                                    contentItem.setCategoryName(contentObject.get("categoryName").getAsString());
                                                }
                                                if (contentObject.has("id")) {
                                                    contentItem.setNewsId(contentObject.get("id").getAsInt());
                                                }
                                                if (contentObject.has("isVideo")) {
                                                    contentItem.setVideo(contentObject.get("isVideo").getAsBoolean());
                                                }
                                                if(contentObject.has("content")){
                                                    contentItem.setNewsContents(contentObject.get("content").getAsString());
                                                }
                                                if(contentObject.has("url")){
                                                    contentItem.setNewsUrl(contentObject.get("url").getAsString());
                                                }
                                                if(contentObject.has("shouldOpenExternalBrowser")){
                                                    contentItem.setShoudOpenExternalBrowser(contentObject.get("shouldOpenExternalBrowser").getAsBoolean());
                                                }
                                                // Has its own try so a non-integer playTimeSec
                                                // leaves the field unset but keeps the content.
                                                try {
                                                    if (contentObject.has("playTimeSec")) {
                                                        contentItem.setPlayTimeSec(contentObject.get("playTimeSec").getAsInt());
                                                    }
                                                } catch (Exception e) {
                                                    LogUtil2.printStackTrace(e);
                                                }

                                                newsItemList.add(contentItem);
                                            } catch (Exception e) {
                                                LogUtil2.printStackTrace(e);
                                            }
                                        }
                                    }
                                } else if("AD".equals(panelType) && itemObject.has("type")){
                                    String contentType = itemObject.get("type").getAsString();
                                    NewsItem contentItem = new NewsItem();
                                    contentItem.setPanelType(panelType);
                                    contentItem.setContentsType(contentType);

                                    String placement = null;

                                    if (itemObject.has("placement")) {
                                        placement = itemObject.get("placement").getAsString();
                                    }

                                    // A missing or empty placement falls back by type: AD_BANNER
                                    // and AD_BANNER_BIG map to banner_news, AD_WIDEVIEW maps to
                                    // wide_news, and any other ad type keeps a null placement.
                                    if (TextUtils.isEmpty(placement)) {
                                        if ("AD_BANNER".equals(contentType) || "AD_BANNER_BIG".equals(contentType)) {
                                            placement = "banner_news";
                                        } else if ("AD_WIDEVIEW".equals(contentType)) {
                                            placement = "wide_news";
                                        }
                                    }

                                    contentItem.setPlacement(placement);

                                    // Added in position, so ad slots stay between the news items
                                    // in panel order.
                                    newsItemList.add(contentItem);
                                }
                            } catch (Exception e) {
                                LogUtil2.printStackTrace(e);
                            }
                        }
                    }catch (Exception e){
                        LogUtil2.printStackTrace(e);
                    }
                }

            }
        }catch (Exception e){
            LogUtil2.printStackTrace(e);
        }
        if(cursor != null){
            cursor.close();
        }

        return newsItemList;
    }

    /**
     * Returns only the id and name of enabled rows. On an empty result moveToNext returns false at
     * once, so no count check is needed.
     */
    public synchronized ArrayList<CategoryItem> getEnableCategory(){
        ensureOpen();

        ArrayList<CategoryItem> enableCategoryList = new ArrayList<>();
        Cursor cursor = null;

        try{
            cursor = database.rawQuery("SELECT categoryId, categoryName FROM CATEGORY_LIST_DB WHERE isEnable = 1", null);
            while (cursor.moveToNext()) {
                CategoryItem categoryItem = new CategoryItem();
                categoryItem.setCategoryId(cursor.getString(0));
                categoryItem.setCategoryName(cursor.getString(1));

                enableCategoryList.add(categoryItem);
            }
        }catch (Exception e){
            LogUtil2.printStackTrace(e);
        }
        if (cursor != null) {
            cursor.close();
        }

        return enableCategoryList;
    }

    /**
     * Reads the home category row and takes contents only from the first NEWS panel. Unlike
     * getCategoryNewsList, every item must carry a contents array, so NEWS_POPPIN and NEWS_VIDEO
     * items without one are skipped.
     */
    public synchronized ArrayList<NewsItem> getHeaderNewsList(){
        ensureOpen();

        Cursor cursor = null;
        ArrayList<NewsItem> newsItemList = new ArrayList<>();

        try{
            cursor = database.rawQuery("SELECT panels FROM CATEGORY_NEWS_DATA_DB WHERE categoryId=?", new String[]{"home"});

            if(cursor != null &&cursor.getCount() > 0){
                cursor.moveToLast();
                String data = cursor.getString(0);

                JsonArray panels = new Gson().fromJson(data, JsonArray.class);

                for (JsonElement element : panels) {
                    try {
                        JsonObject panelObject = element.getAsJsonObject();
                        String panelType = panelObject.get("type").getAsString();//category에 해당하는 panels 데이터 중 Type이 NEWS인 것에 한해서만 contents 추출
                        // Non-NEWS panels before the first NEWS panel are passed over; the break
                        // at the end of this block stops after one NEWS panel even if it yielded
                        // nothing.
                        if("NEWS".equals(panelType)){
                            JsonArray panelItems = panelObject.getAsJsonArray("items");

                            for (JsonElement itemElement : panelItems) {
                                try {
                                    JsonObject itemObject = itemElement.getAsJsonObject();
                                    String contentType = itemObject.get("type").getAsString();
                                    // A missing contents array makes the loop below throw,
                                    // skipping only this item.
                                    JsonArray contentList = itemObject.getAsJsonArray("contents");

                                    for (JsonElement contentElement : contentList) {
                                        try {
                                            JsonObject contentObject = contentElement.getAsJsonObject();

                                            NewsItem contentItem = new NewsItem();
                                            contentItem.setPanelType(panelType);
                                            contentItem.setContentsType(contentType);
                                            if(contentObject.has("title")){
                                                contentItem.setNewsTitle(contentObject.get("title").getAsString());
                                            }
                                            if(contentObject.has("thumbnail")){
                                                contentItem.setThumbnail(contentObject.get("thumbnail").getAsString());
                                            }
                                            if(contentObject.has("thumbnail144")){
                                                contentItem.setThumbnail144(contentObject.get("thumbnail144").getAsString());
                                            }
                                            if(contentObject.has("author")){
                                                contentItem.setAuthor(contentObject.get("author").getAsString());
                                            }
                                            if(contentObject.has("contentsPubTime")) {
                                                contentItem.setContentsPubTime(contentObject.get("contentsPubTime").getAsString());
                                            }
                                            if(contentObject.has("categoryName")){
                                                contentItem.setCategoryName(contentObject.get("categoryName").getAsString());
                                            }
                                            if(contentObject.has("id")){
                                                contentItem.setNewsId(contentObject.get("id").getAsInt());
                                            }
                                            if(contentObject.has("isVideo")){
                                                contentItem.setVideo(contentObject.get("isVideo").getAsBoolean());
                                            }
                                            if(contentObject.has("content")){
                                                contentItem.setNewsContents(contentObject.get("content").getAsString());
                                            }
                                            if(contentObject.has("url")){
                                                contentItem.setNewsUrl(contentObject.get("url").getAsString());
                                            }
                                            if(contentObject.has("shouldOpenExternalBrowser")){
                                                contentItem.setShoudOpenExternalBrowser(contentObject.get("shouldOpenExternalBrowser").getAsBoolean());
                                            }
                                            try{
                                                if(contentObject.has("playTimeSec")) {
                                                    contentItem.setPlayTimeSec(contentObject.get("playTimeSec").getAsInt());
                                                }
                                            }catch(Exception e){
                                                LogUtil2.printStackTrace(e);
                                            }

                                            newsItemList.add(contentItem);
                                        } catch (Exception e) {
                                            LogUtil2.printStackTrace(e);
                                        }
                                    }
                                }catch (Exception e){
                                    LogUtil2.printStackTrace(e);
                                }

                            }
                            //첫 번째 NEWS 패널까지만 사용한다
                            break;
                        }
                    }catch (Exception e){
                        LogUtil2.printStackTrace(e);
                    }
                }

            }
        }catch (Exception e){
            LogUtil2.printStackTrace(e);
        }
        if(cursor!=null){
            cursor.close();
        }

        return newsItemList;
    }


    /**
     * Turns the last line news row into rolling items that all share its rollingCycleMillis. There
     * is no per-entry try, so a missing title, author or url key throws out of the loop and the
     * method returns only the entries built before it.
     */
    public synchronized ArrayList<RollingLineItem> getLineNewsList() {
        ensureOpen();
        ArrayList<RollingLineItem> rollingLineNewsItems = new ArrayList<>();

        Cursor cursor = null;

        try {
            cursor = database.rawQuery("SELECT rollingCycleMillis, contents FROM LINE_NEWS_DATA_DB", null);

            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToLast();
                String data = cursor.getString(1);

                JsonArray contents = new Gson().fromJson(data, JsonArray.class);

                for (int i = 0; i < contents.size(); i++) {
                    JsonObject lineContent = contents.get(i).getAsJsonObject();
                    String title = lineContent.get("title").getAsString();

                    // An empty title skips the entry instead of showing a blank line.
                    if(TextUtils.isEmpty(title)){
                        continue;
                    }

                    RollingLineItem lineItem = new RollingLineItem();
                    lineItem.setTitle(title);

                    // The image is chosen by which key is present, not by its value: an entry with
                    // an empty icon gets no image even when it also has a thumbnail.
                    if (lineContent.has("icon")) {//icon이 있으면 icon 먼저 사용
                        String icon = lineContent.get("icon").getAsString();

                        if (!TextUtils.isEmpty(icon)) {
                            lineItem.setImageUrl(icon);
                        }
                    } else if (lineContent.has("thumbnail144")) {//2순위~
                        String thumbnail = lineContent.get("thumbnail144").getAsString();

                        if (!TextUtils.isEmpty(thumbnail)) {
                            lineItem.setImageUrl(thumbnail);
                        }
                    } else if (lineContent.has("thumbnail")) {
                        String thumbnail = lineContent.get("thumbnail").getAsString();

                        if (!TextUtils.isEmpty(thumbnail)) {
                            lineItem.setImageUrl(thumbnail);
                        }
                    }

                    lineItem.setAuthor(lineContent.get("author").getAsString());
                    lineItem.setLinkUrl(lineContent.get("url").getAsString());
                    try {
                        // The value comes from the row, not the entry, so every item gets the same
                        // cycle; if reading it throws, 5000 ms is used.
                        int rollingCycleMillis = cursor.getInt(0);
                        lineItem.setRollingCycleMillis(rollingCycleMillis);
                    } catch (Exception e){
                        LogUtil2.printStackTrace(e);
                        lineItem.setRollingCycleMillis(5000);
                    }

                    rollingLineNewsItems.add(lineItem);
                }
            }
        } catch (Exception e) {
            LogUtil2.printStackTrace(e);
        }

        if(cursor != null){
            cursor.close();
        }

        return rollingLineNewsItems;
    }

    /**
     * Reads the same line news row as getLineNewsList but builds NewsContentData items and ignores
     * rollingCycleMillis. A missing title, author or url key also ends the loop early here.
     */
    public ArrayList<NewsContentData> getScreenNewsData() {
        ensureOpen();
        ArrayList<NewsContentData> rollingLineNewsItems = new ArrayList<>();

        Cursor cursor = null;

        try {
            cursor = database.rawQuery("SELECT rollingCycleMillis, contents FROM LINE_NEWS_DATA_DB", null);

            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToLast();
                String data = cursor.getString(1);

                JsonArray contents = new Gson().fromJson(data, JsonArray.class);

                for (int i = 0; i < contents.size(); i++) {
                    JsonObject lineContent = contents.get(i).getAsJsonObject();
                    String title = lineContent.get("title").getAsString();

                    if(TextUtils.isEmpty(title)){
                        continue;
                    }

                    NewsContentData lineItem = new NewsContentData();
                    lineItem.setTitle(title);

                     // Only thumbnail is used; icon and thumbnail144 are ignored.
                     if (lineContent.has("thumbnail")) {
                        String thumbnail = lineContent.get("thumbnail").getAsString();

                        if (!TextUtils.isEmpty(thumbnail)) {
                            lineItem.setImgUrl(thumbnail);
                        }
                    }

                    lineItem.setAuthor(lineContent.get("author").getAsString());
                    lineItem.setNewsUrl(lineContent.get("url").getAsString());

                    rollingLineNewsItems.add(lineItem);
                }
            }
        } catch (Exception e) {
            LogUtil2.printStackTrace(e);
        }

        if (cursor != null) {
            cursor.close();
        }

        return rollingLineNewsItems;
    }

    /**
     * Each element of the weather contents array becomes a NewsItem with contents type weather. An
     * empty table makes moveToLast fail and getString throw, so the catch returns an empty list.
     */
    public synchronized ArrayList<NewsItem> getWeatherNewsList(){
        ensureOpen();
        ArrayList<NewsItem> weatherNewsList = new ArrayList<>();

        Cursor cursor = null;

        try{
            cursor = database.rawQuery("SELECT contents FROM WEATHER_NEWS_DATA_DB", null);

            cursor.moveToLast();
            String data = cursor.getString(0);

            JsonArray weatherArrays = new Gson().fromJson(data, JsonArray.class);

            for (JsonElement weatherElement : weatherArrays) {
                try {
                    JsonObject itemObject = weatherElement.getAsJsonObject();
                    NewsItem newsItem = new NewsItem();
                    newsItem.setContentsType("weather");
                    if(itemObject.has("title")){
                        newsItem.setNewsTitle(itemObject.get("title").getAsString());
                    }
                    if(itemObject.has("thumbnail")){
                        newsItem.setThumbnail(itemObject.get("thumbnail").getAsString());
                    }
                    if(itemObject.has("thumbnail144")){
                        newsItem.setThumbnail144(itemObject.get("thumbnail144").getAsString());
                    }
                    if(itemObject.has("author")){
                        newsItem.setAuthor(itemObject.get("author").getAsString());
                    }
                    if(itemObject.has("contentsPubTime")) {
                        newsItem.setContentsPubTime(itemObject.get("contentsPubTime").getAsString());
                    }
                    if(itemObject.has("categoryName")){
                        newsItem.setCategoryName(itemObject.get("categoryName").getAsString());
                    }
                    if(itemObject.has("id")){
                        newsItem.setNewsId(itemObject.get("id").getAsInt());
                    }
                    if(itemObject.has("isVideo")){
                        newsItem.setVideo(itemObject.get("isVideo").getAsBoolean());
                    }
                    if(itemObject.has("content")){
                        newsItem.setNewsContents(itemObject.get("content").getAsString());
                    }
                    if(itemObject.has("url")){
                        newsItem.setNewsUrl(itemObject.get("url").getAsString());
                    }
                    // urlSecondary and layoutType are read only for weather items.
                    if(itemObject.has("urlSecondary")){
                        newsItem.setUrlSecondary(itemObject.get("urlSecondary").getAsString());
                    }

                    try {
                        if(itemObject.has("playTimeSec")) {
                            newsItem.setPlayTimeSec(itemObject.get("playTimeSec").getAsInt());
                        }
                    }catch(Exception e){
                        LogUtil2.printStackTrace(e);
                    }

                    // This parse is outside the playTimeSec try, so a non-integer layoutType drops
                    // the whole item through the catch below.
                    if(itemObject.has("layoutType")){
                        newsItem.setLayoutType(itemObject.get("layoutType").getAsInt());
                    }
                    weatherNewsList.add(newsItem);
                }catch (Exception e){
                    LogUtil2.printStackTrace(e);
                }

            }
        } catch (Exception e) {
            LogUtil2.printStackTrace(e);
        }

        if(cursor != null){
            cursor.close();
        }

        return weatherNewsList;
    }

    /**
     * Compares the incoming list with the stored one in order. If any locale, id or name differs,
     * or the sizes differ, the table is rebuilt while each previously stored id keeps its enabled
     * flag. isEnable is not compared.
     */
    public synchronized void insertCategoryList(ArrayList<ContentValues> categoryList){
        ensureOpen();

        // Returns before any change, keeping the stored list as it is.
        if(categoryList == null){
            return;
        }
        Cursor cursor = null;

        try{
            cursor = database.rawQuery("SELECT * FROM CATEGORY_LIST_DB", null);

            // A table that already has rows takes the compare-and-rebuild path; an empty table
            // takes the first-time branch at the end.
            if(cursor != null && cursor.getCount() > 0){//카테고리가 이미 존재하면 각 카테고리들이 동일한지 체크해서 카테고리가 변경됐으면 기존에 저장된 데이터들 삭제해줌
                boolean isUpdateCategory = true;

                ArrayList<ContentValues> localCategoryList = new ArrayList<>();

                while (cursor.moveToNext()) { //로컬의 카테고리 정보를 불러옴
                    ContentValues values = new ContentValues();
                    // Rows are compared by position. The same categories returned in a different
                    // order count as a change and trigger a rebuild.
                    values.put("categoryId", cursor.getString(1));
                    values.put("categoryName", cursor.getString(2));
                    // isEnable is kept so the rebuild can restore enabled flags. last_update_time
                    // is not read, so rebuilt rows get a new stamp.
                    values.put("isEnable", cursor.getInt(3));
                    values.put("locale", cursor.getString(5));

                    localCategoryList.add(values);
                }

                // Equal sizes start as unchanged; the first position whose locale, id or name
                // differs marks a change and ends the loop.
                if(categoryList.size() == localCategoryList.size()){
                    isUpdateCategory = false;

                    //locale, categoryId, categoryName 값이 모두 일치하는지 한번 더 체크한다
                    for (int i = 0; i<categoryList.size(); i++) {
                        ContentValues updateCategory = categoryList.get(i);
                        ContentValues localCategory = localCategoryList.get(i);

                        if (!Objects.equals(updateCategory.getAsString("locale"), localCategory.getAsString("locale"))
                                || !Objects.equals(updateCategory.getAsString("categoryId"), localCategory.getAsString("categoryId"))
                                || !Objects.equals(updateCategory.getAsString("categoryName"), localCategory.getAsString("categoryName"))) {
                            isUpdateCategory = true;
                            break;
                        }
                    }
                } else {
                    isUpdateCategory = true;
                }

                if (isUpdateCategory) { //카테고리 정보가 다르므로 카테고리 정보를 데이터베이스에 새롭게 업데이트 한다

                    // The old rows are gone from here on, and localCategoryList is the only copy
                    // of their enabled flags.
                    database.delete("CATEGORY_LIST_DB", null, null); //기존 카테고리 정보 삭제

                    // One timestamp is taken for all rows, so they share the same
                    // last_update_time.
                    long currentTimeMillis = System.currentTimeMillis();

                    for (ContentValues values : categoryList) { //새 카테고리 정보로 새롭게 업데이트 처리한다
                        // Every new row starts disabled and stamped with now. The loop below then
                        // enables the ids that were stored enabled before, so newly added categories begin
                        // disabled.
                        values.put("isEnable", 0);
                        values.put("last_update_time", currentTimeMillis);
                        database.insert("CATEGORY_LIST_DB", null, values);
                    }

                    //기존에 저장되어 있던 카테고리들을 활성화한다
                    ContentValues values = new ContentValues();
                    values.put("isEnable", 1);
                    // This re-enables every previously stored id that was enabled; disabled ones
                    // stay disabled. An id no longer in the new list matches no row and is ignored.
                    for (ContentValues enabledCategory : localCategoryList) {
                        // getAsInteger can return null; calling equals on Integer.valueOf(1)
                        // handles that without throwing.
                        if (Integer.valueOf(1).equals(enabledCategory.getAsInteger("isEnable"))) {
                            database.update("CATEGORY_LIST_DB", values, "categoryId=?", new String[] {enabledCategory.getAsString("categoryId")});
                        }
                    }
                }

            } else {
                // First-time branch: every category starts enabled. last_update_time is not added
                // here, so it holds only what the caller put in. In both branches the caller's
                // ContentValues objects are changed in place.
                for (ContentValues values : categoryList) {
                    values.put("isEnable", 1);
                    database.insert("CATEGORY_LIST_DB", null, values);
                }
            }
        } catch (Exception e) {
            LogUtil2.printStackTrace(e);
        }

        if(cursor != null){
            cursor.close();
        }
    }

    /**
     * Needs non-empty panels and categoryId, or nothing is stored. It replaces the category's row
     * and stamps it now. A caller that leaves out locale stores NULL, and the next
     * checkCategoryNewsUpdateTime then clears the whole table.
     */
    public synchronized void insertCategoryNewsList(ContentValues contentValues){//카테고리 데이터 저장, 해당 카테고리 데이터가 있으면 삭제하고 새로 생성
        ensureOpen();
        if(contentValues == null || contentValues.size() <= 0){
            return;
        }

        try{
            if(!TextUtils.isEmpty(contentValues.getAsString("panels"))){
                String category = contentValues.getAsString("categoryId");

                if(!TextUtils.isEmpty(category)){
                    //해당 컬럼에 기존 데이터가 있으면 지워준다.
                    database.delete("CATEGORY_NEWS_DATA_DB", "categoryId = ?", new String[]{category});
                    // The stamp is added to the caller's ContentValues, which are changed in
                    // place.
                    contentValues.put("last_update_time", System.currentTimeMillis());
                    database.insert("CATEGORY_NEWS_DATA_DB", null, contentValues);
                }
            }
        }catch(Exception e){
            LogUtil2.printStackTrace(e);
        }
    }

    //해당 컬럼에 기존 데이터가 있으면 지워준다.
    public synchronized void insertLineNewsList(ContentValues contentValues){
        // Unlike the weather and category stores, this does not check contents: any non-null
        // argument clears the line cache and inserts a row containing the given values plus
        // last_update_time.
        try{
            ensureOpen();
            if(contentValues == null) {
                return;
            }
            database.delete("LINE_NEWS_DATA_DB", null, null);
            contentValues.put("last_update_time", System.currentTimeMillis());
            database.insert("LINE_NEWS_DATA_DB", null, contentValues);
        }catch(Exception e){
            LogUtil2.printStackTrace(e);
        }
    }

    //날씨 데이터 저장
    public synchronized void insertWeatherNewsList(ContentValues contentValues){
        // Empty or null ContentValues leave the existing weather row in place.
        ensureOpen();
        if(contentValues == null || contentValues.size() <= 0){
            return;
        }

        try{
            // Without contents the old row is kept, because deleting it would leave nothing to
            // show.
            if(!TextUtils.isEmpty(contentValues.getAsString("contents"))){
                //해당 컬럼에 기존 데이터가 있으면 지워준다.
                database.delete("WEATHER_NEWS_DATA_DB", null, null);
                contentValues.put("last_update_time", System.currentTimeMillis());
                database.insert("WEATHER_NEWS_DATA_DB", null, contentValues);
            }
        }catch(Exception e){
            LogUtil2.printStackTrace(e);
        }
    }

    /**
     * Disables every row, then enables and stamps now each listed id. An id that is not in the
     * table matches no row. A null or empty list returns before the first update, so this cannot
     * disable every category. The new stamp makes checkLineNewsUpdateTime report the line news as
     * stale.
     */
    public synchronized void setEnableCategory(ArrayList<String> enabledCategoryList) {
       ensureOpen();

        if (enabledCategoryList == null || enabledCategoryList.isEmpty()) {
            return;
        }

        try {
            ContentValues disableCategoryContent = new ContentValues();
            disableCategoryContent.put("isEnable", 0);

            // A null where clause updates every row.
            database.update("CATEGORY_LIST_DB", disableCategoryContent, null, null);

            // The same ContentValues object is reused for the enable step; put would overwrite the
            // key even without the remove.
            disableCategoryContent.remove("isEnable");
            disableCategoryContent.put("isEnable", 1);
            disableCategoryContent.put("last_update_time", System.currentTimeMillis());

            // Each id is updated on its own, so a duplicate id in the list only repeats the same
            // update.
            for (String enabledCategoryId : enabledCategoryList) {
                database.update("CATEGORY_LIST_DB", disableCategoryContent, "categoryId=?", new String[] {enabledCategoryId});
            }
        } catch (Exception e) {
            LogUtil2.printStackTrace(e);
        }
    }
}
