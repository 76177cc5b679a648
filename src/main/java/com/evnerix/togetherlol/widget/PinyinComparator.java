/*
 * Orders BaseInfoBean objects by their pinyin string, with "#" sorted after every other value. The
 * raw Comparator casts both arguments, so any other element type throws ClassCastException.
 */
package com.evnerix.togetherlol.widget;

import android.util.Log;

import com.evnerix.togetherlol.bean.BaseInfoBean;

import java.util.Comparator;

/**
 * 比较类
 */

public class PinyinComparator implements Comparator {
    @Override
    public int compare(Object o1, Object o2) {
        return comparePinyin((BaseInfoBean)o1,(BaseInfoBean)o2);
    }
    public int comparePinyin(BaseInfoBean o1, BaseInfoBean o2) {
        String pinyin1 = o1.getPinyin();
        String pinyin2 = o2.getPinyin();
        // Example: "#" against "a" gives 1, "a" against "#" gives -1, and two "#" give 0; all
        // other pairs use String.compareTo.
        if (pinyin1.equals("#")) {
            Log.i("", "compare: 返回1");
            return pinyin2.equals("#") ? 0 : 1;
        } else if (pinyin2.equals("#")) {
            Log.i("", "compare: 返回-1");
            return -1;
        } else {
            Log.i("", "compare: " + pinyin1.compareTo(pinyin2));
            return pinyin1.compareTo(pinyin2);
        }
    }
}
