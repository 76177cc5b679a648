/*
 * Static explanation screen: it sets the title on the shared header, and tapping the back icon
 * closes it with the app's exit animation.
 */
package com.evnerix.togetherlol.activity.firstpage;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evnerix.togetherlol.R;
import com.evnerix.togetherlol.activity.BaseActivity;
import com.evnerix.togetherlol.control.ActivityTransition;

public class HallOfFameExplainActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_halloffame_explain);

        ImageView iv_back = (ImageView) findViewById(R.id.iv_back);
        TextView tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("名人堂说明");

        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // finish is called before the exit animation, the same order the other screens in
                // this package use on back.
                HallOfFameExplainActivity.this.finish();
                ActivityTransition.playExitAnimation(HallOfFameExplainActivity.this);
            }
        });
    }
}
