/*
 * Shows a pull-to-refresh list of meet listings, filtered by a two-level category picker, and
 * sends a tap on a listing's bill into a payment screen. The top RadioGroup sets groupId and
 * rebuilds the second RadioGroup of subtypes. The subtype selection sets selectedTypeId and calls
 * loadMeets, which puts both values and the stored user key into the request's query string. Each
 * successful load replaces the shared meets list that the adapter renders, updates isGod (which
 * gates the publish button) and toggles the empty-state layout. A bill tap fetches order details
 * and opens PaymentOrderActivity for a result, and an OK result reloads the list.
 */
package com.evnerix.togetherlol.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.evnerix.togetherlol.R;
import com.evnerix.togetherlol.activity.find.PaymentOrderActivity;
import com.evnerix.togetherlol.activity.publish.PublishMeetActivity;
import com.evnerix.togetherlol.adapter.MeetListAdapter;
import com.evnerix.togetherlol.config.AppConstants;
import com.evnerix.togetherlol.bean.MeetBean;
import com.evnerix.togetherlol.bean.PublishBean;
import com.evnerix.togetherlol.bean.PublishMeetBean;
import com.evnerix.togetherlol.event.TypeIdEvent;
import com.evnerix.togetherlol.util.ToastUtil;
import com.evnerix.togetherlol.util.DensityUtils;
import com.evnerix.togetherlol.util.HttpClient;
import com.evnerix.togetherlol.interf.MeetBillClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * 约见
 */

public class MeetFragment extends Fragment implements View.OnClickListener, RadioGroup.OnCheckedChangeListener, MeetBillClickListener {
    /**
     * Request code that onActivityResult matches to tell a payment result apart from other
     * results.
     */
    private static final int PAYMENT_REQUEST_CODE = 1;
    
    private PullToRefreshListView meetList;
    private ListView listView;
    private TextView fabButton;
    private MeetListAdapter adapter;
    private Context context;
    private SharedPreferences preferences;
    private String userKey;
    private int userId;
    /**
     * Written by onHiddenChanged but not read anywhere in this class.
     */
    private boolean visibleToUser;
    private int isGod;
    private View rootView;
    private LinearLayout blankLayout;

    /**
     * publishGroup holds the top-level categories and publishTypeGroup the subtypes of the chosen
     * category. Both are filled at runtime with buttons whose ids equal their child index, so a
     * checkedId can be passed straight to getChildAt.
     */
    private RadioGroup publishGroup, publishTypeGroup;
    private int spacing;
    private String cachedText;
    /**
     * Backing list shared with MeetListAdapter. Loads clear and refill this same instance rather
     * than replacing it, so the adapter keeps seeing the current data.
     */
    private List<MeetBean.InfoBean.ListBean> meets = new ArrayList<>();
    private List<PublishBean.InfoBean> servers = new ArrayList<>();

    /**
     * Subtype code sent as typeId. The "全部" subtype maps to 0, and other subtypes map through
     * AppConstants.getCategoryCode.
     */
    private int selectedTypeId = 0;
    /**
     * Top-level category code sent as groupId, taken from CATEGORY_CODES_FULL at the checked
     * index. It stays 0 until the category listener first fires.
     */
    private int groupId = 0;
    private Boolean serversLoaded = false;
    /**
     * Cleared by the first successful load, so showing the fragment again after that no longer
     * triggers a fetch.
     */
    private boolean firstLoad = true;

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            }
        }
    };
    private String logTag = "MeetFragment";


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        // Reads the session key and user id from the "tt" preferences file. userId falls back to
        // -1 when none is stored.
        preferences = getActivity().getSharedPreferences("tt", Context.MODE_PRIVATE);
        userKey = preferences.getString("key", "");
        userId = preferences.getInt("USER_ID", -1);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Margin converted once from dp to pixels and reused as the right-hand gap after every
        // category and subtype button.
        spacing = DensityUtils.dp2px(getActivity(), 23);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_meet, container, false);
        meetList = (PullToRefreshListView) rootView.findViewById(R.id.find_meet_listview);
        // Only pull-down is enabled here, although the refresh listener also handles pull-up.
        meetList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        listView = meetList.getRefreshableView();
        fabButton = (TextView) rootView.findViewById(R.id.find_fab);
        blankLayout = (LinearLayout) rootView.findViewById(R.id.meet_blank_ll);
        publishGroup = (RadioGroup) rootView.findViewById(R.id.rg_publish_group);
        publishTypeGroup = (RadioGroup) rootView.findViewById(R.id.rg_publish_type);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The category buttons must exist before child 0 of each group can be checked. Listeners
        // are bound last, after the default selection is made.
        populateTypeGroup();
        RadioButton radioButton = (RadioButton) publishGroup.getChildAt(0);
        RadioButton Button = (RadioButton) publishTypeGroup.getChildAt(0);
        radioButton.setChecked(true);
        Button.setChecked(true);
        setupAdapter();
        bindListeners();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // The fragment is shown and hidden rather than recreated, so this callback is what
        // triggers the initial load. Nothing loads until the fragment is first un-hidden.
        if (hidden) {
            visibleToUser = false;
        } else {
            // Loads only while no request has succeeded yet, so a failed first load is retried on
            // the next show.
            if (firstLoad) {
                visibleToUser = true;
                loadMeets(selectedTypeId);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    private void setupAdapter() {
        // 设置adapter
        adapter = new MeetListAdapter(meets, context, this);
        listView.setAdapter(adapter);

    }


    private void bindListeners() {
        // Only the category group is wired here, because addTypeButtons attaches the subtype
        // group's own listener each time it rebuilds that row.
        publishGroup.setOnCheckedChangeListener(this);// RadioGroup的监听事件
        fabButton.setOnClickListener(this);

        meetList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                loadMeets(selectedTypeId);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                loadMeets(selectedTypeId);
            }
        });
    }



    /**
     * Builds one button per CATEGORY_NAMES_FULL entry with id equal to its index. Index 0 is
     * pre-checked and its subtype row (SUB_CATEGORY_NAMES_ALL) is built at the same time, so the
     * first screen shows the "all" category with its subtypes.
     */
    private void populateTypeGroup() {
        for (int index = 0; index < AppConstants.CATEGORY_NAMES_FULL.length; index++) {
            RadioButton radioButton = (RadioButton) LayoutInflater.from(context).inflate(R.layout.item_publishmeet_group, null);
            radioButton.setId(index);
            radioButton.setText(AppConstants.CATEGORY_NAMES_FULL[index]);
            if (index == 0) {
                radioButton.setChecked(true);
                radioButton.setTextColor(Color.parseColor("#0096ff"));
                addTypeButtons(AppConstants.SUB_CATEGORY_NAMES_ALL);
                
            }
            publishGroup.addView(radioButton);
            // LinearLayout.LayoutParams is assumed to suit the RadioGroup's child layout. Width
            // wraps the label, and the right margin is the shared spacing.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
            params.setMargins(0, 0, spacing, 0);
            radioButton.setLayoutParams(params);
        }
    }

    /**
     * Appends one subtype button per name, with ids 0..n-1 matching child positions, checks the
     * first one, and then sets the group's change listener. Callers must empty publishTypeGroup
     * first, or ids would repeat and getChildAt(checkedId) would point at the wrong button.
     */
    private void addTypeButtons(String[] subNames) {
        for (int index = 0; index < subNames.length; index++) {
            RadioButton radioButton = (RadioButton)  LayoutInflater.from(context).inflate(R.layout.item_publishmeet_type, null);
            radioButton.setId(index);
            radioButton.setText(subNames[index]);
            publishTypeGroup.addView(radioButton);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
            params.setMargins(0, 0, spacing, 0);
            radioButton.setLayoutParams(params);
            if (index == 0) {
                radioButton.setTextColor(AppConstants.COLOR_BLUE);
                radioButton.setChecked(true);
            }
        }

        publishTypeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                applySmallTabStyle(group, checkedId);

                // RadioGroup reports -1 when its selection is cleared. That case is ignored, so no
                // request is made for it.
                if (checkedId >= 0) {
                    // The subtype is picked by its label text, not its id. The "全部" label means no
                    // subtype filter, so typeId 0 is sent.
                    if ("全部".equals(((RadioButton) group.getChildAt(checkedId)).getText().toString())) {
                        selectedTypeId = 0;
                    } else {
                        // Looks up the code for the label's text. The TypeIdEvent built below
                        // carries this code and the current groupId but is not passed on anywhere
                        // in this method.
                        selectedTypeId = AppConstants.getCategoryCode(((RadioButton) group.getChildAt(checkedId)).getText().toString());
                        TypeIdEvent typeIdEvent = new TypeIdEvent();
                        typeIdEvent.setTypeId(selectedTypeId);
                        typeIdEvent.setGroupId(groupId);
                    }
                    // Each real subtype change triggers a fresh load using the groupId set by the
                    // category listener.
                    loadMeets(selectedTypeId);
                }
            }
        });
    }

    /**
     * 设置类型选项的字体样式
     */
    public void applySmallTabStyle(RadioGroup group, int checkedId) {
        // Resets every subtype button to grey 12sp text, then colours only the checked one blue.
        // The checked button keeps the 12sp size from the reset pass.
        int count = group.getChildCount();
        // 循环遍历所有RadioButton并恢复默认样式
        for (int index = 0; index < count; index++) {
            RadioButton radioButton = (RadioButton) group.getChildAt(index);
            radioButton.setTextColor(Color.parseColor("#999999")); // 默认文字颜色
            radioButton.setTextSize(12); // 默认文字大小
        }

        // 设置选中的RadioButton样式
        RadioButton selectedTab = (RadioButton) group.getChildAt(checkedId);
        
        // getChildAt returns null for an out-of-range index such as -1, so a cleared selection
        // leaves every button grey.
        if (selectedTab != null) {
            selectedTab.setTextColor(AppConstants.COLOR_BLUE);
        }
    }


    @Override
    public void onClick(View v) {
        int clickedViewId = v.getId();
        switch (clickedViewId) {
            case R.id.find_fab: // 发布约见
                // isGod starts at 0 and is only set by a successful list load, so until a load
                // succeeds the publish screen is refused with a toast.
                if (isGod == 1) {
                    Intent intent = new Intent(context, PublishMeetActivity.class);// 跳转发布约见部分
                    getActivity().startActivity(intent);
                } else {
                    ToastUtil.show(getActivity(), "您还不是达人，请先申请成为达人");
                }
                break;
        }
    }



    /**
     * Category listener. It restyles the top row, empties the subtype row, then rebuilds it for
     * the new category and sets groupId. Example: checkedId 3 is the fourth category button, so
     * groupId becomes CATEGORY_CODES_FULL[3] and the subtype row is rebuilt from
     * VOICE_GROUP_NAMES.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        applyTabStyle(group, checkedId);

        // Removes all children one at a time from the front, so addTypeButtons can hand out ids
        // from 0 again without clashes.
        while (publishTypeGroup.getChildCount() > 0) {
            publishTypeGroup.removeView(publishTypeGroup.getChildAt(0));
        }

        // checkedId is also the index into CATEGORY_CODES_FULL. An id above 15 matches no case,
        // which leaves groupId unchanged and the subtype row empty.
        switch (checkedId) {
            case 0://全部
                groupId = AppConstants.CATEGORY_CODES_FULL[0];
                
            
                addTypeButtons(AppConstants.SUB_CATEGORY_NAMES_ALL);
                break;
            case 1:
                groupId = AppConstants.CATEGORY_CODES_FULL[1];
                
               
                addTypeButtons(AppConstants.OFFLINE_ENTERTAINMENT_NAMES);
                break;
            case 2:
                groupId = AppConstants.CATEGORY_CODES_FULL[2];
                addTypeButtons(AppConstants.OFFLINE_GROUP_NAMES);
                break;
            case 3:
                groupId = AppConstants.CATEGORY_CODES_FULL[3];
                addTypeButtons(AppConstants.VOICE_GROUP_NAMES);
                break;
            case 4:
                groupId = AppConstants.CATEGORY_CODES_FULL[4];
                addTypeButtons(AppConstants.ONLINE_GROUP_NAMES);
                break;
            case 5:
                groupId = AppConstants.CATEGORY_CODES_FULL[5];
                addTypeButtons(AppConstants.VIDEO_GROUP_NAMES);
                break;
            case 6:
                groupId = AppConstants.CATEGORY_CODES_FULL[6];
                addTypeButtons(AppConstants.PAID_GROUP_NAMES);
                break;
            case 7:
                groupId = AppConstants.CATEGORY_CODES_FULL[7];
                addTypeButtons(AppConstants.TRAVEL_GROUP_NAMES);
                break;
            case 8:
                groupId = AppConstants.CATEGORY_CODES_FULL[8];
                addTypeButtons(AppConstants.FORTUNE_GROUP_NAMES);
                break;
            case 9:
                groupId = AppConstants.CATEGORY_CODES_FULL[9];
                addTypeButtons(AppConstants.OBSERVE_GROUP_NAMES);
                break;
            case 10:
                groupId = AppConstants.CATEGORY_CODES_FULL[10];
                addTypeButtons(AppConstants.FOREIGN_GROUP_NAMES);
                break;
            case 11:
                groupId = AppConstants.CATEGORY_CODES_FULL[11];
                addTypeButtons(AppConstants.COUNSEL_GROUP_NAMES);
                break;
            case 12:
                groupId = AppConstants.CATEGORY_CODES_FULL[12];
                addTypeButtons(AppConstants.DESIGN_GROUP_NAMES);
                break;
            case 13:
                groupId = AppConstants.CATEGORY_CODES_FULL[13];
                addTypeButtons(AppConstants.BORROW_GROUP_NAMES);
                break;
            case 14:
                groupId = AppConstants.CATEGORY_CODES_FULL[14];
                addTypeButtons(AppConstants.FITNESS_GROUP_NAMES);
                break;
            case 15:
                groupId = AppConstants.CATEGORY_CODES_FULL[15];
                addTypeButtons(AppConstants.PET_GROUP_NAMES);
                break;
        }
    }

    /**
     * 设置一级分类选项的字体样式
     */
    private void applyTabStyle(RadioGroup group, int checkedId) {
        // Same pattern as applySmallTabStyle but for the top row. All buttons reset to dark 14sp
        // text, then only the checked one turns blue.
        int count = group.getChildCount();
        // 循环遍历所有RadioButton并恢复默认样式
        for (int index = 0; index < count; index++) {
            RadioButton radioButton = (RadioButton) group.getChildAt(index);
            radioButton.setTextColor(Color.parseColor("#333333")); // 默认文字颜色
            radioButton.setTextSize(14); // 默认文字大小
        }

        // 获取当前选中的RadioButton
        RadioButton selectedTab = (RadioButton) group.getChildAt(checkedId);

        if (selectedTab != null) {
            selectedTab.setTextColor(AppConstants.COLOR_BLUE);
        }
    }

    /**
     * Fetches the list for the given typeId and the current groupId and replaces meets on success.
     * With "all" selected in both rows, the query sends typeId=0 and
     * groupId=CATEGORY_CODES_FULL[0].
     */
    public void loadMeets(int typeId) {
        String endpoint = "https://api.allplay365.com/dataapi/release/appointment?key=" + userKey + "&typeId=" + typeId + "&groupId=" + groupId;
        Log.i(logTag, "doGetRefresh: url = " + endpoint);

        HttpClient.getInstance().request(getActivity(), endpoint, MeetBean.class, new HttpClient.ResponseCallback() {
            @Override
            public void getBean(Object bean) {
                handleMeetBean((MeetBean) bean);
            }

            public void handleMeetBean(MeetBean bean) {
                // ret 0 is the only success case. Any other ret shows the empty layout and leaves
                // the current list as it is.
                if (bean.getRet() == 0) {
                    firstLoad = false;
                    // An empty result still clears meets below, so the list empties while the
                    // blank layout is shown.
                    if (bean.getInfo().getList().size() == 0) {
                        Log.i(logTag, "getBean: 显示");
                        blankLayout.setVisibility(View.VISIBLE);
                    } else {
                        Log.i(logTag, "getBean: 消失");
                        blankLayout.setVisibility(View.GONE);
                    }
                    isGod = bean.getInfo().getIsGod();
                    meets.clear();
                    meets.addAll(bean.getInfo().getList());
                    adapter.notifyDataSetChanged();
                } else {
                    Log.i(logTag, "getBean: 显示");
                    blankLayout.setVisibility(View.VISIBLE);
                }

                // Ends the pull-to-refresh spinner half a second after a response, whether it
                // succeeded or not.
                handler.postDelayed(new Runnable() {
                    public void run() {
                        meetList.onRefreshComplete();
                    }
                }, 500);
            }
        });

        // 请求无响应时也结束刷新状态
        handler.postDelayed(new Runnable() {
            public void run() {
                // This and the 500 ms post are separate. Neither cancels the other, so
                // onRefreshComplete may run twice for one load.
                meetList.onRefreshComplete();
            }
        }, 5000);
    }
    /**
     * Same request as loadMeets, but it only updates isGod and the list on success. It does not
     * touch the blank layout, the refresh spinner or firstLoad.
     */
    public void reloadMeets(int typeId) {
        String endpoint = "https://api.allplay365.com/dataapi/release/appointment?key=" + userKey + "&typeId=" + typeId + "&groupId=" + groupId;
        HttpClient.getInstance().request(getActivity(), endpoint, MeetBean.class, new HttpClient.ResponseCallback() {
            @Override
            public void getBean(Object bean) {
                handleMeetBean((MeetBean) bean);
            }
            public void handleMeetBean(MeetBean bean) {
                if (bean.getRet() == 0) {
                    isGod = bean.getInfo().getIsGod();
                    meets.clear();
                    meets.addAll(bean.getInfo().getList());
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * 达人信息
     */
    private void loadServers() {
        // Requests the server entries with the user key. On success it replaces servers and sets
        // serversLoaded, and nothing else reads them in this class.
        String serversUrl = "https://api.allplay365.com/dataapi/cg/user/getServers?key=" + userKey;

        HttpClient.getInstance().request(getActivity(), serversUrl, PublishBean.class, new HttpClient.ResponseCallback() {
            @Override
            public void getBean(Object bean) {
                handlePublishBean((PublishBean) bean);
            }

            public void handlePublishBean(PublishBean bean) {
                if (bean.getRet() == 0) {
                    servers.clear();
                    servers.addAll(bean.getInfo());
                    serversLoaded = true;
                }
            }
        });
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void OnMeetBillClick(int position, int index) {
        // Called back from MeetListAdapter. The first argument is stored as selectedTypeId, which
        // onActivityResult passes to loadMeets after a successful payment. The second argument is
        // the row index into meets.
        selectedTypeId = position;
        requestOrder(meets, index);
    }

    /**
     * 获取订单详细信息（和余额）
     */
    private void requestOrder(List<MeetBean.InfoBean.ListBean> list, int position) {
        // The row's aid is sent as proid to fetch the order id and balance for that listing.
        int bid = list.get(position).getAid();
        String billUrl = "https://api.allplay365.com/dataapi/release/ask/yue?key=" + userKey + "&proid=" + bid;
        HttpClient.getInstance().request((Activity) context, billUrl, PublishMeetBean.class, new HttpClient.ResponseCallback() {
            @Override
            public void getBean(Object bean) {
                handlePublishMeetBean((PublishMeetBean) bean);
            }

            public void handlePublishMeetBean(PublishMeetBean bean) {
                // Both ret 0 and ret 14003 open the payment screen using the info block. Any other
                // code shows the server's message as a toast.
                if (bean.getRet() == 0 || bean.getRet() == 14003) {
                    // The list is read again when the response arrives, so these fields come from
                    // whatever meets holds at that moment.
                    String headIcon = list.get(position).getHeadIcon();
                    String nickName = list.get(position).getNickName();
                    double price = list.get(position).getPrice();
                    int time = list.get(position).getTime();

                    Intent intent = new Intent(context, PaymentOrderActivity.class);
                    intent.putExtra("headIcon", headIcon);
                    intent.putExtra("nickName", nickName);
                    intent.putExtra("price", price);
                    intent.putExtra("timelong", time);
                    // Besides the row's display fields, the payment screen gets the row index, the
                    // server order id and the user's balance.
                    intent.putExtra("position", position);
                    intent.putExtra("indentid", bean.getInfo().getIndentid());
                    intent.putExtra("balance", bean.getInfo().getBalance());
                    intent.putExtra("consumptionLevel", list.get(position).getConsumptionLevel());
                    // Started from the fragment, not the activity, so the result comes back to
                    // this fragment's onActivityResult with PAYMENT_REQUEST_CODE.
                    MeetFragment.this.startActivityForResult(intent, PAYMENT_REQUEST_CODE);
                } else {
                    ToastUtil.show(context, bean.getMsg());
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result from the payment screen reloads the list. Cancelled payments and other
        // request codes leave it unchanged.
        if (requestCode == PAYMENT_REQUEST_CODE && resultCode == Activity.RESULT_OK ) {
            loadMeets(selectedTypeId);
        }
    }
}
