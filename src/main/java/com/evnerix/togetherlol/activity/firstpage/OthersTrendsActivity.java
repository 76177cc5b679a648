/*
 * Shows a paged, pull-to-refresh list of one user's posts, titled as the signed-in user's own
 * posts or with the nickname passed in the intent. onCreate reads the stored key, the signed-in id
 * and the viewed user's id, builds the views and adapter, then loads page 1 through RequestData.
 * Later pulls go through loadPage, which shares pageNum and isFinish with the refresh listener.
 * Taps on list items arrive in adapterOnclick, which records the tapped row so that an EventBus
 * Integer event of 5 can raise that row's comment and gift counts. Video playback is paused and
 * resumed along with the activity.
 */
package com.evnerix.togetherlol.activity.firstpage;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.evnerix.togetherlol.R;
import com.evnerix.togetherlol.activity.BaseActivity;
import com.evnerix.togetherlol.activity.find.DynamicDetailsActivity;
import com.evnerix.togetherlol.activity.find.GiftPopActivity;
import com.evnerix.togetherlol.adapter.TidingsAdapter;
import com.evnerix.togetherlol.bean.DiscoverBean;
import com.evnerix.togetherlol.control.ActivityTransition;
import com.evnerix.togetherlol.gsyVideoPlayer.GSYVideoManager;
import com.evnerix.togetherlol.util.ToastUtil;
import com.evnerix.togetherlol.util.HttpClient;
import com.evnerix.togetherlol.interf.AdapterClickListener;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/*
 * 他人动态页面
 */
public class OthersTrendsActivity extends BaseActivity implements AdapterClickListener {

    //查看的用户id
    private int userId;

    //登录的用户id
    private int LanderId;

    private ImageView ivBack;
    private TextView tvTitle;

    private PullToRefreshListView ptrTidings;
    private ListView lvTidings;

    /**
     * Read from shared preferences under "key" (empty string if absent) and sent as the key query
     * parameter on every list request.
     */
    private String key;
    private String nickName;
    private SharedPreferences sp;
    private TidingsAdapter tidingsAdapter;
    /**
     * The adapter holds this same list object, so it is cleared and appended in place; the adapter
     * shows the changes after notifyDataSetChanged.
     */
    private List<DiscoverBean.InfoBean> infoBeanList = new ArrayList<>();
    /**
     * Both set on each item tap; adapterPosition is indexed again later by onCommentEvent.
     */
    private int dynamicId;
    private int adapterPosition;
    /**
     * Page numbers start at 1; page 1 replaces the list, and higher pages are appended to it.
     */
    private int pageNum;
    /**
     * Set once a response holds fewer than 20 items, and cleared only by a pull-down or the
     * initial load, so pull-ups stop requesting until then.
     */
    private boolean isFinish;
    private Intent intent;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_otherstrends);
        // 注册事件
        EventBus.getDefault().register(this);
        // sp and intent must be set before initViews reads the stored key, ids and extras.
        sp = getSharedPreferences("tt", MODE_PRIVATE);
        intent = getIntent();
        // 初始化控件
        initViews();
        // 绑定
        bindViews();
        // 设置刷新监听
        initData();
        // 请求网络信息
        RequestData();
    }

    /**
     * 下拉刷新
     */
    private void initData() {
        // 设置刷新监听
        ptrTidings.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // 下拉
                pageNum = 1;
                // Resetting both fields makes the next response replace the list and allows
                // pull-ups again.
                isFinish = false;
                loadPage();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // 上拉
                if(isFinish){
                    // No request is sent here, so nothing else would end the refresh; the delayed
                    // call stops the spinner after 500 ms.
                    ToastUtil.show(OthersTrendsActivity.this, getString(R.string.page_no_data));
                    ptrTidings.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            // 刷新完成
                            ptrTidings.onRefreshComplete();
                        }
                    }, 500);
                }else {
                    // For example, after pages 1 and 2 (40 items), a pull-up asks for page 3, and
                    // its items are appended.
                    pageNum ++;
                    loadPage();
                }
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        GSYVideoManager.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        GSYVideoManager.onPause();
    }

    /**
     * 初始化控件
     */
    private void initViews() {
        key = sp.getString("key", "");
        // Both ids default to -1, so when neither the stored id nor the extra is present they
        // compare equal and the own-posts title is shown.
        LanderId = sp.getInt("USER_ID", -1);
        userId = intent.getIntExtra("userId", -1);
        if (LanderId == userId){
            nickName = "我的动态";
        } else {
            nickName = intent.getStringExtra("nickName") + "的动态";
        }

        ivBack = findViewById(R.id.iv_back);
        tvTitle = findViewById(R.id.tv_title);

        ptrTidings = findViewById(R.id.lv_others_trends);
        // The inner ListView gets the adapter, while the wrapper handles the pull gestures.
        lvTidings = ptrTidings.getRefreshableView();
        // 设置刷新方式：上拉，下拉
        ptrTidings.setMode(PullToRefreshBase.Mode.BOTH);
    }

    private void bindViews() {
        tvTitle.setText(nickName);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The exit animation is played right after finish so that it applies to this
                // activity's closing transition.
                finish();
                ActivityTransition.playExitAnimation(OthersTrendsActivity.this);
            }
        });

        // The activity passes itself as both the second and third arguments, so adapterOnclick
        // receives the item clicks.
        tidingsAdapter = new TidingsAdapter(infoBeanList, OthersTrendsActivity.this, OthersTrendsActivity.this);
        lvTidings.setAdapter(tidingsAdapter);
    }

    /**
     * 按当前页码请求动态信息
     */
    private void loadPage() {
        // The URL is built by plain concatenation of key, userId and the current pageNum.
        String urlKey = "https://api.service.example/dataapi/nokey/cg/dynamic/info" + "?key=" + key + "&userId="
                + userId + "&page=" + pageNum;
        Log.i("TAG", "getData: ----userId=" + userId + "&page=" + pageNum);
        HttpClient.getInstance().request(OthersTrendsActivity.this, urlKey, DiscoverBean.class,
                new HttpClient.ResponseCallback() {
                    @Override
                    public void getBean(Object obj) {

                        DiscoverBean bean = (DiscoverBean) obj;

                        // 请求成功
                        if (bean != null && bean.getRet() == 0) {

                            // 第一页时清空数据
                            if (pageNum == 1) {
                                // Only the first page clears the list. A pull-down therefore drops
                                // the older pages before the fresh page 1 is added.
                                infoBeanList.clear();
                            }
                            //赋值
                            infoBeanList.addAll(bean.info);
                            // A short page is treated as the last one. For example, 13 items sets
                            // isFinish, so the next pull-up only shows the no-data toast.
                            if (bean.info.size() < 20){
                                isFinish = true;
                            }
                            tidingsAdapter.notifyDataSetChanged();

                            // 延迟500毫秒停止刷新
                            ptrTidings.postDelayed(new Runnable() {

                                @Override
                                public void run() {
                                    // 刷新完成
                                    ptrTidings.onRefreshComplete();
                                }
                            }, 500);
                        } else if (pageNum > 1) {
                            // The page was not loaded, so the next pull-up asks for it again.
                            pageNum --;
                        }

                    }
                });
        // A fallback in case the response never stops the refresh: after 5 seconds it ends the
        // spinner, but only if it is still refreshing.
        ptrTidings.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (ptrTidings.isRefreshing()){
                    ptrTidings.onRefreshComplete();
                }
            }
        }, 5000);

    }

    /**
     * 请求动态信息
     */
    private void RequestData() {

        // The initial load resets paging the same way a pull-down does.
        pageNum = 1;
        isFinish = false;
        String urlKey = "https://api.service.example/dataapi/nokey/cg/dynamic/info" + "?key=" + key + "&userId="
                + userId + "&page=" + pageNum;
        Log.i("TAG", "getData: ----userId=" + userId + "&page=" + pageNum);
        HttpClient.getInstance().request(OthersTrendsActivity.this, urlKey, DiscoverBean.class,
                new HttpClient.ResponseCallback() {
                    @Override
                    public void getBean(Object obj) {

                        DiscoverBean bean = (DiscoverBean) obj;

                        // 请求成功
                        if (bean.getRet() == 0) {

                            //清空数据
                            infoBeanList.clear();
                            //赋值
                            infoBeanList.addAll(bean.info);
                            // The same 20-item rule as loadPage decides whether more pages exist.
                            if (bean.info.size() < 20){
                                isFinish = true;
                            }
                            tidingsAdapter.notifyDataSetChanged();
                        }

                    }
                });
        // After 5 seconds the refresh is stopped without checking its state.
        ptrTidings.postDelayed(new Runnable() {
            @Override
            public void run() {
                ptrTidings.onRefreshComplete();
            }
        }, 5000);

    }

    //点击接口
    @Override
    public void adapterOnclick(BaseAdapter parent, View view, final int position) {
        final Intent intent;
        // 赋值对象ID
        dynamicId = infoBeanList.get(position).getDid();
        adapterPosition = position;
        switch (view.getId()) {
            // 点击图片或评论 跳转到动态详情界面
            case R.id.iv_mytidings_img:
            case R.id.ll_mytidings_comment:
                intent = new Intent(OthersTrendsActivity.this, DynamicDetailsActivity.class);
                intent.putExtra("dynamicId", dynamicId);
                // The details screen gets the post author's id from the row, while the gift screen
                // below gets the viewed user's userId.
                intent.putExtra("userId", infoBeanList.get(position).getUserId());
                startActivity(intent);
                break;
            // 送草莓 跳转到发放草莓界面
            case R.id.ll_mytidings_gift:
                intent = new Intent(OthersTrendsActivity.this, GiftPopActivity.class);
                intent.putExtra("userId",userId);
                intent.putExtra("did", dynamicId);
                // The gift screen also receives the post id as "did" and a tag of 5.
                intent.putExtra("tag", 5);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        // Unregistering in onDestroy pairs with the register call in onCreate.
        super.onDestroy();
        // 注销事件
        EventBus.getDefault().unregister(this);
    }

    /**
     * Delivered on the main thread, so the list and adapter are changed on the UI thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCommentEvent(Integer msg) {
        //判断接收的msg是否等于5
        if (msg == 5){
            //评论数和礼物数各加1
            infoBeanList.get(adapterPosition).setComments(infoBeanList.get(adapterPosition).getComments() + 1);
            // Both counters rise on the same event and apply to the row from the last tap, not to
            // any row named in the event.
            infoBeanList.get(adapterPosition).setGiftNum(infoBeanList.get(adapterPosition).getGiftNum() + 1);
            tidingsAdapter.notifyDataSetChanged();
        }
    }
}
