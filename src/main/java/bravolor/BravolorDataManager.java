package bravolor;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lantatix.fineadscreensdk.model.BravolorModel;

import java.util.ArrayList;
import java.util.Iterator;

import base.DatabaseHelperBase;

/**
 * The bravolor contents DB (bravolor.db: tb_contents and tb_category), the user's list over it and
 * the quiz results.
 */
@SuppressLint("Range")
public class BravolorDataManager extends DatabaseHelperBase {
    private static final String SELECT = "SELECT tb_contents.*, tb_category.name AS category FROM tb_contents"
            + " LEFT JOIN tb_category ON tb_contents.category_id = tb_category.id";
    private static BravolorDataManager instance;

    private BravolorDataManager(Context context) {
        super(context, "bravolor.db", null, 1, "BravolorUser.db");
    }

    public static synchronized BravolorDataManager getInstance(Context context) {
        if (instance == null) instance = new BravolorDataManager(context.getApplicationContext());
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** An unknown id gives an empty model with id -1. */
    public BravolorModel getData(int id) {
        ArrayList<BravolorModel> list = getList(SELECT + " WHERE tb_contents.id = ?", String.valueOf(id));
        return list.isEmpty() ? new BravolorModel() : list.get(0);
    }

    public BravolorModel getNotiData() {
        return getData(getNotiDataID());
    }

    /** 0: every item, 1: the ones answered wrong, 2: the bookmarked ones. */
    public ArrayList<BravolorModel> getStudyList(int studyType) {
        if (studyType == 1) {
            return getList(SELECT + " JOIN tb_study ON tb_contents.id = tb_study.id WHERE tb_study.isCorrect = 0");
        } else if (studyType == 2) {
            return getList(SELECT + " JOIN tb_bookmark ON tb_contents.id = tb_bookmark.id WHERE tb_bookmark.isBookmark = 1");
        }
        return getList(SELECT + " ORDER BY tb_contents.id");
    }

    /** Two other items of the same category, at random, for the wrong choices of a quiz. */
    public ArrayList<BravolorModel> getRandomDatas(int id, String category) {
        return getList(SELECT + " WHERE tb_contents.id != ? AND tb_category.name = ? ORDER BY RANDOM() LIMIT 2",
                String.valueOf(id), category);
    }

    /** Leaves in the list only the items last answered wrong. */
    public ArrayList<BravolorModel> getInCorrectList(ArrayList<BravolorModel> list) {
        Iterator<BravolorModel> it = list.iterator();
        while (it.hasNext()) {
            if (isCorrect(it.next().getId())) it.remove();
        }
        return list;
    }

    public int getInCorrectSize(ArrayList<BravolorModel> list) {
        int size = 0;
        for (BravolorModel model : list) {
            if (!isCorrect(model.getId())) size++;
        }
        return size;
    }

    public boolean isCorrect(int id) {
        return getLong("SELECT isCorrect FROM tb_study WHERE id = ?", 0, String.valueOf(id)) == 1;
    }

    public ArrayList<BravolorModel> getList(String sql, String... args) {
        ArrayList<BravolorModel> list = new ArrayList<>();
        Cursor cursor = getCursor(sql, args);
        try {
            while (cursor != null && cursor.moveToNext()) {
                BravolorModel model = new BravolorModel();
                model.setId(cursor.getInt(cursor.getColumnIndex("id")));
                model.setTitle(cursor.getString(cursor.getColumnIndex("title")));
                model.setSubTitle(cursor.getString(cursor.getColumnIndex("sub_title")));
                model.setCategoryId(cursor.getInt(cursor.getColumnIndex("category_id")));
                model.setCategory(cursor.getString(cursor.getColumnIndex("category")));
                model.setCapital(cursor.getString(cursor.getColumnIndex("capital")));
                model.setSound_means(cursor.getString(cursor.getColumnIndex("sound_means")));
                model.setOrigin(cursor.getString(cursor.getColumnIndex("origin")));
                model.setExplain(cursor.getString(cursor.getColumnIndex("explain")));
                model.setChannel_name(cursor.getString(cursor.getColumnIndex("channel_name")));
                model.setVideo_id(cursor.getString(cursor.getColumnIndex("video_id")));
                model.setDate(cursor.getString(cursor.getColumnIndex("date")));
                model.setReport_user(cursor.getString(cursor.getColumnIndex("report_user")));
                list.add(model);
            }
        } finally {
            cursorClose(cursor);
        }
        return list;
    }
}
