/*
 * One text editor reused for several profile fields, chosen by the int extra "tag". setupViews
 * sets the title, hint, starting text and length cap for that tag, and the TextWatcher keeps the
 * "(n/max)" counter current. 确定 returns the text as extra "name" with RESULT_OK. For the interest
 * tag the field is read-only and changes only through grid toggles, which the adapter reports to
 * OnInterestItemClick. findViews must run before setupViews, because it reads editType and
 * initialValue.
 */
package com.evnerix.togetherlol.activity.my;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.evnerix.togetherlol.R;
import com.evnerix.togetherlol.activity.BaseActivity;
import com.evnerix.togetherlol.adapter.InterestEditAdapter;
import com.evnerix.togetherlol.config.AppConstants;
import com.evnerix.togetherlol.interf.OnInterestItemClickListener;
import com.evnerix.togetherlol.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class EditNameActivity extends BaseActivity implements
		TextWatcher, View.OnClickListener,OnInterestItemClickListener {

	private ImageView backImg;
	private TextView titleView;
	private TextView saveView;
	private EditText inputEdit;
	private TextView maxLengthView;
	private TextView interestLabel;
	private GridView interestGrid;

	/**
	 * Holds the launching intent until findViews reads its extras. onClick later reuses this same
	 * field for the result intent.
	 */
	private Intent intent;
	private int editType;
	private String initialValue;
	private InterestEditAdapter mInterestEditAdapter;
	
	/**
	 * Cap for the current field. setupViews sets it from the limits below, and it is then used by
	 * the input filter, the counter and the limit toast.
	 */
	private int maxLength;
			//昵称的最大长度
	private int nicknameMaxLength = 8;
	private int signMaxLength = 20;
	private int schoolMaxLength = 16;
	private int occupationMaxLength = 16;
	private int interestMaxLength = 1000; //兴趣不限制字数
	
	private String[] interestStrings = AppConstants.HOT_TAG_NAMES;
	/**
	 * Indexes into interestStrings of the tags found in the starting interest text. setupViews
	 * fills this list before setupInterestGrid passes it to the adapter.
	 */
	private List<Integer> interestNumbers = new ArrayList<Integer>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_name);

		intent = getIntent();

		findViews();
		setupViews();
		setListeners();
		setupInterestGrid();
	}

	private void findViews() {
		editType = intent.getIntExtra("tag", -1);
		initialValue = intent.getStringExtra("name");

		backImg = (ImageView) findViewById(R.id.iv_back);
		titleView = (TextView) findViewById(R.id.tv_title);
		saveView = (TextView) findViewById(R.id.tv_save);
		inputEdit = (EditText) findViewById(R.id.edit_input_content);
		maxLengthView = (TextView) findViewById(R.id.tv_edit_maxlength);
		interestLabel = (TextView) findViewById(R.id.tv_choose_interest);
		interestGrid = (GridView) findViewById(R.id.gv_interest);
	}

	private void setupViews() {
		saveView.setVisibility(View.VISIBLE);
		saveView.setText("确定");
		inputEdit.setText("");

		switch (editType) {
		case 33333:
			titleView.setText("名字");
			
			if (TextUtils.isEmpty(initialValue)) {
				inputEdit.setHint(R.string.myself_nickname);
			} else {
				inputEdit.setText(initialValue);
				inputEdit.setSelection(initialValue.length());
			}
			maxLength=nicknameMaxLength;
			break;
			
			
		case 33334:
			titleView.setText("签名");
			
			if (TextUtils.isEmpty(initialValue)) {
				inputEdit.setHint(R.string.input_sign);
			} else {
				inputEdit.setText(initialValue);
				inputEdit.setSelection(initialValue.length());
			}
			maxLength=signMaxLength;
			break;
			
			
		case 33335:
			titleView.setText("学校");

			if (TextUtils.isEmpty(initialValue)) {
				inputEdit.setHint(R.string.input_school);
			} else {
				inputEdit.setText(initialValue);
				inputEdit.setSelection(initialValue.length());
			}
			maxLength=schoolMaxLength;
			break;
			
		case 33336:
			titleView.setText("职业");

			if (TextUtils.isEmpty(initialValue)) {
				inputEdit.setHint(R.string.input_occupation);
			} else {
				inputEdit.setText(initialValue);
				inputEdit.setSelection(initialValue.length());
			}
			maxLength=occupationMaxLength;
			break;

		case 33337:
			maxLengthView.setVisibility(View.GONE);
			maxLength=interestMaxLength;
			interestLabel.setVisibility(View.VISIBLE);
			interestGrid.setVisibility(View.VISIBLE);
			
			titleView.setText("兴趣");
			inputEdit.setFocusable(false);
			inputEdit.setEnabled(false);
			if(TextUtils.isEmpty(initialValue)){
				inputEdit.setHint(R.string.input_interest);
			}else{
				inputEdit.setText(initialValue);
				// A tag counts as already chosen when its name appears anywhere in the starting
				// text, by plain substring search.
				for(int i=0;i<interestStrings.length;i++){
					if(initialValue.contains(interestStrings[i])){
						interestNumbers.add(i);
					}
				}
				inputEdit.setSelection(initialValue.length());
			}
			break;
		}

		// The counter is set by hand here because the TextWatcher is attached only later, in
		// setListeners. For example, a prefilled nickname "abc" reads (3/8).
		maxLengthView.setText("(" + inputEdit.getText().length() + "/" + maxLength + ")");
		InputFilter[] filters={new InputFilter.LengthFilter(maxLength)};
		inputEdit.setFilters(filters);
	}

	private void setListeners() {
		backImg.setOnClickListener(this);
		saveView.setOnClickListener(this);
		inputEdit.addTextChangedListener(this);
	}

	private void setupInterestGrid() {
		mInterestEditAdapter = new InterestEditAdapter(this,
				interestStrings,interestNumbers,this);
		interestGrid.setAdapter(mInterestEditAdapter);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.tv_save:
			
			String strValue = inputEdit.getText().toString();
			
			// Only the name and signature tags reject blank or whitespace-only text. Other tags
			// may return an empty string, and the value is sent back untrimmed.
			if(editType == 33333 && TextUtils.isEmpty(strValue.trim())) {
				ToastUtil.show(this, "请输入昵称");
				return;
			}
			if(editType == 33334 && TextUtils.isEmpty(strValue.trim()) ) {
				ToastUtil.show(this, "个性签名不能为空");
				return;
			} 
			
			intent = new Intent();
			intent.putExtra("name", strValue);
			setResult(Activity.RESULT_OK, intent);
			finish();
			break;
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	@Override
	public void afterTextChanged(Editable s) {
		int length = s.length();
		maxLengthView.setText("(" + length + "/" + maxLength + ")");
		// When the text is emptied, the tag's hint is set again, using the same tag-to-hint
		// mapping as setupViews.
		if(length==0){
			switch (editType) {
			
			case 33333:
				inputEdit.setHint(R.string.myself_nickname);
				break;
				
			case 33334:
				inputEdit.setHint(R.string.input_sign);
				break;
				
			case 33335:
				inputEdit.setHint(R.string.input_school);
				break;
				
			case 33336:
				inputEdit.setHint(R.string.input_occupation);
				break;
				
			case 33337:
				inputEdit.setHint(R.string.input_interest);
				break;
			}
		}
		// The length filter stops input at maxLength, so reaching it exactly means the limit was
		// hit. For example, the 20th signature character shows 最多输入20个字符.
		if(length==maxLength){
			ToastUtil.show(this, "最多输入"+maxLength+"个字符");
		}
	}
	

	@Override
	public void OnInterestItemClick(ToggleButton toggleCheckBox, int number,Boolean isCheckeed) {
		if(isCheckeed){
			//选中
			String strValue = inputEdit.getText().toString();
			// Counts the '/' separators in the current text, since n chosen tags have n-1
			// separators. Reaching 5 means six tags are already chosen. In that case the new
			// toggle is unchecked, the loop stops with count at 5, and nothing is appended.
			int count=0;
			for(int i=0;i<strValue.length();i++){
				if(strValue.charAt(i)=='/'){
					count++;
					if(count>=5){
						toggleCheckBox.setChecked(false);
						ToastUtil.show(EditNameActivity.this, "最多选择6条");
						break;
					}
				}
			}
			
			// The first tag goes in with no separator. Later tags are appended as "/" plus the
			// name, so "A/B" becomes "A/B/C".
			if(inputEdit.getText().length()==0){
				inputEdit.setText(interestStrings[number]);
			}
			else if(count<5){
				inputEdit.setText(inputEdit.getText()+"/"+interestStrings[number]);
			}

		}
		else {
			//取消选中
			if(inputEdit.getText().toString().contains("/"+interestStrings[number])){
				// Removing "/tag" first takes the tag out together with its own separator, which
				// keeps the rest of the list joined correctly.
				inputEdit.setText(inputEdit.getText().toString()
						.replace("/"+interestStrings[number], ""));
			}
			else if(inputEdit.getText().toString().contains(interestStrings[number])){
				// A tag at the very start has no leading slash, so its bare name is removed
				// instead, which can leave a '/' at the front.
				inputEdit.setText(inputEdit.getText().toString()
						.replace(interestStrings[number], ""));
			}
			// Drops that leading separator. For example, deselecting A in "A/B" gives "/B" after
			// the replace and "B" after this step.
			if(inputEdit.getText().length()>0&&inputEdit.getText().toString().charAt(0)=='/'){
				inputEdit.setText(inputEdit.getText().toString()
						.substring(1,inputEdit.getText().toString().length()));
			}
		}
	
	}
}
