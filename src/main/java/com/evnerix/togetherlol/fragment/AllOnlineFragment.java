/*
 * Shows the online variant of the group list, requesting the same "all" endpoint with lineType 0.
 * The fragment lifecycle drives it: onAttach keeps the context, onCreate reads the stored key and
 * fires the request, and onCreateView attaches a GroupListAdapter over the infos list. When a
 * successful response arrives, the callback swaps that list's contents and tells the adapter to
 * redraw.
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

public class AllOnlineFragment extends Fragment {
    private ListView listView;
    private GroupListAdapter adapter;
    /**
     * Shared between the adapter and the response callback; it is mutated in place and never
     * reassigned.
     */
    private List<FirstPageAllBean.InfoBean> infos = new ArrayList<>();
    private Context context;
    private SharedPreferences prefs;
    private String key;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept for onCreate and onCreateView, both of which run after attachment.
        this.context=context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        prefs = context.getSharedPreferences("tt", 0);
        // An absent key yields the default string rather than null when it is placed into the
        // query.
        key = prefs.getString("key", "");
        // Passes 0 as lineType, where the offline list passes 1; everything else about the request
        // is identical.
        loadData(0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.fragment_all_online,container,false);
        listView = (ListView) view.findViewById(R.id.fragment_all_online_list);
        // Binding the adapter to the existing list means later refills show up after a single
        // notifyDataSetChanged call.
        adapter = new GroupListAdapter(context,infos);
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

    public void loadData(int expend){
        // The key and the lineType are concatenated into the query string as they are; loadData(0)
        // gives &lineType=0.
        String url = "https://api.gamehub.example/dataapi/nokey/cg/home/click/all?key=" + key + "&lineType=" + expend;
        Log.i("TAG", "getData: =====" + url);
        HttpClient.getInstance().request(getActivity(), url, FirstPageAllBean.class, new HttpClient.ResponseCallback<FirstPageAllBean>() {
            @Override
            public void getBean(FirstPageAllBean responseBean) {
                // A non-zero ret is ignored, so the list keeps whatever it showed before.
                if(responseBean.getRet()==0){
                    // Clear-then-addAll turns each successful load into a full replacement of the
                    // rows.
                    infos.clear();
                    infos.addAll(responseBean.getInfo());
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }
}
