/*
 * Shows the favorites grid with the same layout and adapter type as the category screen, passing
 * the integer 0 where a category screen passes an id. Taps become preview intents marked with a
 * "fav" extra, and the list is reloaded on every resume.
 */
package com.pribenia.skins.horror;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.pribenia.skins.horror.adapter.SkAdapter;

public class Fav_Fragment extends Fragment implements AdapterView.OnItemClickListener {

    private SkAdapter adapter;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.category_fargment, container, false);

        adapter = new SkAdapter(getActivity(), 0);
        GridView grid = v.findViewById(R.id.s_grid);
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(this);
        return v;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        Intent intent = new Intent(getActivity(), PreviewActivity.class);
        intent.putExtra("id", adapter.getItem(i));
        // A "fav" flag is sent here in place of the "category" extra that the category screen
        // sends.
        intent.putExtra("fav", 1);

        ((MainActivity) getActivity()).onItemSelected(intent);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, including returning from the preview started by a tap, so the grid
        // reflects favorites changed meanwhile.
        adapter.loadFavorites();
    }
}
