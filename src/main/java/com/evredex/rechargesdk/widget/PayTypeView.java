/*
 * Builds, in code, a full-screen page for choosing a payment channel: a header with a back button
 * and title, then a scrolling list with one row per channel from the gateway client. Three
 * parallel lists keep each row, its check-mark label and its channel at the same index, which
 * markSelected relies on. Tapping a row marks it and calls showPayView with that channel. The back
 * button calls showPayView with null.
 */
package com.evredex.rechargesdk.widget;

import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.evredex.rechargesdk.activity.RechargeActivity;
import com.evredex.rechargesdk.entity.ItemInfo;
import com.evredex.rechargesdk.gateway.LogGatewayClient;

import java.util.ArrayList;
import java.util.List;

/**
 * 支付方式列表：网关返回的支付方式逐行列出，点击一行选中并回到支付详情
 */
public class PayTypeView extends LinearLayout {

	/**
	 * 返回支付详情
	 */
	public final View backBtn;

	/**
	 * These three lists share indices and are appended together, one entry each per row.
	 */
	private final List<View> rows = new ArrayList<View>();
	private final List<TextView> marks = new ArrayList<TextView>();
	private final List<ItemInfo> items = new ArrayList<ItemInfo>();

	/**
	 * When selected is null or not in the gateway's list, no row gets a check mark.
	 */
	public PayTypeView(final RechargeActivity activity, ItemInfo selected) {
		super(activity);
		setOrientation(VERTICAL);
		setBackgroundColor(Color.WHITE);
		setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		// 16dp converted to pixels, used as padding for the back button and every row.
		int pad = dp(16);

		LinearLayout header = new LinearLayout(activity);
		header.setOrientation(HORIZONTAL);
		header.setGravity(Gravity.CENTER_VERTICAL);
		TextView back = new TextView(activity);
		back.setText("〈 返回");
		back.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		back.setTextColor(Color.parseColor("#333333"));
		back.setPadding(pad, pad, pad, pad);
		back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Passing null hands no new choice back to the pay view.
				activity.showPayView(null);
			}
		});
		backBtn = back;
		header.addView(back, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		TextView title = new TextView(activity);
		title.setText("选择支付方式");
		title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		title.setTypeface(Typeface.DEFAULT_BOLD);
		title.setTextColor(Color.parseColor("#333333"));
		header.addView(title, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

		ScrollView scroll = new ScrollView(activity);
		LinearLayout list = new LinearLayout(activity);
		list.setOrientation(VERTICAL);
		scroll.addView(list, new ScrollView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		// Zero height with weight 1 lets the scroll view take all the height below the header.
		addView(scroll, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));

		List<ItemInfo> payWays = LogGatewayClient.getInstance(activity).getPayWays();
		// A null channel list leaves a page with only the header.
		if (payWays != null) {
			for (final ItemInfo item : payWays) {
				LinearLayout row = new LinearLayout(activity);
				row.setOrientation(HORIZONTAL);
				row.setGravity(Gravity.CENTER_VERTICAL);
				row.setPadding(pad, pad, pad, pad);
				TextView name = new TextView(activity);
				name.setText(item.getName());
				name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
				name.setTextColor(Color.parseColor("#333333"));
				// The name takes the spare width, pushing the check mark to the row's right edge.
				row.addView(name, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
				TextView mark = new TextView(activity);
				mark.setTextColor(Color.parseColor("#FF6600"));
				row.addView(mark, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
				row.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						markSelected(item);
						activity.showPayView(item);
					}
				});
				list.addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
				rows.add(row);
				marks.add(mark);
				items.add(item);
			}
		}
		// Runs after all rows exist so the initial check mark can be placed.
		markSelected(selected);
	}

	/**
	 * 动画进行时禁止点击列表项
	 */
	public void setItemClickEnabled(boolean enabled) {
		for (View row : rows) {
			// Only the rows change; the back button stays clickable.
			row.setClickable(enabled);
		}
	}

	private void markSelected(ItemInfo selected) {
		for (int i = 0; i < items.size(); i++) {
			// Matches by reference, so the selected item must be the same object the gateway
			// client returned, not an equal copy.
			marks.get(i).setText(items.get(i) == selected ? "✓" : "");
		}
	}

	private int dp(int value) {
		// The cast truncates: 16dp at density 1.5 gives 24px, and at density 2.625 gives 42px.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
	}
}
