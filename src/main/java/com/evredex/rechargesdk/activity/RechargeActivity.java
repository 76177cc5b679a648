/*
 * Runs the recharge flow. onCreate shows a loading dialog and loads the pay ways on a worker
 * thread, and PayHandler turns the result into a bottom popup holding a PayView, which swaps with
 * PayTypeView through slide animations. showLoading starts PayClickThread to create an order, and
 * startPay hands the order body to the channel for the selected key. Results come back through
 * PaymentResultHandler, either from the channel or as EventBus events, and finishPay closes
 * everything.
 */
package com.evredex.rechargesdk.activity;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.evredex.rechargesdk.entity.BussItemInfo;
import com.evredex.rechargesdk.entity.ItemInfo;
import com.evredex.rechargesdk.entity.LogRequest;
import com.evredex.rechargesdk.entity.PaywayResult;
import com.evredex.rechargesdk.gateway.LogGatewayClient;
import com.evredex.rechargesdk.interfaces.SWCallbackListener;
import com.evredex.rechargesdk.payment2.PayCallback;
import com.evredex.rechargesdk.payment2.PaymentChannel;
import com.evredex.rechargesdk.payment.AlipayRecharge;
import com.evredex.rechargesdk.payment.QQPayRecharge;
import com.evredex.rechargesdk.payment.ZalteDexRecharge;
import com.evredex.rechargesdk.payment.WeChatPayRecharge;
import com.evredex.rechargesdk.utils.CommonUtils;
import com.evredex.rechargesdk.utils.Constants;
import com.evredex.rechargesdk.utils.ResourceUtils;
import com.evredex.rechargesdk.utils.TimeUtils;
import com.evredex.rechargesdk.utils.DeviceUtils;
import com.evredex.rechargesdk.widget.PayTypeView;
import com.evredex.rechargesdk.widget.PayView;
import com.tencent.mm.sdk.modelpay.PayResp;
import com.tencent.mobileqq.openpay.data.pay.PayResponse;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * 充值页面
 */
public class RechargeActivity extends FragmentActivity {

	LinearLayout container;
	PopupWindow popupWindow;
	PayTypeView payTypeView;
	PayView payView;
	/**
	 * The current pay way, read by PayClickThread, LogSelectedItemThread and startPay; it is
	 * changed through setSelectedItem.
	 */
	ItemInfo selectedItem;
	/**
	 * dismissLoading sets this to null, so showLoading builds a new dialog on the next pay click.
	 */
	Dialog loadingDialog;

	/**
	 * 接入方传入的SDK回调
	 */
	public static SWCallbackListener callbackListener;
	/**
	 * A single PaymentResultHandler used by startPay's channels, the EventBus handlers and
	 * PayHandler's message 4.
	 */
	PayCallback paymentListener = new PaymentResultHandler(this);

	/**
	 * Created while the activity is constructed on the main thread, so handleMessage runs on the
	 * main looper.
	 */
	Handler handler = new PayHandler(this);

	Animation.AnimationListener animationListener = new AnimationEndListener(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getResId("sw_transplate_page", "layout"));
		// Registering routes the PayResp, PayResponse and Boolean events to the onEventMainThread
		// methods; onDestroy unregisters.
		EventBus.getDefault().register(this);
		loadingDialog = createLoadingDialog(this, "加载中...");
		loadingDialog.show();
		// The result reaches PayHandler as message 1, which closes the loading dialog.
		new LoadPayWayThread(this).start();
		new InitThread(this).start();
	}

	@Override
	protected void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	/**
	 * 微信支付,响应回调
	 * 
	 * @param response
	 */
	public void onEventMainThread(PayResp response) {
		if (response != null) {
			// errCode 0, -2 and -1 map to success, cancel and failure. Any other code is ignored
			// and leaves the page as it is.
			if (response.errCode == 0) {// 支付成功
				paymentListener.onPaySuccess();
			} else if (response.errCode == -2) {// 支付取消
				paymentListener.onPayCancel();
			} else if (response.errCode == -1) {// 支付失败
				paymentListener.onPayFailed();
			}
		}
	}

	/**
	 * qq支付交易结果回调监听
	 * 
	 * @param response
	 */
	public void onEventMainThread(PayResponse response) {
		if (response != null) {
			if (response.isSuccess()) {
				paymentListener.onPaySuccess();
			} else if (response.retCode == -1) {
				paymentListener.onPayCancel();
			} else {
				paymentListener.onPayFailed();
			}
		}
	}

	/**
	 * 收到 false 时关闭加载弹窗
	 */
	public void onEventMainThread(Boolean flag) {
		// Only false closes the loading dialog; true is ignored.
		if (!flag) {
			dismissLoading();
		}
	}

	/**
	 * 获取资源ID
	 *
	 * @param name
	 * @param type
	 * @return
	 */
	public final int getResId(String name, String type) {
		// Looks up a resource by name and type through ResourceUtils, e.g.
		// ("sw_paytype_total_height", "dimen").
		return ResourceUtils.getResourceId(this, name, type);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back returns from the pay-type list to the detail view. Anywhere else it closes the
		// page. The back key is always consumed; other keys get the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && payTypeView != null && payTypeView.isShown()) {
			// Runs the back button's own click handling, as a tap on it would.
			payTypeView.backBtn.performClick();
		} else if (keyCode == KeyEvent.KEYCODE_BACK) {
			finishPay();
		} else {
			return super.onKeyDown(keyCode, event);
		}
		return true;
	}

	/**
	 * 关闭弹窗并结束页面
	 */
	public final void finishPay() {
		// Closes the loading dialog, dismisses the popup if it is showing, wakes any waiter on the
		// log gateway, then finishes with no exit animation (0, 0).
		dismissLoading();
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
		LogGatewayClient.getInstance(this).notifyWaiter();
		finish();
		overridePendingTransition(0, 0);
	}

	/**
	 * 加载支付方式列表，结果交给 handler 处理
	 */
	public final void loadPayWay() {
		// Runs on LoadPayWayThread. A null result is replaced by code "-100", which PayHandler
		// treats as a network failure.
		PaywayResult payWay = LogGatewayClient.getInstance(this).queryPayWays();
		if (payWay == null) {
			payWay = new PaywayResult();
			payWay.setCode("-100");
			payWay.setMsg("网络问题");
		}
		Message msg = Message.obtain();
		msg.what = 1;
		msg.obj = payWay;
		handler.sendMessage(msg);
	}

	/**
	 * 显示支付方式列表
	 */
	public final void showPayTypeView() {
		// The list view is built once from the selection at its first display, then reused.
		if (payTypeView == null) {
			payTypeView = new PayTypeView(this, selectedItem);
		}
		// The list slides in from the right while the detail slides out to the left. The shared
		// listener blocks clicks until 20 ms after each animation ends.
		Animation listSlideIn = AnimationUtils.loadAnimation(this, getResId("slide_in_right", "anim"));
		listSlideIn.setAnimationListener(animationListener);
		payTypeView.setAnimation(listSlideIn);
		Animation detailSlideOut = AnimationUtils.loadAnimation(this, getResId("slide_out_left", "anim"));
		detailSlideOut.setAnimationListener(animationListener);
		payView.setAnimation(detailSlideOut);
		container.removeAllViews();
		container.addView(payTypeView);
	}

	/**
	 * 显示支付详情列表
	 * 
	 * @param itemInfo
	 */
	public final void showPayView(ItemInfo itemInfo) {
		if (payView == null) {
			payView = new PayView(this);
		}
		// A null itemInfo keeps the current selection and only swaps the views back. A non-null
		// one updates the selection and the detail view's default mode, then logs the choice.
		if (itemInfo != null) {
			setSelectedItem(itemInfo);
			payView.updateDefaultPayMode(itemInfo);
			new LogSelectedItemThread(this).start();
		}
		Animation listSlideOut = AnimationUtils.loadAnimation(this, getResId("slide_out_right", "anim"));
		listSlideOut.setAnimationListener(animationListener);
		Animation detailSlideIn = AnimationUtils.loadAnimation(this, getResId("slide_in_left", "anim"));
		detailSlideIn.setAnimationListener(animationListener);
		// payTypeView is used without a null check, so showPayTypeView must have run first.
		payTypeView.setAnimation(listSlideOut);
		payView.setAnimation(detailSlideIn);
		container.removeAllViews();
		container.addView(payView);
	}

	/**
	 * 设置当前选中的支付方式
	 * 
	 * @param itemInfo
	 */
	public final void setSelectedItem(ItemInfo itemInfo) {
		// Null means pick a default: the first pay way that has any business item with a non-empty
		// default pay mode.
		if (itemInfo == null) {
			List<ItemInfo> itemList = LogGatewayClient.getInstance(this).getPayWays();
			for (ItemInfo item : itemList) {
				List<BussItemInfo> buslist = item.getBussItemList();
				for (BussItemInfo bussItemInfo : buslist) {
					if (!TextUtils.isEmpty(bussItemInfo.getDefaultPayMode())) {
						this.selectedItem = item;
						return;
					}
				}
			}

		} else {
			this.selectedItem = itemInfo;
		}
		// Reached when no pay way has a default. A selection made earlier is kept, and only when
		// nothing was selected does it fall back to the first pay way.
		if (this.selectedItem == null) {
			CommonUtils.log(Log.ERROR, "服务器没有返回默认的支付方式,选取第一项作为默认方式");
			// get(0) expects the pay-way list to be non-empty.
			this.selectedItem = LogGatewayClient.getInstance(this).getPayWays().get(0);
		}
	}

	/**
	 * 获取当前选中的支付方式
	 * 
	 * @return
	 */
	public final ItemInfo getSelectedItem() {
		return selectedItem;
	}

	/**
	 * 开始支付厂商支付接口
	 * 
	 * @param payMessage
	 */
	public final void startPay(String payMessage) {
		String payKey = selectedItem.getKey();
		/**
		 * 支付通道
		 */
		PaymentChannel paymentChannel = null;
		// Only keys "10010", "10008", "10011" and "10013" pick a channel; any other key shows an
		// error toast.
		if (payKey.equals("10010")) {
			paymentChannel = new AlipayRecharge();// 支付宝支付
		} else if (payKey.equals("10008")) {
			paymentChannel = new ZalteDexRecharge();
		} else if (payKey.equals("10011")) {
			paymentChannel = new WeChatPayRecharge();//微信支付
		} else if (payKey.equals("10013")) {
			paymentChannel = new QQPayRecharge();//QQ钱包支付
		}
		if (paymentChannel != null) {
			// The channel reports its result through paymentListener.
			paymentChannel.startPayment(this, payMessage, paymentListener);
		} else {
			Toast.makeText(this, "选择的支付方式有误", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * 创建Loading弹窗
	 * 
	 * @param context
	 * @param msg
	 * @return
	 */
	private Dialog createLoadingDialog(Context context, String msg) {

		LayoutInflater inflater = LayoutInflater.from(context);
		View v = inflater.inflate(getResId("sw_progressdialog", "layout"), null);// 得到加载view
		LinearLayout layout = (LinearLayout) v.findViewById(getResId("sw_loadinglayout", "id"));
		ImageView loadingImage = (ImageView) v.findViewById(getResId("sw_loadingImageView", "id"));
		TextView tipTextView = (TextView) v.findViewById(getResId("sw_id_tv_loadingmsg", "id"));

		// 加载动画
		Animation loadingAnimation = AnimationUtils.loadAnimation(context,
				getResId("sw_loading_animation", "anim"));

		// 使用ImageView显示动画
		loadingImage.startAnimation(loadingAnimation);
		tipTextView.setText(msg);// 设置加载信息

		// Returned unshown; the caller must call show().
		Dialog loadingDialog = new Dialog(context, getResId("loading_dialog", "style"));// 创建自定义样式dialog

		loadingDialog.setCancelable(false);// 不可以用“返回键”取消
		loadingDialog.setContentView(layout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));// 设置布局
		return loadingDialog;

	}

	/**
	 * 上传支付日志，flow 为空时记录事件内容，否则记录流水号
	 * 
	 * @param eventType
	 * @param flow
	 */
	public final void logPayEvent(String eventType, String flow) {
		LogRequest logRequest = new LogRequest();
		logRequest.setSdkVersion("SWPaySDK/3.1.1");
		// A null or empty flow makes an event log (type "3") carrying eventType. Otherwise it
		// makes a flow log (type "2") carrying only the pay number, e.g. the disburse number
		// PayClickThread passes.
		if (TextUtils.isEmpty(flow)) {
			logRequest.setLogType("3");
			logRequest.setContent(eventType);
		} else {
			logRequest.setLogType("2");
			logRequest.setPayNo(flow);
		}
		logRequest.setTime(TimeUtils.getCurrentTime());
		logRequest.setDesc(DeviceUtils.getDeviceDesc(this));
		logRequest.setUserName(Constants.userName);
		LogGatewayClient.getInstance(this).uploadLog(logRequest);

	}

	/**
	 * 关闭加载弹窗
	 */
	final void dismissLoading() {
		// Exceptions from isShowing or dismiss are caught and printed, so they do not reach the
		// caller.
		try {
			if (loadingDialog != null && loadingDialog.isShowing()) {
				loadingDialog.dismiss();
				loadingDialog = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * loading
	 */
	public final void showLoading() {
		if (loadingDialog == null) {
			loadingDialog = createLoadingDialog(RechargeActivity.this, "加载中...");
		}
		if (!loadingDialog.isShowing()) {
			loadingDialog.show();
		}
		// Besides showing the dialog, this starts PayClickThread, which logs the click and creates
		// the order.
		new PayClickThread(this).start();

	}
}
