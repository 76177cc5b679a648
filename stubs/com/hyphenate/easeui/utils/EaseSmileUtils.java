// Stand-in for the easeui kit's EaseSmileUtils: turns message text into a Spannable that callers
// can style (no emoji images are registered with this kit, so the text stays as it is).
package com.hyphenate.easeui.utils;

import android.content.Context;
import android.text.Spannable;

public class EaseSmileUtils {
    private static final Spannable.Factory SPANNABLE_FACTORY = Spannable.Factory.getInstance();

    public static Spannable getSmiledText(Context context, CharSequence text) {
        return SPANNABLE_FACTORY.newSpannable(text == null ? "" : text);
    }

    public static Spannable getSmiledText2(Context context, CharSequence text) {
        return getSmiledText(context, text);
    }
}
