/*
 * Reads idioms by id from table tb_contents of idiom.db into IdiomModel objects, through one
 * instance shared app-wide. Opening, the cursor helpers and the notification id come from
 * DatabaseHelperBase, and getNotiData chains getNotiDataID into getData. onCreate and onUpgrade do
 * nothing, so the schema is whatever the database file already holds.
 */
package idiom;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lantatix.fineadscreensdk.model.IdiomModel;

import base.DatabaseHelperBase;

/**
 * The idiom contents DB (idiom.db, tb_contents: id, idiom, sound, explain, origin) and the user's
 * list over it.
 */
@SuppressLint("Range")
public class IdiomDataManager extends DatabaseHelperBase {
    private static IdiomDataManager instance;

    private IdiomDataManager(Context context) {
        super(context, "idiom.db", null, 1, "IdiomUser.db");
    }

    public static synchronized IdiomDataManager getInstance(Context context) {
        // Holding the application context keeps an Activity out of the single instance.
        // synchronized stops two threads from each building one.
        if (instance == null) instance = new IdiomDataManager(context.getApplicationContext());
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** An unknown id gives an empty model with id -1. */
    public IdiomModel getData(int id) {
        IdiomModel model = new IdiomModel();
        // The id is bound as a query parameter. A missing row leaves moveToFirst false and the
        // model as constructed.
        Cursor cursor = getCursor("SELECT * FROM tb_contents WHERE id = ?", String.valueOf(id));
        try {
            if (cursor != null && cursor.moveToFirst()) {
                model.setId(cursor.getInt(cursor.getColumnIndex("id")));
                model.setIdiom(cursor.getString(cursor.getColumnIndex("idiom")));
                model.setSound(cursor.getString(cursor.getColumnIndex("sound")));
                model.setExplain(cursor.getString(cursor.getColumnIndex("explain")));
                model.setOrigin(cursor.getString(cursor.getColumnIndex("origin")));
            }
        } finally {
            // Closed in finally, so a failure while reading a column does not leave the cursor
            // open.
            cursorClose(cursor);
        }
        return model;
    }

    public IdiomModel getNotiData() {
        return getData(getNotiDataID());
    }
}
