/*
 * Reads vocabulary entries from tb_contents, alone or joined with study, list or bookmark data,
 * and turns result rows into ChunjamunModel objects. Most query methods build SQL, open a cursor
 * with getCursor, and pass it to toModel or toModelList. Those read the same eight columns, then
 * close the cursor and call close(). The singleton is created on the first getInstance call, from
 * the static context and file name set there. getAllDataForSearch filters in memory over a cached
 * copy of the table, while getSearchList does its matching in SQL.
 */
package app.vocabulary;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lantatix.fineadscreensdk.config.ScreenContentsManager;
import com.lantatix.fineadscreensdk.model.ChunjamunModel;
import com.lantatix.fineadscreensdk.util.ChoSearchQuery;
import com.lantatix.fineadscreensdk.util.TextHelper;

import base.DatabaseHelperBase;
import base.StudyQueries;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Suppresses the lint check that getColumnIndex may return -1; every lookup below assumes its
 * column exists.
 */
@SuppressLint("Range")
public class VocabularyDatabase extends DatabaseHelperBase {
    public static Context appContext = null;
    public static String dbFileName;
    /**
     * Maps bookmark ids to flags and is replaced on each loadBookmarkList call; the map's
     * iteration order decides the order of the returned list.
     */
    public LinkedHashMap<Integer, Boolean> bookmarks;
    /**
     * Rebuilt on each getAllDataForSearch call, and null until the first one.
     */
    public ArrayList<ChunjamunModel> searchResults;
    /**
     * A whole-table snapshot filled by the first search and reused afterwards; later changes to
     * the table do not reach it.
     */
    public ArrayList<ChunjamunModel> cachedData = new ArrayList<>();


    // The user database file name depends on which host app embeds the screen
    private VocabularyDatabase() {
        // appContext is dereferenced here, so getInstance must have stored a non-null context
        // before the holder class is first touched.
        super(appContext, dbFileName, null, 1,
                appContext.getPackageName().contains("com.pelrivik") && !appContext.getPackageName().equalsIgnoreCase("com.pelrivik.all") ?
                        "user.db" : "ChunjamunUser.db");
    }

    public static class VocabularyDatabaseHolder {
        public static final VocabularyDatabase INSTANCE = new VocabularyDatabase();
    }

    /**
     * Both static fields are set before VocabularyDatabaseHolder is first referenced, because
     * loading that class runs the constructor, which reads them. Later calls change the fields but
     * not the instance that already exists.
     */
    public static synchronized VocabularyDatabase getInstance(Context context) {
        appContext = context;
        dbFileName = ScreenContentsManager.getDBFileName("chunjamun");
        return VocabularyDatabaseHolder.INSTANCE;
    }

    /**
     * Both lifecycle hooks are empty, so this class creates and migrates no tables itself.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {}


    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {}


    public ArrayList<ChunjamunModel> getAllData() {
        ArrayList<ChunjamunModel> arrList;
        Cursor cursor = getCursor("SELECT * FROM tb_contents");
        arrList = toModelList(cursor);
        return arrList;
    }

    // 9999 selects correctly answered items, 10000 wrongly answered ones
    public ArrayList<ChunjamunModel> getAllDataFromCategory(int category) {
        ArrayList<ChunjamunModel> arrList;
        String sql = null;

        if (category == 9999) {
            sql = "SELECT tb_contents.*\nFROM tb_contents\nJOIN tb_study ON tb_contents.id = tb_study.id\nWHERE tb_study.isCorrect = 1";
        } else if (category == 10000) {
            sql = "SELECT tb_contents.*\nFROM tb_contents\nJOIN tb_study ON tb_contents.id = tb_study.id\nWHERE tb_study.isCorrect = 0";
        }

        // Any other category leaves sql null. toModelList then turns the null cursor into an empty
        // list; for example, category 5 returns no rows.
        Cursor cursor = sql == null ? null : getCursor(sql);
        arrList = toModelList(cursor);
        return arrList;
    }

    public ArrayList<ChunjamunModel> getSearchList(String search){
        String query = null;
        Cursor cursor = null;
        // An empty term returns an empty list without touching the database.
        if(search.equals("")) return new ArrayList<>();
        // Spaces are removed before matching, so "ab cd" is searched as "abcd".
        search = search.replace(" ","");
        // Double quotes are doubled so the term stays inside the quoted LIKE pattern
        String likeTerm = search.replace("\"", "\"\"");
        ArrayList<ChunjamunModel> list = new ArrayList<>();
        try {
            // A row matches when title (means followed by sound) meets ChoSearchQuery's condition,
            // or when example_means contains the term. The ORDER BY repeats both tests as
            // descending keys, so title matches come first, then example matches, then rows by id.
            query = "SELECT *, means" + " || " + "sound" + " AS " + "title\nFROM" +
                    "\n" + "tb_contents" + "\nWHERE \n" + "(" + ChoSearchQuery.makeQuery("title", search) + ")" +
                    "\nOR\n" +
                    "example_means" + " like " + "\"%" + likeTerm + "%\"\n" +
                    "ORDER BY\n(" + ChoSearchQuery.makeQuery("title", search) + ") DESC,\n" + "example_means" + " like " + "\"%" + likeTerm + "%\" DESC,\nid";
            cursor = getCursor(query);
            list = toModelList(cursor);

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // If building or running the query throws, list is still the empty list created above.
            close();
        }

        return list;
    }


    public ArrayList<ChunjamunModel> loadBookmarkList() {
        bookmarks = new LinkedHashMap<>();
        ArrayList<ChunjamunModel> arrayList = new ArrayList<>();
        bookmarks = getBookmarkHashMap();
        // A null map becomes an empty one, so the loop below runs zero times.
        if (bookmarks == null) {
            bookmarks = new LinkedHashMap<>();
        }
        if (bookmarks != null) {
            for (Map.Entry<Integer, Boolean> b : bookmarks.entrySet()) {

                // Only entries flagged true are loaded, each with its own getData query, in the
                // map's insertion order.
                if (b.getValue()) {
                    arrayList.add(VocabularyDatabase.getInstance(appContext).getData(b.getKey()));
                }
            }
        }
        return arrayList;
    }

    public ArrayList<ChunjamunModel> getAllDataForSearch(String search) {
        if (search.equals("")) return new ArrayList<>();
        try {
            // The table is read once. If the table is empty, cachedData stays empty and the table
            // is read again on every search.
            if (cachedData.size() == 0) {
                Cursor cursor = getCursor("SELECT * FROM tb_contents");
                cachedData = toModelList(cursor);
            }
            Iterator<ChunjamunModel> i = cachedData.iterator();
            searchResults = new ArrayList<>();
            searchResults.clear();
            while (i.hasNext()) {
                ChunjamunModel chunjamunModel = i.next();
                // Matches against means and sound joined by a space. Each hit is added as a new
                // ChunjamunModel built from the cached one, not as the cached object itself.
                if (TextHelper.searchText(chunjamunModel.getMeans() + " " + chunjamunModel.getSound(), search))
                    searchResults.add(new ChunjamunModel(chunjamunModel));
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            close();
        }

        return searchResults;
    }

    public ChunjamunModel getData(int id) {
        new ChunjamunModel();
        // The id is concatenated straight into the SQL. toModel reads only the first row; if no
        // row matches, it returns a model with no fields set.
        Cursor cursor = getCursor("SELECT * FROM tb_contents where id=" + id);
        return toModel(cursor);
    }

    public ChunjamunModel getNotiData() {
        // Looks up the id from getNotiDataID through the same single-row path as getData.
        int notiID = getNotiDataID();
        return getData(notiID);
    }


    public ArrayList<ChunjamunModel> getAllDataForLimit(int page) {
        ArrayList<ChunjamunModel> arrList;
        // Pages hold 100 rows. For example, page 2 gives OFFSET (200), which is rows 201 to 300 of
        // the join with tb_list, and page 0 starts at the first row.
        String queryWithCorrectNotCorrect = "SELECT * FROM " + "tb_contents\n" + "JOIN "
                + "tb_list" + " ON tb_contents.id = tb_list.id\nLIMIT "
                + 100 + "\nOFFSET (" + page * 100 + ")";

        Cursor cursor = getCursor(queryWithCorrectNotCorrect);
        arrList = toModelList(cursor);

        return arrList;
    }

    public ArrayList<ChunjamunModel> getAllDataForRepeat(int page) {
        ArrayList<ChunjamunModel> arrList;
        // Uses the same 100-row paging, but over tb_contents alone, without the tb_list join.
        String query = "SELECT * FROM tb_contents" + "\n"
                + "LIMIT " + 100 + "\nOFFSET ("
                + page * 100 + ")";
        Cursor cursor = getCursor(query);
        arrList = toModelList(cursor);
        return arrList;
    }

    /**
     * Collects only the id of every row, in cursor order. A null cursor yields an empty list. This
     * overload closes the cursor but not the database, and it is synchronized on the instance.
     */
    public synchronized List<Integer> getAllDataForRepeat() {
        List<Integer> codes = new ArrayList<>();
        Cursor cursor = getCursor("SELECT * FROM tb_contents");
        if (cursor == null) return codes;

        try {
            if (!cursor.isClosed()) {
                while (cursor.moveToNext()) {
                    int code = cursor.getInt(cursor.getColumnIndex("id"));
                    codes.add(code);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            cursorClose(cursor);
        }
        return codes;
    }

    public int getSizeForRepeat() {
        int size = 0;
        Cursor cursor = null;
        // Opens the database before the query and closes both cursor and database afterwards. The
        // column is looked up by its literal name "Count(*)". size stays 0 when there is no row or
        // the query fails.
        opendatabase();
        try {
            String query = "SELECT Count(*)\nFROM tb_contents";
            cursor = getCursor(query);
            if (cursor != null && cursor.moveToFirst()) {
                size = cursor.getInt(cursor.getColumnIndex("Count(*)"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            cursorClose(cursor);
            close();
        }

        return size;
    }

    public ArrayList<ChunjamunModel> getStudyList() {
        // Names the eight columns that toModelList reads, each prefixed with tb_contents, so only
        // that table's columns reach the cursor even if the clause StudyQueries appends joins
        // other tables.
        String query = "SELECT " + "tb_contents" + ".id, " + "tb_contents" + ".no, " + "tb_contents" + ".hanja, " + "tb_contents" + ".means, " + "tb_contents" + ".sound, " + "tb_contents" + ".example, " + "tb_contents" + ".example_sound, " + "tb_contents" + ".example_means\n" +
                "FROM " + "tb_contents" + "\n" + StudyQueries.getStudyQuery("tb_contents", false);

        Cursor cursor = getCursor(query);
        return toModelList(cursor);
    }

    public ArrayList<ChunjamunModel> getStudyListForCategory(int category) {

        // Unlike getStudyList, this selects tb_contents.* instead of naming each column.
        String query = "SELECT " + "tb_contents" + ".*\nFROM " + "tb_contents" + "\n"
                + StudyQueries.getStudyForCategoryQuery("tb_contents", category, false);

        Cursor cursor = getCursor(query);
        return toModelList(cursor);
    }

    public ArrayList<ChunjamunModel> getStudyListForBookmark() {
        String query = "SELECT " + "tb_contents" + ".id, " + "tb_contents" + ".no, " + "tb_contents" + ".hanja, " + "tb_contents" + ".means, " + "tb_contents" + ".sound, " + "tb_contents" + ".example, " + "tb_contents" + ".example_sound, " + "tb_contents" + ".example_means\n" +
                "FROM " + "tb_contents" + "\n" + StudyQueries.getStudyForBookmarkQuery("tb_contents", false);
        Cursor cursor = getCursor(query);
        ArrayList<ChunjamunModel> list = toModelList(cursor);
        return list;
    }

    /**
     * Reads only the first row. With a null, closed or empty cursor, the returned model has no
     * fields set, and an error is printed and still yields that model. The cursor and database are
     * closed in every case, so callers must not reuse the cursor.
     */
    public final ChunjamunModel toModel(Cursor cursor) {
        ChunjamunModel model = new ChunjamunModel();
        opendatabase();
        try {
            if (cursor != null) {
                if (!cursor.isClosed()) {
                    if (cursor.moveToFirst()) {
                        model.setNo(cursor.getInt(cursor.getColumnIndex("no")));
                        model.setId(cursor.getInt(cursor.getColumnIndex("id")));
                        model.setHanja(cursor.getString(cursor.getColumnIndex("hanja")));
                        model.setMeans(cursor.getString(cursor.getColumnIndex("means")));
                        model.setSound(cursor.getString(cursor.getColumnIndex("sound")));
                        model.setExample(cursor.getString(cursor.getColumnIndex("example")));
                        model.setExample_sound(cursor.getString(cursor.getColumnIndex("example_sound")));
                        model.setExample_means(cursor.getString(cursor.getColumnIndex("example_means")));
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            cursorClose(cursor);
            close();
        }
        return model;
    }

    public final ArrayList<ChunjamunModel> toModelList(Cursor cursor) {
        ArrayList<ChunjamunModel> list = new ArrayList<>();
        opendatabase();
        try {
            // Returning early here still runs the finally block below, so the database is closed
            // even when there is no cursor.
            if (cursor == null) return list;
            if (!cursor.isClosed()) {
                // On a fresh cursor, moveToNext begins before the first row, so every row is read
                // exactly once. A row that fails stops the loop, and the rows read so far are
                // returned.
                while (cursor.moveToNext()) {
                    ChunjamunModel model = new ChunjamunModel();
                    model.setNo(cursor.getInt(cursor.getColumnIndex("no")));
                    model.setId(cursor.getInt(cursor.getColumnIndex("id")));
                    model.setHanja(cursor.getString(cursor.getColumnIndex("hanja")));
                    model.setMeans(cursor.getString(cursor.getColumnIndex("means")));
                    model.setSound(cursor.getString(cursor.getColumnIndex("sound")));
                    model.setExample(cursor.getString(cursor.getColumnIndex("example")));
                    model.setExample_sound(cursor.getString(cursor.getColumnIndex("example_sound")));
                    model.setExample_means(cursor.getString(cursor.getColumnIndex("example_means")));
                    list.add(model);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            cursorClose(cursor);
            close();
        }
        return list;
    }
}
