/*
 * Builds a white, vertical payment-confirmation screen in code. It shows a title, then the goods
 * name and amount, read once from the recharge data that LogGatewayClient holds. Below them is a
 * tappable row with the chosen pay type, and then a pay button. Both click listeners only call
 * back into the activity, and the row is public so the activity can reach it. The constructor ends
 * by showing the activity's selected item, and updateDefaultPayMode can refresh that name later.
 */
package com.evredex.rechargesdk.widget;

import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evredex.rechargesdk.activity.RechargeActivity;
import com.evredex.rechargesdk.entity.ItemInfo;
import com.evredex.rechargesdk.entity.RechargeData;
import com.evredex.rechargesdk.gateway.LogGatewayClient;

import java.util.Locale;

/**
 * 支付详情：商品、金额、当前支付方式（点击进入支付方式列表）和支付按钮
 */
public class PayView extends LinearLayout {

	/**
	 * 支付方式一栏，点击切换到支付方式列表
	 */
	public final View payTypeSelect;

	private final TextView payTypeName;

	public PayView(final RechargeActivity activity) {
		super(activity);
		setOrientation(VERTICAL);
		setBackgroundColor(Color.WHITE);
		setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		// 16 dp converted to pixels for this display, reused for most paddings and for the button
		// margins.
		int pad = dp(16);

		TextView title = new TextView(activity);
		title.setText("确认支付");
		title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		title.setTypeface(Typeface.DEFAULT_BOLD);
		title.setTextColor(Color.parseColor("#333333"));
		title.setGravity(Gravity.CENTER);
		title.setPadding(pad, pad, pad, pad);
		addView(title, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

		// Read only at construction, so a later change to the recharge data does not update the
		// goods or amount text.
		RechargeData data = LogGatewayClient.getInstance(activity).getRechargeData();

		TextView goods = new TextView(activity);
		// Null data or a null goods name both leave only the label prefix.
		goods.setText("商品：" + (data == null || data.getGoodName() == null ? "" : data.getGoodName()));
		goods.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		goods.setTextColor(Color.parseColor("#666666"));
		goods.setPadding(pad, 0, pad, dp(8));
		addView(goods, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

		TextView amount = new TextView(activity);
		// Rounds to two decimals with a fixed locale, so a money of 6.5 shows as ￥6.50 and missing
		// data shows ￥0.00.
		amount.setText(String.format(Locale.CHINA, "￥%.2f", data == null ? 0d : data.getMoney()));
		amount.setTextSize(TypedValue.COMPLEX_UNIT_SP, 28);
		amount.setTextColor(Color.parseColor("#333333"));
		amount.setGravity(Gravity.CENTER);
		amount.setPadding(pad, dp(8), pad, dp(16));
		addView(amount, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

		LinearLayout select = new LinearLayout(activity);
		select.setOrientation(HORIZONTAL);
		select.setGravity(Gravity.CENTER_VERTICAL);
		select.setPadding(pad, pad, pad, pad);
		TextView label = new TextView(activity);
		label.setText("支付方式");
		label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		label.setTextColor(Color.parseColor("#333333"));
		// Width 0 with weight 1 gives the label all spare width, which pushes the pay-type name
		// and arrow to the right edge.
		select.addView(label, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		payTypeName = new TextView(activity);
		payTypeName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		payTypeName.setTextColor(Color.parseColor("#333333"));
		select.addView(payTypeName, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		TextView arrow = new TextView(activity);
		arrow.setText("  >");
		arrow.setTextColor(Color.parseColor("#999999"));
		select.addView(arrow, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		select.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				activity.showPayTypeView();
			}
		});
		payTypeSelect = select;
		addView(select, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

		Button payButton = new Button(activity);
		payButton.setText("立即支付");
		payButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The listener's only action is the activity's showLoading.
				activity.showLoading();
			}
		});
		LayoutParams buttonParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		buttonParams.setMargins(pad, pad, pad, pad);
		addView(payButton, buttonParams);

		// Must run after payTypeName is created; a null selection leaves the name empty.
		updateDefaultPayMode(activity.getSelectedItem());
	}

	/**
	 * 显示选中的支付方式
	 */
	public void updateDefaultPayMode(ItemInfo itemInfo) {
		// Null clears any name shown before instead of keeping it.
		payTypeName.setText(itemInfo == null ? "" : itemInfo.getName());
	}

	private int dp(int value) {
		// applyDimension returns a float that the cast truncates, so 16 dp at density 1.5 gives 24
		// px and 8 dp at 1.75 gives 14 px.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
	}
}
