/*
 * Pager adapter over a list of fragments kept in the order they are added, which also supplies tab
 * titles and icons to the indicator. Titles are string resources looked up at runtime by the names
 * in CONTENT_IDS, with the position wrapped by modulo. Icons are read from ICONS by position
 * without wrapping.
 */
package com.brivatix.faustin.adapters;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.brivatix.faustin.R;
import com.viewpagerindicator.IconPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class FragmentCustomPagerAdapter extends FragmentPagerAdapter implements IconPagerAdapter {
    private Context context;
    private List<Fragment> fragments;

    private static final String[] CONTENT_IDS = new String[]{"home", "program", "map", "ranking"};
    private static final int[] ICONS = new int[]{R.drawable.home, R.drawable.calendar, R.drawable.map, R.drawable.ranking};

    public FragmentCustomPagerAdapter(Context context, FragmentManager fm) {
        super(fm);
        this.context = context;
        this.fragments = new ArrayList<Fragment>();
    }

    public void addFragment(Fragment f) {
        fragments.add(f);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // For example, position 5 uses CONTENT_IDS[5 % 4] = CONTENT_IDS[1], so the string resource
        // named program, returned in upper case.
        return context.getString(context.getResources().getIdentifier(CONTENT_IDS[position % CONTENT_IDS.length], "string", context.getPackageName())).toUpperCase();
    }

    public int getIconResId(int position) {
        // There is no wrap here, so only positions 0 to 3 have an icon; a higher position throws
        // ArrayIndexOutOfBoundsException.
        return ICONS[position];
    }

    @Override
    public Fragment getItem(int i) {
        return fragments.get(i);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
