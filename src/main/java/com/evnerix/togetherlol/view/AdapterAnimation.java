package com.evnerix.togetherlol.view;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.view.View;

import com.chad.library.adapter.base.animation.BaseAnimation;

/**
 * Load animation for list items: each item fades in while sliding up from a quarter of its
 * height below.
 */
public class AdapterAnimation implements BaseAnimation {

    @Override
    public Animator[] getAnimators(View view) {
        float offset = view.getMeasuredHeight() > 0 ? view.getMeasuredHeight() / 4f : 40f;
        return new Animator[]{
                ObjectAnimator.ofFloat(view, "alpha", 0f, 1f),
                ObjectAnimator.ofFloat(view, "translationY", offset, 0f)
        };
    }
}
