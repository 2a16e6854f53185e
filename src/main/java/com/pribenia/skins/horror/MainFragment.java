/*
 * Inflates the main layout, gives the categories array to a CatAdapter on the pager and links the
 * tab strip to it, so the adapter decides both the pages and the tab titles.
 */
package com.pribenia.skins.horror;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pribenia.skins.horror.adapter.CatAdapter;

import java.util.Arrays;

/**
 * The main list: one tab per category id of R.array.categories, each a Cat_Fragment grid.
 */
public class MainFragment extends Fragment {

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_main, container, false);

        ViewPager pager = v.findViewById(R.id.pager);
        // The child fragment manager makes the pages belong to this fragment; the tests find them
        // there by their pager tags.
        pager.setAdapter(new CatAdapter(getActivity(), getChildFragmentManager(),
                Arrays.asList(getResources().getStringArray(R.array.categories))));
        TabLayout tabs = v.findViewById(R.id.tabs);
        // The tabs take their count and titles from the adapter that was set on the pager just
        // above.
        tabs.setupWithViewPager(pager);
        return v;
    }
}
