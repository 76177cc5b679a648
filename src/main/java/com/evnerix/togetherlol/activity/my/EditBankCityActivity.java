/*
 * Single-field editor for the bank's city, with the same flow as the branch editor. Extra
 * "content" is read in onCreate and shown in the field by findViews. 确定 hands the text back as
 * extra "bankCity" with RESULT_OK, and the back arrow closes without a result, which the caller
 * sees as canceled.
 */
package com.evnerix.togetherlol.activity.my;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.evnerix.togetherlol.R;
import com.evnerix.togetherlol.activity.BaseActivity;
import com.evnerix.togetherlol.util.ToastUtil;

/**
 * 开户城市
 */
public class EditBankCityActivity extends BaseActivity implements View.OnClickListener {
	
	private ImageView backImg;
	private TextView titleView;
	private TextView saveView;
	private EditText cityEdit;
	private String initialContent;
	
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_edit_bank_city);
		
		initialContent = getIntent().getStringExtra("content");
		
		findViews();
		bindClickListeners();
	}
	
	private void findViews(){
		backImg = (ImageView) findViewById(R.id.iv_back);
		titleView = (TextView) findViewById(R.id.tv_title);
		titleView.setText("开户城市");
		
		saveView = (TextView) findViewById(R.id.tv_save);
		saveView.setVisibility(View.VISIBLE);
		saveView.setText("确定");
		// Clearing the background resource leaves 确定 as plain text in the title bar.
		saveView.setBackgroundResource(0);
		
		cityEdit = (EditText) findViewById(R.id.edit_bank_city_et);
		cityEdit.setText(initialContent);
	}
	
	private void bindClickListeners(){
		backImg.setOnClickListener(this);
		saveView.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			
			break;
		case R.id.tv_save:
			
			String cityStr = cityEdit.getText().toString();
			// Only an empty field is refused, with the 请输入开户城市 toast. Spaces alone pass this check
			// and are returned untrimmed.
			if (TextUtils.isEmpty(cityStr)) {
				ToastUtil.show(this, "请输入开户城市");
				return;
			}
			
			Intent intent = new Intent();
			intent.putExtra("bankCity", cityStr);
			setResult(Activity.RESULT_OK, intent);
			finish();
			
			break;

		default:
			break;
		}
	}
}
