/*
 * Keeps two parallel lists, page views and titles, filled in step by addPage. setup then sets the
 * offscreen limit and refreshes both the pager and the tab strip. The same view objects are used
 * every time: instantiateItem attaches a page to the pager and destroyItem detaches it. The page
 * view itself serves as the key object.
 */
package com.zenderix.fakelocationpro.libs;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.astuetz.PagerSlidingTabStrip;

import java.util.ArrayList;

/**
 * Pager adapter over ready-made views, each with its tab title. It is the pager's adapter from the
 * start, because the tab strip needs one as soon as it is given the pager.
 */
public class PagerTabsAdapter extends PagerAdapter {
    private final ViewPager viewPager;
    private final PagerSlidingTabStrip tabStrip;
    private final ArrayList<View> pages = new ArrayList<>();
    private final ArrayList<String> titles = new ArrayList<>();

    public PagerTabsAdapter(ViewPager viewPager, PagerSlidingTabStrip tabStrip) {
        this.viewPager = viewPager;
        this.tabStrip = tabStrip;
        viewPager.setAdapter(this);
    }

    public void addPage(View page, String title) {
        pages.add(page);
        titles.add(title);
        // Called on every add so the pager's count always matches the lists.
        notifyDataSetChanged();
    }

    /**
     * Keeps every page alive and redraws the tabs from the pages added.
     */
    public void setup() {
        // A limit of count minus one keeps every page attached from any position; 4 pages give 3.
        // max keeps it at 1 for a single page or none.
        viewPager.setOffscreenPageLimit(Math.max(1, pages.size() - 1));
        notifyDataSetChanged();
        tabStrip.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Titles are indexed like pages, so a position is valid only below the number of pages
        // added.
        return titles.get(position);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The stored view is reused rather than built anew, so it must have been removed by
        // destroyItem before it is added again.
        View page = pages.get(position);
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
