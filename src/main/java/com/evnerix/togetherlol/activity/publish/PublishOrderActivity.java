/*
 * Shows a read-only summary of an order, built from intent extras: category and time unit looked
 * up from typeId, level, sex, the chosen time, and the count. The views are found first, then
 * initViews sends a message to the handler, and the handler fills the views from the stored extras
 * through showOrderInfo. The back button is the only interactive control.
 */
package com.evnerix.togetherlol.activity.publish;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evnerix.togetherlol.R;
import com.evnerix.togetherlol.activity.BaseActivity;
import com.evnerix.togetherlol.config.AppConstants;
import com.evnerix.togetherlol.control.ActivityTransition;

/**
 * 下单信息汇总界面
 */
public class PublishOrderActivity extends BaseActivity implements View.OnClickListener {
	private ImageView backButton;
	private int typeId;
	private int sex;
	private int time;
	private String level;
	private String place;
	private String chooseTime;
	private String key;
	private String sexText;
	private int spareCount;
	private final int updateMessage = 1;
	private TextView categoryView;
	private TextView levelView;
	private TextView sexView;
	private TextView timeView;
	private TextView countView;
	private SharedPreferences prefs;
	private Intent intent;

	private void showOrderInfo() {
		String categoryName = AppConstants.getCategoryName(typeId);
		categoryView.setText(categoryName);
		levelView.setText(level);
		// Sex codes map 2 to "全部", 0 to "女" and 1 to "男".
		if (sex == 2) {
			sexText = "全部";
		} else if (sex == 0) {
			sexText = "女";
		} else if (sex == 1) {
			sexText = "男";
		}
		sexView.setText(sexText);
		timeView.setText(chooseTime);
		// The count and the unit string for the category are concatenated, e.g. time 3 becomes "3"
		// followed by that unit.
		countView.setText(time+AppConstants.getTimeUnit(typeId));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_publish_order);
		prefs = this.getSharedPreferences("tt",Context.MODE_PRIVATE);
		key = prefs.getString("key","");
		intent = getIntent();
		readExtras();
		initViews();
		setListeners();
	}

	private void readExtras() {
		// Missing extras fall back to sex 2, typeId 0 and time 0; missing string extras stay null.
		sex = intent.getIntExtra("sex",2);
		level = intent.getStringExtra("level");
		place = intent.getStringExtra("place");
		typeId = intent.getIntExtra("typeId",0);
		time = intent.getIntExtra("time",0);
		chooseTime = intent.getStringExtra("chooseTime");
	}
	private void initViews() {
		backButton = (ImageView) findViewById(R.id.publish_order_back_img);
		categoryView = (TextView) findViewById(R.id.publish_order_category_name);
		levelView = (TextView) findViewById(R.id.publish_order_level);
		sexView = (TextView) findViewById(R.id.publish_order_sex);
		timeView = (TextView) findViewById(R.id.publish_order_time);
		countView = (TextView) findViewById(R.id.publish_order_count);
		backButton = (ImageView) findViewById(R.id.publish_order_back_img);

		// The message is handled only after onCreate returns, when every view field has already
		// been assigned.
		handler.sendEmptyMessage(updateMessage);
	}
	private void setListeners() {
		backButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.publish_order_back_img:
				finish();
				ActivityTransition.playExitAnimation(this);
				break;
			default :
				break;
		}
	}

	/**
	 * A Handler built with no arguments uses the looper of the thread that creates it, which here
	 * is the main thread, so showOrderInfo runs there.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case updateMessage:
					showOrderInfo();
					break;
				default :
					break;
			}
		}
	};
}
