/*
 * Shows one category's items in a grid and hands taps to the hosting activity as preview intents.
 * newInstance puts the category id in the arguments bundle, onCreateView reads it back to build
 * the SkAdapter, and onItemClick asks that same adapter for the tapped item's id and category.
 */
package com.pribenia.skins.horror;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.pribenia.skins.horror.adapter.SkAdapter;

public class Cat_Fragment extends Fragment implements AdapterView.OnItemClickListener {

    private final static String BUNDLE_CATEGORY_ID = "CATEGORY_ID";
    private static String selectedCategory = null;
    private SkAdapter adapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.category_fargment, container, false);

        Bundle args = getArguments();
        // Expects the fragment to have been made through newInstance, because getArguments is null
        // otherwise; a bundle without the key falls back to category "1".
        String categoryId = args.getString(BUNDLE_CATEGORY_ID, "1");
        adapter = new SkAdapter(getActivity(), categoryId);
        GridView grid = v.findViewById(R.id.s_grid);
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(this);

        return v;
    }


    /**
     * Arguments are used instead of constructor parameters, so the category id is kept when the
     * system recreates the fragment.
     */
    public static Cat_Fragment newInstance(String categoryId) {
        Cat_Fragment fragment = new Cat_Fragment();
        Bundle args = new Bundle();
        args.putString(BUNDLE_CATEGORY_ID, categoryId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

        // The host must be MainActivity, since the cast below fails for any other activity, and it
        // starts the intent and counts the tap toward interstitials.
        Intent intent = new Intent(getActivity(), PreviewActivity.class);
        intent.putExtra("id", adapter.getItem(i));
        intent.putExtra("category", adapter.getCategory(i));

        ((MainActivity) getActivity()).onItemSelected(intent);
    }

}
