/*
 * Shows a ranked list from the hall endpoint (type=1) in a pull-to-refresh list. The request URL
 * is built from the stored key in onCreate and rebuilt in onResume, so later requests pick up a
 * key that changed while the fragment was paused. onViewCreated sends the first request and binds
 * the adapter. A pull-down sends the same request again and ends the refresh indicator one second
 * after the reply. Each successful reply replaces the shared hallOfFame list in place.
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

public class ManitoFragment extends Fragment {
    private PullToRefreshListView pullToRefreshList;
    private ListView listView;
    private HallOfFameAdapter adapter;
    /**
     * The adapter holds this same list, so replies clear and refill it rather than reassign it.
     */
    private List<HallOfFameBean.InfoBean> hallOfFame = new ArrayList<>();
    private SharedPreferences preferences;
    private String key;
    private String rankUrl;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        preferences = getActivity().getSharedPreferences("tt", Context.MODE_PRIVATE);
        key = preferences.getString("key", "");
        rankUrl = "https://api.playhub.example/dataapi/rank/hall?key=" + key + "&type=1";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_vp_item_manito, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
        // The request is issued before initAdapter runs, yet its callback calls
        // adapter.notifyDataSetChanged, so the adapter must be assigned by the time the reply is
        // handled.
        requestHallOfFame();
        initAdapter();
        initRefresh();
    }


    @Override
    public void onResume() {
        super.onResume();
        // Rebuilt on every resume, since the first request in onViewCreated already used the URL
        // built in onCreate.
        key = preferences.getString("key", "");
        rankUrl = "https://api.playhub.example/dataapi/rank/hall?key=" + key + "&type=1";
    }

    private void initViews(View view) {
        pullToRefreshList = (PullToRefreshListView) view.findViewById(R.id.halloffame_listview_monito);
        listView = pullToRefreshList.getRefreshableView();
    }

    private void initAdapter() {
        adapter = new HallOfFameAdapter(getActivity(), hallOfFame);
        listView.setAdapter(adapter);
    }

    private void requestHallOfFame() {
        HttpClient.getInstance().request(getActivity(), rankUrl, HallOfFameBean.class, new HttpClient.ResponseCallback() {
            @Override
            public void getBean(Object bean) {
                HallOfFameBean hallOfFameBean = (HallOfFameBean) bean;
                if (hallOfFameBean.getRet() == 0) {
                    hallOfFame.clear();
                    hallOfFame.addAll(hallOfFameBean.getInfo());
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    private void initRefresh() {
        pullToRefreshList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                refreshHallOfFame();
            }

            // Left empty: the list has a single page, so pulling up loads nothing.
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

            }
        });
    }

    private void refreshHallOfFame() {
        HttpClient.getInstance().request(getActivity(), rankUrl, HallOfFameBean.class, new HttpClient.ResponseCallback() {
            @Override
            public void getBean(Object bean) {
                HallOfFameBean hallOfFameBean = (HallOfFameBean) bean;
                if (hallOfFameBean.getRet() == 0) {
                    hallOfFame.clear();
                    hallOfFame.addAll(hallOfFameBean.getInfo());
                    adapter.notifyDataSetChanged();
                }
                // Sent whatever ret was; the handler only calls notifyDataSetChanged again.
                handler.sendEmptyMessage(0);
                // The indicator is hidden 1000 ms after the reply, whether or not the data
                // changed.
                pullToRefreshList.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        pullToRefreshList.onRefreshComplete();
                    }
                }, 1000l);
            }
        });
    }

    /**
     * Bound to the looper of the thread that constructs the fragment, and it ignores the message's
     * what and contents.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            adapter.notifyDataSetChanged();
        }
    };
}
