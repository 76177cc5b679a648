/*
 * Scans the text once for tokens, turns each into a resource id (level tokens through fixed
 * ranges, mj tokens through a name lookup), and covers the token's characters with an image span
 * scaled to a 16 dp height.
 */
package com.evnerix.togetherlol.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;

import com.evnerix.togetherlol.R;
import com.evnerix.togetherlol.config.AppConstants;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Chat-room message text with its badge tokens drawn as images: "[(levelN)]" shows the level
 * badge of level N (level_1_5 .. level_36_40) and "[(mjN)]" the mipmap "mjN". A token with no
 * matching image stays as text.
 */
public class TextSpanUtils {

    /**
     * Group 1 picks the badge family and group 2 holds the decimal number, e.g. "[(level12)]"
     * gives "level" and "12".
     */
    private static final Pattern TOKEN = Pattern.compile("\\[\\((level|mj)(\\d+)\\)\\]");

    public static Spannable buildSpannable(Context context, String text) {
        SpannableString spannable = new SpannableString(text == null ? "" : text);
        Matcher matcher = TOKEN.matcher(spannable);
        while (matcher.find()) {
            int value;
            try {
                // Digits too large for an int make parseInt throw, so such a token stays as text.
                value = Integer.parseInt(matcher.group(2));
            } catch (NumberFormatException e) {
                continue;
            }
            // A resource id of 0 means no image and leaves the token as text.
            int resId = "level".equals(matcher.group(1)) ? levelBadge(value) : AppConstants.getMipmapResId("mj" + value);
            if (resId == 0) {
                continue;
            }
            Drawable drawable = context.getResources().getDrawable(resId);
            int height = DensityUtils.dp2px(context, 16);
            // The width keeps the drawable's aspect ratio: with a 48 px height, a 40x20 drawable
            // gets 40*48/20 = 96 px.
            int width = drawable.getIntrinsicHeight() > 0
                    ? drawable.getIntrinsicWidth() * height / drawable.getIntrinsicHeight() : height;
            drawable.setBounds(0, 0, Math.max(width, 1), height);
            spannable.setSpan(new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM),
                    matcher.start(), matcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannable;
    }

    /**
     * Level 12 gives level_11_15; zero or negative gives 0 (no badge); anything above 35 shares
     * level_36_40.
     */
    private static int levelBadge(int level) {
        if (level <= 0) {
            return 0;
        } else if (level <= 5) {
            return R.mipmap.level_1_5;
        } else if (level <= 10) {
            return R.mipmap.level_6_10;
        } else if (level <= 15) {
            return R.mipmap.level_11_15;
        } else if (level <= 20) {
            return R.mipmap.level_16_20;
        } else if (level <= 25) {
            return R.mipmap.level_21_25;
        } else if (level <= 30) {
            return R.mipmap.level_26_30;
        } else if (level <= 35) {
            return R.mipmap.level_31_35;
        }
        return R.mipmap.level_36_40;
    }
}
