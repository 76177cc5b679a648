/*
 * Shows a pull-to-refresh ranking list fetched from the hall endpoint with type=2 and the stored
 * key. onCreate builds the URL, and onResume rebuilds it so later requests use the current key.
 * onViewCreated starts the first load and attaches the adapter. Both the first load and a
 * pull-down refresh replace the whole items list when the response has ret 0, then notify the
 * adapter. Pull-up is accepted but has no action.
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

//最受欢迎排行
public class PopularityFragment extends Fragment {
    private PullToRefreshListView pullListView;
    private ListView listView;
    private HallOfFameAdapter adapter;
    private SharedPreferences prefs;
    private String key;
    /**
     * Shared with the adapter; each successful response clears it and refills it, so the list
     * never grows across requests.
     */
    private List<HallOfFameBean.InfoBean> items = new ArrayList<>();
    private String url;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        prefs=getActivity().getSharedPreferences("tt", Context.MODE_PRIVATE);
        key=prefs.getString("key","");
        // Built here for the first load, because onResume runs only after onViewCreated has sent
        // that request.
        url="https://api.playmate.example/dataapi/rank/hall?key="+key+"&type=2";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_vp_item_manito, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
        // The first request uses the URL built in onCreate; the adapter is attached right after it
        // is sent.
        loadData();
        initAdapter();
        initListeners();
    }

    @Override
    public void onResume() {
        super.onResume();
        key=prefs.getString("key","");
        // Rebuilt on every resume so that pull-down refreshes use the latest stored key.
        url="https://api.playmate.example/dataapi/rank/hall?key="+key+"&type=2";
    }

    private void initViews(View view) {
        pullListView = (PullToRefreshListView) view.findViewById(R.id.halloffame_listview_monito);
        listView = pullListView.getRefreshableView();
    }

    private void initAdapter() {
        adapter = new HallOfFameAdapter(getActivity(), items);
        listView.setAdapter(adapter);
    }

    private void loadData() {
        HttpClient.getInstance().request(getActivity(), url, HallOfFameBean.class,new HttpClient.ResponseCallback() {
            @Override
            public void getBean(Object bean) {
                handleBean((HallOfFameBean) bean);
            }

            public void handleBean(HallOfFameBean obj) {
                // A non-zero ret leaves the current list unchanged.
                if (obj.getRet() == 0) {
                    items.clear();
                    items.addAll(obj.getInfo());
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }
    private void initListeners() {
        pullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                refreshData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            }
        });
    }

    private void refreshData() {
        HttpClient.getInstance().request(getActivity(), url, HallOfFameBean.class,new HttpClient.ResponseCallback(){
            @Override
            public void getBean(Object bean) {
                handleBean((HallOfFameBean) bean);
            }
           public void handleBean(HallOfFameBean obj){
               if (obj.getRet() == 0) {
                   items.clear();
                   items.addAll(obj.getInfo());
                   adapter.notifyDataSetChanged();
               }
               // Sends a second adapter notify through the handler; the spinner closes 1 second
               // later whether or not ret was 0.
               handler.sendEmptyMessage(0);
               pullListView.postDelayed(new Runnable() {
                   @Override
                   public void run() {
                       pullListView.onRefreshComplete();
                   }
               }, 1000);
           }
        });
    }
    /**
     * Notifies the adapter for any message it receives; the message content is ignored.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            adapter.notifyDataSetChanged();
        }
    };
}
