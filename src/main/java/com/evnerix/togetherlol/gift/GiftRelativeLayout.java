/*
 * One gift display slot: it inflates a banner with sender avatar, nickname, description, gift
 * image and two stroked count texts, binds a GiftBean through setModel, and plays a five-step
 * animation. The banner slides in and the gift image follows. The count then pulses up from the
 * bean's combo value to its total, the whole view slides up and fades, and a short final step
 * resets its position. isAnimating tells GiftQueue whether the slot is free; count and animating
 * are shared by the listeners of one run and reset when the set ends.
 */
package com.evnerix.togetherlol.gift;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.evnerix.togetherlol.R;
import com.evnerix.togetherlol.view.RoundImageView;

public class GiftRelativeLayout extends RelativeLayout {
    private Context context;

    RoundImageView userHeader;
    TextView nicknameText;
    TextView signText;

    RelativeLayout personLayout;
    ImageView giftImage;
    StrokeTextView numText;
    StrokeTextView numText2;
    TextView tipText;
    private GiftBean model;

    private LayoutInflater inflater;

    RequestOptions requestOptions = new RequestOptions()
            .centerCrop()
            .error(R.mipmap.default_icon)
            .placeholder(R.mipmap.default_icon);

    public GiftRelativeLayout(Context context) {
        this(context, null);
    }

    public GiftRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflater = LayoutInflater.from(context);
        this.context = context;
        initViews();
    }

    private void initViews() {
        // Inflated without attaching so the container is added exactly once, by addView below.
        View mContainer = inflater.inflate(R.layout.animation, this, false);
        personLayout = (RelativeLayout) mContainer.findViewById(R.id.animation_person_rl);
        giftImage = (ImageView) mContainer.findViewById(R.id.animation_gift);
        numText = (StrokeTextView) mContainer.findViewById(R.id.animation_num);
        tipText = (TextView) mContainer.findViewById(R.id.tv);
        numText2 = (StrokeTextView) mContainer.findViewById(R.id.animation_num2);

        userHeader = (RoundImageView) mContainer.findViewById(R.id.gift_userheader_iv);
        nicknameText = (TextView) mContainer.findViewById(R.id.gift_usernickname_tv);
        signText = (TextView) mContainer.findViewById(R.id.gift_usersign_tv);

        addView(mContainer);
    }

    public void hideViews() {
        giftImage.setVisibility(View.INVISIBLE);
        numText.setVisibility(View.INVISIBLE);
        tipText.setVisibility(View.INVISIBLE);
    }

    public void setModel(final GiftBean model) {
        this.model = model;
        if (!TextUtils.isEmpty(model.getNickname())) {
            nicknameText.setText(model.getNickname());
        }
        if (!TextUtils.isEmpty(model.getName())) {
            signText.setText(model.getName());
        }
        // Calls equals on the header URL, so a null headerUrl throws here; an empty one shows the
        // default icon instead of loading.
        if (model.getHeaderUrl().equals("")) {
            userHeader.setImageResource(R.mipmap.default_icon);
        } else {
            Glide.with(context.getApplicationContext()).load(model.getHeaderUrl()).apply(requestOptions).into(userHeader);

        }
        if(! TextUtils.isEmpty(model.getGiftImageUrl())) {
            Glide.with(context.getApplicationContext()).load(model.getGiftImageUrl())
                    .apply(requestOptions).into(giftImage);
        }

    }

    public GiftBean getModel() {
        return model;
    }

    /**
     * True from the first slide's start until the whole set ends; between the playAnimation call
     * and that start it is still false.
     */
    private boolean animating = false;
    public boolean isAnimating() {
        return animating;
    }

    int count = 1;

    public AnimatorSet playAnimation(final int times) {
        hideViews();

        //From Left to Right
        ObjectAnimator trans1 = GiftAnimator.translateX(personLayout, -getWidth(), 0, 400, new OvershootInterpolator());
        // Before layout getWidth() is 0 and the banner does not slide. On start the view is made
        // visible and opaque again, undoing the previous run's fade.
        trans1.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);

                setVisibility(View.VISIBLE);
                setAlpha(1);
                animating = true;
                Log.i("TAG", "flyFromLtoR A start");
            }
        });

        //From Left to Right
        ObjectAnimator trans2 = GiftAnimator.translateX(giftImage, -getWidth(), 0, 400, new DecelerateInterpolator());
        // The number and tip texts appear only once the gift image has arrived.
        trans2.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                giftImage.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                numText.setVisibility(View.VISIBLE);
                tipText.setVisibility(View.VISIBLE);
            }
        });

        //Number bounce
        count = getModel().getCombo();
        final ObjectAnimator numTween = GiftAnimator.pulse(numText, times);
        // Each repeat shows count and adds one; once count reaches total, the repeat count is set
        // to 0 so the pulse ends after this cycle. With times -1, combo 1 and total 3, the repeats
        // show 1, then 2, then 3 and stop. Past 99 the cycle drops to 50 ms and numText2 takes
        // over the display, so large totals count faster.
        numTween.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationRepeat(Animator animation) {
                if(count >= getModel().getTotal()) {
                    numText.setText(count+"");
                    numText2.setText(count+"");
                    numTween.setRepeatCount(0);
                }else {
                    if(count > 99) {
                        numTween.setDuration(50);
                        numText.setVisibility(INVISIBLE);
                        numText2.setVisibility(VISIBLE);
                        numText2.setText(count+"");

                    }
                    numText.setText(count+"");
                    Log.d("hello", "------------>>>"+count);
                }
                count ++;
            }
        });

        //Fadeout
        ObjectAnimator fadeTween = GiftAnimator.fadeSlideY(this, 0, -100, 300, 400);
        // After a 400 ms pause the view rises 100 px and fades over 300 ms, then is hidden.
        fadeTween.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                setVisibility(View.INVISIBLE);
            }
        });

        //play with sequence
        AnimatorSet animationSet = GiftAnimator.playSequence(trans1, trans2, numTween, fadeTween,
                GiftAnimator.fadeSlideY(this, 100, 0, 20, 0));

        // The fifth step moves the hidden view back from 100 to 0 in 20 ms so the next run starts
        // at rest. On end the slot resets: total returns to amount, count to 1, the texts clear,
        // and animating turns false so GiftQueue can reuse the slot.
        animationSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                model.setTotal(model.getAmount());
                count = 1;
                Log.d("hello", "---------------"+count);
                numText.setText("");
                numText2.setVisibility(INVISIBLE);
                numTween.cancel();
                animating = false;
            }
        });
        return animationSet;
    }
}
