/*
 * Static helpers that build property animators for views, start frame animations, and chain five
 * animators into one AnimatorSet. The builders only configure their animators, so callers attach
 * listeners and decide when to start them, while playSequence starts the set itself.
 */
package com.evnerix.togetherlol.gift;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.TimeInterpolator;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class GiftAnimator {
    private int value;



    public void setValue(int value) {
        this.value = value;
    }

    public static ObjectAnimator translateX(View view, float start, float end, int duration, TimeInterpolator ti) {
        ObjectAnimator animTranslate = ObjectAnimator.ofFloat(view, "translationX", start, end);
        animTranslate.setInterpolator(ti);
        animTranslate.setDuration(duration);

        return animTranslate;
    }

    /**
     * Throws ClassCastException if the image's drawable is not an AnimationDrawable; with no
     * drawable it returns null and leaves the view untouched.
     */
    public static AnimationDrawable startFrameAnimation(ImageView imageView) {
        AnimationDrawable ad = (AnimationDrawable) imageView.getDrawable();
        if (ad != null) {
            imageView.setVisibility(View.VISIBLE);
            ad.start();
        }
        return ad;
    }

    public static void setFrameBackground(ImageView imageView, AnimationDrawable ad) {
        imageView.setBackgroundDrawable(ad);
    }

    /**
     * One 300 ms cycle scales 1.7 to 0.8 to 1.0 while alpha dips from 1 to 0 and back. times is
     * the repeat count, and -1 equals ValueAnimator.INFINITE, which repeats until the count is
     * changed or the animator is cancelled.
     */
    public static ObjectAnimator pulse(TextView target, int times) {
        PropertyValuesHolder pvholder_x = PropertyValuesHolder.ofFloat("scaleX", 1.7f, 0.8f, 1.0f);
        PropertyValuesHolder pvholder_y = PropertyValuesHolder.ofFloat("scaleY", 1.7f, 0.8f, 1.0f);
        PropertyValuesHolder pvholder_alpha = PropertyValuesHolder.ofFloat("alpha", 1.0f, 0f, 1.0f);
        ObjectAnimator numAnimator = ObjectAnimator.ofPropertyValuesHolder(target, pvholder_x, pvholder_y, pvholder_alpha)
                .setDuration(300);
        numAnimator.setRepeatCount(times);

        return numAnimator;
    }


    /**
     * Alpha always runs from 1 to 0 whatever start and end are, so the target ends transparent.
     */
    public static ObjectAnimator fadeSlideY(View target, float start, float end, int duration, int startDelay) {
        PropertyValuesHolder moveAndFade = PropertyValuesHolder.ofFloat("translationY", start, end);
        PropertyValuesHolder pvholder_alpha = PropertyValuesHolder.ofFloat("alpha", 1.0f, 0f);
        ObjectAnimator animFadeSlideY = ObjectAnimator.ofPropertyValuesHolder(target, moveAndFade, pvholder_alpha);
        animFadeSlideY.setStartDelay(startDelay);
        animFadeSlideY.setDuration(duration);

        return animFadeSlideY;
    }

    /**
     * The before/after links give the strict order A, B, C, D, E, each starting when the previous
     * one ends.
     */
    public static AnimatorSet playSequence(ObjectAnimator A, ObjectAnimator B, ObjectAnimator C, ObjectAnimator D, ObjectAnimator E) {
        AnimatorSet animSet = new AnimatorSet();
        animSet.play(A).before(B);
        animSet.play(C).after(B);
        animSet.play(D).after(C);
        animSet.play(E).after(D);
        animSet.start();

        return animSet;
    }

}
