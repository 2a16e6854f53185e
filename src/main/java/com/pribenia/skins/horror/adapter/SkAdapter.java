package com.pribenia.skins.horror.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.pribenia.skins.horror.MyItem;
import com.pribenia.skins.horror.R;
import com.pribenia.skins.horror.loaders.Cat_Loader;
import com.pribenia.skins.horror.loaders.Fav_Loader;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid adapter whose items are drawable resource ids held in skins2. The loaders fill it through
 * setMaps.
 */
public class SkAdapter extends BaseAdapter {
    private List<MyItem> skins;

    /**
     * Returns the adapter's category whatever the position. It is null for adapters built by the
     * int constructor.
     */
    public String getCategory(int position) {
        return category;
    }

    private String category;

    private List<Integer> skins2;

    private Context context;

    public SkAdapter(Context context, int constInt) {
        this.context = context;
        skins = new ArrayList<MyItem>();
        skins2 = new ArrayList<Integer>();
        // Only constInt 0 starts a load. Any other value leaves the grid empty until setMaps is
        // called.
        if (constInt == 0) loadFavorites();
    }


    public SkAdapter(Context context, String categoryID) {
        this.context = context;
        this.category = categoryID;
        skins = new ArrayList<MyItem>();
        skins2 = new ArrayList<Integer>();
        loadCategory();
    }

    @Override
    public int getCount() {
        return skins2.size();
    }

    @Override
    public Integer getItem(int position) {
        return skins2.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        View customView = view;

        if (customView == null) {
            customView = LayoutInflater.from(context).inflate(R.layout.skin_card_layout, parent, false);
        }
        ImageView preview = customView.findViewById(R.id.skin_preview);

        // Recycled views are given a new image on every call, so a stale image is never kept.
        Picasso.get().load(skins2.get(position)).into(preview);

        return customView;
    }

    public void setMaps(List<Integer> ids) {
        // This replaces the list reference. The grid redraws only after notifyDataSetChanged.
        this.skins2 = ids;
    }

    public void loadCategory() {
        new Cat_Loader(category, this).execute();
    }

    public void loadFavorites() {
        // category is null when the int constructor was used.
        new Fav_Loader(category, this).execute();
    }
}
