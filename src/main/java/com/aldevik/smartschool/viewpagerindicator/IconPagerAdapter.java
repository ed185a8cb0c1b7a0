package com.aldevik.smartschool.viewpagerindicator;

/**
 * Gives a page count and a drawable resource id for each page index, for indicators that show
 * icons.
 */
public interface IconPagerAdapter {
    /**
     * Get icon representing the page at {@code index} in the adapter.
     */
    int getIconResId(int index);

    int getCount();
}
