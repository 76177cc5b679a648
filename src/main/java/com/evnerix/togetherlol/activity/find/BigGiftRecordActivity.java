/*
 * Lists gift records fetched from a remote endpoint. onCreate reads the stored key, attaches an
 * adapter to the gifts list, then sends the request. The request must come after initAdapter
 * because the callback refreshes that adapter. A successful response replaces the list contents
 * and redraws the ListView.
 */
package com.evnerix.togetherlol.activity.find;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.evnerix.togetherlol.R;
import com.evnerix.togetherlol.activity.BaseActivity;
import com.evnerix.togetherlol.adapter.BigGiftAdapter;
import com.evnerix.togetherlol.bean.BigGiftBean;
import com.evnerix.togetherlol.control.ActivityTransition;
import com.evnerix.togetherlol.util.HttpClient;

import java.util.ArrayList;
import java.util.List;

public class BigGiftRecordActivity extends BaseActivity implements View.OnClickListener {
	private ListView giftListView;
	/**
	 * Created once and only cleared and refilled, so the field keeps the same list object that was
	 * handed to the adapter.
	 */
	private List<BigGiftBean.InfoBean> gifts = new ArrayList<>();
	private ImageView backButton;
	private BigGiftAdapter adapter;
	private int pageIndex;
	private SharedPreferences prefs;
	private String key;
	private TextView titleView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_big_gift_record);

		prefs = getSharedPreferences("tt", 0);
		// With no stored key, "-1" is sent as the key query value.
		key = prefs.getString("key", "-1");

		initViews();
		initAdapter();
		setListeners();
		loadGifts();
	}

	private void initViews() {
		giftListView = (ListView) findViewById(R.id.big_gift_lv);
		backButton = (ImageView) findViewById(R.id.giftrecord_back_img);
	}

	private void setListeners() {
		backButton.setOnClickListener(this);
	}

	private void initAdapter() {
		adapter = new BigGiftAdapter(gifts, BigGiftRecordActivity.this);
		giftListView.setAdapter(adapter);
	}

	private void loadGifts() {
		// The key is appended unencoded as the only query parameter.
		String giftUrl = "https://api.example" + "/dataapi/gift/head/gifts" + "?key=" + key;
		HttpClient.getInstance().request(this, giftUrl, BigGiftBean.class, new HttpClient.ResponseCallback() {
			@Override
			public void getBean(Object bean) {
				handleGifts((BigGiftBean) bean);
			}

			public void handleGifts(BigGiftBean bean) {
				// Only ret 0 updates the list; any other code leaves the previous entries shown,
				// which are empty on first load.
				if (bean.getRet() == 0) {
					gifts.clear();
					gifts.addAll(bean.getInfo());
					adapter.notifyDataSetChanged();
				}
			}
		});
	}

	@Override
	public void onClick(View view) {
		switch(view.getId()) {
		// Back closes the screen and plays the shared exit transition.
		case R.id.giftrecord_back_img:
			finish();
			ActivityTransition.playExitAnimation(this);
			break;
		}
	}
}
