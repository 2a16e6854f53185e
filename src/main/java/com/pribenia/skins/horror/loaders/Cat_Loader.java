/*
 * Finds a typed array by a name built from the category and collects its resource ids off the main
 * thread. Back on the main thread, it gives the list to the adapter and refreshes the adapter.
 * Fav_Loader keeps this delivery step and swaps in a different source.
 */
package com.pribenia.skins.horror.loaders;

import android.content.res.Resources;
import android.content.res.TypedArray;
import android.os.AsyncTask;

import com.pribenia.skins.horror.App;
import com.pribenia.skins.horror.adapter.SkAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the drawables of the typed array category_<id> in the background and hands them to the
 * adapter.
 */
public class Cat_Loader extends AsyncTask<Void, Void, List<Integer>> {

    private final String category;
    private final SkAdapter adapter;

    public Cat_Loader(String category, SkAdapter adapter) {
        this.category = category;
        this.adapter = adapter;
    }

    @Override
    protected List<Integer> doInBackground(Void... voids) {
        Resources res = App.getInstance().getResources();
        // Example: category 2 looks up the array named category_2 in the app's package.
        int arrayId = res.getIdentifier("category_" + category, "array", App.getInstance().getPackageName());
        List<Integer> ids = new ArrayList<>();
        TypedArray skins = res.obtainTypedArray(arrayId);
        for (int i = 0; i < skins.length(); i++) {
            // An entry that is not a resource reference yields 0 here.
            ids.add(skins.getResourceId(i, 0));
        }
        // recycle hands the TypedArray back for reuse, so it must not be read after this.
        skins.recycle();
        return ids;
    }

    @Override
    protected void onPostExecute(List<Integer> ids) {
        // onPostExecute runs on the main thread, so the adapter can be changed and notified here.
        adapter.setSkinIds(ids);
        adapter.notifyDataSetChanged();
    }
}
