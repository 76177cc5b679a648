package com.evnerix.togetherlol.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Pager of the room notice images: page i shows views.get(i), the image of urls.get(i). The
 * views are built (and loaded) by the caller; after changing the lists it calls
 * notifyDataSetChanged.
 */
public class AdverViewAdapter extends PagerAdapter {

    private final List<? extends View> views;
    private final List<String> urls;

    public AdverViewAdapter(Context context, List<? extends View> views, List<String> urls) {
        this.views = views;
        this.urls = urls;
    }

    @Override
    public int getCount() {
        return Math.min(views.size(), urls.size());
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = views.get(position);
        // The caller's views come from an inflated item layout, so they may still have a parent.
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(Object object) {
        // The view list is rebuilt on every notice change, so every page is rebuilt too.
        return POSITION_NONE;
    }
}
