/*
 * Shows the user's orders in a paged pull-to-refresh list with status filters, and lets the user
 * file a refund request for one order. onCreate reads the stored key, builds the list and adapter,
 * and onStart loads page 1 of all orders. Pull-down, pull-up, the filter popup, the reload button,
 * the adapter's image callback and a CancelOrderEvent each set the shared page, status and noMore
 * fields and then call loadOrders. onShowPopupClick opens the refund popup for one row; its submit
 * posts the chosen reason and optional text, and on success posts a CancelOrderEvent that reloads
 * the list.
 */
package com.evnerix.togetherlol.activity.my;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.evnerix.togetherlol.R;
import com.evnerix.togetherlol.activity.BaseActivity;
import com.evnerix.togetherlol.adapter.OrderCenterAdapter2;
import com.evnerix.togetherlol.bean.OrderMessageBean;
import com.evnerix.togetherlol.config.AppConstants;
import com.evnerix.togetherlol.control.ActivityTransition;
import com.evnerix.togetherlol.event.CancelOrderEvent;
import com.evnerix.togetherlol.interf.OnImageViewClickListener;
import com.evnerix.togetherlol.interf.OnshowPopupClickListener;
import com.evnerix.togetherlol.util.HttpClient;
import com.evnerix.togetherlol.util.NetworkUtil;
import com.evnerix.togetherlol.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class OrderCenterActivity extends BaseActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener,OnImageViewClickListener,OnshowPopupClickListener{
	private View noContentView;
	private View noNetView;
	private TextView blankTop;
	private TextView blankBottom;
	private TextView reloadView;

	private RadioGroup causeGroup;
	private EditText causeEdit;
	private TextView submitView;

	private ImageView backImage;
	private TextView rightImage;
	/**
	 * Backing list handed to the adapter; loadOrders changes it in place and then calls
	 * notifyDataSetChanged, so it is never reassigned.
	 */
	private List<OrderMessageBean.InfoBean.ListBean> orderList = new ArrayList<>();
	private ListView listView;

	private PopupWindow orderPopup;//订单中心的弹出框
	private PopupWindow paybackPopup;//退款申请的弹出框
	/**
	 * Row index stored by onShowPopupClick and read only when submit is pressed, to pick that
	 * order's indentid and tag.
	 */
	private int paybackPosition;//退款申请对应的订单位置
	private OrderCenterAdapter2 adapter;
	private TextView yetFinishView;//已完成的
	private TextView notFinishView;//未完成的
	private TextView allOrderView;//所有的订单
	private TextView cancelOrderView;//取消

	private PullToRefreshListView refreshList;
	/**
	 * Set once a page comes back with fewer than 20 items; while true, pull-up shows a toast
	 * instead of asking for another page.
	 */
	private boolean noMore;
	private int page;//页码
	/**
	 * Filter sent as the status query value: -1 for all, 0 and 2 from the popup choices; kept so
	 * later pages use the same filter.
	 */
	private int status;
	private SharedPreferences prefs;
	private String key;
	private String userName;
	private String userToken;
	private double balance;
	private String logTag = "ordercenter";
	/**
	 * Body of the refund post; onShowPopupClick clears it, so an earlier optional description
	 * can't ride along when the new one is empty.
	 */
	private Map<String, Object> params = new HashMap<>();
	/**
	 * Refund reason text; starts as the first radio option's text, is changed by onCheckedChanged
	 * and is reset after a successful submit.
	 */
	private String reason = "\u8fd8\u672a\u5c65\u7ea6";
	private String descriptions = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_center);
		EventBus.getDefault().register(this);
		prefs = getSharedPreferences("tt", Context.MODE_PRIVATE);
		userName = prefs.getString("USER_NAME", "");
		userToken = prefs.getString(AppConstants.KEY_HX_HEAD, "");
		// Falls back to 0.0 when the caller passed no balance extra; the value goes only to the
		// adapter.
		balance = getIntent().getDoubleExtra("balance", 0.0);
		initViews();
		initAdapter();
		initListeners();
		// Only hides the list when offline; a later successful load in loadOrders is what shows it
		// again.
		checkNetwork();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Runs each time the screen becomes visible, so coming back from another screen reloads
		// page 1 of all orders and drops the chosen filter.
		status = -1;
		page = 1;
		noMore = false;
		loadOrders(status);//加载订单
	}

	/**
	 * Rejects any inserted text containing a character from the pattern's ranges: returning an
	 * empty string drops the whole insertion, while null keeps the input as typed.
	 */
	InputFilter emojiFilter = new InputFilter() {
		Pattern pattern = Pattern.compile(
				"[\ud83c\udc00-\ud83c\udfff]|[\ud83d\udc00-\ud83d\udfff]|[\u2600-\u27ff]",
				Pattern.UNICODE_CASE | Pattern.CASE_INSENSITIVE);

		@Override
		public CharSequence filter(CharSequence source, int start, int end,
								   Spanned dest, int dstart, int dend) {
			Matcher emojiMatcher = pattern.matcher(source);
			if (emojiMatcher.find()) {
				Toast.makeText(OrderCenterActivity.this,"\u6682\u4e0d\u652f\u6301\u8f93\u5165\u8868\u60c5",Toast.LENGTH_SHORT).show();
				return "";
			}
			return null;
		}
	};

	private void initViews() {
		key = prefs.getString("key", "");
		backImage = (ImageView) findViewById(R.id.order_center_back_image);
		rightImage = (TextView) findViewById(R.id.ordercenter_right_image);
		//listView
		refreshList = (PullToRefreshListView) findViewById(R.id.order_center_lv);
		listView = refreshList.getRefreshableView();
		// BOTH turns on pull-down (reload from page 1) and pull-up (next page) in the listener set
		// in initListeners.
		refreshList.setMode(PullToRefreshBase.Mode.BOTH);
		noContentView = findViewById(R.id.no_content_view);
		noNetView = findViewById(R.id.no_net_view);
		blankTop = (TextView) findViewById(R.id.blank_top);
		blankBottom = (TextView) findViewById(R.id.blank_bottom);
		blankBottom.setVisibility(View.VISIBLE);
		reloadView = (TextView) findViewById(R.id.tv_reload);
	}

	private void checkNetwork() {
		if (!NetworkUtil.isNetworkAvailable()) {
			noNetView.setVisibility(View.VISIBLE);
			noContentView.setVisibility(View.GONE);//内容页不显示
			refreshList.setVisibility(View.GONE);
		}
	}

	private void initAdapter() {
		adapter = new OrderCenterAdapter2(orderList, this,this,this, balance);
		listView.setAdapter(adapter);
	}

	private void initListeners() {
		reloadView.setOnClickListener(this);
		backImage.setOnClickListener(this);
		rightImage.setOnClickListener(this);
		refreshList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				page = 1;
				noMore = false;
				loadOrders(status);//加载订单
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// The refresh footer is still closed after 500 ms so its spinner doesn't keep
				// running when no request is sent.
				if (noMore) {
					ToastUtil.show(OrderCenterActivity.this, getString(R.string.page_no_data));
					refreshList.postDelayed(new Runnable() {
						public void run() {
							refreshList.onRefreshComplete();
						}
					}, 500);
				} else {
					// Advanced before the request; if that page fails, loadOrders steps it back.
					page++;
					loadOrders(status);//加载订单
				}
			}
		});
	}

	/**
	 *加载订单
	 */
	private void loadOrders(int status) {
		// Captured so the failure path can tell whether page was changed by another pull or filter
		// while this request was running.
		final int requestedPage = page;
		String url = "https://api.service.example/dataapi/cg/user/order/list?key=" + key + "&status=" + status + "&type=1&page=" + page;
		// The key is masked before the URL is logged.
		Log.i(logTag, "getRefreshData: url: " + url.replace("key=" + key, "key=***"));
		HttpClient.getInstance().request(this, url, OrderMessageBean.class, new HttpClient.ResponseCallback() {
			@Override
			public void getBean(Object data) {
				handleBean((OrderMessageBean) data);
			}

			public void handleBean(final OrderMessageBean bean) {
				// On failure, a page above 1 is rolled back only if page still equals the one
				// requested: a pull-up moves page from 2 to 3, the request fails, page returns to
				// 2 and the next pull-up asks for 3 again; if a pull-down set page to 1 meanwhile,
				// nothing changes.
				if (bean != null && bean.getRet() == 0) {
					// The only place the filter popup closes after the completed choice, since
					// that click case does not dismiss it.
					dismissPopup(orderPopup);
					// Page 1 replaces the list; later pages append to it.
					if (page == 1) {
						orderList.clear();
					}
					orderList.addAll(bean.info.getList());
					// An empty result shows the no-content view instead of the list; any non-empty
					// result shows the list and hides both blank views.
					if (orderList.size()<1){
						noNetView.setVisibility(View.GONE);
						noContentView.setVisibility(View.VISIBLE);
						refreshList.setVisibility(View.GONE);
					}else{
						noNetView.setVisibility(View.GONE);
						noContentView.setVisibility(View.GONE);
						refreshList.setVisibility(View.VISIBLE);
					}
					// Page size is treated as 20: a page of 20 leaves noMore false, a page of 13
					// sets it true.
					if (bean.info.getList().size() < 20) {
						noMore = true;
					}
					adapter.notifyDataSetChanged();
					refreshList.postDelayed(new Runnable() {
						public void run() {
							refreshList.onRefreshComplete();
						}
					}, 500);
				} else if (requestedPage > 1 && page == requestedPage) {
					// The page did not load, so the next pull-up asks for it again.
					page--;
				}
			}
		});

		// Closes a refresh that is still spinning after 5 s, which covers a failed request where
		// the success branch never runs.
		refreshList.postDelayed(new Runnable() {
			public void run() {
				if (refreshList.isRefreshing()) {
					refreshList.onRefreshComplete();
				}
			}
		}, 5000);
	}

	/**
	 * 取消订单后刷新订单列表--重新获取全部订单数据
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEvent(CancelOrderEvent cancelOrderEvent) {
		// Only events carrying true reload, and they reset the filter to all orders.
		if (cancelOrderEvent.getCancel()) {
			status = -1;
			page = 1;
			noMore = false;
			loadOrders(status);//加载订单
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.order_center_back_image://返回
				finish();
				ActivityTransition.playExitAnimation(this);//退出效果
				break;
			case R.id.ordercenter_right_image://弹出选择框
				// Built once on first use and reused after that.
				if (orderPopup == null) {
					orderPopup = createOrderPopup();
				}
				if (orderPopup != null && !orderPopup.isShowing()) {
					orderPopup.showAtLocation((View) findViewById(R.id.ll_orderceter), Gravity.BOTTOM, 0, 0);
					// Dims the window to alpha 0.3 while the popup is up; the dismiss listener
					// puts alpha back to 1.0.
					WindowManager.LayoutParams params = getWindow().getAttributes();
					params.alpha =0.3f;
					getWindow().setAttributes(params);
					orderPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {

						@Override
						public void onDismiss() {
							WindowManager.LayoutParams params= getWindow().getAttributes();
							params.dimAmount = 1.0f;
							getWindow().setAttributes(params);
							params.alpha = 1.0f;
							getWindow().setAttributes(params);

						}
					});
				}

				break;
			case R.id.tv_reload://重新加载订单

				// Reload keeps the current status filter and starts again from page 1.
				page = 1;
				noMore = false;
				loadOrders(status);//加载订单
				break;
			case R.id.tv_yetfinish://已完成
				// Unlike the other choices this case does not close the popup; a successful load
				// does.
				status = 2;
				page = 1;
				noMore = false;
				loadOrders(status);//加载订单
				break;
			case R.id.tv_notfinish://未结束

				status = 0;
				page = 1;
				noMore = false;
				loadOrders(status);//加载订单
				dismissPopup(orderPopup);
				break;
			case R.id.tv_all_order://所有订单

				status = -1;
				page = 1;
				noMore = false;
				loadOrders(status);//加载订单
				dismissPopup(orderPopup);
				break;
			// Only closes the popup; filter and list stay as they are.
			case R.id.tv_cancle_order://取消
				dismissPopup(orderPopup);
				break;

			default:
				break;
		}
	}

	/**
	 * 创建订单中心--弹出框
	 */
	private PopupWindow createOrderPopup() {
		View view = LayoutInflater.from(this).inflate(R.layout.pop_ordercenter, null);
		PopupWindow popup = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
		// Together with outside-touchable, the background lets a touch outside the popup dismiss
		// it on older Android versions.
		popup.setBackgroundDrawable(new BitmapDrawable());
		popup.setOutsideTouchable(true);
		popup.setFocusable(true);
		// Views must be bound first because initPopupListeners sets listeners on those fields.
		bindPopupViews(view);
		initPopupListeners();
		return popup;
	}

	/**
	 * 绑定订单中心弹出框view
	 */
	private void bindPopupViews(View popview) {
		yetFinishView = (TextView) popview.findViewById(R.id.tv_yetfinish);
		notFinishView = (TextView) popview.findViewById(R.id.tv_notfinish);
		allOrderView = (TextView) popview.findViewById(R.id.tv_all_order);
		cancelOrderView = (TextView) popview.findViewById(R.id.tv_cancle_order);
	}

	/**
	 * 订单中心弹出框view 添加监听
	 */
	private void initPopupListeners() {
		// All four popup choices are handled by this activity's onClick switch.
		yetFinishView.setOnClickListener(this);
		notFinishView.setOnClickListener(this);
		allOrderView.setOnClickListener(this);
		cancelOrderView.setOnClickListener(this);
	}

	/**
	 *关闭popupwindow
	 */
	public void dismissPopup(PopupWindow popup) {
		// Does nothing for a null popup or one that is not showing.
		if (popup != null && popup.isShowing()) {
			popup.dismiss();
		}
	}

	@Override
	public void onShowPopupClick(final int position) {
		params.clear();
		paybackPosition = position;
		// Rebuilt here after a successful submit has set it to null, so each new refund starts
		// with fresh views.
		if (paybackPopup == null){
			paybackPopup = createPaybackPopup();
		}
		if (paybackPopup != null && !paybackPopup.isShowing()) {
			// Shown centred with the window dimmed to alpha 0.5; the dismiss listener restores
			// 1.0.
			paybackPopup.showAtLocation((View) findViewById(R.id.ll_orderceter),Gravity.CENTER, 0, 0);
			WindowManager.LayoutParams params = getWindow().getAttributes();
			params.alpha =0.5f;
			getWindow().setAttributes(params);
			paybackPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {

				@Override
				public void onDismiss() {
					WindowManager.LayoutParams params= getWindow().getAttributes();
					params.dimAmount = 1.0f;
					getWindow().setAttributes(params);
					params.alpha=1.0f;
					getWindow().setAttributes(params);

				}
			});
		}
	}

	/**
	 * 退款申请弹出框
	 */
	private PopupWindow createPaybackPopup() {
		View view = LayoutInflater.from(this).inflate(R.layout.pop_apply_payback, null);
		causeGroup = (RadioGroup) view.findViewById(R.id.rg_apply_payback_cause);
		causeEdit = (EditText) view.findViewById(R.id.et_apply_payback_cause);
		causeEdit.setFilters(new InputFilter[]{emojiFilter});
		// Caps the extra reason text at 120 characters next to the character filter.
		causeEdit.setFilters(new InputFilter[]{emojiFilter, new InputFilter.LengthFilter(120)});
		submitView = (TextView) view.findViewById(R.id.tv_apply_payback_submit);
		PopupWindow popup = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
		popup.setBackgroundDrawable(new BitmapDrawable());
		popup.setOutsideTouchable(true);
		popup.setFocusable(true);
		// Radio choices go to onCheckedChanged, which updates reason.
		causeGroup.setOnCheckedChangeListener(this);
		submitView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Text is read only at submit time, so edits up to the press are included.
				descriptions = causeEdit.getText().toString();
				int indentid = orderList.get(paybackPosition).getIndentid();
				int tag = orderList.get(paybackPosition).getTag();
				params.put("key", key);
				params.put("indentid",indentid);//订单id
				params.put("tag",tag);
				params.put("reason",reason);//退款理由
				// The detailed text is optional and left out of the body when empty.
				if (!TextUtils.isEmpty(descriptions)){
					params.put("descriptions",descriptions);//退款详细理由，可以为空
				}
				// A copy with the key masked is logged; the real params map is what gets posted.
				Map<String, Object> logParams = new HashMap<>(params);
				logParams.put("key", "***");
				Log.i(logTag,"map:="+String.valueOf(logParams));
				// The callback changes views only through runOnUiThread.
				HttpClient.getInstance().post("https://api.service.example/dataapi/user/indent/applyRefund",params,new HttpClient.StringCallback() {
					@Override
					public void onResponse(String res) {
						Gson gson = new Gson();
						final OrderMessageBean bean = gson.fromJson(res,OrderMessageBean.class);
						if(bean.getRet() == 0){
							// Triggers onEvent on the main thread, which reloads page 1 of all
							// orders.
							EventBus.getDefault().post(new CancelOrderEvent(true));
							OrderCenterActivity.this.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									if (paybackPopup != null && paybackPopup.isShowing()) {
										paybackPopup.dismiss();
										// Dropping the popup makes the next onShowPopupClick build
										// a new one, and reason is reset to match the first
										// option.
										paybackPopup = null;
										reason = "\u8fd8\u672a\u5c65\u7ea6";
									}
								}
							});
						} else{
							OrderCenterActivity.this.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									ToastUtil.show(OrderCenterActivity.this,bean.getMsg());
								}
							});
						}
					}
				});
			}
		});
		return popup;
	}

	/**
	 * 选择退款理由
	 */
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {

		// Any other id leaves reason unchanged.
		switch (checkedId){
			case R.id.rb_payback_cause1://还未履约
                reason = "\u8fd8\u672a\u5c65\u7ea6";
				break;
			case R.id.rb_payback_cause2://迟到早退
                reason = "\u8fdf\u5230\u65e9\u9000";
				break;
			case R.id.rb_payback_cause3://沟通问题
                reason = "\u6c9f\u901a\u95ee\u9898";
				break;
		}

	}

	/**
	 * 重新获取全部订单数据
	 */
	@Override
	public void onImageViewClick() {
		// Called back by the adapter; reloads page 1 of all orders and resets the filter.
		status = -1;
		page = 1;
		noMore = false;
		loadOrders(status);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the register in onCreate so events stop reaching a destroyed activity.
		EventBus.getDefault().unregister(this);
	}
}
