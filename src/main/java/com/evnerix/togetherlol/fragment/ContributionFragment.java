/*
 * Shows a ranked hall-of-fame list, fetched with type 0, in a pull-to-refresh ListView. onCreate
 * builds the request URL from the stored key, and onResume rebuilds it so a newly stored key is
 * used by the next pull-down. onViewCreated finds the views, starts the first load, binds the
 * adapter to the shared items list and installs the refresh listener. Both requests replace items
 * in place on ret 0 and then notify the adapter.
 */
package com.evnerix.togetherlol.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.evnerix.togetherlol.R;
import com.evnerix.togetherlol.adapter.HallOfFameAdapter;
import com.evnerix.togetherlol.bean.HallOfFameBean;
import com.evnerix.togetherlol.util.HttpClient;

import java.util.ArrayList;
import java.util.List;

public class ContributionFragment extends Fragment {

    private List<HallOfFameBean.InfoBean> items = new ArrayList<>();
    private PullToRefreshListView listView;
    private ListView refreshableList;
    private String url;
    private HallOfFameAdapter adapter;
    private SharedPreferences prefs;
    private String key;
    /**
     * Any message, whatever its what value, makes the adapter redraw on the thread that created
     * this handler.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            adapter.notifyDataSetChanged();
        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        prefs = getActivity().getSharedPreferences("tt", Context.MODE_PRIVATE);
        key = prefs.getString("key", "");
        // Only the key varies; type=0 is fixed for this list.
        url = "https://api.service.example/dataapi/rank/hall?key="+key+"&type=0";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle
            savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_vp_item_manito, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
        // The load starts before initAdapter, so the callback's notifyDataSetChanged depends on
        // the adapter already existing when the response is handled.
        loadHallOfFame();
        initAdapter();
        setListeners();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rereads the key on every resume; the first load already ran in onViewCreated, so the new
        // URL only affects later refreshes.
        key = prefs.getString("key", "");
        url = "https://api.service.example/dataapi/rank/hall?key="+key+"&type=0";
    }

    /**
     * 实例化各个控件
     */
    private void initViews(View view) {
        listView = (PullToRefreshListView) view.findViewById(R.id.halloffame_listview_monito);
        refreshableList = listView.getRefreshableView();
    }

    /**
     * 初始化适配器
     */
    private void initAdapter() {
        // Binds the same items list that both requests refill, so they change its contents rather
        // than replace it.
        adapter = new HallOfFameAdapter(getActivity(), items);
        refreshableList.setAdapter(adapter);
    }

    /**
     * 加载名人堂贡献榜数据
     */
    private void loadHallOfFame() {
        HttpClient.getInstance().request(getActivity(), url, HallOfFameBean.class, new HttpClient.ResponseCallback() {
            @Override
            public void getBean(Object bean) {
                HallOfFameBean hallOfFameBean = (HallOfFameBean) bean;
                handleBean(hallOfFameBean);
            }

            private void handleBean(HallOfFameBean hallOfFameBean) {
                // A non-zero ret leaves the previous rows in place.
                if (hallOfFameBean.getRet() == 0) {
                    items.clear();
                    items.addAll(hallOfFameBean.getInfo());
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    private void setListeners() {
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                refreshHallOfFame();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            }
        });
    }

    private void refreshHallOfFame() {
        HttpClient.getInstance().request(getActivity(), url, HallOfFameBean.class, new HttpClient
                .ResponseCallback() {
            @Override
            public void getBean(Object bean) {
                HallOfFameBean hallOfFameBean = (HallOfFameBean) bean;
                handleBean(hallOfFameBean);
            }

            private void handleBean(HallOfFameBean hallOfFameBean) {
                // Unlike the first load, the lines after this check run for any ret: the list is
                // redrawn and the indicator closes one second later even when the data was not
                // replaced.
                if (hallOfFameBean.getRet() == 0) {
                    items.clear();
                    items.addAll(hallOfFameBean.getInfo());
                    adapter.notifyDataSetChanged();
                }
                //通知主线程刷新列表
                handler.sendEmptyMessage(0);
                listView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        listView.onRefreshComplete();
                    }
                }, 1000);
            }
        });
    }
}
