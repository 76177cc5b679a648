/*
 * Shows a user's id, a numeric value and grouped tag lines. onCreate reads the session key and the
 * "onUserId" argument and registers for events; onDestroy unregisters. onViewCreated writes the id
 * into its view and binds the adapter to the shared tags list. Each CpEvent, delivered on the main
 * thread, shows its value and passes its JSON tag string to loadTags, which rebuilds that list in
 * place and refreshes the adapter.
 */
package com.evnerix.togetherlol.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evnerix.togetherlol.R;
import com.evnerix.togetherlol.adapter.PlayInfoTagAdapter;
import com.evnerix.togetherlol.bean.LableInfoPlayerBean;
import com.evnerix.togetherlol.event.CpEvent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InfomationFragment extends Fragment {
    /**
     * Raw JSON array text from the last CpEvent; loadTags parses it each time.
     */
    private String tag;
    private RecyclerView tagListView;
    private TextView cpView;
    private int cpValue;
    private TextView idView;

    /**
     * Shared with the adapter by reference, so loadTags clears and refills it instead of replacing
     * it.
     */
    private List<LableInfoPlayerBean> tags = new ArrayList<>();
    private PlayInfoTagAdapter tagAdapter;
    private Context context;
    private SharedPreferences preferences;
    private String key;
    private int userId;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        preferences = getActivity().getSharedPreferences("tt",
                Context.MODE_PRIVATE);
        key = preferences.getString("key", "");
        Bundle arguments = getArguments();
        if (arguments != null) {
            // Without arguments, userId stays 0 and the id view shows "0".
            userId = arguments.getInt("onUserId");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup
            container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_infomation,
                container, false);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCpValue(CpEvent event) {
        cpValue = event.getCpValue();
        tag = event.getTag();
        // The value is turned into a String first, because setText with an int would treat the
        // number as a resource id.
        cpView.setText(cpValue + "");
        loadTags();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
        initAdapter();
    }

    private void initViews(View v) {
        tagListView = (RecyclerView) v.findViewById(R.id
                .playinfo_tag_listview);
        cpView = (TextView) v.findViewById(R.id
                .info_cp);
        idView = (TextView) v.findViewById(R.id
                .info_id);
        idView.setText(userId + "");
        tagListView.setLayoutManager(new LinearLayoutManager(context));
    }

    /**
     * 加载星座、风格、爱好等标签
     */
    private void loadTags() {
        // Cleared up front, so an empty or unparsable tag string leaves the list empty rather than
        // stale.
        tags.clear();
        if (!TextUtils.isEmpty(tag)) {
            try {
                JSONArray array = new JSONArray(tag);
                for (int i = 0; i < array.length(); i++) {
                    LableInfoPlayerBean itemTag = new LableInfoPlayerBean();
                    JSONObject object = array.getJSONObject(i);
                    // An entry whose name is not one of the six fixed category names is skipped
                    // entirely. An entry with no "name" key is still added, with no name set.
                    if (object.has("name")) {
                        String name = object.getString("name");
                        if ("星座".equals(name) || "职业".equals(name) || "风格"
                                .equals(name) || "爱好".equals(name) || "游戏"
                                .equals(name) || "生活".equals(name)) {
                            itemTag.setName(name);
                        } else {
                            continue;
                        }
                    }
                    if (object.has("userTagList")) {
                        JSONArray sonArray = object.getJSONArray
                                ("userTagList");

                        // Joins the entries with "/" and then drops the trailing one. Example:
                        // ["a","b"] builds "a/b/" and ends as "a/b"; an empty array gives "".
                        StringBuffer strTags = new StringBuffer();
                        for (int j = 0; j < sonArray.length(); j++) {
                            String sonTag = sonArray.getString(j);
                            strTags.append(sonTag + "/");
                        }
                        // drop the trailing separator
                        itemTag.setStrTag(strTags.length() > 0 ? strTags.substring(0, strTags
                                .length() - 1) : "");
                    }
                    tags.add(itemTag);

                }
            } catch (JSONException e) {
                // Parsing stops at the first malformed element, but items added before it stay,
                // and the adapter is still notified below.
                e.printStackTrace();
            }
        }
        tagAdapter.notifyDataSetChanged();
    }

    private void initAdapter() {
        tagAdapter = new PlayInfoTagAdapter(context, tags);
        tagListView.setAdapter(tagAdapter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
