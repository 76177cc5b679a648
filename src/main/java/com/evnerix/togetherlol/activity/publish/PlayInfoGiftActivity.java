/*
 * Shows a paged list of gift records for the user id passed as the "giftUserId" extra (default
 * -1). The records are fetched over HTTP into a list that is shared with the adapter.
 * loadFirstPage fills page 1 on create. Pulling down reloads page 1, and pulling up requests the
 * next page unless the end was already reached. A page shorter than 20 records marks the end, and
 * a failed page is stepped back. Delayed posts call onRefreshComplete so the pull indicator stops
 * even when no reply arrives.
 */
package com.evnerix.togetherlol.activity.publish;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.evnerix.togetherlol.R;
import com.evnerix.togetherlol.activity.BaseActivity;
import com.evnerix.togetherlol.adapter.GiftRecordAdapter3;
import com.evnerix.togetherlol.bean.PlayInfoGiftBean;
import com.evnerix.togetherlol.control.ActivityTransition;
import com.evnerix.togetherlol.util.HttpClient;
import com.evnerix.togetherlol.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 被打赏礼物详细记录界面
 */
public class PlayInfoGiftActivity extends BaseActivity implements View.OnClickListener{
	private SharedPreferences prefs;
	private String key;
	private ListView listView;
	private ImageView backButton;
	private GiftRecordAdapter3 giftAdapter;
	/**
	 * The adapter holds this instance, so pages are added by clear/addAll rather than by replacing
	 * the list.
	 */
	private List<PlayInfoGiftBean.InfoBean> gifts = new ArrayList<>();
	private PullToRefreshListView refreshListView;
	/**
	 * Set once a page returns fewer than 20 records; only a pull-down resets it.
	 */
	private boolean noMoreData;
	/**
	 * Pages are counted from 1.
	 */
	private int page;
	private int giftUserId;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_play_info_gift);
		prefs = this.getSharedPreferences("tt",Context.MODE_PRIVATE);
		key = prefs.getString("key","");
		giftUserId = getIntent().getIntExtra("giftUserId",-1);
		initViews();
		initAdapter();
		loadFirstPage();
		setListeners();
	}
	private void setListeners() {
		backButton.setOnClickListener(this);
		refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {  //下拉刷新
				page = 1;
				noMoreData = false;
				loadPage();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {    //上拉加载
				// At the end of the data the pull-up indicator still has to be dismissed, so
				// onRefreshComplete is posted after 500 ms.
				if (noMoreData) {
					ToastUtil.show(PlayInfoGiftActivity.this, getString(R.string.page_no_data));
					refreshListView.postDelayed(new Runnable() {
						@Override
						public void run() {
							refreshListView.onRefreshComplete();
						}
					}, 500);
				} else {
					// The page advances before the request and is stepped back if the reply
					// reports an error.
					page++;
					loadPage();
				}
			}
		});
	}
	private void loadFirstPage() {
		page = 1;
		noMoreData = false;
		String url = "https://api.sample-host.example/dataapi/nokey/gift/personal?key="+key+"&onkey="+giftUserId+"&page="+page;
		HttpClient.getInstance().request(this, url,PlayInfoGiftBean.class,new HttpClient.ResponseCallback() {
			@Override
			public void getBean(Object o) {
				onBean((PlayInfoGiftBean) o);
			}

			public void onBean(PlayInfoGiftBean bean) {
				if(bean.getRet()==0){
					gifts.clear();
					gifts.addAll(bean.getInfo());
					// For example, a page of 12 records sets noMoreData, so the next pull-up only
					// shows a toast and sends no request.
					if (bean.getInfo().size() < 20) {
						noMoreData = true;
					}
					giftAdapter.notifyDataSetChanged();
				} else {
					ToastUtil.show(PlayInfoGiftActivity.this,bean.getMsg());
				}
			}
		});
		// Fallback that ends the refresh indicator after 5 seconds, whether or not a reply came.
		refreshListView.postDelayed(new Runnable() {
			@Override
			public void run() {
				refreshListView.onRefreshComplete();
			}
		},5000);
	}

	private void loadPage() {
		String url = "https://api.sample-host.example/dataapi/nokey/gift/personal?key="+key+"&onkey="+giftUserId+"&page="+page;
		HttpClient.getInstance().request(this, url,PlayInfoGiftBean.class,new HttpClient.ResponseCallback() {
			@Override
			public void getBean(Object o) {
				onBean((PlayInfoGiftBean) o);
			}

			public void onBean(PlayInfoGiftBean bean) {
				if(bean.getRet()==0){
					// Page 1 replaces the list contents; later pages append.
					if(page==1){
						gifts.clear();
					}
					gifts.addAll(bean.getInfo());
					if (bean.getInfo().size() < 20) {
						noMoreData = true;
					}
					giftAdapter.notifyDataSetChanged();
				} else {
					// For example, if page 3 fails the page goes back to 2, so the next pull-up
					// asks for page 3 again.
					if (page > 1) {
						page--;
					}
					ToastUtil.show(PlayInfoGiftActivity.this,bean.getMsg());
				}
				refreshListView.postDelayed(new Runnable() {
					@Override
					public void run() {
						refreshListView.onRefreshComplete();
					}
				},500);
			}
		});
		refreshListView.postDelayed(new Runnable() {
			@Override
			public void run() {
				// The check skips the call if the reply already ended the refresh.
				if(refreshListView.isRefreshing()){
					refreshListView.onRefreshComplete();
				}
			}
		},5000);
	}

	private void initAdapter() {
		giftAdapter = new GiftRecordAdapter3(gifts,this);
		listView.setAdapter(giftAdapter);
	}

	private void initViews() {
		refreshListView = (PullToRefreshListView) findViewById(R.id.giftrecordlistView);
		// BOTH enables pull-down refresh and pull-up loading on the same list.
		refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		listView = refreshListView.getRefreshableView();
		backButton = (ImageView) findViewById(R.id.giftrecord_back_img);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.giftrecord_back_img :
				finish();
				ActivityTransition.playExitAnimation(this);
				break;
			default :
				break;
		}
	}
}
