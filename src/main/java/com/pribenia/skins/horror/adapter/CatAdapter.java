/*
 * Pages one Cat_Fragment per category string, so the page count is the size of the category list.
 * Titles for positions 0 and 1 come from string resources, positions 2 and 3 return fixed text,
 * and every later position uses the category string itself.
 */
package com.pribenia.skins.horror.adapter;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.pribenia.skins.horror.Cat_Fragment;
import com.pribenia.skins.horror.R;

import java.util.List;

public class CatAdapter extends FragmentPagerAdapter {

    private Context context;
    private List<String> categories;

    /**
     * The list reference is kept as given, so later changes to it change getItem and getCount.
     */
    public CatAdapter(Context context, FragmentManager fm, List<String> cats) {
        super(fm);
        this.context = context;
        categories = cats;
    }

    @Override
    public Cat_Fragment getItem(int position) {
        return Cat_Fragment.newInstance(categories.get(position));
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // With categories of size 6, position 5 falls to the default branch and is titled with
        // categories.get(5).
        switch (position) {
            case 0: {
                return context.getApplicationContext().getString(R.string.neww);
            }
            case 1: {
                return context.getApplicationContext().getString(R.string.top);
            }
            case 2: {
                return "asd33";
            }
            case 3: {
                return "asd44";
            }
            default: {
                return categories.get(position);
            }
        }
    }

    @Override
    public int getCount() {
        return categories.size();
    }
}
