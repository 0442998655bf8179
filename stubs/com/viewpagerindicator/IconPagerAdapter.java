// Stand-in for ViewPagerIndicator (its served apklib is built on the old support ViewPager and
// can't take androidx's): a small working tab strip.
package com.viewpagerindicator;

public interface IconPagerAdapter {
    int getIconResId(int index);

    int getCount();
}
