/*
 * Replaces the resource lookup with a query of the Favourites table, while the inherited
 * onPostExecute delivers the ids to the adapter as before.
 */
package com.pribenia.skins.horror.loaders;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.pribenia.skins.horror.App;
import com.pribenia.skins.horror.adapter.SkAdapter;
import com.pribenia.skins.horror.dBase.MySQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the drawable ids saved in Favourites in the background and hands them to the adapter.
 */
public class Fav_Loader extends Cat_Loader {

    public Fav_Loader(String category, SkAdapter adapter) {
        super(category, adapter);
    }

    @Override
    protected List<Integer> doInBackground(Void... voids) {
        SQLiteDatabase db = new MySQLiteOpenHelper(App.getInstance()).getReadableDatabase();
        // With no selection or ordering, every row comes back in whatever order SQLite returns;
        // the table has no unique constraint, so an id saved twice appears twice.
        Cursor cursor = db.query("Favourites", new String[]{"imageindex"}, null, null, null, null, null);
        List<Integer> ids = new ArrayList<>();
        while (cursor.moveToNext()) {
            ids.add(cursor.getInt(0));
        }
        // The cursor and the database are both closed before returning, so the adapter receives
        // only the plain list.
        cursor.close();
        db.close();
        return ids;
    }
}
