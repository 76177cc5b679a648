/*
 * Shows the service groups the user can apply to, marking each type the user has already applied
 * for, and opens the application screen when a type is tapped. The user key comes from shared
 * preferences in onCreate, and loadData puts it into the request URL. Each onStart reloads the
 * data, and a successful response refills displayList, which is the list the adapter was built on.
 * A tap is handled by adapterOnclick2, which compares the tapped type against the lists kept from
 * the latest successful response to choose the flag sent to AptitudeActivity.
 */
package com.evnerix.togetherlol.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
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
import com.evnerix.togetherlol.interf.AdapterClickListener2;
import com.evnerix.togetherlol.util.HttpClient;
import com.evnerix.togetherlol.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class ProjectOnlineFragment extends Fragment implements AdapterClickListener2 {
    private Context context;
    private ListView listView;
    private List<ApplyProjectAllBean.InfoBean.ServerListBean> displayList = new ArrayList<>();
    private ServerGroupAdapter adapter;
    private SharedPreferences preferences;
    private String userKey;
    private List<ApplyProjectAllBean.InfoBean.ServerListBean> serverList;
    private List<ApplyProjectAllBean.InfoBean.MyServerListBean> myServerList;


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reads the stored user key, falling back to "-1" when none is saved, so the request URL
        // always carries some key.
        preferences = context.getSharedPreferences("tt", Context.MODE_PRIVATE);
        userKey = preferences.getString("key", "-1");
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, so coming back from AptitudeActivity reloads the list and picks up
        // any change in application state.
        loadData(0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_all_online, container, false);
        listView = view.findViewById(R.id.fragment_all_online_list);
        // The adapter holds the same displayList instance that handleResponse clears and refills,
        // which is why notifyDataSetChanged alone is enough to redraw.
        adapter = new ServerGroupAdapter(context, displayList, this);
        listView.setAdapter(adapter);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    public void loadData(int lineType) {
        // The key and line type are joined into the query string without encoding.
        String url = "https://api.appserver.example/dataapi/cg/home/click/allDaSen?key=" + userKey + "&lineType=" + lineType;
        Log.i("TAG", "getData: =====" + lineType);
        HttpClient.getInstance()
                .request(getActivity(), url, ApplyProjectAllBean.class, new HttpClient.ResponseCallback() {


                    @Override
                    public void getBean(Object pBean) {
                        handleResponse((ApplyProjectAllBean) pBean);
                    }

                    public void handleResponse(ApplyProjectAllBean testBean) {
                        // Only a ret of 0 changes anything; any other value leaves the current
                        // list and the stored server lists unchanged.
                        if (testBean.getRet() == 0) {
                            displayList.clear();

                            // Both lists are kept in fields because adapterOnclick2 uses them
                            // after the response has been handled.
                            myServerList = testBean.getInfo().getMyServerList();
                            serverList = testBean.getInfo().getServerList();

                            // mark every type the user has already applied for, with its state
                            for (int i = 0; i < serverList.size(); i++) {
                                List<ApplyProjectAllBean.InfoBean.ServerListBean.TypeBean> type = serverList.get(i).getType();
                                for (int i1 = 0; i1 < type.size(); i1++) {
                                    int typeId = serverList.get(i).getType().get(i1).getTypeId();
                                    // Compares each type id against every applied entry. For
                                    // example, if a group holds type 12 and myServerList has an
                                    // entry with typeId 12 and state 2, that type gets hasApply
                                    // true and state 2, while types with no match keep their
                                    // parsed values.
                                    for (int i2 = 0; i2 < myServerList.size(); i2++) {
                                        if (typeId == myServerList.get(i2).getTypeId()) {
                                            int state = myServerList.get(i2).getState();
                                            serverList.get(i).getType().get(i1).setHasApply(true);
                                            serverList.get(i).getType().get(i1).setState(state);
                                        }
                                    }
                                }
                            }
                            // The marked groups are added only after the loop finishes, so the
                            // adapter never shows a half-marked list.
                            displayList.addAll(serverList);
                            adapter.notifyDataSetChanged();
                        }
                    }
                });
    }

    @Override
    public void adapterOnclick2(BaseAdapter adapter, View clickView, int groupPosition, int childPosition) {

        Intent intent = new Intent(context, AptitudeActivity.class);
        // Flag values as chosen below: 1 means already applied, 3 means applied with state 2, and
        // 2 means not yet applied. If myServerList is empty, the loop does not run, mark stays 1
        // and no "flag" extra is put.
        int mark = 1;

        for (int i = 0; i < myServerList.size(); i++) {

            if (serverList.get(groupPosition).getType().get(childPosition).getTypeId() == myServerList.get(i).getTypeId()) {
                mark = 1;
                if (serverList.get(groupPosition).getType().get(childPosition).getState() == 2) {
                    mark = 3;
                }
                intent.putExtra("flag", mark);
                break;
            } else {
                // A mismatch sets flag 2 on each pass, but a later match overwrites it with 1 or 3
                // and stops the loop.
                mark = 2;
                intent.putExtra("flag", mark);
            }
        }

        // A new application (mark 2) is refused once the user already has 5 applied entries; taps
        // on types already applied for still go through.
        if (mark == 2 && myServerList.size()==5){
            ToastUtil.show(getActivity(), "您申请的项目已达上限");
            return;
        }
        intent.putExtra("typeId", serverList.get(groupPosition).getType().get(childPosition).getTypeId());
        context.startActivity(intent);
    }
}
