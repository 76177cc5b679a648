/*
 * A small menu screen with a back arrow and two tappable rows. findViews looks the three views up
 * by id, bindClickListeners sends their clicks to onClick, and onClick either closes the screen
 * with the exit animation or opens the basic-information screen. findViews has to run before
 * bindClickListeners, or the listener calls would hit null fields.
 */
package com.evnerix.togetherlol.activity.my;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.evnerix.togetherlol.R;
import com.evnerix.togetherlol.activity.BaseActivity;
import com.evnerix.togetherlol.control.ActivityTransition;

public class ConfirmIdentityActivity extends BaseActivity implements
		View.OnClickListener {

	private ImageView backImg;
	private RelativeLayout baseInfoLayout;
	private RelativeLayout idInfoLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_confirm_identity);

		findViews();
		bindClickListeners();
	}

	private void bindClickListeners() {
		backImg.setOnClickListener(this);
		baseInfoLayout.setOnClickListener(this);
		idInfoLayout.setOnClickListener(this);
	}

	private void findViews() {
		backImg = (ImageView) findViewById(R.id.confirm_back_img);
		baseInfoLayout = (RelativeLayout) findViewById(R.id.confirm_baseinfo);
		idInfoLayout = (RelativeLayout) findViewById(R.id.confirm_idinfo);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.confirm_back_img:
			finish();
			ActivityTransition.playExitAnimation(this);
			break;
		case R.id.confirm_baseinfo:
			openActivity(BasicInformationActivity.class);
			break;

		default:
			break;
		}
	}

	/**
	 * Starts the given activity with a plain explicit Intent that carries no extras, so this
	 * screen stays on the back stack underneath it.
	 */
	public void openActivity(Class<? extends Activity> pClass) {
		Intent intent = new Intent(this, pClass);
		startActivity(intent);
	}
}
