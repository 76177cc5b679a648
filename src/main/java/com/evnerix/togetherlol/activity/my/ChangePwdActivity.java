/*
 * Sets up the change-password layout and wires only its back icon, which closes the screen with
 * the exit animation.
 */
package com.evnerix.togetherlol.activity.my;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.evnerix.togetherlol.R;
import com.evnerix.togetherlol.activity.BaseActivity;
import com.evnerix.togetherlol.control.ActivityTransition;

public class ChangePwdActivity extends BaseActivity {

    private ImageView backImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_pwd);
        initBackButton();
    }

    /**
     * The back icon uses its own view ID, not the iv_back used by the other screens here.
     */
    private void initBackButton() {
        backImage = (ImageView) findViewById(R.id.my_change_pwd_back_img);
        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                ActivityTransition.playExitAnimation(ChangePwdActivity.this);
            }
        });
    }
}
