/*
 * FragmentPagerAdapter base that remembers the view of whichever page the pager last marked
 * primary, so callers can reach the visible page through getCurrentView; subclasses still supply
 * the pages and their count.
 */
package com.evnerix.togetherlol.widget;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.View;
import android.view.ViewGroup;

public abstract class DragDetailFragmentPagerAdapter extends FragmentPagerAdapter {

    private View currentView;

    public DragDetailFragmentPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        if (object instanceof View) {
            currentView = (View) object;
        } else if (object instanceof Fragment) {
            currentView = ((Fragment) object).getView();
        }
    }

    /**
     * Null until the pager first calls setPrimaryItem, and also while the primary fragment has no
     * view created yet.
     */
    public View getCurrentView() {
        return currentView;
    }
}
