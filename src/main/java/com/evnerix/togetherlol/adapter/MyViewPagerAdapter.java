/*
 * Serves a fixed list of prebuilt views as ViewPager pages. instantiateItem adds a view and
 * returns that same view as its key, which isViewFromObject matches by identity.
 */
package com.evnerix.togetherlol.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class MyViewPagerAdapter extends PagerAdapter {

    private List<View> pages;

    public MyViewPagerAdapter(List<View> pages) {
        this.pages = pages;
    }

    @Override
    public int getCount() {
        return pages != null ? pages.size() : 0;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        container.addView(pages.get(position));
        return pages.get(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The view is only detached, so the same instance is added again when its page returns.
        container.removeView(pages.get(position));
    }
}
