/*
 * Lazy-loading fragment base that turns visibility hints into onVisibleChanged calls for
 * subclasses. setUserVisibleHint reports changes only once rootView is set, and onViewCreated
 * reports the first visible state if no such hint has come yet; loaded pairs each hide with an
 * earlier show.
 */
package com.evnerix.togetherlol.view;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.View;

//懒加载的fragment，重写了setUserVisibleHint方法
public abstract class LazyFragment extends Fragment {

    protected boolean loaded;
    protected View rootView;
    private boolean hintReceived;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (rootView != null) {
            hintReceived = true;
            if (isVisibleToUser) {
                onVisibleChanged(true);
                loaded = true;
            } else if (loaded) {
                // A hide is reported only after a show, so a false hint on a page never shown is
                // dropped.
                onVisibleChanged(false);
                loaded = false;
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Clears both flags so a recreated fragment starts out unseen.
        resetState();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (!hintReceived) {
            if (getUserVisibleHint()) {
                onVisibleChanged(true);
                loaded = true;
            }
        }
    }

    private void resetState() {
        hintReceived = false;
        loaded = false;
    }

    //可视状态回调，逻辑由子类重写
    protected void onVisibleChanged(boolean visible) {
        return;
    }

}
