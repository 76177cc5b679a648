/*
 * Confirmation popup that either dismisses itself or, on confirm, closes and opens
 * AccountActivity. That activity receives a flag of 1 and the balance passed in by the launcher.
 * The stored user id and key are read from the "tt" preferences at creation.
 */
package com.evnerix.togetherlol.activity.find;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.evnerix.togetherlol.R;
import com.evnerix.togetherlol.activity.my.AccountActivity;
import com.evnerix.togetherlol.control.ActivityTransition;

public class AccountPopActivity extends Activity implements View.OnClickListener {
	private SharedPreferences prefs;
	private int userId;
	private String userKey;
	private Intent intent;
	private TextView cancelButton, sureButton;
	private double balance = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// Hides the window's title view when the theme provides one; nothing happens when the
		// lookup returns null.
		View titleView = findViewById(android.R.id.title);
		if (titleView != null) {
			titleView.setVisibility(View.GONE);
		}
		setContentView(R.layout.activity_recharge_pop);

		prefs = getSharedPreferences("tt", 0);
		userId = prefs.getInt("USER_ID", -1);
		userKey = prefs.getString("key", null);

		intent = getIntent();
		// Defaults to -1 when the caller omits the extra, and that -1 is then forwarded as "coin".
		balance = intent.getDoubleExtra("balance", -1);

		initViews();
		setListeners();
	}

	private void initViews() {
		cancelButton = (TextView) findViewById(R.id.tv_recharge_cancel);
		sureButton = (TextView) findViewById(R.id.tv_recharge_sure);
	}

	private void setListeners() {
		cancelButton.setOnClickListener(this);
		sureButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_recharge_cancel:
			finish();
			ActivityTransition.playExitAnimation(this);
			break;
		// The popup finishes first, then starts AccountActivity through a new local intent that
		// shadows the field.
		case R.id.tv_recharge_sure:
			finish();
			ActivityTransition.playExitAnimation(this);
			Intent intent = new Intent(this, AccountActivity.class);
			intent.putExtra("flag", 1);
			intent.putExtra("coin", balance);
			startActivity(intent);
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the popup and still passes the event on to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
}
