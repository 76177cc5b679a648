/*
 * Shows a list of group entries fetched from the home "all" endpoint with lineType 1. onAttach
 * stores the context, and onCreate reads the saved key from preferences and starts the request.
 * onCreateView binds the shared infos list to a GroupListAdapter. The response callback refills
 * that same list in place and notifies the adapter, so neither the list nor the adapter is ever
 * replaced.
 */
package com.evnerix.togetherlol.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.evnerix.togetherlol.R;
import com.evnerix.togetherlol.adapter.GroupListAdapter;
import com.evnerix.togetherlol.bean.FirstPageAllBean;
import com.evnerix.togetherlol.util.HttpClient;

import java.util.ArrayList;
import java.util.List;

public class AllOfflineFragment extends Fragment {

    /**
     * Set in onAttach, which the framework calls before onCreate, so onCreate can already open
     * preferences through it.
     */
    private Context context;
    private GroupListAdapter adapter;
    private ListView listView;
    private List<FirstPageAllBean.InfoBean> infos = new ArrayList<>();
    private SharedPreferences prefs;
    private String key;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A missing "key" entry falls back to the given default instead of null, so the URL never
        // contains the text null.
        prefs = context.getSharedPreferences("tt", 0);
        key = prefs.getString("key", "");
        // The request starts once per fragment creation rather than once per view creation, and
        // its result arrives later through the callback.
        loadData(1);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_all_offline, container, false);
        listView = (ListView) view.findViewById(R.id.fragment_all_offline_list);
        // The adapter wraps the same infos list that loadData refills, so new data needs only
        // notifyDataSetChanged rather than a new adapter.
        adapter = new GroupListAdapter(context,infos);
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

    public void loadData(int expend){
        // expend becomes the lineType query value; for example, loadData(1) makes the URL end with
        // &lineType=1.
        String url = "https://api.gamehub.example/dataapi/nokey/cg/home/click/all?key=" + key + "&lineType=" + expend;
        Log.i("TAG", "getData: ====off" + url);
        HttpClient.getInstance().request(getActivity(), url, FirstPageAllBean.class, new HttpClient.ResponseCallback<FirstPageAllBean>() {
            @Override
            public void getBean(FirstPageAllBean responseBean) {
                // Only a ret of 0 replaces the rows; any other ret leaves the current list on
                // screen unchanged.
                if(responseBean.getRet()==0){
                    // Clearing before addAll replaces the contents instead of appending, so
                    // repeated loads do not duplicate rows.
                    infos.clear();
                    infos.addAll(responseBean.getInfo());
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

}
