// Stand-in for the quick-adapter library's BaseAnimation: the animators an item view plays when it
// first appears (see BaseQuickAdapter.openLoadAnimation).
package com.chad.library.adapter.base.animation;

import android.animation.Animator;
import android.view.View;

public interface BaseAnimation {
    Animator[] getAnimators(View view);
}
