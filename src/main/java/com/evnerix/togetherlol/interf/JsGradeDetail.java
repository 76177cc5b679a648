/*
 * Lets page JavaScript open GradeDetailActivity: call passes its skipUrl argument as the
 * "detailUrl" extra. The first argument is ignored.
 */
package com.evnerix.togetherlol.interf;

import android.content.Context;
import android.content.Intent;
import android.webkit.JavascriptInterface;

import com.evnerix.togetherlol.activity.my.GradeDetailActivity;

public class JsGradeDetail {
    private Context context;

    public JsGradeDetail(Context context) {
        this.context = context;
    }

    @JavascriptInterface
    public void call(JsGradeDetail jsGradeDetail,String skipUrl) {
        Intent intentGrade = new Intent(context, GradeDetailActivity.class);
        intentGrade.putExtra("detailUrl",skipUrl);
        context.startActivity(intentGrade);
    }

}
