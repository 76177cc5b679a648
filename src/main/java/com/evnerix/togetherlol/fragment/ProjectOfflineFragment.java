/*
 * Lists every service group with its types and marks the types the user has already applied for.
 * loadData fetches the full server list together with the user's own entries, copies each own
 * entry's state onto the type with the same typeId, and hands the groups to the adapter. The
 * adapter reports taps through adapterOnclick2. That method uses the user's entries to decide
 * whether the tap edits an existing application, starts a new one or is refused at the limit, and
 * it passes typeId and flag to AptitudeActivity.
 */
package com.evnerix.togetherlol.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.evnerix.togetherlol.R;
import com.evnerix.togetherlol.activity.my.AptitudeActivity;
import com.evnerix.togetherlol.adapter.ServerGroupAdapter;
import com.evnerix.togetherlol.bean.ApplyProjectAllBean;
import com.evnerix.togetherlol.util.ToastUtil;
import com.evnerix.togetherlol.util.HttpClient;
import com.evnerix.togetherlol.interf.AdapterClickListener2;

import java.util.ArrayList;
import java.util.List;

public class ProjectOfflineFragment extends Fragment implements AdapterClickListener2 {

    private Context context;
    private ListView listView;
    private List<ApplyProjectAllBean.InfoBean.ServerListBean> items = new ArrayList<>();
    private ServerGroupAdapter adapter;
    /**
     * Groups and own entries from the last response; adapterOnclick2 indexes both with the
     * positions the adapter passes, so a tap relies on a finished load.
     */
    private List<ApplyProjectAllBean.InfoBean.ServerListBean> serverList;
    private List<ApplyProjectAllBean.InfoBean.MyServerListBean> myServerList;
    private SharedPreferences prefs;
    private String key;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // context is set in onAttach, which runs before onCreate; the key falls back to "-1" when
        // none is stored.
        prefs = context.getSharedPreferences("tt", Context.MODE_PRIVATE);
        key = prefs.getString("key", "-1");
    }

    @Override
    public void onStart() {
        super.onStart();
        // Reloads every time the fragment starts, so the states are fetched again when it becomes
        // visible.
        loadData(1);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_all_offline, container, false);
        listView = (ListView) view.findViewById(R.id.fragment_all_offline_list);
        // The fragment itself is the listener the adapter calls on taps.
        adapter = new ServerGroupAdapter(context, items, this);
        listView.setAdapter(adapter);
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    public void loadData(int type) {
        // type is sent as lineType; onStart passes 1.
        String url = "https://api.playmate.example/dataapi/cg/home/click/allDaSen?key=" + key + "&lineType=" + type;
        Log.i("TAG", "getData: ====off" + url);
        HttpClient.getInstance().request(getActivity(), url, ApplyProjectAllBean.class,new HttpClient.ResponseCallback() {

            @Override
            public void getBean(Object bean) {
                handleBean((ApplyProjectAllBean) bean);
            }

            public void handleBean(ApplyProjectAllBean response) {
                if (response.getRet() == 0) {
                    items.clear();
                    serverList = response.getInfo().getServerList();
                    myServerList = response.getInfo().getMyServerList();
                    // For every type in every group, all own entries are scanned; a match sets
                    // hasApply and copies that entry's state, and with duplicate typeIds the last
                    // match wins. Example: an own entry with typeId 7 and state 2 marks every type
                    // with id 7 as applied with state 2.
                    for (int i = 0; i < serverList.size(); i++) {
                        for (int j = 0; j < serverList.get(i).getType().size(); j++) {
                            int typeId = serverList.get(i).getType().get(j).getTypeId();
                            for (int k = 0; k < myServerList.size(); k++) {
                                if (typeId == myServerList.get(k).getTypeId()) {
                                    int state = myServerList.get(k).getState();
                                    serverList.get(i).getType().get(j).setHasApply(true);
                                    serverList.get(i).getType().get(j).setState(state);
                                }
                            }
                        }
                    }
                    // items was cleared at the start of the handler, so this replaces the list
                    // instead of growing it.
                    items.addAll(serverList);
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    public void adapterOnclick2(BaseAdapter adapter, View v, int i, int j) {
        // The flag ends as 1 for a matching entry, 3 for a matching entry whose state is 2, or 2
        // when no own entry matches.
        int flag = 1;
        Intent intent = new Intent(context, AptitudeActivity.class);
        // A mismatch sets flag 2 and the scan continues; a match sets flag 1 or 3 and the scan
        // stops. With no own entries the loop does not run, flag stays 1, and no flag extra is
        // added to the intent.
        for (int n = 0; n < myServerList.size(); n++) {
            Log.i("", "adapterOnclick2----: " + myServerList.get(n).getTypeId());
            Log.i("", "adapterOnclick2: " + serverList.get(i).getType().get(j).getTypeId());
            if (serverList.get(i).getType().get(j).getTypeId() != myServerList.get(n).getTypeId()) {
                flag = 2;
                Log.i("", "adapterOnclick2: 新项目");
                intent.putExtra("flag", 2);
                continue;
            } else {
                flag = 1;
                Log.i("", "adapterOnclick2: 修改项目");
                if (serverList.get(i).getType().get(j).getState() == 2) {
                    flag = 3;
                }
                intent.putExtra("flag", flag);
                break;
            }
        }

        // A new application is refused when the user already has exactly 5 entries. Example: the
        // user has 5 entries and taps a type not among them, so flag is 2, a toast is shown and
        // nothing opens.
        if (flag == 2 && myServerList.size() == 5) {
            ToastUtil.show(getActivity(), "您申请的项目已达上限");
        } else {
            // In every other case the screen opens with the tapped type's id.
            intent.putExtra("typeId", serverList.get(i).getType().get(j).getTypeId());
            context.startActivity(intent);
        }
    }
}
