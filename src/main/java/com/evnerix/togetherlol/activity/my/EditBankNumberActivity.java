/*
 * Single-field editor for the bank card number. onCreate takes the starting number from extra
 * "content", and findViews places it in the field. On 确定 the text comes back to the caller as
 * extra "bankNumber" together with RESULT_OK. Leaving through the back arrow sets no result, so
 * the caller receives a canceled result.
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
 * 修改银行卡号
 */
public class EditBankNumberActivity extends BaseActivity implements View.OnClickListener {
	
	private ImageView backImg;
	private TextView titleView;
	private TextView saveView;
	private EditText numberEdit;
	private String initialContent;
	
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_edit_bank_number);
		
		initialContent = getIntent().getStringExtra("content");
		
		findViews();
		bindClickListeners();
	}
	
	private void findViews(){
		backImg = (ImageView) findViewById(R.id.iv_back);
		titleView = (TextView) findViewById(R.id.tv_title);
		titleView.setText("卡号");
		
		saveView = (TextView) findViewById(R.id.tv_save);
		saveView.setVisibility(View.VISIBLE);
		saveView.setText("确定");
		// Background resource 0 strips the label's drawable so that 确定 shows as text only.
		saveView.setBackgroundResource(0);
		
		numberEdit = (EditText) findViewById(R.id.edit_bank_number_et);
		numberEdit.setText(initialContent);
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
			
			String cardStr = numberEdit.getText().toString();
			// Only emptiness is checked, and the text is returned as typed. Its length, characters
			// and surrounding spaces are not validated here.
			if (TextUtils.isEmpty(cardStr)) {
				ToastUtil.show(this, "请输入卡号");
				return;
			}
			
			Intent intent = new Intent();
			intent.putExtra("bankNumber", cardStr);
			setResult(Activity.RESULT_OK, intent);
			finish();
			
			break;

		default:
			break;
		}
	}
}
