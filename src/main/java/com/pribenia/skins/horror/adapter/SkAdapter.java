/*
 * Feeds a grid of skin images from a list of drawable ids. Each constructor starts one loader, for
 * favourites or for a category, and passes the adapter itself so that the loader can supply the
 * ids through setSkinIds. getView reuses or inflates a card and has Picasso fill its image from
 * the id at that position.
 */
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
 * Grid adapter whose items are drawable resource ids held in skinIds. The loaders fill it through
 * setSkinIds.
 */
public class SkAdapter extends BaseAdapter {
    /**
     * Created empty in both constructors, and nothing in this class reads it.
     */
    private List<MyItem> skins;

    /**
     * Returns the same category for every position; it is null for an adapter built with the mode
     * constructor.
     */
    public String getCategory(int position) {
        return category;
    }

    private String category;

    private List<Integer> skinIds;

    private Context context;

    public SkAdapter(Context context, int mode) {
        this.context = context;
        skins = new ArrayList<MyItem>();
        skinIds = new ArrayList<Integer>();
        // Only mode 0 starts a load. Any other value leaves the grid empty until setSkinIds is
        // called.
        if (mode == 0) loadFavorites();
    }


    public SkAdapter(Context context, String categoryID) {
        this.context = context;
        this.category = categoryID;
        skins = new ArrayList<MyItem>();
        skinIds = new ArrayList<Integer>();
        loadCategory();
    }

    @Override
    public int getCount() {
        return skinIds.size();
    }

    @Override
    public Integer getItem(int position) {
        return skinIds.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the item id, so ids are not stable across reloads.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        View customView = view;

        // A recycled view is reused as is, and only its image is replaced below.
        if (customView == null) {
            customView = LayoutInflater.from(context).inflate(R.layout.skin_card_layout, parent, false);
        }
        ImageView preview = customView.findViewById(R.id.skin_preview);

        // The id is loaded as a drawable resource, so every entry must be a valid resource id.
        Picasso.get().load(skinIds.get(position)).into(preview);

        return customView;
    }

    public void setSkinIds(List<Integer> ids) {
        // The given list replaces the held one; getCount and getView read the new list from then
        // on.
        this.skinIds = ids;
    }

    public void loadCategory() {
        // Each call starts a new loader for the current category.
        new Cat_Loader(category, this).execute();
    }

    public void loadFavorites() {
        new Fav_Loader(category, this).execute();
    }
}
